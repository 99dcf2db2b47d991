package imserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

import data.cache.CommonCache;
import data.userdata.basic.HotlineState;
import message.EndHotline;
import message.Help;
import message.HelpAck;
import message.HelpQueueStatus;
import message.HelperAction;
import message.HelperActionAck;
import message.HelperState;
import sapi.IMAgent;

/**
 * Help desk: users' Help queued to the helpers checked in to a hotline group (HelpManager, HelpReqDealer),
 * and the hotline console commands. Hotline rows are made with plain SQL (the program has no path to add them),
 * then loaded by the console's -reloadCache as an admin does.
 */
public class HotlineTest {
	private static final long GROUP = 9131L;
	private static final long BUSY_GROUP = 9132L;
	private static final long EMPTY_GROUP = 9133L;

	@BeforeClass
	public static void hotlineRows() {
		IMServerTestSupport.start();
		JobTestSupport.sql("MERGE INTO T_HOTLINE (HOTLINEID, HOTLINENAME) KEY(HOTLINEID) VALUES (913, 'test hotline')");
		// MAXCOUNT 2: a helper may serve two users at once; POLICY 0: helpers in turn
		for (long g : new long[] { GROUP, BUSY_GROUP, EMPTY_GROUP }) {
			JobTestSupport.sql("MERGE INTO T_HOTLINE_GROUP (HOTLINEGROUPID, HOTLINEID, HOTLINEGROUPNAME, LANGUAGE, MAXCOUNT, POLICY)"
					+ " KEY(HOTLINEGROUPID) VALUES (?, 913, ?, 'en', 2, 0)", g, "group " + g);
		}
		JobTestSupport.sql("MERGE INTO T_HOTLINE_MEMBER KEY(ID) VALUES (91311, ?, 'hl_helper', 'Helper One')", GROUP);
		JobTestSupport.sql("MERGE INTO T_HOTLINE_MEMBER KEY(ID) VALUES (91321, ?, 'hl_busy', 'Busy Helper')", BUSY_GROUP);
		assertEquals("reload success!", cmd("-reloadCache"));
	}

	private static String cmd(String line) {
		return IMServerTestSupport.server().handleCmd(line, false);
	}

	@Test
	public void helpIsServedByTheCheckedInHelperUntilEndAndCheckOut() {
		TestClient helper = JobTestSupport.online("hl_helper", "helper-pw");
		TestClient user1 = JobTestSupport.online("hl_user1", "user1-pw");
		TestClient user2 = JobTestSupport.online("hl_user2", "user2-pw");
		try {
			HelperActionAck in = checkIn(helper, "hl_helper", (byte) 1);
			assertEquals(0, in.result);
			assertEquals("Helper One", in.nickname);
			assertTrue(cmd("-getLoginHelper"), cmd("-getLoginHelper").matches("(?s).*HOTLINEGROUPID : " + GROUP + ".*hl_helper\\s+IDLE.*"));

			// queued first (result 6, place 1), then given to the idle helper (result 0) on both sides
			user1.send(help("hl_user1", GROUP));
			HelpAck queued = user1.await(HelpAck.class, 5000);
			assertNotNull(queued);
			assertEquals(6, queued.result);
			assertEquals(1, queued.queueSize);
			HelpAck served = user1.await(HelpAck.class, 10000);
			assertNotNull(served);
			assertEquals(0, served.result);
			assertEquals("hl_helper", served.helper);
			assertEquals("Helper One", served.helperNickname);
			HelpAck toHelper = helper.await(HelpAck.class, 5000);
			assertNotNull(toHelper);
			assertEquals(0, toHelper.result);
			assertEquals("hl_user1", toHelper.user);
			assertTrue(cmd("-getH"), cmd("-getH").contains("hl_helper        1     [hl_user1]"));

			// a busy helper gets no one: the user waits and is told his place by the periodic queue status
			HelperState busy = new HelperState();
			busy.user = "hl_helper";
			busy.state = 0;
			helper.send(busy);
			assertTrue(waitFor("-getLoginHelper", "hl_helper        BUSY"));
			user2.send(help("hl_user2", GROUP));
			HelpAck waiting = user2.await(HelpAck.class, 5000);
			assertNotNull(waiting);
			assertEquals(6, waiting.result);
			assertTrue(cmd("-getHReq"), cmd("-getHReq").matches("(?s).*HOTLINEGROUPID : " + GROUP + ".*1\\s+hl_user2.*"));
			// the same state as an app server sees it (sapi.IMAgent on the EquipPort)
			HotlineState state = hotlineStateOfAnAppServer();
			assertEquals(Arrays.asList("hl_user2"), state.users);
			assertEquals(Byte.valueOf((byte) 0), state.helperInfo.get("hl_helper"));
			assertEquals(1, state.helperUsersMapSize);
			// status rounds: 30 s after the start, then every hotlineQueueStatePeriod (60 s)
			HelpQueueStatus place = user2.await(HelpQueueStatus.class, 100000);
			assertNotNull(place);
			assertEquals(Long.valueOf(GROUP), place.hotlineGroupId);
			assertEquals(1, place.queueSize);
			HelpQueueStatus helperView = helper.await(HelpQueueStatus.class, 5000);
			assertNotNull(helperView);
			assertEquals(1, helperView.queueSize);
			assertNull(user2.await(HelpAck.class, 1500));

			// idle again: the waiting user is served
			HelperState idle = new HelperState();
			idle.user = "hl_helper";
			idle.state = 1;
			helper.send(idle);
			HelpAck served2 = JobTestSupport.await(user2, HelpAck.class, 10000, new JobTestSupport.Match<HelpAck>() {
				public boolean test(HelpAck m) {
					return 0 == m.result;
				}
			});
			assertNotNull(served2);
			assertEquals("hl_helper", served2.helper);

			// the helper ends the talk with user1
			EndHotline end = new EndHotline();
			end.helper = "hl_helper";
			end.user = "hl_user1";
			end.target = "hl_user1";
			end.hotlineGroupId = GROUP;
			helper.send(end);
			EndHotline ended = user1.await(EndHotline.class, 5000);
			assertNotNull(ended);
			assertEquals("hl_helper", ended.helper);
			assertTrue(waitFor("-getH", "hl_helper        1     [hl_user2]"));

			// forced check-out ends the talks left and removes the helper
			assertEquals("CheckOut hl_helper success .", cmd("-forceCheckOut,hl_helper"));
			EndHotline ended2 = user2.await(EndHotline.class, 5000);
			assertNotNull(ended2);
			assertEquals("hl_user2", ended2.user);
			assertFalse(cmd("-getLoginHelper").contains("hl_helper"));
		} finally {
			JobTestSupport.close(helper, user1, user2);
		}
	}

	@Test
	public void noHelperNoMemberAndLeavingOrClearedQueues() {
		TestClient busyHelper = JobTestSupport.online("hl_busy", "busy-pw");
		TestClient user3 = JobTestSupport.online("hl_user3", "user3-pw");
		TestClient user4 = JobTestSupport.online("hl_user4", "user4-pw");
		try {
			// no helper checked in to the group: refused at once
			user3.send(help("hl_user3", EMPTY_GROUP));
			HelpAck none = user3.await(HelpAck.class, 5000);
			assertNotNull(none);
			assertEquals(4, none.result);

			// a user who is no hotline member cannot check in
			assertEquals(1, checkIn(user3, "hl_user3", (byte) 1).result);

			// checked in busy: users wait; one leaves the queue himself, the console clears the rest
			assertEquals(0, checkIn(busyHelper, "hl_busy", (byte) 0).result);
			user3.send(help("hl_user3", BUSY_GROUP));
			user4.send(help("hl_user4", BUSY_GROUP));
			assertEquals(6, user3.await(HelpAck.class, 5000).result);
			assertEquals(6, user4.await(HelpAck.class, 5000).result);
			EndHotline leave = new EndHotline();
			leave.user = "hl_user3";
			leave.hotlineGroupId = BUSY_GROUP;
			user3.send(leave);
			assertTrue(waitForNot("-getHReq", "hl_user3"));
			assertTrue(cmd("-getHReq").contains("hl_user4"));
			assertEquals("clear success!", cmd("-clearhReq"));
			assertEquals("queue is empty", cmd("-getHReq"));
		} finally {
			JobTestSupport.close(busyHelper, user3, user4);
		}
	}

	private static HotlineState hotlineStateOfAnAppServer() {
		IMAgent agent = new IMAgent(null, "hotline-test", "hotline board", null);
		assertTrue(agent.init("127.0.0.1", Integer.parseInt(CommonCache.getInstance().getAppAgentPort()), IMEnv.getEquipIP(),
				IMEnv.getEquipPort()));
		try {
			return agent.getHotlineReqQueue(GROUP);
		} finally {
			agent.close();
		}
	}

	private static HelperActionAck checkIn(TestClient c, String account, byte state) {
		HelperAction action = new HelperAction();
		action.user = account;
		action.action = 0;
		action.state = state;
		c.send(action);
		HelperActionAck ack = c.await(HelperActionAck.class, 5000);
		assertNotNull("HelperActionAck of " + account, ack);
		assertEquals(0, ack.action);
		return ack;
	}

	private static Help help(String user, long group) {
		Help help = new Help();
		help.user = user;
		help.hotlineGroupId = group;
		help.language = "en";
		return help;
	}

	/** waits (bounded) until the console's answer to the command holds the text */
	private static boolean waitFor(String command, String text) {
		for (int i = 0; i < 50; i++) {
			if (cmd(command).contains(text)) {
				return true;
			}
			pause();
		}
		return false;
	}

	private static boolean waitForNot(String command, String text) {
		for (int i = 0; i < 50; i++) {
			if (!cmd(command).contains(text)) {
				return true;
			}
			pause();
		}
		return false;
	}

	private static void pause() {
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
