/*
 * Stand-in for com.huawei.ecs.egroup.bean.GroupFileBean of the maker's egroup data library, written anew from its callers:
 * garneza/GroupManager.java (group file query and roaming).
 */
package com.huawei.ecs.egroup.bean;

public class GroupFileBean {

	private String fileId;

	private String fileName;

	private long fileSize;

	private String fileURL;

	private String prefileId;

	private String staffAccount;

	private String staffName;

	private String uploadTime;

	public String getFileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public String getFileURL() {
		return fileURL;
	}

	public void setFileURL(String fileURL) {
		this.fileURL = fileURL;
	}

	public String getPrefileId() {
		return prefileId;
	}

	public void setPrefileId(String prefileId) {
		this.prefileId = prefileId;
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

	public String getUploadTime() {
		return uploadTime;
	}

	public void setUploadTime(String uploadTime) {
		this.uploadTime = uploadTime;
	}
}
