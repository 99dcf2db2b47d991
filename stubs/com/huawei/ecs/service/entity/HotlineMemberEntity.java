/*
 * Stand-in for com.huawei.ecs.service.entity.HotlineMemberEntity of the maker's service-data library,
 * written anew from its callers: data/cache/CommonCache.java.
 * One row of T_HOTLINE_MEMBER: a staff answering in a hotline group.
 */
package com.huawei.ecs.service.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "T_HOTLINE_MEMBER")
public class HotlineMemberEntity {

	@Id
	@Column(name = "ID")
	private Long id;

	@Column(name = "HOTLINEGROUPID")
	private Long hotlineGroupId;

	@Column(name = "STAFFACCOUNT")
	private String staffAccount;

	@Column(name = "NICKNAME")
	private String nickname;

	public Long getHotlineGroupId() {
		return hotlineGroupId;
	}

	public String getStaffAccount() {
		return staffAccount;
	}

	public String getNickname() {
		return nickname;
	}
}
