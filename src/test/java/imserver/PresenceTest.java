package imserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

import message.GetUserNum;
import message.GetUserNumAck;
import message.Login;
import message.Notify;
import message.PeekUserState;
import message.PeekUserStateAck;
import message.RegisterState;
import message.RegisterStateAck;
import message.UserState;
import message.UserStateList;
import message.UserStateListAck;

/** Presence: state changes (7), subscriptions (59 -> 60), state lists (110 -> 111), peeks (48 -> 49), user number (43 -> 44). */
public class PresenceTest {
	private static final String PW = "presence-pw";

	/** busy: a state the server sends at once (online and away go out with the delayed batch) */
	private static final byte BUSY = 3;

	@BeforeClass
	public static void startServer() {
		IMServerTestSupport.start();
	}

	@Test
	public void subscriberIsToldOfEachChangeUntilHeUnsubscribes() {
		TestClient alice = null;
		TestClient bob = null;
		try {
			alice = JobTestSupport.online("ps_alice1", PW);
			bob = JobTestSupport.online("ps_bob1", PW);

			RegisterStateAck ack = register(alice, "ps_alice1", (byte) 1, "ps_bob1");
			assertEquals(0, ack.result);
			UserState now = stateOf(alice, "ps_bob1", 5000);
			assertNotNull("state of the target once subscribed", now);
			assertEquals(1, now.newState);

			UserState busy = new UserState();
			busy.origin = "ps_bob1";
			busy.newState = BUSY;
			busy.newStateDesc = "in a meeting";
			bob.send(busy);
			UserState told = stateOf(alice, "ps_bob1", 5000);
			assertNotNull("subscriber told of the change", told);
			assertEquals(BUSY, told.newState);
			assertEquals(1, told.oldState);
			assertEquals("in a meeting", told.newStateDesc);
			assertEquals("ps_alice1", told.target);

			assertEquals(0, register(alice, "ps_alice1", (byte) 2, "ps_bob1").result);
			UserState next = new UserState();
			next.origin = "ps_bob1";
			next.newState = 5;
			bob.send(next);
			assertNull("no state after unsubscribing", stateOf(alice, "ps_bob1", 2000));
			assertEquals("a subscription without targets is refused", 1, register(alice, "ps_alice1", (byte) 1).result);
		} finally {
			JobTestSupport.close(alice, bob);
		}
	}

	@Test
	public void subscriptionToAnOfflineUserIsAnsweredAtHisLogin() {
		TestClient alice = null;
		TestClient carol = null;
		try {
			JobTestSupport.offline("ps_carol2", PW);
			alice = JobTestSupport.online("ps_alice2", PW);
			assertEquals(0, register(alice, "ps_alice2", (byte) 1, "ps_carol2").result);
			assertNull("nothing to tell while the target is offline", stateOf(alice, "ps_carol2", 1000));

			carol = JobTestSupport.online("ps_carol2", PW);
			UserState told = stateOf(alice, "ps_carol2", 10000);
			assertNotNull("subscriber told of the login", told);
			assertEquals(1, told.newState);
		} finally {
			JobTestSupport.close(alice, carol);
		}
	}

	@Test
	public void queriesAnswerWithTheCurrentStates() {
		TestClient alice = null;
		TestClient bob = null;
		TestClient carol = null;
		TestClient anyone = new TestClient();
		try {
			Login.Function listing = new Login.Function();
			listing.isSupportStateList = true;
			alice = JobTestSupport.online("ps_alice3", PW, (byte) 0, listing);
			bob = JobTestSupport.online("ps_bob3", PW);
			carol = JobTestSupport.online("ps_carol3", PW);
			UserState busy = new UserState();
			busy.origin = "ps_bob3";
			busy.newState = BUSY;
			bob.send(busy);

			// a UserState naming a target is a query: the answer is the target's state
			UserState got = null;
			long end = System.currentTimeMillis() + 5000;
			while (System.currentTimeMillis() < end && (null == got || BUSY != got.newState)) {
				UserState query = new UserState();
				query.origin = "ps_alice3";
				query.target = "ps_bob3";
				alice.send(query);
				got = stateOf(alice, "ps_bob3", 1000);
			}
			assertNotNull(got);
			assertEquals(BUSY, got.newState);

			UserStateList list = new UserStateList();
			list.user = "ps_alice3";
			list.targets = new ArrayList<String>(Arrays.asList("ps_bob3", "ps_carol3"));
			alice.send(list);
			UserStateListAck states = alice.await(UserStateListAck.class, 5000);
			assertNotNull(states);
			Map<String, Byte> byUser = new HashMap<String, Byte>();
			for (UserState s : states.stateList) {
				byUser.put(s.origin, s.newState);
			}
			assertEquals(Byte.valueOf(BUSY), byUser.get("ps_bob3"));
			assertEquals(Byte.valueOf((byte) 1), byUser.get("ps_carol3"));

			assertPeek(anyone, "ps_bob3", BUSY);
			assertPeek(anyone, "ps_nobody3", (byte) 0);
		} finally {
			JobTestSupport.close(alice, bob, carol, anyone);
		}
	}

	@Test
	public void userNumberCountsTheUsersOnline() {
		TestClient alice = null;
		TestClient bob = null;
		try {
			alice = JobTestSupport.online("ps_alice5", PW);
			bob = JobTestSupport.online("ps_bob5", PW);
			// the count is refreshed by the online-user broadcast every 5 s
			GetUserNumAck ack = null;
			long end = System.currentTimeMillis() + 8000;
			while (System.currentTimeMillis() < end && (null == ack || ack.userNum < 2)) {
				GetUserNum req = new GetUserNum();
				req.user = "ps_alice5";
				alice.send(req);
				ack = alice.await(GetUserNumAck.class, 5000);
				assertNotNull(ack);
				assertEquals(req.sno, ack.sno);
				assertEquals("ps_alice5", ack.user);
				if (ack.userNum < 2) {
					sleep(500);
				}
			}
			assertTrue("both users counted: " + ack.userNum, ack.userNum >= 2);
		} finally {
			JobTestSupport.close(alice, bob);
		}
	}

	@Test
	public void clientWithoutASessionIsToldToLogInAgain() {
		TestClient stranger = new TestClient();
		try {
			IMServerTestSupport.addUser("ps_alice4", PW);
			RegisterState reg = new RegisterState();
			reg.origin = "ps_alice4";
			reg.type = 1;
			reg.targetList = new ArrayList<String>(Arrays.asList("ps_bob4"));
			stranger.send(reg);
			assertRelogin(stranger, reg.sno);
			assertNull(stranger.await(RegisterStateAck.class, 500));

			UserState state = new UserState();
			state.origin = "ps_alice4";
			state.newState = BUSY;
			stranger.send(state);
			assertRelogin(stranger, state.sno);
		} finally {
			stranger.close();
		}
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	private static void assertRelogin(TestClient c, long sno) {
		Notify notify = c.await(Notify.class, 5000);
		assertNotNull("relogin notice", notify);
		assertEquals(2, notify.flag);
		assertEquals(sno, notify.sno);
	}

	private static void assertPeek(TestClient c, String user, byte state) {
		PeekUserState peek = new PeekUserState();
		peek.user = user;
		c.send(peek);
		PeekUserStateAck ack = c.await(PeekUserStateAck.class, 5000);
		assertNotNull(ack);
		assertEquals(0, ack.result);
		assertEquals(user, ack.user);
		assertEquals(state, ack.state);
	}

	private static RegisterStateAck register(TestClient c, String origin, byte type, String... targets) {
		RegisterState reg = new RegisterState();
		reg.origin = origin;
		reg.type = type;
		reg.targetList = new ArrayList<String>(Arrays.asList(targets));
		c.send(reg);
		RegisterStateAck ack = c.await(RegisterStateAck.class, 5000);
		assertNotNull("RegisterStateAck", ack);
		assertEquals(reg.sno, ack.sno);
		return ack;
	}

	private static UserState stateOf(TestClient c, final String user, long timeoutMs) {
		return JobTestSupport.await(c, UserState.class, timeoutMs, new JobTestSupport.Match<UserState>() {
			@Override
			public boolean test(UserState s) {
				return user.equals(s.origin);
			}
		});
	}
}
