/*
 * Stand-in for com.huawei.ecs.service.entity.AttendeeEntity of the maker's service-data library,
 * written anew from its callers: data/userdata/process/DataConvert.java, XMLServiceHandler.java.
 * One row of T_CONF_ATTENDEE: an attendee of a conference (attidentity "0" = chairman).
 */
package com.huawei.ecs.service.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "T_CONF_ATTENDEE")
public class AttendeeEntity {

	@Id
	@Column(name = "ID")
	private Long id;

	@Column(name = "CONFID")
	private Long confId;

	@Column(name = "ATTACCOUNT")
	private String attAccount;

	@Column(name = "ATTIDENTITY")
	private String attidentity;

	@Column(name = "ATTSTATUS")
	private String attstatus;

	public Long getConfId() {
		return confId;
	}

	public String getAttidentity() {
		return attidentity;
	}

	public String getAttstatus() {
		return attstatus;
	}
}
