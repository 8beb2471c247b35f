/*
 * Wraps a list of ReturnChangeChildBean entries, whose nested type declares no fields or methods.
 */
package gc.meidui.entity;

import java.util.List;

public class ReturnExchangeBean {

	/**
	 * returnChangeChildBeanList : [{"pid":"11","appOrderId":"2222","spec":"尺码","color":"red",
	 * "number":"2","shopname":"11111","lastUpdateTime":1441764423000}]
	 */
	private List<ReturnChangeChildBean> returnChangeChildBeanList;

	/**
	 * Returns null until a list is set.
	 */
	public List<ReturnChangeChildBean> getReturnChangeChildBeanList() {
		return returnChangeChildBeanList;
	}

	public void setReturnChangeChildBeanList(List<ReturnChangeChildBean> returnChangeChildBeanList) {
		this.returnChangeChildBeanList = returnChangeChildBeanList;
	}

	public static class ReturnChangeChildBean {
	}
}
