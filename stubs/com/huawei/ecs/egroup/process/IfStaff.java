/*
 * Stand-in for the staff interface of the maker's egroup data library (returned by EGroup.getIfStaff()),
 * written anew from its callers: data/egroup/EGroupdata.java, data/egroup/EgroupCommonQuery.java,
 * data/userdata/process/XMLServiceHandler.java.
 * IfResult: retCode >= 0 on success (-1004: the object to change does not exist); retVal the rows.
 * Times are yyyyMMddHHmmss strings of the database time (EGroup.getDBTime()).
 */
package com.huawei.ecs.egroup.process;

import java.util.Collection;
import java.util.List;

import com.huawei.ecs.egroup.bean.ContactBean;
import com.huawei.ecs.egroup.bean.PersonGroupBean;
import com.huawei.ecs.egroup.bean.SBCBean;
import com.huawei.ecs.egroup.bean.SimpleStaffBean;
import com.huawei.ecs.egroup.bean.SipServerBean;
import com.huawei.ecs.egroup.bean.StaffFriendBean;
import com.huawei.ecs.egroup.common.IfResult;
import com.huawei.ecs.egroup.entity.BetaServerConfigEntity;
import com.huawei.ecs.egroup.entity.ContactEntity;
import com.huawei.ecs.egroup.entity.MAARegisterPushInfoEntity;
import com.huawei.ecs.egroup.entity.StaffEntity;
import com.huawei.ecs.egroup.entity.StaffPicEntity;
import com.huawei.ecs.egroup.entity.TLogLoginlogoutEntity;
import com.huawei.ecs.egroup.entity.TaskQueueSizeEntity;
import com.huawei.ecs.egroup.entity.VStaffEntity;
import com.huawei.ecs.egroup.entity.WebccEntity;

public interface IfStaff {

	/** Valid staff of the account or null. */
	StaffEntity getStaffByAccount(String account);

	/** Valid staff whose account or old account is the given one, or null. */
	VStaffEntity getStaffByAccountOrOldAccout(String account);

	StaffEntity getStaffByID(Long staffId);

	Long getStaffIdByAccount(String account);

	/** [String account] of the staff of the SM id. */
	IfResult<String> getStaffAccBySmId(Long smId);

	/** Valid staff with this mobile; retCode < 0 when there is none. */
	IfResult<StaffEntity> getStaffByMobile(String mobile);

	/** Valid staff with this bind number; retCode < 0 when there is none. */
	IfResult<VStaffEntity> getStaffByBindNo(String bindNo);

	IfResult<StaffEntity> getStaffByEmail(String email);

	/** Valid staff one of whose phone numbers is phoneCode. */
	IfResult<VStaffEntity> getStaffByPhoneCode(String phoneCode);

	/** Valid staff one of whose phone numbers ends with the last lastSuffixMate digits of phoneCode. */
	IfResult<VStaffEntity> getStaffByPhoneCode(String phoneCode, int lastSuffixMate);

	/** [String new stamp, List of UserBean of the staff changed after synTime]. */
	IfResult<Object> getUserInfoBeanListBySynTime(String synTime);

	/**
	 * [String new stamp, String syncType, List of FriendAndStaffBean, List of ContactEntity, List of GroupEntity,
	 * List of SFGMEntity, List of IMGroupBean, String notify policy, List of IMGroupUserBean, List of SimpleStaffBean].
	 * syncType "0": all valid rows, else the rows changed after stamp.
	 */
	IfResult<Object> getUserProfile(String account, String syncType, String stamp);

	/** SimpleStaffBean fields of the staff are written (account identifies it). */
	IfResult<Object> modifyStaffProfile(SimpleStaffBean staff);

	IfResult<Object> setBindChange(String account, String bindChange);

	IfResult<Object> updateIsIpPhoneLinkage(String account, String isIpPhoneLinkage);

	/** [String flag]. */
	IfResult<String> getIsIpPhoneLinkage(String account);

	IfResult<Object> setNotifyPolicy(String account, byte policy);

	/** Sets the change notification of the listed friend accounts; retVal = the accounts set. */
	IfResult<String> setFriendNotify(List<String> friendList, String account, byte flag);

	/** The staff contact/friend row of the id, or null. */
	ContactEntity getContact(Long id);

	/** opType 0 add (retVal [Long id]), 1 delete, 2 modify. */
	IfResult<Long> setUserContact(ContactBean contact, byte opType);

	/** opType 0 add (retVal [Long id]), 1 delete, 2 modify. */
	IfResult<Long> setUserFriend(StaffFriendBean friend, int opType);

	/** True when target has not got origin as a friend yet. */
	boolean needSendAddFriendMsg(String target, String origin);

	/** [String account] of the valid friends of the account. */
	IfResult<String> getSfAccsByUserAcc(String account);

	/** [String account] of the friends of the account that have not got it as a friend. */
	IfResult<String> getSingleSfAccsByUserAcc(String account);

	/** opType 0 add (retVal [Long id]), 1 delete, 2 modify. */
	IfResult<Long> setPersonalGroup(PersonGroupBean group, int opType);

	/** Orders the groups of the ids ("id,id,...") as listed. */
	IfResult<Object> setUserGroupIndex(String groupIds);

	/** Moves (copy: copies) the friends of idList from sourceGroupId to destGroupId. */
	IfResult<Object> changePersonalGroup(Long sourceGroupId, Long destGroupId, List<Long> idList, boolean copy);

	StaffPicEntity getStaffPic(String picId, String syncTime);

	/** The picture of the staff of the account. */
	StaffPicEntity getStaffPicById(String account);

	IfResult<Object> modifyStaffPic(String account, StaffPicEntity pic);

	/** StaffPicEntity of the friends and IM group mates of the account changed after stamp. */
	IfResult<StaffPicEntity> refreshPics(String account, String stamp);

	/** [Object[] {String account, String ipphones ';'-separated}]. */
	IfResult<Object[]> getIPPhoneAndStaff();

	/** The ip phones of the account. */
	IfResult<String> getIPPhoneForStaff(String account);

	IfResult<SipServerBean> getSipServerByBindNo(Long staffId, String bindNo);

	IfResult<String> getJointPhoneByBindNo(Long staffId, String bindNo);

	IfResult<Byte> getIsJointUserByBindNo(Long staffId, String bindNo);

	IfResult<SBCBean> getSbcForSoftcoList();

	/** [Object[] {String sbc address, String CAF address}]. */
	IfResult<Object[]> getSbcForCafAddressList();

	IfResult<String> getCafForSbc(String sbc);

	IfResult<String> getCafConfigStaffAccount();

	IfResult<String> getNoticeAccountList();

	IfResult<Object> deleteAllNoticeAccountList();

	IfResult<WebccEntity> getWebccEntityListBySyntime(String synTime, boolean isHuaweiStaff);

	IfResult<MAARegisterPushInfoEntity> getMAARegisterNeedPushInfo();

	IfResult<Object> registerMAAPushInfo(String staffAccount, String deviceToken, byte pushType, byte flag, String maaIp,
			String language, String startNoPushTime, String endNoPushTime, String modifyTime, String apnsserver,
			String apnscer, byte pushByTimeSwitch, String hwmobiletmid);

	IfResult<Object> registerMAAPushInfoHistory(String staffAccount, String deviceToken, byte pushType, byte flag,
			String maaIp, String language, String startNoPushTime, String endNoPushTime, String modifyTime,
			String apnsserver, String apnscer, byte pushByTimeSwitch, String hwmobiletmid);

	IfResult<Object> cancelMaaPush(String staffAccount, byte cancelType);

	IfResult<BetaServerConfigEntity> getAllBetaServerConfig();

	IfResult<Object> updateCurrentIMServer(String staffAccount, String ip);

	IfResult<TaskQueueSizeEntity> getAllTaskQueueSizeEntity();

	IfResult<Object> insertTlogloginlogout(Collection<TLogLoginlogoutEntity> entities);
}
