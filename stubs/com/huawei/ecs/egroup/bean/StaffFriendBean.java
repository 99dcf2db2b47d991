/*
 * Stand-in for com.huawei.ecs.egroup.bean.StaffFriendBean of the maker's data-layer library,
 * written anew from its callers: a staff friend to add/modify/delete (IfStaff.setUserFriend).
 */
package com.huawei.ecs.egroup.bean;

import java.io.Serializable;
import java.util.List;

public class StaffFriendBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;

	private Long sfstaffid;

	private Long destgroupid;

	private List<Long> destgroups;

	private String owneraccount;

	private String sfaccount;

	private String des;


	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getSfstaffid() {
		return sfstaffid;
	}

	public void setSfstaffid(Long sfstaffid) {
		this.sfstaffid = sfstaffid;
	}

	public Long getDestgroupid() {
		return destgroupid;
	}

	public void setDestgroupid(Long destgroupid) {
		this.destgroupid = destgroupid;
	}

	public List<Long> getDestgroups() {
		return destgroups;
	}

	public void setDestgroups(List<Long> destgroups) {
		this.destgroups = destgroups;
	}

	public String getOwneraccount() {
		return owneraccount;
	}

	public void setOwneraccount(String owneraccount) {
		this.owneraccount = owneraccount;
	}

	public String getSfaccount() {
		return sfaccount;
	}

	public void setSfaccount(String sfaccount) {
		this.sfaccount = sfaccount;
	}

	public String getDes() {
		return des;
	}

	public void setDes(String des) {
		this.des = des;
	}

}
