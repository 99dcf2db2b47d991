/*
 * Stand-in for com.huawei.ecs.service.entity.ReserveRecordEntity of the maker's service-data library,
 * written anew from its callers: data/userdata/process/DataConvert.java, XMLServiceHandler.java.
 * A reserved (booked) conference. Mapped superclass of the IT and the UC conferencing record tables
 * (ReserveRecordITEntity: T_RESERVE_RECORD_IT, ReserveRecordUCEntity: T_RESERVE_RECORD_UC).
 */
package com.huawei.ecs.service.entity;

import java.util.Calendar;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@MappedSuperclass
public abstract class ReserveRecordEntity {

	@Id
	@Column(name = "RESERVEID")
	private Long reserveId;

	@Column(name = "RESERVEPERSON")
	private String reservePerson;

	/** the chairman */
	@Column(name = "DUTYPERSON")
	private String dutyPerson;

	/** the subject */
	@Column(name = "REASON")
	private String reason;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "GMTRESERVEBEGINTIME")
	private Calendar gmtReserveBeginTime;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "GMTRESERVEENDTIME")
	private Calendar gmtReserveEndTime;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "LOCALRESERVEBEGINTIME")
	private Calendar localReserveBeginTime;

	/** minutes */
	@Column(name = "DURATIONTIME")
	private Long durationTime;

	@Column(name = "LOCALTIMEZONE")
	private String localTimeZone;

	@Column(name = "ISDELETE")
	private Integer isDelete;

	/** shared by the records of one reservation and by its ReserveInfo */
	@Column(name = "SAMERESERVEFLAG")
	private String sameReserveFlag;

	@Column(name = "RESERVETYPE")
	private String reserveType;

	@Column(name = "CHAIRPASSWORD")
	private String chairPassword;

	@Column(name = "GUESTPASSWORD")
	private String guestPassword;

	public Long getReserveId() {
		return reserveId;
	}

	public String getReservePerson() {
		return reservePerson;
	}

	public String getDutyPerson() {
		return dutyPerson;
	}

	public String getReason() {
		return reason;
	}

	public Calendar getGmtReserveBeginTime() {
		return gmtReserveBeginTime;
	}

	public Calendar getGmtReserveEndTime() {
		return gmtReserveEndTime;
	}

	public Calendar getLocalReserveBeginTime() {
		return localReserveBeginTime;
	}

	public Long getDurationTime() {
		return durationTime;
	}

	public String getLocalTimeZone() {
		return localTimeZone;
	}

	public int getIsDelete() {
		return null == isDelete ? 0 : isDelete.intValue();
	}

	public String getSameReserveFlag() {
		return sameReserveFlag;
	}

	public String getReserveType() {
		return reserveType;
	}
}
