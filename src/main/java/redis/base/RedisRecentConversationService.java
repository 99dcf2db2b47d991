/*
 * Spring component that extends RedisService and gives callers the injected
 * RecentConversationService through its getter, returning the same injected instance on every
 * call.
 */
package redis.base;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import redis.RedisService;
import redis.service.RecentConversationService;

@Component
public class RedisRecentConversationService extends RedisService {

	@Autowired
	private RecentConversationService recentConversationService;

	public RecentConversationService getRecentConversationService() {
		return recentConversationService;
	}
	
}
