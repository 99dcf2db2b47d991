package imserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.BeforeClass;
import org.junit.Test;

import message.ChatState;
import message.Notify;
import message.TempGroup;

/** What a client sends on to another client: TempGroup (30), ChatState (6), Notify (45). */
public class PeerMessageTest {
	private static final String PW = "peer-pw";

	@BeforeClass
	public static void startServer() {
		IMServerTestSupport.start();
	}

	@Test
	public void tempGroupReachesTheTarget() {
		TestClient alice = null;
		TestClient bob = null;
		try {
			alice = JobTestSupport.online("pm_alice1", PW);
			bob = JobTestSupport.online("pm_bob1", PW);
			TempGroup tg = new TempGroup();
			tg.origin = "pm_alice1";
			tg.target = "pm_bob1";
			tg.groupID = "tmp-" + System.nanoTime();
			tg.flag = 0;
			tg.param = "pm_alice1;pm_bob1";
			alice.send(tg);
			TempGroup got = bob.await(TempGroup.class, 5000);
			assertNotNull(got);
			assertEquals("pm_alice1", got.origin);
			assertEquals(tg.groupID, got.groupID);
			assertEquals(tg.param, got.param);
		} finally {
			JobTestSupport.close(alice, bob);
		}
	}

	@Test
	public void chatStateReachesTheTarget() {
		TestClient alice = null;
		TestClient bob = null;
		try {
			alice = JobTestSupport.online("pm_alice2", PW);
			bob = JobTestSupport.online("pm_bob2", PW);
			ChatState typing = new ChatState();
			typing.origin = "pm_alice2";
			typing.target = "pm_bob2";
			typing.state = 1;
			alice.send(typing);
			ChatState got = bob.await(ChatState.class, 5000);
			assertNotNull(got);
			assertEquals("pm_alice2", got.origin);
			assertEquals(1, got.state);
		} finally {
			JobTestSupport.close(alice, bob);
		}
	}

	@Test
	public void notifyReachesTheTarget() {
		TestClient alice = null;
		TestClient bob = null;
		try {
			alice = JobTestSupport.online("pm_alice3", PW);
			bob = JobTestSupport.online("pm_bob3", PW);
			Notify notify = new Notify();
			notify.origin = "pm_alice3";
			notify.target = "pm_bob3";
			notify.flag = 1;
			notify.desc = "file received";
			alice.send(notify);
			Notify got = bob.await(Notify.class, 5000);
			assertNotNull(got);
			assertEquals("pm_alice3", got.origin);
			assertEquals(1, got.flag);
			assertEquals("file received", got.desc);
		} finally {
			JobTestSupport.close(alice, bob);
		}
	}

	@Test
	public void senderWithoutASessionIsToldToLogInAgain() {
		TestClient stranger = new TestClient();
		try {
			IMServerTestSupport.addUser("pm_alice4", PW);
			TempGroup tg = new TempGroup();
			tg.origin = "pm_alice4";
			tg.target = "pm_bob4";
			stranger.send(tg);
			Notify notify = stranger.await(Notify.class, 5000);
			assertNotNull(notify);
			assertEquals(2, notify.flag);
			assertEquals(tg.sno, notify.sno);
		} finally {
			stranger.close();
		}
	}
}
