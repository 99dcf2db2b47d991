package redis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.huawei.ecs.egroup.bean.UserBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import redis.bean.RecentConversationEntity;
import redis.service.RecentConversationService;

/**
 * Recent conversations of a user in Redis, through the services RedisUtil joins from cfg/redis:
 * added from sent messages, read back newest first, one deleted, all deleted.
 */
public class RecentConversationTest {
	private static final String A = "rctest_a";
	private static final String B = "rctest_b";
	private static final String C = "rctest_c";
	private static final long ID_A = 990000001L;
	private static final long ID_B = 990000002L;
	private static final long ID_C = 990000003L;
	private static final long MSG = 990000000000L;

	private static RecentConversationService service;

	@BeforeClass
	public static void init() {
		RedisUtil.init();
		// accounts are mapped to staff ids through the user info cache (the server is not started here)
		assertEquals(0, RedisUtil.getUserInfoCacheService().setUserInfoList(users("0")).getRetCode());
		service = RedisUtil.getRecentConversationService();
		assertNotNull(service);
		service.delRecentConversation(A);
	}

	@AfterClass
	public static void removeUsers() {
		// a user of another state than "0" is taken out of the cache
		RedisUtil.getUserInfoCacheService().setUserInfoList(users("1"));
	}

	private static List<UserBean> users(String state) {
		List<UserBean> users = new ArrayList<UserBean>();
		long[] ids = { ID_A, ID_B, ID_C };
		String[] accounts = { A, B, C };
		for (int i = 0; i < ids.length; i++) {
			UserBean bean = new UserBean();
			bean.setStaffaccount(accounts[i]);
			bean.setStaffid(ids[i]);
			bean.setState(state);
			users.add(bean);
		}
		return users;
	}

	/** A message sent by A, as DataConvert.convertToRC builds it for a one-to-one chat. */
	private static RecentConversationEntity sent(long msgId, long toId, long time) {
		String to = String.valueOf(toId);
		return new RecentConversationEntity(msgId, String.valueOf(ID_A), to, to, time, (byte) 0, (byte) 0, (byte) 0,
				"content" + msgId, null, (byte) 0, (byte) 0);
	}

	private static List<Long> ids(long utc) {
		RedisResult<RecentConversationEntity> result = service.getRecentConversation(A, utc, 0);
		assertEquals(0, result.getRetCode());
		List<Long> ids = new ArrayList<Long>();
		for (RecentConversationEntity rc : result.getRetListVal()) {
			assertEquals("content" + rc.getId(), rc.getMsgContent());
			ids.add(rc.getId());
		}
		return ids;
	}

	@Test
	public void addGetAndDeleteRecentConversations() {
		long now = System.currentTimeMillis();
		assertEquals(0, service.updateRecentConversation(sent(MSG + 1, ID_B, now - 3000)).getRetCode());
		service.updateRecentConversation(sent(MSG + 2, ID_C, now - 2000));
		// a newer message to B makes B the latest conversation again, shown with its last message
		service.updateRecentConversation(sent(MSG + 3, ID_B, now - 1000));

		assertEquals(Long.valueOf(2), service.getRCLength(A).getValue());
		assertEquals(Arrays.asList(MSG + 3, MSG + 2), ids(0));
		assertEquals(Arrays.asList(MSG + 3), ids(now - 1500));

		assertEquals(0, service.delRecentConversation(A, B, (byte) 0).getRetCode());
		assertEquals(Arrays.asList(MSG + 2), ids(0));

		assertEquals(0, service.delRecentConversation(A).getRetCode());
		assertEquals(Long.valueOf(0), service.getRCLength(A).getValue());
		assertTrue(ids(0).isEmpty());
	}
}
