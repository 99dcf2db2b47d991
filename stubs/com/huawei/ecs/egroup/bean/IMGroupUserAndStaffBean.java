/*
 * Stand-in for com.huawei.ecs.egroup.bean.IMGroupUserAndStaffBean of the maker's egroup data library, written anew from its callers:
 * data/userdata/process/DataConvert.java. A member of an IM group with the member's staff data.
 */
package com.huawei.ecs.egroup.bean;

public class IMGroupUserAndStaffBean {

	private Long groupid;

	private String type;

	private String state;

	private SimpleStaffBean staffBean;

	public Long getGroupid() {
		return groupid;
	}

	public void setGroupid(Long groupid) {
		this.groupid = groupid;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public SimpleStaffBean getStaffBean() {
		return staffBean;
	}

	public void setStaffBean(SimpleStaffBean staffBean) {
		this.staffBean = staffBean;
	}
}
