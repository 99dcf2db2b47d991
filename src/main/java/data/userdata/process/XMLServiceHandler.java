/*
 * Static request handlers that turn client request messages into acknowledgement messages for the
 * IM server. Each handler reads fields off the request and calls the staff, group, corporate, team
 * or service backends (through EGroup, EgroupCommonQuery, ServiceCommonQuery and IMEnv.getData())
 * or the in-memory caches. It then maps the returned entities to client types through DataConvert.
 * Most handlers set resultCode to 1001 first and overwrite it with 0 only once the backend call
 * and conversion succeed, so an early return reports 1001 or a more specific code. Backend
 * IfResult value lists are read by fixed position, which ties each handler to the order its
 * backend fills them; the only shared mutable state is the pair of first-page staff caches used by
 * getCorpStaffs.
 */
package data.userdata.process;

import com.huawei.ecs.egroup.bean.CircleCommentBean;
import com.huawei.ecs.egroup.bean.CircleTopicBean;
import com.huawei.ecs.egroup.bean.ContactBean;
import com.huawei.ecs.egroup.bean.FriendAndStaffBean;
import com.huawei.ecs.egroup.bean.IMGroupBean;
import com.huawei.ecs.egroup.bean.IMGroupUserAndStaffBean;
import com.huawei.ecs.egroup.bean.IMGroupUserBean;
import com.huawei.ecs.egroup.bean.PersonGroupBean;
import com.huawei.ecs.egroup.bean.SBCBean;
import com.huawei.ecs.egroup.bean.SimpleStaffBean;
import com.huawei.ecs.egroup.bean.SipServerBean;
import com.huawei.ecs.egroup.bean.StaffAndDeptBean;
import com.huawei.ecs.egroup.bean.StaffFriendBean;
import com.huawei.ecs.egroup.bean.UserBean;
import com.huawei.ecs.egroup.common.IfResult;
import com.huawei.ecs.egroup.entity.ContactEntity;
import com.huawei.ecs.egroup.entity.DeptEntity;
import com.huawei.ecs.egroup.entity.GroupEntity;
import com.huawei.ecs.egroup.entity.SFGMEntity;
import com.huawei.ecs.egroup.entity.StaffEntity;
import com.huawei.ecs.egroup.entity.StaffPicEntity;
import com.huawei.ecs.egroup.entity.VStaffEntity;
import com.huawei.ecs.egroup.entity.WebccEntity;
import com.huawei.ecs.egroup.process.impl.EGroup;
import com.huawei.ecs.message.bean.GroupCacheItem;
import com.huawei.ecs.message.bean.ReadRecentConversationEntity;
import com.huawei.ecs.message.bean.RecordBean;
import com.huawei.ecs.service.entity.AttendeeEntity;
import com.huawei.ecs.service.entity.ComponentEntity;
import com.huawei.ecs.service.entity.ComponentParamEntity;
import com.huawei.ecs.service.entity.ConferenceEntity;
import com.huawei.ecs.service.entity.HotlineEntity;
import com.huawei.ecs.service.entity.HotlineGroupEntity;
import com.huawei.ecs.service.entity.MyConferenceITEntity;
import com.huawei.ecs.service.entity.MyConferenceUCEntity;
import com.huawei.ecs.service.entity.PanelEntity;
import com.huawei.ecs.service.entity.RegionCtrlEntity;
import com.huawei.ecs.service.entity.RegionEntity;
import com.huawei.ecs.service.entity.ReserveInfoITEntity;
import com.huawei.ecs.service.entity.ReserveInfoUCEntity;
import com.huawei.ecs.service.entity.ReserveRecordEntity;
import com.huawei.ecs.service.entity.ReserveRecordITEntity;
import com.huawei.ecs.service.entity.ReserveRecordUCEntity;
import com.huawei.ecs.service.entity.ServerEntity;
import com.huawei.ecs.service.entity.StaffInfoEntity;
import com.huawei.ecs.service.entity.WhitelistEntity;
import com.huawei.espace.SecurityUtil;

import data.cache.CommonCache;
import data.cache.ServerAddrCache;
import data.cache.SoftCoAreaAddrCache;
import data.cache.UserInfoCache;
import data.egroup.EGroupdata;
import data.egroup.EgroupCommonQuery;
import data.impl.StringTool;
import data.servicedata.ServiceCommonQuery;
import data.servicedata.ServiceData;
import data.userdata.basic.BatchUser;
import data.userdata.basic.Component;
import data.userdata.basic.ComponentParam;
import data.userdata.basic.Config;
import data.userdata.basic.Contact;
import data.userdata.basic.Dept;
import data.userdata.basic.Friend;
import data.userdata.basic.Hotline;
import data.userdata.basic.HotlineGroup;
import data.userdata.basic.IMGroup;
import data.userdata.basic.IMGroupUser;
import data.userdata.basic.IMMessageInfo;
import data.userdata.basic.Image;
import data.userdata.basic.MeetingInfo;
import data.userdata.basic.Panel;
import data.userdata.basic.Server;
import data.userdata.basic.SoftCoArea;
import data.userdata.basic.Staff;
import data.userdata.basic.Team;
import data.userdata.basic.User;
import data.userdata.basic.W3ControlInfo;
import data.userdata.basic.Webcc;
import data.userdata.msg.BatchGetUserInfoByPhoneCode;
import data.userdata.msg.BatchGetUserInfoByPhoneCodeAck;
import data.userdata.msg.DelRecentConversationMsg;
import data.userdata.msg.DelRecentConversationMsgAck;
import data.userdata.msg.DelRoamingMsg;
import data.userdata.msg.DelRoamingMsgAck;
import data.userdata.msg.DeptMemQuery;
import data.userdata.msg.DeptMemQueryAck;
import data.userdata.msg.DeptQuery;
import data.userdata.msg.DeptQueryAck;
import data.userdata.msg.GetChangeStaffNoInfo;
import data.userdata.msg.GetChangeStaffNoInfoAck;
import data.userdata.msg.GetContact;
import data.userdata.msg.GetContactAck;
import data.userdata.msg.GetDirtyWord;
import data.userdata.msg.GetDirtyWordAck;
import data.userdata.msg.GetFriend;
import data.userdata.msg.GetFriendAck;
import data.userdata.msg.GetGroupPic;
import data.userdata.msg.GetGroupPicAck;
import data.userdata.msg.GetHistoryMsg;
import data.userdata.msg.GetHistoryMsgAck;
import data.userdata.msg.GetHotlineGroupList;
import data.userdata.msg.GetHotlineGroupListAck;
import data.userdata.msg.GetHotlineList;
import data.userdata.msg.GetHotlineListAck;
import data.userdata.msg.GetIMGroupInfoAck;
import data.userdata.msg.GetIMGroupMembersAck;
import data.userdata.msg.GetImage;
import data.userdata.msg.GetImageAck;
import data.userdata.msg.GetIsIpPhoneLinkage;
import data.userdata.msg.GetIsIpPhoneLinkageAck;
import data.userdata.msg.GetRecentConversationMsg;
import data.userdata.msg.GetRecentConversationMsgAck;
import data.userdata.msg.GetRegionCtrl;
import data.userdata.msg.GetRegionCtrlAck;
import data.userdata.msg.GetSoftCoArea;
import data.userdata.msg.GetSoftCoAreaAck;
import data.userdata.msg.GetUserInfo;
import data.userdata.msg.GetUserInfoAck;
import data.userdata.msg.GetUserInfoByPhoneCode;
import data.userdata.msg.GetUserInfoByPhoneCodeAck;
import data.userdata.msg.GetW3Control;
import data.userdata.msg.GetW3ControlAck;
import data.userdata.msg.GetWebccInfo;
import data.userdata.msg.GetWebccInfoAck;
import data.userdata.msg.IMGroupMemQuery;
import data.userdata.msg.IMGroupMemQueryAck;
import data.userdata.msg.IMGroupQuery;
import data.userdata.msg.IMGroupQueryAck;
import data.userdata.msg.ModifySoftSwitchAddress;
import data.userdata.msg.ModifySoftSwitchAddressAck;
import data.userdata.msg.ModifyUserInfoAck;
import data.userdata.msg.QueryConfList;
import data.userdata.msg.QueryConfListAck;
import data.userdata.msg.RefreshImages;
import data.userdata.msg.RefreshImagesAck;
import data.userdata.msg.SearchMediaXConf;
import data.userdata.msg.SearchMediaXConfAck;
import data.userdata.msg.ServiceProfile;
import data.userdata.msg.ServiceProfileAck;
import data.userdata.msg.SetBindChange;
import data.userdata.msg.SetBindChangeAck;
import data.userdata.msg.SetContact;
import data.userdata.msg.SetContactAck;
import data.userdata.msg.SetFriend;
import data.userdata.msg.SetFriendAck;
import data.userdata.msg.SetFriendNotify;
import data.userdata.msg.SetFriendNotifyAck;
import data.userdata.msg.SetGroupMsgPolicy;
import data.userdata.msg.SetGroupMsgPolicyAck;
import data.userdata.msg.SetGroupPolicy;
import data.userdata.msg.SetGroupPolicyAck;
import data.userdata.msg.SetImageAck;
import data.userdata.msg.SetIpPhone;
import data.userdata.msg.SetIpPhoneACK;
import data.userdata.msg.SetIsIpPhoneLinkage;
import data.userdata.msg.SetIsIpPhoneLinkageAck;
import data.userdata.msg.SetMsgRead;
import data.userdata.msg.SetMsgReadAck;
import data.userdata.msg.SetNotifyPolicy;
import data.userdata.msg.SetNotifyPolicyAck;
import data.userdata.msg.SetUserGroup;
import data.userdata.msg.SetUserGroupAck;
import data.userdata.msg.SetUserGroupIndex;
import data.userdata.msg.SetUserGroupIndexAck;
import data.userdata.msg.StaffQuery;
import data.userdata.msg.StaffQueryAck;
import data.userdata.msg.TeamMemberQuery;
import data.userdata.msg.TeamMemberQueryAck;
import data.userdata.msg.TeamQueryAck;
import data.userdata.msg.TransferGroup;
import data.userdata.msg.TransferGroupAck;
import data.userdata.msg.UserProfile;
import data.userdata.msg.UserProfileAck;
import data.userdata.msg.circle.DelCircleComment;
import data.userdata.msg.circle.DelCircleCommentAck;
import data.userdata.msg.circle.DeleteCircleTopic;
import data.userdata.msg.circle.DeleteCircleTopicAck;
import data.userdata.msg.circle.GetBidirectionalFriendList;
import data.userdata.msg.circle.GetBidirectionalFriendListAck;
import data.userdata.msg.circle.GetCircleCommentList;
import data.userdata.msg.circle.GetCircleCommentListAck;
import data.userdata.msg.circle.QueryCircleTopic;
import data.userdata.msg.circle.QueryCircleTopicAck;
import data.userdata.msg.circle.QueryCircleTopicList;
import data.userdata.msg.circle.QueryCircleTopicListAck;
import data.userdata.msg.circle.QueryTopicId;
import data.userdata.msg.circle.QueryTopicIdAck;
import data.userdata.msg.circle.SetCircleAuth;
import data.userdata.msg.circle.SetCircleAuthAck;

import imserver.IMEnv;
import imserver.UserSession;
import imserver.roaming.RecentConversationManager;
import imserver.roaming.RoamingMsgManager;
import imserver.utils.DateTimeTools;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import message.Chat;
import message.RegisterCafAddress;

import org.apache.log4j.Logger;

import redis.RedisResult;
import redis.RedisUtil;
import redis.bean.RecentConversationEntity;
import redis.service.RecentConversationService;

/**
 * Holds no instance state; every handler is static, and the two ConcurrentHashMap staff caches
 * below are the only data shared between calls.
 */
public class XMLServiceHandler
{
    
    /**
     * Maximum age of a cached first-page staff result, in milliseconds: 1,800,000 ms is 30
     * minutes. getCorpStaffsFromCache compares it with now minus the cached ack's stamp and treats
     * an older entry as a miss.
     */
    private static final long MAX_CACHE_INTERVAL = 1800000;
    
    /**
     * Builds the caller's full profile sync: contacts, personal groups and their members, IM
     * groups, IM group users and their staff details, plus stamp, sync type and notify policy.
     * getUserProfile returns a ten-entry list read by position 0 to 9, so this method depends on
     * that order.
     */
    public static UserProfileAck makeUserProfile(UserProfile profile)
    {
        UserProfileAck ack = new UserProfileAck();
        // During the window after restart set by restartInitTimeForUserProfile seconds (default 0,
        // so the window is empty unless configured), only requests with a null or "0" sync type
        // are served. Any other type is turned away with 1001 and its own stamp and sync type
        // echoed. Example: with the value 60, a syncType "1" request 30 s after restart gets 1001
        // and no lists.
        if (null != profile.syncType
                && !profile.syncType.equals("0")
                && System.currentTimeMillis() - IMEnv.getRestartInitTime() < 1000L
                        * CommonCache.getInstance()
                                .getConfigValue("restartInitTimeForUserProfile", 0))
        {
            ack.stamp = profile.stamp;
            ack.syncType = profile.syncType;
            ack.resultCode = 1001;
            return ack;
        }
        // 默认错误码
        ack.resultCode = 1001;
        
        String syncType = null;
        String stamp = null;
        syncType = profile.syncType;
        stamp = profile.stamp;
        // An empty sync type or stamp each default to "0" on their own; unlike syncDeptMembers, an
        // empty stamp here does not also force the sync type to "0".
        if (StringTool.isEmpty(syncType))
        {
            syncType = "0";
        }
        if (StringTool.isEmpty(stamp))
        {
            stamp = "0";
        }
        
        // The backend gets the caller's account with the defaulted sync type and stamp; a null
        // result or a negative code returns the ack with 1001 and no lists.
        IfResult ret = EGroup.getInstance().getIfStaff()
                .getUserProfile(profile.userAccount, syncType, stamp);
        if (null == ret || ret.getRetCode() < 0)
        {
            return ack;
        }
        List retList = ret.getRetVal();
        String retStamp = (String) retList.get(0);
        String retSyncType = (String) retList.get(1);
        List friendAndStaffList = (List) retList.get(2);
        List contactList = (List) retList.get(3);
        List userGroupList = (List) retList.get(4);
        List userGroupMemberList = (List) retList.get(5);
        List imGroupList = (List) retList.get(6);
        String notifyPolicy = (String) retList.get(7);
        List<IMGroupUserBean> imGroupuserlist = (List<IMGroupUserBean>) retList.get(8);
        List<SimpleStaffBean> imGroupuserinfolist = (List<SimpleStaffBean>) retList.get(9);
        
        ack.stamp = retStamp;
        ack.syncType = retSyncType;
        // The notify policy arrives as a string in slot 7 and is parsed into the ack's byte field.
        ack.notifyPolicy = Byte.parseByte(notifyPolicy);
        // contactList is created even when nothing is added, so the client gets an empty list
        // rather than none; it is filled from two sources below.
        ack.contactList = new ArrayList<Contact>();
        // The caller's user level is fetched once here and passed into every staff conversion in
        // this method.
        long visitorLevel = CommonCache.getInstance()
                .getUserLevelByStaffAccount(profile.userAccount);
        // First source: friends linked to staff records. Each FriendAndStaffBean is copied into a
        // ContactEntity with the friend's id, state, description and nickname, plus the staff id
        // and notify flag from its attached staff bean, then converted together with that staff
        // bean.
        if (null != friendAndStaffList && friendAndStaffList.size() > 0)
        {
            FriendAndStaffBean tmpStaffBean = null;
            for (int i = 0; i < friendAndStaffList.size(); i++)
            {
                tmpStaffBean = (FriendAndStaffBean) friendAndStaffList.get(i);
                SimpleStaffBean simpleStaffBean = null;
                if (tmpStaffBean != null)
                {
                    ContactEntity tmpContactEntity = new ContactEntity();
                    tmpContactEntity.setId(tmpStaffBean.getId());
                    tmpContactEntity.setState(tmpStaffBean.getState());
                    tmpContactEntity.setDes(tmpStaffBean.getDes());
                    tmpContactEntity.setNickname(tmpStaffBean.getNickname());
                    simpleStaffBean = tmpStaffBean.getStaffBean();
                    tmpContactEntity.setStaffid(simpleStaffBean.getStaffid());
                    tmpContactEntity.setNotifyflag(simpleStaffBean.getNotifyflag());
                    ack.contactList.add(DataConvert.convert2Contact(tmpContactEntity,
                            simpleStaffBean, visitorLevel));
                }
            }
        }
        
        // Second source: stand-alone contacts. Only entries whose staff id is 0 are added, each
        // paired with an empty SimpleStaffBean, so contacts tied to a staff record are not taken
        // from this list.
        if (null != contactList && contactList.size() > 0)
        {
            ContactEntity tmpContactEntity = null;
            for (int i = 0; i < contactList.size(); i++)
            {
                tmpContactEntity = (ContactEntity) contactList.get(i);
                SimpleStaffBean simpleStaffBean = new SimpleStaffBean();
                if (null != tmpContactEntity && tmpContactEntity.getStaffid() == 0)
                {
                    ack.contactList.add(DataConvert.convert2Contact(tmpContactEntity,
                            simpleStaffBean, visitorLevel));
                }
            }
        }
        // userGroupList, groupMemList and imGroupList stay null when the backend returns none,
        // whereas imGroupUserList and imGroupUserInfoList below are set to empty lists.
        if (null != userGroupList && userGroupList.size() > 0)
        {
            ack.userGroupList = new ArrayList<>(userGroupList.size());
            GroupEntity tmpGroupEntity = null;
            for (int i = 0; i < userGroupList.size(); i++)
            {
                tmpGroupEntity = (GroupEntity) userGroupList.get(i);
                ack.userGroupList.add(DataConvert.convert2UserGroup(tmpGroupEntity));
            }
        }
        
        if (null != userGroupMemberList && userGroupMemberList.size() > 0)
        {
            ack.groupMemList = new ArrayList<>(userGroupMemberList.size());
            SFGMEntity tmpSfgmEntity = null;
            for (int i = 0; i < userGroupMemberList.size(); i++)
            {
                tmpSfgmEntity = (SFGMEntity) userGroupMemberList.get(i);
                ack.groupMemList.add(DataConvert.convert2UserGroupMember(tmpSfgmEntity));
            }
        }
        
        if (null != imGroupList && imGroupList.size() > 0)
        {
            ack.imGroupList = new ArrayList<IMGroup>(imGroupList.size());
            IMGroupBean tmpIMGroupBean = null;
            for (int i = 0; i < imGroupList.size(); i++)
            {
                tmpIMGroupBean = (IMGroupBean) imGroupList.get(i);
                ack.imGroupList.add(DataConvert.convert2IMGroup(tmpIMGroupBean));
            }
        }
        
        ack.imGroupUserList = new ArrayList<IMGroupUser>();
        
        if (imGroupuserlist != null && !imGroupuserlist.isEmpty())
        {
            for (IMGroupUserBean imguserbean : imGroupuserlist)
            {
                ack.imGroupUserList.add(DataConvert.convert2IMGroupUser(imguserbean));
            }
        }
        
        ack.imGroupUserInfoList = new ArrayList<User>();
        
        if (imGroupuserinfolist != null && !imGroupuserinfolist.isEmpty())
        {
            for (SimpleStaffBean staffbean : imGroupuserinfolist)
            {
                ack.imGroupUserInfoList
                        .add(DataConvert.convertStaff2User(staffbean, visitorLevel));
            }
        }
        
        // Success is set only here, after every list has been converted.
        ack.resultCode = 0;
        return ack;
    }
    
    /**
     * Returns pictures changed since req.stamp. Type 0 gives staff portraits from the staff
     * backend, and types 1 and 2 give icons from ServiceCommonQuery. The new stamp is the database
     * time read after the query.
     */
    public static RefreshImagesAck makeImageSet(RefreshImages req)
    {
        RefreshImagesAck ack = new RefreshImagesAck();
        // For restartInitTime seconds after restart (default 1200, so 20 minutes) the refresh is
        // refused with 1001 and the request's stamp and type echoed, and no picture query runs in
        // that window.
        if (System.currentTimeMillis() - IMEnv.getRestartInitTime() < 1000L
                * CommonCache.getInstance().getConfigValue("restartInitTime", 1200))
        {
            ack.stamp = req.stamp;
            ack.type = req.type;
            ack.resultCode = 1001;
            return ack;
        }
        
        // 默认错误码
        ack.resultCode = 1001;
        
        List<Image> imageList = null;
        
        if (0 == req.type)
        {
            IfResult ret = EGroup.getInstance().getIfStaff().refreshPics(req.userAccount, req.stamp);
            if (null == ret || ret.getRetCode() < 0)
            {
                return ack;
            }
            // Each StaffPicEntity becomes an Image with the same id and picture bytes, in backend
            // order.
            List staffPicList = (List) ret.getRetVal();
            imageList = new ArrayList<Image>(staffPicList.size());
            StaffPicEntity tmpPic = null;
            Image image = null;
            for (int i = 0; i < staffPicList.size(); i++)
            {
                tmpPic = (StaffPicEntity) staffPicList.get(i);
                image = new Image();
                image.id = tmpPic.getId();
                image.pic = tmpPic.getPic();
                imageList.add(image);
            }
            ack.resultCode = 0;
        }
        else if (1 == req.type || 2 == req.type)
        {
            // refreshIcons returns Object[] rows of {id, picture bytes}; the id goes through
            // String.valueOf, so a numeric id 42 becomes "42".
            List iconList = ServiceCommonQuery.refreshIcons(req.userAccount, req.stamp, req.type);
            imageList = new ArrayList<Image>(iconList.size());
            Image image = null;
            for (int i = 0; i < iconList.size(); i++)
            {
                Object[] tmp = (Object[]) iconList.get(i);
                image = new Image();
                image.id = String.valueOf(tmp[0]);
                image.pic = (byte[]) tmp[1];
                imageList.add(image);
            }
            ack.resultCode = 0;
        }
        
        // Stamp and type are filled even for a type other than 0, 1 or 2; then imageList stays
        // null and the code stays 1001.
        ack.stamp = EGroup.getInstance().getDBTime();
        ack.type = req.type;
        ack.imageList = imageList;
        
        return ack;
    }
    
    /**
     * Stores the caller's new portrait and reports the picture's modify time read back from the
     * backend. If the save fails the ack keeps 1001. If the read-back finds nothing the save still
     * counts as success, but modifyTime is left unset.
     */
    public static SetImageAck modifyUserImage(String userAccount, Image imageParam)
    {
        SetImageAck ack = new SetImageAck();
        // 默认错误码
        ack.resultCode = 1001;
        
        StaffPicEntity staffPic = new StaffPicEntity();
        staffPic.setId(imageParam.id);
        staffPic.setPic(imageParam.pic);
        
        IfResult ret = EGroup.getInstance().getIfStaff().modifyStaffPic(userAccount, staffPic);
        if (null == ret || ret.getRetCode() < 0)
        {
            return ack;
        }
        
        StaffPicEntity staffPicRet = EGroup.getInstance().getIfStaff().getStaffPicById(userAccount);
        if (null != staffPicRet)
        {
            ack.modifyTime = staffPicRet.getModifytime();
        }
        
        ack.resultCode = 0;
        return ack;
    }
    
    /**
     * Fetches one staff picture by id and passes the client's syncTime to the backend; when no
     * picture comes back the code is 1005. On success the ack's syncTime is the current database
     * time.
     */
    public static GetImageAck getImage(GetImage param)
    {
        GetImageAck ack = new GetImageAck();
        ack.resultCode = 1001;
        StaffPicEntity staffPicEntity = EGroup.getInstance()
                .getIfStaff()
                .getStaffPic(param.id, param.syncTime);
        if (null == staffPicEntity)
        {
            ack.resultCode = 1005;
            return ack;
        }
        Image image = new Image();
        image.id = param.id;
        image.pic = staffPicEntity.getPic();
        ack.resultCode = 0;
        ack.image = image;
        ack.syncTime = EGroup.getInstance().getDBTime();
        
        return ack;
    }
    
    /**
     * Looks up one staff member and converts it for the caller's user level. A staffId is used
     * when present and not -1; otherwise the lookup is by staffAccount. A null conversion result
     * gives 1005.
     */
    public static GetUserInfoAck getUserInfo(GetUserInfo userParam)
    {
        GetUserInfoAck ack = new GetUserInfoAck();
        ack.resultCode = 1001;
        StaffEntity staffEntity = null;
        
        if (null != userParam.staffId && !"-1".equals(String.valueOf(userParam.staffId)))
        {
            staffEntity = EGroup.getInstance().getIfStaff().getStaffByID(userParam.staffId);
        }
        else
        {
            staffEntity = EgroupCommonQuery.getStaffByAccount(userParam.staffAccount);
        }
        
        User user = DataConvert.convertStaff2User(staffEntity, CommonCache.getInstance()
                .getUserLevelByStaffAccount(userParam.userAccount));
        
        if (null == user)
        {
            ack.resultCode = 1005;
            return ack;
        }
        
        // versiontype=0时将部门信息发送给IMClient
        if (!(CommonCache.getInstance().isVersionForHuaweiUC()))
        {
            // Outside the UC version the department chain is joined into two '*'-separated
            // strings, and any '*' inside a name becomes "&lowast;" so it cannot be read as a
            // separator. Example: rows (10, "Sales") and (3, "R*D") give deptID "10*3" and
            // deptNameCn "Sales*R&lowast;D"; the substring calls drop the trailing '*'.
            StringBuffer deptId = new StringBuffer();
            StringBuffer deptNameCn = new StringBuffer();
            // 查询当前及父部门信息
            List<Object[]> list = EgroupCommonQuery.getParentDeptByDeptId(staffEntity.getDeptid());
            // When no department rows come back, deptID and deptNameCn keep whatever
            // convertStaff2User set.
            if (null != list && list.size() > 0)
            {
                for (Object[] obj : list)
                {
                    deptId.append(String.valueOf(obj[0])).append("*");
                    String deptName = (String) obj[1];
                    deptNameCn.append(deptName.replace("*", "&lowast;")).append("*");
                }
                user.deptID = deptId.substring(0, deptId.length() - 1);
                user.deptNameCn = deptNameCn.substring(0, deptNameCn.length() - 1);
            }
        }
        
        ack.resultCode = 0;
        ack.user = user;
        
        return ack;
    }
    
    /**
     * Moves the listed ids from one personal group to another; request type 1 is passed as true
     * and any other value as false. Backend code -1004 maps to 1005, while any other negative code
     * or a null result leaves 1001.
     */
    public static TransferGroupAck changeFriendGroup(TransferGroup friendGroupParam)
    {
        TransferGroupAck ack = new TransferGroupAck();
        // 默认错误码
        ack.resultCode = 1001;
        
        IfResult ret = EGroup
                .getInstance()
                .getIfStaff()
                .changePersonalGroup(friendGroupParam.sourceGroupID,
                        friendGroupParam.destGroupID,
                        friendGroupParam.idList,
                        (friendGroupParam.type == 1));
        if (null == ret)
        {
            return ack;
        }
        if (ret.getRetCode() < 0)
        {
            if (-1004 == ret.getRetCode())
            {
                ack.resultCode = 1005;
            }
            return ack;
        }
        
        ack.resultCode = 0;
        return ack;
    }
    
    /**
     * Returns an IM group with its full member list. The group must exist before members are read,
     * and a missing group or a failed member query leaves 1001. Each member row carries both
     * membership and staff data and is converted with the given visitor level.
     */
    public static GetIMGroupMembersAck getIMGroupIncudeMemebers(
            Long groupId, long visitorLevel)
    {
        GetIMGroupMembersAck ack = new GetIMGroupMembersAck();
        ack.resultCode = 1001;
        
        IMGroupBean imGroupBean = EGroup.getInstance().getIfIMGroup().getIMGroup(groupId);
        if (null == imGroupBean)
        {
            return ack;
        }
        IfResult ret = EGroup.getInstance().getIfIMGroup().getIMGroupUsersIncludeStaff(groupId);
        if (null == ret || ret.getRetCode() < 0)
        {
            return ack;
        }
        List resultList = ret.getRetVal();
        List<IMGroupUser> memberList = new ArrayList<IMGroupUser>(resultList.size());
        IMGroupUserAndStaffBean userAndStaffBean = null;
        IMGroupUser imGroupUser = null;
        for (int i = 0; i < resultList.size(); i++)
        {
            userAndStaffBean = (IMGroupUserAndStaffBean) resultList.get(i);
            imGroupUser = DataConvert.convert2IMGroupUser(userAndStaffBean, visitorLevel);
            memberList.add(imGroupUser);
        }
        IMGroup imGroup = DataConvert.convert2IMGroup(imGroupBean);
        imGroup.memberList = memberList;
        ack.imGroup = imGroup;
        ack.resultCode = 0;
        return ack;
    }
    
    /**
     * First asks for the group as seen by this staff member (getIMGroup with the staff id), then
     * falls back to the plain group lookup when that returns nothing. An unknown account gives
     * 1001; no group or a null conversion gives 1005.
     */
    public static GetIMGroupInfoAck getIMGroupInfo(Long groupId, String staffAccount)
    {
        GetIMGroupInfoAck ack = new GetIMGroupInfoAck();
        ack.resultCode = 1001;
        
        StaffEntity staffEntity = EGroup.getInstance().getIfStaff().getStaffByAccount(staffAccount);
        if (null == staffEntity)
        {
            return ack;
        }
        IMGroupBean imGroupBean = EGroup.getInstance()
                .getIfIMGroup()
                .getIMGroup(groupId, staffEntity.getStaffid());
        if (null == imGroupBean)
        {
            imGroupBean = EGroup.getInstance().getIfIMGroup().getIMGroup(groupId);
        }
        
        if (null == imGroupBean)
        {
            ack.resultCode = 1005;
            return ack;
        }
        IMGroup imGroup = DataConvert.convert2IMGroup(imGroupBean);
        if (null == imGroup)
        {
            ack.resultCode = 1005;
            return ack;
        }
        ack.imGroup = imGroup;
        ack.resultCode = 0;
        
        return ack;
    }
    
    /**
     * Saves the user's editable profile. 1003 means the User could not be converted to a
     * SimpleStaffBean; 1001 means the backend save failed or returned nothing.
     */
    public static ModifyUserInfoAck setUserInfo(User user)
    {
        ModifyUserInfoAck ack = new ModifyUserInfoAck();
        ack.resultCode = 1001;
        
        SimpleStaffBean staffBean = DataConvert.convertUser2SimpleStaff(user);
        if (null == staffBean)
        {
            ack.resultCode = 1003;
            return ack;
        }
        IfResult ret = EGroup.getInstance().getIfStaff().modifyStaffProfile(staffBean);
        if (null == ret || ret.getRetCode() < 0)
        {
            return ack;
        }
        
        ack.resultCode = 0;
        return ack;
    }
    
    /**
     * Reads one contact row by sfId and converts it as a Friend; a null conversion gives 1005.
     */
    public static GetFriendAck getUserFriend(GetFriend req)
    {
        GetFriendAck ack = new GetFriendAck();
        ack.resultCode = 1001;
        ContactEntity contact = EGroup.getInstance().getIfStaff().getContact(req.sfId);
        Friend friend = DataConvert.convert2Friend(contact);
        if (null == friend)
        {
            ack.resultCode = 1005;
            return ack;
        }
        ack.friend = friend;
        ack.resultCode = 0;
        return ack;
    }
    
    /**
     * Creates, changes or removes a personal group; opType goes to setPersonalGroup unchanged.
     * Only opType 0 reads a new group id from the first result entry, so that branch depends on
     * the backend returning the id there.
     */
    public static SetUserGroupAck setUserGroup(SetUserGroup req)
    {
        SetUserGroupAck ack = new SetUserGroupAck();
        ack.resultCode = 1001;
        
        PersonGroupBean personGroup = new PersonGroupBean();
        // With no userGroup in the request an empty PersonGroupBean is still sent. groupID is
        // copied only when set, leaving the bean's own default otherwise.
        if (null != req.userGroup)
        {
            if (null != req.userGroup.groupID)
            {
                personGroup.setGroupid(req.userGroup.groupID);
            }
            personGroup.setGroupname(req.userGroup.groupName);
            personGroup.setOwnertype(req.userGroup.type);
            personGroup.setUseraccount(req.userAccount);
            personGroup.setIndexno(req.userGroup.index);
        }
        
        int opType_int = req.opType;
        
        IfResult ret = EGroup.getInstance().getIfStaff().setPersonalGroup(personGroup, opType_int);
        if (null == ret)
        {
            return ack;
        }
        if (ret.getRetCode() < 0)
        {
            if (-1004 == ret.getRetCode())
            {
                ack.resultCode = 1005;
            }
            return ack;
        }
        
        if (0 == opType_int)
        {
            ack.groupId = (Long) ret.getRetVal().get(0);
        }
        
        ack.resultCode = 0;
        
        return ack;
    }
    
    // 群组索引设置
    public static SetUserGroupIndexAck setUserGroupIndex(SetUserGroupIndex req)
    {
        // Sends the client's new group order as one comma-joined string with a trailing comma: [5,
        // 2, 9] becomes "5,2,9,", and a null list becomes "". Only backend code 0 is success; any
        // other code, positive or negative, gives 1002, while a null result gives 1001.
        SetUserGroupIndexAck ack = new SetUserGroupIndexAck();
        ack.resultCode = 1001;
        List<Long> listIndex = req.listIndex;
        StringBuilder buff = new StringBuilder();
        if (null != listIndex)
        {
            for ( int i = 0; i < listIndex.size(); i++ )
            {
                buff.append(listIndex.get(i)).append(',');
            }
        }
        IfResult ret = EGroup.getInstance().getIfStaff().setUserGroupIndex(buff.toString());
        if (null == ret)
        {
            return ack;
        }
        if (ret.getRetCode() == 0)
        {
            ack.resultCode = 0;
        }
        else
        {
            ack.resultCode = 1002;
        }
        return ack;
    }
    
    /**
     * Adds, changes or removes a friend for the caller, whose account is set as owner after
     * conversion. A friend that cannot be converted, or a null backend result, leaves 1001, and
     * -1004 becomes 1005. For opType 0 the new sfId is read from the first result entry.
     */
    public static SetFriendAck setUserFriend(SetFriend friendParam)
    {
        SetFriendAck ack = new SetFriendAck();
        ack.resultCode = 1001;
        
        StaffFriendBean friend = DataConvert.convertFriend2FriendBean(friendParam.friend);
        if (null == friend)
        {
            return ack;
        }
        friend.setOwneraccount(friendParam.userAccount);
        IfResult ret = EGroup.getInstance().getIfStaff().setUserFriend(friend, friendParam.opType);
        if (null == ret)
        {
            return ack;
        }
        if (ret.getRetCode() < 0)
        {
            if (-1004 == ret.getRetCode())
            {
                ack.resultCode = 1005;
            }
            return ack;
        }
        if (0 == friendParam.opType)
        {
            ack.sfId = (Long) ret.getRetVal().get(0);
        }
        
        ack.resultCode = 0;
        return ack;
    }
    
    /**
     * Same pattern for personal contacts: convert with the caller's account, send with opType, map
     * -1004 to 1005, and return the new contact id for opType 0.
     */
    public static SetContactAck setContact(SetContact req)
    {
        SetContactAck ack = new SetContactAck();
        ack.resultCode = 1001;
        ContactBean contact = DataConvert.convert2ContactBean(req.contact, req.userAccount);
        IfResult ret = EGroup.getInstance().getIfStaff().setUserContact(contact, req.opType);
        if (null == ret)
        {
            return ack;
        }
        if (ret.getRetCode() < 0)
        {
            if (-1004 == ret.getRetCode())
            {
                ack.resultCode = 1005;
            }
            return ack;
        }
        if (0 == req.opType)
        {
            ack.contactId = (Long) ret.getRetVal().get(0);
        }
        
        ack.resultCode = 0;
        return ack;
    }
    
    /**
     * Used only by getCorpStaffs, which logs cache hits and refills at warn level.
     */
    private static Logger logger = Logger.getLogger(XMLServiceHandler.class);
    
    // VIP用户的缓存
    private static Map<String, StaffQueryAck> cacheVipMap = new ConcurrentHashMap<String, StaffQueryAck>();
    
    /**
     * Cached first-page staff results for non-VIP callers; the map above holds VIP results. Both
     * maps are shared across request threads, written by putCache and read by getCache. A stale
     * entry is overwritten by the next successful refill rather than removed.
     */
    private static Map<String, StaffQueryAck> cacheMap = new ConcurrentHashMap<String, StaffQueryAck>();
    
    /**
     * Stores a first-page result. Outside the UC version the key is the department id followed
     * directly by the caller's user level, so dept 12 at level 3 gives "123". In the UC version
     * the key is the department id alone, "12". No other query field enters the key.
     */
    public static void putCache(Map<String, StaffQueryAck> tempCacheMap, StaffQuery staffQuery,
            StaffQueryAck staffAck)
    {
        if (!(CommonCache.getInstance().isVersionForHuaweiUC()))
        {
            long userlevel = CommonCache.getInstance()
                    .getUserLevelByStaffAccount(staffQuery.userAccount);
            tempCacheMap.put(staffQuery.deptID + "" + userlevel, staffAck);
        }
        else
        {
            tempCacheMap.put(staffQuery.deptID + "", staffAck);
        }
    }
    
    /**
     * Rebuilds the key exactly as putCache does, so the two must keep the same format for a hit.
     */
    public static StaffQueryAck getCache(Map<String, StaffQueryAck> tempCacheMap,
            StaffQuery staffQuery)
    {
        if (!(CommonCache.getInstance().isVersionForHuaweiUC()))
        {
            long userlevel = CommonCache.getInstance()
                    .getUserLevelByStaffAccount(staffQuery.userAccount);
            return tempCacheMap.get(staffQuery.deptID + "" + userlevel);
        }
        else
        {
            return tempCacheMap.get(staffQuery.deptID + "");
        }
    }
    
    //获取企业员工，首先先查缓存，缓存没有或是过了一定时间，执行数据库查询  
    public static StaffQueryAck getCorpStaffs(StaffQuery staffQuery, String vipFlag)
    {
        // Offset and count are normalized in place on the request object: an offset below 1
        // becomes 1 and a count below 1 becomes 100, so the caller sees the changed values
        // afterwards.
        if (staffQuery.offset < 1)
        {
            staffQuery.offset = 1;
        }
        if (staffQuery.count < 1)
        {
            staffQuery.count = 100;
        }
        StaffQueryAck ack = null;
        
        // Only a first-page query (see isFirstPage) goes through the cache; a miss or stale entry
        // runs the database query. Later pages and searches go straight to the database.
        if (isFirstPage(staffQuery))
        {
            ack = getCorpStaffsFromCache(staffQuery, vipFlag);
            // 如果缓存没有数据，则进行数据库查询
            if (null == ack)
            {
                // A failed database result is returned but not cached, so the next first-page
                // request tries the database again; a successful one goes into the VIP or non-VIP
                // map chosen by isVip.
                ack = getCorpStaffsFromDB(staffQuery, vipFlag);
                if (ack.resultCode == 0)
                {
                    if (isVip(vipFlag))
                    {
                        putCache(cacheVipMap, staffQuery, ack);
                        logger.warn("restore corp staff cache.");
                    }
                    else
                    {
                        putCache(cacheMap, staffQuery, ack);
                        logger.warn("restore corp staff cache.");
                    }
                }
            }
            // 从缓存中查到数据
            else
            {
                logger.warn("get corp staff from cache.");
            }
        }
        // 不是首页的分页查询
        else
        {
            ack = getCorpStaffsFromDB(staffQuery, vipFlag);
        }
        return ack;
    }
    
    /**
     * Runs the corporate staff search with the request's paging, sorting and filters, together
     * with the VIP flag, the version flag, the user-level switch and the policy level for the
     * caller's level. A null or negative result, or a null value list, gives 1002.
     */
    private static StaffQueryAck getCorpStaffsFromDB(StaffQuery staffQuery, String vipFlag)
    {
        StaffQueryAck ack = new StaffQueryAck();
        
        long queryUserlevel = CommonCache.getInstance()
                .getUserLevelByStaffAccount(staffQuery.userAccount);
        boolean isNeedAmount = (0 != staffQuery.isNeedAmount);
        
        IfResult ret = EGroup
                .getInstance()
                .getIfCorp()
                .getCorpStaff(
                        1L,
                        staffQuery.deptID,
                        staffQuery.queryKey,
                        staffQuery.orderBy,
                        staffQuery.orderMode,
                        staffQuery.offset,
                        staffQuery.count,
                        isNeedAmount,
                        staffQuery.queryType,
                        staffQuery.querySubDept,
                        vipFlag,
                        staffQuery.userAccount,
                        (CommonCache.getInstance().isVersionForHuaweiUC()),
                        (CommonCache.getInstance().isTurnOnUserLevel()), CommonCache
                                .getInstance().getPolicyLevel(queryUserlevel));
        if (null == ret || ret.getRetCode() < 0 || null == ret.getRetVal())
        {
            ack.resultCode = 1002;
            return ack;
        }
        // recordAmount carries the backend's total even when this page is empty; staffList then
        // stays null, and rows whose conversion returns null are dropped.
        ack.recordAmount = ret.getRealTotal();
        
        List staffAndDeptList = (List) ret.getRetVal();
        if (staffAndDeptList.size() > 0)
        {
            ack.staffList = new ArrayList<Staff>();
            
            StaffAndDeptBean tmpStaffAndDeptBean = null;
            Staff tmpStaff = null;
            for (int i = 0; i < staffAndDeptList.size(); i++)
            {
                tmpStaffAndDeptBean = (StaffAndDeptBean) staffAndDeptList.get(i);
                tmpStaff = DataConvert.convertStaffAndDeptBean2ImStaff(tmpStaffAndDeptBean,
                        queryUserlevel);
                if (null != tmpStaff)
                {
                    ack.staffList.add(tmpStaff);
                }
            }
        }
        ack.resultCode = 0;
        return ack;
    }
    
    /**
     * Returns the cached ack for this caller's key, or null when there is none or when now minus
     * its stamp exceeds MAX_CACHE_INTERVAL. Example: an entry with stamp t is served until t +
     * 1,800,000 ms and treated as missing after that.
     */
    private static StaffQueryAck getCorpStaffsFromCache(StaffQuery staffQuery, String vipFlag)
    {
        
        long currentTime = System.currentTimeMillis();
        if (isVip(vipFlag))
        {
            StaffQueryAck vipCacheStaffQueryAck = getCache(cacheVipMap, staffQuery);
            if (null == vipCacheStaffQueryAck)
            {
                return null;
            }
            if (currentTime - vipCacheStaffQueryAck.stamp > MAX_CACHE_INTERVAL)
            {
                return null;
            }
            return vipCacheStaffQueryAck;
        }
        else
        {
            StaffQueryAck cacheAccount = getCache(cacheMap, staffQuery);
            if (null == cacheAccount)
            {
                return null;
            }
            if (currentTime - cacheAccount.stamp > MAX_CACHE_INTERVAL)
            {
                return null;
            }
            return cacheAccount;
        }
        
    }
    
    /**
     * Treats the flag as a byte, and any value above 0 is VIP. Null, non-numeric or out-of-range
     * text such as "300" throws inside Byte.valueOf and is caught, so it counts as not VIP, as do
     * "0" and "-1".
     */
    private static boolean isVip(String vipFlag)
    {
        boolean bVip = false;
        try
        {
            byte byteIsVip = Byte.valueOf(vipFlag);
            if (byteIsVip > 0)
            {
                bVip = true;
            }
        }
        catch (Exception e)
        {
            bVip = false;
        }
        return bVip;
    }
    
    /**
     * Cacheable only when the query is the first page, asks for the total count and has no search
     * key. Example: offset 1, isNeedAmount 1 and queryKey "" qualify; the same query with queryKey
     * "li" does not.
     */
    private static boolean isFirstPage(StaffQuery staffQuery)
    {
        return (staffQuery.offset == 1) && (0 != staffQuery.isNeedAmount)
                && StringTool.isEmpty(staffQuery.queryKey);
    }
    
    /**
     * Pages through a team's members. Offset and count are clamped like getCorpStaffs (below 1
     * becomes 1 and 100 respectively), but in local copies, so the request is left unchanged. The
     * total is requested with a literal true, failure gives 1002, and rows are converted without a
     * user level.
     */
    public static TeamMemberQueryAck getTeamMembers(TeamMemberQuery teamMemQuery)
    {
        TeamMemberQueryAck ack = new TeamMemberQueryAck();
        ack.resultCode = 1001;
        
        int offset = 1;
        int count = 100;
        
        try
        {
            offset = teamMemQuery.offset;
            count = teamMemQuery.count;
            
            if (offset < 1)
            {
                offset = 1;
            }
            if (count < 1)
            {
                count = 100;
            }
        }
        catch (NumberFormatException ex)
        {
            
        }
        Long teamId = teamMemQuery.teamID;
        
        IfResult ret = EGroup
                .getInstance()
                .getIfTeam()
                .getTeamMembers(teamId,
                        teamMemQuery.queryKey,
                        teamMemQuery.orderBy,
                        teamMemQuery.orderMode,
                        offset,
                        count,
                        true,
                        teamMemQuery.querySubGroup);
        if (null == ret || ret.getRetCode() < 0 || null == ret.getRetVal())
        {
            ack.resultCode = 1002;
            return ack;
        }
        ack.recordAmount = ret.getRealTotal();
        
        List staffAndDeptList = (List) ret.getRetVal();
        if (staffAndDeptList.size() > 0)
        {
            ack.staffList = new ArrayList<Staff>();
            
            StaffAndDeptBean tmpStaffAndDeptBean = null;
            Staff tmpStaff = null;
            for (int i = 0; i < staffAndDeptList.size(); i++)
            {
                tmpStaffAndDeptBean = (StaffAndDeptBean) staffAndDeptList.get(i);
                tmpStaff = DataConvert.convertStaffAndDeptBean2ImStaff(tmpStaffAndDeptBean);
                if (null != tmpStaff)
                {
                    ack.staffList.add(tmpStaff);
                }
            }
        }
        ack.resultCode = 0;
        return ack;
    }
    
    /**
     * Lists the teams of the given account; teamList stays null when there are none, and rows
     * whose conversion returns null are skipped.
     */
    public static TeamQueryAck getTeams(String userAccount)
    {
        TeamQueryAck ack = new TeamQueryAck();
        ack.resultCode = 1001;
        IfResult ret = EGroup.getInstance().getIfTeam().getTeams(userAccount);
        if (null == ret || ret.getRetCode() < 0)
        {
            return ack;
        }
        List groupList = (List) ret.getRetVal();
        if (groupList.size() > 0)
        {
            ack.teamList = new ArrayList<Team>();
            
            GroupEntity tmpGroupEntity = null;
            Team tmpTeam = null;
            for (int i = 0; i < groupList.size(); i++)
            {
                tmpGroupEntity = (GroupEntity) groupList.get(i);
                tmpTeam = DataConvert.convertGroup2ImTeam(tmpGroupEntity);
                if (null != tmpTeam)
                {
                    ack.teamList.add(tmpTeam);
                }
            }
        }
        ack.resultCode = 0;
        return ack;
    }
    
    /**
     * Searches IM groups by key and type with paging. The total is requested only when
     * isNeedAmount is the string "1". ack.count is the number of rows the backend returned,
     * counted before null conversions are dropped, so it can exceed imGroupList's size.
     */
    public static IMGroupQueryAck getIMGroupByParam(IMGroupQuery imGroupQuery)
    {
        IMGroupQueryAck ack = new IMGroupQueryAck();
        ack.resultCode = 1001;
        boolean isNeedAmount = false;
        if ("1".equals(imGroupQuery.isNeedAmount))
        {
            isNeedAmount = true;
        }
        IfResult ret = EGroup
                .getInstance()
                .getIfIMGroup()
                .getIMGroupByParam(imGroupQuery.queryKey,
                        isNeedAmount,
                        imGroupQuery.offset,
                        imGroupQuery.count,
                        imGroupQuery.queryType);
        if (null == ret || ret.getRetCode() < 0)
        {
            return ack;
        }
        ack.offset = imGroupQuery.offset;
        if (isNeedAmount)
        {
            ack.recordAmount = ret.getRealTotal();
        }
        List resultList = ret.getRetVal();
        if (null == resultList || resultList.size() <= 0)
        {
            ack.count = 0;
        }
        else
        {
            ack.count = resultList.size();
            ack.imGroupList = new ArrayList<IMGroup>(resultList.size());
            IMGroupBean imGroupBean = null;
            IMGroup imGroup = null;
            for (int i = 0; i < resultList.size(); i++)
            {
                imGroupBean = (IMGroupBean) resultList.get(i);
                imGroup = DataConvert.convert2IMGroup(imGroupBean);
                if (null != imGroup)
                {
                    ack.imGroupList.add(imGroup);
                }
            }
        }
        ack.resultCode = 0;
        return ack;
    }
    
    /**
     * Builds the login service profile: panels, components, servers and component parameters from
     * the panel query, plus phone and soft switch settings, function ids, tunnel, P2P agent and
     * many config values. The client IP drives the region-dependent lookups, and isNeedRefresh
     * decides whether the UC branch registers the CAF address.
     */
    public static ServiceProfileAck getServiceProfile(ServiceProfile req, String ip,
                                                      boolean isNeedRefresh)
    {
        ServiceProfileAck ack = new ServiceProfileAck();
        ack.resultCode = 1001;
        
        // stamp为空时，synctype强制置为初始值
        String stamp = req.stamp;
        String syncType = req.syncType;
        
        // An empty stamp forces sync type "0"; the empty stamp itself is passed on unchanged,
        // unlike syncDeptMembers, which replaces it with "0".
        if (StringTool.isEmpty(stamp))
        {
            syncType = "0";
        }
        
        // The hotline restriction is on only when the config value is exactly "true"; any other
        // value, including none, leaves it off.
        String hotlineOnlyHuaweiStaff = CommonCache.getInstance().getConfigValue(
                "hotlineOnlyHuaweiStaff");
        boolean isHotlineOnlyHuaweiStaff = false;
        
        if ("true".equals(hotlineOnlyHuaweiStaff))
        {
            isHotlineOnlyHuaweiStaff = true;
        }
        
        // 查询面板信息：用户账号、IP、时间戳、同步类型、是否需要图标
        List result = ServiceCommonQuery.getPanelMsg(req.userAccount,
                StringTool.ip2Num(ip),
                stamp,
                syncType,
                req.isNeedIcon);
        
        // The panel query returns a positional list: 0 return code, 1 sync flag, 2 stamp, 3
        // panels, 4 components, 5 servers, 6 component parameters. A null or short list keeps
        // 1001.
        if ((null == result) || (result.size() < 6))
        {
            return ack;
        }
        
        int retCode = (Integer) result.get(0);
        boolean isHuaweiStaff = true;
        if (0 == retCode)
        {
            // 根据员工号前缀屏蔽热线
            UserBean userBean = UserInfoCache.getIntance().getUserBeanByStaffAccont(
                    req.userAccount);
            // IP phone: in the UC version it is the cached user's own IP phone, trimmed. Otherwise
            // it is looked up from the staff id and bind number, and only when both are present.
            if (null != userBean)
            {
                if (CommonCache.getInstance().isVersionForHuaweiUC())
                {
                    if (null != userBean.getIpphone())
                    {
                        ack.ipPhone = userBean.getIpphone().trim();
                    }
                }
                else
                {
                    if (null != userBean.getStaffid() && null != userBean.getBindno())
                    {
                        ack.ipPhone = EgroupCommonQuery.getJointPhoneByBindNo(
                                userBean.getStaffid(), userBean.getBindno()).trim();
                    }
                }
            }
            
            // mainCallIsIpphone and bindChange are copied from the cached user's trimmed strings
            // as bytes.
            if (null != userBean)
            {
                ack.mainCallIsIpphone = Byte.parseByte(userBean.getMaincallisipphone().trim());
                ack.bindChange = Byte.parseByte(userBean.getBindchange().trim());
            }
            
            // The staff-number prefix check runs only when the hotline restriction is on or the
            // client reports VPN (req.vpn 1). A non-empty comma-separated config value replaces,
            // not extends, the default prefix list, and each entry is trimmed before matching.
            // Example: with config " ab, cd", staff number "cd123" matches and the staff flag is
            // cleared. That flag later filters the hotline component and selects the soft switch
            // address on VPN.
            if (userBean != null && (isHotlineOnlyHuaweiStaff || req.vpn == 1))
            {
                String staffNo = userBean.getStaffno();
                String notHuweiStaffPrefix = CommonCache.getInstance().getConfigValue(
                        "notHuweiStaffPrefix");
                
                // 默认屏蔽员工号前缀为wx，kf，gw，wy，fw，qw，8的员工所看到的热线功能
                String[] str = {
                        "wx", "kf", "gw", "wy", "fw", "qw", "8"
                };
                if (null != notHuweiStaffPrefix && !notHuweiStaffPrefix.isEmpty())
                {
                    str = notHuweiStaffPrefix.split(",");
                }
                for (String prefix : str)
                {
                    if (staffNo.startsWith(prefix.trim()))
                    {
                        IMEnv.log(10000, "User is other employee and staffno is "
                                + staffNo);
                        isHuaweiStaff = false;
                        break;
                    }
                }
            }
            
            String syncFlag = (String) result.get(1);
            String returnStamp = (String) result.get(2);
            List panelList = (List) result.get(3);
            List itemList = (List) result.get(4);
            List appList = (List) result.get(5);
            List itemConfigList = (List) result.get(6);
            
            ack.stamp = returnStamp;
            ack.syncType = syncFlag;
            if (null != panelList && panelList.size() > 0)
            {
                ack.panelList = new ArrayList<Panel>(panelList.size());
                Panel tmpPanel = null;
                for (int i = 0; i < panelList.size(); i++)
                {
                    tmpPanel = DataConvert.convert2Panel((PanelEntity) panelList.get(i));
                    if (null != tmpPanel)
                    {
                        ack.panelList.add(tmpPanel);
                    }
                }
            }
            if (null != itemList && itemList.size() > 0)
            {
                ack.componentList = new ArrayList<Component>(itemList.size());
                Component tmpComponent = null;
                for (int i = 0; i < itemList.size(); i++)
                {
                    tmpComponent = DataConvert.convert2Component((ComponentEntity) itemList.get(i));
                    if (null != tmpComponent)
                    {
                        // A component is dropped only when the hotline restriction is on, the
                        // prefix check matched and the component's progID is the hotline control
                        // ID. With the restriction off, a prefix match found because of VPN does
                        // not filter components.
                        if ((!isHotlineOnlyHuaweiStaff || isHuaweiStaff || !tmpComponent.progID.equals("HotlineCtrl.eSpaceHotline.1")))
                        {
                            ack.componentList.add(tmpComponent);
                        }
                    }
                }
            }
            if (null != appList && appList.size() > 0)
            {
                ack.serverList = new ArrayList<Server>(appList.size());
                Server tmpServer = null;
                for (int i = 0; i < appList.size(); i++)
                {
                    tmpServer = DataConvert.convert2Server((ServerEntity) appList.get(i));
                    if (null != tmpServer)
                    {
                        ack.serverList.add(tmpServer);
                    }
                }
            }
            if (null != itemConfigList && itemConfigList.size() > 0)
            {
                ack.paramList = new ArrayList<ComponentParam>(itemConfigList.size());
                ComponentParam componentParam = null;
                for (int i = 0; i < itemConfigList.size(); i++)
                {
                    componentParam = DataConvert
                            .convert2ComponentParam((ComponentParamEntity) itemConfigList.get(i));
                    if (null != componentParam)
                    {
                        ack.paramList.add(componentParam);
                    }
                }
            }
            
            // 获取用户的配置信息
            StaffInfoEntity staffInfo = UserInfoCache.getIntance().getUserInfoByStaffAccount(
                    req.userAccount);
            // 缓存中没有时查库
            if (null == staffInfo)
            {
                // Cached staff info is tried first and the database only on a miss. If both miss,
                // the PBX, joint-user, function, soft switch and area fields that need it stay
                // unset, and the area id falls back to ServiceData.
                staffInfo = ServiceCommonQuery.getStaffInfoByAccount(req.userAccount);
            }
            
            if (null != staffInfo)
            {
                ack.softXUser = staffInfo.getSoftXUser(); // PBX用户名
                
                // In the UC version the stored PBX password is returned as stored; otherwise it is
                // decoded with CommonCache's working key before being sent.
                if (CommonCache.getInstance().isVersionForHuaweiUC())
                {
                    ack.softXPwd = staffInfo.getSoftXPwd();
                }
                else
                {
                    ack.softXPwd = SecurityUtil.decode(staffInfo.getSoftXPwd(), CommonCache
                            .getInstance().getWorkingCryptKey()); // PBX密码
                }
                
                if (!StringTool.isEmpty(staffInfo.getUcPwd()))
                {
                }
                
                // isJointUser is filled only when the staff has a bind number.
                if (!StringTool.isEmpty(staffInfo.getBindNo()))
                {
                    ack.isJointUser = EgroupCommonQuery.getIsJointUserByBindNo(
                            staffInfo.getStaffID(), staffInfo.getBindNo());
                }
            }
            
            // A non-blank req.addr replaces the connection IP for every lookup after this point:
            // region, functions, soft switch, tunnel, P2P, certificate, console, data conference
            // and UM addresses. The panel query above already used the connection IP.
            if (null != req.addr && req.addr.trim().length() > 0)
            {
                ip = req.addr;
            }
            
            if (null != staffInfo)
            {
                // Functions come from two roles, the staff's own and the one mapped to the IP's
                // region, merged by getFunctionList. Function 66 is then removed for anyone who is
                // not a hotline member.
                Long regionId = ServerAddrCache.getInstance().getRegionID(ip);
                Long roleId1 = staffInfo.getRoleID();
                Long roleId2 = CommonCache.getInstance().getRoleIdByRegionId(
                        ServerAddrCache.getInstance().getRegionID(ip));
                
                List<Long> tempFuncIdList = CommonCache.getInstance().getFunctionList(roleId1,
                        roleId2);
                
                // 非热线成员去掉功能66
                if (tempFuncIdList.contains(66L))
                {
                    boolean disabled = false;
                    disabled = !(CommonCache.getInstance().containsHotlineMember(staffInfo.getStaffAccount()));
                    if (disabled)
                    {
                        tempFuncIdList.remove(Long.valueOf(66L));
                    }
                }
                
                ack.funcIDList = tempFuncIdList;
                RegionEntity entity = CommonCache.getInstance().getRegionEntityByRegionId(regionId);
                // securityLevel is "" when the region has no entity.
                ack.securityLevel = (null == entity ? "" : entity.getSecurityLevel());
            }
            
            CommonCache commonCache = CommonCache.getInstance();
            ack.outgoingAccCode = commonCache
                    .getConfigValue("outgoingacccode");
            // 信息箱接入码
            ack.infoAccCode = commonCache.getConfigValue("infoAccCode");
            
            // 获取软交换地址
            if (null != staffInfo)
            {
                // UC branch: a non-empty req.sbc is used as the soft switch address as sent.
                // Otherwise, VPN with a matched prefix uses getSoftXAddrForNotHuawei, VPN without
                // a match uses the three-argument getSoftXAddr with true, and no VPN uses the
                // two-argument lookup. All three are keyed by IP and bind number.
                if (CommonCache.getInstance().isVersionForHuaweiUC())
                {
                    {
                        // 如果sbc且不为空返回的是sbc地址；反之返回的是softXAddr地址
                        if (StringTool.isEmpty(req.sbc))
                        {
                            if (1 == req.vpn)
                            {
                                if (!isHuaweiStaff)
                                {
                                    ack.softXAddr = ServerAddrCache.getInstance()
                                            .getSoftXAddrForNotHuawei(ip, staffInfo.getBindNo());
                                }
                                else
                                {
                                    ack.softXAddr = ServerAddrCache.getInstance().getSoftXAddr(ip,
                                            staffInfo.getBindNo(), true);
                                }
                            }
                            else
                            {
                                ack.softXAddr = ServerAddrCache.getInstance().getSoftXAddr(ip,
                                        staffInfo.getBindNo());
                            }
                        }
                        else
                        {
                            ack.softXAddr = req.sbc;
                        }
                        // Registration uses the CAF address mapped to the soft switch address, or
                        // the soft switch address itself when there is no mapping. It runs only
                        // when isNeedRefresh is set, and a return code of 1 is logged without
                        // changing the ack.
                        String softCoAddr = ack.softXAddr;
                        String cafAddr = CommonCache.getInstance().getCafAddr(softCoAddr);
                        RegisterCafAddress registerCafAddress = new RegisterCafAddress();
                        
                        if (null == cafAddr)
                        {
                            registerCafAddress.cafAddress = softCoAddr;
                        }
                        else
                        {
                            registerCafAddress.cafAddress = cafAddr;
                        }
                        
                        if (isNeedRefresh)
                        {
                            int returnCode = ServiceData.getInstance().registCafAddress(
                                    staffInfo.getBindNo(), registerCafAddress.cafAddress);
                            if (returnCode == 1)
                            {
                                IMEnv.log(40000, "register cafAddress fail . "
                                        + "bindNo = " + staffInfo.getBindNo() + " cafAddress = "
                                        + cafAddr);
                            }
                        }
                        
                    }
                }
                else
                {
                    // Non-UC branch: without a bind number, or without a SIP server for it,
                    // softXAddr and audioGWType stay unset.
                    String bindNo = staffInfo.getBindNo();
                    if (!StringTool.isEmpty(bindNo))
                    {
                        SipServerBean sipServerBean = EgroupCommonQuery.getSipServerByBindNo(
                                staffInfo.getStaffID(), bindNo);
                        
                        // 如果sipServerBean不为空
                        if (null != sipServerBean)
                        {
                            // 语音网关类型
                            ack.audioGWType = sipServerBean.getSoftcoType();
                            
                            // 返回得给用户的最终的软交换地址
                            final String SOFTCOADDR_TEMPLATE = "{0};{1};{2};{3}";
                            
                            // addrArray软交换地址数组：包含主地址，容灾地址1，容灾地址2，本地地址
                            String[] addrArray = { sipServerBean.getMainAddr(),
                                    sipServerBean.getBakOneAddr(), sipServerBean.getBakTwoAddr(),
                                    sipServerBean.getLocalSoftcoAddr() };
                            
                            // softXAddr becomes "main;backup1;backup2;local", for example
                            // "a;b;c;d". MessageFormat prints a null argument as "null", while the
                            // SBC form below substitutes "" for each null.
                            ack.softXAddr = MessageFormat.format(SOFTCOADDR_TEMPLATE, addrArray);
                            // For each soft switch address configured for the IP, the SBC beans
                            // registered under that address are searched. A bean whose softCoId
                            // equals this SIP server's id replaces the string with
                            // "sbcIP;backupSbcIP;;local", for example "s;t;;d". break leaves only
                            // the inner loop, so a match under a later address overwrites an
                            // earlier one.
                            String[] addrArr = ServerAddrCache.getInstance().getSoftXAddrArray(ip);
                            if (null != addrArr)
                            {
                                // 如果sbc地址不为空且对应的软交对应到当前的softcoid时，此时用户的语音地址是sbcaddr，而不是软交地址
                                for (String temp : addrArr)
                                {
                                    Collection<SBCBean> sbcBeanList = CommonCache.getInstance()
                                            .getSbcBeanSetBySbcIp(temp.trim());
                                    
                                    if (null != sbcBeanList)
                                    {
                                        for (SBCBean sbcBean : sbcBeanList)
                                        {
                                            if (null != sbcBean
                                                    && sbcBean.getSoftCoId().equals(
                                                            sipServerBean.getId()))
                                            {
                                                
                                                addrArray = new String[]{
                                                        (null == sbcBean.getSbcIP() ? "" : sbcBean
                                                                .getSbcIP()),
                                                        (null == sbcBean.getBakSbcIP()) ? "" : sbcBean
                                                                .getBakSbcIP(),
                                                        "",
                                                        (null == sipServerBean
                                                                .getLocalSoftcoAddr()) ? "" : sipServerBean
                                                                .getLocalSoftcoAddr()
                                                };
                                                ack.softXAddr = MessageFormat.format(
                                                        SOFTCOADDR_TEMPLATE,
                                                        addrArray);
                                                break;
                                            }
                                        }
                                    }
                                }
                                
                            }
                        }
                    }
                }
            }
            
            // The raw isUseTunnel config value is returned whatever it is. Tunnel addresses are
            // added only when it is "1" and the IP is marked for tunnelling, joined with ';' and
            // no trailing separator, so [x, y] gives "x;y".
            ack.isUseTunnel = commonCache.getConfigValue("isUseTunnel");
            if ("1".equals(ack.isUseTunnel))
            {
                if (ServerAddrCache.getInstance().isUseTunnel(ip))
                {
                    List<String> tunnelAddrList = ServerAddrCache.getInstance().getTunnelAddr(ip);
                    StringBuilder sb = new StringBuilder(tunnelAddrList.size() * 20);
                    for (int i = 0; i < tunnelAddrList.size(); i++)
                    {
                        sb.append(tunnelAddrList.get(i));
                        if (i != tunnelAddrList.size() - 1)
                        {
                            sb.append(';');
                        }
                    }
                    ack.tunnelAddr = sb.toString();
                }
            }
            
            // These four values are copied straight from config and do not depend on the IP.
            ack.netType = commonCache.getConfigValue("netType");
            ack.ICSCFDomainName = commonCache.getConfigValue("ICSCFDomainName");
            ack.countryCode = commonCache.getConfigValue("countryCode");
            ack.optionsHeartbeat = commonCache
                    .getConfigValue("optionsHeartbeat");
            // configList is built fresh for each request as name/value pairs sent alongside the
            // fixed fields.
            ack.configList = new ArrayList<Config>();
            
            // The P2P flag is also echoed in configList. When it is "1", each agent entry is split
            // on ';' and empty pieces are dropped: ["a;b", ";c", ""] gives [a, b, c].
            String isUseP2PAgent = commonCache
                    .getConfigValue("isUseP2pAgent");
            ack.configList.add(new Config("isUseP2pAgent", isUseP2PAgent));
            if ("1".equals(isUseP2PAgent))
            {
                List<String> tempLst = ServerAddrCache.getInstance().getP2PAgentAddr(ip);
                List<String> newLst = new ArrayList<String>();
                for (String s : tempLst)
                {
                    if ((null != s) && (s.length() > 0))
                    {
                        String[] strArr = s.split(";");
                        for (String t1 : strArr)
                        {
                            if (t1.length() > 0)
                            {
                                newLst.add(t1);
                            }
                        }
                    }
                }
                
                ack.p2pAgentList = newLst;
            }
            
            String tmpValue = commonCache.getConfigValue("userAgent");
            ack.configList.add(new Config("userAgent", tmpValue));
            
            tmpValue = commonCache.getConfigValue("renturl");
            ack.configList.add(new Config("renturl", tmpValue));
            
            // The client's IMGroupNumLimit entry is read from the IMGroupNumLimitInner config key;
            // the other entries use the same name on both sides.
            tmpValue = commonCache.getConfigValue("IMGroupNumLimitInner");
            ack.configList.add(new Config("IMGroupNumLimit", tmpValue));
            
            tmpValue = commonCache.getConfigValue("IMGroupUserLimit");
            ack.configList.add(new Config("IMGroupUserLimit", tmpValue));
            
            tmpValue = commonCache.getConfigValue("DiscussGroupUserLimit");
            ack.configList.add(new Config("DiscussGroupUserLimit", tmpValue));
            
            tmpValue = commonCache.getConfigValue("DiscussGroupNumLimit");
            ack.configList.add(new Config("DiscussGroupNumLimit", tmpValue));
            
            tmpValue = commonCache.getConfigValue("dialRuleUrl");
            ack.configList.add(new Config("dialRuleUrl", tmpValue));
            
            tmpValue = commonCache.getConfigValue("ipPhoneHelpUrl");
            ack.configList.add(new Config("ipPhoneHelpUrl", tmpValue));
            
            tmpValue = commonCache.getConfigValue("feedBackUrl");
            ack.configList.add(new Config("feedBackUrl", tmpValue));
            
            tmpValue = commonCache.getConfigValue("audioHelpUrl");
            ack.configList.add(new Config("audioHelpUrl", tmpValue));
            
            // Unlike its neighbours, the certificate download address depends on the IP rather
            // than on a global config value.
            ack.configList
                    .add(new Config(
                            "certDowloadAddr", ServerAddrCache
                                    .getInstance().getCertDowloadAddr(ip)));
            
            tmpValue = commonCache.getConfigValue("certDowloadUserName");
            ack.configList.add(new Config("certDowloadUserName", tmpValue));
            
            // The certificate download password is stored encoded and decoded with the working key
            // before it goes into configList.
            tmpValue = commonCache.getConfigValue("certDowloadPassord");
            tmpValue = SecurityUtil.decode(tmpValue, CommonCache.getInstance()
                    .getWorkingCryptKey());
            ack.configList.add(new Config("certDowloadPassord", tmpValue));
            
            tmpValue = commonCache.getConfigValue("fixdiscusscount");
            ack.configList.add(new Config("fixdiscusscount", tmpValue));
            
            tmpValue = commonCache.getConfigValue("USM_NETWORK");
            ack.configList.add(new Config("USM_NETWORK", tmpValue));
            
            // Console, data conference and UM addresses are all looked up by IP, which may be
            // req.addr by this point.
            ack.eConsoleAddr = ServerAddrCache.getInstance().getConsoleAddr(ip);
            
            //获取数据会议地址
            ack.dataConfAddrList = ServerAddrCache.getInstance().getDataConfAddrList(ip);
            
            // 数据会议地址的字符串形式
            ack.dataConfAddrListString = ServerAddrCache.getInstance().getDataConfAddrListString(ip);
            
            // The UC version uses a separate UM lookup; both branches ask for an http list and an
            // https list by IP.
            if (CommonCache.getInstance().isVersionForHuaweiUC())
            {
                ack.umServerHttpList = ServerAddrCache.getInstance().getUMAddrListForHuaweiUC(ip,
                        "http");
                ack.umServerHttpsList = ServerAddrCache.getInstance().getUMAddrListForHuaweiUC(ip,
                        "https");
            }
            else
            {
                ack.umServerHttpList = ServerAddrCache.getInstance().getUMAddrList(ip, "http");
                ack.umServerHttpsList = ServerAddrCache.getInstance().getUMAddrList(ip, "https");
            }
            
            //获取原来中心会议接入码
            ack.confAccessCode = CommonCache.getInstance().getConfAccessCode();
            
            // The soft switch area comes from the staff record when there is one, else from the
            // user's last area in ServiceData. It is sent only when the versiontype config is "1",
            // and it stays null when no area id is found.
            Long areaID = null;
            if (null != staffInfo)
            {
                areaID = staffInfo.getAreaID();
            }
            else
            {
                areaID = ServiceData.getInstance().getUserLastSoftCoAreaID(req.userAccount);
            }
            String areaNo = null;
            if (areaID != null)
            {
                areaNo = SoftCoAreaAddrCache.getInstance().getSoftCoAreaNOBYAreaID(areaID);
            }
            if ("1".equals(CommonCache.getInstance().getConfigValue(
                    "versiontype")))
            {
                ack.softCoArea = areaNo;
            }
            ack.resultCode = 0;
        }
        else
        {
            // A nonzero panel-query return code gives 1002 with nothing else filled.
            ack.resultCode = 1002;
        }
        return ack;
    }
    
    /**
     * Reads one contact and, when it carries a staff id, that staff record too, then converts both
     * for the caller's user level. A null conversion result gives 1005.
     */
    public static GetContactAck getContact(GetContact param)
    {
        GetContactAck ack = new GetContactAck();
        ack.resultCode = 1001;
        ContactEntity contactEntity = EGroup.getInstance().getIfStaff().getContact(param.contactId);
        
        StaffEntity staffEntity = null;
        if (null != contactEntity && null != contactEntity.getStaffid())
        {
            staffEntity = EGroup.getInstance().getIfStaff().getStaffByID(contactEntity.getStaffid());
        }
        Contact contact = DataConvert.convert2Contact(contactEntity, staffEntity, CommonCache
                .getInstance().getUserLevelByStaffAccount(param.userAccount));
        if (null == contact)
        {
            ack.resultCode = 1005;
            return ack;
        }
        ack.contact = contact;
        ack.resultCode = 0;
        
        return ack;
    }
    
    /**
     * Syncs a department's members. An empty sync type becomes "0", and an empty stamp becomes "0"
     * and also forces sync type "0". The backend list holds the stamp, the sync type and the staff
     * list at positions 0, 1 and 2.
     */
    public static DeptMemQueryAck syncDeptMembers(DeptMemQuery deptMemQuery)
    {
        DeptMemQueryAck ack = new DeptMemQueryAck();
        // 默认错误为未知
        ack.resultCode = 1001;
        // 同步更新部门员工的查询类型和时间戳
        String syncType = deptMemQuery.syncType;
        String stamp = deptMemQuery.stamp;
        if (StringTool.isEmpty(syncType))
        {
            syncType = "0";
        }
        if (StringTool.isEmpty(stamp))
        {
            stamp = "0";
            syncType = "0";
        }
        
        IfResult ret = EGroup.getInstance().getIfCorp()
                .getDeptMember(deptMemQuery.deptID, syncType, stamp);
        if (null == ret || ret.getRetCode() < 0)
        {
            return ack;
        }
        
        List retList = ret.getRetVal();
        
        // 获取更新员工信息的时间戳
        String retStamp = (String) retList.get(0);
        // 获取更新员工信息的事务类型
        String retSyncType = (String) retList.get(1);
        // 获取更新的员工列表
        List staffList = (List) retList.get(2);
        ack.stamp = retStamp;
        ack.syncType = retSyncType;
        
        if (null != staffList && staffList.size() > 0)
        {
            ack.userList = new ArrayList<User>(staffList.size());
            StaffEntity tmpStaff = null;
            for (int i = 0; i < staffList.size(); i++)
            {
                tmpStaff = (StaffEntity) staffList.get(i);
                // Each staff record is converted for the caller's user level, which is fetched
                // again on every iteration.
                ack.userList.add(DataConvert.convertStaff2User(tmpStaff, CommonCache.getInstance()
                        .getUserLevelByStaffAccount(deptMemQuery.userAccount)));
            }
        }
        ack.resultCode = 0;
        return ack;
    }
    
    /*
     * 同步讨论组、部落群、固定组成员
     */
    public static IMGroupMemQueryAck syncIMGroupMembers(IMGroupMemQuery imGroupMemQuery)
    {
        // Syncs one IM group's members; the stamp and sync type get the same defaults as
        // syncDeptMembers.
        IMGroupMemQueryAck ack = new IMGroupMemQueryAck();
        ack.resultCode = 1001;
        String syncType = imGroupMemQuery.syncType;
        String stamp = imGroupMemQuery.stamp;
        
        if (StringTool.isEmpty(syncType))
        {
            syncType = "0";
        }
        if (StringTool.isEmpty(stamp))
        {
            stamp = "0";
            syncType = "0";
        }
        
        // needSync is false for restartInitTime seconds after restart (default 1200) and is passed
        // to the backend. In that window an incremental request still gets its member list filled,
        // but its code is reset to 1001 at the end. A type "0" request, including one forced by an
        // empty stamp, succeeds.
        boolean needSync = System.currentTimeMillis() - IMEnv.getRestartInitTime() > 1000L
                * CommonCache.getInstance().getConfigValue("restartInitTime", 1200);
        
        IfResult ret = null;
        ret = EGroup.getInstance().getIfIMGroup()
                .getIMGroupUsersIncludeStaff(
                        imGroupMemQuery.imGroupID, syncType, stamp, needSync);
        
        if (null == ret || ret.getRetCode() < 0)
        {
            return ack;
        }
        List retList = ret.getRetVal();
        
        String retStamp = (String) retList.get(0);
        String retSyncType = (String) retList.get(1);
        List imguList = (List) retList.get(2);
        ack.stamp = retStamp;
        ack.syncType = retSyncType;
        if (null != imguList && imguList.size() > 0)
        {
            ack.memberList = new ArrayList<IMGroupUser>(imguList.size());
            IMGroupUserAndStaffBean tmpIMGroupUserBean = null;
            for (int i = 0; i < imguList.size(); i++)
            {
                tmpIMGroupUserBean = (IMGroupUserAndStaffBean) imguList.get(i);
                ack.memberList.add(DataConvert.convert2IMGroupUser(tmpIMGroupUserBean,
                        CommonCache.getInstance().getUserLevelByStaffAccount(
                                imGroupMemQuery.userAccount)));
            }
        }
        // existFlag becomes 1 when the caller has at least one membership row in this group;
        // otherwise it keeps its default.
        int count = EgroupCommonQuery.getCountByMemAccountAndGroupID(imGroupMemQuery.userAccount,
                imGroupMemQuery.imGroupID);
        if (count > 0)
        {
            ack.existFlag = (byte) 1;
        }
        ack.resultCode = 0;
        if (!needSync && !syncType.equals("0"))
        {
            ack.resultCode = 1001;
        }
        
        return ack;
    }
    
    /**
     * Returns the word list held by CommonCache; the request is not read.
     */
    public static GetDirtyWordAck getDirtyWord(GetDirtyWord req)
    {
        GetDirtyWordAck ack = new GetDirtyWordAck();
        ack.wordList = CommonCache.getInstance().getDirtyWord();
        ack.resultCode = 0;
        return ack;
    }
    
    /**
     * Returns the region controls for the client's IP, skipping any control with function id 33.
     * The code is 0 even when the list is empty.
     */
    public static GetRegionCtrlAck getRegionCtrl(GetRegionCtrl req, String ip)
    {
        GetRegionCtrlAck ack = new GetRegionCtrlAck();
        List<RegionCtrlEntity> regionCtrlList = ServerAddrCache.getInstance().getRegionCtrl(ip);
        ack.ctrlList = new ArrayList<>(regionCtrlList.size());
        for (RegionCtrlEntity tmp : regionCtrlList)
        {
            // 忽略功能ID为33的控制项
            if (33L == tmp.getFunctionID().longValue())
            {
                continue;
            }
            ack.ctrlList.add(DataConvert.convert2RegionCtrl(tmp));
        }
        ack.resultCode = 0;
        return ack;
    }
    
    /**
     * Lists departments. Id 1 returns the list cached in CommonCache, any other non-negative id
     * returns its children, and a null or negative id asks for children of -1. The code is 0 in
     * all cases, with an empty list when nothing is found.
     */
    public static DeptQueryAck getDeptQuery(DeptQuery req)
    {
        DeptQueryAck ack = new DeptQueryAck();
        ack.resultCode = 0;
        List<DeptEntity> list = null;
        List<Dept> tempList = new ArrayList<Dept>();
        if (req.deptID != null && req.deptID >= 0)
        {
            if (req.deptID == 1)
            {
                list = CommonCache.getInstance().getDeptList();
            }
            else
            {
                list = EgroupCommonQuery.getDeptListByParentId(req.deptID);
            }
        }
        else
        {
            // deptId为空时默认值为-1
            list = EgroupCommonQuery.getDeptListByParentId(-1L);
        }
        if (null != list && !list.isEmpty())
        {
            for (DeptEntity entity : list)
            {
                Dept dept = DataConvert.convert2Dept(entity);
                if (null != dept)
                {
                    tempList.add(dept);
                }
            }
        }
        ack.deptList = tempList;
        
        return ack;
    }
    
    /**
     * Stores the soft switch address reported by the client for the caller; the boolean outcome
     * maps to 0 or 1001.
     */
    public static ModifySoftSwitchAddressAck modifySoftSwitchAddress(ModifySoftSwitchAddress req)
    {
        ModifySoftSwitchAddressAck ack = new ModifySoftSwitchAddressAck();
        String softSwitchAddress = req.softSwitchAddress;
        if (ServiceData.getInstance().reflashUserSoftSwitchAddress(req.userAccount,
                softSwitchAddress))
        {
            ack.resultCode = 0;
        }
        else
        {
            ack.resultCode = 1001;
        }
        
        return ack;
    }
    
    /**
     * Looks up the caller's area id from database staff info (null when there is no record) and
     * lists the soft switch areas for it; an empty list gives 1005.
     */
    public static GetSoftCoAreaAck getSoftCoArea(GetSoftCoArea req)
    {
        GetSoftCoAreaAck ack = new GetSoftCoAreaAck();
        Long areaID = null;
        StaffInfoEntity staff = ServiceCommonQuery.getStaffInfoByAccount(req.userAccount);
        if (null != staff)
        {
            areaID = staff.getAreaID();
        }
        
        List<SoftCoArea> areaList = SoftCoAreaAddrCache.getInstance().getSoftCoAreaBYAreaID(areaID);
        if (areaList.size() > 0)
        {
            ack.resultCode = 0;
            ack.softCoAreaList = areaList;
        }
        else
        {
            // 未找到指定的AreaID
            ack.resultCode = 1005;
        }
        return ack;
    }
    
    /**
     * Sets the caller's message policy on a team, accepting only policy 0 or 1. Any other value
     * returns 1001 without echoing groupid or policy. The code is set to 0 before the backend call
     * and then lowered: -1004 gives 1005, and other negative codes give 1001.
     */
    public static SetGroupMsgPolicyAck setGroupPolicy(SetGroupMsgPolicy req)
    {
        SetGroupMsgPolicyAck ack = new SetGroupMsgPolicyAck();
        // 默认错误码未知错误
        ack.resultCode = 1001;
        if (1 == req.policy || 0 == req.policy)
        {
            ack.groupid = req.groupid;
            ack.policy = req.policy;
            ack.resultCode = 0;
            IfResult result = EGroup.getInstance().getIfTeam()
                    .setTeamPolicy(req.groupid, req.userAccount, String.valueOf(req.policy));
            if (-1004 == result.getRetCode())
            {
                ack.resultCode = 1005;
            }
            else if (result.getRetCode() < 0)
            {
                ack.resultCode = 1001;
            }
        }
        return ack;
    }
    
    /**
     * Returns 1001 without reading the request.
     */
    public static SetIpPhoneACK setIpPhoneAck(SetIpPhone param)
    {
        SetIpPhoneACK ack = new SetIpPhoneACK();
        ack.resultCode = 1001;
        return ack;
    }
    
    /**
     * Passes the backend's return code straight through as the result code, so the client can
     * receive a negative value instead of 1001.
     */
    public static SetNotifyPolicyAck setNotifyPolicy(SetNotifyPolicy param)
    {
        SetNotifyPolicyAck ack = new SetNotifyPolicyAck();
        IfResult ret = EGroup.getInstance().getIfStaff()
                .setNotifyPolicy(param.userAccount, param.notifyPolicy);
        ack.resultCode = ret.getRetCode();
        return ack;
    }
    
    /**
     * Same pass-through as setNotifyPolicy, with the backend's value list returned as friendList.
     */
    public static SetFriendNotifyAck setFriendNotify(SetFriendNotify param)
    {
        SetFriendNotifyAck ack = new SetFriendNotifyAck();
        IfResult ret = EGroup
                .getInstance()
                .getIfStaff()
                .setFriendNotify(param.friendList, param.userAccount, param.flag);
        ack.resultCode = ret.getRetCode();
        ack.friendList = ret.getRetVal();
        return ack;
    }
    
    /**
     * Pages through the caller's conferences. Each row is {ConferenceEntity, AttendeeEntity}, and
     * one row with either part null aborts the whole reply with 1001, dropping rows already
     * converted. confNum comes from a separate count query, not from the page size.
     */
    public static QueryConfListAck queryConfList(QueryConfList param)
    {
        IMEnv.log(10000, "start to query conflist.");
        QueryConfListAck ack = new QueryConfListAck();
        List<MeetingInfo> infoList = new ArrayList<MeetingInfo>();
        
        List<Object[]> result = ServiceCommonQuery.searchConferenceInfo(param.userAccount,
                param.maxRecordNum, param.currentPageNum);
        if (null == result || result.isEmpty())
        {
            ack.resultCode = 1001;
            IMEnv.log(10000, "conference query result is null.");
            return ack;
        }
        IMEnv.log(10000, "conf is not null.");
        
        if (!result.isEmpty())
        {
            for (Object[] entity : result)
            {
                ConferenceEntity conferenceEntity = (ConferenceEntity) entity[0];
                AttendeeEntity attendeeEntity = (AttendeeEntity) entity[1];
                
                if (null == conferenceEntity || null == attendeeEntity)
                {
                    ack.resultCode = 1001;
                    IMEnv.log(10000, "conferenceEntity or attendeeEntity is null.");
                    return ack;
                }
                
                MeetingInfo info = DataConvert.convert2ConferenceInfo(conferenceEntity,
                        attendeeEntity);
                
                // A type 1 conference is left out when the caller's attendee status is "0";
                // conferences of other types are kept whatever the status. Every listed meeting is
                // marked as not forwarded.
                if ((info != null)
                        && (!(info.confType == 1 && "0"
                                .equals(attendeeEntity.getAttstatus()))))
                {
                    IMEnv.log(10000, "Meeting info, " + info.subject);
                    info.isForward = 0;
                    infoList.add(info);
                }
            }
        }
        ack.meetings = infoList;
        ack.confNum = ServiceCommonQuery.getConferenceRecordNum(param.userAccount);
        ack.resultCode = 0;
        
        return ack;
    }
    
    /**
     * Gathers the caller's meetings from two record families, IT first and then UC, each converted
     * with its own entity classes and marked isForward 0. Each id in meetingIds is then looked up
     * in both families and added with isForward 1, so one id can give up to two entries.
     */
    @SuppressWarnings("unchecked")
    public static SearchMediaXConfAck searchMediaXConf(SearchMediaXConf param)
    {
        SearchMediaXConfAck ack = new SearchMediaXConfAck();
        List<MeetingInfo> infoList = new ArrayList<>();
        
        List<ReserveRecordEntity> result = ServiceCommonQuery.getConferenceAndInfo(
                param.userAccount, ReserveRecordITEntity.class);
        if (null != result && !result.isEmpty())
        {
            for (ReserveRecordEntity entity : result)
            {
                MeetingInfo info = DataConvert.convert2MeetingInfo(entity, param.userAccount,
                        MyConferenceITEntity.class, ReserveInfoITEntity.class,
                        ReserveRecordITEntity.class);
                if (info != null)
                {
                    info.isForward = 0;
                    infoList.add(info);
                }
            }
        }
        
        result = ServiceCommonQuery.getConferenceAndInfo(param.userAccount,
                ReserveRecordUCEntity.class);
        if (null != result && !result.isEmpty())
        {
            for (ReserveRecordEntity entity : result)
            {
                MeetingInfo info = DataConvert.convert2MeetingInfo(entity, param.userAccount,
                        MyConferenceUCEntity.class, ReserveInfoUCEntity.class,
                        ReserveRecordUCEntity.class);
                if (info != null)
                {
                    info.isForward = 0;
                    infoList.add(info);
                }
            }
        }
        
        // 查询导入的非创建人或邀请人的转发会议
        if (null != param.meetingIds && !param.meetingIds.isEmpty())
        {
            for (String meetingId : param.meetingIds)
            {
                // Null or empty ids are skipped.
                if (null == meetingId || meetingId.equals(""))
                {
                    continue;
                }
                Long id = Long.valueOf(meetingId);
                if (null == id)
                {
                    continue;
                }
                // 查询IT类转发会议
                ReserveRecordEntity entity = ServiceCommonQuery.getReserveRecordEntity(id,
                        ReserveRecordITEntity.class);
                
                // 查询UC类转发会议
                ReserveRecordEntity entity2 = ServiceCommonQuery.getReserveRecordEntity(id,
                        ReserveRecordUCEntity.class);
                
                // 两类都查不到该转发会议时，返回一个已经取消的会议
                if (null == entity && null == entity2)
                {
                    // An id found in neither family becomes a placeholder carrying only the id,
                    // conference type 1, status 3 and the forward mark.
                    MeetingInfo info = new MeetingInfo();
                    // id
                    info.id = meetingId;
                    // 会议类型为IT会议
                    info.confType = 1;
                    // 会议状态为已经取消
                    info.status = 3;
                    // 为转发会议
                    info.isForward = 1;
                    infoList.add(info);
                    continue;
                }
                
                // 查询IT会议
                MeetingInfo info = DataConvert.convert2MeetingInfo(entity, param.userAccount,
                        MyConferenceITEntity.class, ReserveInfoITEntity.class,
                        ReserveRecordITEntity.class);
                // Both conversions run for each id even when only one family had the record; each
                // receives its lookup result as is, and only non-null MeetingInfo results are
                // added.
                if (info != null)
                {
                    info.isForward = 1;
                    infoList.add(info);
                }
                
                // 查询UC会议
                info = DataConvert.convert2MeetingInfo(entity2, param.userAccount,
                        MyConferenceUCEntity.class, ReserveInfoUCEntity.class,
                        ReserveRecordUCEntity.class);
                if (info != null)
                {
                    info.isForward = 1;
                    infoList.add(info);
                }
            }
        }
        
        ack.meetings = infoList;
        ack.resultCode = 0;
        return ack;
    }
    
    /**
     * Returns the groups of one hotline in the requested language. Without a hotlineId the list is
     * empty, and the code is 0 either way.
     */
    public static GetHotlineGroupListAck getHotlineGroupList(GetHotlineGroupList param)
    {
        GetHotlineGroupListAck ack = new GetHotlineGroupListAck();
        List<HotlineGroup> list = new ArrayList<HotlineGroup>();
        
        if (null != param.hotlineId)
        {
            List<HotlineGroupEntity> result = ServiceCommonQuery.getHotlineGroupEntities(
                    param.hotlineId.longValue(), param.language);
            if (null != result && !result.isEmpty())
            {
                for (HotlineGroupEntity entity : result)
                {
                    HotlineGroup hotlineGroup = DataConvert
                            .convertHotlineGroupEntity2HotLineGroup(entity);
                    if (hotlineGroup != null)
                    {
                        list.add(hotlineGroup);
                    }
                }
            }
        }
        ack.hotlineGroupList = list;
        ack.resultCode = 0;
        return ack;
    }
    
    /**
     * Converts every hotline entity and drops null conversions; the request is not read and the
     * code is 0.
     */
    public static GetHotlineListAck getHotlineList(GetHotlineList param)
    {
        GetHotlineListAck ack = new GetHotlineListAck();
        List<HotlineEntity> result = ServiceCommonQuery.getHotlineEntityList();
        List<Hotline> list = new ArrayList<Hotline>();
        if (null != result && !result.isEmpty())
        {
            for (HotlineEntity entity : result)
            {
                Hotline hotline = DataConvert.convertHotlineEntity2HotLine(entity);
                if (hotline != null)
                {
                    list.add(hotline);
                }
            }
        }
        ack.hotlineList = list;
        ack.resultCode = 0;
        return ack;
    }
    
    /**
     * Same pattern for the whitelist entries, returned as W3ControlInfo.
     */
    public static GetW3ControlAck getW3ControlList(GetW3Control param)
    {
        GetW3ControlAck ack = new GetW3ControlAck();
        List<WhitelistEntity> result = ServiceCommonQuery.getW3ControlList();
        List<W3ControlInfo> list = new ArrayList<W3ControlInfo>();
        if (null != result && !result.isEmpty())
        {
            for (WhitelistEntity entity : result)
            {
                W3ControlInfo w3ControlInfo = DataConvert
                        .convertWhitelistEntity2W3ControlInfo(entity);
                if (w3ControlInfo != null)
                {
                    list.add(w3ControlInfo);
                }
            }
        }
        ack.w3ControlInfoList = list;
        ack.resultCode = 0;
        return ack;
    }
    
    /**
     * Finds users by the key selected by param.type: 0 phone number, 1 account or old account, 2
     * bind number, 3 email, 4 staff number. Types 0 to 2 skip a null or empty key, while types 3
     * and 4 pass the key straight to the user cache. An unknown type or an empty result gives
     * 1005.
     */
    public static GetUserInfoByPhoneCodeAck getUserInfoByPhoneCode(GetUserInfoByPhoneCode param,
                                                                   String isVip)
    {
        
        GetUserInfoByPhoneCodeAck ack = new GetUserInfoByPhoneCodeAck();
        ack.resultCode = 1001;
        List<VStaffEntity> staffEntityList = null;
        List<User> userList = null;
        
        // 按查询类型选择不同的查询条件
        switch (param.type)
        {
            case 0:
                if (null != param.queryKey && !"".equals(param.queryKey))
                {
                    // In the UC version the phone lookup also gets the lastSuffixMate config value
                    // (default 11), and the result is converted without a user level. Otherwise
                    // the database lookup is tried first, and the user cache by phone code is used
                    // only when it returns nothing.
                    int lastSuffixMate = CommonCache.getInstance().lastSuffix("lastSuffixMate", 11);
                    if (CommonCache.getInstance().isVersionForHuaweiUC())
                    {
                        staffEntityList = EgroupCommonQuery.getStaffByPhoneCode(param.queryKey,
                                lastSuffixMate);
                        userList = DataConvert.convertStaff2User(staffEntityList);
                    }
                    else
                    {
                        staffEntityList = EgroupCommonQuery.getStaffByPhoneCode(param.queryKey);
                        
                        if (null != staffEntityList && !staffEntityList.isEmpty())
                        {
                            userList = DataConvert.convertStaff2User(staffEntityList,
                                    CommonCache.getInstance().getUserLevelByStaffAccount(param.userAccount));
                        }
                        else
                        {
                            userList = DataConvert.convertStaffList2UserList(UserInfoCache
                                    .getIntance().getUserBeanByPhoneCode(param.queryKey), 
                                    CommonCache.getInstance().getUserLevelByStaffAccount(param.userAccount));
                        }
                    }
                }
                break;
            case 1:
                if (null != param.queryKey && !"".equals(param.queryKey))
                {
                    // The account lookup returns one entity, wrapped in a list for the list
                    // converter, which also receives the caller's account.
                    staffEntityList = new ArrayList<VStaffEntity>();
                    VStaffEntity vStaffEntity = EgroupCommonQuery
                            .getStaffByAccountOrOldAccount(param.queryKey);
                    if (null != vStaffEntity)
                    {
                        staffEntityList.add(vStaffEntity);
                        userList = DataConvert.convertStaff2User(staffEntityList,
                                param.userAccount,
                                CommonCache.getInstance().getUserLevelByStaffAccount(param.userAccount));
                    }
                }
                break;
            case 2:
                if (null != param.queryKey && !"".equals(param.queryKey))
                {
                    staffEntityList = EgroupCommonQuery.getStaffByBindNo(param.queryKey);
                    userList = DataConvert.convertStaff2User(staffEntityList,
                            CommonCache.getInstance().getUserLevelByStaffAccount(param.userAccount));
                }
                break;
            case 3:
                UserBean bean = UserInfoCache.getIntance().getUserBeanByEmail(param.queryKey);
                User user = null;
                if (bean != null)
                {
                    // The email and staff-number lookups convert the cached UserBean with the
                    // isVip value supplied by the caller.
                    user = DataConvert.convertStaff2User(bean, isVip,
                            CommonCache.getInstance().getUserLevelByStaffAccount(param.userAccount));
                }
                if (user != null)
                {
                    userList = new ArrayList<User>();
                    userList.add(user);
                }
                break;
            case 4:
                bean = UserInfoCache.getIntance().getUserBeanByStaffNo(param.queryKey);
                user = null;
                if (bean != null)
                {
                    user = DataConvert.convertStaff2User(bean, isVip,
                            CommonCache.getInstance().getUserLevelByStaffAccount(param.userAccount));
                }
                if (user != null)
                {
                    userList = new ArrayList<User>();
                    userList.add(user);
                }
                break;
            default:
                break;
        }
        
        if (null != userList && !userList.isEmpty())
        {
            ack.resultCode = 0;
            ack.userList = userList;
            return ack;
        }
        
        // 未找到用户
        ack.resultCode = 1005;
        
        return ack;
    }
    
    /**
     * Writes the bind-change flag to the database and returns that result code as is. Only on
     * result 0 is the cached UserBean updated and pushed back through updateCache as a one-element
     * list, so later cache reads such as getServiceProfile see the new value.
     */
    public static SetBindChangeAck updateBindChange(SetBindChange req)
    {
        SetBindChangeAck ack = new SetBindChangeAck();
        ack.resultCode = EGroupdata.getInstance().updateBindChange(req.userAccount,
                String.valueOf(req.bindChange));
        
        if (0 == ack.resultCode)
        {
            UserBean user = UserInfoCache.getIntance().getUserBeanByStaffAccont(req.userAccount);
            if (null != user)
            {
                user.setBindchange(String.valueOf(req.bindChange));
                List<UserBean> userList = new ArrayList<UserBean>();
                userList.add(user);
                UserInfoCache.getIntance().updateCache(userList);
            }
        }
        
        return ack;
    }
    
    /**
     * Returns the stored linkage value with code 0, whatever the lookup returns.
     */
    public static GetIsIpPhoneLinkageAck getIsIpPhoneLinkage(GetIsIpPhoneLinkage req)
    {
        GetIsIpPhoneLinkageAck ack = new GetIsIpPhoneLinkageAck();
        String isIpPhoneLinkage = EGroupdata.getInstance().getIsIpPhoneLinkage(req.userAccount);
        ack.resultCode = 0;
        ack.isIpPhoneLinkage = isIpPhoneLinkage;
        
        return ack;
    }
    
    /**
     * Returns the database update's result code unchanged; unlike updateBindChange it does not
     * touch the user cache.
     */
    public static SetIsIpPhoneLinkageAck updateIsIpPhoneLinkage(SetIsIpPhoneLinkage req)
    {
        SetIsIpPhoneLinkageAck ack = new SetIsIpPhoneLinkageAck();
        
        ack.resultCode = EGroupdata.getInstance().updateIsIpPhoneLinkage(req.userAccount,
                req.isIpPhoneLinkage);
        
        return ack;
    }
    
    /**
     * Resolves users from the user cache by staff id (ids above 0 only) and by account (non-empty
     * only), appending both into one list, so a user named in both appears twice. Unknown entries
     * are skipped, and the code is 0 even for an empty result.
     */
    public static GetChangeStaffNoInfoAck getChangeStaffNoInfo(GetChangeStaffNoInfo req)
    {
        GetChangeStaffNoInfoAck ack = new GetChangeStaffNoInfoAck();
        ack.resultCode = 1001;
        List<User> userList = new ArrayList<User>();
        UserBean bean = null;
        if (null != req.staffIdList && !req.staffIdList.isEmpty())
        {
            for (Long id : req.staffIdList)
            {
                if (null != id && id > 0)
                {
                    bean = UserInfoCache.getIntance().getUserBeanByStaffId(id);
                    if (null != bean)
                    {
                        userList.add(DataConvert.convertStaff2User(bean,
                                CommonCache.getInstance().getUserLevelByStaffAccount(req.userAccount)));
                    }
                }
            }
        }
        
        if (null != req.staffAccountList && !req.staffAccountList.isEmpty())
        {
            for (String account : req.staffAccountList)
            {
                if (!StringTool.isEmpty(account))
                {
                    bean = UserInfoCache.getIntance().getUserBeanByStaffAccont(account);
                    if (null != bean)
                    {
                        userList.add(DataConvert.convertStaff2User(bean,
                                CommonCache.getInstance().getUserLevelByStaffAccount(req.userAccount)));
                    }
                }
            }
        }
        
        ack.resultCode = 0;
        ack.userList = userList;
        
        return ack;
    }
    
    /**
     * Returns web controls changed since param.stamp, with the database time read before the query
     * as the new stamp. The same staff-number prefix check as getServiceProfile sets the staff
     * flag passed to the query; here a null staff number is skipped.
     */
    public static GetWebccInfoAck getWebccInfoList(GetWebccInfo param)
    {
        GetWebccInfoAck ack = new GetWebccInfoAck();
        // 默认失败
        ack.resultCode = 1001;
        List<Webcc> retList = null;
        Webcc pojo = null;
        boolean isHuaweiStaff = true;
        
        String dbTime = EGroup.getInstance().getDBTime();
        StaffEntity staff = EgroupCommonQuery.getStaffByAccount(param.userAccount);
        if (null != staff)
        {
            // 根据员工号前缀过滤WEB控件
            String staffNo = staff.getStaffno();
            String notHuweiStaffPrefix = CommonCache.getInstance().getConfigValue(
                    "notHuweiStaffPrefix");
            // 默认屏蔽员工号前缀为wx，kf，gw，wy，fw，qw，8的员工所看到的webcc
            String[] str = {
                    "wx", "kf", "gw", "wy", "fw", "qw", "8"
            };
            if (null != notHuweiStaffPrefix && !notHuweiStaffPrefix.isEmpty())
            {
                str = notHuweiStaffPrefix.split(",");
            }
            for (String prefix : str)
            {
                if (null != staffNo && staffNo.startsWith(prefix.trim()))
                {
                    IMEnv.log(10000, "User is other employee and staffno is "
                            + staffNo);
                    isHuaweiStaff = false;
                    break;
                }
            }
        }
        List<WebccEntity> list = EgroupCommonQuery.getWebccEntityList(param.stamp,
                isHuaweiStaff);
        if (null != list && !list.isEmpty())
        {
            for (WebccEntity entity : list)
            {
                pojo = DataConvert.convert2Webcc(entity);
                // retList is created on the first entity even when its conversion is null, so it
                // stays null only when the query returned nothing.
                if (null == retList)
                {
                    retList = new ArrayList<Webcc>();
                }
                if (null != pojo)
                {
                    retList.add(pojo);
                }
            }
        }
        ack.webccList = retList;
        ack.resultCode = 0;
        ack.stamp = dbTime;
        return ack;
    }
    
    /**
     * Echoes user and groupID and returns at most cout pictures of the group. Each row is read by
     * position: index 1 is the image id through toString, and index 2 holds the picture bytes,
     * which may be null. No result code is set here.
     */
    public static GetGroupPicAck doGetGroupPic(GetGroupPic getGroupPic)
    {
        
        GetGroupPicAck getGroupPicAck = new GetGroupPicAck();
        getGroupPicAck.user = getGroupPic.user;
        getGroupPicAck.groupID = getGroupPic.groupID;
        List<Object[]> getGroupPicList = ServiceCommonQuery.getGroupPic(getGroupPic.groupID);
        
        List<Image> groupPicList = new ArrayList<Image>();
        for (int i = 0; i < getGroupPic.cout && i < getGroupPicList.size(); i++)
        {
            Image image = new Image();
            image.id = getGroupPicList.get(i)[1].toString();
            image.pic = getGroupPicList.get(i)[2] == null ? null
                    : (byte[]) (getGroupPicList.get(i)[2]);
            groupPicList.add(image);
        }
        getGroupPicAck.idList = groupPicList;
        
        return getGroupPicAck;
    }
    
    /**
     * Flag 1 sets the caller's mute policy in the IM group; flag 2 changes the fixed-discussion
     * setting, but only when groupType is 1. Any other combination returns 1001; otherwise the
     * data layer's code is returned.
     */
    public static SetGroupPolicyAck setGroupPolicy(SetGroupPolicy param)
    {
        SetGroupPolicyAck ack = new SetGroupPolicyAck();
        ack.resultCode = 1001;
        
        switch (param.flag)
        {
            case 1:
                ack.resultCode = EGroupdata.getInstance().updateIMGroupUserForMute(param.groupid,
                        param.userAccount, String.valueOf(param.policy));
                break;
            case 2:
                if (param.groupType == 1)
                {
                    ack.resultCode = IMEnv.getData().modifyIMGroupUserForFixDiscuss(
                            String.valueOf(param.groupid), param.userAccount,
                            String.valueOf(param.policy));
                }
                break;
            default:
                break;
        }
        
        return ack;
    }
    
    /**
     * Type 0 calls updateCircleIfWatched and type 1 calls updateCircleIfWatch, both with auth as a
     * string, and the data layer's code is returned; any other type gives 1001.
     */
    public static SetCircleAuthAck setCircleAuth(SetCircleAuth param)
    {
        SetCircleAuthAck ack = new SetCircleAuthAck();
        ack.resultCode = 1001;
        
        switch (param.type)
        {
            case 0:
                ack.resultCode = IMEnv.getData().updateCircleIfWatched(param.userAccount,
                        param.staff, String.valueOf(param.auth));
                break;
            case 1:
                ack.resultCode = IMEnv.getData().updateCircleIfWatch(param.userAccount,
                        param.staff, String.valueOf(param.auth));
                break;
            default:
                break;
        }
        
        return ack;
    }
    
    /**
     * Resolves the caller's staff id and returns its bidirectional friend accounts; an unknown
     * account keeps 1001.
     */
    public static GetBidirectionalFriendListAck getBidirectionalFriendList(
            GetBidirectionalFriendList param)
    {
        GetBidirectionalFriendListAck ack = new GetBidirectionalFriendListAck();
        ack.resultCode = 1001;
        
        Long ownerId = EgroupCommonQuery.getStaffIdByAccount(param.userAccount);
        
        if (null != ownerId)
        {
            ack.accountList = EgroupCommonQuery.getBidirectionalFriendList(ownerId);
            ack.resultCode = 0;
        }
        return ack;
    }
    
    /**
     * Returns one converted topic with code 0, whether or not the data layer found it.
     */
    public static QueryCircleTopicAck queryCircleTopic(QueryCircleTopic param)
    {
        QueryCircleTopicAck ack = new QueryCircleTopicAck();
        ack.resultCode = 1001;
        
        CircleTopicBean bean = IMEnv.getData().queryCircleTopic(param.userAccount, param.topicId,
                param.likeCommentMode);
        ack.topic = DataConvert.convert2Topic(bean);
        ack.resultCode = 0;
        
        return ack;
    }
    
    /**
     * Passes owner, count, topic ids, query type and like/comment mode to the data layer and
     * returns the converted list with code 0.
     */
    public static QueryCircleTopicListAck queryCircleTopicList(QueryCircleTopicList param)
    {
        QueryCircleTopicListAck ack = new QueryCircleTopicListAck();
        ack.resultCode = 1001;
        
        List<CircleTopicBean> list = IMEnv.getData().queryCircleTopicList(param.userAccount,
                param.owner, param.count, param.topicIdList, param.queryType, param.likeCommentMode);
        ack.topicList = DataConvert.convert2TopicList(list);
        ack.resultCode = 0;
        
        return ack;
    }
    
    /**
     * The comment type is sent as a string; the converted list is returned with code 0 regardless
     * of its size.
     */
    public static GetCircleCommentListAck getCircleCommentList(GetCircleCommentList param)
    {
        GetCircleCommentListAck ack = new GetCircleCommentListAck();
        ack.resultCode = 1001;
        
        List<CircleCommentBean> list = IMEnv.getData().getCircleCommentList(param.userAccount,
                param.topicId, param.commentId, String.valueOf(param.commentType), param.count,
                param.queryType);
        ack.commentList = DataConvert.convert2TopicCommentList(list);
        ack.resultCode = 0;
        
        return ack;
    }
    
    /**
     * Builds an ordered map from topic id to UTC time. Each row is {Long id, time string}, and the
     * string is converted with DateTimeTools.getUTCTime. LinkedHashMap keeps the data layer's row
     * order, and a repeated id keeps its first position but takes the later time.
     */
    public static QueryTopicIdAck queryTopicId(QueryTopicId param)
    {
        QueryTopicIdAck ack = new QueryTopicIdAck();
        ack.resultCode = 1001;
        
        List<Object[]> list = IMEnv.getData().queryTopicId(param.userAccount, param.count);
        Map<Long, Long> retMap = new LinkedHashMap<Long, Long>();
        if (null != list && !list.isEmpty())
        {
            for (Object[] objArray : list)
            {
                retMap.put((Long) objArray[0],
                        DateTimeTools.getUTCTime((String) objArray[1]));
            }
        }
        
        ack.topicIdMap = retMap;
        ack.resultCode = 0;
        
        return ack;
    }
    
    /**
     * 处理号码，如果是00开头，直接保留，如果不是00开头，只截取号码的后11位，如果是1开头则保留，否则丢弃
     */
    private static String handlePhoneNo(String str)
    {
        // Splits on ';'. A segment starting with "00" is kept as is. Any other segment that is at
        // least 11 characters long after trimming is cut to its last 11 characters and kept only
        // if that starts with "1"; shorter segments are dropped. Null or empty input gives null.
        String delimiter = ";";
        if ((null == str) || (str.length() == 0))
        {
            return null;
        }
        
        StringBuilder sb = new StringBuilder();
        
        String[] arr = str.split(delimiter);
        for (String s : arr)
        {
            if (s.startsWith("00"))
            {
                sb.append(s).append(delimiter);
                continue;
            }
            
            if (s.trim().length() >= 11)
            {
                String tmpStr = s.substring(s.length() - 11, s.length());
                if (tmpStr.startsWith("1"))
                {
                    sb.append(tmpStr).append(delimiter);
                }
            }
            
        }
        
        // With one input segment the trailing ';' is removed; with several, or when nothing was
        // kept, the string is returned as built. Example: "8613800001111" gives "13800001111",
        // while "0044123;8613800001111" gives "0044123;13800001111;".
        if (arr.length > 1 || sb.length() == 0)
        {
            return sb.toString();
        }
        return sb.toString().substring(0, sb.toString().length()-1);
    }

    /**
     * Reads stored messages for one conversation. msgType selects the store: 0 person-to-person, 1
     * group, 2 SMS, 3 system. optType 1 fetches the first block and also returns a total; any
     * other optType fetches count messages relative to param.msgId. Sender and receiver accounts
     * are first mapped to their initial staff accounts.
     */
    public static GetHistoryMsgAck getHistoryMsg(GetHistoryMsg param, Long initMsgId, 
            UserSession session)
    {
        GetHistoryMsgAck ack = new GetHistoryMsgAck();
        ack.resultCode = 1001;
        List<RecordBean> list = null;
        com.huawei.ecs.egroup.common.IfResult ret = null;
        
        String initSender = UserInfoCache.getIntance().getInitStaffAccountByNewStaffAccont(
                param.sender);
        String initReceiver = UserInfoCache.getIntance().getInitStaffAccountByNewStaffAccont(
                param.userAccount);
        switch (param.msgType)
        {
            // 获取点对点离线消息
            case 0:
                // The starting message id for this version and the roaming-logic switch both come
                // from CommonCache and go to the data layer.
                Long initMsgIdForP2P = CommonCache.getInstance().getInitMsgId(
                        (CommonCache.getInstance().isVersionForHuaweiUC()));
                boolean needNewRoamingLogic = CommonCache.getInstance().
                        needNewRoamingLogic();
                
                // 获取第一块离线消息
                if (1 == param.optType)
                {
                    ret = IMEnv.getData().getHistoryChatMsgByFirst(initSender, initReceiver,
                            param.count, initMsgIdForP2P, needNewRoamingLogic);
                }
                else
                {
                    list = IMEnv.getData().getHistoryChatMsgByMsgId(initSender, initReceiver,
                            param.count, param.msgId, initMsgIdForP2P, needNewRoamingLogic);
                    ack.list = DataConvert.convert2RecordList(list, session.getTerminalCompatible(), 
                            session.getClientType());
                    ack.resultCode = 0;
                }
                break;
            // 获取群组离线消息
            case 1:
                // query create time of user
                StaffInfoEntity staffinfo = UserInfoCache.getIntance().getUserInfoByStaffAccount(
                        initReceiver);
                // The receiver's creation time from cached staff info goes to the data layer, with
                // a fixed default string when there is no staff info. The group id in param.sender
                // is passed without mapping, and initMsgId comes from the caller.
                String createTime = "20000101010101";
                if (staffinfo != null)
                {
                    createTime = staffinfo.getCreateTime();
                }
                
                // 获取第一块离线消息
                if (1 == param.optType)
                {
                    ret = IMEnv.getData().getHistoryGroupMsgByFirst(param.sender, initReceiver,
                            param.count, initMsgId, createTime);
                }
                else
                {
                    list = IMEnv.getData().getHistoryGroupMsgByMsgId(param.sender, initReceiver,
                            param.count, param.msgId, initMsgId, createTime);
                    ack.list = DataConvert.convert2RecordList(list,
                            session.getTerminalCompatible(), session.getClientType());
                    ack.resultCode = 0;
                }
                break;
            // 获取短信消息
            case 2:
                // 规范化短信发送方号码
                param.sender = handlePhoneNo(param.sender);
                Long initMsgIdForSMS = CommonCache.getInstance().getInitMsgId(
                        (CommonCache.getInstance().isVersionForHuaweiUC()));
                boolean needNewRoamingLogicForSMS = CommonCache.getInstance().
                        needNewRoamingLogic();
                
                // The sender was normalized by handlePhoneNo and written back into the request
                // before this check. If normalization gave null, nothing is queried and the code
                // stays 1001; otherwise the number is mapped to an initial account like the other
                // senders.
                if (null != param.sender)
                {
                    initSender = UserInfoCache.getIntance().getInitStaffAccountByNewStaffAccont(
                            param.sender);
                    if (1 == param.optType)
                    {
                        ret = IMEnv.getData().getHistorySMSByFirst(initSender, initReceiver,
                                param.count, initMsgIdForSMS, needNewRoamingLogicForSMS);
                    }
                    else
                    {
                        list = IMEnv.getData().getHistorySMSByMsgId(initSender, initReceiver,
                                param.count, param.msgId, initMsgIdForSMS, needNewRoamingLogicForSMS);
                        
                        ack.list = DataConvert.convert2RecordList(list,
                                session.getTerminalCompatible(), session.getClientType());
                        
                        ack.resultCode = 0;
                    }
                }
                break;
            // 获取系统消息
            case 3:
                // System messages are read by receiver only; the sender is not used.
                if (1 == param.optType)
                {
                    ret = IMEnv.getData().getHistorySysMsgByFirst(initReceiver, param.count);
                }
                else
                {
                    list = IMEnv.getData()
                            .getHistorySysMsgByMsgId(param.msgId, initReceiver, param.count);
                    ack.list = DataConvert.convert2RecordList(list,
                            session.getTerminalCompatible(), session.getClientType());
                    ack.resultCode = 0;
                }
                break;
            default:
                break;
        }
        
        // 获取第一块消息时的结果
        if (null != ret)
        {
            // Only first-block queries set ret, and their total and rows are filled here; the
            // other queries already filled ack.list inside the switch.
            ack.totalSize = ret.getRealTotal();
            ack.list = DataConvert.convert2RecordList(ret.getRetVal(),
                    session.getTerminalCompatible(), session.getClientType());
            ack.resultCode = 0;
        }
        
        return ack;
    }
    
    /**
     * Marks each listed message read in roaming storage. msgtype maps to the Chat flag as 0→0,
     * 1→2, 2→4, 3→10, 4→5 and any other value 0, and the sender is used as both origin and
     * groupID. Only types 0 and 1 also update the recent-conversation read state, and a null list
     * gives 1001.
     */
    public static SetMsgReadAck setMsgRead(SetMsgRead req)
    {
        SetMsgReadAck ack = new SetMsgReadAck();
        ack.resultCode = 1001;
        List<IMMessageInfo> messageread = req.messageread;
        if (messageread == null)
        {
            return ack;
        }
        for (IMMessageInfo message1 : messageread)
        {
            Chat msg = new Chat();
            msg.origin = message1.sender;
            msg.target = req.userAccount;
            msg.chatID = message1.msgid;
            msg.groupID = message1.sender;
            msg.flag = 0;
            if (message1.msgtype == 1)
            {
                msg.flag = 2;
            }
            else if (message1.msgtype == 3)
            {
                msg.flag = 10;
            }
            else if (message1.msgtype == 2)
            {
                msg.flag = 4;
            }
            else if (message1.msgtype == 4)
            {
                msg.flag = 5;
            }
            RoamingMsgManager.getInstance().setRead(msg);
            if (message1.msgtype == 0 || message1.msgtype == 1)
            {
                RecentConversationManager.getInstance().put(
                        new ReadRecentConversationEntity(req.userAccount, message1.sender,
                                message1.msgid, message1.msgtype));
            }
        }
        ack.resultCode = 0;
        return ack;
    }
    
    /**
     * Deletes stored messages. Here msgType 1 is person-to-person and 2 is group, unlike
     * getHistoryMsg, where 0 is person-to-person. optType 1 deletes the whole conversation; any
     * other value deletes the ids in msgIdList.
     */
    public static DelRoamingMsgAck delRoamingMsg(DelRoamingMsg param, UserSession session)
    {
        DelRoamingMsgAck ack = new DelRoamingMsgAck();
        ack.resultCode = 1001;
        
        String initSender = UserInfoCache.getIntance().getInitStaffAccountByNewStaffAccont(
                param.sender);
        String initReceiver = UserInfoCache.getIntance().getInitStaffAccountByNewStaffAccont(
                param.userAccount);
        
        // The Redis service may be null; then only the database deletion runs. When present, its
        // recent-conversation entries are removed whatever the database result was.
        RecentConversationService service = RedisUtil.getRecentConversationService();
        switch (param.msgType)
        {
            // 删除p2p消息
            case 1:
                Long initMsgId = CommonCache.getInstance().getInitMsgId(
                        (CommonCache.getInstance().isVersionForHuaweiUC()));
                
                // 删除全部p2p消息
                if (1 == param.optType)
                {
                    if (0 == IMEnv.getData().deleteAllMsg(initSender, initReceiver,
                            initMsgId))
                    {
                        ack.resultCode = 0;
                    }
                }
                else
                {
                    if (0 == IMEnv.getData().deleteMsgById(param.msgIdList,
                            initSender, initReceiver, initMsgId))
                    {
                        ack.resultCode = 0;
                    }
                }
                if (null != service)
                {
                    service.delRecentConversationMsg(param.userAccount, param.sender,
                            param.msgIdList, (byte) 1);
                }
                break;
            // 删除群聊消息
            case 2:
                String initReceiverForGroup = UserInfoCache.getIntance()
                        .getInitStaffAccountByNewStaffAccont(param.userAccount);
                GroupCacheItem item = null;
                // 删除当前群聊的全部消息
                if (1 == param.optType)
                {
                    
                    // Deleting all group messages needs the session's cache item for this group,
                    // which supplies the starting message id; without it the code stays 1001.
                    if (null != session.getGroupCacheList())
                    {
                        item = session.getGroupCacheList().get(param.sender);
                        if (null != item
                                && 0 == IMEnv.getData()
                                        .deleteAllGroupMsg(param.sender, initReceiverForGroup,
                                                item.getInitMsgId()))
                        {
                            ack.resultCode = 0;
                        }
                    }
                }
                else
                {
                    if (0 == IMEnv.getData().deleteGroupMsgById(param.sender,
                            param.msgIdList, initReceiverForGroup))
                    {
                        ack.resultCode = 0;
                    }
                }
                
                if (null != service)
                {
                    service.delRecentConversationMsg(param.userAccount, param.sender,
                            param.msgIdList,
                            (byte) 2);
                }
                break;
            default:
                break;
        }
        return ack;
    }
    
    /**
     * Success only when the data layer returns 0; any other value leaves 1001.
     */
    public static DelCircleCommentAck delCircleComment(DelCircleComment param)
    {
        DelCircleCommentAck ack = new DelCircleCommentAck();
        ack.resultCode = 1001;
        
        if (0 == IMEnv.getData().delCircleComment(param.topicId, param.commentId,
                param.userAccount))
        {
            ack.resultCode = 0;
        }
        return ack;
    }
    
    /**
     * Same rule as delCircleComment: only a data-layer result of 0 gives success.
     */
    public static DeleteCircleTopicAck deleteCircleTopic(DeleteCircleTopic param)
    {
        DeleteCircleTopicAck ack = new DeleteCircleTopicAck();
        ack.resultCode = 1001;
        
        if (0 == IMEnv.getData().delCircleTopic(param.topicId, param.userAccount))
        {
            ack.resultCode = 0;
        }
        return ack;
    }
    
    /**
     * Passes conversation id, type and flag to the data layer; only a result of 0 gives success.
     */
    public static DelRecentConversationMsgAck delRecentConversationMsg(DelRecentConversationMsg param)
    {
        DelRecentConversationMsgAck ack = new DelRecentConversationMsgAck();
        ack.resultCode = 1001;
        
        if (0 == IMEnv.getData().delRecentConversation(param.userAccount,
                param.conversationId, param.type, param.flag))
        {
            ack.resultCode = 0;
        }
        return ack;
    }
    
    /**
     * Returns recent conversations newer than param.utc from the Redis service. With no service
     * the reply is a success with an empty list and the request's utc; an unknown staff id gives
     * 1001.
     */
    public static GetRecentConversationMsgAck getRecentConversationMsg(GetRecentConversationMsg param,
                                                                       boolean isMobile,
                                                                       UserSession session)
    {
        GetRecentConversationMsgAck ack = new GetRecentConversationMsgAck();
        ack.resultCode = 1001;
        
        RecentConversationService service = RedisUtil.getRecentConversationService();
        if (null == service)
        {
            ack.list = new ArrayList<GetRecentConversationMsgAck.RecentConversationInfo>();
            ack.utc = param.utc;
            ack.resultCode = 0;
            return ack;
        }
        
        String staffId = UserInfoCache.getIntance().getStaffIdByStaffAccount(param.userAccount);
        if (null == staffId)
        {
            return ack;
        }
        
        Map<String, GroupCacheItem> groupMap = session.getGroupCacheList();
        List<GetRecentConversationMsgAck.RecentConversationInfo> list = new ArrayList<GetRecentConversationMsgAck.RecentConversationInfo>();
        List<RecentConversationEntity> resultList = new ArrayList<RecentConversationEntity>();
        // The set length is read first, and the list is fetched only when it is above 0; a failed
        // length read counts as 0.
        RedisResult<Long> redisResult = service.getRCLength(param.userAccount);
        Long setLength = 0L;
        if (redisResult.getRetCode() == 0)
        {
            setLength = redisResult.getValue();
        }
        if (setLength > 0)
        {
            RedisResult<RecentConversationEntity> listResult = service.getRecentConversation(param.userAccount,
                    param.utc, param.count);
            if(listResult.getRetCode() == 0)
            {
                resultList = listResult.getRetListVal();
            }
        }
        
        if (resultList != null && !resultList.isEmpty())
        {
            for (RecentConversationEntity bean : resultList)
            {
                // Entries at or before param.utc are skipped. A converted entry needs a type of 0
                // or above, and types 2 and 6 are kept only when the session's group cache holds
                // their account, so a type 2 entry for a group missing from the session is
                // dropped.
                if(bean != null && bean.getsTime() > param.utc)
                {
                    GetRecentConversationMsgAck.RecentConversationInfo rcInfo = DataConvert.convertRCBeanToRCInfo(
                            bean,
                            staffId, isMobile,
                            session.getTerminalCompatible());
                    if (rcInfo.type >= 0
                            && (rcInfo.type != 2 && rcInfo.type != 6 || groupMap != null
                                    && groupMap.containsKey(rcInfo.account)))
                        {
                            list.add(rcInfo);
                    }
                }
            }
        }
        
        ack.list = list;
        if (list.isEmpty())
        {
            ack.utc = param.utc;
        }
        else
        {
            // The reply's utc is the first kept entry's utc, or param.utc when nothing was kept.
            ack.utc = list.get(0).utc;
        }
        
        ack.resultCode = 0;
        
        return ack;
    }
    
    /**
     * Batch email lookup. More than 100 keys gives 1003 before any lookup, and any type other than
     * 3 also gives 1003. Each non-empty key yields one BatchUser whose list holds zero or one
     * user, and empty keys produce no entry.
     */
    public static BatchGetUserInfoByPhoneCodeAck batchGetUserInfoByPhoneCode(BatchGetUserInfoByPhoneCode param,
                                                                             String isVip)
    {
        
        BatchGetUserInfoByPhoneCodeAck ack = new BatchGetUserInfoByPhoneCodeAck();
        ack.resultCode = 1001;
        List<BatchUser> batchUserList = new ArrayList<BatchUser>();
        int MAX_NUM = 100;
        if (param.batchQueryKey.size() > MAX_NUM)
        {
            IMEnv.log(40000, "query key size over limit, size:"
                    + param.batchQueryKey.size());
            ack.resultCode = 1003;
            return ack;
        }
        
        switch (param.type)
        {
            case 3:
                for (String key : param.batchQueryKey)
                {
                    if (!(StringTool.isEmpty(key)))
                    {
                        BatchUser batchUser = new BatchUser();
                        batchUser.queryKey = key;
                        List<User> userList = new ArrayList<User>();
                        UserBean userBean = UserInfoCache.getIntance().getUserBeanByEmail(key);
                        if (null != userBean)
                        {
                            User user = DataConvert.convertStaff2User(userBean, isVip,
                                    CommonCache.getInstance().getUserLevelByStaffAccount(
                                            param.userAccount));
                            userList.add(user);
                        }
                        batchUser.userList = userList;
                        batchUserList.add(batchUser);
                    }
                    
                }
                
                ack.batchUserList = batchUserList;
                ack.resultCode = 0;
                return ack;
            default:
                IMEnv.log(40000, "does not support query by this type:"
                        + param.type);
                ack.resultCode = 1003;
                return ack;
        }
    }
}
