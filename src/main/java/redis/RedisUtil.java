/*
 * Gives static access to the Redis cache services. A Spring context is loaded from XML files when
 * the class is first loaded. init then fetches seven service beans by name into static fields, but
 * only if the Redis switch in CommonCache is on, and it starts the RedisCounter timer in every
 * case. Each getter returns a cache service only while its bean is loaded and the switch is still
 * on, and returns null otherwise, so callers must call init first and handle null.
 */
package redis;

import data.cache.CommonCache;

import org.apache.log4j.Logger;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.FileSystemXmlApplicationContext;

import redis.base.RedisCircleService;
import redis.base.RedisFriendAndIMGroupService;
import redis.base.RedisRecentConversationService;
import redis.base.RedisSessionService;
import redis.base.RedisSubscribService;
import redis.base.RedisUserInfoService;
import redis.base.RedisUserStateService;
import redis.service.CircleRankCacheService;
import redis.service.FriendAndIMGroupCacheService;
import redis.service.RecentConversationService;
import redis.service.SessionCacheService;
import redis.service.SubscribCacheService;
import redis.service.UserInfoCacheService;
import redis.service.UserStateCacheService;

public class RedisUtil {

	private final static Logger logger = Logger.getLogger(RedisUtil.class);

	/**
	 * These paths are relative, and FileSystemXmlApplicationContext resolves them against the
	 * process working directory.
	 */
	private static String[] arrayStrings = { "./cfg/redis/applicationContext_session.xml", "./cfg/redis/applicationContext_userinfo.xml",
			"./cfg/redis/applicationContext_state.xml", "./cfg/redis/applicationContext_friendandgroup.xml",
			"./cfg/redis/applicationContext_recentconversation.xml", "./cfg/redis/applicationContext_subscribe.xml",
			"./cfg/redis/applicationContext_recentconversation.xml", "./cfg/redis/applicationContext_circle.xml" };

	/**
	 * Built in the static initializer, before init runs and whether or not Redis is switched on.
	 */
	@SuppressWarnings("resource")
	private static ApplicationContext applicationContext = new FileSystemXmlApplicationContext(arrayStrings);

	private static RedisSessionService redisSessionService;

	private static RedisUserInfoService redisUserInfoService;

	private static RedisUserStateService redisUserStateService;

	private static RedisFriendAndIMGroupService redisFriendAndIMGroupService;

	private static RedisRecentConversationService redisRecentConversationService;

	private static RedisSubscribService redisSubscribService;

	private static RedisCircleService redisCircleService;

	public static void init() {
		// A failure is logged, and the bean that failed and those after it are not assigned, so
		// their getters return null; the counter still starts afterwards.
		try {
			if (CommonCache.getInstance().isRedisOpen()) {
				redisSessionService = (RedisSessionService) applicationContext.getBean("redisSessionService");
				redisUserInfoService = (RedisUserInfoService) applicationContext.getBean("redisUserInfoService");
				redisUserStateService = (RedisUserStateService) applicationContext.getBean("redisUserStateService");
				redisFriendAndIMGroupService = (RedisFriendAndIMGroupService) applicationContext.getBean("redisFriendAndIMGroupService");
				redisRecentConversationService = (RedisRecentConversationService) applicationContext.getBean("redisRecentConversationService");
				redisSubscribService = (RedisSubscribService) applicationContext.getBean("redisSubscribService");
				redisCircleService = (RedisCircleService) applicationContext.getBean("redisCircleService");
			}
		} catch (Exception e) {
			logger.error("", e);
		}
		// Runs even when Redis is off or a bean lookup failed.
		RedisCounter.getInstance().start();
	}

	public static SessionCacheService getSessionCacheService() {
		// The switch is checked on each call, so turning it off makes every getter return null
		// without reloading anything.
		return isRedisValid(redisSessionService) ? redisSessionService.getSessionCacheService() : null;
	}

	public static UserInfoCacheService getUserInfoCacheService() {
		return isRedisValid(redisUserInfoService) ? redisUserInfoService.getUserInfoCacheService() : null;
	}

	public static UserStateCacheService getUserStateCacheService() {
		return isRedisValid(redisUserStateService) ? redisUserStateService.getUserStateCacheService() : null;
	}

	public static SubscribCacheService getSubscribCacheService() {
		return isRedisValid(redisSubscribService) ? redisSubscribService.getSubscribCacheService() : null;
	}

	public static FriendAndIMGroupCacheService getFriendAndIMGroupCacheService() {
		return isRedisValid(redisFriendAndIMGroupService) ? redisFriendAndIMGroupService.getFriendAndIMGroupCacheService() : null;
	}

	public static RecentConversationService getRecentConversationService() {
		return isRedisValid(redisRecentConversationService) ? redisRecentConversationService.getRecentConversationService() : null;
	}

	public static CircleRankCacheService getCircleRankCacheService() {
		  return isRedisValid(redisCircleService) ? redisCircleService.getCircleRankCacheService() : null;

	}
	
	public static boolean isRedisValid(RedisService service) {
		// Both checks are needed: a bean can stay loaded after the switch is turned off, and the
		// switch can be on while init has not run or has failed.
		if (null != service && CommonCache.getInstance().isRedisOpen()) {
			return true;
		}

		return false;
	}
}
