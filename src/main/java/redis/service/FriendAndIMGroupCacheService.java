/*
 * Declares caches for a user's friend accounts, keyed by appid, and IM group items, keyed by sid,
 * with bulk and single add and remove, read-all calls and an on switch.
 */
package redis.service;

import com.huawei.ecs.message.bean.GroupCacheItem;

import java.util.Map;
import java.util.Set;

import redis.RedisResult;

public interface FriendAndIMGroupCacheService
{
    RedisResult<?> addAllFriend(String appid, Set<String> accountList);

    RedisResult<?> addFriend(String appid, String friendAppid);

    RedisResult<?> removeFriend(String appid, String account);

    RedisResult<?> removeAllFriend(String appid);

    RedisResult<String> getAllFriend(String appid);

    RedisResult<?> addAllIMGroup(String sid, Map<String, GroupCacheItem> groupList);

    RedisResult<?> addIMGroup(String sid,String hash, GroupCacheItem itemBean);

    RedisResult<?> removeIMGroup(String sid,String groupId);

    RedisResult<?> removeAllIMGroup(String sid);

    RedisResult<GroupCacheItem> getAllIMGroup(String sid);

    /**
     * The switch pair has the same names as the one in UserInfoCacheService.
     */
    RedisResult<Boolean> isValidCache();
    
    RedisResult<?> setValidCache();

}
