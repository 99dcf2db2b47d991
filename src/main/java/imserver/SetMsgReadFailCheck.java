package imserver;

import com.huawei.ecs.message.process.IfSetMsgReadfail;

import imserver.roaming.RoamingMsgManager;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import message.Chat;

import org.apache.log4j.Logger;

/**
 * 设置消息已读失败的重试：消息尚未写入漫游库时的已读请求先记下(addFailMsg)，
 * 消息入库后(reSetMsgRead)重新设置已读。记录保存 KEEP_TIME 后丢弃。
 */
public class SetMsgReadFailCheck implements IfSetMsgReadfail {
	private static final Logger logger = Logger.getLogger(SetMsgReadFailCheck.class);

	private static final SetMsgReadFailCheck instance = new SetMsgReadFailCheck();

	private static final long KEEP_TIME = 10 * 60 * 1000L;

	private final Map<Long, FailItem> failMap = new ConcurrentHashMap<Long, FailItem>();

	private ScheduledExecutorService cleaner = null;

	private SetMsgReadFailCheck() {
	}

	public static SetMsgReadFailCheck instance() {
		return instance;
	}

	public synchronized void init() {
		if (null != cleaner) {
			return;
		}
		cleaner = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "SetMsgReadFailCheck");
				t.setDaemon(true);
				return t;
			}
		});
		cleaner.scheduleWithFixedDelay(new Runnable() {
			@Override
			public void run() {
				long now = System.currentTimeMillis();
				Iterator<FailItem> it = failMap.values().iterator();
				while (it.hasNext()) {
					if (now - it.next().time > KEEP_TIME) {
						it.remove();
					}
				}
			}
		}, 60, 60, TimeUnit.SECONDS);
	}

	/**
	 * 记下一个失败的已读请求(消息编号 chat.chatID)
	 */
	public void addFailMsg(Chat chat) {
		if (null != chat) {
			failMap.put(chat.chatID, new FailItem(chat));
		}
	}

	/**
	 * 消息已入库：如有失败的已读请求则重新设置已读
	 */
	@Override
	public void reSetMsgRead(long msgId) {
		FailItem item = failMap.remove(msgId);
		if (null != item) {
			if (logger.isDebugEnabled()) {
				logger.debug("reset msg read, msgId = " + msgId);
			}
			RoamingMsgManager.getInstance().setRead(item.chat);
			failMap.remove(msgId); // the replay is not kept again: its message is stored
		}
	}

	private static class FailItem {
		final Chat chat;
		final long time = System.currentTimeMillis();

		FailItem(Chat chat) {
			this.chat = chat;
		}
	}
}
