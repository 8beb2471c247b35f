/*
 * Holds an id, a display name and two flags for its subclasses. The fields are protected so
 * subclasses read them directly, and the constructors are protected so only subclasses create
 * instances. Values pass through plain getters and setters with no checks.
 */
package gc.meidui.entity;

/**
 * @Description:基本信息
 * @Package:gc.meidui.entity
 */

public class BaseInfo {
    // Id
    protected String sId;

    // 名称
    protected String sName;

    // 是否添加
    protected boolean isChoosed;

    // 是否可见
    protected boolean isVisibility;

    /**
     * Leaves the id and name null and both flags false, the Java defaults.
     */
    protected BaseInfo() {

    }

    protected BaseInfo(String sId, String sName) {
        super();
        this.sId = sId;
        this.sName = sName;
    }

    protected BaseInfo(String sId, String sName, boolean isChoosed,
                       boolean isVisibility) {
        super();
        this.sId = sId;
        this.sName = sName;
        this.isChoosed = isChoosed;
        this.isVisibility = isVisibility;
    }

    public String getsId() {
        return sId;
    }

    public void setsId(String sId) {
        this.sId = sId;
    }

    public String getsName() {
        return sName;
    }

    public void setsName(String sName) {
        this.sName = sName;
    }

    public boolean isChoosed() {
        return isChoosed;
    }

    public void setChoosed(boolean choosed) {
        isChoosed = choosed;
    }

    public boolean isVisibility() {
        return isVisibility;
    }

    public void setVisibility(boolean visibility) {
        isVisibility = visibility;
    }
}
