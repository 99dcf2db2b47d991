/*
 * Stand-in for com.huawei.ecs.egroup.bean.PersonGroupBean of the maker's data-layer library,
 * written anew from its callers: a personal friend group to add/modify/delete (IfStaff.setPersonalGroup).
 */
package com.huawei.ecs.egroup.bean;

import java.io.Serializable;

public class PersonGroupBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long groupid;

	private String groupname;

	private String ownertype;

	private String useraccount;

	private long indexno;


	public Long getGroupid() {
		return groupid;
	}

	public void setGroupid(Long groupid) {
		this.groupid = groupid;
	}

	public String getGroupname() {
		return groupname;
	}

	public void setGroupname(String groupname) {
		this.groupname = groupname;
	}

	public String getOwnertype() {
		return ownertype;
	}

	public void setOwnertype(String ownertype) {
		this.ownertype = ownertype;
	}

	public String getUseraccount() {
		return useraccount;
	}

	public void setUseraccount(String useraccount) {
		this.useraccount = useraccount;
	}

	public long getIndexno() {
		return indexno;
	}

	public void setIndexno(long indexno) {
		this.indexno = indexno;
	}

}
