/*
 * Spring component extending RedisService that holds the injected SubscribCacheService and returns
 * it from its getter without any checks.
 */
package redis.base;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import redis.RedisService;
import redis.service.SubscribCacheService;

@Component
public class RedisSubscribService extends RedisService {

	@Autowired
	private SubscribCacheService subscribCacheService;

	public SubscribCacheService getSubscribCacheService() {
		return subscribCacheService;
	}
	
}
