/*
 * Stand-in for com.huawei.ecs.service.entity.ConferenceEntity of the maker's service-data library,
 * written anew from its callers: data/userdata/process/DataConvert.java, XMLServiceHandler.java.
 * One row of T_CONFERENCE: a scheduled conference (its attendees are in T_CONF_ATTENDEE).
 */
package com.huawei.ecs.service.entity;

import java.util.Calendar;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name = "T_CONFERENCE")
public class ConferenceEntity {

	@Id
	@Column(name = "CONFID")
	private Long confId;

	@Column(name = "CONFNAME")
	private String confName;

	@Column(name = "STATUS")
	private Byte status;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "STARTTIME")
	private Calendar startTime;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "ENDTIME")
	private Calendar endTime;

	/** 0: times are in the server's time zone, otherwise in GMT. */
	@Column(name = "ISUTC")
	private Short isUtc;

	@Column(name = "CHAIRMANPWD")
	private String chairmanPwd;

	@Column(name = "ATTENDPWD")
	private String attendPwd;

	/** 1 voice, 3 video. */
	@Column(name = "CONFERMODE")
	private Integer conferMode;

	@Column(name = "CONFTYPE")
	private Short confType;

	@Column(name = "EXTCONFTYPE")
	private Short extConfType;

	@Column(name = "MCUACCESSCODE")
	private String mcuAccessCode;

	@Column(name = "MCUOUTERACCESSCODE")
	private String mcuOuterAccessCode;

	@Column(name = "SOFTCOID")
	private String softCoId;

	public String getConfId() {
		return null == confId ? null : confId.toString();
	}

	public String getConfName() {
		return confName;
	}

	public byte getStatus() {
		return null == status ? 0 : status.byteValue();
	}

	public Calendar getStartTime() {
		return startTime;
	}

	public Calendar getEndTime() {
		return endTime;
	}

	public Short getIsUtc() {
		return isUtc;
	}

	public String getChairmanPwd() {
		return chairmanPwd;
	}

	public String getAttendPwd() {
		return attendPwd;
	}

	public int getConferMode() {
		return null == conferMode ? 0 : conferMode.intValue();
	}

	public Short getConfType() {
		return confType;
	}

	public Short getExtConfType() {
		return extConfType;
	}

	public String getMcuAccessCode() {
		return mcuAccessCode;
	}

	public String getMcuOuterAccessCode() {
		return mcuOuterAccessCode;
	}

	public String getSoftCoId() {
		return softCoId;
	}
}
