/*
 * Stand-in for com.huawei.ecs.egroup.entity.GroupEntity of the maker's egroup data library, written anew from its callers:
 * data/userdata/process/DataConvert.java, data/userdata/process/XMLServiceHandler.java (user profile, teams).
 * A personal contact group (team) of a staff (table T_GROUP); groupownertype tells the kind of owner.
 */
package com.huawei.ecs.egroup.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

@Entity
@Table(name = "T_GROUP")
public class GroupEntity {

	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "groupEntityId")
	@SequenceGenerator(name = "groupEntityId", sequenceName = "T_GROUP_ID", allocationSize = 1)
	@Column(name = "GROUPID")
	private Long groupid;

	@Column(name = "GROUPNAME")
	private String groupname;

	@Column(name = "GROUPDESC")
	private String groupdesc;

	@Column(name = "GROUPPARENTID")
	private Long groupparentid;

	@Column(name = "GROUPOWNERID")
	private Long groupownerid;

	@Column(name = "GROUPOWNERTYPE")
	private String groupownertype;

	@Column(name = "INDEXNO")
	private long indexno;

	@Column(name = "STATE")
	private String state;

	@Column(name = "CREATETIME")
	private String createtime;

	@Column(name = "MODIFYTIME")
	private String modifytime;

	public Long getGroupid() {
		return groupid;
	}

	public void setGroupid(Long groupid) {
		this.groupid = groupid;
	}

	public String getGroupname() {
		return groupname;
	}

	public void setGroupname(String groupname) {
		this.groupname = groupname;
	}

	public String getGroupdesc() {
		return groupdesc;
	}

	public void setGroupdesc(String groupdesc) {
		this.groupdesc = groupdesc;
	}

	public Long getGroupparentid() {
		return groupparentid;
	}

	public void setGroupparentid(Long groupparentid) {
		this.groupparentid = groupparentid;
	}

	public Long getGroupownerid() {
		return groupownerid;
	}

	public void setGroupownerid(Long groupownerid) {
		this.groupownerid = groupownerid;
	}

	public String getGroupownertype() {
		return groupownertype;
	}

	public void setGroupownertype(String groupownertype) {
		this.groupownertype = groupownertype;
	}

	public long getIndexno() {
		return indexno;
	}

	public void setIndexno(long indexno) {
		this.indexno = indexno;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getModifytime() {
		return modifytime;
	}

	public void setModifytime(String modifytime) {
		this.modifytime = modifytime;
	}
}
