/*
 * Declares the user-info cache: a batch write of UserBean lists, an on switch, the set of staff
 * accounts, and single or batch lookups by staffno, staffaccount, email or staffid, each wrapped
 * in a RedisResult.
 */
package redis.service;

import com.huawei.ecs.egroup.bean.UserBean;

import java.util.List;

import redis.RedisResult;

/**
 * In UserInfoCacheServiceImpl a key not found leaves the value unset, while a Redis exception sets
 * the code to 1, so callers tell a miss from a failure by the code.
 */
public interface UserInfoCacheService {

    /** 将用户信息存入redis
     * @param list
     */
    public RedisResult<?> setUserInfoList(List<UserBean> list);
    
    /** 查看缓存开关是否打开
     */
    public RedisResult<Boolean> isValidCache();

    /** 设置缓存可用的开关
     */
    public RedisResult<?> setValidCache();
    
    /** 获取所有staffaccount的set
     */
    public RedisResult<String> getAllStaffAccountSet();
    
    /** 根据staffno从缓存获取用户信息
     * @param staffno
     */
    public RedisResult<UserBean> getUserBeanByStaffNo(String staffno);
    
    /** 根据staffaccount列表从缓存批量获取用户信息
     * @param staffaccountList
     */
    public RedisResult<UserBean> getUserBeanByStaffaccountList(List<String> staffaccountList);

    /** 根据staffaccount从缓存获取用户信息
     * @param staffaccount
     */
    public RedisResult<UserBean> getUserbeanByStaffaccount(String staffaccount);
    
    /** 根据email从缓存获取用户信息
     * @param email
     */
    public RedisResult<UserBean> getUserBeanByEmail(String email);
    
    /** 根据staffid从缓存获取用户信息
     * @param staffid
     */
    public RedisResult<UserBean> getUserBeanByStaffId(Long staffid);
    
}
