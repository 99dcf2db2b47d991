/*
 * Caches user records in Redis so they can be looked up by email, staff number, staff id or staff
 * account. Each record is stored as JSON in one hash, once per identifier, under fields such as
 * "email:..." or "staffaccount:...". A separate string set lists the staff accounts of records
 * whose state is "0", and a string key acts as an on switch. setUserInfoList is the only method
 * here that writes the hash or the set: it pipelines writes for beans in state "0" and deletions
 * for all others, while the getters read single fields or a batch back through the hash view.
 */
package redis.impl;

import com.huawei.ecs.egroup.bean.UserBean;

import data.impl.StringTool;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.dao.DataAccessException;
import org.springframework.data.redis.connection.RedisConnection;
import org.springframework.data.redis.core.HashOperations;
import org.springframework.data.redis.core.RedisCallback;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.data.redis.serializer.Jackson2JsonRedisSerializer;
import org.springframework.data.redis.serializer.StringRedisSerializer;
import org.springframework.stereotype.Component;

import redis.RedisConstants;
import redis.RedisResult;
import redis.service.UserInfoCacheService;

/**
 * Every public method catches its own exceptions, logs them, sets the result code to 1 and returns
 * the result instead of throwing.
 */
@Component
public class UserInfoCacheServiceImpl implements UserInfoCacheService{

    /**  日志 */
    private static Logger logger = Logger.getLogger(UserInfoCacheServiceImpl.class);
    /**
     * 用户基本信息缓存
     */
    public final static String USERINFO_CACHE_KEY = RedisConstants.ES_USERINFO_CACHE + "CACHE";
    
    /**
     * 用户信息缓存开关
     */
    public final static String USERINFO_CACHE_SWITCH_KEY = RedisConstants.ES_USERINFO_CACHE + "SWITCH";
    
    /**
     * 获取所有staffaccount的set
     */
    public final static String USERINFO_CACHE_ACCOUNT_KEY = RedisConstants.ES_USERINFO_CACHE + "ACCOUNT";

    @Resource(name = "userBeanCacheRedisTemplate")
    private RedisTemplate<String, UserBean> redisTemplate;
    
    /**
     * Spring Data Redis can inject a RedisTemplate bean as its hash view, so this reads and writes
     * through the same template bean as the field above, with that template's serializers.
     */
    @Resource(name = "userBeanCacheRedisTemplate")
    private HashOperations<String, String, UserBean> hashOperations;
    
    /**
     * A separate string template holds the switch key and the staff-account set, which store plain
     * strings rather than UserBean JSON.
     */
    @Autowired
    @Qualifier("userinfoStringRedisTemplate")
    private StringRedisTemplate stringRedisTemplate;

    /** 查看缓存开关是否打开
     */
    @Override
    public RedisResult<Boolean> isValidCache() {

        RedisResult<Boolean> result = new RedisResult<Boolean>();
        try {
            // Comparing from the literal side means a missing switch key, which reads as null,
            // gives false instead of throwing.
            result.setValue("on".equals(stringRedisTemplate.opsForValue().get(USERINFO_CACHE_SWITCH_KEY)));
            
        } catch (Exception e) {
            result.setRetCode(1);
            logger.error("",e);
        }

        return result;
    }
    
    /** 
     * 设置缓存可用的开关
     */
    @Override
    public RedisResult<?> setValidCache() {
        RedisResult<?> result = new RedisResult<Object>();
        try {
            // No method in this class sets the switch to anything but "on".
            stringRedisTemplate.opsForValue().set(USERINFO_CACHE_SWITCH_KEY, "on");
        } catch (Exception e) {
            result.setRetCode(1);
            logger.error("",e);
        }
        return result;
    }
    
    /** 
     * 根据email从缓存获取用户信息
     */
    @Override
    public RedisResult<UserBean> getUserBeanByEmail(String email) {
        RedisResult<UserBean> result = new RedisResult<>();
        try {
            // On a miss the value stays unset and the result code is untouched, so callers tell a
            // miss from a Redis failure by the code, not by the value.
            UserBean bean = hashOperations.get(USERINFO_CACHE_KEY, getEmailKey(email));
            if(null != bean) {
                result.setValue(bean);
            }
        } catch (Exception e) {
            result.setRetCode(1);
            logger.error("",e);
        }
        return result;
    }

    /** 根据staffaccount从缓存获取用户信息
     */
    @Override
    public RedisResult<UserBean> getUserbeanByStaffaccount(String staffaccount) {
        RedisResult<UserBean> result = new RedisResult<>();
        try {
            UserBean bean = hashOperations.get(USERINFO_CACHE_KEY, getStaffaccountKey(staffaccount));
            if(null != bean) {
                result.setValue(bean);
            }
        } catch (Exception e) {
            result.setRetCode(1);
            logger.error("",e);
        }
        return result;
    }
    
    /** 根据staffaccount列表从缓存批量获取用户信息
     */
    @Override
    public RedisResult<UserBean> getUserBeanByStaffaccountList(List<String> staffaccountList) {
        RedisResult<UserBean> result = new RedisResult<>();
        // The field names are built before the try block, so a null list raises its exception to
        // the caller instead of setting the code to 1.
        List<String> temp = new ArrayList<String>();
        for(String account : staffaccountList) {
            temp.add(getStaffaccountKey(account));
        }
        try {
            // HMGET returns values in the order of the fields asked for, with null where a field
            // is absent, so position i matches staffaccountList position i.
            List<UserBean> beanList = hashOperations.multiGet(USERINFO_CACHE_KEY, temp);
            if(null != beanList) {
                result.setRetListVal(beanList);
            }
        } catch (Exception e) {
            result.setRetCode(1);
            logger.error("",e);
        }
        return result;
    }
    
    /** 根据staffno从缓存获取用户信息
     */
    @Override
    public RedisResult<UserBean> getUserBeanByStaffNo(String staffno) {
        RedisResult<UserBean> result = new RedisResult<>();
        try {
            UserBean bean = hashOperations.get(USERINFO_CACHE_KEY, getStaffnoKey(staffno));
            if(null != bean) {
                result.setValue(bean);
            }
        } catch (Exception e) {
            result.setRetCode(1);
            logger.error("",e);
        }
        return result;
    }
    
    /** 根据staffid从缓存获取用户信息
     */
    @Override
    public RedisResult<UserBean> getUserBeanByStaffId(Long staffid) {
        RedisResult<UserBean> result = new RedisResult<>();
        try {
            // For example, staffid 7 is looked up under the field "staffid:7".
            UserBean bean = hashOperations.get(USERINFO_CACHE_KEY, getStaffidKey(staffid));
            if(null != bean) {
                result.setValue(bean);
            }
        } catch (Exception e) {
            result.setRetCode(1);
            logger.error("",e);
        }
        return result;
    }
    
    @Override
    public RedisResult<String> getAllStaffAccountSet() {
        RedisResult<String> result = new RedisResult<>();
        try {
            // This set is kept up to date only by updateStaffaccountCache inside setUserInfoList.
            Set<String> set = stringRedisTemplate.opsForSet().members(USERINFO_CACHE_ACCOUNT_KEY);
            result.setRetSetVal(set);
        } catch (Exception e) {
            result.setRetCode(1);
            logger.error("",e);
        }
        return result;   
    }

    @Override
    public RedisResult<?> setUserInfoList(final List<UserBean> list) {
        
        RedisResult<?> result = new RedisResult<Object>();
        
        try {
            // The pipeline sends all queued commands over one connection in a batch, and their
            // replies are not inspected here.
            hashOperations.getOperations().executePipelined(new RedisCallback<Void>(){
                @Override
                public Void doInRedis(RedisConnection connection) throws DataAccessException {
                    // Reads in this class decode through hashOperations, so the template's
                    // serializers must be able to decode the string fields and JSON values written
                    // here.
                    StringRedisSerializer stringRedisSerializer = new StringRedisSerializer();
                    Jackson2JsonRedisSerializer<UserBean> jsonRedisSerializer = new Jackson2JsonRedisSerializer<UserBean>(UserBean.class);
                    for(UserBean bean : list) {
                        if(null != bean) {
                            // The same hash key and the same JSON value are reused for every field
                            // of this bean.
                            byte[] key = stringRedisSerializer.serialize(USERINFO_CACHE_KEY);
                            byte[] value = jsonRedisSerializer.serialize(bean);
                            // Each non-empty identifier gets its own field pointing at the same
                            // JSON, e.g. email "a@b" and staffno "123" give the fields "email:a@b"
                            // and "staffno:123".
                            if(!StringTool.isEmpty(bean.getEmail())) {
                                byte[] field = stringRedisSerializer.serialize(getEmailKey(bean.getEmail()));
                                updateCache(connection, bean, key, value, field);

                            }
                            if(!StringTool.isEmpty(bean.getStaffno())) {
                                byte[] field = stringRedisSerializer.serialize(getStaffnoKey(bean.getStaffno()));   
                                updateCache(connection, bean, key, value, field);

                            }
                            // staffid is a Long, so only null is checked, not emptiness.
                            if(null != bean.getStaffid()) {
                                byte[] field = stringRedisSerializer.serialize(getStaffidKey(bean.getStaffid()));
                                updateCache(connection, bean, key, value, field);
                            }
                            // The staff account also drives membership of the account set, keyed
                            // by the bare account without the field prefix.
                            if(!StringTool.isEmpty(bean.getStaffaccount())) {
                                byte[] field = stringRedisSerializer.serialize(getStaffaccountKey(bean.getStaffaccount()));   
                                
                                updateCache(connection, bean, key, value, field);

                                
                                //判断是否需要存入到总缓存
                                updateStaffaccountCache(
                                        connection,
                                        bean, 
                                        stringRedisSerializer.serialize(USERINFO_CACHE_ACCOUNT_KEY), 
                                        stringRedisSerializer.serialize(bean.getStaffaccount()));
                            }
                            // When the account has changed, the old account's field follows the
                            // same rule: with state "0", old "a1" and new "a2", both
                            // "staffaccount:a1" and "staffaccount:a2" hold the current JSON, while
                            // the set receives only "a2".
                            if(!StringTool.isEmpty(bean.getOldstaffaccount())
                                    && !bean.getOldstaffaccount().equals(bean.getStaffaccount())) {
                                byte[] field = stringRedisSerializer.serialize(getStaffaccountKey(bean.getOldstaffaccount()));
                                updateCache(
                                        connection, bean, key, value, field);
                            }
                            
                        }
                    
                    }
                    // Spring's executePipelined requires the callback to return null and collects
                    // the pipeline replies itself.
                    return null;
                }
                
                // Any state other than "0", including null, removes the account from the set.
                private void updateStaffaccountCache(RedisConnection connection, UserBean bean, byte[] key, byte[] member) {
                    if("0".equals(bean.getState())) {
                        connection.sAdd(key, member);
                    } else {
                        connection.sRem(key, member);
                    }
                }
                
                // A bean whose state is not "0" deletes each of its fields, so writing an inactive
                // bean drops its lookups from the cache.
                private void updateCache(RedisConnection connection, UserBean bean, byte[] key, byte[] value, byte[] field) {
                    if("0".equals(bean.getState())) {
                        connection.hSet(key, field, value);
                        
                    } else {
                        connection.hDel(key, field);
                    }
                }
                
            
            });
            }
            catch (Exception e)
            {
                result.setRetCode(1);
                logger.error("",e);
            }
        
        
        return result;
        
    }
    
    /**
     * The prefixes keep identifiers apart inside the one hash: staffno "123" and staffid 123
     * become "staffno:123" and "staffid:123".
     */
    private String getEmailKey(String email) {
        return "email:" + email;
    }
    private String getStaffnoKey(String staffno) {
        return "staffno:" + staffno;
    }
    /**
     * String concatenation turns a null id into the field "staffid:null".
     */
    private String getStaffidKey(Long staffid) {
        return "staffid:" + staffid;
    }
    private String getStaffaccountKey(String staffaccount) {
        return "staffaccount:" + staffaccount;
    }
}
