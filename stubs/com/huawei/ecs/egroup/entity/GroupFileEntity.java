/*
 * Stand-in for com.huawei.ecs.egroup.entity.GroupFileEntity of the maker's egroup data library, written anew from its callers:
 * garneza/GroupManager.java (upload result), data/Data.java (addGroupFile check).
 * A file of an IM group (table T_GROUPFILE); times are yyyyMMddHHmmss strings, state "0" valid, "3" deleted.
 */
package com.huawei.ecs.egroup.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "T_GROUPFILE")
public class GroupFileEntity {

	@Id
	@Column(name = "FILEID")
	private String fileId;

	@Column(name = "PREFILEID")
	private String preFileId;

	@Column(name = "GROUPID")
	private Long groupId;

	@Column(name = "STAFFACCOUNT")
	private String staffAccount;

	@Column(name = "STAFFNAME")
	private String staffName;

	@Column(name = "FILEURL")
	private String fileURL;

	@Column(name = "FILESIZE")
	private Long fileSize;

	@Column(name = "FILENAME")
	private String fileName;

	@Column(name = "FILESUFFIX")
	private String fileSuffix;

	@Column(name = "FILETYPE")
	private String fileType;

	@Column(name = "UPLOADTIME")
	private String uploadTime;

	@Column(name = "MODIFYTIME")
	private String modifyTime;

	@Column(name = "STATE")
	private String state;

	public String getFileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public String getPreFileId() {
		return preFileId;
	}

	public void setPreFileId(String preFileId) {
		this.preFileId = preFileId;
	}

	public Long getGroupId() {
		return groupId;
	}

	public void setGroupId(Long groupId) {
		this.groupId = groupId;
	}

	public String getStaffAccount() {
		return staffAccount;
	}

	public void setStaffAccount(String staffAccount) {
		this.staffAccount = staffAccount;
	}

	public String getStaffName() {
		return staffName;
	}

	public void setStaffName(String staffName) {
		this.staffName = staffName;
	}

	public String getFileURL() {
		return fileURL;
	}

	public void setFileURL(String fileURL) {
		this.fileURL = fileURL;
	}

	public Long getFileSize() {
		return fileSize;
	}

	public void setFileSize(Long fileSize) {
		this.fileSize = fileSize;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setFileSuffix(String fileSuffix) {
		this.fileSuffix = fileSuffix;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public String getUploadTime() {
		return uploadTime;
	}

	public void setUploadTime(String uploadTime) {
		this.uploadTime = uploadTime;
	}

	public String getModifyTime() {
		return modifyTime;
	}

	public void setModifyTime(String modifyTime) {
		this.modifyTime = modifyTime;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}
}
