/*
 * Stand-in for com.huawei.ecs.egroup.entity.DeleteFileTaskEntity of the maker's egroup data library, written anew from its callers:
 * garneza/GroupManager.java (pre-delete), data/Data.java.
 * A pre-delete task (token) of a group file (table T_DELETEFILETASK), valid until eTime.
 */
package com.huawei.ecs.egroup.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "T_DELETEFILETASK")
public class DeleteFileTaskEntity {

	@Id
	@Column(name = "DELETETASKID")
	private String deleteTaskId;

	@Column(name = "SRVID")
	private String srvID;

	@Column(name = "GROUPID")
	private Long groupId;

	@Column(name = "ETIME")
	private String eTime;

	@Column(name = "STATE")
	private String state;

	public String getDeleteTaskId() {
		return deleteTaskId;
	}

	public void setDeleteTaskId(String deleteTaskId) {
		this.deleteTaskId = deleteTaskId;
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

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}
}
