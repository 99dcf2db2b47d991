/*
 * Spring component that extends RedisService and exposes the injected CircleRankCacheService
 * through a getter, so callers reach that cache through this bean.
 */
package redis.base;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import redis.RedisService;
import redis.service.CircleRankCacheService;

@Component
public class RedisCircleService extends RedisService {

	@Autowired
	private CircleRankCacheService circleRankCacheService;
	
	public CircleRankCacheService getCircleRankCacheService() {
		return circleRankCacheService;
	}

}
