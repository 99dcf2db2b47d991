/*
 * Spring component extending RedisService that exposes the injected UserInfoCacheService through a
 * getter and declares public "on"/"off" cache switch strings for other code.
 */
package redis.base;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import redis.RedisService;
import redis.service.UserInfoCacheService;

@Component
public class RedisUserInfoService extends RedisService {
	
	/**
	 * The switch values are plain strings, so callers must compare them with equals rather than
	 * ==.
	 */
	public static final String CACHE_SWITCH_ON = "on";
	public static final String CACHE_SWITCH_OFF = "off";
	@Autowired
	private UserInfoCacheService userinfoCacheService;
	public UserInfoCacheService getUserInfoCacheService() {
		return userinfoCacheService;
	}

	
}
