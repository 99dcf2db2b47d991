/*
 * Spring component extending RedisService that holds the injected UserStateCacheService and
 * returns that instance from its getter.
 */
package redis.base;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import redis.RedisService;
import redis.service.UserStateCacheService;

@Component
public class RedisUserStateService extends RedisService {

	@Autowired
	private UserStateCacheService userStateCacheService;

	public UserStateCacheService getUserStateCacheService() {
		return userStateCacheService;
	}
	
	
}
