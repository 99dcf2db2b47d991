/*
 * Declares saving one UpdateState per user and reading it back by user name.
 */
package redis.service;

import message.UpdateState;

import redis.RedisResult;

public interface UserStateCacheService {

    /** 将用户状态存入redis
     * @param updateState
     */
    public RedisResult<?> setUserState(UpdateState updateState);
    
    /** 获取用户状态
     * @param user
     */
    public RedisResult<UpdateState> getUserState(String user);

}
