/*
 * Holds two Guava caches with weak keys and values whose entries expire after a period without
 * access: a short-lived first level in seconds and a longer-lived second level in hours. Each
 * expiry is read from configuration once, when an instance's field initializers run, so later
 * config changes do not reach an existing instance.
 */
package imserver.cacheserivce;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import data.cache.CommonCache;

import java.util.concurrent.TimeUnit;

public class AbstractGenericCacheManager<K, V>
{
	private static final String FirstCacheExpireTimerSecond = "cache.first.expireTimer";
	
	private static final String SecondCacheExpireTimerHours = "cache.second.expireTimer";
	
	private int getFirstCacheExpireTimer()
	{
		return CommonCache.getInstance().getConfigValue(FirstCacheExpireTimerSecond, 10);
	}
	
	private int getSecondCacheExpireTimer()
	{
		return CommonCache.getInstance().getConfigValue(SecondCacheExpireTimerHours, 5);
	}
	
 	/**
 	 * Weak keys make the cache compare keys by identity (==), not equals().
 	 */
 	protected Cache<K, V> firstCache = 
			CacheBuilder
					.newBuilder()
					.weakKeys()
					.weakValues()
					.expireAfterAccess(getFirstCacheExpireTimer(), TimeUnit.SECONDS)
					.build();
 	
 	protected Cache<K, V> secondCache = 
			CacheBuilder
					.newBuilder()
					.weakKeys()
					.weakValues()
					.expireAfterAccess(getSecondCacheExpireTimer(), TimeUnit.HOURS)
					.build();
	
	protected Cache<K, V> getFirstCache()
	{
		return firstCache;
	}
	
	protected Cache<K, V> getSecondCache()
	{
		return secondCache;
	}
}
