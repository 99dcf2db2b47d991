/*
 * Caches, for each user account, a Redis set of followed friend accounts and a Redis hash mapping
 * group ids to GroupCacheItem values, plus a string switch that marks the cache as in use. Bulk
 * methods replace a user's whole set or hash by deleting the key and writing the new contents;
 * single methods add or remove one member or field; getters return the stored contents. Keys are
 * RedisConstants prefixes followed by the account. Each method logs any Redis exception and
 * reports it as return code 1 instead of throwing.
 */
package redis.impl;

import com.huawei.ecs.message.bean.GroupCacheItem;

import imserver.IMEnv;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Resource;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.data.redis.core.HashOperations;
import org.springframework.data.redis.core.SetOperations;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Component;

import redis.RedisConstants;
import redis.RedisResult;
import redis.service.FriendAndIMGroupCacheService;

@Component
public class FriendAndIMGroupCacheServiceImpl implements FriendAndIMGroupCacheService
{
    private static Logger logger = Logger.getLogger(FriendAndIMGroupCacheServiceImpl.class);
    
    /**
     * Hash operations for the group cache: each user's hash has group ids as fields and
     * GroupCacheItem objects as values.
     */
    @Resource(name = "friendandgroupTemplate")
    private HashOperations<String, String, GroupCacheItem> hashOperations;
    
    @Autowired
    @Qualifier("friendandgroupStringRedisTemplate")
    private StringRedisTemplate stringRedisTemplate;
    
    /**
     * Set operations taken from the same named template as stringRedisTemplate, used for the
     * friend sets.
     */
    @Resource(name = "friendandgroupStringRedisTemplate")
    private SetOperations<String, String> setOperations;
    
    /**
     * 获取IM群组和朋友关系功能是否有效
     */
    @Override
    public RedisResult<Boolean> isValidCache()
    {
        RedisResult<Boolean> redisResult = new RedisResult<Boolean>();
        boolean result = false;
        try
        {
            // Only the exact string "on" enables the cache; a missing key reads as null and so
            // gives false. The key ends with IMEnv.getIp(), so each value of that call has its own
            // switch.
            result = "on".equals(stringRedisTemplate.opsForValue().get(getFriendIMGroupCacheSwitchKey()));
            redisResult.setValue(result);
        }
        catch (Exception e)
        {
            redisResult.setRetCode(1);
            logger.error("", e);
        }
        return redisResult;
    }
    
    /**
     * 设置IM群组和朋友关系功能为有效
     */
    @Override
    public RedisResult<?> setValidCache()
    {
        RedisResult result = new RedisResult();
        try
        {
            // Writes the value isValidCache looks for; this class has no method that switches it
            // back off.
            stringRedisTemplate.opsForValue().set(getFriendIMGroupCacheSwitchKey(), "on");
        }
        catch (Exception e)
        {
            result.setRetCode(1);
            logger.error("", e);
        }
        return result;
    }
    
    /**
     * 添加某个人所关注的前Y个帐号
     */
    @Override
    public RedisResult<?> addAllFriend(String useraccount, Set<String> friends)
    {
        RedisResult result = new RedisResult();
        // A null or empty set does nothing and leaves any cached friends in place rather than
        // clearing them.
        if (null != friends && !friends.isEmpty())
        {
            String[] array = new String[friends.size()];
            try
            {
                // Delete then add replaces the whole set; the two calls are separate, so a read
                // between them sees no friends.
                setOperations.getOperations().delete(getFriendKey(useraccount));
                setOperations.add(getFriendKey(useraccount), friends.toArray(array));
            }
            catch (Exception e)
            {
                result.setRetCode(1);
                logger.error("", e);
            }
        }
        return result;
    }
    
    /**
     * 向某个人所关注的前Y个帐号集合中加入一个帐号
     */
    @Override
    public RedisResult<?> addFriend(String useraccount, String friend)
    {
        RedisResult result = new RedisResult();
        
        try
        {
            // SADD ignores an account already present and creates the set if the key is missing.
            setOperations.add(getFriendKey(useraccount), friend);
        }
        catch (Exception e)
        {
            result.setRetCode(1);
            logger.error("", e);
        }
        
        return result;
    }
    
    /**
     * 删除某个人所关注的前Y个帐号集合中的一个帐号
     */
    @Override
    public RedisResult<?> removeFriend(String useraccount, String friend)
    {
        RedisResult result = new RedisResult();
        
        try
        {
            // Removing an absent account changes nothing; a set emptied this way no longer exists
            // in Redis.
            setOperations.remove(getFriendKey(useraccount), friend);
        }
        catch (Exception e)
        {
            result.setRetCode(1);
            logger.error("", e);
        }
        
        return result;
    }
    
    /**
     * 删除某个人所关注的前Y个帐号集合
     */
    @Override
    public RedisResult<?> removeAllFriend(String useraccount)
    {
        RedisResult result = new RedisResult();
        try
        {
            // Deletes through the string template, which is the same named template the set
            // operations come from, so the same key is removed.
            stringRedisTemplate.delete(getFriendKey(useraccount));
        }
        catch (Exception e)
        {
            result.setRetCode(1);
            logger.error("", e);
        }
        return result;
    }
    
    /**
     * 检索某个人所关注的前Y个帐号
     */
    @Override
    public RedisResult<String> getAllFriend(String useraccount)
    {
        RedisResult<String> result = new RedisResult<String>();
        
        try
        {
            // SMEMBERS on a missing key returns an empty set, so callers cannot tell a user with
            // no cache from one with no friends.
            result.setRetSetVal(setOperations.members(getFriendKey(useraccount)));
        }
        catch (Exception e)
        {
            result.setRetCode(1);
            logger.error("", e);
        }
        
        return result;
    }
    
    /**
     * 添加某个人所加入的群组
     */
    @Override
    public RedisResult<?> addAllIMGroup(String useraccount, Map<String, GroupCacheItem> item)
    {
        RedisResult result = new RedisResult();
        // Same rule as addAllFriend: null or empty input leaves the existing hash as it is.
        if (null != item && !item.isEmpty())
        {
            try
            {
                hashOperations.getOperations().delete(getIMGroupKey(useraccount));
                hashOperations.putAll(getIMGroupKey(useraccount), item);
            }
            catch (Exception e)
            {
                result.setRetCode(1);
                logger.error("", e);
            }
        }
        return result;
    }
    
    /**
     * 向某个人所加入的群组集合中加入一个群组
     */
    @Override
    public RedisResult<?> addIMGroup(String useraccount, String groupid, GroupCacheItem item)
    {
        RedisResult result = new RedisResult();
        try
        {
            // Overwrites the stored item if the group id is already a field.
            hashOperations.put(getIMGroupKey(useraccount), groupid, item);
        }
        catch (Exception e)
        {
            result.setRetCode(1);
            logger.error("", e);
        }
        return result;
    }
    
    /**
     * 删除某个人所加入的群组集合中的一个群组
     */
    @Override
    public RedisResult<?> removeIMGroup(String useraccount, String groupid)
    {
        RedisResult result = new RedisResult();
        try
        {
            hashOperations.delete(getIMGroupKey(useraccount), groupid);
        }
        catch (Exception e)
        {
            result.setRetCode(1);
            logger.error("", e);
        }
        return result;
    }
    
    /**
     * 删除某个人所加入的群组
     */
    @Override
    public RedisResult<?> removeAllIMGroup(String useraccount)
    {
        RedisResult result = new RedisResult();
        try
        {
            hashOperations.getOperations().delete(getIMGroupKey(useraccount));
        }
        catch (Exception e)
        {
            result.setRetCode(1);
            logger.error("", e);
        }
        return result;
    }
    
    /**
     * 获取某个人所加入的全部群组
     */
    @Override
    public RedisResult<GroupCacheItem> getAllIMGroup(String useraccount)
    {
        RedisResult<GroupCacheItem> result = new RedisResult<GroupCacheItem>();
        // Starts with an empty map so a failed lookup still returns an empty map rather than null.
        Map<String, GroupCacheItem> map = new ConcurrentHashMap<String, GroupCacheItem>();
        result.setRetMapVal(map);
        try
        {
            // On success the map from entries replaces the preset one, so the returned map is
            // whatever the template builds, not necessarily the ConcurrentHashMap.
            map = hashOperations.entries(getIMGroupKey(useraccount));
            result.setRetMapVal(map);
        }
        catch (Exception e)
        {
            result.setRetCode(1);
            logger.error("", e);
        }
        return result;
    }
    
    private String getFriendKey(String useraccount)
    {
        return RedisConstants.ES_FRIEND_CACHE + useraccount;
    }
    
    private String getIMGroupKey(String useraccount)
    {
        return RedisConstants.ES_IMGROUP_CACHE + useraccount;
    }
    
    /**
     * Public so other code can build the same switch key: both cache prefixes followed by
     * IMEnv.getIp(); the leading "" makes the whole expression a string concatenation.
     */
    public String getFriendIMGroupCacheSwitchKey()
    {
        return "" + RedisConstants.ES_FRIEND_CACHE + RedisConstants.ES_IMGROUP_CACHE + IMEnv.getIp();
    }
}
