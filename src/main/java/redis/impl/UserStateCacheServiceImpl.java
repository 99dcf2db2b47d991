/*
 * Stores one UpdateState per user as a field of a single Redis hash and reads it back by user
 * name. Failures are logged and reported as result code 1, not thrown.
 */
package redis.impl;

import javax.annotation.Resource;

import message.UpdateState;

import org.apache.log4j.Logger;
import org.springframework.data.redis.core.HashOperations;
import org.springframework.stereotype.Component;

import redis.RedisConstants;
import redis.RedisResult;
import redis.service.UserStateCacheService;

@Component
public class UserStateCacheServiceImpl implements UserStateCacheService{

    /**  日志 */
    private static Logger logger = Logger.getLogger(UserStateCacheServiceImpl.class);
    /**
     * 用户状态缓存
     */
    public final static String CACHE_KEY = RedisConstants.ES_USERSTATE_CACHE + "CACHE";
    /**
     * The state template bean is injected as its hash view, so its serializers decide how
     * UpdateState values are stored.
     */
    @Resource(name = "userStateCacheRedisTemplate")
    private HashOperations<String, String, UpdateState> hashOperations;

    
    
    @Override
    public RedisResult<?> setUserState(UpdateState updateState) {
        RedisResult<?> result = new RedisResult<Object>();
        try {
            // The field is the object's user member, so a later call for the same user overwrites
            // the earlier state, and a null argument fails inside the try with code 1.
            hashOperations.put(CACHE_KEY, updateState.user, updateState);

        } catch (Exception e) {
            result.setRetCode(1);
            logger.error("",e);
        }
        return result;
    }

    
    @Override
    public RedisResult<UpdateState> getUserState(String user) {
        RedisResult<UpdateState> result = new RedisResult<>();
        try {
            // A missing user leaves the value unset with the code untouched.
            UpdateState state = hashOperations.get(CACHE_KEY, user);
            if(null != state) {
                result.setValue(state);
            }
        } catch (Exception e) {
            result.setRetCode(1);
            logger.error("",e);
        }
        return result;
    }

}
