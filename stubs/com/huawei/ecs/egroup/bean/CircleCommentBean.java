/*
 * Stand-in for com.huawei.ecs.egroup.bean.CircleCommentBean of the maker's egroup data library, written anew from its callers:
 * data/userdata/process/DataConvert.java. A comment or like of a circle topic; origin/target are staff accounts.
 */
package com.huawei.ecs.egroup.bean;

public class CircleCommentBean {

	private Long commentId;

	private String origin;

	private String target;

	private String content;

	private String createtime;

	private byte type;

	public Long getCommentId() {
		return commentId;
	}

	public void setCommentId(Long commentId) {
		this.commentId = commentId;
	}

	public String getOrigin() {
		return origin;
	}

	public void setOrigin(String origin) {
		this.origin = origin;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public byte getType() {
		return type;
	}

	public void setType(byte type) {
		this.type = type;
	}
}
