/*
 * Stand-in for com.huawei.ecs.egroup.entity.UploadFileTaskEntity of the maker's egroup data library, written anew from its callers:
 * garneza/GroupManager.java (pre-upload, upload result), data/Data.java.
 * A pre-upload task of a group file (table T_UPLOADFILETASK): state "0" open, "1" uploaded, "2" failed, "3" expired and its space released.
 */
package com.huawei.ecs.egroup.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "T_UPLOADFILETASK")
public class UploadFileTaskEntity {

	@Id
	@Column(name = "PREFILEID")
	private String preFileId;

	@Column(name = "SRVID")
	private String srvID;

	@Column(name = "GROUPID")
	private Long groupId;

	@Column(name = "ETIME")
	private String eTime;

	@Column(name = "FNAME")
	private String fName;

	@Column(name = "FSIZE")
	private Long fSize;

	@Column(name = "STATE")
	private String state;

	public String getPreFileId() {
		return preFileId;
	}

	public void setPreFileId(String preFileId) {
		this.preFileId = preFileId;
	}

	public String getSrvID() {
		return srvID;
	}

	public void setSrvID(String srvID) {
		this.srvID = srvID;
	}

	public Long getGroupId() {
		return groupId;
	}

	public void setGroupId(Long groupId) {
		this.groupId = groupId;
	}

	public String geteTime() {
		return eTime;
	}

	public void seteTime(String eTime) {
		this.eTime = eTime;
	}

	public String getfName() {
		return fName;
	}

	public void setfName(String fName) {
		this.fName = fName;
	}

	public Long getfSize() {
		return fSize;
	}

	public void setfSize(Long fSize) {
		this.fSize = fSize;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}
}
