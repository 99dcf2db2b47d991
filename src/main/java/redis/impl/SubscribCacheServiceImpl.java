/*
 * Implements SubscribCacheService against the subscribe Redis template, holding a string template
 * and set operations from the same bean. The subscribe, unsubscribe and unSubscribeAll methods
 * return a fresh RedisResult. initReverseSubscriberMap returns a result carrying a reverse
 * subscriber multimap.
 */
package redis.impl;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;

import java.util.Collection;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.data.redis.core.SetOperations;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Component;

import redis.RedisResult;
import redis.service.SubscribCacheService;

@Component
public class SubscribCacheServiceImpl implements SubscribCacheService {
	
	private static Logger logger = Logger.getLogger(SubscribCacheServiceImpl.class);
	
	@Autowired
	@Qualifier("subscribeStringRedisTemplate")
    private StringRedisTemplate stringRedisTemplate;
	
	/**
	 * Injected from the same bean as stringRedisTemplate, exposing its set commands for string
	 * members.
	 */
	@Resource(name = "subscribeStringRedisTemplate")
	private SetOperations<String, String> setOperations;
	
	@Override
	public RedisResult<?> subscribe(String useraccount,
			Collection<String> targets) {
		RedisResult result = new RedisResult();
		return result;
	}

	@Override
	public RedisResult<?> unsubscribe(String useraccount,
			Collection<String> targets) {
		RedisResult result = new RedisResult();
		return result;
	}

	@Override
	public RedisResult<?> unSubscribeAll(String useraccount) {
		RedisResult result = new RedisResult();
		return result;
	}

	@Override
	public RedisResult<String> initReverseSubscriberMap() {
		RedisResult<String> result = new RedisResult<String>();
		// HashMultimap keeps each distinct key-value pair once. The map is attached to the result
		// in the try block, so it is returned with no entries.
		Multimap<String, String> reverseScriberMap = HashMultimap.create();
		try {
			Set<String> users = null;
			result.setRetMultiMapVal(reverseScriberMap);
		} catch (Exception e) {
			// Marks failure with retCode 1 and logs the exception; the result still goes back to
			// the caller.
			result.setRetCode(1);
			logger.error("",e);
		}
		return result;
	}
}
