/*
 * Stand-in for com.huawei.ecs.service.entity.MyConferenceEntity of the maker's service-data library,
 * written anew from its callers: data/userdata/process/DataConvert.java.
 * A participant of a reservation and the passcode. Mapped superclass of the IT and the UC conferencing
 * tables (MyConferenceITEntity: T_MY_CONFERENCE_IT, MyConferenceUCEntity: T_MY_CONFERENCE_UC).
 */
package com.huawei.ecs.service.entity;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

@MappedSuperclass
public abstract class MyConferenceEntity {

	@Id
	@Column(name = "ID")
	private Long id;

	@Column(name = "RESERVEID")
	private Long reserveId;

	@Column(name = "USERID")
	private String userId;

	@Column(name = "PASSCODE")
	private String passcode;

	public String getUserId() {
		return userId;
	}

	public String getPasscode() {
		return passcode;
	}
}
