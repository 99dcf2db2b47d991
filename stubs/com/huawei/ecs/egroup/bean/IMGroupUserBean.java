/*
 * Stand-in for com.huawei.ecs.egroup.bean.IMGroupUserBean of the maker's egroup data library, written anew from its callers:
 * data/Data.java, data/userdata/process/DataConvert.java, garneza/UserGroup.java. A member of an IM group.
 */
package com.huawei.ecs.egroup.bean;

public class IMGroupUserBean {

	private Long groupid;

	private Long userid;

	private String useraccount;

	private String type;

	private String state;

	private String isneednotice;

	public Long getGroupid() {
		return groupid;
	}

	public void setGroupid(Long groupid) {
		this.groupid = groupid;
	}

	public Long getUserid() {
		return userid;
	}

	public void setUserid(Long userid) {
		this.userid = userid;
	}

	public String getUseraccount() {
		return useraccount;
	}

	public void setUseraccount(String useraccount) {
		this.useraccount = useraccount;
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

	public String getIsneednotice() {
		return isneednotice;
	}

	public void setIsneednotice(String isneednotice) {
		this.isneednotice = isneednotice;
	}
}
