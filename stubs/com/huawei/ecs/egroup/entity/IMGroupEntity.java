/*
 * Part of the stand-in for the maker's egroup data library (com.huawei.ecs.egroup), written anew: an IM group or discussion group (table T_IMGROUP).
 * grouptype "0" IM group, "1" discussion group; state "0" valid, "1" deleted; times yyyyMMddHHmmss.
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
@Table(name = "T_IMGROUP")
public class IMGroupEntity {

	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "iMGroupEntityId")
	@SequenceGenerator(name = "iMGroupEntityId", sequenceName = "T_IMGROUP_ID", allocationSize = 1)
	@Column(name = "ID")
	private Long id;

	@Column(name = "NAME")
	private String name;

	@Column(name = "CAPACITY")
	private Long capacity;

	@Column(name = "OWNERID")
	private Long ownerid;

	@Column(name = "CORPID")
	private Long corpid;

	@Column(name = "MANIFESTO")
	private String manifesto;

	@Column(name = "DESCRIPTION")
	private String description;

	@Column(name = "JOINFLAG")
	private String joinflag;

	@Column(name = "GROUPTYPE")
	private String grouptype;

	@Column(name = "STATE")
	private String state;

	@Column(name = "USEDSPACE")
	private Long usedspace;

	@Column(name = "SINGLEFILESPACE")
	private Long singlefilespace;

	@Column(name = "LASTGROUPFILEUPLOADTIME")
	private String lastgroupfileuploadtime;

	@Column(name = "LASTACTIVETIME")
	private String lastactivetime;

	@Column(name = "SERVERGROUP")
	private String servergroup;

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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Long getCapacity() {
		return capacity;
	}

	public void setCapacity(Long capacity) {
		this.capacity = capacity;
	}

	public Long getOwnerid() {
		return ownerid;
	}

	public void setOwnerid(Long ownerid) {
		this.ownerid = ownerid;
	}

	public Long getCorpid() {
		return corpid;
	}

	public void setCorpid(Long corpid) {
		this.corpid = corpid;
	}

	public String getManifesto() {
		return manifesto;
	}

	public void setManifesto(String manifesto) {
		this.manifesto = manifesto;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getJoinflag() {
		return joinflag;
	}

	public void setJoinflag(String joinflag) {
		this.joinflag = joinflag;
	}

	public String getGrouptype() {
		return grouptype;
	}

	public void setGrouptype(String grouptype) {
		this.grouptype = grouptype;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public Long getUsedspace() {
		return usedspace;
	}

	public void setUsedspace(Long usedspace) {
		this.usedspace = usedspace;
	}

	public Long getSinglefilespace() {
		return singlefilespace;
	}

	public void setSinglefilespace(Long singlefilespace) {
		this.singlefilespace = singlefilespace;
	}

	public String getLastgroupfileuploadtime() {
		return lastgroupfileuploadtime;
	}

	public void setLastgroupfileuploadtime(String lastgroupfileuploadtime) {
		this.lastgroupfileuploadtime = lastgroupfileuploadtime;
	}

	public String getLastactivetime() {
		return lastactivetime;
	}

	public void setLastactivetime(String lastactivetime) {
		this.lastactivetime = lastactivetime;
	}

	public String getServergroup() {
		return servergroup;
	}

	public void setServergroup(String servergroup) {
		this.servergroup = servergroup;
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
