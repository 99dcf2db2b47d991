/*
 * Part of the stand-in for the maker's egroup data library (com.huawei.ecs.egroup), written anew: a comment ("0") or like ("1") on a circle topic (table T_CIRCLECOMMENT), id given by the IM server.
 * Used internally by the IM group / circle implementations (callers never name it).
 */
package com.huawei.ecs.egroup.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "T_CIRCLECOMMENT")
public class CircleCommentEntity {

	@Id
	@Column(name = "ID")
	private Long id;

	@Column(name = "TOPICID")
	private Long topicid;

	@Column(name = "ORIGINID")
	private Long originid;

	@Column(name = "TARGETID")
	private Long targetid;

	@Column(name = "CONTENT")
	private String content;

	@Column(name = "TYPE")
	private String type;

	@Column(name = "COMMENTGUID")
	private String commentguid;

	@Column(name = "CREATETIME")
	private String createtime;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getTopicid() {
		return topicid;
	}

	public void setTopicid(Long topicid) {
		this.topicid = topicid;
	}

	public Long getOriginid() {
		return originid;
	}

	public void setOriginid(Long originid) {
		this.originid = originid;
	}

	public Long getTargetid() {
		return targetid;
	}

	public void setTargetid(Long targetid) {
		this.targetid = targetid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCommentguid() {
		return commentguid;
	}

	public void setCommentguid(String commentguid) {
		this.commentguid = commentguid;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
}
