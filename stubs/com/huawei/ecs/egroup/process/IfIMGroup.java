/*
 * Stand-in for the IM group interface of the maker's egroup data library (returned by EGroup.getIfIMGroup()),
 * written anew from its callers: data/egroup/EGroupdata.java, data/egroup/EgroupCommonQuery.java,
 * data/userdata/process/XMLServiceHandler.java, garneza/GroupManager.java.
 * IM groups (grouptype "0") and discussion groups ("1"), their members, join requests and file space.
 * IfResult: retCode >= 0 on success; retVal the rows; realTotal a count.
 */
package com.huawei.ecs.egroup.process;

import java.util.List;

import com.huawei.ecs.egroup.bean.IMGroupBean;
import com.huawei.ecs.egroup.common.IfResult;
import com.huawei.ecs.egroup.entity.JoinGroupMessageEntity;

public interface IfIMGroup {

	/** IMGroupBean of every valid group with id mod totalNum == serverIndex. */
	IfResult getIMGroups(int serverIndex, int totalNum);

	/** As getIMGroups, the thread's share of it, for the given server group ("production" also takes groups without one). */
	IfResult getIMGroupsByThread(int serverIndex, int totalNum, int threadIndex, int threadCount, String serverGroup);

	/** The group (any state) or null. */
	IMGroupBean getIMGroup(Long groupId);

	/** The group with the member's policy and fixdiscuss, null when staffId is not a member. */
	IMGroupBean getIMGroup(Long groupId, Long staffId);

	/** Valid IM groups whose name contains queryKey (or whose id is queryKey); realTotal = their number. */
	IfResult getIMGroupByParam(String queryKey, boolean isNeedAmount, int offset, int count, byte queryType);

	/** IMGroupUserBean of the members of the group. */
	IfResult getIMGroupMembers(Long groupId);

	/** IMGroupUserAndStaffBean of the members of the group. */
	IfResult getIMGroupUsersIncludeStaff(Long groupId);

	/** [String new stamp, String syncType, List of IMGroupUserAndStaffBean]; syncType "0" all members, else those changed since stamp. */
	IfResult getIMGroupUsersIncludeStaff(Long groupId, String syncType, String stamp, boolean needSync);

	/** realTotal = 1 when the account is a member of the group, else 0. */
	IfResult getCountByMemAccountAndGroupID(String account, Long groupId);

	/** Long ids of the IM groups of the account. */
	IfResult getIMGroupIdByMemAcc(String account);

	/** Long ids of the IM and discussion groups of the account. */
	IfResult getIMGroupAndDiscussIdByMemAcc(String account);

	/** Rows [Long groupId, String join time, String serverGroup] of the IM groups of the account. */
	IfResult getIMGroupIdAndCreateTimeByMemAcc(String account);

	/** Rows [Long groupId, String join time, String serverGroup] of the IM and discussion groups of the account. */
	IfResult getIMGroupAndDiscussIdAndCreateTimeByMemAcc(String account);

	/** Rows [Long groupId, String account] of all members of valid groups. */
	IfResult getAllIMGroupUser();

	/** Accounts of group members with staff id mod threadCount == threadIndex. */
	IfResult getStaffAccountByThread(int threadIndex, int threadCount);

	/** [String db time, List of Long ids of groups with a member whose account changed since timeStamp]. */
	IfResult getIMGroupIdForChangeAccountByModifyTime(String timeStamp);

	int getIMGCountByOwnerID(Long ownerId);

	int getDiscussGCountByOwnerID(Long ownerId);

	/** Number of valid discussion groups the staff has fixed (kept from clearing). */
	int getFixDiscussGroupCountByStaffId(Long staffId, String clearTime);

	/** operType 0 add (retVal [Long new id]), 1 delete, 2 modify (non-null fields; a new ownerid transfers the group). */
	IfResult setIMGroup(IMGroupBean bean, int operType, boolean needUpdateLastActiveTime);

	IfResult modifyIMGroupActiveTime(Long groupId);

	/** retCode 0 joined, -1010 full or already a member, -1 error. */
	IfResult joinIMGroup(String account, Long groupId);

	IfResult leaveIMGroup(String account, Long groupId);

	IfResult setGroupMsgNoticePolicy(Long groupId, String account, String policy);

	IfResult updateIMGroupUserForFixDiscuss(Long groupId, String account, String fixDiscuss);

	/** Unfixes the group for all its members. */
	IfResult updateIMGroupUserForFixDiscuss(Long groupId);

	/** String ids of valid discussion groups idle since clearTime that no member fixed (this server's share). */
	IfResult getNeedClearDiscussGroupIDList(int serverIndex, int totalNum, String clearTime);

	/** String ids of valid groups idle since clearTime (this server's share). */
	IfResult getNeedClearGroupIdList(int serverIndex, int totalNum, String clearTime);

	/** Removes deleted groups and left members changed before cleanTime. */
	IfResult cleanImgroupAndGroupUser(String cleanTime);

	void addJoinGroupMessage(JoinGroupMessageEntity bean);

	/** Number of requests removed. */
	int delJoinGroupMessage(JoinGroupMessageEntity bean);

	List<JoinGroupMessageEntity> queryJoinGroupMessage();

	/** [Long used space] of the group. */
	IfResult getGroupUseSpaceByGroupId(Long groupId);

	/** [Long single file space limit] of the group. */
	IfResult getGroupFileSingleLimited(Long groupId);

	/** Adds increUseValue to the used space and sets the state of the pre-upload task preFileId. */
	IfResult addGroupUseSpaceByGroupId(Long increUseValue, Long groupId, String preFileId, String state);

	IfResult increUpdateGroupUseSpaceByGroupId(Long increValue, Long groupId);
}
