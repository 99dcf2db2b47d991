/*
 * Serves a user's recent-conversation list and its read and delete state from Redis. Writes and
 * deletes run through Lua scripts. Each script call that throws InvalidDataAccessApiUsageException
 * is retried once, after loadScript pushes the script text to the server. Reads resolve a staff
 * account to a staff id and let a script return ordered message ids. They then fetch the stored
 * entities from one shared hash and mark each one read by comparing its id with the per-owner read
 * mark that setMsgRead writes. Callers get a RedisResult whose retCode is set to 1 when an
 * exception is caught.
 */
package redis.impl;

import data.cache.CommonCache;
import data.cache.UserInfoCache;
import data.impl.StringTool;

import imserver.IMEnv;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.dao.InvalidDataAccessApiUsageException;
import org.springframework.data.redis.connection.RedisConnection;
import org.springframework.data.redis.core.HashOperations;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.data.redis.core.script.DefaultRedisScript;
import org.springframework.data.redis.serializer.Jackson2JsonRedisSerializer;
import org.springframework.stereotype.Component;

import redis.RedisConstants;
import redis.RedisResult;
import redis.bean.RecentConversationEntity;
import redis.service.RecentConversationService;

@Component
public class RecentConversationServiceImpl implements RecentConversationService {

	private static Logger logger = Logger.getLogger(RecentConversationServiceImpl.class);
	/**
	 * Key prefixes built from RedisConstants. ACCOUNT, READ and MSGID get a staff id appended.
	 * BEAN is used as the whole name of the hash holding every entity, keyed by message id.
	 */
	public static final String ES_RC_ACCOUNT = RedisConstants.ES_RECENTCONVENTION_ACCOUNT + "";
	public static final String ES_RC_HOLDER = RedisConstants.ES_RECENTCONVENTION_HOLDER + "";
	public static final String ES_RC_MSGID = RedisConstants.ES_RECENTCONVENTION_MSGID + "";
	public static final String ES_RC_BEAN = RedisConstants.ES_RECENTCONVENTION_BEAN + "";
	public static final String ES_RC_DEL = RedisConstants.ES_RECENTCONVENTION_DEL + "";
	public static final String ES_RC_READ = RedisConstants.ES_RECENTCONVENTION_READ + "";

	@Resource(name = "recentConversationTemplate")
	private RedisTemplate<String, RecentConversationEntity> beanTemplate;

	/**
	 * Built from the same template bean as beanTemplate, so the multiGet calls read entities
	 * through the JSON hash-value serializer set in initRedisSerializers.
	 */
	@Resource(name = "recentConversationTemplate")
	private HashOperations<String, String, RecentConversationEntity> hashOperations;

	/**
	 * Read marks are plain strings: one hash per user, keyed by conversation owner, each value a
	 * numeric id.
	 */
	@Resource(name = "recentconversationStringRedisTemplate")
	private HashOperations<String, String, String> hashOperationsForRead;

	/**
	 * accountTemplate and msgidTemplate point to the same template bean; they differ only in which
	 * calls use them.
	 */
	@Autowired
	@Qualifier("recentconversationStringRedisTemplate")
	private StringRedisTemplate accountTemplate;

	@Autowired
	@Qualifier("recentconversationStringRedisTemplate")
	private StringRedisTemplate msgidTemplate;

	@Resource(name = "delSingleRecentConversation")
	DefaultRedisScript<Void> delSingleRecentConversation;

	@Resource(name = "delAllRecentConversation")
	DefaultRedisScript<Void> delAllRecentConversation;

	@Resource(name = "delRecentConversationMsg")
	DefaultRedisScript<Void> delRecentConversationMsg;

	@Resource(name = "addRecentConversation")
	DefaultRedisScript<Void> addRecentConversation;

	@Resource(name = "getRecentConversation")
	DefaultRedisScript<List<String>> getRecentConversation;

	/**
	 * Runs after injection and before any service call. Without it, script args and hash values
	 * from beanTemplate would not use the JSON form for RecentConversationEntity.
	 */
	@PostConstruct
	public void initRedisSerializers() {
		beanTemplate.setValueSerializer(new Jackson2JsonRedisSerializer<RecentConversationEntity>(RecentConversationEntity.class));
		beanTemplate.setHashValueSerializer(new Jackson2JsonRedisSerializer<RecentConversationEntity>(RecentConversationEntity.class));
	}

	/**
	 * Loads the script text through a raw connection taken from the template's factory, serialized
	 * with the template's string serializer. The connection is closed in finally even when the
	 * load throws.
	 */
	private void loadScript(RedisTemplate<String, ?> template, DefaultRedisScript<?> script) {
		RedisConnection connection = template.getConnectionFactory().getConnection();
		try {
			connection.scriptLoad(template.getStringSerializer().serialize(script.getScriptAsString()));
		} finally {
			connection.close();
		}
	}

	@Override
	public RedisResult<RecentConversationEntity> getRecentConversation(String userAccount, long utc, int count) {
		RedisResult<RecentConversationEntity> result = new RedisResult<RecentConversationEntity>();
		List<RecentConversationEntity> rcList = new ArrayList<RecentConversationEntity>();
		try {
			// Callers pass a staff account; every key below uses the staff id it maps to.
			userAccount = UserInfoCache.getIntance().getStaffIdByStaffAccount(userAccount);
			if (!StringTool.isEmpty(userAccount)) {
				List<String> paramList = new ArrayList<String>();
				paramList.add(userAccount);
				paramList.add(String.valueOf(utc));
				List<String> msgidList = null;
				try {
					msgidList = msgidTemplate.execute(getRecentConversation, paramList, new Object[0]);
				} catch (InvalidDataAccessApiUsageException e) {
					logger.error("", e);
					loadScript(msgidTemplate, getRecentConversation);
					// A single retry: if it fails again, the exception reaches the outer catch and
					// retCode becomes 1.
					msgidList = msgidTemplate.execute(getRecentConversation, paramList, new Object[0]);
				}
				List<String> sortedMsgidList = new ArrayList<String>();
				Set<String> delMsgidSet = new HashSet<String>();
				int listCount = 0;
				for (String msgId : msgidList) {
					if (StringTool.isEmpty(msgId)) {
						continue;
					}
					// ids suffixed with "del" mark conversations whose message content was deleted
					if (!msgId.endsWith("del")) {
						sortedMsgidList.add(msgId);
					} else {
						// Strips the three-letter marker, so "1234del" is both fetched as "1234"
						// and remembered for content clearing below.
						delMsgidSet.add(msgId.substring(0, msgId.length() - 3));
						sortedMsgidList.add(msgId.substring(0, msgId.length() - 3));
					}
					// Only non-empty ids count toward the limit, so with count 2 and ids "", "7",
					// "8del", "9" the fetch uses "7" and "8".
					listCount ++ ;
					if (count != 0 && listCount >= count) {
						break;
					}
				}
				// multiGet returns one slot per requested id, with null where the bean hash has no
				// entry.
				rcList = hashOperations.multiGet(ES_RC_BEAN, sortedMsgidList);
				// msgidList is reused to hold ids of the entities that survive, kept index-aligned
				// with rcList and ownerList.
				msgidList.clear();
				List<String> ownerList = new ArrayList<String>();
				for (Iterator<RecentConversationEntity> iterator = rcList.iterator(); iterator.hasNext();) {
					RecentConversationEntity rcBean = iterator.next();
					if (rcBean != null) {
						if (delMsgidSet.contains(String.valueOf(rcBean.getId()))) {
							rcBean.setMsgContent(null);
						}
						msgidList.add(String.valueOf(rcBean.getId()));
						ownerList.add(rcBean.getOwner());
					} else {
						// Removing null slots keeps rcList aligned with msgidList and ownerList
						// for the index loop below.
						iterator.remove();
					}
				}
				// One read mark per entity, looked up by the entity's owner in this user's read
				// hash; the list has the same order as ownerList.
				List<String> readList = hashOperationsForRead.multiGet(ES_RC_READ + userAccount, ownerList);
				for (int i = 0; i < msgidList.size(); i++) {
					if (!StringTool.isEmpty(readList.get(i)) && !StringTool.isEmpty(msgidList.get(i))) {
						// Numeric comparison: an entity with id 500 and a read mark of 520 is
						// flagged read, and one with id 530 is not.
						if (Long.parseLong(msgidList.get(i)) <= Long.parseLong(readList.get(i))) {
							rcList.get(i).setIfRead((byte) 1);
						}
					}
				}
			}
			result.setRetListVal(rcList);
		} catch (RuntimeException rex) {
			result.setRetCode(1);
			logger.error("", rex);
		} catch (Exception e) {
			result.setRetCode(1);
			logger.error("", e);
		}
		return result;
	}

	@Override
	public RedisResult<?> updateRecentConversation(RecentConversationEntity rc) {
		RedisResult result = new RedisResult();
		try {
			if (rc != null) {
				addRecentConversation(rc, rc.getOwner(), rc.getConversationId());
			}
		} catch (Exception e) {
			result.setRetCode(1);
			logger.error("", e);
		}
		return result;
	}

	@Override
	public RedisResult<?> updateRecentConversationForUnread(RecentConversationEntity rc) {
		RedisResult result = new RedisResult();
		try {
			if (rc != null) {
				// Files the entity from the target's side. For type 0 the other party is the
				// owner; for any other type it is the conversation id.
				addRecentConversation(rc, rc.getTarget(), rc.getType() == 0 ? rc.getOwner() : rc.getConversationId());
			}
		} catch (Exception e) {
			result.setRetCode(1);
			logger.error("", e);
		}
		return result;
	}

	@Override
	public RedisResult<?> addRecentConversation(RecentConversationEntity rc, String fromId, String toId) {
		RedisResult result = new RedisResult();
		if (rc != null) {
			List<String> paramList = new ArrayList<String>();
			if (!StringTool.isEmpty(fromId) && !StringTool.isEmpty(toId)) {
				paramList.add(fromId);
				paramList.add(toId);
				paramList.add(String.valueOf(rc.getId()));

				paramList.add(String.valueOf(rc.getsTime()));
				int rcListLength = CommonCache.getInstance().getRecentConversationLength();
				try {
					beanTemplate.execute(addRecentConversation, paramList, new Object[] {rc, rcListLength});
				} catch (InvalidDataAccessApiUsageException e) {
					result.setRetCode(1);
					logger.error("", e);
					loadScript(beanTemplate, addRecentConversation);
					beanTemplate.execute(addRecentConversation, paramList, new Object[] {rc, rcListLength});
				}
			}
		}
		return result;
	}

	@Override
	public RedisResult<?> delRecentConversation(String userAccount, String conversationId, byte type) {
		RedisResult result = new RedisResult();
		try {
			// For type 0 the conversation id is a staff account and is mapped to a staff id; other
			// types use it unchanged.
			if (type == 0) {
				conversationId = UserInfoCache.getIntance().getStaffIdByStaffAccount(conversationId);
			}
			userAccount = UserInfoCache.getIntance().getStaffIdByStaffAccount(userAccount);
			if (!StringTool.isEmpty(conversationId) && !StringTool.isEmpty(userAccount)) {
				List<String> paramList = new ArrayList<String>();
				paramList.add(userAccount);
				paramList.add(conversationId);
				try {
					accountTemplate.execute(delSingleRecentConversation, paramList, new Object[0]);
				} catch (InvalidDataAccessApiUsageException e) {
					logger.error("", e);
					loadScript(accountTemplate, delSingleRecentConversation);
					accountTemplate.execute(delSingleRecentConversation, paramList, new Object[0]);
				}
			}
		} catch (Exception e) {
			result.setRetCode(1);
			logger.error("", e);
		}
		return result;
	}

	@Override
	public RedisResult<?> delRecentConversation(String userAccount) {
		RedisResult result = new RedisResult();
		try {
			userAccount = UserInfoCache.getIntance().getStaffIdByStaffAccount(userAccount);
			if (!StringTool.isEmpty(userAccount)) {
				List<String> paramList = new ArrayList<String>();
				paramList.add(userAccount);
				try {
					accountTemplate.execute(delAllRecentConversation, paramList, new Object[0]);
				} catch (InvalidDataAccessApiUsageException e) {
					logger.error("", e);
					loadScript(accountTemplate, delAllRecentConversation);
					accountTemplate.execute(delAllRecentConversation, paramList, new Object[0]);
				}
			}
		} catch (Exception e) {
			result.setRetCode(1);
			logger.error("", e);
		}
		return result;
	}

	@Override
	public RedisResult<?> delRecentConversationMsg(String fromId, String toId, List<Long> msgIdList, byte type) {
		RedisResult result = new RedisResult();
		try {
			// Here the mapping applies to toId when type is 1, the opposite of the type test in
			// delRecentConversation and setMsgRead.
			if (type == 1) {
				toId = UserInfoCache.getIntance().getStaffIdByStaffAccount(toId);
			}
			fromId = UserInfoCache.getIntance().getStaffIdByStaffAccount(fromId);
			if (!StringTool.isEmpty(toId) && !StringTool.isEmpty(fromId)) {
				List<String> paramList = new ArrayList<String>();
				// A null list sends "0" as the message id in a single script call. A non-null
				// empty list makes no call at all.
				if (msgIdList == null) {
					paramList.add(fromId);
					paramList.add(toId);
					paramList.add("0");
					try {
						accountTemplate.execute(delRecentConversationMsg, paramList, new Object[0]);
					} catch (InvalidDataAccessApiUsageException e) {
						logger.error("", e);
						loadScript(accountTemplate, delRecentConversationMsg);
						accountTemplate.execute(delRecentConversationMsg, paramList, new Object[0]);
					}
				} else {
					for (Long msgid : msgIdList) {
						// paramList is rebuilt for every id, so each script call sees exactly
						// three keys.
						paramList.clear();
						paramList.add(fromId);
						paramList.add(toId);
						paramList.add(String.valueOf(msgid));
						try {
							accountTemplate.execute(delRecentConversationMsg, paramList, new Object[0]);
						} catch (InvalidDataAccessApiUsageException e) {
							logger.error("", e);
							loadScript(accountTemplate, delRecentConversationMsg);
							accountTemplate.execute(delRecentConversationMsg, paramList, new Object[0]);
						}
					}
				}
			}
		} catch (RuntimeException rex) {
			result.setRetCode(1);
			logger.error("", rex);
		} catch (Exception e) {
			result.setRetCode(1);
			logger.error("", e);
		}
		return result;
	}

	@Override
	public RedisResult<?> setMsgRead(String fromId, String toId, Long msgId, byte type) {
		RedisResult result = new RedisResult();
		try {
			fromId = UserInfoCache.getIntance().getStaffIdByStaffAccount(fromId);
			if (type == 0) {
				toId = UserInfoCache.getIntance().getStaffIdByStaffAccount(toId);
			}
			if (!StringTool.isEmpty(fromId) && !StringTool.isEmpty(toId)) {
				if (null != msgidTemplate.opsForHash().get(ES_RC_MSGID + fromId, toId)) {
					accountTemplate.opsForHash().put(ES_RC_READ + fromId, toId, String.valueOf(IMEnv.getChatIDGenerator().getNextLongID()));
				}
			}
		} catch (Exception e) {
			result.setRetCode(1);
			logger.error("", e);
		}
		return result;
	}

	@Override
	public RedisResult<Long> getRCLength(String userAccount) {
		RedisResult<Long> result = new RedisResult<Long>();
		// -1 signals that the account did not resolve or the lookup threw. Otherwise the value is
		// the cardinality of the user's account sorted set.
		result.setValue(-1L);
		try {
			userAccount = UserInfoCache.getIntance().getStaffIdByStaffAccount(userAccount);
			if (!StringTool.isEmpty(userAccount)) {
				result.setValue(accountTemplate.boundZSetOps(ES_RC_ACCOUNT + userAccount).size());
			}
		} catch (Exception e) {
			result.setRetCode(1);
			logger.error("", e);
		}
		return result;
	}
}
