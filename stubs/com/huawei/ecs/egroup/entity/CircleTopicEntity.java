/*
 * Part of the stand-in for the maker's egroup data library (com.huawei.ecs.egroup), written anew: a circle topic (table T_CIRCLETOPIC), id given by the IM server; state "0" valid.
 * Used internally by the IM group / circle implementations (callers never name it).
 */
package com.huawei.ecs.egroup.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "T_CIRCLETOPIC")
public class CircleTopicEntity {

	@Id
	@Column(name = "ID")
	private Long id;

	@Column(name = "OWNERID")
	private Long ownerid;

	@Column(name = "CONTENT")
	private String content;

	@Column(name = "UMLIST")
	private String umlist;

	@Column(name = "CONTENTTYPE")
	private Long contenttype;

	@Column(name = "NEWCONTENT")
	private String newcontent;

	@Column(name = "TOPICGUID")
	private String topicguid;

	@Column(name = "STATE")
	private String state;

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

	public Long getOwnerid() {
		return ownerid;
	}

	public void setOwnerid(Long ownerid) {
		this.ownerid = ownerid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUmlist() {
		return umlist;
	}

	public void setUmlist(String umlist) {
		this.umlist = umlist;
	}

	public Long getContenttype() {
		return contenttype;
	}

	public void setContenttype(Long contenttype) {
		this.contenttype = contenttype;
	}

	public String getNewcontent() {
		return newcontent;
	}

	public void setNewcontent(String newcontent) {
		this.newcontent = newcontent;
	}

	public String getTopicguid() {
		return topicguid;
	}

	public void setTopicguid(String topicguid) {
		this.topicguid = topicguid;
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
