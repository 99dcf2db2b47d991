/*
 * Declares the data-access contract covering authentication, users and friends, groups and
 * discussion groups, circle topics and comments, chat and system message history, unread tracking,
 * and group file storage with its space accounting. It holds only constants and abstract
 * signatures, so behaviour, thread safety and the meaning of each int result depend on the
 * implementing class. onData takes the same IfDataPusher.QueueData type that DataWorker.onData
 * consumes.
 */
package data;

import com.huawei.ecs.egroup.bean.CircleCommentBean;
import com.huawei.ecs.egroup.bean.CircleTopicBean;
import com.huawei.ecs.egroup.bean.GroupFileBean;
import com.huawei.ecs.egroup.bean.IMGroupUserBean;
import com.huawei.ecs.egroup.common.IfResult;
import com.huawei.ecs.egroup.entity.DeleteFileTaskEntity;
import com.huawei.ecs.egroup.entity.GroupFileEntity;
import com.huawei.ecs.egroup.entity.JoinGroupMessageEntity;
import com.huawei.ecs.egroup.entity.StaffEntity;
import com.huawei.ecs.egroup.entity.UploadFileTaskEntity;
import com.huawei.ecs.message.bean.GroupCacheItem;
import com.huawei.ecs.message.bean.RecordBean;
import com.huawei.ecs.message.bean.UnReadChatListBean;
import com.huawei.ecs.message.process.IfSendMsg;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public interface IfData {
    /**
     * Interface fields are implicitly public static final. auth's byte result can be compared
     * against these codes, whose values are not contiguous, so compare against the constants and
     * not against ranges.
     */
    public static final byte AUTH_SUCCESS = 0;
    public static final byte AUTH_FAILED = 22;
    public static final byte AUTH_USER_NOTEXIST = 3;
    public static final byte AUTH_PSW_ERROR = 2;
    public static final byte AUTH_VERSION_ERROR = 6;
    public static final byte AUTH_UNACTIVE = 7;
    
    /**
     * The two-argument init takes no pool size, while the overload below adds _threadNum.
     * DataWorker, which takes the same pusher type, treats a count of zero or less as unbounded
     * cached pools.
     */
    public boolean init(String stepcode, IfDataPusher _pusher);
    
    /**
     * @param _threadNum 线程池大小
     */
	public boolean init(String stepcode, IfDataPusher _pusher,int _threadNum);
    
    public void close();
    
    public byte auth(String stepcode, String password);
    
    public String getClientVersion();

    public long getServerTime();
    
    public User getUser(String stepcode);
    
    public ArrayList<String> getFriends(String stepcode);
    
    public ArrayList<String> getSinglelFriends(String stepcode);
    
    public ArrayList<Gang> getGangListByThread(int _threadId, int _totalThreadNum, int _runtype, int _position, String stepcode);
    
    public Gang getGangByID(String gid);
    
    public ArrayList<String> getGangUsers(String gid);
    
    public List<GroupCacheItem> getUserInIMGroups(String stepcode);
    
    public List<GroupCacheItem> getUserInIMGroupsAndDiscussG(String stepcode);
    
    public String getUserAccByBindNo(String bindNo);
    
    public String getUserBindNo(String userAccount);
    
    /**
     * removeUserFromIMGroup reports a boolean while addUserToIMGroup reports an int, so callers
     * check the two outcomes differently.
     */
    public boolean removeUserFromIMGroup(String gid, String account);
    
    public int addUserToIMGroup(String gid, String account);
    
    /**
     * add friends
     */
    IfResult addFriend(String stepCode, String friendAccount, Long iRate);

    /**
     * delete friends
     */
    public boolean delFriend(String stepCode, String friendAccount, Long iSeq);
    
    public List<String> getStaffAccounts();
    
    public void addJoinGroupMessage(JoinGroupMessageEntity entity);
    
    public int delJoinGroupMessage(JoinGroupMessageEntity entity);
    
    public List<JoinGroupMessageEntity> queryJoinGroupMessage();
    
    /**
     * Returns an untyped Object array, so callers must agree with the implementation on what each
     * index holds.
     */
    public Object[] addGang(Gang gang, String stepcode);
    
    public int delGang(String gid);
    
    public int modifyGang(Gang gang, boolean bForce);
    
    public int shiftGang(String gid, String stepcode);
    
    public int shiftDiscussGang(String gid, String stepcode);
    
    /**
     * Takes the same parameter type as DataWorker.onData, so an implementation can pass the item
     * directly to a DataWorker.
     */
    public void onData(IfDataPusher.QueueData data_);
    
    /**
     * Shaped like DataWorker.restartWork and workerStatus: no arguments, with void and String
     * results.
     */
    public void clearUserData();
    
    public String userDataStatus();
    
    public boolean needSendAddFriendMsg(String sender, String receiver);
    
    public List<IMGroupUserBean> getIMGroupUserBeanUsers(String imGroupId);
    
    public int modifyIMGroupUserForFixDiscuss(String stepcode, String nickName, String imGroupId);
    
    /**
     * Overloaded by argument count: one String selects this form, three select the one above.
     */
    public int modifyIMGroupUserForFixDiscuss(String gid);
    
    public int updateCircleIfWatched(String account,String faccount,String status);	
	/**
	 * updateCircleIfWatched and updateCircleIfWatch differ by one letter yet are separate methods
	 * with identical parameters, so pick the intended one carefully.
	 */
	public int updateCircleIfWatch(String account,String faccount,String status);
	public int addTopic(Long CircleId,String faccount, String account, List<String> pictures,Long time, String location,String tag);
	public int addTopicComment(String faccount,Long topicId, String account, String result,String account1,Long time,String result1);
	
	public int inviteCircleRelation(String account, String sfaccount);
	public int deleteCircleRelation(String account, String sfaccount);
	public int agreeCircleRelation(String account, String sfaccount);
	/**
	 * Passing null for both arguments is ambiguous between the String and Long overloads and fails
	 * to compile; cast the null to choose one.
	 */
	public int agreeCircleRelation(Long account, Long sfaccount);
	public int refuseCircleRelation(String account, String sfaccount);
	public int hideCircleRelation(String account, String sfaccount,byte isHide);
	
	public CircleTopicBean queryCircleTopic(String account, Long topicId,byte type);
	
	
	public List<CircleTopicBean> queryCircleTopicList(String account, String faccount,int num,List<Long> topicId,byte type,byte queryFlag);
	
	
	public List<CircleCommentBean> getCircleCommentList(String account, Long topicId,Long commentId,String number,int num,byte type);
	public List<Object[]> queryTopicId(String account,int num);
	
	
	public List<String> getNewTopicNoticeAccountList(String account);
	/**
	 * These overloads differ in argument count, so unlike agreeCircleRelation they never clash on
	 * null.
	 */
	public List<String> getNewTopicNoticeAccountList(Long account,String preAccount,String topicId);
	
	/**
	 * The full package name refers to the same IfResult type as the import. Each ByFirst history
	 * call returns IfResult, while its ByMsgId partner returns a List of RecordBean.
	 */
	public com.huawei.ecs.egroup.common.IfResult getHistoryChatMsgByFirst(String account, String groupId, int mSize, Long begin, boolean isFwd);
	public List<RecordBean> getHistoryChatMsgByMsgId(String account, String groupId, int mSize, Long msgID, Long begin, boolean isFwd);
	
	public com.huawei.ecs.egroup.common.IfResult getHistoryGroupMsgByFirst(String account, String groupId, int mSize, Long begin, String domain);
	public List<RecordBean> getHistoryGroupMsgByMsgId(String account, String groupId, int mSize, Long msgID, Long begin, String domain);
	
	public com.huawei.ecs.egroup.common.IfResult getHistorySMSByFirst(String account, String groupId, int mSize, Long begin, boolean isFwd);
	public List<RecordBean> getHistorySMSByMsgId(String account, String groupId, int mSize, Long msgID, Long begin, boolean isFwd);
	
	public com.huawei.ecs.egroup.common.IfResult getHistorySysMsgByFirst(String account, int mSize);
	public List<RecordBean> getHistorySysMsgByMsgId(Long msgID, String account, int mSize);
	
	public int setReadMsg(Long msgID, String account, String groupId, byte readType);
	/**
	 * paramMap is a raw Map, so the compiler checks neither key nor value types; both unread-list
	 * methods also take an IfSendMsg.
	 */
	public List<UnReadChatListBean> getUnReadMsgList(String account, int mSize, byte readType, long terminalVersion, Map paramMap,IfSendMsg sender);
	public List<RecordBean> getUnReadMsgListOther(String account, int mSize, byte readType, long terminalVersion, Map paramMap,IfSendMsg sender);
	public int deleteAllMsg(String groupId , String account, Long msgId);
	
	public int deleteAllGroupMsg(String domain , String account, Long msgId);
	public int deleteMsgById(List<Long> msgIdListL, String account, String groupId, Long msgId);
	public int deleteGroupMsgById(String domain, List<Long> msgIdListL, String account);	
	
	public int clearOverMsg(String account ,String groupId);
	
	public int clearGroupMsgReadTable(String account);
	public int delCircleComment(Long sid, Long preSid,String account);
	public int delCircleTopic(Long sid,String account);
	
	public StaffEntity getStaffAccountForRC(String staffAcc);

	//删除最近会话内容
	public int delRecentConversation(String account, String memberAcc, byte sessionType, byte relationType);
	
	public int addGroupFile(GroupFileEntity entity);
	
	/**
	 * Group ids across the file methods are boxed Long, so a null id compiles, and unboxing it in
	 * an implementation would throw NullPointerException.
	 */
	public int deleteGroupFileByFileIdAndGroupId(String fileId, Long groupId,String account,Long iServerType, String groupfolderpath);
	
	/**
	 * getGroupFileUseSpaceByGroupId and getGroupFileSingleLimited return lists of Long instead of
	 * a single value, so callers must handle an empty list.
	 */
	public List<Long> getGroupFileUseSpaceByGroupId(Long groupId);
	
	public List<Long> getGroupFileSingleLimited(Long groupId);
	
	public int getTotalGroupFileByQueryKey(Long groupId,byte orderType,String queryKey);
	
	public List<GroupFileBean> getGroupFileListByQueryKey(Long groupId,int num,byte orderType,String queryKey,int page);
	
	public int addGroupUseSpaceByGroupId(Long groupId, Long fileSize,String fileName,String serverName);
	
	public int increUpdateGroupUseSpaceByGroupId(Long groupId, Long fileSize);
	
	public List<Long> getFileSizeByFileId(String fileID, Long iServerType);
	
	public List<Long> getFileSizeByPreFileId(String preFileId);

	/**
	 * 漫游群文件
	 * @param gid
	 */
	public int getTotalGroupFileRoamById(Long gid);
	public List<GroupFileBean> getGroupFileListForRoam(String account, Long gid, int num);
	public List<String> getOwnerOfGroupFile(Long gid, String fileId);	
	
	public int cleanTopicAndCommoent(String account);
	
	public int cleanImgroupAndGroupUser(String account);
	
	/**
	 * beforedays, num, fileId and filename appear in the same order here and in
	 * clearExpirePreDeleteTask, so both calls take matching arguments.
	 */
	public Map<Long,Long> getNeedReleaseGroupSpace(int beforedays, int num, String fileId, String filename);
	
	public List<UploadFileTaskEntity> getUploadFileTaskByPreFileId(String preFileId); 
	
	public int clearExpirePreDeleteTask(int beforedays, int num, String fileId, String filename);
	
	public int setPreUploadTask(UploadFileTaskEntity entity);
	
	public int setPreDeleteTask(DeleteFileTaskEntity entity);
	
	/**
	 * lSvrTime is a primitive long, so unlike the boxed Long parameters elsewhere it cannot be
	 * null; paramMap is raw here as well.
	 */
	public int getUnReadMsgCountByTime(String account,long lSvrTime, byte msgType, Map paramMap);
}
