/*
 * Names a group by id and name, adding nothing to BaseInfo's fields.
 */
package gc.meidui.entity;

/**
 * @Description:分组信息
 *
 */
public class GroupInfo extends BaseInfo {

	public GroupInfo() {

	}

	public GroupInfo(String sId, String sName) {
		super(sId, sName);
	}
}
