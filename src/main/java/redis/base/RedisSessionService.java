/*
 * Spring component extending RedisService whose only added member is the injected
 * SessionCacheService, returned as is by the getter.
 */
package redis.base;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import redis.RedisService;
import redis.service.SessionCacheService;

@Component
public class RedisSessionService extends RedisService {
	
	@Autowired
	private SessionCacheService sessionCacheService;

	public SessionCacheService getSessionCacheService() {
		return sessionCacheService;
	}

}
