/*
 * Turns entities and beans read from the database into the in-memory objects returned to clients,
 * and maps a few of those objects back into beans. The objects covered are users, staff, contacts,
 * groups, departments, meetings, hotlines, circle topics, history records and recent
 * conversations. Before copying, the staff and contact converters blank fields on the input object
 * itself. memberFieldRight clears fields the visitor's policy level does not grant, unless
 * CommonCache's version check is true, and setIsSecrecyFilter clears phone or wider personal
 * fields by the visited person's secrecy level. Both filters work by reflection through
 * setFieldByName and createSetFieldMethod, which find a public setter named after the field and
 * pass it an empty string. The meeting converters pull extra rows through ServiceCommonQuery and
 * EgroupCommonQuery, and the message converters decode Base64 or GZip payloads and rewrite
 * unsupported content through Chat.
 */
package data.userdata.process;

import com.alibaba.fastjson.JSON;
import com.huawei.ecs.egroup.bean.CircleCommentBean;
import com.huawei.ecs.egroup.bean.CircleTopicBean;
import com.huawei.ecs.egroup.bean.ContactBean;
import com.huawei.ecs.egroup.bean.IMGroupBean;
import com.huawei.ecs.egroup.bean.IMGroupUserAndStaffBean;
import com.huawei.ecs.egroup.bean.IMGroupUserBean;
import com.huawei.ecs.egroup.bean.SimpleStaffBean;
import com.huawei.ecs.egroup.bean.StaffAndDeptBean;
import com.huawei.ecs.egroup.bean.StaffFriendBean;
import com.huawei.ecs.egroup.bean.UserBean;
import com.huawei.ecs.egroup.entity.ContactEntity;
import com.huawei.ecs.egroup.entity.CorpEntity;
import com.huawei.ecs.egroup.entity.DeptEntity;
import com.huawei.ecs.egroup.entity.GroupEntity;
import com.huawei.ecs.egroup.entity.SFGMEntity;
import com.huawei.ecs.egroup.entity.StaffEntity;
import com.huawei.ecs.egroup.entity.StaffFriendEntity;
import com.huawei.ecs.egroup.entity.VStaffEntity;
import com.huawei.ecs.egroup.entity.WebccEntity;
import com.huawei.ecs.message.bean.RecordBean;
import com.huawei.ecs.message.common.GZipUtils;
import com.huawei.ecs.service.entity.AttendeeEntity;
import com.huawei.ecs.service.entity.ComponentEntity;
import com.huawei.ecs.service.entity.ComponentParamEntity;
import com.huawei.ecs.service.entity.ConferenceEntity;
import com.huawei.ecs.service.entity.EgroupStaffTabEntity;
import com.huawei.ecs.service.entity.HotlineEntity;
import com.huawei.ecs.service.entity.HotlineGroupEntity;
import com.huawei.ecs.service.entity.MyConferenceEntity;
import com.huawei.ecs.service.entity.PanelEntity;
import com.huawei.ecs.service.entity.RegionCtrlEntity;
import com.huawei.ecs.service.entity.ReserveInfoEntity;
import com.huawei.ecs.service.entity.ReserveRecordEntity;
import com.huawei.ecs.service.entity.ServerEntity;
import com.huawei.ecs.service.entity.WhitelistEntity;
import com.huawei.espace.SecurityUtil;

import mtk.util.Base64;

import data.cache.CommonCache;
import data.cache.UserInfoCache;
import data.egroup.EgroupCommonQuery;
import data.impl.StringTool;
import data.servicedata.ServiceCommonQuery;
import data.userdata.basic.CircleComment;
import data.userdata.basic.CircleTopic;
import data.userdata.basic.Component;
import data.userdata.basic.ComponentParam;
import data.userdata.basic.Contact;
import data.userdata.basic.Dept;
import data.userdata.basic.Friend;
import data.userdata.basic.Hotline;
import data.userdata.basic.HotlineGroup;
import data.userdata.basic.IMGroup;
import data.userdata.basic.IMGroupUser;
import data.userdata.basic.MeetingInfo;
import data.userdata.basic.Panel;
import data.userdata.basic.RegionCtrl;
import data.userdata.basic.Server;
import data.userdata.basic.Staff;
import data.userdata.basic.Team;
import data.userdata.basic.User;
import data.userdata.basic.UserGroup;
import data.userdata.basic.UserGroupMember;
import data.userdata.basic.W3ControlInfo;
import data.userdata.basic.Webcc;
import data.userdata.msg.GetHistoryMsgAck;
import data.userdata.msg.GetRecentConversationMsgAck;

import imserver.IMEnv;
import imserver.utils.DateTimeTools;
import imserver.utils.TimeUtils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Blob;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import message.Chat;
import message.IMConst;

import org.apache.log4j.Logger;
import org.springframework.util.StringUtils;

import redis.bean.RecentConversationEntity;

/**
 * 该类提供了从数据库查询出来的基础数据对象向对应的基础数据对象的转化方法
 * 这里的基础数据对象是指存储在内存中的数据对象
 */
public class DataConvert {

    private static final Logger logger = Logger.getLogger(DataConvert.class);

    /**
     * Reported as the convener time zone by convert2ConferenceInfo when a conference is flagged as
     * UTC rather than server-local.
     */
    private static final String ZERO_TIME_ZONE = "GMT+00:00";

    /**
     * Adds a VIP gate in front of the plain UserBean conversion. When isVip is "0", only a staff
     * whose own isvip is also "0" is converted, and any other staff yields null. Any other isVip
     * value, including null, converts every staff. For example, isVip "0" with staff isvip "1"
     * returns null, while isVip "1" with the same staff returns a User.
     */
    public static User convertStaff2User(UserBean staff, String isVip, long visitorLevel) {
        User user = null;
        if("0".equals(isVip)){
            if("0".equals(staff.getIsvip())){
                user = convertStaff2User(staff, visitorLevel);
            }
        }else{
            user = convertStaff2User(staff, visitorLevel);
        }
        return user;
    } 
    /**
     * 该方法将输入的职员集合转换为用户集合
     */
    public static List<User> convertStaffList2UserList(Collection<UserBean> list, long visistorLevel) {
        // Returns null rather than an empty list for null or empty input, so callers must
        // null-check the result before iterating.
        if (null == list || list.isEmpty()) {
            return null;
        }

        List<User> temp = new ArrayList<User>();
        for (UserBean bean : list) {
            // A null element passes through the converter's own null guard and shows up as a null
            // entry, so the list keeps the input's size and order.
            temp.add(convertStaff2User(bean, visistorLevel));
        }
        return temp;
    }

    /**
     * 该方法将输入的员工对象转化为用户对象
     */
    public static User convertStaff2User(UserBean staff, long visitorLevel) {
        // The filters below call setters on the passed bean itself, so after this call the bean
        // keeps whatever fields were blanked.
        if (null == staff) {
            return null;
        }
        // Field-level permission filtering runs only when the version check returns false. The
        // policy map for the visitor's level is keyed by the visited user's level. A level missing
        // from the map gives null, which memberFieldRight treats as "clear every configured
        // field".
        if (!(CommonCache.getInstance().isVersionForHuaweiUC())) {
            Map<Long, String> memberPermitMap = CommonCache.getInstance().getPolicyLevel(visitorLevel);
            memberFieldRight(staff, memberPermitMap.get(staff.getUserlevel()));
        }
        // The secrecy filter runs after the field-right filter and before any copying, so every
        // field read below already reflects both filters.
        setIsSecrecyFilter(staff, staff.getIssecrecy());
        User user = new User();
        user.staffId = (staff.getStaffid());
        user.userAccount = (staff.getStaffaccount());
        user.staffNo = (staff.getStaffno());
        user.userName = (staff.getStaffname());
        user.nativeName = (staff.getNativenname());
        // The credit field carries the English department name. memberFieldRight clears it
        // together with deptnamecn when the Chinese department name is cleared.
        user.deptNameEn = (staff.getCredit());
        user.deptNameCn = (staff.getDeptnamecn());
        user.nickName = (staff.getNickname());
        user.qPinYin = (staff.getQpinyin());
        user.sex = (staff.getSex());
        user.birthday = (staff.getBirthday());
        user.age = (staff.getAge());
        user.mobile = (staff.getMobile());
        user.homePhone = (staff.getHomephone());
        user.officePhone = (staff.getOfficephone());
        user.shortPhone = (staff.getShortphone());
        user.otherPhone = (staff.getOtherphone());
        user.otherPhone2 = (staff.getOtherphone2());
        user.fax = (staff.getFax());
        user.email = (staff.getEmail());
        user.website = (staff.getWebsite());
        user.underwrite = (staff.getUnderwrite());
        user.desc = (staff.getDes());
        user.addr = (staff.getAddr());
        user.picId = (staff.getPicid());
        user.country = (staff.getCountry());
        user.province = (staff.getProvince());
        user.city = (staff.getCity());
        user.zip = (staff.getZip());
        user.ucNo = (staff.getUcno());
        user.voIp = (staff.getVoip());
        user.isSecrecy = (staff.getIssecrecy());
        user.title = (staff.getTitle());
        user.bindNo = (staff.getBindno());
        user.state = (staff.getState());
        user.deptID = String.valueOf(staff.getDeptid());
        user.voipMobile = staff.getVoipmobile();
        user.voipOther = staff.getVoipother();
        user.seat = (staff.getSeat());
        user.ipPhone = staff.getIpphone();
        user.originMobile = staff.getOriginalmobile();
        // 旧帐号为空时使用当前帐号
        if (!StringTool.isEmpty(staff.getOldstaffaccount())) {
            user.oldStaffAccount = staff.getOldstaffaccount();
        } else {
            user.oldStaffAccount = staff.getStaffaccount();
        }
        // 记录头像同步时间戳
        user.imageSyncTime = (staff.getPicmodifytime());
        // Both timestamps are copied as they are. imageSyncTime above is what clients use to
        // decide whether a head image must be fetched again.
        user.modifyTime = (staff.getModifytime());
        return user;
    }

    /**
     * 该方法将输入的员工对象转化为用户对象
     */
    public static User convertStaff2User(SimpleStaffBean staff, long visitorLevel) {
        if (null == staff) {
            return null;
        }
        // Unlike the UserBean overload, this bean's user level is looked up from CommonCache by
        // staff account instead of being read from the bean.
        if (!(CommonCache.getInstance().isVersionForHuaweiUC())) {
            long visitedLevel = CommonCache.getInstance().getUserLevelByStaffAccount(staff.getStaffaccount());
            Map<Long, String> memberPermitMap = CommonCache.getInstance().getPolicyLevel(visitorLevel);
            memberFieldRight(staff, memberPermitMap.get(visitedLevel));
        }
        // As in the other overloads, blanking happens on the SimpleStaffBean passed in.
        // Convert2Contact and convert2IMGroupUser rely on this same path for their nested user.
        setIsSecrecyFilter(staff, staff.getIssecrecy());
        User user = new User();
        user.staffId = (staff.getStaffid());
        user.userAccount = (staff.getStaffaccount());
        user.staffNo = (staff.getStaffno());
        user.userName = (staff.getStaffname());
        user.nativeName = (staff.getNativename());
        user.deptNameEn = (staff.getCredit());
        user.deptNameCn = (staff.getDeptnamecn());
        user.nickName = (staff.getNickname());
        user.qPinYin = (staff.getQpinyin());
        user.sex = (staff.getSex());
        user.birthday = (staff.getBirthday());
        user.age = (staff.getAge());
        user.mobile = (staff.getMobile());
        user.homePhone = (staff.getHomephone());
        user.officePhone = (staff.getOfficephone());
        user.shortPhone = (staff.getShortphone());
        user.otherPhone = (staff.getOtherphone());
        user.otherPhone2 = (staff.getOtherphone2());
        user.fax = (staff.getFax());
        user.email = (staff.getEmail());
        user.website = (staff.getWebsite());
        user.underwrite = (staff.getUnderwrite());
        user.desc = (staff.getDes());
        user.addr = (staff.getAddr());
        user.picId = (staff.getPicid());
        user.country = (staff.getCountry());
        user.province = (staff.getProvince());
        user.city = (staff.getCity());
        user.zip = (staff.getZip());
        user.ucNo = (staff.getUcno());
        user.voIp = (staff.getVoip());
        user.isSecrecy = (staff.getIssecrecy());
        user.title = (staff.getTitle());
        user.bindNo = (staff.getBindno());
        user.state = (staff.getState());
        user.deptID = String.valueOf(staff.getDeptid());
        user.voipMobile = staff.getVoipmobile();
        user.voipOther = staff.getVoipother();
        user.seat = (staff.getSeat());
        user.originMobile = staff.getOriginmobile();
        // 记录头像同步时间戳
        user.imageSyncTime = (staff.getImagemodifiedtime());
        // An empty old account falls back to the current account, so oldStaffAccount is non-empty
        // whenever staffaccount is.
        if (!StringTool.isEmpty(staff.getOldstaffaccount())) {
            user.oldStaffAccount = staff.getOldstaffaccount();
        } else {
            user.oldStaffAccount = staff.getStaffaccount();
        }
        user.modifyTime = staff.getModifytime();
        return user;
    }

    /**
     * 该方法将输入的VStaffEntity对象转化为用户对象
     */
    public static User convertStaff2User(VStaffEntity staff, String visistorAccount, long visitorLevel) {
        if (null == staff) {
            return null;
        }
        // The visitor counts as the person viewed only when visistorAccount is non-empty and
        // equals the staff account, ignoring case. An empty or null visitor account therefore
        // always runs both filters. The list overload without an account passes "" for exactly
        // this reason.
        boolean isSelf = false;
        if (!StringUtils.isEmpty(visistorAccount) && staff.getStaffaccount().equalsIgnoreCase(visistorAccount)) {
            isSelf = true;
        }
        // 查看自己的资料时不做字段权限及密级过滤
        if (!isSelf) {
            // The policy lookup is keyed by the visited staff's userlevel from the entity. A level
            // absent from the visitor's map makes memberFieldRight clear every configured field.
            if (!(CommonCache.getInstance().isVersionForHuaweiUC())) {
                Map<Long, String> memberPermitMap = CommonCache.getInstance().getPolicyLevel(visitorLevel);
                memberFieldRight(staff, memberPermitMap.get(staff.getUserlevel()));
            }
            setIsSecrecyFilter(staff, staff.getIssecrecy());
        }
        User user = new User();
        user.staffId = (staff.getStaffid());
        user.userAccount = (staff.getStaffaccount());
        user.staffNo = (staff.getStaffno());
        user.userName = (staff.getStaffname());
        user.nativeName = (staff.getNativename());
        user.deptNameEn = (staff.getCredit());
        user.deptNameCn = (staff.getDeptnamecn());
        user.nickName = (staff.getNickname());
        user.qPinYin = (staff.getQpinyin());
        user.sex = (staff.getSex());
        user.birthday = (staff.getBirthday());
        user.age = (staff.getAge());
        user.mobile = (staff.getMobile());
        user.homePhone = (staff.getHomephone());
        user.officePhone = (staff.getOfficephone());
        user.shortPhone = (staff.getShortphone());
        user.otherPhone = (staff.getOtherphone());
        user.otherPhone2 = (staff.getOtherphone2());
        user.fax = (staff.getFax());
        user.email = (staff.getEmail());
        user.website = (staff.getWebsite());
        user.underwrite = (staff.getUnderwrite());
        user.desc = (staff.getDesc());
        user.addr = (staff.getAddr());
        user.picId = (staff.getPicid());
        user.country = (staff.getCountry());
        user.province = (staff.getProvince());
        user.city = (staff.getCity());
        user.zip = (staff.getZip());
        user.ucNo = (staff.getUcno());
        user.voIp = (staff.getVoip());
        user.isSecrecy = (staff.getIssecrecy());
        user.title = (staff.getTitle());
        user.bindNo = (staff.getBindno());
        user.state = (staff.getState());
        user.deptID = String.valueOf(staff.getDeptid());
        user.voipMobile = staff.getVoipmobile();
        user.voipOther = staff.getVoipother();
        user.seat = (staff.getSeat());
        user.ipPhone = staff.getIpphone();
        user.originMobile = staff.getOriginalmobile();
        if (!StringTool.isEmpty(staff.getOldstaffaccount())) {
            user.oldStaffAccount = staff.getOldstaffaccount();
        } else {
            user.oldStaffAccount = staff.getStaffaccount();
        }
        user.modifyTime = (staff.getModifytime());
        // 记录头像同步时间戳
        user.imageSyncTime = (staff.getPicmodifytime());
        return user;
    }

    /**
     * 该方法将输入的员工对象转化为用户对象
     */
    public static User convertStaff2User(StaffEntity staff, long visitorLevel) {
        // Same mapping as the UserBean overload, except that image sync time is not copied from
        // this entity type.
        if (null == staff) {
            return null;
        }
        if (!(CommonCache.getInstance().isVersionForHuaweiUC())) {
            Map<Long, String> memberPermitMap = CommonCache.getInstance().getPolicyLevel(visitorLevel);
            memberFieldRight(staff, memberPermitMap.get(staff.getUserlevel()));
        }
        setIsSecrecyFilter(staff, staff.getIssecrecy());
        User user = new User();
        user.staffId = (staff.getStaffid());
        user.userAccount = (staff.getStaffaccount());
        user.staffNo = (staff.getStaffno());
        user.userName = (staff.getStaffname());
        user.nativeName = (staff.getNativename());
        user.deptNameEn = (staff.getCredit());
        user.deptNameCn = (staff.getDeptnamecn());
        user.nickName = (staff.getNickname());
        user.qPinYin = (staff.getQpinyin());
        user.sex = (staff.getSex());
        user.birthday = (staff.getBirthday());
        user.age = (staff.getAge());
        user.mobile = (staff.getMobile());
        user.homePhone = (staff.getHomephone());
        user.officePhone = (staff.getOfficephone());
        user.shortPhone = (staff.getShortphone());
        user.otherPhone = (staff.getOtherphone());
        user.otherPhone2 = (staff.getOtherphone2());
        user.fax = (staff.getFax());
        user.email = (staff.getEmail());
        user.website = (staff.getWebsite());
        user.underwrite = (staff.getUnderwrite());
        user.desc = (staff.getDesc());
        user.addr = (staff.getAddr());
        user.picId = (staff.getPicid());
        user.country = (staff.getCountry());
        user.province = (staff.getProvince());
        user.city = (staff.getCity());
        user.zip = (staff.getZip());
        user.ucNo = (staff.getUcno());
        user.voIp = (staff.getVoip());
        user.isSecrecy = (staff.getIssecrecy());
        user.title = (staff.getTitle());
        user.bindNo = (staff.getBindno());
        user.state = (staff.getState());
        user.deptID = String.valueOf(staff.getDeptid());
        user.voipMobile = staff.getVoipmobile();
        user.voipOther = staff.getVoipother();
        user.seat = (staff.getSeat());
        user.ipPhone = staff.getIpphone();
        user.originMobile = staff.getOriginalmobile();
        if (!StringTool.isEmpty(staff.getOldstaffaccount())) {
            user.oldStaffAccount = staff.getOldstaffaccount();
        } else {
            user.oldStaffAccount = staff.getStaffaccount();
        }
        user.modifyTime = (staff.getModifytime());
        return user;
    }

    /**
     * 该方法将基础数据对象User转化为SimpleStaffBean
     * 
     * @param user
     * @return
     */
    public static SimpleStaffBean convertUser2SimpleStaff(User user) {
        // Reverse mapping that copies the profile fields back into a new SimpleStaffBean. It does
        // not apply the permission or secrecy filters.
        if (null == user) {
            return null;
        }
        SimpleStaffBean staff = new SimpleStaffBean();
        try {
            staff.setStaffid(user.staffId);
            staff.setStaffaccount(user.userAccount);
            staff.setStaffno(user.staffNo);
            staff.setStaffname(user.userName);
            staff.setNativename(user.nativeName);
            staff.setCredit(user.deptNameEn);
            staff.setDeptnamecn(user.deptNameCn);
            staff.setNickname(user.nickName);
            staff.setQpinyin(user.qPinYin);
            staff.setSex(user.sex);
            staff.setBirthday(user.birthday);
            staff.setAge(user.age);
            staff.setMobile(user.mobile);
            staff.setHomephone(user.homePhone);
            staff.setOfficephone(user.officePhone);
            staff.setShortphone(user.shortPhone);
            staff.setOtherphone(user.otherPhone);
            staff.setOtherphone2(user.otherPhone2);
            staff.setFax(user.fax);
            staff.setEmail(user.email);
            staff.setWebsite(user.website);
            staff.setUnderwrite(user.underwrite);
            staff.setDes(user.desc);
            staff.setAddr(user.addr);
            staff.setPicid(user.picId);
            staff.setCountry(user.country);
            staff.setProvince(user.province);
            staff.setCity(user.city);
            staff.setZip(user.zip);
            staff.setUcno(user.ucNo);
            staff.setVoip(user.voIp);
            staff.setIssecrecy(user.isSecrecy);
            staff.setTitle(user.title);
            staff.setBindno(user.bindNo);
            // deptID is parsed only when non-empty. A non-numeric value such as "abc" throws
            // NumberFormatException, which is caught below. In that case the voip setters after it
            // are skipped, and the partially filled bean is still returned.
            if (!StringTool.isEmpty(user.deptID)) {
                staff.setDeptid(Long.parseLong(user.deptID));
            }
            staff.setVoipmobile(user.voipMobile);
            staff.setVoipother(user.voipOther);
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return staff;
    }

    /**
     * 该方法将输入的IMGroupBean对象转化为IMGroup对象
     */
    public static IMGroup convert2IMGroup(IMGroupBean imGroupBean) {
        // Copies group attributes and turns three string codes into bytes. Capacity goes the other
        // way, becoming a string.
        if (null == imGroupBean) {
            return null;
        }

        IMGroup imGroup = new IMGroup();
        try {
            imGroup.id = (imGroupBean.getId());
            imGroup.name = (imGroupBean.getName());
            imGroup.owner = (imGroupBean.getOwneraccount());
            imGroup.capacity = String.valueOf(imGroupBean.getCapacity());
            imGroup.manifesto = (imGroupBean.getManifesto());
            imGroup.joinFlag = (imGroupBean.getJoinflag());
            imGroup.state = (imGroupBean.getState());
            imGroup.desc = (imGroupBean.getDesc());
            // Each code is parsed only when present. A null code leaves the byte field at its
            // default value.
            if (null != imGroupBean.getGrouptype()) {
                // Byte.parseByte accepts only -128..127. A value like "200" or a non-numeric
                // string throws, and the catch below then skips all later assignments, including
                // singleFileSpace and lastGroupFileUploadTime.
                imGroup.groupType = Byte.parseByte(imGroupBean.getGrouptype());
            }

            if (null != imGroupBean.getPolicy()) {
                imGroup.policy = Byte.parseByte(imGroupBean.getPolicy());
            }

            if (null != imGroupBean.getFixdiscuss()) {
                imGroup.fixdiscuss = Byte.parseByte(imGroupBean.getFixdiscuss());
            }

            // 单文件空间大小
            imGroup.singleFileSpace = imGroupBean.getSinglefilespace();

            imGroup.lastGroupFileUploadTime = imGroupBean.getLastgroupfileuploadtime();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return imGroup;
    }

    /**
     * Reverse of convert2Friend: copies ids, description and target group data into a
     * StaffFriendBean. The description is set only when non-null. The friend's account is set only
     * when a nested user is attached, so a Friend built by convert2Friend, which sets no user,
     * yields a bean without sfaccount.
     */
    public static StaffFriendBean convertFriend2FriendBean(Friend friend) {

        if (null == friend) {
            return null;
        }
        StaffFriendBean staffFriendBean = new StaffFriendBean();
        staffFriendBean.setId(friend.sfID);
        staffFriendBean.setSfstaffid(friend.sfStaffID);
        if (null != friend.desc) {
            staffFriendBean.setDes(friend.desc);
        }
        if (friend.user != null) {
            staffFriendBean.setSfaccount(friend.user.userAccount);
        }
        staffFriendBean.setDestgroupid(friend.destGroupID);
        staffFriendBean.setDestgroups(friend.destGroups);
        return staffFriendBean;
    }

    /**
     * 转化StaffAndDeptBean至ImStaff
     * 
     * @param staffAndDeptBean
     * @return
     */
    public static Staff convertStaffAndDeptBean2ImStaff(StaffAndDeptBean staffAndDeptBean) {
        // Delegates with visitor level 0, so permission filtering uses the policy map for level 0.
        return convertStaffAndDeptBean2ImStaff(staffAndDeptBean, 0);
    }

    /**
     * 转化StaffAndDeptBean至ImStaff
     * @param staffAndDeptBean
     * @param visitorLevel
     * @return
     */
    public static Staff convertStaffAndDeptBean2ImStaff(StaffAndDeptBean staffAndDeptBean, long visitorLevel) {
        if (null == staffAndDeptBean) {
            return null;
        }
        if (!(CommonCache.getInstance().isVersionForHuaweiUC())) {
            Map<Long, String> memberPermitMap = CommonCache.getInstance().getPolicyLevel(visitorLevel);
            // Permission filtering uses the bean's own userlevel against the visitor's policy map.
            // It only runs when the version check is false.
            memberFieldRight(staffAndDeptBean, memberPermitMap.get(staffAndDeptBean.getUserlevel()));
        }
        setIsSecrecyFilter(staffAndDeptBean, staffAndDeptBean.getIssecrecy());
        Staff staff = new Staff();
        staff.staffID = (staffAndDeptBean.getStaffid());
        staff.userAccount = (staffAndDeptBean.getStaffaccount());
        staff.name = (staffAndDeptBean.getStaffname());
        staff.nativeName = (staffAndDeptBean.getNativename());
        staff.deptNameEn = staffAndDeptBean.getCredit();
        staff.deptNameCn = staffAndDeptBean.getDeptnamecn();
        staff.pinYin = (staffAndDeptBean.getQpinyin());
        staff.staffNo = (staffAndDeptBean.getStaffno());
        staff.sex = (staffAndDeptBean.getSex());
        // Starts from the full department path, which is replaced just below when an English name
        // exists.
        staff.department = (staffAndDeptBean.getAlldeptname());
        staff.officePhone = (staffAndDeptBean.getOfficephone());
        staff.shortPhone = (staffAndDeptBean.getShortphone());
        staff.mobile = (staffAndDeptBean.getMobile());
        staff.fax = (staffAndDeptBean.getFax());
        staff.otherPhone = (staffAndDeptBean.getOtherphone());
        staff.otherPhone2 = (staffAndDeptBean.getOtherphone2());
        staff.seat = (staffAndDeptBean.getSeat());
        staff.addr = (staffAndDeptBean.getAddr());
        staff.email = (staffAndDeptBean.getEmail());
        staff.bindNo = (staffAndDeptBean.getBindno());
        staff.isSecrecy = (staffAndDeptBean.getIssecrecy());
        staff.voip = (staffAndDeptBean.getSvoip());
        staff.voipMobile = (staffAndDeptBean.getVoipmobile());
        staff.voipOther = (staffAndDeptBean.getVoipother());
        staff.title = (staffAndDeptBean.getTitle());
        staff.zip = (staffAndDeptBean.getZip());
        staff.picId = (staffAndDeptBean.getPicid());
        staff.underwrite = (staffAndDeptBean.getUnderwrite());
        staff.homePhone = (staffAndDeptBean.getHomephone());
        staff.modifyTime = (staffAndDeptBean.getModifytime());
        // credit is read after both filters have run. If a filter blanked it, department keeps the
        // full path. Example: alldeptname "A/B" with credit "Sales" gives department "Sales", and
        // credit "  " gives "A/B".
        String credit = staffAndDeptBean.getCredit();
        if (credit != null && !"".equals(credit.trim())) {
            staff.department = credit;// 英文部门名不为空时，部门显示为英文名
        }
        return staff;
    }

    /**
     * 在用户相关字段设置密级过滤
     * 
     * @param obj
     *            ImStaff 或者 StaffAndDeptBean 等对象
     * @param secrecyType
     */
    public static void setIsSecrecyFilter(Object obj, String secrecyType) {
        // Secrecy "1" blanks the six phone fields. Secrecy "2" blanks those plus department names,
        // title, sex, address, zip, email, fax and website. Any other value, null or empty, leaves
        // obj untouched. Names are matched exactly against fields declared on obj's own class, and
        // names the class lacks are skipped quietly by setFieldByName.
        if (!StringTool.isEmpty(secrecyType) && "1".equals(secrecyType)) {
            setFieldByName(obj, "mobile");
            setFieldByName(obj, "officephone");
            setFieldByName(obj, "homephone");
            setFieldByName(obj, "otherphone");
            setFieldByName(obj, "otherphone2");
            setFieldByName(obj, "shortphone");

        } else if (!StringTool.isEmpty(secrecyType) && "2".equals(secrecyType)) {
            // Level "2" is a superset of level "1": it repeats the same six phone fields after the
            // organisational and contact fields.
            setFieldByName(obj, "credit");
            setFieldByName(obj, "deptname");
            setFieldByName(obj, "deptnamecn");
            setFieldByName(obj, "title");
            setFieldByName(obj, "sex");
            setFieldByName(obj, "addr");
            setFieldByName(obj, "zip");
            setFieldByName(obj, "email");
            setFieldByName(obj, "fax");
            setFieldByName(obj, "website");
            setFieldByName(obj, "mobile");
            setFieldByName(obj, "officephone");
            setFieldByName(obj, "homephone");
            setFieldByName(obj, "otherphone");
            setFieldByName(obj, "otherphone2");
            setFieldByName(obj, "shortphone");

        }
    }

    /**
     * 该方法将从数据库中查询出来的组entity对象转化为向Web显示时所使用到的对象
     */
    public static Team convertGroup2ImTeam(GroupEntity groupEntity) {
        if (null == groupEntity) {
            return null;
        }

        Team team = new Team();
        // A plain field copy. The team keeps the parent id so the caller can rebuild the group
        // tree.
        team.teamID = (groupEntity.getGroupid());
        team.parentID = (groupEntity.getGroupparentid());
        team.name = (groupEntity.getGroupname());
        team.desc = (groupEntity.getGroupdesc());

        return team;
    }

    /**
     * 该方法将从数据库中查询出来的面板entity对象转化为向Web显示时所使用到的对象
     */
    public static Panel convert2Panel(PanelEntity entity) {
        if (null == entity) {
            return null;
        }

        Panel panel = new Panel();
        // Plain field copy with no conversion. indexNo keeps the stored ordering value.
        panel.id = (entity.getPanelID());
        panel.name = (entity.getName());
        panel.indexNo = entity.getIndexNO();
        panel.icon = entity.getIcon();
        panel.state = (entity.getState());

        return panel;
    }

    /**
     * 该方法用于将blob字段流转化为byte数组，另外，如果blob字段流为空，则返回一个长度为0的字节数组
     * 
     * @param blob
     * @return byte[]
     */
    public static byte[] convertBlob2ByteArray(Blob blob) {
        byte[] b = null;
        try {
            // Null or zero-length blobs give an empty array, not null.
            if (null == blob || blob.length() == 0) {
                return new byte[0];
            }
            // Blob positions are 1-based, so getBytes(1, n) reads the whole blob. For example, a
            // 5-byte blob returns all 5 bytes. The length is narrowed to int for the array size.
            b = blob.getBytes(1, (int) blob.length());
        } catch (SQLException e) {
            // On SQLException the error is printed and b is still null, so this path returns null
            // despite the empty-array case above.
            e.printStackTrace();
        }
        return b;
    }

    /**
     * 该方法将从数据库中查询出来的组件entity对象转化为向Web显示时所使用到的对象
     */
    public static Component convert2Component(ComponentEntity entity) {
        if (null == entity) {
            return null;
        }

        Component component = new Component();
        // A straight field copy. serverID and panelID keep the links to the Server and Panel
        // objects built by the neighbouring converters.
        component.componentID = entity.getComponentID();
        component.progID = entity.getProgID();
        component.name = entity.getName();
        component.panelID = entity.getPanelID();
        component.functionID = entity.getFunctionID();
        component.indexNo = entity.getIndexNO();
        component.serverID = entity.getServerID();
        component.type = entity.getType();
        component.path = entity.getPath();
        component.icon = entity.getIcon();
        component.state = entity.getState();
        component.protocol = entity.getProtocol();
        return component;
    }

    /**
     * 该方法将从数据库中查询出来的服务器entity对象转化为向Web显示时所使用到的对象
     */
    public static Server convert2Server(ServerEntity entity) {
        if (null == entity) {
            return null;
        }

        Server server = new Server();
        server.serverID = entity.getServerID();
        server.serverName = entity.getServerName();
        // The server's address is taken from its default address.
        server.addr = entity.getDefaultAddr();

        return server;
    }

    /**
     * 该方法将ContactEntity对象转化为向Web显示时所使用到的对象
     */
    public static Contact convert2Contact(ContactEntity contactEntity, SimpleStaffBean simpleStaffBean,
            long visitorLevel) {
        // Contacts are filtered using the visited person's level, found in UserInfoCache by the
        // contact's staff id. A contact with no cached staff entry skips permission filtering. The
        // secrecy filter runs only when a staff bean is supplied, and it uses that staff's secrecy
        // level while blanking fields on the contact entity.
        if (null == contactEntity) {
            return null;
        }
        if (!(CommonCache.getInstance().isVersionForHuaweiUC())) {
            UserBean visistedUser = UserInfoCache.getIntance().getUserBeanByStaffId(contactEntity.getStaffid());
            if (visistedUser != null) {
                Map<Long, String> memberPermitMap = CommonCache.getInstance().getPolicyLevel(visitorLevel);
                memberFieldRight(contactEntity, memberPermitMap.get(visistedUser.getUserlevel()));
            }
        }
        if (null != simpleStaffBean) {
            setIsSecrecyFilter(contactEntity, simpleStaffBean.getIssecrecy());
        }

        Contact contact = new Contact();
        contact.id = contactEntity.getId();
        contact.name = contactEntity.getName();
        contact.nickName = contactEntity.getNickname();
        contact.foreignName = contactEntity.getForeignname();
        contact.birthday = contactEntity.getBirthday();
        contact.sex = contactEntity.getSex();
        contact.corpName = contactEntity.getCorpname();
        contact.deptName = contactEntity.getDeptname();
        contact.title = contactEntity.getTitle();
        contact.mobile = contactEntity.getMobile();
        contact.officePhone = contactEntity.getOfficephone();
        contact.homePhone = contactEntity.getHomephone();
        contact.email = contactEntity.getEmail();
        contact.fax = contactEntity.getFax();
        contact.website = contactEntity.getWebsite();
        contact.imNo = contactEntity.getImno();
        contact.addr = contactEntity.getAddr();
        contact.zip = contactEntity.getZip();
        contact.des = contactEntity.getDes();
        contact.state = contactEntity.getState();
        contact.staffId = contactEntity.getStaffid();
        // The notify flag is parsed without a guard. A null or non-numeric flag throws
        // NumberFormatException out of this method to the caller.
        contact.friendNotify = Byte.parseByte(contactEntity.getNotifyflag());
        contact.otherPhone = contactEntity.getOtherphone();
        // 联系人为员工时才填充user
        if (null != simpleStaffBean) {
            // The nested user goes through the SimpleStaffBean overload, which filters the staff
            // bean separately with its own cached level lookup.
            contact.user = convertStaff2User(simpleStaffBean, visitorLevel);
        }

        return contact;
    }

    /**
     * 该方法将ContactEntity对象转化为向Web显示时所使用到的对象
     */
    public static Contact convert2Contact(ContactEntity contactEntity, StaffEntity staffEntity, long visitorLevel) {
        // Same as the SimpleStaffBean overload, but it takes a StaffEntity for the secrecy level
        // and the nested user, and does not set friendNotify.
        if (null == contactEntity) {
            return null;
        }
        if (!(CommonCache.getInstance().isVersionForHuaweiUC())) {
            UserBean visistedUser = UserInfoCache.getIntance().getUserBeanByStaffId(contactEntity.getStaffid());
            if (visistedUser != null) {
                Map<Long, String> memberPermitMap = CommonCache.getInstance().getPolicyLevel(visitorLevel);
                memberFieldRight(contactEntity, memberPermitMap.get(visistedUser.getUserlevel()));
            }
        }
        if (null != staffEntity) {
            setIsSecrecyFilter(contactEntity, staffEntity.getIssecrecy());
        }

        Contact contact = new Contact();
        contact.id = contactEntity.getId();
        contact.name = contactEntity.getName();
        contact.nickName = contactEntity.getNickname();
        contact.foreignName = contactEntity.getForeignname();
        contact.birthday = contactEntity.getBirthday();
        contact.sex = contactEntity.getSex();
        contact.corpName = contactEntity.getCorpname();
        contact.deptName = contactEntity.getDeptname();
        contact.title = contactEntity.getTitle();
        contact.mobile = contactEntity.getMobile();
        contact.officePhone = contactEntity.getOfficephone();
        contact.homePhone = contactEntity.getHomephone();
        contact.email = contactEntity.getEmail();
        contact.fax = contactEntity.getFax();
        contact.website = contactEntity.getWebsite();
        contact.imNo = contactEntity.getImno();
        contact.addr = contactEntity.getAddr();
        contact.zip = contactEntity.getZip();
        contact.des = contactEntity.getDes();
        contact.state = contactEntity.getState();
        contact.otherPhone = contactEntity.getOtherphone();
        contact.staffId = contactEntity.getStaffid();
        // 联系人为员工时才填充user
        if (null != staffEntity) {
            // Uses the StaffEntity overload, which applies its own permission and secrecy
            // filtering to staffEntity.
            contact.user = convertStaff2User(staffEntity, visitorLevel);
        }

        return contact;
    }

    /**
     * 该方法将GroupEntity对象转化为向Web显示时所使用到的对象
     */
    public static UserGroup convert2UserGroup(GroupEntity tmpGroupEntity) {
        if (null == tmpGroupEntity) {
            return null;
        }

        UserGroup tmpGroup = new UserGroup();
        tmpGroup.groupID = tmpGroupEntity.getGroupid();
        tmpGroup.groupName = tmpGroupEntity.getGroupname();
        // The user group type comes from the group's owner type.
        tmpGroup.type = tmpGroupEntity.getGroupownertype();
        tmpGroup.state = tmpGroupEntity.getState();
        tmpGroup.index = tmpGroupEntity.getIndexno();

        return tmpGroup;
    }

    /**
     * 该方法将SFGMEntity 的entity对象转化为向Web显示时所使用到的对象
     */
    public static UserGroupMember convert2UserGroupMember(SFGMEntity tmpSfgmEntity) {
        if (null == tmpSfgmEntity) {
            return null;
        }

        UserGroupMember groupMember = new UserGroupMember();
        // Membership is just the pair of group id and member id plus state. No member details are
        // loaded here.
        groupMember.groupID = tmpSfgmEntity.getGroupid();
        groupMember.memberID = tmpSfgmEntity.getMemberid();
        groupMember.state = tmpSfgmEntity.getState();

        return groupMember;
    }

    /**
     * 该方法将IMgroupUser对象转化为Web显示的对象
     */
    public static IMGroupUser convert2IMGroupUser(IMGroupUserAndStaffBean tmpIMGroupUserBean, long visitorLevel) {
        // Group id, type and state are always copied. User, account and id are filled only when
        // the joined staff bean is present, and stay at their defaults otherwise.
        if (null == tmpIMGroupUserBean) {
            return null;
        }

        IMGroupUser imGroupUser = new IMGroupUser();
        imGroupUser.groupID = tmpIMGroupUserBean.getGroupid();
        imGroupUser.type = tmpIMGroupUserBean.getType();
        imGroupUser.state = tmpIMGroupUserBean.getState();
        if (null != tmpIMGroupUserBean.getStaffBean()) {
            SimpleStaffBean staff = tmpIMGroupUserBean.getStaffBean();
            // The nested user passes through the SimpleStaffBean conversion, so the staff bean is
            // filtered in place for this visitor. The account and id below are read from the bean
            // after that filtering.
            imGroupUser.user = convertStaff2User(staff, visitorLevel);
            imGroupUser.userAccount = staff.getStaffaccount();
            imGroupUser.userID = staff.getStaffid();
        }

        return imGroupUser;
    }

    /**
     * 该方法将IMgroupUser对象转化为Web显示的对象
     */
    public static IMGroupUser convert2IMGroupUser(IMGroupUserBean tmpIMGroupUserBean) {
        // Lightweight variant that takes the account and id directly from the membership row
        // without building a nested User.
        if (null == tmpIMGroupUserBean) {
            return null;
        }

        IMGroupUser imGroupUser = new IMGroupUser();
        imGroupUser.groupID = tmpIMGroupUserBean.getGroupid();
        imGroupUser.type = tmpIMGroupUserBean.getType();
        imGroupUser.state = tmpIMGroupUserBean.getState();
        imGroupUser.userAccount = tmpIMGroupUserBean.getUseraccount();
        imGroupUser.userID = tmpIMGroupUserBean.getUserid();

        return imGroupUser;
    }

    /**
     * 该方法将ComponentParamEntity 的entity对象转化为向Web显示时所使用到的对象
     */
    public static ComponentParam convert2ComponentParam(ComponentParamEntity entity) {
        if (null == entity) {
            return null;
        }
        ComponentParam componentParam = new ComponentParam();

        // Plain copy of one key/value parameter for the component identified by progId.
        componentParam.progId = entity.getProgID();
        componentParam.key = entity.getKey();
        componentParam.value = entity.getValue();

        return componentParam;
    }

    /**
     * 该方法将contact对象转化为Web显示的对象
     */
    public static ContactBean convert2ContactBean(Contact contactParam, String ownerAccount) {
        // Unlike the other converters, there is no null guard, so contactParam must be non-null.
        // The owner account comes from the caller's argument rather than from the Contact.
        ContactBean contactBean = new ContactBean();

        contactBean.setId(contactParam.id);
        contactBean.setOwneraccount(ownerAccount);
        contactBean.setName(contactParam.name);
        contactBean.setNickname(contactParam.nickName);
        contactBean.setForeignname(contactParam.foreignName);
        contactBean.setBirthday(contactParam.birthday);
        contactBean.setSex(contactParam.sex);
        contactBean.setCorpname(contactParam.corpName);
        contactBean.setDeptname(contactParam.deptName);
        contactBean.setTitle(contactParam.title);
        contactBean.setMobile(contactParam.mobile);
        contactBean.setOfficephone(contactParam.officePhone);
        contactBean.setHomephone(contactParam.homePhone);
        contactBean.setEmail(contactParam.email);
        contactBean.setFax(contactParam.fax);
        contactBean.setWebsite(contactParam.website);
        contactBean.setImno(contactParam.imNo);
        contactBean.setAddr(contactParam.addr);
        contactBean.setZip(contactParam.zip);
        contactBean.setDes(contactParam.des);
        contactBean.setOtherphone(contactParam.otherPhone);
        contactBean.setDestgroupid(contactParam.destGroupId);
        return contactBean;
    }

    /**
     * Builds a Friend from a friend-relation row: its id becomes sfID, and the friend's staff id
     * becomes sfStaffID.
     */
    public static Friend convert2Friend(StaffFriendEntity staffFriend) {
        if (null == staffFriend) {
            return null;
        }

        Friend friend = new Friend();
        friend.sfID = staffFriend.getId();
        friend.sfStaffID = staffFriend.getSfstaffid();
        friend.desc = staffFriend.getDes();
        friend.state = staffFriend.getState();

        return friend;
    }

    /**
     * Builds the same Friend shape from a contact row. The contact id fills sfID and its staff id
     * fills sfStaffID, so callers can treat both sources alike.
     */
    public static Friend convert2Friend(ContactEntity contact) {
        if (null == contact) {
            return null;
        }

        Friend friend = new Friend();
        friend.sfID = contact.getId();
        friend.sfStaffID = contact.getStaffid();
        friend.desc = contact.getDes();
        friend.state = contact.getState();

        return friend;
    }

    /**
     * 该方法将deptEntity部门对象转化为向服务器回复应答时所使用到的对象
     */
    public static Dept convert2Dept(DeptEntity tmpDept) {

        if (null == tmpDept) {
            return null;
        }

        Dept dept = new Dept();
        dept.deptID = (tmpDept.getDeptid());
        dept.parentID = tmpDept.getParentid();
        dept.deptName = tmpDept.getDeptname();
        dept.allDeptName = tmpDept.getAlldeptname();
        dept.state = tmpDept.getState();
        // The stored level is shifted down by one. For example, a stored level 3 becomes 2 in the
        // returned Dept.
        dept.deptLevel = tmpDept.getDeptlevel() - 1;

        return dept;
    }

    /**
     * 该方法将RegionCtrl对象转化为向web的响应对象
     */
    public static RegionCtrl convert2RegionCtrl(RegionCtrlEntity tmp) {
        if (null == tmp) {
            return null;
        }

        RegionCtrl ctrl = new RegionCtrl();
        ctrl.srcRegionID = (null == tmp.getSrcRegionID()) ? null : tmp.getSrcRegionID().intValue();
        ctrl.destRegionID = (null == tmp.getDestRegionID()) ? null : tmp.getDestRegionID().intValue();
        ctrl.functionID = (null == tmp.getFunctionID()) ? null : tmp.getFunctionID().intValue();
        ctrl.authFlag = tmp.getAuthFlag();

        return ctrl;
    }

    /**
     * 该方法将DeptEntity部门对象转化为向服务器回复应答时所使用到的对象
     */
    public static Dept convertDeptBean2ImDept(DeptEntity deptBean) {

        // Same field copy as convert2Dept, but deptLevel is left unset instead of being shifted.
        if (null == deptBean) {
            return null;
        }

        Dept dept = new Dept();
        dept.allDeptName = (deptBean.getAlldeptname());
        dept.deptID = (deptBean.getDeptid());
        dept.deptName = (deptBean.getDeptname());
        dept.parentID = (deptBean.getParentid());
        dept.state = (deptBean.getState());

        return dept;
    }

    /**
     * 是用户加入的企业，部门使用到在返回客户端的时候
     * 
     * @param corpBean
     * @return
     */
    public static Dept convertCorpBean2ImDept(CorpEntity corpBean) {

        if (null == corpBean) {
            return null;
        }

        // Presents a corporation as a department. The id is fixed to -1, the parent to -2 and the
        // state to "0", and the corporation name fills both name fields.
        Dept dept = new Dept();
        dept.allDeptName = (corpBean.getCorpname());
        dept.deptID = (-1L);
        dept.deptName = (corpBean.getCorpname());
        dept.parentID = (-2l);
        dept.state = "0";

        return dept;
    }

    /**
     * 将ConferenceEntity和AttendeeEntity转换为MeetingInfo
     * 
     * @param conferenceEntity
     * @param attendeeEntity
     * @return
     */
    public static MeetingInfo convert2ConferenceInfo(ConferenceEntity conferenceEntity, AttendeeEntity attendeeEntity) {

        // Both entities are required. The attendee entity decides which password is returned and
        // which conference's attendee list is loaded.
        if (conferenceEntity == null || attendeeEntity == null) {
            return null;
        }
        MeetingInfo info = new MeetingInfo();
        info.id = conferenceEntity.getConfId();
        info.status = conferenceEntity.getStatus();
        info.subject = conferenceEntity.getConfName();

        // SimpleDateFormat formats in the server's default time zone, so the start and end strings
        // are server-local times.
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        String beginTime = sf.format(conferenceEntity.getStartTime().getTime());

        String endTime = sf.format(conferenceEntity.getEndTime().getTime());
        // 计算时间差，为会议的时长
        Long durationStartTime = conferenceEntity.getStartTime().getTimeInMillis();
        Long durationEndTime = conferenceEntity.getEndTime().getTimeInMillis();
        Long durationTime = durationEndTime - durationStartTime;
        // 是否是UTC，0即为不标识，则此时默认使用当前服务器时区
        if (null == conferenceEntity.getIsUtc() || IMConst.CONFTYPE_ISUTC_FALSE.equals(conferenceEntity.getIsUtc())) {
            // 由于IM端在处理定时会议的时候本地化流程中，使用的是当前服务器时区，因此此处传服务器时区给定时会议模块，实现解析
            info.convenerTimezone = TimeUtils.getTimezone();
        }
        // 则此时使用的是标准格林尼治时区
        else {
            info.convenerTimezone = ZERO_TIME_ZONE;
        }
        info.duration = beginTime + " - " + endTime;
        info.startTime = beginTime;
        info.holdTime = durationTime;
        // 区分开主参会密码和参与者密码
        // 主持人使用主持人密码进入
        if (attendeeEntity.getAttidentity().equals("0")) {
            info.securityCode = SecurityUtil.decode(conferenceEntity.getChairmanPwd(), CommonCache.getInstance()
                    .getWorkingCryptKey());
        }
        // 和会者使用和会者密码进入
        else {
            info.securityCode = SecurityUtil.decode(conferenceEntity.getAttendPwd(), CommonCache.getInstance()
                    .getWorkingCryptKey());
        }
        // 和会者列表
        List<User> attentees = new ArrayList<User>();
        // 获取会议以及对应的和会者列表
        List<Object[]> attendeeInfo = ServiceCommonQuery.getAttendeeInfo(attendeeEntity.getConfId());
        if (attendeeInfo != null) {
            for (Object[] ai : attendeeInfo) {
                AttendeeEntity attEntity = (AttendeeEntity) ai[0];
                EgroupStaffTabEntity egroupEntity = (EgroupStaffTabEntity) ai[1];
                // 会议召集人信息
                if (attEntity.getAttidentity().equals("0")) {
                    info.convenerName = egroupEntity.getStaffName();
                    info.convenerAccount = egroupEntity.getStaffAccount();
                    info.chairman = egroupEntity.getStaffName();
                    info.chairmanAccount = egroupEntity.getStaffAccount();
                }
                // Every row, including the chairman's, becomes an attendee that carries only
                // account and display name.
                User user = new User();
                // 和会者帐号
                user.userAccount = egroupEntity.getStaffAccount();
                // 和会者昵称
                user.userName = egroupEntity.getStaffName();
                attentees.add(user);
            }
        }
        info.attendees = attentees;
        /** 根据mediaType判断是语音还是视频会议 [ [语音]:100,[视频]:111 ],其中111必须为固定写法 */
        // 1语音，3为视频的情况
        if (conferenceEntity.getConferMode() == 1) {
            info.mediaType = "100";
        } else if (conferenceEntity.getConferMode() == 3) {
            info.mediaType = "111";
        }
        /** 对查询出来的confAccessNum的值进行处理，然后根据“|”拼接 */
        String pfxTypeLong = "LONG";
        String pfxTypeShort = "SHORT";
        String interConfAccessNum = null;
        String intraConfAccessNum = null;
        int accessNumPos = 0; // 接入号、接出号的位置
        int accessTypePos = 1; // 接入类型的位置（长号/短号）

        // mcu环境的语音终端入会，接入号处填写MCU会控所填的接入号码和接出号码
        if (IMConst.CONFTYPE_CENTER_MODE.equals(conferenceEntity.getExtConfType())) {
            String mcuAccessCode = conferenceEntity.getMcuAccessCode() == null ? "" : conferenceEntity
                    .getMcuAccessCode();
            String mcuOuterAccessCode = conferenceEntity.getMcuOuterAccessCode() == null ? "" : conferenceEntity
                    .getMcuOuterAccessCode();
            info.accessNumber = mcuAccessCode + "|" + mcuOuterAccessCode;
        } else {
            // Each row holds the number in slot 0 and its type in slot 1. The first LONG row fills
            // the inter number and the first SHORT row fills the intra number, and the loop stops
            // once both are set. If the query returns null, accessNumber stays unset.
            List<Object[]> confAccesNum = ServiceCommonQuery.getConfAccessNum(conferenceEntity.getSoftCoId());
            if (null != confAccesNum) {
                for (Object[] t : confAccesNum) {
                    if (null != interConfAccessNum && null != intraConfAccessNum) {
                        // 同时取到了长号和短号，则终止循环
                        break;
                    }
                    // 取长号
                    if (null == interConfAccessNum && String.valueOf(t[accessTypePos]).equals(pfxTypeLong)) {
                        interConfAccessNum = (String) t[accessNumPos];
                    }
                    // 取短号
                    else if (null == intraConfAccessNum && String.valueOf(t[accessTypePos]).equals(pfxTypeShort)) {
                        intraConfAccessNum = (String) t[accessNumPos];
                    }
                }
                intraConfAccessNum = intraConfAccessNum == null ? "" : intraConfAccessNum;
                interConfAccessNum = interConfAccessNum == null ? "" : interConfAccessNum;
                // The short number comes first. Rows ("111","LONG") and ("222","SHORT") give
                // "222|111".
                info.accessNumber = intraConfAccessNum + "|" + interConfAccessNum;
            }
        }
        // A non-null ext type other than CONFTYPE_ZERO wins. Otherwise the base conference type is
        // used.
        if (null != conferenceEntity.getExtConfType() && !IMConst.CONFTYPE_ZERO.equals(conferenceEntity.getExtConfType())) {
            info.confType = conferenceEntity.getExtConfType();
        } else {
            info.confType = conferenceEntity.getConfType().shortValue();
        }

        return info;
    }

    /**
     * 将预约会议记录ReserveRecordEntity转换为MeetingInfo
     * 
     * @param entity
     * @param userAccount
     * @return
     */
    public static MeetingInfo convert2MeetingInfo(ReserveRecordEntity entity, String userAccount, Class<? extends MyConferenceEntity> myConfClazz, 
    		Class<? extends ReserveInfoEntity> reserveInfoClazz,
    		Class<? extends ReserveRecordEntity> reserveRecordClazz) {
        // The confType is fixed at 1 below. The three class arguments only select the entity types
        // used by the ServiceCommonQuery lookups.
        if (entity == null) {
            return null;
        }
        MeetingInfo info = new MeetingInfo();
        info.id = entity.getReserveId().toString();
        // 固定设置为会议类型
        info.confType = 1;
        // 添加状态字段，0:已结束;1:进行中,2:未开始,3:已取消
        Calendar cal = Calendar.getInstance();
        // ZONE_OFFSET is the default zone's raw offset without daylight saving. It is subtracted
        // from the current time before comparing with the stored GMT begin and end. For example,
        // an offset of +8h subtracts 28,800,000 ms.
        int temp = cal.get(Calendar.ZONE_OFFSET);
        long gmtTime = System.currentTimeMillis() - temp;
        Calendar calGmtBegin = entity.getGmtReserveBeginTime();
        Calendar calGmtEnd = entity.getGmtReserveEndTime();
        // A deleted reservation is reported as cancelled (3) whatever the time. Otherwise it is
        // not started (2) before the begin time, in progress (1) between begin and end inclusive,
        // and ended (0) after the end.
        if (entity.getIsDelete() == 1) {
            info.status = 3;
        } else if (gmtTime < calGmtBegin.getTimeInMillis()) {
            info.status = 2;
        } else if (calGmtBegin.getTimeInMillis() <= gmtTime && gmtTime <= calGmtEnd.getTimeInMillis()) {
            info.status = 1;
        } else {
            info.status = 0;
        }
        info.subject = entity.getReason();
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        // The begin is shown with date and time, the end only as HH:mm. The end is the local begin
        // plus the duration in minutes, so 09:30 with 90 minutes gives "09:30 - 11:00" for the
        // time part.
        String beginTime = sf.format(entity.getLocalReserveBeginTime().getTime());
        // 使用本地时间
        sf = new SimpleDateFormat("HH:mm");
        String endTime = sf.format(entity.getLocalReserveBeginTime().getTimeInMillis() + entity.getDurationTime() * 60
                * 1000);
        info.duration = beginTime + " - " + endTime;
        info.startTime = beginTime;
        // reservrRecord里的durationTime字段，单位为分钟，所以需要转换为毫秒
        info.holdTime = entity.getDurationTime() * 60 * 1000;
        // Accounts are lowercased with the default locale before the staff lookups so they match
        // regardless of stored case.
        info.convenerAccount = entity.getReservePerson().toLowerCase(Locale.getDefault());
        StaffEntity tempStaff = EgroupCommonQuery.getStaffByAccount(info.convenerAccount);
        if (tempStaff != null) {
            info.convenerName = tempStaff.getStaffname();
        }
        // Each row is one participant's record for this reservation. It carries the user id and
        // that user's passcode.
        List<MyConferenceEntity> myConfList = ServiceCommonQuery
                .getMyConferenceEntitiesByReserveId(entity.getReserveId(), myConfClazz);
        String chairPasscode = null;
        String guestPasscode = null;
        List<User> attentees = new ArrayList<User>();
        if (myConfList != null && !myConfList.isEmpty()) {
            for (MyConferenceEntity tempMyConf : myConfList) {
                // userid为空的记录无法查询职员信息，在此过滤掉
                if (null != tempMyConf.getUserId()) {
                    StaffEntity staff = EgroupCommonQuery.getStaffByAccount(tempMyConf.getUserId().toLowerCase(Locale.getDefault()));
                    // A participant without a staff record is left out of attendees, but their
                    // passcode is still checked below.
                    if (staff != null) {
                        User user = new User();
                        user.userAccount = staff.getStaffaccount();
                        user.nativeName = staff.getNativename();
                        user.userName = staff.getStaffname();
                        user.staffNo = staff.getStaffno();
                        attentees.add(user);
                    }
                    // 分别记录主持人和当前用户的密码
                    if (tempMyConf.getUserId().trim().toLowerCase(Locale.getDefault()).equals(entity.getDutyPerson().trim().toLowerCase(Locale.getDefault()))) {
                        chairPasscode = tempMyConf.getPasscode();
                    }
                    if (tempMyConf.getUserId().trim().toLowerCase(Locale.getDefault()).equals(userAccount.toLowerCase(Locale.getDefault()))) {
                        guestPasscode = tempMyConf.getPasscode();
                    }
                }
            }
        }
        info.attendees = attentees;
        info.agenda = null;
        String conferenceKey = "";
        ReserveInfoEntity reserveInfo = ServiceCommonQuery
                .getReserveInfoEntity(entity.getSameReserveFlag(), reserveInfoClazz);
        // When a whitelist is configured and reserve info exists, the meeting is dropped unless
        // the whitelist string contains the access number as a substring. For example, whitelist
        // "1000,2000" keeps access number "100".
        String accessNumberWhiteList = CommonCache.getInstance().getConfigValue("accessNumberWhiteList");
        if (!StringTool.isEmpty(accessNumberWhiteList) && reserveInfo != null
                && !accessNumberWhiteList.contains(reserveInfo.getAccessNumber())) {
            return null;
        }
        // 接入号给客户端，把验证码和接入码限制在客户端展示
        if (reserveInfo != null) {
            info.accessNumber = reserveInfo.getAccessNumber();
            info.translateAccessNumber = reserveInfo.getVoip();
            conferenceKey = reserveInfo.getConferenceKey();
            // 主持人密码去掉末两位后与会议号不同时，按个人密码拼接；否则查询会议密码
            if (null != chairPasscode && !chairPasscode.substring(0, chairPasscode.length() - 2).equals(conferenceKey)) {
                if (guestPasscode != null) {
                    info.securityCode = chairPasscode.substring(chairPasscode.length() - 2) + "|"
                            + chairPasscode.substring(0, chairPasscode.length() - 2) + "[,]"
                            + guestPasscode.substring(guestPasscode.length() - 2) + "|"
                            + guestPasscode.substring(0, guestPasscode.length() - 2);
                }
            } else {
                // Fallback when the chair passcode is missing or its head equals the conference
                // key. Exactly two stored passwords are required, and each is paired with the
                // conference key.
                List<String> result = ServiceCommonQuery.getConferencePasswords(entity.getSameReserveFlag(),
                		reserveRecordClazz);
                if (result != null && result.size() == 2) {
                    info.securityCode = result.get(0) + "|" + conferenceKey + "[,]" + result.get(1) + "|"
                            + conferenceKey;
                }
            }
        }
        // Uses the reservation's stored local time zone, matching the local begin time used for
        // the display strings.
        info.convenerTimezone = entity.getLocalTimeZone();
        info.chairmanAccount = entity.getDutyPerson().toLowerCase(Locale.getDefault());
        // 需要把主持人的帐号翻译成昵称
        tempStaff = EgroupCommonQuery.getStaffByAccount(info.chairmanAccount);
        if (tempStaff != null) {
            info.chairman = tempStaff.getStaffname();
        }
        // The room string is "|" followed by the reservation type. For example, type 2 gives "|2".
        info.meetingRoom = "|" + entity.getReserveType();
        return info;
    }

    /**
     * 转化从服务器返回的HotlineEntity实体为前台显示需要的Hotline实体
     * 
     * @param entity
     * @return
     */
    public static Hotline convertHotlineEntity2HotLine(HotlineEntity entity) {
        if (null == entity) {
            return null;
        }
        Hotline hotline = new Hotline();
        hotline.hotlineId = entity.getHotlineId();
        hotline.hotlineName = entity.getHotlineName();
        hotline.description = entity.getDescription();
        hotline.phone = entity.getPhone();
        hotline.email = entity.getEmail();
        hotline.hotlineWelcome = entity.getHotlineWelcome();
        hotline.picture = entity.getPicture();
        hotline.isChooseLanguage = entity.getIsChooseLanguage();
        hotline.bbs = entity.getBbs();
        // 如果为1，需要获取当前热线的可选语言
        if (hotline.isChooseLanguage == 1) {
            // This extra query runs only for hotlines flagged 1. Otherwise languages stays at its
            // default value.
            hotline.languages = ServiceCommonQuery.getHotlineGroupLanguages(entity.getHotlineId());
        }
        return hotline;
    }

    /**
     * 转化从服务器返回的HotlineGroupEntity实体为前台显示需要的HotlineGroup实体
     * 
     * @param entity
     * @return
     */
    public static HotlineGroup convertHotlineGroupEntity2HotLineGroup(HotlineGroupEntity entity) {
        if (null == entity) {
            return null;
        }
        HotlineGroup hotlineGroup = new HotlineGroup();
        // Plain field copy. language tells the client which language this hotline group serves.
        hotlineGroup.hotlineGroupId = entity.getHotlineGroupId();
        hotlineGroup.hotlineGroupName = entity.getHotlineGroupName();
        hotlineGroup.description = entity.getDescription();
        hotlineGroup.language = entity.getLanguage();
        hotlineGroup.serviceWelcome = entity.getServiceWelcome();
        return hotlineGroup;
    }

    /**
     * 转化从服务器返回的WhitelistEntity实体为前台显示需要的W3ControlInfo实体
     * 
     * @param entity
     * @return
     */
    public static W3ControlInfo convertWhitelistEntity2W3ControlInfo(WhitelistEntity entity) {
        if (null == entity) {
            return null;
        }
        W3ControlInfo w3ControlInfo = new W3ControlInfo();
        // Plain field copy of one whitelist row into the W3ControlInfo shape.
        w3ControlInfo.id = entity.getId();
        w3ControlInfo.url = entity.getUrl();
        w3ControlInfo.appDesc = entity.getAppdesc();
        w3ControlInfo.validity = entity.getValidity();
        return w3ControlInfo;
    }

    /**
     * 该方法将输入的VStaffEntity集合转换为User集合
     */
    public static List<User> convertStaff2User(List<VStaffEntity> staffEntityList) {
        // Delegates with visitor level 0. That overload passes an empty visitor account, so every
        // entity is filtered.
        return convertStaff2User(staffEntityList, 0);
    }

    /**
     * 该方法将输入的VStaffEntity集合转换为User集合
     */
    public static List<User> convertStaff2User(List<VStaffEntity> staffEntityList, String visistorAccount,
            long visitorLevel) {
        // Empty or null input returns null, not an empty list. Null elements become null users in
        // the result.
        if (staffEntityList == null || staffEntityList.isEmpty()) {
            return null;
        }
        List<User> userList = new ArrayList<User>();
        User user = null;
        for (VStaffEntity entity : staffEntityList) {
            user = convertStaff2User(entity, visistorAccount, visitorLevel);
            userList.add(user);
        }
        return userList;
    }

    /**
     * 该方法将输入的VStaffEntity集合转换为User集合
     */
    public static List<User> convertStaff2User(List<VStaffEntity> staffEntityList, long visitorLevel) {
        if (staffEntityList == null || staffEntityList.isEmpty()) {
            return null;
        }
        List<User> userList = new ArrayList<User>();
        User user = null;
        for (VStaffEntity entity : staffEntityList) {

            // The empty visitor account means no entity is treated as the viewer's own record, so
            // both filters always run.
            user = convertStaff2User(entity, "", visitorLevel);
            userList.add(user);
        }
        return userList;
    }

    /**
     * 转化从服务器返回的管理应用信息实体为前台显示需要
     * 
     * @param entity
     * @return
     */
    public static Webcc convert2Webcc(WebccEntity entity) {
        if (null == entity) {
            return null;
        }

        Webcc pojo = new Webcc();

        pojo.id = entity.getId();
        pojo.createtime = entity.getCreatetime();
        pojo.modifytime = entity.getModifytime();
        pojo.menunamecn = entity.getMenunamecn();
        pojo.menunameen = entity.getMenunameen();
        pojo.menuurl = entity.getMenuurl();
        pojo.icon = entity.getIcon();
        pojo.state = entity.getState();
        // A null type maps to -1. Otherwise byteValue keeps the low 8 bits, so 300 would become
        // 44.
        pojo.type = ((null == entity.getType()) ? (byte) -1 : entity.getType().byteValue());
        return pojo;
    }

    public static CircleTopic convert2Topic(CircleTopicBean bean) {
        if (null == bean) {
            return null;
        }
        CircleTopic pojo = new CircleTopic();
        pojo.topicId = bean.getTopicId();
        pojo.topicOwner = bean.getTopicOwner();
        pojo.content = bean.getContent();
        // Only a non-empty JSON string is parsed as an array of strings. A missing or empty list
        // is passed as null text, which fastjson turns into a null list.
        if (null != bean.getUmList() && !bean.getUmList().isEmpty()) {
            pojo.umList = JSON.parseArray(bean.getUmList(), String.class);
        } else {
            pojo.umList = JSON.parseArray(null, String.class);
        }
        pojo.utc = DateTimeTools.getUTCTime(bean.getCreatetime());
        pojo.updateUtc = DateTimeTools.getUTCTime(bean.getModifytime());
        pojo.commentListTotalCount = bean.getCommentListTotalCount();
        pojo.likeListTotalCount = bean.getLikeListTotalCount();
        // A missing content type defaults to 0.
        if (null == bean.getContentType()) {
            pojo.contentType = 0;
        } else {
            pojo.contentType = bean.getContentType().intValue();
        }
        pojo.newcontent = bean.getNewcontent();
        // Comments and likes use the same CircleComment conversion. An empty list on either side
        // becomes null rather than an empty list.
        pojo.commentList = convert2TopicCommentList(bean.getCommentList());
        pojo.likeList = convert2TopicCommentList(bean.getLikeList());
        pojo.topicGUID = bean.getTopicGUID();
        return pojo;
    }

    /**
     * Returns null for null or empty input. A null element becomes a null entry.
     */
    public static List<CircleComment> convert2TopicCommentList(List<CircleCommentBean> list) {
        if (null == list || list.isEmpty()) {
            return null;
        }
        List<CircleComment> temp = new ArrayList<CircleComment>();
        for (CircleCommentBean bean : list) {
            temp.add(convert2TopicComment(bean));
        }
        return temp;
    }

    public static CircleComment convert2TopicComment(CircleCommentBean bean) {
        if (null == bean) {
            return null;
        }
        CircleComment pojo = new CircleComment();
        pojo.commentId = bean.getCommentId();
        pojo.origin = bean.getOrigin();
        pojo.target = bean.getTarget();
        pojo.content = bean.getContent();
        pojo.utc = DateTimeTools.getUTCTime(bean.getCreatetime());
        pojo.type = bean.getType();
        return pojo;
    }

    /**
     * 将数据库读取的数据转化为响应的内存对象
     * 
     * @param list
     * @return
     */
    public static List<CircleTopic> convert2TopicList(List<CircleTopicBean> list) {
        // Returns null for null or empty input. Topic order is preserved, with each topic
        // converted together with its comments and likes.
        if (null == list || list.isEmpty()) {
            return null;
        }

        List<CircleTopic> temp = new ArrayList<CircleTopic>();
        for (CircleTopicBean bean : list) {
            temp.add(convert2Topic(bean));
        }

        return temp;
    }

    /**
     * 将RecordBean转化为可以反馈给客户端的Record类型
     * 
     * @param list
     * @param terminalCompatible
     * @param clienttype
     * @return
     */
    public static List<GetHistoryMsgAck.Record> convert2RecordList(List<RecordBean> list, boolean terminalCompatible,
            byte clienttype) {
        // Returns null for null or empty input, so callers must check before iterating.
        if (null == list || list.isEmpty()) {
            return null;
        }

        List<GetHistoryMsgAck.Record> temp = new ArrayList<GetHistoryMsgAck.Record>();

        // 已添加的msgid集合，用于去重
        Set<Long> msgidSet = new HashSet<Long>();

        for (RecordBean bean : list) {
            Long msgid = bean.getMsgid();

            // 如果结果集中已经包含了该msgid，那么这里将不再重复添加
            if (msgidSet.contains(msgid)) {
                continue;
            }

            // 将msgid添加到结果集msgidSet中
            msgidSet.add(msgid);

            // 将该bean添加到结果集temp中最后
            temp.add(convert2Record(bean, terminalCompatible, clienttype));
        }

        return temp;
    }

    /**
     * 将RecordBean转化为可以反馈给客户端的Record类型 对于特殊手机终端，不支持的消息类型，其消息内容会进行转义
     * 
     * @param bean
     * @param terminalCompatible
     * @param clientType
     * @return
     */
    private static GetHistoryMsgAck.Record convert2Record(RecordBean bean, boolean terminalCompatible, byte clientType) {
        if (null == bean) {
            return null;
        }

        GetHistoryMsgAck.Record pojo = new GetHistoryMsgAck.Record();
        // The message type is set first, so it is present even if decoding fails below.
        pojo.code = bean.getMsgtype();

        try {
            // Inline content wins when non-empty. Otherwise the string column is used: it is
            // gunzipped first when compressed is 1, and then Base64 decoded.
            if (!StringTool.isEmpty(bean.getMsgcontent())) {
                pojo.data = Base64.decode(bean.getMsgcontent());
            } else {
                pojo.data = (bean.getCompressed().intValue() == 1) ? Base64.decode(GZipUtils.decompress(bean
                        .getMsgcontentstr())) : Base64.decode(bean.getMsgcontentstr());
            }

            // For clients that are not terminal compatible and whose content type IMEnv flags, the
            // message is decoded and its content replaced with the configured "notsupportnormal"
            // text. Its content type is set to 0 and the message is re-encoded.
            if (!terminalCompatible && IMEnv.needToConvertToNotice(clientType, bean.getContenttype())) {
                Chat chat = new Chat();
                chat.decodeMessage(pojo.data);
                chat.content = CommonCache.getInstance().getConfigValue("notsupportnormal");
                chat.contentType = 0;
                pojo.data = chat.encodeMessage();
            }
        } catch (Exception e) {
            // Decoding failures are only logged. The record is still returned with its code set
            // and data possibly unset.
            logger.error("", e);
        }

        return pojo;
    }

    /**
     * 将RecentConversationEntity 转换为 RecentConversationInfo
     * 
     * @param bean
     * @param staffId
     * @param isMobile
     * @return
     */
    public static GetRecentConversationMsgAck.RecentConversationInfo convertRCBeanToRCInfo(
            RecentConversationEntity bean, String staffId, boolean isMobile, boolean terminalCompatible) {
        // A result object is always returned. If the peer's staff record is missing, it comes back
        // with no fields set. An exception, for example from a non-numeric id, leaves it partly
        // filled.
        GetRecentConversationMsgAck.RecentConversationInfo recentConversationInfo = new GetRecentConversationMsgAck.RecentConversationInfo();
        try {
            // 代表此条最近会话为单聊记录
            if (bean.getType() == 0) {
                // 单聊获取对端账号
                String toId = staffId.equals(bean.getConversationId()) ? bean.getOwner() : bean.getConversationId();
                if (!StringTool.isEmpty(toId)) {
                    UserBean userBean = UserInfoCache.getIntance().getUserBeanByStaffId(Long.parseLong(toId));
                    if (userBean == null) {
                        // 单聊对端不存在，则抛弃
                        return recentConversationInfo;
                    }
                    String account = userBean.getStaffaccount();
                    String name = userBean.getStaffname();
                    String nativeName = userBean.getNativenname();
                    // 对于移动端，返回的picId时间戳，picId为modifytime，否则依旧为picid
                    String headImageId = isMobile ? userBean.getModifytime() : userBean.getPicid();

                    recentConversationInfo.account = StringTool.isEmpty(account) ? "" : account;
                    recentConversationInfo.name = StringTool.isEmpty(name) ? "" : name;
                    recentConversationInfo.nativeName = StringTool.isEmpty(nativeName) ? "" : nativeName;
                    recentConversationInfo.headImageId = StringTool.isEmpty(headImageId) ? "" : headImageId;
                }
            }
            // 此条最近会话为群聊记录
            else {
                // For group entries, the staff lookup uses the owner, the account is the
                // conversation id, and the names come from the owner's staff record.
                String toId = bean.getOwner();
                if (!StringTool.isEmpty(toId)) {
                    UserBean userBean = UserInfoCache.getIntance().getUserBeanByStaffId(Long.parseLong(toId));
                    if (userBean == null) {
                        // 群聊对端不存在，则抛弃
                        return recentConversationInfo;
                    }
                    String account = bean.getConversationId();

                    // TODO 群组名称以及英文名称的获取这里顺从现有的逻辑，但是总觉得取不对，换成取群组的名称才对呀
                    String name = userBean.getStaffname();
                    String nativeName = userBean.getNativenname();

                    recentConversationInfo.account = StringTool.isEmpty(account) ? "" : account;
                    recentConversationInfo.name = StringTool.isEmpty(name) ? "" : name;
                    recentConversationInfo.nativeName = StringTool.isEmpty(nativeName) ? "" : nativeName;

                    // 群聊没有headicon，返回为空字符串
                    recentConversationInfo.headImageId = "";
                }
            }
            // Compatible terminals get the raw decoded bytes. Others get a re-encoded Chat whose
            // content may be replaced. Client type 1 is passed for mobile and 0 otherwise, checked
            // against the mobile content type.
            if (!StringTool.isEmpty(bean.getMsgContent())) {
                if (!terminalCompatible) {
                    Chat chat = new Chat();
                    chat.decodeMessage(Base64.decode(bean.getMsgContent()));
                    // 对于特殊手机终端，不支持的消息类型，其消息内容会进行转义
                    if (IMEnv.needToConvertToNotice(!isMobile ? (byte) 0 : (byte) 1,
                            chat.contentTypeForMobile)) {
                        chat.content = CommonCache.getInstance().getConfigValue("notsupportnormal");
                        chat.contentType = 0;
                    }
                    recentConversationInfo.content = chat.encodeMessage();
                } else {
                    recentConversationInfo.content = Base64.decode(bean.getMsgContent());
                }
            } else {
                recentConversationInfo.content = null;
            }
            // These fields are reached only when no early return or exception happened above.
            recentConversationInfo.type = bean.getType();
            recentConversationInfo.id = bean.getConversationId();
            recentConversationInfo.utc = bean.getsTime();
            recentConversationInfo.code = bean.getCode();
            recentConversationInfo.ifRead = bean.getIfRead();
        } catch (Exception e) {
            logger.error("", e);
        }
        return recentConversationInfo;
    }

    /**
     * The timestamp is the server's current time, not the message time. Staff ids come from
     * UserInfoCache by account, and both must be non-empty or null is returned.
     */
    public static RecentConversationEntity convertToRC(Chat msg, boolean isForGroupSender) {
        RecentConversationEntity rc = null;
        if (msg != null) {
            long utc = System.currentTimeMillis();

            String originId = UserInfoCache.getIntance().getStaffIdByStaffAccount(msg.origin);
            String targetId = UserInfoCache.getIntance().getStaffIdByStaffAccount(msg.target);
            // A placeholder target lets group-sender entries pass the emptiness check below. For
            // flags 2 and 6 it is then replaced by "".
            if (isForGroupSender) {
                // 群消息发送者不需要具体的接收者
                targetId = "thisIsGroupSend";
            }

            if (!StringTool.isEmpty(originId) && !StringTool.isEmpty(targetId)) {
                // Flags 2 and 6 build group-style entries with groupID in the third argument and
                // the flag as the type byte. Flag 0 uses targetId there instead. Any other flag
                // returns null.
                if (2 == msg.flag) {
                    rc = new RecentConversationEntity(msg.chatID, originId, msg.groupID, isForGroupSender ? ""
                            : targetId, utc, (byte) 2, Byte.valueOf(msg.code), (byte) 0, Base64.encode(msg
                            .encodeMessage()), null, (byte) 0, (byte) 0);
                } else if (6 == msg.flag) {
                    rc = new RecentConversationEntity(msg.chatID, originId, msg.groupID, isForGroupSender ? ""
                            : targetId, utc, (byte) 6, Byte.valueOf(msg.code), (byte) 0, Base64.encode(msg
                            .encodeMessage()), null, (byte) 0, (byte) 0);
                } else if (0 == msg.flag) {
                    rc = new RecentConversationEntity(msg.chatID, originId, targetId, targetId, utc, (byte) 0,
                            Byte.valueOf(msg.code), (byte) 0, Base64.encode(msg.encodeMessage()), null, (byte) 0,
                            (byte) 0);
                }
            }
        }
        return rc;

    }

    /**
     * Same flag mapping as convertToRC, but the target id comes from the given userAccount instead
     * of msg.target. This builds the entry for that specific user.
     */
    public static RecentConversationEntity convertToRCForUnread(Chat msg, String userAccount) {
        RecentConversationEntity rc = null;
        if (msg != null) {
            long utc = System.currentTimeMillis();
            String originId = UserInfoCache.getIntance().getStaffIdByStaffAccount(msg.origin);
            String targetId = UserInfoCache.getIntance().getStaffIdByStaffAccount(userAccount);
            if (!StringTool.isEmpty(originId) && !StringTool.isEmpty(targetId)) {
                if (2 == msg.flag) {
                    rc = new RecentConversationEntity(msg.chatID, originId, msg.groupID, targetId, utc, (byte) 2,
                            Byte.valueOf(msg.code), (byte) 0, Base64.encode(msg.encodeMessage()), null, (byte) 0,
                            (byte) 0);
                } else if (6 == msg.flag) {
                    rc = new RecentConversationEntity(msg.chatID, originId, msg.groupID, targetId, utc, (byte) 6,
                            Byte.valueOf(msg.code), (byte) 0, Base64.encode(msg.encodeMessage()), null, (byte) 0,
                            (byte) 0);
                } else if (0 == msg.flag) {
                    rc = new RecentConversationEntity(msg.chatID, originId, targetId, targetId, utc, (byte) 0,
                            Byte.valueOf(msg.code), (byte) 0, Base64.encode(msg.encodeMessage()), null, (byte) 0,
                            (byte) 0);
                }
            }
        }
        return rc;
    }

    /**
     * The type byte is always 2 here, whatever msg.flag holds. Null is returned if either staff id
     * cannot be resolved.
     */
    public static RecentConversationEntity convertToRCForGroupReceiver(Chat msg) {
        RecentConversationEntity rc = null;
        if (msg != null) {
            long utc = System.currentTimeMillis();
            // 发送者与接收者
            String originId = UserInfoCache.getIntance().getStaffIdByStaffAccount(msg.origin);
            String targetId = UserInfoCache.getIntance().getStaffIdByStaffAccount(msg.target);
            if (!StringTool.isEmpty(originId) && !StringTool.isEmpty(targetId)) {
                rc = new RecentConversationEntity(msg.chatID, originId, msg.groupID, targetId, utc, (byte) 2,
                        Byte.valueOf(msg.code), (byte) 0, Base64.encode(msg.encodeMessage()), null, (byte) 0, (byte) 0);
            }
        }
        return rc;
    }

    /**
     * The number's decimal digits are read as year(4) month(2) day(2) hour, minute and second in
     * the default time zone, and epoch milliseconds are returned. A null value becomes the text
     * "null", fails to parse and yields 0. The default lenient parsing rolls out-of-range fields
     * over.
     */
    public static Long convertToUtc(Long createTime) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        Date date = null;
        try {
            date = format.parse(String.valueOf(createTime));
            return date.getTime();
        } catch (Exception e) {
            logger.error("", e);
            return 0L;
        }
    }

    /**
     * Walks fields declared on obj's own class that have a matching public setter, and compares
     * each with the keys of the cached member info map, ignoring case. Level "0" clears every
     * listed field. Level "1" clears only listed fields whose map value is "1". Null or empty
     * clears all listed fields, and any other level clears none. One try wraps the whole loop, so
     * the first caught exception, such as a non-String setter rejecting "", stops all later
     * fields.
     */
    public static Object memberFieldRight(Object obj, String levelRight) {
        Field[] fields = obj.getClass().getDeclaredFields();
        try {
            for (Field tempField : fields) {
                Method method = createSetFieldMethod(obj.getClass(), tempField);
                if (method != null) {
                    Map<String, String> memberMap = CommonCache.getInstance().getMemberInfotypeMap();
                    for (Map.Entry<String, String> entry : memberMap.entrySet()) {
                        boolean isNeedClear = false;
                        if (tempField.getName().equalsIgnoreCase(entry.getKey())) {
                            if ("0".equals(levelRight)) {
                                method.invoke(obj, "");
                                isNeedClear = true;
                            } else if ("1".equals(levelRight) && "1".equals(entry.getValue())) {
                                method.invoke(obj, "");
                                isNeedClear = true;
                            } else if (StringUtils.isEmpty(levelRight)) {
                                method.invoke(obj, "");
                                isNeedClear = true;
                            }

                            // 中文部门名被清空时，同时清空英文部门名及部门名
                            if (isNeedClear && "deptnamecn".equalsIgnoreCase(tempField.getName())) {
                                setFieldByName(obj, "credit");
                                setFieldByName(obj, "deptname");
                            }
                        }

                    }
                }
            }
        } catch (IllegalAccessException e) {
            logger.info("an IllegalAccessException occurs in fieldRight." + e.getMessage());
        } catch (NumberFormatException e) {
            logger.info("an NumberFormatException occurs in fieldRight." + e.getMessage());
        } catch (IllegalArgumentException e) {
            logger.info("an IllegalArgumentException occurs in fieldRight." + e.getMessage());
        } catch (InvocationTargetException e) {
            logger.info("an InvocationTargetException occurs in fieldRight." + e.getMessage());
        }
        return obj;
    }

    /**
     * Builds the setter name by upper-casing the first letter, so field "mobile" gives setMobile.
     * The field's type is used as the parameter type. getMethod finds only public methods,
     * including inherited ones, and null is returned when none exists.
     */
    public static Method createSetFieldMethod(Class<?> clazz, Field field) {
        Method method = null;
        String fieldName = field.getName();
        Class<?> type = field.getType();// 字段属性 通常是基本属性 string int
        String methodFieldName = fieldName.substring(0, 1).toUpperCase(Locale.getDefault()) + fieldName.substring(1, fieldName.length());
        try {
            // set方法 Method存放可执行方法
            method = clazz.getMethod("set" + methodFieldName, type);
        } catch (NoSuchMethodException e) {
            // method 默认为null
        }
        return method;
    }

    /**
     * getDeclaredField searches only obj's own class, not its superclasses. A missing field or
     * setter is logged at debug level and ignored, and otherwise the setter is called with "".
     */
    public static void setFieldByName(Object obj, String fieldName) {
        Field field;
        try {
            field = obj.getClass().getDeclaredField(fieldName);
            Method method = createSetFieldMethod(obj.getClass(), field);
            if (null != method) {
                try {
                    method.invoke(obj, "");
                } catch (IllegalAccessException e) {
                    logger.debug("an IllegalAccessException occurs in setFieldByName.");
                } catch (IllegalArgumentException e) {
                    logger.debug("an IllegalArgumentException occurs in setFieldByName.");
                } catch (InvocationTargetException e) {
                    logger.debug("an InvocationTargetException occurs in setFieldByName.");
                }
            }
        } catch (NoSuchFieldException e) {
            logger.debug("field not found.");
        } catch (SecurityException e) {
            logger.debug("field security exception.");
        }
    }

}
