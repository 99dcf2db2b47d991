/*
 * Declares subscribing and unsubscribing an account to collections of sids, dropping all of an
 * account's subscriptions, and rebuilding a reverse subscriber map.
 */
package redis.service;

import java.util.Collection;

import redis.RedisResult;

public interface SubscribCacheService
{

     RedisResult< ? > subscribe(String account, Collection<String> sids);

     RedisResult< ? > unsubscribe(String account, Collection<String> sids);

     RedisResult< ? > unSubscribeAll(String account);
    
    RedisResult<String> initReverseSubscriberMap();
}
