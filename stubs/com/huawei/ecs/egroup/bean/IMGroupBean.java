/*
 * Stand-in for com.huawei.ecs.egroup.bean.IMGroupBean of the maker's egroup data library, written anew from its callers:
 * data/Data.java, data/userdata/process/DataConvert.java, data/userdata/process/XMLServiceHandler.java.
 * An IM group; policy and fixdiscuss are those of the querying member (null when read without member).
 */
package com.huawei.ecs.egroup.bean;

public class IMGroupBean {

	private Long id;

	private String name;

	private Long capacity;

	private Long ownerid;

	private String owneraccount;

	private Long corpid;

	private String manifesto;

	private String desc;

	private String joinflag;

	private String grouptype;

	private String state;

	private String policy;

	private String fixdiscuss;

	private long usedspace;

	private long singlefilespace;

	private String lastgroupfileuploadtime;

	private String lastactivetime;

	private String servergroup;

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

	public String getOwneraccount() {
		return owneraccount;
	}

	public void setOwneraccount(String owneraccount) {
		this.owneraccount = owneraccount;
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

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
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

	public String getPolicy() {
		return policy;
	}

	public void setPolicy(String policy) {
		this.policy = policy;
	}

	public String getFixdiscuss() {
		return fixdiscuss;
	}

	public void setFixdiscuss(String fixdiscuss) {
		this.fixdiscuss = fixdiscuss;
	}

	public long getUsedspace() {
		return usedspace;
	}

	public void setUsedspace(long usedspace) {
		this.usedspace = usedspace;
	}

	public long getSinglefilespace() {
		return singlefilespace;
	}

	public void setSinglefilespace(long singlefilespace) {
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
}
