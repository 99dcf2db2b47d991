package imserver;

import com.huawei.ecs.message.bean.RecordBean;
import com.huawei.ecs.message.common.GZipUtils;

import data.cache.UserIMGroupFriendInfoCache;
import data.cache.UserInfoCache;

import java.util.List;
import java.util.Map;

import mtk.util.Base64;

import org.apache.log4j.Logger;

/**
 * 未读消息：登录后把漫游库中的未读消息发给支持未读消息的终端；统计某时间后的未读消息数。
 * 消息类型：0 点对点，1 群组，3 系统通知。
 */
public class UnreadMsgManager {
	private static final Logger logger = Logger.getLogger(UnreadMsgManager.class);

	private static final UnreadMsgManager instance = new UnreadMsgManager();

	/** 每类未读消息一次最多发送的条数 */
	private static final int PAGE_SIZE = 200;

	private static final byte[] SEND_TYPES = { 0, 1, 3 };

	private UnreadMsgManager() {
	}

	public static UnreadMsgManager getInstance() {
		return instance;
	}

	public void sendUnreadMsg(UserSession session) {
		if (null == session || null == session.getUser() || null == IMEnv.getData()) {
			return;
		}
		String user = session.getUser();
		String initUser = UserInfoCache.getIntance().getInitStaffAccountByNewStaffAccont(user);
		Map<String, ?> groupMap = UserIMGroupFriendInfoCache.getIntance().getIMGroupCacheItemBy(user);
		int count = 0;
		for (byte type : SEND_TYPES) {
			List<RecordBean> list = IMEnv.getData().getUnReadMsgListOther(initUser, PAGE_SIZE, type, 0L, groupMap, null);
			if (null == list) {
				continue;
			}
			for (RecordBean bean : list) {
				byte[] data = getData(bean);
				if (null != data) {
					session.sendUnReadMsg(data, bean.getMsgtype());
					count++;
				}
			}
		}
		if (IMEnv.isDebugEnabled()) {
			IMEnv.log(10000, "send unread msg, count = " + count, user, null);
		}
	}

	/**
	 * 某时间(毫秒)之后的未读消息数
	 */
	public int getUnreadMsgCount(String user, long sinceTime, byte type) {
		if (null == user || null == IMEnv.getData()) {
			return 0;
		}
		String initUser = UserInfoCache.getIntance().getInitStaffAccountByNewStaffAccont(user);
		Map<String, ?> groupMap = UserIMGroupFriendInfoCache.getIntance().getIMGroupCacheItemBy(user);
		return IMEnv.getData().getUnReadMsgCountByTime(initUser, sinceTime, type, groupMap);
	}

	/** 取出消息编码：msgcontent 为 Base64，否则用 msgcontentstr(compressed=1 时先解压) */
	private static byte[] getData(RecordBean bean) {
		try {
			if (null != bean.getMsgcontent() && !bean.getMsgcontent().isEmpty()) {
				return Base64.decode(bean.getMsgcontent());
			}
			if (null == bean.getMsgcontentstr()) {
				return null;
			}
			boolean compressed = null != bean.getCompressed() && 1 == bean.getCompressed().intValue();
			return Base64.decode(compressed ? GZipUtils.decompress(bean.getMsgcontentstr()) : bean.getMsgcontentstr());
		} catch (Exception e) {
			logger.error("decode unread msg failed, msgid = " + bean.getMsgid(), e);
			return null;
		}
	}
}
