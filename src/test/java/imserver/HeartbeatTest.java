package imserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.BeforeClass;
import org.junit.Test;

import comm.heartbeat.HBMsg;
import message.LoginAck;
import message.Logout;
import message.LogoutAck;

/** HBMsg keeps a session; a session without heartbeats is dropped after HBLostTimes intervals. */
public class HeartbeatTest {
	@BeforeClass
	public static void startServer() {
		IMServerTestSupport.start();
		// short heartbeat for this JVM: sessions made from now on are checked every 300 ms, dropped after 3 misses
		IMEnv.setHbInterval(300);
		IMEnv.setHbLostTimes((byte) 3);
		IMServerTestSupport.addUser("hb_pulse", "pw1");
		IMServerTestSupport.addUser("hb_silent", "pw2");
	}

	@Test
	public void heartbeatKeepsTheSessionSilenceDropsIt() throws Exception {
		TestClient pulse = new TestClient();
		TestClient silent = new TestClient();
		try {
			LoginAck p = pulse.login("hb_pulse", "pw1");
			LoginAck s = silent.login("hb_silent", "pw2");
			assertNotNull(p);
			assertNotNull(s);
			assertEquals(0, p.result);
			assertEquals(0, s.result);

			long end = System.currentTimeMillis() + 2500;
			while (System.currentTimeMillis() < end) {
				HBMsg hb = new HBMsg();
				hb.origin = "hb_pulse";
				pulse.send(hb);
				Thread.sleep(100);
			}
			assertEquals(0, logout(pulse, "hb_pulse"));
			assertEquals(3, logout(silent, "hb_silent"));
		} finally {
			pulse.close();
			silent.close();
		}
	}

	private static byte logout(TestClient c, String user) {
		Logout logout = new Logout();
		logout.user = user;
		c.send(logout);
		LogoutAck ack = c.await(LogoutAck.class, 5000);
		assertNotNull(ack);
		return ack.result;
	}
}
