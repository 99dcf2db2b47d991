package imserver;

import data.cache.CommonCache;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import message.Chat;
import message.UpdateState;

import org.apache.log4j.Logger;

/**
 * 系统通知任务：把没有接收人的系统通知(Chat)发给本服务器的在线用户。
 * 
 * toAll：经 Chat.execute 正常投递(用户已离开则保存离线消息)；否则只直接发给当前在线的会话，不保存。
 * 按配置 MaxCAPsOfSystemAffiche(每秒发送人数，默认1000)控制流量。任务在单线程中依次执行。
 */
public class SysMsgDealer implements Runnable {
	private static final Logger logger = Logger.getLogger(SysMsgDealer.class);

	private static volatile ExecutorService executor = Executors.newSingleThreadExecutor();

	private final UserManager userManager;

	private final Chat chat;

	private final boolean toAll;

	public SysMsgDealer(UserManager um, Chat chat) {
		this(um, chat, true);
	}

	public SysMsgDealer(UserManager um, Chat chat, boolean toAll) {
		this.userManager = um;
		this.chat = chat;
		this.toAll = toAll;
	}

	public static void addSysMsgTask(SysMsgDealer task) {
		if (null == task || null == task.chat || null == task.userManager) {
			return;
		}
		try {
			executor.execute(task);
		} catch (Exception e) {
			logger.error("add system message task failed.", e);
		}
	}

	public static synchronized void stop() {
		executor.shutdown();
		try {
			executor.awaitTermination(5, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		executor.shutdownNow();
		executor = Executors.newSingleThreadExecutor();
	}

	@Override
	public void run() {
		Set<String> users = new LinkedHashSet<String>();
		for (UpdateState state : UserStateManager.instance().getCacheStatesExceptOffline()) {
			if (null != state.user) {
				users.add(state.user);
			}
		}
		int flowControl = Math.max(1, CommonCache.getInstance().getConfigValue("MaxCAPsOfSystemAffiche", 1000));
		int i = 0;
		for (String user : users) {
			try {
				if (toAll) {
					Chat c = new Chat(chat);
					c.stamp = chat.stamp;
					c.target = user;
					c.setPriorityLevel(chat.getPriorityLevel());
					c.execute(null, userManager, (byte) 1, false);
				} else {
					Collection<UserSession> sessions = userManager.getUserSession(user);
					if (null == sessions) {
						continue;
					}
					for (UserSession session : sessions) {
						Chat c = new Chat(chat);
						c.stamp = chat.stamp;
						c.target = user;
						c.setPriorityLevel(chat.getPriorityLevel());
						session.sendMessage(c, true);
					}
				}
			} catch (Exception e) {
				logger.error("send system message to " + user + " failed.", e);
			}
			if (i++ % flowControl == flowControl - 1) {
				try {
					Thread.sleep(1000L);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					return;
				}
			}
		}
		IMEnv.log(20000, "system message sent to " + users.size() + " users, toAll = " + toAll + ". " + chat.info());
	}
}
