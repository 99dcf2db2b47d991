/*
 * Stand-in for the circle interface of the maker's egroup data library (returned by EGroup.getIfCircle()),
 * written anew from its callers: data/egroup/EGroupdata.java, data/egroup/EgroupCommonQuery.java.
 * Circle relations between staffs (by staff id), topics, comments (type "0") and likes (type "1");
 * friends are the staff friends (contacts) of both sides.
 */
package com.huawei.ecs.egroup.process;

import com.huawei.ecs.egroup.bean.CircleTopicBean;
import com.huawei.ecs.egroup.common.IfResult;
import com.huawei.ecs.egroup.entity.CircleEntity;

public interface IfCircle {

	/** Owner's relation towards user: "1" user may not see owner's topics. */
	IfResult updateCircleIfWatched(Long ownerId, Long userId, String ifWatched);

	/** Owner's relation towards user: "1" owner does not watch user's topics. */
	IfResult updateCircleIfWatch(Long ownerId, Long userId, String ifWatch);

	IfResult addTopic(Long topicId, Long ownerId, String content, String umList, Long contentType, String newcontent, String topicGUID);

	/** Comment or like (type) of originId on the topic, answering targetId (-1: none). */
	IfResult addTopicComment(Long originId, Long targetId, Long topicId, String content, String type, Long commentId, String commentGUID);

	/** State of owner's relation towards user ("0" friends, "1" invited, "2" removed). */
	IfResult setCircleState(Long ownerId, Long userId, String state);

	/** State of the relation in both directions. */
	IfResult setBidirectionalCircleState(Long ownerId, Long userId, String state);

	IfResult setCircleHideState(Long ownerId, Long userId, byte isHide);

	/** Deletes a comment made by ownerId or on a topic of ownerId. */
	IfResult delCircleComment(Long topicId, Long commentId, Long ownerId);

	IfResult delCircleTopic(Long topicId, Long ownerId);

	/** Removes topics and comments created before cleanTime. */
	IfResult cleanTopicAndCommoent(String cleanTime);

	/** Accounts of the staffs that are friends of ownerId both ways. */
	IfResult getBidirectionalFriendList(Long ownerId);

	/** Rows [Long staffId, String account] of the staffs that are friends of ownerId both ways. */
	IfResult getBidirectionalFriendIDList(Long ownerId);

	CircleEntity getCircleByOwnerIdAndUserId(Long ownerId, Long userId);

	/** Non-empty when owner and user are friends both ways. */
	IfResult isBidirectionalFriend(Long ownerId, Long userId);

	/** The topic with its latest count comments and likes, null when it does not exist. */
	CircleTopicBean getTopicByTopicId(Long userId, Long topicId, int count);

	/** Ids of ownerId's topics seen by userId: queryType 1 newer than cursor, else older (null cursor: latest). */
	IfResult getTopicListByOwnerId(Long ownerId, Long userId, int count, Long cursor, byte queryType);

	/** Ids of the topics of userId and of his circle friends, as getTopicListByOwnerId. */
	IfResult getTopicListByUserId(Long userId, int count, Long cursor, byte queryType);

	/** CircleCommentBean of the topic's comments of the type: queryType "1" newer than cursor, else older (cursor <= 0: latest). */
	IfResult getCommentListByTopicId(Long userId, Long topicId, Long cursor, String type, int count, String queryType, boolean ascending);

	/** Accounts to tell of a new topic of ownerId. */
	IfResult getNewTopicNoticeAccountList(Long ownerId);

	/** Accounts to tell of a new comment of originId on the topic: its owner, its commenters and targetId. */
	IfResult getNewTopicCommentNoticeAccountList(Long topicId, Long originId, Long targetId);

	/** Rows [Long topicId, String modify time] of the latest topics seen by userId. */
	IfResult queryTopicIdListByUserId(Long userId, int count);

	/** Rows [Long ownerId, Long userId] when userId's relation towards targetId is "0". */
	IfResult isCircleFriend(Long userId, Long targetId);

	/** [Long topicId] when the topic exists. */
	IfResult isValidTopic(Long topicId);
}
