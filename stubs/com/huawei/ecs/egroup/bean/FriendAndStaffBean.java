/*
 * Stand-in for com.huawei.ecs.egroup.bean.FriendAndStaffBean of the maker's data-layer library,
 * written anew from its callers: a staff friend of a user with the friend's staff data (IfStaff.getUserProfile).
 */
package com.huawei.ecs.egroup.bean;

import java.io.Serializable;

public class FriendAndStaffBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;

	private String state;

	private String des;

	private String nickname;

	private SimpleStaffBean staffBean;


	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getDes() {
		return des;
	}

	public void setDes(String des) {
		this.des = des;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public SimpleStaffBean getStaffBean() {
		return staffBean;
	}

	public void setStaffBean(SimpleStaffBean staffBean) {
		this.staffBean = staffBean;
	}

}
