/*
 * Spring component registered under the explicit bean name redisFriendAndIMGroupService; it
 * extends RedisService, hands out the injected FriendAndIMGroupCacheService and declares public
 * "on"/"off" switch strings for other code to compare against.
 */
package redis.base;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import redis.RedisService;
import redis.service.FriendAndIMGroupCacheService;

@Component("redisFriendAndIMGroupService")
public class RedisFriendAndIMGroupService extends RedisService {

	public static final String CACHE_SWITCH_ON = "on";
	public static final String CACHE_SWITCH_OFF = "off";
	
	@Autowired
	private FriendAndIMGroupCacheService friendAndIMGroupCacheService;

	public FriendAndIMGroupCacheService getFriendAndIMGroupCacheService() {
		return friendAndIMGroupCacheService;
	}
	
	
}
