/*
 * Stand-in for com.huawei.ecs.egroup.entity.SFGMEntity of the maker's egroup data library, written anew from its callers:
 * data/userdata/process/DataConvert.java, data/userdata/process/XMLServiceHandler.java (user profile).
 * A member (staff friend) of a personal contact group (table T_SFGM).
 */
package com.huawei.ecs.egroup.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

@Entity
@Table(name = "T_SFGM")
public class SFGMEntity {

	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "sFGMEntityId")
	@SequenceGenerator(name = "sFGMEntityId", sequenceName = "T_SFGM_ID", allocationSize = 1)
	@Column(name = "ID")
	private Long id;

	@Column(name = "GROUPID")
	private Long groupid;

	@Column(name = "MEMBERID")
	private Long memberid;

	@Column(name = "STATE")
	private String state;

	@Column(name = "MODIFYTIME")
	private String modifytime;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getGroupid() {
		return groupid;
	}

	public void setGroupid(Long groupid) {
		this.groupid = groupid;
	}

	public Long getMemberid() {
		return memberid;
	}

	public void setMemberid(Long memberid) {
		this.memberid = memberid;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getModifytime() {
		return modifytime;
	}

	public void setModifytime(String modifytime) {
		this.modifytime = modifytime;
	}
}
