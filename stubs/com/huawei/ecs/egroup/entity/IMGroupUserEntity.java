/*
 * Part of the stand-in for the maker's egroup data library (com.huawei.ecs.egroup), written anew: a member of an IM group (table T_IMGROUPUSER).
 * type "1" owner, "0" member; state "0" in the group, "1" left; isneednotice is the message notice policy.
 * Used internally by the IM group / circle implementations (callers never name it).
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
@Table(name = "T_IMGROUPUSER")
public class IMGroupUserEntity {

	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "iMGroupUserEntityId")
	@SequenceGenerator(name = "iMGroupUserEntityId", sequenceName = "T_IMGROUPUSER_ID", allocationSize = 1)
	@Column(name = "ID")
	private Long id;

	@Column(name = "GROUPID")
	private Long groupid;

	@Column(name = "USERID")
	private Long userid;

	@Column(name = "TYPE")
	private String type;

	@Column(name = "STATE")
	private String state;

	@Column(name = "ISNEEDNOTICE")
	private String isneednotice;

	@Column(name = "FIXDISCUSS")
	private String fixdiscuss;

	@Column(name = "CREATETIME")
	private String createtime;

	@Column(name = "MODIFYTIME")
	private String modifytime;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getGroupid() {
		return groupid;
	}

	public void setGroupid(Long groupid) {
		this.groupid = groupid;
	}

	public Long getUserid() {
		return userid;
	}

	public void setUserid(Long userid) {
		this.userid = userid;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getIsneednotice() {
		return isneednotice;
	}

	public void setIsneednotice(String isneednotice) {
		this.isneednotice = isneednotice;
	}

	public String getFixdiscuss() {
		return fixdiscuss;
	}

	public void setFixdiscuss(String fixdiscuss) {
		this.fixdiscuss = fixdiscuss;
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
