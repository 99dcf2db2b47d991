/*
 * Keeps one chat group's metadata and member list in memory, and handles the group messages routed
 * to it by a GroupManager. The constructor copies a Gang record and seeds the owner as a member,
 * and init then loads the stored members into userMap. Incoming traffic enters through onMsg or
 * onDiscussGMsg, which switch on msg.code and the message class to pick a handler. Most handlers
 * check the sender against owner or userMap, write through IMGEnv.getData(), and change in-memory
 * fields only when that write returns success. They then reply through groupManager.relayGroupMsg
 * and fan NotifyGroup messages out to every key in userMap. userMap, owner, groupType and isActive
 * are the state shared by all handlers, and deleting the group ends with close() and removal from
 * groupManager.groupMap.
 */
package garneza;

import com.huawei.ecs.egroup.bean.IMGroupUserBean;
import data.impl.StringTool;
import com.huawei.ecs.egroup.entity.JoinGroupMessageEntity;
import com.huawei.ecs.egroup.entity.StaffEntity;

import comm.codec.BaseMessage;
import comm.env.Env;

import data.Gang;
import data.cache.CommonCache;
import data.egroup.EGroupdata;
import data.egroup.EgroupCommonQuery;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import message.Chat;
import message.DiscussOperation;
import message.Group;
import message.GroupAck;
import message.GroupChat;
import message.JoinGroup;
import message.JoinGroupAck;
import message.LeaveGroup;
import message.LeaveGroupAck;
import message.ManageGroup;
import message.NotifyGroup;
import message.UserState;

/**
 * 
 * 
 * Description: 群组信息
 * <br>
 */
public class UserGroup
{
    /** 临时群最大用户数*/
    public static final int TEMP_GROUP_MAX_USER = 100;
	
	/** 群组管理*/
	private GroupManager groupManager;
	
	/** 群名称*/
	private String name;
	
	/** 群id*/
	private String id;
	
	/** 群主*/
	private String owner;
	
	/** 群公告*/
	private String manifesto;
	
	/** 群容量*/
	private int capacity = 0;
	
	/** 简介*/	
	private String desc;
	
	/** 加入群认证标志：0：无需认证，1：需要认证*/
	private byte joinFlag;
	
	/** 群类型，0为普通群 1为临时群*/
	private byte groupType;
	
	/** 最后活跃时间*/
	private String lastactivetime;
	
	/** 是否已经激活*/
	private volatile boolean isActive = false;
	
	/** 群组空间中，单个文件大小设置的限制*/
	private long  singlefilespace;
	
	/** 群组空间中，最后一次上传文件的时间*/
	private String lastgroupfileuploadtime;
	
	/** 群组空间中，已用的空间数*/
	private long  usedspace = 0L;
	
	/** 所有用户*/
	private ConcurrentHashMap<String, GroupMemberBean> userMap = new ConcurrentHashMap<String,GroupMemberBean>();
	
	/**
	 * Builds the group from a stored Gang row without touching the data layer. Only the owner is
	 * in userMap afterwards, and the other members appear once init() has run.
	 */
	public UserGroup(Gang gang,GroupManager groupManager)
	{
		this.groupManager = groupManager;
		this.name = gang.name;
		this.id = gang.id;
		this.owner = gang.owner;
		this.manifesto = gang.manifesto;
		this.capacity = gang.capacity;
		this.desc = gang.desc;
		this.joinFlag = gang.joinFlag;
		this.groupType = gang.groupType;
		this.lastactivetime = gang.lastactivetime;
		// The owner's notice flag depends on the group type: "1" for type 1 (temporary) and "0"
		// for type 0. This value is what getMemberMapOf later hands to GroupChat.userlist for the
		// owner.
		if(1 == this.groupType)
		{
			userMap.put(owner, new GroupMemberBean(owner, "1"));
		}
		else
		{
			userMap.put(owner	, new GroupMemberBean(owner, "0"));
		}
		this.singlefilespace = gang.singlefilespace;
		this.lastgroupfileuploadtime = gang.lastgroupfileuploadtime;
		this.usedspace = gang.usedspace;
	}	
			
	/**
	 * Returns false only when loading members threw. An empty or null member list still returns
	 * true, leaving the owner as the sole member.
	 */
	public boolean init()
	{
		boolean ret = true;
		ret = buildGroupUsers();
		return ret;
	}
	     
    /**
     * 
     * 
     * Description: 根据群组ID来查找该群组包含的所有用户
     */
    private boolean buildGroupUsers()
    {
    	// Starts as true so that a null list from the data layer counts as a successful, empty
    	// load.
    	boolean ret = true;
    	
    	try
    	{
	    	//从数据库中获取群中的所有用户
	        List<IMGroupUserBean> list = IMGEnv.getData().getIMGroupUserBeanUsers(id);
	        // A null result adds nobody, so userMap keeps just the owner entry put there by the
	        // constructor.
	        if(null != list)
	        {
	        	for(IMGroupUserBean bean : list)
	        	{
	        		String useraccount = bean.getUseraccount();
	        		// Rows with a null or empty account are skipped, because an empty key would
	        		// receive notifications and chats like a real member.
	        		if((null!= useraccount ) &&(!useraccount.isEmpty()))
	        		{
	        			// put replaces any existing entry, so if the stored rows include the
	        			// owner, the stored notice flag overrides the one the constructor chose.
	        			userMap.put(useraccount, new GroupMemberBean(useraccount,bean.getIsneednotice()));
	        		}   		
	        	}
	        }
    	}
    	catch(Exception e)
    	{
    		//打印出异常
    		e.printStackTrace();
    		// Entries put before the exception stay in userMap, so a failed load can leave a
    		// partial member list while init() reports false.
    		ret = false;
    	}
    	return ret;
    }   
    
    /**
     * Entry point for the discussion-group path, which handles only codes 25, 27 and 46. A message
     * whose code matches but whose class does not is dropped without a log line, and every other
     * code is logged at level 30000.
     */
    public void onDiscussGMsg(BaseMessage msg)
    {
        if(IMGEnv.isDebugEnabled())
        {
            IMGEnv.log(10000, "onDiscussGMsg." + msg);
        }
        
        // Each case checks the class with instanceof before casting, so a mismatched message
        // cannot raise ClassCastException here.
        switch(msg.code)
        {
            case 25:
            {
                if(msg instanceof JoinGroup)
                {
                    handleDiscussJoinGroup((JoinGroup)msg);
                }
                break;
            }
            case 27:
            {
                if(msg instanceof LeaveGroup)
                {
                    handleDiscussLeaveGroup((LeaveGroup)msg);
                }
                break;
            }
            case 46:
            {
                if(msg instanceof Group)
                {
                    handleDiscussGroup((Group)msg);
                }
                break;
            }
            default:
            {
                IMGEnv.log(30000, "UserGroup::onDiscussGMsg wrong message = " + msg.toString());
                break;
            }
        }
    }
    
    /**
     * opType 1 shares deleteGroup with handleGroup. Types 2 and 3 use the discuss variants, where
     * any member may edit and ownership moves through shiftDiscussGang. Type 4 changes the group
     * type. Other values do nothing and send no reply.
     */
    private void handleDiscussGroup(Group msg)
    {
        switch (msg.opType)
        {   
            //删除群
            case 1:
                deleteGroup(msg);
                break;
                
            //变更群信息
            case 2:
                modifyDiscussGroup(msg);
                break;
    
            //转让群
            case 3:
                shiftDiscussGroup(msg);
                break;
    
            case 4:
                modifyGroupType(msg);
            default:
                break;
        }
    }
    
    /**
     * Same leave logic as handleLeaveGroup, but the ack also carries groupType, and a successful
     * leave on a group not yet active records the activity time. flag 0 means the sender leaves;
     * flag 1 means the owner removes the listed members.
     */
    private void handleDiscussLeaveGroup(LeaveGroup group)
    {
        if(IMGEnv.isDebugEnabled())
        {
            IMGEnv.log(10000, "" + group);
        }
        
        //构造退群应答
        LeaveGroupAck ack = new LeaveGroupAck();
        ack.sno = group.sno;
        ack.target = group.origin;
        ack.groupID = group.groupID;
        // Defaults to failure; only the success branches below overwrite it with 0 or 3. A request
        // with flag 1 from a non-owner, or with any other flag, is therefore answered with 1.
        ack.result = 1;
        ack.flag = group.flag;
        ack.groupType = groupType;
        
        //退出群聊
        if(0 == group.flag)
        {
            //群主退群
            if(group.origin.equals(owner))
            {
                //群中不止群主一人时
                if((1 != userMap.size())
                        || !userMap.containsKey(group.origin))
                {
                    //随机取一个群成员作为新群主
                    Set<Map.Entry<String, GroupMemberBean>> set = userMap.entrySet();
                    // Ownership goes to the first non-owner key in the map's iteration order,
                    // which is arbitrary. If shiftDiscussGang rejects that member, the loop tries
                    // the next one. For example, with members {owner, a, b}, a rejected a means b
                    // is tried.
                    for (Map.Entry<String, GroupMemberBean> entry : set)
                    {
                        //从数据库中将原群主剔除出群，然后将随机选中的群成员转换为新群主
                        if (!entry.getKey().equals(group.origin))
                        {
                            // The data layer has to accept the new owner before the old owner is
                            // removed, so the group never has a removed owner and no replacement.
                            int ret = IMGEnv.getData().shiftDiscussGang(id, entry.getKey());
                            // owner is reassigned before the notifications are sent, so their
                            // msg.owner field already names the new owner.
                            if (0 == ret)
                            {   
                                //将群主更新为新群主
                                owner = entry.getKey();
                                
                                //从群中将退群群员删除
                                if(IMGEnv.getData().removeUserFromIMGroup(id, group.origin))
                                {                                    
                                    //通知群信息变更
                                    sendNotifyGroup(group.origin, (byte) 3, group.origin);
                                    
                                    //通知群成员变化
                                    sendNotifyGroup(group.origin, (byte) 1);
                                    
                                    // Both notifications go out before this remove, so the leaving
                                    // owner receives them too. A null return means the account had
                                    // not been a key in memory, which the ack reports as 3.
                                    GroupMemberBean bean = userMap.remove(group.origin);
                                    ack.result = 0;
                                    if(null == bean)
                                    {
                                        ack.result = 3;
                                    }
                                }
                                // Stops after the first successful ownership shift, even when
                                // removing the old owner failed. In that case owner has changed
                                // but the ack still reports 1.
                                break;
                            }
                        }
                    }
                }
                else
                {
                    //从数据库中删除该群
                    int ret = IMGEnv.getData().delGang(id);                    
                    // This branch is reached when the owner is the only key in userMap. The group
                    // row is deleted and nobody else needs to inherit ownership.
                    if(0 == ret)
                    {                        
                        ack.result = 0;
                        
                        //通知群解散
                        sendNotifyGroup("", (byte) 2);
                        // The dissolve notice is sent first, while userMap still holds the
                        // members. Next, ManageGroup flag 5 is broadcast to the IM servers.
                        // Finally close() empties the map and the group is dropped from
                        // groupManager.groupMap, after which this object receives no further
                        // routing.
                        sendManageGroupToAllIMServer(id, (byte) 5);
                        close();
                        groupManager.groupMap.remove(id);
                    }
                }
            }
            else
            {
                //从群中将退群群员删除
                if(IMGEnv.getData().removeUserFromIMGroup(id, group.origin))
                {
                    // The membership notice is sent before the member is removed from userMap, so
                    // the leaving member is also told.
                    sendNotifyGroup(group.origin, (byte) 1);
                    
                    GroupMemberBean bean = userMap.remove(group.origin);
                    ack.result = 0;
                    if(null == bean)
                    {
                        ack.result = 3;
                    }
                }
            }
        }
        else if(1 == group.flag && group.origin.equals(owner))
        {
            //群主批量剔除群成员
            String[] leaveArray = group.members.split(";");
            // split(";") drops trailing empty strings, so "a;b;" yields [a, b]. The owner's own
            // account is skipped, so the owner cannot remove themselves this way.
            for (int i = 0; i < leaveArray.length; i++)
            {
                if (!owner.equals(leaveArray[i]))
                {
                    // A member is removed from memory only when the data-layer removal succeeds.
                    // The ack is 0 even if some or all of the removals failed.
                    if(IMGEnv.getData().removeUserFromIMGroup(id, leaveArray[i]))
                    {
                        //通知群成员变化
                        sendNotifyGroup(leaveArray[i], (byte) 1);
                        userMap.remove(leaveArray[i]);  
                    }
                }
            }
            ack.result = 0;
        }
        
        //更新激活时间
        if(!isActive) 
        {
            // updateActiveTime sets isActive to true, so this update happens at most once for each
            // group lifetime in memory.
            if(0 == ack.result)
            {
                updateActiveTime();
            }
        }
    
        //退群应答
        groupManager.relayGroupMsg(ack, ack.target);
    }
    
    /**
     * Lets any existing member add accounts directly, with no owner approval. join.target holds
     * the ';'-separated accounts to add. ack.origin collects the accounts that failed, and
     * ack.result keeps the code of the last failure.
     */
    private void handleDiscussJoinGroup(JoinGroup join)
    {
        if(IMGEnv.isDebugEnabled())
        {
            IMGEnv.log(10000, "" + join);
        }
        
        String [] joinArray = join.target.split(";");
        
        JoinGroupAck ack = new JoinGroupAck();
        ack.sno = join.sno;
        // Starts empty so that failed accounts can be appended. For example, with targets "a;b;c",
        // where b returns 2002 and c another error, the result is origin "b;c;" and result 34.
        ack.origin = "";
        ack.target = join.origin;
        ack.groupID = id;
        ack.name = name;
        ack.desc = desc;
        ack.flag = join.flag;
        ack.originName = join.originName;
        ack.groupType = groupType;
        ack.result = 0;
        
        //非群成员不可以拉人进群
        if((null == join.origin) || !userMap.containsKey(join.origin))
        {
            // A sender who is not a member gets result 1 and no account is added.
            ack.result = 1;
            groupManager.relayGroupMsg(ack, ack.target);
            return;
        }
        
        //加群
        if(joinArray.length > 0)
        {
            //将群员添加到DB中
            for(int i = 0 ; i < joinArray.length; i++)
            {
                // Each account is written to the data layer separately, so an earlier success
                // stays in place even when a later account fails.
                int ret = IMGEnv.getData().addUserToIMGroup(id, joinArray[i]);
                if(0 == ret)
                {
                    // putIfAbsent keeps an existing entry and its notice flag. New members added
                    // this way get notice flag "1".
                    userMap.putIfAbsent(joinArray[i], new GroupMemberBean(joinArray[i], String.valueOf("1")));
                    //通知群成员变化
                    sendNotifyGroup(joinArray[i], (byte) 0);
                }
                else if(2002 == ret)
                {
                    // Return code 2002 maps to ack result 33, and the account is listed in
                    // ack.origin.
                    ack.result = 33;
                    ack.origin += joinArray[i] + ";";  
                }
                //群成员已经存在，也算加群成功
                else if(1006 == ret)
                {
                    
                }
                else
                {
                    // Any other nonzero code maps to 34. Because each failure overwrites result,
                    // the last one in list order decides the reported code.
                    ack.result = 34;
                    ack.origin += joinArray[i] + ";";
                }
            }
            
            //更新激活时间
            if(!isActive) 
            {
                if(0 == ack.result)
                {
                    // Runs only when every account either succeeded or was already a member
                    // (1006), because any failure leaves result nonzero.
                    updateActiveTime();
                }
            }
        }
        //加群应答
        groupManager.relayGroupMsg(ack, ack.target);
    }
    
	/**
	 * Main dispatcher for codes 5, 7, 25, 26, 27, 46 and 90. Handlers run in the caller's thread.
	 * The map is a ConcurrentHashMap, but owner and the other fields are plain, so concurrent
	 * calls on one group can interleave.
	 */
	public void onMsg(BaseMessage msg)
	{ 
		switch(msg.code){
        case 5:
        {
            if(msg instanceof Chat){
            	handleChat((Chat)msg);
            }
             
            break;
        }
		case 7:
        {
        	if(msg instanceof UserState){
            handleUserState((UserState)msg);
        	}
             
            break;
        }
		case 25:
		{
		    if(msg instanceof JoinGroup){
		    	handleJoinGroup((JoinGroup)msg);
		    }
		    break;
		}
		case 26:
		{
		    if(msg instanceof JoinGroupAck){
		    	handleJoinGroupAck((JoinGroupAck)msg);
		    }
		    break;
		}
		case 27:
		{
		    if(msg instanceof LeaveGroup){
		    	handleLeaveGroup((LeaveGroup)msg);
		    }
		    break;
		}
	    case 46:
        {
            if(msg instanceof Group){
            	handleGroup((Group)msg);
            }
            break;
        }
	    case 90:
        {
            if(msg instanceof DiscussOperation){
                handleDiscussOperation((DiscussOperation)msg);
            }
            break;
        }
	    default:
	    {
	    	IMGEnv.log(30000, "UserGroup::onMsg wrong message = " + msg.toString());
	    	break;
	    }
		}
		// Logs every message at level 10000 after dispatch, whatever the debug setting, so an
		// unknown code is logged twice.
		IMGEnv.log(10000, "UserGroup::onMsg() " + msg.toString());
	}  
	
	/**
	 * Unlike handleDiscussGroup, opTypes 2 and 3 go to the owner-only modifyGroup and shiftGroup.
	 */
	private void handleGroup(Group msg)
    {
        switch (msg.opType)
        {   
            //删除群
            case 1:
                deleteGroup(msg);
                break;
                
            //变更群信息
            case 2:
                modifyGroup(msg);
                break;
    
            //转让群
            case 3:
                shiftGroup(msg);
                break;
            //变更群类型
            case 4:
            	modifyGroupType(msg);
            default:
                break;
        }
    }
    
    /**
     * Any member may edit here. The Gang sent to modifyGang carries only the fields being changed,
     * and memory is updated from the same fields only after the update returns 0.
     */
    private void modifyDiscussGroup(Group msg)
    {
        //构造群应答
        GroupAck ack = new GroupAck();
        ack.sno = msg.sno;
        ack.groupID = msg.groupID;
        ack.target = msg.origin;
        ack.opType = msg.opType;
        
        //非群成员不可以修改群
        if(!userMap.containsKey(msg.origin))
        {
            ack.result = 1;
            groupManager.relayGroupMsg(ack, msg.origin);
            return;
        }
        
        Gang gang = new Gang();
        gang.id = msg.groupID;
        
        //当群名为空时，表示不修改群名
        if(!StringTool.isEmpty(msg.name))
        {
            // An empty name means the name is left unchanged, while for manifesto, desc and
            // capacity only null means unchanged, so an empty manifesto clears it.
            gang.name = msg.name;
        }
        
        //当群公告为null时，表示不修改群公告
        if(null != msg.manifesto)
        {
            gang.manifesto = msg.manifesto;
        }
        
        //当群简介为null时，表示不修改群简介
        if(null != msg.desc)
        {
            gang.desc = msg.desc;
        }
        
        //当容量为null时，表示不修改容量
        if(null != msg.capacity)
        {
            gang.capacity = msg.capacity;
        }
        
        // joinFlag is always copied, with no range check, unlike modifyGroup.
        gang.joinFlag = msg.joinFlag;
        // The current type is sent back unchanged, so this path cannot switch between types 0 and
        // 1.
        gang.groupType = groupType;
        
        boolean needUpdateLastActiveTime = false;
        //第一次未激活的时候修改群组  更新激活时间
        if(groupType == 1 && !isActive){
        	// Asks the data layer to stamp the active time only on the first edit of an inactive
        	// type-1 group.
        	needUpdateLastActiveTime = true;
        }
        
        //修改群信息
        int ret = IMGEnv.getData().modifyGang(gang, needUpdateLastActiveTime);
        if(0 == ret)
        {
        	// Any successful edit marks the group active, whatever its type.
        	isActive = true;
            ack.result = 0;
            
            //更新内存中的群信息
            if(!StringTool.isEmpty(msg.name))
            {
                name = msg.name;
            }
            
            if(null != msg.manifesto)
            {
                manifesto = msg.manifesto;
            }
            
            if(null != msg.desc)
            {
                desc = msg.desc;
            }
            
            if(null != msg.capacity)
            {
                capacity = msg.capacity;
            }
            
            joinFlag = msg.joinFlag;
            
            //通知群信息修改
            sendNotifyGroup("", (byte) 3, msg.origin);
        }
        else
        {
            // A nonzero code from modifyGang maps to ack result 1, and memory is left unchanged.
            ack.result = 1;
        }
        //群应答消息
        groupManager.relayGroupMsg(ack, msg.origin);
    }
    
    /**
     * Owner-only counterpart of modifyDiscussGroup, with the same partial-update rules for name,
     * manifesto, desc and capacity.
     */
    private void modifyGroup(Group msg)
    {
        //构造群应答
        GroupAck ack = new GroupAck();
        ack.sno = msg.sno;
        ack.groupID = msg.groupID;
        ack.target = msg.origin;
        ack.opType = msg.opType;
        
        //非群主不可以修改群
        if(!msg.origin.equals(owner))
        {
            ack.result = 1;
            groupManager.relayGroupMsg(ack, msg.origin);
            return;
        }
        
        Gang gang = new Gang();
        gang.id = msg.groupID;
        
        //当群名为空时，表示不修改群名
        if(!StringTool.isEmpty(msg.name))
        {
            gang.name = msg.name;
        }
        
        //当群公告为null时，表示不修改群公告
        if(null != msg.manifesto)
        {
            gang.manifesto = msg.manifesto;
        }
        
        //当群简介为null时，表示不修改群简介
        if(null != msg.desc)
        {
            gang.desc = msg.desc;
        }
        
        //当容量为null时，表示不修改容量
        if(null != msg.capacity)
        {
            //调整容量
        	gang.capacity = msg.capacity;
        }
        
        //加入群认证标志只接受0、1、2
        if( 0==msg.joinFlag
        		|| 1==msg.joinFlag
        		|| 2==msg.joinFlag
        		)
        {
            // Only 0, 1 or 2 are placed in the Gang for the data-layer update.
            gang.joinFlag = msg.joinFlag;
        }
        
        // The current type is resent so that this edit does not change the group type.
        gang.groupType = groupType;
        
        boolean needUpdateLastActiveTime = false;
        //第一次未激活的时候修改群组  更新激活时间
        if(groupType == 1 && !isActive){
        	needUpdateLastActiveTime = true;
        }
        
        //修改群信息
        int ret = IMGEnv.getData().modifyGang(gang, needUpdateLastActiveTime);
        if(0 == ret)
        {
        	// isActive becomes true whichever fields were changed.
        	isActive = true;
            ack.result = 0;
            
            //更新内存中的群信息
            if(!StringTool.isEmpty(msg.name))
            {
                name = msg.name;
            }
            
            if(null != msg.manifesto)
            {
                manifesto = msg.manifesto;
            }
            
            if(null != msg.desc)
            {
                desc = msg.desc;
            }
            
            if(null != msg.capacity)
            {
                capacity = msg.capacity;
            }
            
            joinFlag = msg.joinFlag;
            
            //通知群信息修改
            sendNotifyGroup("", (byte) 3, msg.origin);
        }
        else
        {
            ack.result = 1;
        }
        //群应答消息
        groupManager.relayGroupMsg(ack, msg.origin);
    }
    
    /**
     * Owner-only type switch. Before writing, it checks the owner's group quota for the target
     * type: type 0 is checked against IMGroupNumLimitInner (default 6) with result 32, and any
     * other type against DiscussGroupNumLimit (default 1000) with result 35.
     */
    private void modifyGroupType(Group msg)
    {
    	 //构造群应答
        GroupAck ack = new GroupAck();
        ack.sno = msg.sno;
        ack.groupID = msg.groupID;
        ack.target = msg.origin;
        ack.opType = msg.opType;
        // Starts at 0 so that the quota checks below can leave it unchanged to signal that the
        // switch may proceed.
        ack.result = 0;
        
        //非群主不可以修改
        if(!msg.origin.equals(owner))
        {
            ack.result = 1;
            groupManager.relayGroupMsg(ack, msg.origin);
            return;
        }
        
        Gang gang = new Gang();
        gang.id = msg.groupID;
        gang.groupType = msg.groupType;
        // Resends the current joinFlag so that changing the type does not change the join rule.
        gang.joinFlag = joinFlag;
        //判断群主拥有群的数量是否已达最大数量
        StaffEntity staff = EgroupCommonQuery.getStaffByAccount(owner);
        // If no staff record exists for the owner, the quota cannot be counted and the request
        // fails with result 1.
        if(null == staff){
        	ack.result = 1;
        }
        else{
        	if(0 == gang.groupType){
        		//检测群主拥有的普通群数量是否已达上限
            	int maxOwnImGroupNum = 6;//缺省设置为6
        		try
    			{
    				String tmpValue = CommonCache.getInstance().getConfigValue("IMGroupNumLimitInner");
    				// A missing or non-numeric config value makes parseInt throw
    				// NumberFormatException, which keeps the default. For example, "abc" leaves
    				// the limit at 6.
    				maxOwnImGroupNum = Integer.parseInt(tmpValue);
    			}
    			catch (NumberFormatException e)
    			{
    				
    			}
        		// The limit is inclusive: an owner who already has 6 groups at limit 6 is refused
        		// with 32.
        		if(EGroupdata.getInstance().getIMGCountByOwnerId(staff.getStaffid()) >= maxOwnImGroupNum){
        			ack.result = 32;
        		}
        	}
        	else{
        		int maxOwnDiscussGroupNum = 1000;//缺省设置为1000
        		try
    			{
    				String tmpValue = CommonCache.getInstance().getConfigValue("DiscussGroupNumLimit");
    				maxOwnDiscussGroupNum = Integer.parseInt(tmpValue);
    			}
    			catch (NumberFormatException e)
    			{
    				
    			}
        		// Same inclusive check against the discussion-group count. For example, 1000
        		// existing groups at the default limit gives 35.
        		if(EGroupdata.getInstance().getDiscussGCountByOwnerId(staff.getStaffid()) >= maxOwnDiscussGroupNum){
        			ack.result = 35;
        		}
        	}
        }
        
        if(ack.result == 0){
        	boolean needUpdateLastActiveTime = false;
            //第一次未激活的时候将永久群修改成临时群  更新激活时间
            if(groupType == 0 && !isActive){  
            	needUpdateLastActiveTime = true;
            }
            
            //修改群类型
            int ret = IMGEnv.getData().modifyGang(gang, needUpdateLastActiveTime);
            if(0 == ret)
            {
            	isActive = true;
                ack.result = 0;
                
                //更新内存中的群信息
                groupType = msg.groupType;
                
                if(groupType == 1){//从永久群转为临时群时，修正群成员数据
                    // A failure here is only logged, and the ack still reports 0.
                    if(0 != IMGEnv.getData().modifyIMGroupUserForFixDiscuss(msg.groupID))
                    {
                        IMGEnv.log(40000, "modifyIMGroupUserForFixDiscuss. error.");
                    }
                }
                //通知群信息修改
                sendNotifyGroup("", (byte) 3, msg.origin);
            }
            else
            {
                ack.result = 1;
            }
        }
        //群应答消息
        groupManager.relayGroupMsg(ack, msg.origin);
    }
    
    /**
     * Owner-only deletion. On success the ack goes out first, then the dissolve notice to all
     * current members, then ManageGroup flag 5 to all IM servers, and finally the group is cleared
     * and dropped from groupManager.groupMap.
     */
    private void deleteGroup(Group msg)
    {
        //构造群应答
        GroupAck ack = new GroupAck();
        ack.sno = msg.sno;
        ack.groupID = msg.groupID;
        ack.target = msg.origin;
        ack.opType = msg.opType;
        
        //非群主不可以删除群
        if(!msg.origin.equals(owner))
        {
            ack.result = 1;
            groupManager.relayGroupMsg(ack, msg.origin);
            return;
        }
        
        //删除群
        int ret = IMGEnv.getData().delGang(msg.groupID);
        if(0 == ret)
        {
            ack.result= 0;
            
            //发送群应答消息
            groupManager.relayGroupMsg(ack, msg.origin);
            
            sendNotifyGroup("", (byte) 2);
            sendManageGroupToAllIMServer(id, (byte) 5);
            close();
            groupManager.groupMap.remove(msg.groupID);
            
        }
        else
        {
            // A failed delete leaves both memory and the stored group untouched, and only the
            // requester hears about it.
            ack.result = 1;
            
            //发送群应答消息
            groupManager.relayGroupMsg(ack, msg.origin);
        }
    }
    
    /**
     * Moves ownership through shiftDiscussGang. The request fails with 1 when the sender is not
     * the owner or names themselves. It fails with 3 when the named new owner is not a key in
     * userMap.
     */
    private void shiftDiscussGroup(Group msg)
    {   
        //构造群应答
        GroupAck ack = new GroupAck();
        ack.sno = msg.sno;
        ack.groupID = msg.groupID;
        ack.target = msg.origin;
        ack.opType = msg.opType;
        
        //非群主不可以转让群
        if(!msg.origin.equals(owner) 
                || msg.origin.equals(msg.owner))
        {
            ack.result = 1;
            
            //构造群应答并发送
            groupManager.relayGroupMsg(ack, msg.origin);
            return;
        }
                
        // Membership is checked in memory before calling the data layer.
        if(!userMap.containsKey(msg.owner))
        {
            ack.result = 3;
            
            //构造群应答并发送
            groupManager.relayGroupMsg(ack, msg.origin);
            return;
        }
        
        //将群主转换为群成员，新群主为群成员
        int ret = IMGEnv.getData().shiftDiscussGang(msg.groupID, msg.owner);
        if(0 == ret)
        {
            ack.result = 0;
            
            //更新群主
            owner = msg.owner;
            
            //通知群信息变更
            sendNotifyGroup(msg.origin, (byte) 3, msg.origin);
        }
        else if(2001 == ret)
        {
            // Return code 2001 maps to ack result 32, and every other nonzero code maps to 1.
            ack.result = 32;
        }
        else
        {
            ack.result = 1;
        }
        
        //构造群应答并发送
        groupManager.relayGroupMsg(ack, msg.origin);
    }
    
    /**
     * Same checks and result mapping as shiftDiscussGroup, but the data-layer call is shiftGang.
     */
    private void shiftGroup(Group msg)
    {   
        //构造群应答
        GroupAck ack = new GroupAck();
        ack.sno = msg.sno;
        ack.groupID = msg.groupID;
        ack.target = msg.origin;
        ack.opType = msg.opType;
        
        //非群主不可以转让群
        if(!msg.origin.equals(owner) 
                || msg.origin.equals(msg.owner))
        {
            ack.result = 1;
            
            //构造群应答并发送
            groupManager.relayGroupMsg(ack, msg.origin);
            return;
        }
                
        if(!userMap.containsKey(msg.owner))
        {
            ack.result = 3;
            
            //构造群应答并发送
            groupManager.relayGroupMsg(ack, msg.origin);
            return;
        }
        
        //将群主转换为群成员，新群主为群成员
        int ret = IMGEnv.getData().shiftGang(msg.groupID, msg.owner);
        if(0 == ret)
        {
            ack.result = 0;
            
            //更新群主
            owner = msg.owner;
            
            //通知群信息变更
            sendNotifyGroup(msg.origin, (byte) 3, msg.origin);
        }
        else if(2001 == ret)
        {
            ack.result = 32;
        }
        else
        {
            ack.result = 1;
        }
        
        //构造群应答并发送
        groupManager.relayGroupMsg(ack, msg.origin);
    }
    
    /**
     * 
     * 
     * Description: 通知所有群成员群变化
     * @param flag
     */
    protected void sendNotifyGroup(String member, byte flag, boolean isBmu, String modifyUser)
    {
        //向该群中所有用户发送群通知消息
        Enumeration<String> it = userMap.keys();
        // Builds a new NotifyGroup for each current key, because target differs for each
        // recipient. The owner, name and type are read at send time, so they reflect any change
        // made just before the call. Iterating ConcurrentHashMap keys does not throw if members
        // change meanwhile.
        while(it.hasMoreElements())
        {
            String user = it.nextElement();
            
            //向群中每个用户都发送群通知消息
            {
                //构造群通知消息
                NotifyGroup msg = new NotifyGroup();
                msg.groupID = id;
                msg.flag = flag;
                msg.member = member;
                msg.owner = owner;
                // origin is set to the affected member rather than to the requester, and the
                // requester travels in modifyUser.
                msg.origin = member;
                msg.target = user;
                msg.groupName = name;
                msg.groupType = groupType;
                msg.isBmu = isBmu;
                msg.modifyUser = modifyUser;
                
                //发送群通知消息
                groupManager.relayGroupMsg(msg, msg.target);
            }
        }
    }
    
    
    /**
     * 
     * Description: 通知单人群变化
     * @param member
     * @param flag
     */
    protected void sendNotifyGroupToSinglePerson(String member, byte flag)
    {
    	//构造群通知消息
        NotifyGroup msg = new NotifyGroup();
        // Sends one notification to the member alone; isBmu and modifyUser are left at their
        // defaults.
        msg.groupID = id;
        msg.flag = flag;
        msg.member = member;
        msg.owner = owner;
        msg.origin = member;
        msg.target = member;
        msg.groupName = name;
        msg.groupType = groupType;
        
        //发送群通知消息
        groupManager.relayGroupMsg(msg, msg.target);
    }
    
    /**
     * 
     * 
     * Description: 通知所有群成员群变化
     * @param flag
     */
    protected void sendNotifyGroup(String member, byte flag, boolean isBmu)
    {
        // Passes null for modifyUser.
        sendNotifyGroup(member, flag, isBmu, null);
    }
    
    /**
     * 
     * 
     * Description: 通知所有群成员群变化
     * @param flag
     */
    protected void sendNotifyGroup(String member, byte flag)
    {
        // Used for membership changes and dissolution, with isBmu false and no modifyUser.
        sendNotifyGroup(member, flag, false, null);
    }
    
    protected void sendNotifyGroup(String member, byte flag, String modifyUser)
    {
        // Used for info changes, carrying the editor's account as modifyUser.
        sendNotifyGroup(member, flag, false, modifyUser);
    }
    
    protected void sendManageGroupToAllIMServer(String groupId, byte flag){
    	// Tells the IM servers about a group-level change. The delete paths call it with flag 5,
    	// and origin identifies this server's group from IMGEnv.getServerGroup().
    	ManageGroup manageGroup = new ManageGroup();
    	manageGroup.groupID = groupId;
    	manageGroup.origin = IMGEnv.getServerGroup();
    	manageGroup.flag = flag;
    	groupManager.relayGroupMsgToAllIMServer(manageGroup, groupId);
    }
    
    /**
     * Mirrors handleDiscussLeaveGroup, except that the ack does not carry groupType, nothing is
     * logged on entry, and a successful leave does not update the active time.
     */
    private void handleLeaveGroup(LeaveGroup group)
    {
        //构造退群应答
        LeaveGroupAck ack = new LeaveGroupAck();
        ack.sno = group.sno;
        ack.target = group.origin;
        ack.groupID = group.groupID;
        // Stays 1 unless a success branch runs, which includes a flag-1 request from a non-owner.
        ack.result = 1;
        ack.flag = group.flag;
        
        //退出群聊
        if(0 == group.flag)
        {
            //群主退群
            if(group.origin.equals(owner))
            {
                //群中不止群主一人时
                if((1 != userMap.size())
                        || !userMap.containsKey(group.origin))
                {
                    //随机取一个群成员作为新群主
                    Set<Map.Entry<String, GroupMemberBean>> set = userMap.entrySet();
                    // Ownership goes to the first non-owner key in iteration order that
                    // shiftDiscussGang accepts; a rejected candidate means the next one is tried.
                    for (Map.Entry<String, GroupMemberBean> entry : set)
                    {
                        //从数据库中将原群主剔除出群，然后将随机选中的群成员转换为新群主
                        if (!entry.getKey().equals(group.origin))
                        {
                            int ret = IMGEnv.getData().shiftDiscussGang(id, entry.getKey());
                            if (0 == ret)
                            {   
                                //将群主更新为新群主
                                owner = entry.getKey();
                                
                                //从群中将退群群员删除
                                if(IMGEnv.getData().removeUserFromIMGroup(id, group.origin))
                                {                                    
                                    //通知群信息变更
                                    sendNotifyGroup(group.origin, (byte) 3, group.origin);
                                    
                                    //通知群成员变化
                                    sendNotifyGroup(group.origin, (byte) 1);
                                    
                                    // Removed after the notifications, so the departing owner also
                                    // receives both.
                                    GroupMemberBean bean = userMap.remove(group.origin);
                                    ack.result = 0;
                                    if(null == bean)
                                    {
                                        ack.result = 3;
                                    }
                                }
                                // The loop ends after the first accepted ownership shift, even if
                                // the old owner's removal then failed.
                                break;
                            }
                        }
                    }
                }
                else
                {
                    //从数据库中删除该群
                    int ret = IMGEnv.getData().delGang(id);                    
                    if(0 == ret)
                    {                        
                        ack.result = 0;
                        
                        //通知群解散
                        sendNotifyGroup("", (byte) 2);
                        sendManageGroupToAllIMServer(id, (byte) 5);
                        // The dissolve notice and the ManageGroup broadcast must come before
                        // close(), because close empties the member list those notices depend on.
                        close();
                        groupManager.groupMap.remove(id);
                    }
                }
            }
            else
            {
                //从群中将退群群员删除
                if(IMGEnv.getData().removeUserFromIMGroup(id, group.origin))
                {
                    sendNotifyGroup(group.origin, (byte) 1);
                    
                    // Result 3 means the data layer removed the member but the account was not in
                    // memory.
                    GroupMemberBean bean = userMap.remove(group.origin);
                    ack.result = 0;
                    if(null == bean)
                    {
                        ack.result = 3;
                    }
                }
            }
        }
        else if(1 == group.flag && group.origin.equals(owner))
        {
            //群主批量剔除群成员
            String[] leaveArray = group.members.split(";");
            // The owner's own account is skipped, and each listed account is removed from memory
            // only after the data-layer removal succeeds.
            for (int i = 0; i < leaveArray.length; i++)
            {
                if (!owner.equals(leaveArray[i]))
                {
                    if(IMGEnv.getData().removeUserFromIMGroup(id, leaveArray[i]))
                    {
                        //通知群成员变化
                        sendNotifyGroup(leaveArray[i], (byte) 1);
                        userMap.remove(leaveArray[i]);  
                    }
                }
            }
            // Reported as success whatever the individual removals returned.
            ack.result = 0;
        }

        //退群应答
        groupManager.relayGroupMsg(ack, ack.target);
    }
    
    private void handleJoinGroupAck(JoinGroupAck ack)
	{
		// Built as (groupID, ack.target, ack.origin), the reverse of the (groupID, join.origin,
		// join.target) order used when the pending request was saved in handleJoinGroup. An ack
		// whose endpoints swap those of its request therefore matches the saved entry.
		JoinGroupMessageEntity entity = new JoinGroupMessageEntity(ack.groupID,ack.target,ack.origin);
		boolean joinGroupMessageExsit = groupManager.delJoinGroupMessage(entity);
		// If no pending entry was deleted, another IM server already handled this answer, so
		// acting again would add the member or send the reply twice.
		if(false == joinGroupMessageExsit)
		{
			//在原JoinGroup中已无此条信息，说明这条信息已经由其他IMServer处理过，并已发送JoinGroup给当前IMSever
			IMGEnv.sysLog(40000, "UserGroup::handleJoinGroupAck JoinGroupMessage in not exist! msg is: " + entity);
			return;
		}

		if(1==ack.flag)
		{
		    // For flag 1, ack.target is the account being added. On success it is put with notice
		    // flag "0", replacing any existing entry, and is then sent the ack and announced to
		    // all members.
		    if(ack.result==0) {
                int ret = IMGEnv.getData().addUserToIMGroup(id, ack.target);
                if(0 == ret) {
                    userMap.put(ack.target, new GroupMemberBean(ack.target, "0"));
                    groupManager.relayGroupMsg(ack, ack.target);
                    sendNotifyGroup(ack.target, (byte) 0);
                }
                else if(2002 == ret) {
                    ack.result = 33;
                    groupManager.relayGroupMsg(ack, ack.target);
                }
               else if(1006 == ret) {
                    //已经在群中，不再应答
                }
                else {
                    ack.result = 34;
                    groupManager.relayGroupMsg(ack, ack.target);
                }
		    }
		    else {
	            // A refusal is forwarded only when the account is not already a member, so someone
	            // who joined another way gets no late rejection.
	            if(!userMap.containsKey(ack.target)){
			            groupManager.relayGroupMsg(ack, ack.target);
	            }
	            // else, nothing to do,  already in group.
		    }
		}
		else if(0==ack.flag)
		{
            // For flag 0, the account being added is ack.origin. A success is reported to the
            // current owner, while a failure with 33 or 34 is sent back to ack.origin.
            if(ack.result==0) {
                int ret = IMGEnv.getData().addUserToIMGroup(id, ack.origin);
                if(0 == ret) {
                    // putIfAbsent keeps any existing entry, unlike the put used for flag 1.
                    userMap.putIfAbsent(ack.origin, new GroupMemberBean(ack.origin, String.valueOf("0")));
                    ack.target = owner;
                    groupManager.relayGroupMsg(ack, ack.target);
                    sendNotifyGroup(ack.origin, (byte) 0);
                }
               else if(2002 == ret)
               {
                   ack.result = 33;
                   ack.target = ack.origin;
                   groupManager.relayGroupMsg(ack, ack.origin);
               }
                else if(1006 == ret) {
                    //已经在群中，不再应答
                }
                else {
                    ack.result = 34;
                    ack.target = ack.origin;
                    groupManager.relayGroupMsg(ack, ack.origin);
                }
            }
            else {   
                 // A refusal goes to ack.target only while ack.origin is not a member.
                 if(!userMap.containsKey(ack.origin)){
                    groupManager.relayGroupMsg(ack, ack.target);
                 }
                 // nothing, already in group.
            }
		}
		else
		{
		    // Any other flag value is answered with 1 and changes nothing.
		    ack.result = 1;
		    groupManager.relayGroupMsg(ack, ack.target);
		}
	}
    
    /**
     * flag 1 means a user asks to join. joinFlag 0 adds them at once and acks; joinFlag 1 forwards
     * the request to the owner and saves a pending entry without an ack. Any other joinFlag, such
     * as 2, sends nothing. flag 0 means the owner invites the listed accounts.
     */
    private void handleJoinGroup(JoinGroup join)
    {
        //用户自己加入群（即用户申请群）
    	if(1 == join.flag)
    	{
    		boolean isNeedAck = false;
    		byte result = 0;
    		// An empty or missing applicant is only logged, and no ack can be sent because there
    		// is nobody to address.
    		if((null == join.origin) || ("".equals(join.origin)))
    		{
    			IMGEnv.log(40000, "UserGroup::handleJoinGroup join.origin is null or empty!");
    			return;
    		}
    		//检查用户是否在群里
    		GroupMemberBean user = userMap.get(join.origin);
	        if(null == user)
	        {
	            switch(joinFlag)
	            {
	                //无需认证时，群员直接加群成功
	                case 0:
	                {
	                    //将群员添加到DB中
	                    int ret = IMGEnv.getData().addUserToIMGroup(id, join.origin);
	                    if(0 == ret)
	                    {
	                        // Only data-layer code 0 adds the member in memory. 2002 gives 33, and
	                        // any other nonzero code gives 34.
	                        userMap.putIfAbsent(join.origin, new GroupMemberBean(join.origin, "0"));
	                    }
	                    else if(2002 == ret)
	                    {
	                        result = 33;
	                    }
	                    else
	                    {
	                        result = 34;
	                    }
	                    
	                    isNeedAck = true;
	                    
	                    break;
	                }
	                    
	                //需认证时，转发给群主处理，此时不发JoinGroupAck
	                case 1:
	                {
	                    //转发给群主处理
	                    join.target = owner;
	                    // The request is retargeted to the owner, who answers with a JoinGroupAck
	                    // that handleJoinGroupAck matches against the entry saved on the next
	                    // line.
	                    groupManager.relayGroupMsg(join, join.target);
	                    groupManager.saveJoinGroupMessage(new JoinGroupMessageEntity(join.groupID,join.origin,join.target));
	                    break;
	                }
	                default:
	                {
	                    break;
	                }
	            }
	        }
	        else
	        {
	            //已经存在该群成员则返回加群失败
	            isNeedAck = true;
	            // An applicant who is already a key in userMap gets result 4 without any
	            // data-layer call.
	            result = 4;
	        }
	        
            if(isNeedAck)
            {	            
                //构造加群应答                
                JoinGroupAck ack = new JoinGroupAck();
                ack.origin = join.origin;
                ack.target = join.origin;
                ack.groupID = join.groupID;
                // The ack echoes the name from the request, not this group's own name field.
                ack.name = join.name;
                ack.result = result;
                ack.flag = join.flag;
                
                groupManager.relayGroupMsg(ack, ack.target);
                
                // Members hear about the join only when result is 0, which happens only in the
                // joinFlag 0 path.
                if(0 == result)
                {
                    //通知群成员变化
                    sendNotifyGroup(join.origin, (byte) 0);
                }
            }
    	}
    	else if(0 == join.flag)
    	{
	    	//群主拉人进群（即邀请用户进群）
			//判断执行邀请的是否是群主
			if(null != join.origin && owner.equals(join.origin))
			{
				// The invite list is split on ';', and each account gets its own JoinGroup.
				String [] joinArray = join.target.split(";");
				if(joinArray.length > 0)
				{
					// Looks this group up again through groupManager.groupMap by the request's id
					// and compares names. A request whose name differs from the stored one is
					// logged and dropped without any reply.
					UserGroup group = groupManager.groupMap.get(join.groupID);
					//判断group.name是否与join.name一致
					if(!(group.name.equals(join.name)))
					{
						IMGEnv.log(40000, 
								"UserGroup::handleJoinGroup" + 
								" group.name is not equal join.name!" +
								" group.name =  "+group.name+" , " +
								"join.name = " + join.name +" " +  join.toString());
						return;
					}
					//逐个向被邀请的用户转发JoinGroup
					JoinGroup tmpMsg = null;
                    for (int i = 0; i < joinArray.length; i++)
                    {
                    	tmpMsg = new JoinGroup();
                    	tmpMsg.sno = join.sno;
                    	//切记：origin是调用了该方法的用户；
                    	tmpMsg.origin = join.origin;
                    	tmpMsg.target = joinArray[i];
                    	tmpMsg.groupID = join.groupID;
                    	tmpMsg.name = join.name;
                    	tmpMsg.flag = join.flag;
                    	tmpMsg.desc = join.desc;
                    	tmpMsg.originName = join.originName;
                    	// Each invitee gets a separate JoinGroup that keeps the owner as origin.
                    	// The saved pending entry (groupID, owner, invitee) is what the invitee's
                    	// JoinGroupAck later has to match.
                    	groupManager.relayGroupMsg(tmpMsg, tmpMsg.target);
                    	groupManager.saveJoinGroupMessage(new JoinGroupMessageEntity(join.groupID,join.origin,tmpMsg.target));
                    }	
				}
			}
			else
			{
				IMGEnv.log(30000, 
						"UserGroup::handleJoinGroup owner is not equal joingroup.origin! " +
						"owner =  "+owner+ " " +
						join.toString());
			}
    	}
    	else
    	{
    		// Flags other than 0 and 1 are only logged.
    		IMGEnv.log(30000, "UserGroup::handleJoinGroup unknown group msg = " + join.toString());
    	}
    }
    
    private void handleUserState(UserState state)
    {
        //收到用户状态不影响本组的激活时间
        
        //向该群中所有用户发送用户状态消息
        Enumeration<String> it = userMap.keys();
        // Sends a copy to every member except the one whose state changed. The sender does not
        // have to be a member.
        while(it.hasMoreElements())
        {
            String user = it.nextElement();
            if((user != null) 
                    && (!user.equals(state.origin)))
            {
                //向群中每个用户都发送用户状态消息
                {
                    // Each recipient gets a separate message, because target differs while the
                    // state fields are copied unchanged.
                    UserState tmpUserState = new UserState();
                    tmpUserState.origin = state.origin;
                    tmpUserState.target = user;
                    tmpUserState.oldState = state.oldState;
                    tmpUserState.newState = state.newState;
                    tmpUserState.clientType = state.clientType;
                    tmpUserState.clientDesc = state.clientDesc;
                    tmpUserState.oldStateDesc = state.oldStateDesc;
                    tmpUserState.newStateDesc = state.newStateDesc;
                    
                    groupManager.relayGroupMsg(tmpUserState, user);
                }
            }
        }
    }
    
    /**
     * Only empties userMap. Removing the group from groupManager.groupMap is left to the callers,
     * as the delete paths show.
     */
    public void close()
    {        
        //将所有用户从该组中剔除
        clear();
    }
    
    private void handleDiscussOperation(DiscussOperation msg)
    {
        // Sends a copy of the operation to every member except the sender, without checking that
        // the sender belongs to the group.
        List<String> userlist = getMemberListOf(msg.origin);
        for(String targer: userlist)
        {
            // A fresh copy is made for each recipient, so setting target does not change the
            // message already passed to relayGroupMsg.
            DiscussOperation newMsg = new DiscussOperation(msg);
            newMsg.target = targer;
            groupManager.relayGroupMsg(newMsg, newMsg.target);
        }
    }
    
    private void handleChat(Chat chat)
    {
    	//发送者既不在群中，也不在免认证账号中时丢弃消息
    	if(!userMap.containsKey(chat.origin) && !CommonCache.getInstance().containsInNoThirdAuthAccountMap(chat.origin)){    		
    		IMGEnv.log(30000, "UserGroup::handleChat user["+chat.origin+"] is not in group["+id+"],drop chat msg:"+chat);
    		return;  
    	}
    	// Only type-1 groups mark activity on chat; type 0 groups are left unchanged here.
    	if(!isActive && groupType == 1){  //如果这个群未激活，而且是临时群，则修改激活时间
    		updateActiveTime();
    	}
    	GroupChat groupchat = new GroupChat();
    	chat.groupName = name;
    	//永久群传flag为2
    	if(groupType == 0){
    		// Every type other than 0 gets flag 6. The group name is written into the original
    		// Chat object, which GroupChat then carries.
    		chat.flag = 2;
    	}
    	else{
    		chat.flag = 6;//临时群传flag为6
    	}

    	// Unlike the per-member fan-out elsewhere, the chat is sent once to all IM servers.
    	// userlist maps each recipient except the sender to its notice flag, for example
    	// {owner:"0", b:"1"} when a sends in group {owner, a, b}.
    	groupchat.userlist=getMemberMapOf(chat.origin);
    	groupchat.chat = chat;
    	IMGEnv.trackChatFlow(groupchat, true);
		groupManager.relayGroupMsgToAllIMServer(groupchat, chat.groupID);
    }
    
    public Set<String> getUserSet(){
    	// Returns the map's live key-set view, so later joins and leaves show through it, and
    	// removing from it removes members.
    	Set<String> list = userMap.keySet();
    	return list;
    }
    
    public List<String> getMemberList(){
		List<String> memberList = new ArrayList<String>();
		// toArray takes a snapshot, so the returned list does not change when members join or
		// leave later.
		Object[] members = ((AbstractMap<String, GroupMemberBean>)userMap).keySet().toArray();
        for (Object obj : members){
        	if(null != obj){
        		memberList.add((String)obj);
            }
        }
        return memberList;
	}
    
    public List<String> getMemberListOf(String user){
    	List<String> memberList = new ArrayList<String>();
    	Object[] members = ((AbstractMap<String, GroupMemberBean>)userMap).keySet().toArray();
        for (Object obj : members){
        	// Leaves out the given account. A null user leaves nobody out.
        	if(null != obj && !obj.equals(user)){
        		memberList.add((String)obj);
            }
        }
        return memberList;
    }
    
    public Map<String,String> getMemberMapOf(String user){
    	Map<String,String> memberList = new HashMap<String, String>();
    	Collection<GroupMemberBean> members = userMap.values();
    	Iterator<GroupMemberBean> it = members.iterator();
    	while(it.hasNext()){
    		GroupMemberBean bean = it.next();
    		// Builds a new map from account to notice flag ("0" or "1" as set in this class),
    		// excluding the given account.
    		if(null != bean.getStaffaccount() && !bean.getStaffaccount().equals(user)){
    			memberList.put(bean.getStaffaccount(), bean.isNeedNotice);
    		}
    	}
    	return memberList;
    }
    
    public void updateActiveTime(){//更新激活时间
    	// id must parse as a long, otherwise NumberFormatException is thrown before isActive is
    	// set.
    	int ret = EGroupdata.getInstance().modifyIMGroupActiveTime(Long.parseLong(id));
    	// A 1001 return is only logged, and the group is still marked active below.
    	if(ret == 1001){
    		IMGEnv.log(40000, "update activeTime error. groupId = "+id);
    	}
    	// Set after the write attempt, so later calls from the leave, join and chat handlers skip
    	// the data layer.
    	isActive = true;
    }
    
    public void clear()
    {
        //清除用户
        userMap.clear();
    }

	public void setOwner(String owner) {
		// Changes the owner in memory only, without writing to the data layer or notifying
		// members.
		this.owner = owner;
	}

	public String getOwner() {
		return owner;
	}

	public boolean isActive() {
		return isActive;
	}

	public void setActive(boolean isActive) {
		// Changes the flag in memory only. Setting it to false makes the next qualifying join,
		// leave or chat write the active time again.
		this.isActive = isActive;
	}

	public void setLastactivetime(String lastactivetime) {
		this.lastactivetime = lastactivetime;
	}

	public String getLastactivetime() {
		return lastactivetime;
	}

	public byte getGroupType() {
		return groupType;
	}

	public void setGroupType(byte groupType) {
		// Memory only. This changes which flag handleChat puts on outgoing chats and what type
		// notifications report.
		this.groupType = groupType;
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

	public long getUsedspace() {
		return usedspace;
	}

	public void setUsedspace(long usedspace) {
		this.usedspace = usedspace;
	}

	@Override
    public String toString()
    {
    	// Lists the group fields, then each member account, one per line, separated by
    	// Env.lineSeparator.
    	StringBuilder dispStr = new StringBuilder();
    	dispStr.append("UserGroup : ").append(Env.lineSeparator);
    	dispStr.append("UserGroup : name = ").append(name).append(Env.lineSeparator);
    	dispStr.append("UserGroup : id = ").append(id).append(Env.lineSeparator);
    	dispStr.append("UserGroup : owner = ").append(owner).append(Env.lineSeparator);
    	dispStr.append("UserGroup : capacity = ").append(capacity).append(Env.lineSeparator);
    	dispStr.append("UserGroup : desc = ").append(desc).append(Env.lineSeparator);
    	dispStr.append("UserGroup : manifesto = ").append(manifesto).append(Env.lineSeparator);
    	
        Enumeration<String> it = userMap.keys();
        while(it.hasMoreElements())
        {
            String user = it.nextElement();
            if(user != null)
            {
            	dispStr.append(user).append(Env.lineSeparator);
            }
        }
        
        return dispStr.toString();
    }
    
	/**
	 * One member entry, keyed in userMap by staffaccount. isNeedNotice holds the string "0" or "1"
	 * that getMemberMapOf passes on to GroupChat.userlist.
	 */
	static class GroupMemberBean{
		private String staffaccount;
		private String isNeedNotice;
		public GroupMemberBean(String staffaccount, String isNeedNotice) {
			super();
			this.staffaccount = staffaccount;
			this.isNeedNotice = isNeedNotice;
		}
		public String getIsNeedNotice() {
			return isNeedNotice;
		}
		public void setIsNeedNotice(String isNeedNotice) {
			this.isNeedNotice = isNeedNotice;
		}
		public String getStaffaccount() {
			return staffaccount;
		}
		public void setStaffaccount(String staffaccount) {
			this.staffaccount = staffaccount;
		}
		@Override
		public String toString() {
			return "GroupMemberBean [staffaccount=" + staffaccount
					+ ", isNeedNotice=" + isNeedNotice + "]";
		}
		
		
	}
    
}
