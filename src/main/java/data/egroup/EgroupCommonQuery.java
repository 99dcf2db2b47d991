/*
 * Wraps the interfaces of the EGroup singleton (IM group, staff, department, corp, circle and
 * group file) in static calls that hand plain values back to callers. Most methods fetch an
 * IfResult and return its value list only when the result is non-null and its return code is zero
 * or more; otherwise they return null. Single-value methods take the first list element, and the
 * boolean checks also require a non-empty list. A few methods return the interface's own value
 * unchanged. The class holds no state of its own: each call goes through EGroup.getInstance(), and
 * the corp-wide staff queries read the corp id from CommonCache at the moment of the call.
 */
package data.egroup;

import com.huawei.ecs.egroup.bean.CircleCommentBean;
import com.huawei.ecs.egroup.bean.CircleTopicBean;
import com.huawei.ecs.egroup.bean.GroupFileBean;
import com.huawei.ecs.egroup.bean.IMGroupBean;
import com.huawei.ecs.egroup.bean.IMGroupUserBean;
import com.huawei.ecs.egroup.bean.SBCBean;
import com.huawei.ecs.egroup.bean.SipServerBean;
import com.huawei.ecs.egroup.bean.StaffAndDeptBean;
import com.huawei.ecs.egroup.bean.UserBean;
import com.huawei.ecs.egroup.common.IfResult;
import com.huawei.ecs.egroup.entity.BetaServerConfigEntity;
import com.huawei.ecs.egroup.entity.CircleEntity;
import com.huawei.ecs.egroup.entity.DeptEntity;
import com.huawei.ecs.egroup.entity.MAARegisterPushInfoEntity;
import com.huawei.ecs.egroup.entity.StaffEntity;
import com.huawei.ecs.egroup.entity.TaskQueueSizeEntity;
import com.huawei.ecs.egroup.entity.UploadFileTaskEntity;
import com.huawei.ecs.egroup.entity.UserLevelEntity;
import com.huawei.ecs.egroup.entity.VStaffEntity;
import com.huawei.ecs.egroup.entity.WebccEntity;
import com.huawei.ecs.egroup.process.impl.EGroup;

import data.cache.CommonCache;
import data.impl.StringTool;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Every method is static, so callers need no instance. A list method returns null both when the
 * result is missing and when its return code is negative, so callers must test for null before
 * iterating.
 */
public class EgroupCommonQuery {

    private static final Logger logger = Logger.getLogger(EgroupCommonQuery.class);

    /**
     * Passes serverIndex and totalNum unchanged to getIMGroups. It returns the value list when the
     * result exists and its code is zero or higher: code 0 gives the list, code -1 gives null. The
     * list wrappers below repeat this same check.
     */
    public static List<IMGroupBean> getAllIMGroup(int serverIndex, int totalNum) {
        @SuppressWarnings("unchecked")
        IfResult<IMGroupBean> ret = EGroup.getInstance().getIfIMGroup().getIMGroups(serverIndex, totalNum);
        // The null test comes first so that && stops before getRetCode would be called on a
        // missing result.
        if(null != ret && 0 <= ret.getRetCode()){
            return ret.getRetVal();
        }
        return null;
    }

    /**
     * Follows the same pattern as getAllIMGroup. threadIndex, threadCount and serverGroup are
     * forwarded as given, so any split of groups across threads happens inside
     * getIMGroupsByThread, not here.
     */
    public static List<IMGroupBean> getIMGroupsByThread(int serverIndex, int totalNum, int threadIndex, int threadCount ,String serverGroup) {
        @SuppressWarnings("unchecked")
        IfResult<IMGroupBean> ret = EGroup.getInstance().getIfIMGroup().getIMGroupsByThread(serverIndex, totalNum, threadIndex, threadCount, serverGroup);
        if(null != ret && 0 <= ret.getRetCode()){
            return ret.getRetVal();
        }
        return null;
    }

    /**
     * An account that StringTool.isEmpty reports as empty returns null without reaching the staff
     * interface. Any other account is passed through, and the StaffEntity from getStaffByAccount
     * is returned as is.
     */
    public static StaffEntity getStaffByAccount(String account) {
        if(StringTool.isEmpty(account)){
            return null;
        }
        return EGroup.getInstance().getIfStaff().getStaffByAccount(account);
    }

    /**
     * Uses the same empty-account guard, but delegates to getStaffByAccountOrOldAccout and returns
     * a VStaffEntity rather than a StaffEntity.
     */
    public static VStaffEntity getStaffByAccountOrOldAccount(String account) {
        if(StringTool.isEmpty(account)) {
            return null;
        }
        return EGroup.getInstance().getIfStaff().getStaffByAccountOrOldAccout(account);
    }

    /**
     * Returns whatever getIMGroup gives for the id, with no IfResult to unwrap and no check of its
     * own.
     */
    public static IMGroupBean getIMGroupByID(Long imGroupID) {
        return EGroup.getInstance().getIfIMGroup().getIMGroup(imGroupID);
    }

    /**
     * Keeps only the first account in the result list, or returns null when the list is empty. For
     * example, the list ["a","b"] yields "a".
     */
    public static String getStaffAccBySmId(Long smid) {
        @SuppressWarnings("unchecked")
        IfResult<String> ret = EGroup.getInstance().getIfStaff().getStaffAccBySmId(smid);
        if(null != ret && 0 <= ret.getRetCode()){
            List<String> lst = ret.getRetVal();
            return lst.size() > 0 ? lst.get(0) : null;
        }
        return null;
    }

    /**
     * Each row comes back as an untyped Object[] from getIPPhoneAndStaff, so callers read its
     * columns by array position.
     */
    public static List<Object[]> getIPPhoneAndAccount() {
        @SuppressWarnings("unchecked")
        IfResult<Object[]> ret = EGroup.getInstance().getIfStaff().getIPPhoneAndStaff();
        if(null != ret && 0 <= ret.getRetCode()){
            return ret.getRetVal();
        }
        return null;
    }

    public static List<String> getIPPhoneForAccount(String account) {
        @SuppressWarnings("unchecked")
        IfResult<String> ret = EGroup.getInstance().getIfStaff().getIPPhoneForStaff(account);
        if(null != ret && 0 <= ret.getRetCode()){
            return ret.getRetVal();
        }
        return null;
    }

    /**
     * Returns the staff's smid when the staff lookup finds a record that carries one. A missing
     * staff record and a missing smid both give null.
     */
    public static Long getSmIdByStaffAcc(String account) {
        StaffEntity ret = EGroup.getInstance().getIfStaff().getStaffByAccount(account);
        if(null != ret && null != ret.getSmid()){
            return ret.getSmid();
        }
        return null;
    }

    /**
     * This method and the next three membership queries share the account argument and the
     * unwrapping. They differ only in which IMGroup interface method they call and in element
     * type: Long for the id lists, and Object[] rows for the variants that also return a create
     * time.
     */
    public static List<Long> getIMGroupIdByMemAcc(String account) {
        @SuppressWarnings("unchecked")
        IfResult<Long> ret = EGroup.getInstance().getIfIMGroup().getIMGroupIdByMemAcc(account);
        if(null != ret && 0 <= ret.getRetCode()){
            return ret.getRetVal();
        }
        return null;
    }

    public static List<Object[]> getIMGroupIdAndCreateTimeByMemAcc(String account) {
        @SuppressWarnings("unchecked")
        IfResult<Object[]> ret = EGroup.getInstance().getIfIMGroup().getIMGroupIdAndCreateTimeByMemAcc(account);
        if(null != ret && 0 <= ret.getRetCode()){
            return ret.getRetVal();
        }
        return null;
    }

    public static List<Long> getIMGroupAndDiscussIdByMemAcc(String account){
        @SuppressWarnings("unchecked")
        IfResult<Long> ret = EGroup.getInstance().getIfIMGroup().getIMGroupAndDiscussIdByMemAcc(account);
        if(null != ret && 0 <= ret.getRetCode()){
            return ret.getRetVal();
        }
        return null;
    }

    public static List<Object[]> getIMGroupAndDiscussIdAndCreateTimeByMemAcc(String account){
        @SuppressWarnings("unchecked")
        IfResult<Object[]> ret = EGroup.getInstance().getIfIMGroup().getIMGroupAndDiscussIdAndCreateTimeByMemAcc(account);
        if(null != ret && 0 <= ret.getRetCode()){
            return ret.getRetVal();
        }
        return null;
    }

    public static List<IMGroupUserBean> getIMGroupMembers(Long imgroupId) {
        @SuppressWarnings("unchecked")
        IfResult<IMGroupUserBean> ret = EGroup.getInstance().getIfIMGroup().getIMGroupMembers(imgroupId);
        if(null != ret && 0 <= ret.getRetCode()){
            return ret.getRetVal();
        }
        return null;
    }

    /**
     * Returns the friend accounts from getSfAccsByUserAcc on the staff interface, under the usual
     * return-code check.
     */
    public static List<String> getStaffFriendAccs(String account) {
        @SuppressWarnings("unchecked")
        IfResult<String> ret = EGroup.getInstance().getIfStaff().getSfAccsByUserAcc(account);
        if(null != ret && 0 <= ret.getRetCode()){
            return ret.getRetVal();
        }
        return null;
    }

    /**
     * Takes the same argument and unwrapping as getStaffFriendAccs; the only difference is that it
     * calls getSingleSfAccsByUserAcc.
     */
    public static List<String> getSingleStaffFriendAccs(String account) {
        @SuppressWarnings("unchecked")
        IfResult<String> ret = EGroup.getInstance().getIfStaff().getSingleSfAccsByUserAcc(account);
        if(null != ret && 0 <= ret.getRetCode()){
            return ret.getRetVal();
        }
        return null;
    }

    /**
     * This lookup and the department name lookup below return the department interface's String
     * directly, with no result-code handling.
     */
    public static String getDeptNoById(Long id) {
        return EGroup.getInstance().getIfDept().getDeptNoById(id);
    }

    public static String getDeptAllNameById(Long id) {
        return EGroup.getInstance().getIfDept().getDeptAllNameById(id);
    }

    public static List<DeptEntity> getDepts(String account) {
        @SuppressWarnings("unchecked")
        IfResult<DeptEntity> ret = EGroup.getInstance().getIfDept().getDepts(account);
        if(null != ret && 0 <= ret.getRetCode()){
            return ret.getRetVal();
        }
        return null;
    }

    /**
     * This overload also forwards lastSuffixMate. The one-argument form below calls a separate
     * interface method rather than filling in a default value here.
     */
    public static List<VStaffEntity> getStaffByPhoneCode(String phoneCode, int lastSuffixMate) {
        @SuppressWarnings("unchecked")
        IfResult<VStaffEntity> ret = EGroup.getInstance().getIfStaff().getStaffByPhoneCode(phoneCode, lastSuffixMate);
        if(null != ret && 0 <= ret.getRetCode()){
            return ret.getRetVal();
        }
        return null;
    }

    public static List<VStaffEntity> getStaffByPhoneCode(String phoneCode) {
        @SuppressWarnings("unchecked")
        IfResult<VStaffEntity> ret = EGroup.getInstance().getIfStaff().getStaffByPhoneCode(phoneCode);
        if(null != ret && 0 <= ret.getRetCode()){
            return ret.getRetVal();
        }
        return null;
    }

    public static List<VStaffEntity> getStaffByBindNo(String bindNo) {
        @SuppressWarnings("unchecked")
        IfResult<VStaffEntity> ret = EGroup.getInstance().getIfStaff().getStaffByBindNo(bindNo);
        if(null != ret && 0 <= ret.getRetCode()){
            return ret.getRetVal();
        }
        return null;
    }
    
    public static List<StaffEntity> getStaffByEmail(String email) {
        @SuppressWarnings("unchecked")
        IfResult<StaffEntity> ret = EGroup.getInstance().getIfStaff().getStaffByEmail(email);
        if(null != ret && 0 <= ret.getRetCode()){
            return ret.getRetVal();
        }
        return null;
    }

    /**
     * Takes no arguments and returns the account list from getCafConfigStaffAccount, under the
     * usual check.
     */
    public static List<String> getCafConfigStaffAccountList(){
        @SuppressWarnings("unchecked")
        IfResult<String> ret = EGroup.getInstance().getIfStaff().getCafConfigStaffAccount();
        if(null != ret && 0 <= ret.getRetCode()){
            return ret.getRetVal();
        }
        return null;
    }
    
    /**
     * Returns untyped Object[] rows from getSbcForCafAddressList; callers read each row by
     * position.
     */
    public static List<Object[]> getSbcForCafAddressList(){
        @SuppressWarnings("unchecked")
        IfResult<Object[]> ret = EGroup.getInstance().getIfStaff().getSbcForCafAddressList();
        if(null != ret && 0 <= ret.getRetCode()){
            return ret.getRetVal();
        }
        return null;
    }
    
    public static List<String> getNoticeAccountList(){
        @SuppressWarnings("unchecked")
        IfResult<String> ret = EGroup.getInstance().getIfStaff().getNoticeAccountList();
        if(null != ret && 0 <= ret.getRetCode()){
            return ret.getRetVal();
        }
        return null;
    }
    
    /**
     * Returns the first CAF string for the given SBC, or null when the call fails or the list is
     * null or empty. For example, [] gives null and ["x","y"] gives "x".
     */
    public static String getCafForSbc(String sbc){
        @SuppressWarnings("unchecked")
        IfResult<String> ret = EGroup.getInstance().getIfStaff().getCafForSbc(sbc);
        if(null != ret && 0 <= ret.getRetCode()){
            List<String> retList = ret.getRetVal();
            return (null == retList || retList.isEmpty()) ? null : retList.get(0);
        }
        return null;
    }   

    /**
     * Delegates with a fixed syntime string, so the result is whatever getUserInfoListBySynTime
     * returns for that value. That method's raw List reaches the List<Object> return type through
     * an unchecked conversion.
     */
    public static List<Object> getAllUserInfo() {
        return getUserInfoListBySynTime("19000000000000");
    }

    /**
     * Uses a raw IfResult and a raw List, so the element type is not checked here. Callers must
     * cast each element to the type the staff interface placed in it.
     */
    public static List getUserInfoListBySynTime(String syntime) {
        // 此接口不存在泛型的参数在传递
        IfResult ret = EGroup.getInstance().getIfStaff().getUserInfoBeanListBySynTime(syntime);
        if (null != ret && 0 <= ret.getRetCode()) {
            return ret.getRetVal();
        }
        return null;
    }

    public static List<Object[]> getAllIMGroupUser() {
        @SuppressWarnings("unchecked")
        IfResult<Object[]> ret = EGroup.getInstance().getIfIMGroup().getAllIMGroupUser();
        if (null != ret && 0 <= ret.getRetCode()) {
            return ret.getRetVal();
        }
        return null;
    }

    /**
     * Staff accounts are fetched through the IMGroup interface rather than the staff interface.
     * threadIndex and threadCount are forwarded unchanged.
     */
    public static List<String> getStaffAccountByThread(int threadIndex, int threadCount) {
        @SuppressWarnings("unchecked")
        IfResult<String> ret = EGroup.getInstance().getIfIMGroup().getStaffAccountByThread(threadIndex, threadCount);
        if(null != ret && 0 <= ret.getRetCode()){
            return ret.getRetVal();
        }
        return null;
    }

    /**
     * Passes isHuaweiStaff straight through with syntime; this wrapper does no filtering of its
     * own on either value.
     */
    public static List<WebccEntity> getWebccEntityList(String syntime, boolean isHuaweiStaff) {
        @SuppressWarnings("unchecked")
        IfResult<WebccEntity> ret = EGroup.getInstance().getIfStaff().getWebccEntityListBySyntime(syntime, isHuaweiStaff);
        if(null != ret && 0 <= ret.getRetCode()){
            return ret.getRetVal();
        }
        return null;
    }
    
    public static List<DeptEntity> getDeptListByParentId(Long parentId) {
        @SuppressWarnings("unchecked")
        IfResult<DeptEntity> ret = EGroup.getInstance().getIfDept().getDeptListByParentId(parentId);
        if(null != ret && 0 <= ret.getRetCode()){
            return ret.getRetVal();
        }
        return null;
    }

    public static List<Object[]> getParentDeptByDeptId(Long deptId) {
        @SuppressWarnings("unchecked")
        IfResult<Object[]> ret = EGroup.getInstance().getIfDept().getParentDeptByDeptId(deptId);
        if (null != ret && 0 <= ret.getRetCode()) {
            return ret.getRetVal();
        }
        return null;
    }

    /**
     * Reads the corp id from CommonCache on every call, so the staff list follows whatever corp id
     * the cache holds at that moment.
     */
    public static List<StaffAndDeptBean> getAllStaffAndDeptBean() {
        @SuppressWarnings("unchecked")
        IfResult<StaffAndDeptBean> ret = EGroup.getInstance().getIfCorp().getStaffListAll(CommonCache.getInstance().getCorpId());
        if(null != ret && 0 <= ret.getRetCode()){
            return ret.getRetVal();
        }
        return null;
    }

    /**
     * Uses the same corp-id lookup as getAllStaffAndDeptBean, plus syntime. The raw IfResult's
     * value list is returned as List<Object> without a checked cast.
     */
    public static List<Object> getStaffAndDeptBeanListByModifyTime(String syntime) {
        // 此接口不存在泛型的参数在传递
        IfResult ret = EGroup.getInstance().getIfCorp().getStaffListByModifyTime(CommonCache.getInstance().getCorpId(), syntime);
        if(null != ret && 0 <= ret.getRetCode()){
            return ret.getRetVal();
        }
        return null;
    }

    /**
     * Returns the first SipServerBean for the staff id and bind number. It returns null when the
     * call fails or the list is null or empty.
     */
    public static SipServerBean getSipServerByBindNo(Long staffId, String bindNo) {
        @SuppressWarnings("unchecked")
        IfResult<SipServerBean> ret = EGroup.getInstance().getIfStaff().getSipServerByBindNo(staffId, bindNo);
        if(null != ret && 0 <= ret.getRetCode()){
            List<SipServerBean> retList = ret.getRetVal();
            return (null == retList || retList.isEmpty()) ? null : retList.get(0);
        }
        return null;
    }

    public static List<SBCBean> getSbcForSoftcoList(){
        @SuppressWarnings("unchecked")
        IfResult<SBCBean> ret = EGroup.getInstance().getIfStaff().getSbcForSoftcoList();
        if(null != ret && 0 <= ret.getRetCode()){
            return ret.getRetVal();
        }
        return null;
    }

    /**
     * Never returns null. A failed call, a null or empty list, and a null first element all map to
     * the empty string: [null] gives "" and ["123"] gives "123".
     */
    public static String getJointPhoneByBindNo(Long staffId, String bindNo){
        @SuppressWarnings("unchecked")
        IfResult<String> ret = EGroup.getInstance().getIfStaff().getJointPhoneByBindNo(staffId, bindNo);
        if(null != ret && 0 <= ret.getRetCode()){
            List<String> retList = ret.getRetVal();
            if (null == retList || retList.isEmpty()) {
                return "";
            }
            return null == retList.get(0) ? "" : retList.get(0);
        }
        return "";
    }

    /**
     * Returns the first Byte of the list as a byte, or 0 when the call fails or the list is null
     * or empty. Callers therefore cannot tell a stored 0 apart from no result.
     */
    public static byte getIsJointUserByBindNo(Long staffId, String bindNo){
        @SuppressWarnings("unchecked")
        IfResult<Byte> ret = EGroup.getInstance().getIfStaff().getIsJointUserByBindNo(staffId, bindNo);
        if(null != ret && 0 <= ret.getRetCode()){
            List<Byte> retList = ret.getRetVal();
            return (null == retList || retList.isEmpty()) ? 0 : retList.get(0);
        }
        return 0;
    }

    public static List<MAARegisterPushInfoEntity> getMAARegisterNeedPushInfo() {
        @SuppressWarnings("unchecked")
        IfResult<MAARegisterPushInfoEntity> ret = EGroup.getInstance().getIfStaff().getMAARegisterNeedPushInfo();
        if (null != ret && 0 <= ret.getRetCode()) {
            return ret.getRetVal();
        }
        return null;
    }

    public static List<BetaServerConfigEntity> getAllBetaServerConfig() {
        @SuppressWarnings("unchecked")
        IfResult<BetaServerConfigEntity> ret = EGroup.getInstance().getIfStaff().getAllBetaServerConfig();
        if (null != ret && 0 <= ret.getRetCode()) {
            return ret.getRetVal();
        }
        return null;
    }

    /**
     * Uses the same empty-account guard as getStaffByAccount. The id comes straight from the staff
     * interface, with no IfResult to unwrap.
     */
    public static Long getStaffIdByAccount(String account) {
        if(StringTool.isEmpty(account)){
            return null;
        }
        return EGroup.getInstance().getIfStaff().getStaffIdByAccount(account);
    }

    /**
     * Returns the String list from getBidirectionalFriendList on the circle interface for the
     * given owner id.
     */
    public static List<String> getBidirectionalFriendList(Long ownerId) {
        @SuppressWarnings("unchecked")
        IfResult<String> ret = EGroup.getInstance().getIfCircle().getBidirectionalFriendList(ownerId);
        if (null != ret && 0 <= ret.getRetCode()) {
            return ret.getRetVal();
        }
        return null;
    }

    /**
     * Runs the same owner-id query as getBidirectionalFriendList, but returns the Object[] rows
     * from getBidirectionalFriendIDList instead of strings.
     */
    public static List<Object[]> getBidirectionalFriendIDList(Long ownerId) {
        @SuppressWarnings("unchecked")
        IfResult<Object[]> ret = EGroup.getInstance().getIfCircle().getBidirectionalFriendIDList(ownerId);
        if (null != ret && 0 <= ret.getRetCode()) {
            return ret.getRetVal();
        }
        return null;
    }

    public static CircleEntity getCircleByOwnerIdAndUserId(Long ownerId, Long userId){
        return EGroup.getInstance().getIfCircle().getCircleByOwnerIdAndUserId(ownerId,userId);
    }

    /**
     * Returns true only when the result exists, its code is zero or higher, and its value list is
     * non-empty; the values in the list are ignored. The order of the && tests matters, because
     * getRetVal is reached only after the null and code checks pass.
     */
    public static boolean isBidirectionalFriend(Long ownerId, Long userId) {
        @SuppressWarnings("unchecked")
        IfResult<Long> ret = EGroup.getInstance().getIfCircle().isBidirectionalFriend(ownerId, userId);
        if (null != ret && 0 <= ret.getRetCode() && !ret.getRetVal().isEmpty()) {
            return true;
        }
        return false;
    }

    /**
     * Returns the CircleTopicBean from the circle interface directly, with userId, topicId and
     * count forwarded unchanged.
     */
    public static CircleTopicBean getTopicByTopicId(Long userId, Long topicId, int count) {
        return EGroup.getInstance().getIfCircle().getTopicByTopicId(userId, topicId, count);
    }

    /**
     * Forwards ownerId, userId, count, cursor and queryType as given, and returns only the Long
     * topic ids.
     */
    public static List<Long> getTopicListByOwnerId(Long ownerId,Long userId,int count,Long cursor,byte queryType){
        @SuppressWarnings("unchecked")
        IfResult<Long> ret = EGroup.getInstance().getIfCircle().getTopicListByOwnerId(ownerId,userId,count,cursor,queryType);
        if (null != ret && 0 <= ret.getRetCode()) {
            return ret.getRetVal();
        }
        return null;
    }

    /**
     * Same as getTopicListByOwnerId without an owner id: the user id, count, cursor and queryType
     * go to getTopicListByUserId.
     */
    public static List<Long> getTopicListByUserId(Long userId,int count,Long cursor,byte queryType){
        @SuppressWarnings("unchecked")
        IfResult<Long> ret = EGroup.getInstance().getIfCircle().getTopicListByUserId(userId,count,cursor,queryType);
        if (null != ret && 0 <= ret.getRetCode()) {
            return ret.getRetVal();
        }
        return null;
    }

    /**
     * Turns queryType into its decimal string before the call, so (byte)2 becomes "2". The last
     * argument is always false, so callers cannot set it through this wrapper.
     */
    public static List<CircleCommentBean> getCommentListByTopicId(Long topicOwner, Long topicId, Long cursor, String sortType, int count,byte queryType){
        @SuppressWarnings("unchecked")
        IfResult<CircleCommentBean> ret = EGroup.getInstance().getIfCircle().getCommentListByTopicId(topicOwner,topicId, cursor, sortType,count,String.valueOf(queryType),false);
        if (null != ret && 0 <= ret.getRetCode()) {
            return ret.getRetVal();
        }
        return null;
    }

    public static List<String> getNewTopicNoticeAccountList(Long ownerId) {
        @SuppressWarnings("unchecked")
        IfResult<String> ret = EGroup.getInstance().getIfCircle().getNewTopicNoticeAccountList(ownerId);
        if (null != ret && 0 <= ret.getRetCode()) {
            return ret.getRetVal();
        }
        return null;
    }
    
    /**
     * This overload calls a different interface method, getNewTopicCommentNoticeAccountList, and
     * passes it the topic, origin and target ids.
     */
    public static List<String> getNewTopicNoticeAccountList(Long topicId, Long originId,Long targetId) {
        @SuppressWarnings("unchecked")
        IfResult<String> ret = EGroup.getInstance().getIfCircle().getNewTopicCommentNoticeAccountList(topicId, originId, targetId);
        if (null != ret && 0 <= ret.getRetCode()) {
            return ret.getRetVal();
        }
        return null;        
    }
    /**
     * The Long parameter named account is passed as the user id to queryTopicIdListByUserId, with
     * fetchCount forwarded unchanged.
     */
    public static List<Object[]> queryTopicId(Long account, int fetchCount) {
        @SuppressWarnings("unchecked")
        IfResult<Object[]> ret = EGroup.getInstance().getIfCircle().queryTopicIdListByUserId(account, fetchCount);
        if (null != ret && 0 <= ret.getRetCode()) {
            return ret.getRetVal();
        }
        return null;        
    }
    
    /**
     * Applies the same non-empty test as isBidirectionalFriend, but to the Object[] rows from
     * isCircleFriend.
     */
    public static boolean isCircleFriend(Long userId, Long targetId) {
        @SuppressWarnings("unchecked")
        IfResult<Object[]> ret = EGroup.getInstance().getIfCircle().isCircleFriend(userId,targetId);
        if (null != ret && 0 <= ret.getRetCode() && !ret.getRetVal().isEmpty()) {
            return true;
        }
        return false;      
    }

    /**
     * A topic counts as valid when its query returns at least one id. A missing result or a
     * negative code also reads as invalid.
     */
    public static boolean isValidTopic(Long topicId) {
        @SuppressWarnings("unchecked")
        IfResult<Long> ret = EGroup.getInstance().getIfCircle().isValidTopic(topicId);
        if (null != ret && 0 <= ret.getRetCode() && !ret.getRetVal().isEmpty()) {
            return true;
        }
        return false;      
    }

    public static List<TaskQueueSizeEntity> getAllTaskQueueSizeEntity() {
        @SuppressWarnings("unchecked")
        IfResult<TaskQueueSizeEntity> ret = EGroup.getInstance().getIfStaff().getAllTaskQueueSizeEntity();
        if (null != ret && 0 <= ret.getRetCode()) {
            return ret.getRetVal();
        }
        return null;
    }

    /**
     * The space figures come back as a Long list rather than a single number, and callers pick the
     * element they need.
     */
    public static List<Long> getGroupFileUseSpaceByGroupId(Long groupId){
        @SuppressWarnings("unchecked")
        IfResult<Long> ret = EGroup.getInstance().getIfIMGroup().getGroupUseSpaceByGroupId(groupId);
        if (null != ret && 0 <= ret.getRetCode()) {
            return ret.getRetVal();
        }
        return null;
        
    }
    
    public static List<Long> getGroupFileSingleLimited(Long groupId) {
        @SuppressWarnings("unchecked")
        IfResult<Long> ret = EGroup.getInstance().getIfIMGroup().getGroupFileSingleLimited(groupId);
        if (null != ret && 0 <= ret.getRetCode()) {
            return ret.getRetVal();
        }
        return null;
    }
    
    /**
     * Returns the group-file interface's int count directly, with keyType and key forwarded
     * unchanged.
     */
    public static int getTotalGroupFileByQueryKey(Long groupId, byte keyType, String key) {
        return EGroup.getInstance().getIfGroupFile().getTotalGroupFileByQueryKey(groupId,keyType,key);
    }

    /**
     * Forwards offset and count unchanged, so any paging rules belong to the group-file interface.
     */
    public static List<GroupFileBean> getGroupFileListByQueryKey(Long groupId, int offset, byte queryType, String queryKey, final int count) {
        @SuppressWarnings("unchecked")
        IfResult<GroupFileBean> ret = EGroup.getInstance().getIfGroupFile().getGroupFileListByQueryKey(groupId, offset, queryType, queryKey, count);
        if (null != ret && 0 <= ret.getRetCode()) {
            return ret.getRetVal();
        }
        return null;
    }
    
    /**
     * Returns the Long list from getFileSizeByFileId for the file and group, under the usual
     * return-code check.
     */
    public static List<Long> getFileSizeByFileId(String fileId, Long groupId){
        @SuppressWarnings("unchecked")
        IfResult<Long> ret = EGroup.getInstance().getIfGroupFile().getFileSizeByFileId(fileId, groupId);
        if (null != ret && 0 <= ret.getRetCode()) {
            return ret.getRetVal();
        }
        return null;    
    }
    
    /**
     * Looks sizes up by preFileId alone, with no group id, through getFileSizeByPreFileId.
     */
    public static List<Long> getFileSizeByPreFileId(String preFileId){
        @SuppressWarnings("unchecked")
        IfResult<Long> ret = EGroup.getInstance().getIfGroupFile().getFileSizeByPreFileId(preFileId);
        if (null != ret && 0 <= ret.getRetCode()) {
            return ret.getRetVal();
        }
        return null;            
    }

    /**
     * Returns the group-file interface's int total for the group directly.
     */
    public static int getTotalGroupFileRoamById(Long groupId) {
        return EGroup.getInstance().getIfGroupFile().getTotalGroupFileRoamById(groupId);
    }

    /**
     * The unchecked suppression sits on the method rather than on the local declaration. Otherwise
     * this method unwraps the result like the other list wrappers.
     */
    @SuppressWarnings("unchecked")
    public static List<GroupFileBean> getGroupFileListForRoam(String fileId, Long groupId, int pageSize) {
        IfResult<GroupFileBean> ret = EGroup.getInstance().getIfGroupFile().getGroupFileListForRoaming(fileId,groupId,pageSize);
        if (null != ret && 0 <= ret.getRetCode()) {
            return ret.getRetVal();
        }
        return null;
    }

    public static List<String> getOwnerOfGroupFile(Long groupId, String fileId) {
        @SuppressWarnings("unchecked")
        IfResult<String> ret = EGroup.getInstance().getIfGroupFile().getOwnerOfGroupFile(groupId,fileId);
        if (null != ret && 0 <= ret.getRetCode()) {
            return ret.getRetVal();
        }
        return null;
    }                

    /**
     * Takes the count from getRealTotal on the result rather than from a value list.
     */
    public static int getCountByMemAccountAndGroupID(String account, Long imGroupID) {
      IfResult<?> ret = EGroup.getInstance().getIfIMGroup().getCountByMemAccountAndGroupID(account,imGroupID);
      return ret.getRealTotal();
    }

    public static List<UserLevelEntity> getUserLevelList(){
        @SuppressWarnings("unchecked")
        IfResult<UserLevelEntity> ret = EGroup.getInstance().getIfCorp().getUserLevelList();
        if (null != ret && 0 <= ret.getRetCode()) {
            return ret.getRetVal();
        }
        return null;
    }
    
    /**
     * Returns the group-file interface's map as it comes. serverIndex and totalNum are forwarded
     * as in getAllIMGroup, along with currentTime and fileType.
     */
    public static Map<Long, Long> getNeedReleaseGroupSpace(int serverIndex, int totalNum,String currentTime,String fileType){
        return EGroup.getInstance().getIfGroupFile().getNeedReleaseGroupSpace(serverIndex, totalNum, currentTime, fileType);
    }
    
    /**
     * Returns the UploadFileTaskEntity list for the preFileId, under the usual return-code check.
     */
    public static List<UploadFileTaskEntity> getUploadFileTaskByPreFileId(String preFileId){
        @SuppressWarnings("unchecked")
        IfResult<UploadFileTaskEntity> ret = EGroup.getInstance().getIfGroupFile().getUploadFileTaskByPreFileId(preFileId);
        if (null != ret && 0 <= ret.getRetCode()) {
            return ret.getRetVal();
        }
        return null;            
    }    
    
    /**
     * Returns true when the query succeeds and its real total is positive. A total of 1 gives
     * true; a total of 0, a negative code or a missing result gives false.
     */
    public static boolean isLocalDept(String deptCode){
      IfResult<?> ret = EGroup.getInstance().getIfDept().isLocalDept(deptCode);
      if (null != ret && 0 <= ret.getRetCode()) {
           return ret.getRealTotal() > 0;
      }
      return false;  
    }
    
    /**
     * The isLocalDept flag is forwarded unchanged with the department code; callers can pass in
     * the result of isLocalDept above.
     */
    public static List<String> getDeptMemberByDeptId(String deptCode,boolean isLocalDept){
        @SuppressWarnings("unchecked")
        IfResult<String> ret = EGroup.getInstance().getIfDept().getDeptMemberByDeptId(deptCode, isLocalDept);
        if (null != ret && 0 <= ret.getRetCode()) {
            return ret.getRetVal();
        }
        return null;        
    }
}
