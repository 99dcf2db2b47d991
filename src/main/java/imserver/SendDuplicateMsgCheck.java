package imserver;

import com.google.common.cache.CacheBuilder;

import data.cache.CommonCache;

import imserver.cacheserivce.AbstractGenericCacheManager;

import java.util.concurrent.TimeUnit;

import message.Chat;

/**
 * 客户端重发消息检查：以客户端消息编号 msgId 记住收到的单聊消息，
 * 一级缓存保存完整消息 cache.first.expireTimer 秒，二级缓存保存回执所需字段 cache.second.expireTimer 小时。
 */
public class SendDuplicateMsgCheck extends AbstractGenericCacheManager<String, Chat> {
	private static final SendDuplicateMsgCheck instance = new SendDuplicateMsgCheck();

	private SendDuplicateMsgCheck() {
		// 按内容比较的键、强引用的值(基类的弱引用缓存按对象地址比较，无法识别重发)
		firstCache = CacheBuilder.newBuilder()
				.expireAfterAccess(CommonCache.getInstance().getConfigValue("cache.first.expireTimer", 10), TimeUnit.SECONDS)
				.build();
		secondCache = CacheBuilder.newBuilder()
				.expireAfterAccess(CommonCache.getInstance().getConfigValue("cache.second.expireTimer", 5), TimeUnit.HOURS)
				.build();
	}

	public static SendDuplicateMsgCheck instance() {
		return instance;
	}

	/**
	 * 是否重发的消息；不是则记住它
	 */
	public boolean isDuplicateMsg(Chat chat) {
		if (null == chat || null == chat.msgId || chat.msgId.isEmpty()) {
			return false;
		}
		synchronized (this) {
			if (null != getDuplicateMsg(chat.msgId)) {
				return true;
			}
			getFirstCache().put(chat.msgId, chat);
			Chat slim = new Chat();
			slim.msgId = chat.msgId;
			slim.origin = chat.origin;
			slim.target = chat.target;
			slim.chatIDByClient = chat.chatIDByClient;
			slim.chatID = chat.chatID;
			slim.utc = chat.utc;
			getSecondCache().put(chat.msgId, slim);
		}
		return false;
	}

	public Chat getDuplicateMsg(String msgId) {
		if (null == msgId) {
			return null;
		}
		Chat chat = getFirstCache().getIfPresent(msgId);
		if (null == chat) {
			chat = getSecondCache().getIfPresent(msgId);
		}
		return chat;
	}
}
