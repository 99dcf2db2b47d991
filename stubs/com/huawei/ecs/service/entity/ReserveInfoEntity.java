/*
 * Stand-in for com.huawei.ecs.service.entity.ReserveInfoEntity of the maker's service-data library,
 * written anew from its callers: data/userdata/process/DataConvert.java.
 * Access data of a reservation (by its same-reserve flag). Mapped superclass of the IT and the UC
 * conferencing tables (ReserveInfoITEntity: T_RESERVE_INFO_IT, ReserveInfoUCEntity: T_RESERVE_INFO_UC).
 */
package com.huawei.ecs.service.entity;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

@MappedSuperclass
public abstract class ReserveInfoEntity {

	@Id
	@Column(name = "ID")
	private Long id;

	@Column(name = "SAMERESERVEFLAG")
	private String sameReserveFlag;

	@Column(name = "ACCESSNUMBER")
	private String accessNumber;

	@Column(name = "CONFERENCEKEY")
	private String conferenceKey;

	@Column(name = "VOIP")
	private String voip;

	public String getAccessNumber() {
		return accessNumber;
	}

	public String getConferenceKey() {
		return conferenceKey;
	}

	public String getVoip() {
		return voip;
	}
}
