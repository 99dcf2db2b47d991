/*
 * Exposes group, staff, friend, circle and group-file operations through one singleton. Each
 * method forwards its call to an interface reached from the EGroup singleton, or to
 * EgroupCommonQuery, and turns the IfResult that comes back into a simple value. Most write
 * methods return 0 for a non-null result whose retCode is 0 or more, and 1001 for anything else,
 * including a null result. A few methods instead return a boolean, the raw code, or the first
 * element of the result list. EGroup is initialised either by init(cfgFile) or, failing that, by
 * the first getInstance call with a null configuration file.
 */
package data.egroup;

import com.huawei.ecs.egroup.bean.IMGroupBean;
import com.huawei.ecs.egroup.bean.IMGroupUserBean;
import com.huawei.ecs.egroup.bean.StaffFriendBean;
import com.huawei.ecs.egroup.common.IfResult;
import com.huawei.ecs.egroup.entity.DeleteFileTaskEntity;
import com.huawei.ecs.egroup.entity.GroupFileEntity;
import com.huawei.ecs.egroup.entity.JoinGroupMessageEntity;
import com.huawei.ecs.egroup.entity.StaffEntity;
import com.huawei.ecs.egroup.entity.TLogLoginlogoutEntity;
import com.huawei.ecs.egroup.entity.UploadFileTaskEntity;
import com.huawei.ecs.egroup.process.impl.EGroup;

import imserver.utils.DateTimeTools;

import java.util.Collection;
import java.util.List;

import redis.service.CircleSetToRedisService;

public final class EGroupdata implements IfEGroupData
{
    /**
     * Set once EGroup has been initialised, whether by init or by getInstance. This lets
     * getInstance skip its own EGroup.init call after init(cfgFile) has already run.
     */
    private static boolean isInit = false;

    /**
     * Created eagerly when the class loads. The private constructor stops other classes from
     * creating further instances.
     */
    private static EGroupdata instance = new EGroupdata();

    private EGroupdata()
    {
        
    }
    
    /**
     * Initialises EGroup from the given configuration file. Call it before the first getInstance,
     * otherwise getInstance will already have initialised EGroup with null. Calling init again
     * runs EGroup.init again.
     */
    public static void init(String cfgFile)
    {
        //初始化
        EGroup.getInstance().init(cfgFile);
        isInit = true;
    }

    /**
     * Returns the shared instance. If init has not run yet, it first initialises EGroup with a
     * null configuration file.
     */
    public static EGroupdata getInstance()
    {
        if (!isInit) {
            //初始化
            EGroup.getInstance().init(null);
            isInit = true;
        }
        return instance;
    }
    
    /**
     * The three join-group message methods pass straight through to the group interface. The int
     * from delJoinGroupMessage is returned unchanged, with no 0/1001 mapping.
     */
    public void addJoinGroupMessage(JoinGroupMessageEntity bean) {
        EGroup.getInstance().getIfIMGroup().addJoinGroupMessage(bean);
    }

    public int delJoinGroupMessage(JoinGroupMessageEntity bean) {
        return EGroup.getInstance().getIfIMGroup().delJoinGroupMessage(bean);
    }

    public List<JoinGroupMessageEntity> queryJoinGroupMessage() {
        return EGroup.getInstance().getIfIMGroup().queryJoinGroupMessage();
    }
    
    /**
     * serverIndex and totalNum are handed to EgroupCommonQuery unchanged, just as
     * clearExpirePreDeleteTask forwards its own pair.
     */
    @Override
    public List<IMGroupBean> findAllIMGroup(int serverIndex, int totalNum)
    {
        return EgroupCommonQuery.getAllIMGroup(serverIndex, totalNum);
    }
    
    @Override
    public IMGroupBean findIMGroupById(Long id)
    {
        return EgroupCommonQuery.getIMGroupByID(id);
    }
    
    /**
     * The Object[] rows from EgroupCommonQuery are returned as they come.
     * getUserInGroupsAndDiscussG below uses a separate query method but returns its rows the same
     * way.
     */
    @Override
    public List<Object[]> getUserInGroups(String userAccount)
    {
        return EgroupCommonQuery.getIMGroupIdAndCreateTimeByMemAcc(userAccount);
    }
    
    public List<Object[]> getUserInGroupsAndDiscussG(String userAccount) {
        return EgroupCommonQuery.getIMGroupAndDiscussIdAndCreateTimeByMemAcc(userAccount);
    }
    
    public List<IMGroupUserBean> getIMGroupMembers(Long groupId)
    {
        return EgroupCommonQuery.getIMGroupMembers(groupId);
    }
    
    /**
     * Looks up the staff record by account and returns its mobile. It returns null when no record
     * matches, and also when the record's mobile is null, so callers cannot tell these two cases
     * apart.
     */
    public String getUserMobile(String userAccount)
    {
        StaffEntity staff = EGroup.getInstance().getIfStaff().getStaffByAccount(userAccount);
        
        if (null != staff)
        {
            return staff.getMobile();
        }
        
        return null;
    }
    
    /**
     * Same lookup as getUserMobile, returning the bind number, or null when no staff record
     * matches.
     */
    public String getUserBindNo(String userAccount)
    {
        StaffEntity staff = EGroup.getInstance().getIfStaff().getStaffByAccount(userAccount);
        
        if (null != staff)
        {
            return staff.getBindno();
        }
        
        return null;
    }
    
    /**
     * Returns true when leaveIMGroup gives a non-null result with retCode 0 or more. A code of -1
     * or a null result gives false. The interface takes the account first and the group id second,
     * the reverse of this method's parameters.
     */
    public boolean removeUserFromIMGroup(Long groupId, String userAccount)
    {
        IfResult ret = EGroup.getInstance().getIfIMGroup().leaveIMGroup(userAccount, groupId);
        
        if ( null != ret && ret.getRetCode() >= 0)
        {
            return true;
        }
        
        return false;
    }
    
    /**
     * Unlike removeUserFromIMGroup, this returns the interface's own retCode so callers can see
     * why a join failed. A null result yields -1000, for example, while a code of 0 comes back as
     * 0.
     */
    public int addUserToIMGroup(Long groupId, String userAccount)
    {
        IfResult ret = EGroup.getInstance().getIfIMGroup().joinIMGroup(userAccount, groupId);
        
        if ( null != ret )
        {
            return ret.getRetCode();
        }
        
        return -1000;
    }

    /**
     * Performs the same EgroupCommonQuery lookup as findIMGroupById.
     */
    public IMGroupBean findIMGroupByID(Long groupID)
    {
        IMGroupBean group = EgroupCommonQuery.getIMGroupByID(groupID);
        return group;
    }
    
    /**
     * Builds a friend record owned by origin, naming target and destGroupId, and passes it to
     * setUserFriend with 0; delFriend builds the same record and passes 1. The IfResult is
     * returned as is, so the caller has to handle null and check retCode itself.
     */
    public IfResult addFriend(String origin, String target, Long destGroupId)
    {
        StaffFriendBean friendBean = new StaffFriendBean();
        friendBean.setOwneraccount(origin);
        friendBean.setSfaccount(target);
        friendBean.setDestgroupid(destGroupId);
        
        IfResult ret = EGroup.getInstance().getIfStaff().setUserFriend(friendBean, 0);
        
        return ret;
    }

    /**
     * Arguments go to the staff interface in the order target, then origin.
     */
    public boolean needSendAddFriendMsg(String target, String origin) {
        return EGroup.getInstance().getIfStaff().needSendAddFriendMsg(target, origin);
    }
    
    /**
     * On a non-null result with retCode 0 or more, the first entry of the result list is cast to
     * StaffEntity. Every other outcome returns null.
     */
    public StaffEntity getStaffByMobile(String mobile) 
    {
        IfResult ret = EGroup.getInstance().getIfStaff().getStaffByMobile(mobile);
        
        if ( null != ret && ret.getRetCode() >= 0 )
        {
            return (StaffEntity)ret.getRetVal().get(0);
        }
        
        return null;
    }
    
    /**
     * Same unwrapping as getStaffByMobile, this time looked up by bind number.
     */
    public StaffEntity getStaffByBindNo(String bindNo)
    {
        IfResult ret = EGroup.getInstance().getIfStaff().getStaffByBindNo(bindNo);
        
        if (null != ret && ret.getRetCode() >= 0)
        {
            return (StaffEntity)ret.getRetVal().get(0);
        }
        
        return null;
    }
    
    /**
     * Returns true when setUserFriend with 1 gives a non-null result with retCode 0 or more,
     * otherwise false.
     */
    public boolean delFriend(String origin, String target, Long groupID)
    {
        StaffFriendBean friendBean = new StaffFriendBean();

        friendBean.setOwneraccount(origin);
        friendBean.setSfaccount(target);
        friendBean.setDestgroupid(groupID);
        
        IfResult ret = EGroup.getInstance().getIfStaff().setUserFriend(friendBean, 1);
        
        if (null != ret && ret.getRetCode() >= 0)
        {
            return true;
        }
        
        return false;
    }

    /**
     * Calls setIMGroup with 0 and no active-time update. On success it returns the first entry of
     * the result list cast to Long; on a null result or negative code it returns null.
     */
    public Long addIMGroup(IMGroupBean bean)
    {
        IfResult ret = EGroup.getInstance().getIfIMGroup().setIMGroup(bean, 0, false);
        
        if ( null != ret && ret.getRetCode() >= 0)
        {
            return (Long)ret.getRetVal().get(0);
        }
        
        return null;
    }

    /**
     * Calls setIMGroup with 2 and passes needUpdateLastActiveTime through. The interface's code is
     * collapsed: a retCode of -3 and a null result both give 1001, and any code of 0 or more gives
     * 0.
     */
    public int modifyIMGroup(IMGroupBean bean, boolean needUpdateLastActiveTime)
    {
        IfResult ret = EGroup.getInstance().getIfIMGroup().setIMGroup(bean, 2, needUpdateLastActiveTime);

        if ( null != ret && ret.getRetCode() >= 0)
        {
            return 0;
        }
        
        return 1001;
    }

    public int modifyIMGroupActiveTime(Long groupId)
    {
        IfResult ret = EGroup.getInstance().getIfIMGroup().modifyIMGroupActiveTime(groupId);

        if ( null != ret && ret.getRetCode() >= 0)
        {
            return 0;
        }
        
        return 1001;
    }

    /**
     * Calls setIMGroup with 1 and no active-time update. The result is mapped to 0 or 1001 exactly
     * as in modifyIMGroup.
     */
    public int delIMGroup(IMGroupBean bean)
    {
        IfResult ret = EGroup.getInstance().getIfIMGroup().setIMGroup(bean, 1, false);

        if ( null != ret && ret.getRetCode() >= 0)
        {
            return 0;
        }
        
        return 1001;
    }

    /**
     * These count queries return the interface's int unchanged. There is no IfResult to check and
     * no 0/1001 mapping.
     */
    public int getIMGCountByOwnerId(Long ownerID)
    {
        return EGroup.getInstance().getIfIMGroup().getIMGCountByOwnerID(ownerID);
    }
    
    public int getFixDiscussGroupCountByStaffId(Long staffId, String cleartime)
    {
        return EGroup.getInstance().getIfIMGroup().getFixDiscussGroupCountByStaffId(staffId, cleartime);
    }
    
    public int getDiscussGCountByOwnerId(Long ownerID)
    {
        return EGroup.getInstance().getIfIMGroup().getDiscussGCountByOwnerID(ownerID);
    }

    /**
     * Uses the 0/1001 mapping of modifyIMGroup. The update methods from here to the end of the
     * class follow it too, except addTopicComment and setBidirectionalCircleState.
     */
    public int updateBindChange(String account, String BindChange)
    {
        IfResult ret = EGroup.getInstance().getIfStaff().setBindChange(account, BindChange);

        if ( null != ret && ret.getRetCode() >= 0)
        {
            return 0;
        }
        
        return 1001;
    }
    
    public int updateIsIpPhoneLinkage(String account, String isIphoneLinkage) {
        IfResult ret = EGroup.getInstance().getIfStaff().updateIsIpPhoneLinkage(account, isIphoneLinkage);

        if ( null != ret && ret.getRetCode() >= 0)
        {
            return 0;
        }
        
        return 1001;
    }

    /**
     * Returns the first list entry on success. A null entry, a null or empty list, a null result
     * or a negative retCode all give "". For example, a list holding only null gives "".
     */
    public String getIsIpPhoneLinkage(String userAccount) {
        IfResult ret = EGroup.getInstance().getIfStaff().getIsIpPhoneLinkage(userAccount);

        if ( null != ret && ret.getRetCode() >= 0)
        {
            List<String> list = ret.getRetVal();
            if( null != list && !list.isEmpty()){
                return ( null == list.get(0) ? "" : list.get(0));
            }
        }
        return "";
    }

    /**
     * The whole collection is forwarded in one call. The 0/1001 outcome covers the batch as a
     * whole, not each entity.
     */
    public int insertTlogloginlogout(Collection<TLogLoginlogoutEntity> entitys){
        IfResult ret = EGroup.getInstance().getIfStaff().insertTlogloginlogout(entitys);
        if ( null != ret && ret.getRetCode() >= 0) {
            return 0;
        }
        return 1001;
    }
    
    public int deleteAllNoticeAccountList()
    {
        IfResult ret = EGroup.getInstance().getIfStaff().deleteAllNoticeAccountList();
        if ( null != ret && ret.getRetCode() >= 0) {
            return 0;
        }
        return 1001;
    }
    
    public int updateIMGroupUserForMute(Long groupId, String userAccount, String mute)
    {
        IfResult ret = EGroup.getInstance().getIfIMGroup().setGroupMsgNoticePolicy(groupId, userAccount, mute);
        if ( null != ret && ret.getRetCode() >= 0) {
            return 0;
        }
        return 1001;
    }
    
    public int updateIMGroupUserForFixDiscuss(Long groupId, String userAccount, String fixDiscuss) {
        IfResult ret = EGroup.getInstance().getIfIMGroup().updateIMGroupUserForFixDiscuss(groupId, userAccount, fixDiscuss);
        if ( null != ret && ret.getRetCode() >= 0) {
            return 0;
        }
        return 1001;
    }
    
    public int updateIMGroupUserForFixDiscuss(Long groupId)
    {
        IfResult ret = EGroup.getInstance().getIfIMGroup().updateIMGroupUserForFixDiscuss(groupId);
        if ( null != ret && ret.getRetCode() >= 0) {
            return 0;
        }
        return 1001;
    }
    
    /**
     * All thirteen values are forwarded to the staff interface in the same order. None of them is
     * checked or defaulted here, unlike in registerMAAPushInfoHistory.
     */
    public int registerMAAPushInfo(String staffAccount,String deviceToken,byte pushType,byte flag,String maaIp,
            String language,String startNoPushTime,String endNoPushTime,String modifyTime,
            String apnsserver,String apnscer, byte pushByTimeSwitch,String hwmobiletmid)
    {
        IfResult ret=EGroup.getInstance().getIfStaff().registerMAAPushInfo(staffAccount,deviceToken,pushType,flag,maaIp,
                language,startNoPushTime,endNoPushTime,modifyTime,apnsserver,apnscer, pushByTimeSwitch,hwmobiletmid);
        if ( null != ret && ret.getRetCode() >= 0) 
        {
            return 0;
        }
        return 1001;
    }
    
    public int registerMAAPushInfoHistory(String staffAccount,String deviceToken,byte pushType,byte flag,String maaIp,
            String language,String startNoPushTime,String endNoPushTime,String modifyTime,
            String apnsserver,String apnscer, byte pushByTimeSwitch,String hwmobiletmid)
    {
        // A null modifyTime, or one that is empty after trimming (for example "  "), is replaced
        // by the current time from DateTimeTools before the history record is written.
        if(null==modifyTime || modifyTime.trim().isEmpty())
        {
            modifyTime = DateTimeTools.getCurrentDateTime(3);
        }
        IfResult ret=EGroup.getInstance().getIfStaff().registerMAAPushInfoHistory(staffAccount,deviceToken,pushType,flag,maaIp,
                language,startNoPushTime,endNoPushTime,modifyTime,apnsserver,apnscer, pushByTimeSwitch,hwmobiletmid);
        if ( null != ret && ret.getRetCode() >= 0) 
        {
            return 0;
        }
        return 1001;
    }
    
    public int cancelMaaPush(String staffAccount,byte canelType)
    {
        IfResult ret = EGroup.getInstance().getIfStaff().cancelMaaPush(staffAccount,canelType);
        if ( null != ret && ret.getRetCode() >= 0) 
        {
            return 0;
        }
        return 1001;
    }
    
    public int updateCurrentIMServer(String staffAccount,String ip)
    {
        IfResult ret = EGroup.getInstance().getIfStaff().updateCurrentIMServer(staffAccount,ip);
        if ( null != ret && ret.getRetCode() >= 0) 
        {
            return 0;
        }
        return 1001;
    }
    
    public int updateCircleIfWatched(Long ownerId,Long userId,String ifWatched)
    {
        IfResult ret = EGroup.getInstance().getIfCircle().updateCircleIfWatched(ownerId,userId,ifWatched);
        if ( null != ret && ret.getRetCode() >= 0) 
        {
            return 0;
        }
        return 1001;
    }
    
    public int updateCircleIfWatch(Long ownerId,Long userId,String ifWatched)
    {
        IfResult ret = EGroup.getInstance().getIfCircle().updateCircleIfWatch(ownerId,userId,ifWatched);
        if ( null != ret && ret.getRetCode() >= 0) 
        {
            return 0;
        }
        return 1001;
    }
  
	/**
	 * The topic id, owner, content and GUID are forwarded in parameter order. A non-null result
	 * with retCode 0 or more gives 0.
	 */
	public int addTopic(Long topicId,Long ownerId,String content,String umList,Long contentType,String newcontent, String topicGUID) {
		 IfResult ret = EGroup.getInstance().getIfCircle().addTopic(topicId,ownerId,content,umList,contentType,newcontent, topicGUID);
		 if ( null != ret && ret.getRetCode() >= 0) 
		 {
			 // 说说操作成功
		     return 0;
		 }
		 return 1001;
	}

	public int addTopicComment(Long ownerId, Long topicId, String type,
			Long userId, String content, Long id, String commentGUID) {
		// The circle interface receives userId before topicId, and content before type. This
		// differs from this method's own parameter order, so keep both orders in mind when
		// editing.
		IfResult ret = EGroup.getInstance().getIfCircle().addTopicComment(ownerId,userId,topicId,content,type,id,commentGUID);
		// On success this returns the interface's retCode itself rather than 0. A retCode of 5,
		// for example, is returned as 5, so callers cannot test for 0 to detect success.
		if ( null != ret && ret.getRetCode() >= 0) 
	    {
			// 评论成功
	        return ret.getRetCode();
	    }
	    return 1001;
	}

	public int setCircleState(Long ownerId, Long userId, String state) {
	    IfResult ret = EGroup.getInstance().getIfCircle().setCircleState(ownerId,userId,state);
	    if ( null != ret && ret.getRetCode() >= 0) 
	    {
	        return 0;
	    }
	    return 1001;
	}

    /**
     * ownerAccount and userAccount are not sent to the circle interface. They are used only in the
     * CircleSetToRedisService call that follows a successful update.
     */
    public int setBidirectionalCircleState(Long ownerId, Long userId,
            String state, String ownerAccount, String userAccount)
    {
        IfResult ret = EGroup.getInstance().getIfCircle().setBidirectionalCircleState(ownerId,userId,state);
        if ( null != ret && ret.getRetCode() >= 0) 
        {
            // Runs only after the circle interface reports success, so a failed update never
            // reaches it. Nothing this call returns affects the 0 result.
            CircleSetToRedisService.setToCircleRedis(ownerId,
                                           userId,
                                           state,
                                           ownerAccount,
                                           userAccount);
            return 0;
        }
        return 1001;
    }
	
	/**
	 * isHide is passed to the circle interface as a byte without any range check.
	 */
	public int setCircleHideState(Long ownerId, Long userId, byte isHide) {
		IfResult ret = EGroup.getInstance().getIfCircle().setCircleHideState(ownerId,userId,isHide);
	    if ( null != ret && ret.getRetCode() >= 0) 
	    {
	        return 0;
	    }
	    return 1001;
	}

	public int delCircleComment(Long topicId, Long commentId, Long ownerId) {
		IfResult ret = EGroup.getInstance().getIfCircle().delCircleComment(topicId,commentId,ownerId);
		if ( null != ret && ret.getRetCode() >= 0) 
		{
			return 0;
		}
		return 1001;
	}
	
	public int delCircleTopic(Long topicId, Long ownerId ) {
		IfResult ret = EGroup.getInstance().getIfCircle().delCircleTopic(topicId,ownerId );
		if ( null != ret && ret.getRetCode() >= 0) 
		{
			return 0;
		}
		return 1001;
	}

    public int addGroupFile(GroupFileEntity groupFile)
    {
        IfResult ret = EGroup.getInstance().getIfGroupFile().addGroupFile(groupFile);
        if (null != ret && ret.getRetCode() >= 0)
        {
            return 0;
        }
        return 1001;
    }

    /**
     * The group-file interface receives all five values, including the new state, file size and
     * current time string.
     */
    public int deleteGroupFileByFileIdAndGroupId(String fileId, Long groupId, String state, Long fileSize, String currentTime)
    {
        IfResult ret = EGroup.getInstance().getIfGroupFile().deleteGroupFileByFileIdAndGroupId(fileId, groupId, state
                ,fileSize, currentTime);
        if (null != ret && ret.getRetCode() >= 0)
        {
            return 0;
        }
        return 1001;
    }
    /**
     * Goes through the group interface rather than the group-file interface, even though it takes
     * a file id and a state.
     */
    public int addGroupUseSpaceByGroupId(Long increUseValue, Long groupId, String preFileId, String state)
    {
        IfResult ret = EGroup.getInstance().getIfIMGroup().addGroupUseSpaceByGroupId(increUseValue, groupId, preFileId
                ,state);
        if (null != ret && ret.getRetCode() >= 0)
        {
            return 0;
        }
        return 1001;
    }
    
    public int increUpdateGroupUseSpaceByGroupId(Long increValue, Long groupId)
    {
        IfResult ret = EGroup.getInstance().getIfIMGroup().increUpdateGroupUseSpaceByGroupId(increValue, groupId);
        if (null != ret && ret.getRetCode() >= 0)
        {
            return 0;
        }
        return 1001;
    }
    /**
     * The clean and clear methods below pass their time strings through as given. Any parsing or
     * format check happens beyond this class.
     */
    public int cleanTopicAndCommoent(String cleanTimeStr)
    {
        IfResult ret = EGroup.getInstance().getIfCircle().cleanTopicAndCommoent(cleanTimeStr);
        if (null != ret && ret.getRetCode() >= 0)
        {
            return 0;
        }
        return 1001;
    }

    public int cleanImgroupAndGroupUser(String cleanTimeStr)
    {
        IfResult ret = EGroup.getInstance().getIfIMGroup().cleanImgroupAndGroupUser(cleanTimeStr);
        if (null != ret && ret.getRetCode() >= 0)
        {
            return 0;
        }
        return 1001;
    }
    
    public int clearExpirePreUploadTask(String currentTime)
    {
       IfResult ret = EGroup.getInstance().getIfGroupFile().clearExpirePreUploadTask(currentTime);
       if (null != ret && ret.getRetCode() >= 0)
       {
           return 0;
       }
       return 1001;
    }

    /**
     * serverIndex and totalNum are forwarded together with the time and file type.
     */
    public int clearExpirePreDeleteTask(int serverIndex, int totalNum,
            String currentTime, String fileType)
    {
        IfResult ret = EGroup.getInstance().getIfGroupFile().clearExpirePreDeleteTask(serverIndex, totalNum,
                currentTime, fileType);
       if (null != ret && ret.getRetCode() >= 0)
       {
           return 0;
       }
       return 1001;
    }
    
    /**
     * The pre-upload and pre-delete setters use the group-file interface. Both reduce its result
     * to 0 or 1001.
     */
    public int setPreUploadTask(UploadFileTaskEntity uploadFileTask)
    {
        IfResult ret = EGroup.getInstance().getIfGroupFile().setPreUploadTask(uploadFileTask);
       if ( null != ret && ret.getRetCode() >= 0)
       {
           return 0;
       }
       return 1001;
    }
    
    public int setPreDeleteTask(DeleteFileTaskEntity deleteFileTask)
    {
        IfResult ret = EGroup.getInstance().getIfGroupFile().setPreDeleteTask(deleteFileTask);
       if ( null != ret && ret.getRetCode() >= 0)
       {
           return 0;
       }
       return 1001;
    }
}
