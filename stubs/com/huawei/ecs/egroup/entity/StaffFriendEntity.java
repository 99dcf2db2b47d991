/*
 * Stand-in for com.huawei.ecs.egroup.entity.StaffFriendEntity of the maker's data-layer library,
 * written anew from its callers: a staff friend of a user (rows of T_CONTACT with a STAFFID), read only.
 */
package com.huawei.ecs.egroup.entity;

import java.io.Serializable;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import org.hibernate.annotations.Immutable;

@Entity
@Immutable
@Table(name = "T_CONTACT")
public class StaffFriendEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;

	private Long ownerid;

	private Long sfstaffid;

	private String des;

	private String state;

	private String modifytime;


	@Id
	@Column(name = "ID")
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	@Column(name = "OWNERID")
	public Long getOwnerid() {
		return ownerid;
	}

	public void setOwnerid(Long ownerid) {
		this.ownerid = ownerid;
	}

	@Column(name = "STAFFID")
	public Long getSfstaffid() {
		return sfstaffid;
	}

	public void setSfstaffid(Long sfstaffid) {
		this.sfstaffid = sfstaffid;
	}

	@Column(name = "DES")
	public String getDes() {
		return des;
	}

	public void setDes(String des) {
		this.des = des;
	}

	@Column(name = "STATE")
	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	@Column(name = "MODIFYTIME")
	public String getModifytime() {
		return modifytime;
	}

	public void setModifytime(String modifytime) {
		this.modifytime = modifytime;
	}

}
