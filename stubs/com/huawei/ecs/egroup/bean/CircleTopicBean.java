/*
 * Stand-in for com.huawei.ecs.egroup.bean.CircleTopicBean of the maker's egroup data library, written anew from its callers:
 * data/userdata/process/DataConvert.java. A circle topic with its latest comments and likes.
 */
package com.huawei.ecs.egroup.bean;

import java.util.List;

public class CircleTopicBean {

	private Long topicId;

	private String topicOwner;

	private String content;

	private String umList;

	private Integer contentType;

	private String createtime;

	private String modifytime;

	private String newcontent;

	private String topicGUID;

	private List<CircleCommentBean> commentList;

	private List<CircleCommentBean> likeList;

	private int commentListTotalCount;

	private int likeListTotalCount;

	public Long getTopicId() {
		return topicId;
	}

	public void setTopicId(Long topicId) {
		this.topicId = topicId;
	}

	public String getTopicOwner() {
		return topicOwner;
	}

	public void setTopicOwner(String topicOwner) {
		this.topicOwner = topicOwner;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUmList() {
		return umList;
	}

	public void setUmList(String umList) {
		this.umList = umList;
	}

	public Integer getContentType() {
		return contentType;
	}

	public void setContentType(Integer contentType) {
		this.contentType = contentType;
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

	public String getNewcontent() {
		return newcontent;
	}

	public void setNewcontent(String newcontent) {
		this.newcontent = newcontent;
	}

	public String getTopicGUID() {
		return topicGUID;
	}

	public void setTopicGUID(String topicGUID) {
		this.topicGUID = topicGUID;
	}

	public List<CircleCommentBean> getCommentList() {
		return commentList;
	}

	public void setCommentList(List<CircleCommentBean> commentList) {
		this.commentList = commentList;
	}

	public List<CircleCommentBean> getLikeList() {
		return likeList;
	}

	public void setLikeList(List<CircleCommentBean> likeList) {
		this.likeList = likeList;
	}

	public int getCommentListTotalCount() {
		return commentListTotalCount;
	}

	public void setCommentListTotalCount(int commentListTotalCount) {
		this.commentListTotalCount = commentListTotalCount;
	}

	public int getLikeListTotalCount() {
		return likeListTotalCount;
	}

	public void setLikeListTotalCount(int likeListTotalCount) {
		this.likeListTotalCount = likeListTotalCount;
	}
}
