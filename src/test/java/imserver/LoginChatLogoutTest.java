package imserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.junit.BeforeClass;
import org.junit.Test;

import comm.sec.Sec;
import message.Chat;
import message.ChatAck;
import message.GetCertificate;
import message.GetCertificateAck;
import message.Hello;
import message.HelloAck;
import message.Login;
import message.LoginAck;
import message.Logout;
import message.LogoutAck;

/** Hello, certificate, login, chat and logout of a client, through the server as main starts it. */
public class LoginChatLogoutTest {
	@BeforeClass
	public static void startServer() {
		IMServerTestSupport.start();
		IMServerTestSupport.addUser("lcl_alice", "alice-pw");
		IMServerTestSupport.addUser("lcl_bob", "bob-pw");
	}

	@Test
	public void helloNamesThisServerAndSignsTheUser() {
		TestClient c = new TestClient();
		try {
			Hello hello = new Hello();
			hello.user = "lcl_alice";
			c.send(hello);
			HelloAck ack = c.await(HelloAck.class, 5000);
			assertNotNull(ack);
			assertEquals(0, ack.result);
			assertEquals(hello.sno, ack.sno);
			assertEquals("127.0.0.1", ack.serverIP);
			assertEquals(IMEnv.getPort(), ack.serverPort);
			assertEquals(Sec.getSSign(IMEnv.getGuID(), "lcl_alice"), ack.ssign);
		} finally {
			c.close();
		}
	}

	@Test
	public void certificateComesWithAFreshNonce() {
		TestClient c = new TestClient();
		try {
			c.account = "lcl_alice";
			c.send(new GetCertificate());
			GetCertificateAck first = c.await(GetCertificateAck.class, 5000);
			c.send(new GetCertificate());
			GetCertificateAck second = c.await(GetCertificateAck.class, 5000);
			assertNotNull(first);
			assertNotNull(second);
			assertTrue(null != first.data && first.data.length > 0);
			assertNotNull(first.nonce);
			assertTrue(!first.nonce.equals(second.nonce));
		} finally {
			c.close();
		}
	}

	@Test
	public void loginWithoutTheCertificatesNonceIsRefused() {
		TestClient c = new TestClient();
		try {
			c.account = "lcl_bob";
			Login login = new Login();
			login.user = "lcl_bob";
			c.send(login);
			LoginAck ack = c.await(LoginAck.class, 10000);
			assertNotNull(ack);
			assertEquals(23, ack.result);
		} finally {
			c.close();
		}
	}

	@Test
	public void wrongPasswordIsRefused() {
		TestClient c = new TestClient();
		try {
			LoginAck ack = c.login("lcl_bob", "not-bobs-pw");
			assertNotNull(ack);
			assertEquals(2, ack.result);
			assertEquals(Integer.valueOf(4), ack.retryTimes);
		} finally {
			c.close();
		}
	}

	@Test
	public void chatIsDeliveredAckedAndKeptThenLogout() throws Exception {
		TestClient alice = new TestClient();
		TestClient bob = new TestClient();
		try {
			LoginAck a = alice.login("lcl_alice", "alice-pw");
			assertNotNull(a);
			assertEquals(0, a.result);
			assertNotNull(a.token);
			LoginAck b = bob.login("lcl_bob", "bob-pw");
			assertNotNull(b);
			assertEquals(0, b.result);

			Chat chat = new Chat();
			chat.origin = "lcl_alice";
			chat.target = "lcl_bob";
			chat.flag = 0;
			chat.contentType = 0;
			chat.content = "hello bob " + System.nanoTime();
			chat.chatIDByClient = 4711;
			alice.send(chat);

			ChatAck ack = alice.await(ChatAck.class, 5000);
			assertNotNull(ack);
			assertEquals(0, ack.result);
			assertEquals(4711, ack.chatIDByClient);
			assertEquals("lcl_bob", ack.origin);
			Chat got = bob.await(Chat.class, 5000);
			assertNotNull(got);
			assertEquals("lcl_alice", got.origin);
			assertEquals(chat.content, got.content);
			assertEquals(ack.chatIDByServer, got.chatID);

			assertTrue("history row of the chat", historyHas("lcl_alice", "lcl_bob", ack.chatIDByServer, 10000));

			Logout logout = new Logout();
			logout.user = "lcl_alice";
			alice.send(logout);
			LogoutAck out = alice.await(LogoutAck.class, 5000);
			assertNotNull(out);
			assertEquals(0, out.result);
			alice.send(logout);
			LogoutAck again = alice.await(LogoutAck.class, 5000);
			assertNotNull(again);
			assertEquals(3, again.result);
		} finally {
			alice.close();
			bob.close();
		}
	}

	/**
	 * a chat to an old terminal (no unread sync) is set read when delivered, before the writer stores it: the set-read
	 * request is kept and replayed once the message is stored, so no unread row is left beside the history row
	 */
	@Test
	public void chatToOldTerminalIsLeftReadOnceStored() throws Exception {
		Login.Function old = new Login.Function();
		old.isSupportMsgUnread = false;
		TestClient alice = JobTestSupport.online("lcl_olda", "olda-pw");
		TestClient bob = JobTestSupport.online("lcl_oldb", "oldb-pw", (byte) 0, old);
		try {
			Chat chat = new Chat();
			chat.origin = "lcl_olda";
			chat.target = "lcl_oldb";
			chat.flag = 0;
			chat.contentType = 0;
			chat.content = "to an old terminal " + System.nanoTime();
			chat.chatIDByClient = 4712;
			alice.send(chat);
			ChatAck ack = alice.await(ChatAck.class, 5000);
			assertNotNull(ack);
			assertEquals(0, ack.result);
			assertNotNull(bob.await(Chat.class, 5000));

			assertTrue("history row of the chat", historyHas("lcl_olda", "lcl_oldb", ack.chatIDByServer, 10000));
			long end = System.currentTimeMillis() + 10000;
			long unread;
			while ((unread = unread("lcl_olda", "lcl_oldb", ack.chatIDByServer)) > 0 && System.currentTimeMillis() < end) {
				Thread.sleep(200);
			}
			assertEquals("unread rows of the chat", 0, unread);
		} finally {
			JobTestSupport.close(alice, bob);
		}
	}

	/** rows of the message in the p2p unread tables */
	private static long unread(String sender, String receiver, long msgId) {
		long n = 0;
		for (int i = 0; i < 4; ++i) {
			n += ((Number) JobTestSupport.value("SELECT COUNT(*) FROM Z_T_P2PMSG_UNREAD" + i
					+ " WHERE SENDER = ? AND RECEIVER = ? AND MSGID = ?", sender, receiver, msgId)).longValue();
		}
		return n;
	}

	/** waits (bounded) for the row of the chat in one of the p2p history tables of the message store */
	private static boolean historyHas(String sender, String receiver, long msgId, long timeoutMs) throws Exception {
		long end = System.currentTimeMillis() + timeoutMs;
		Connection con = IMServerTestSupport.connect();
		try {
			do {
				for (int n = 0; n < 4; ++n) {
					PreparedStatement ps = con.prepareStatement("SELECT COUNT(*) FROM Z_T_P2PMSG_HISTORY" + n
							+ " WHERE SENDER = ? AND RECEIVER = ? AND MSGID = ?");
					ps.setString(1, sender);
					ps.setString(2, receiver);
					ps.setLong(3, msgId);
					ResultSet rs = ps.executeQuery();
					rs.next();
					if (rs.getInt(1) > 0) {
						return true;
					}
				}
				Thread.sleep(200);
			} while (System.currentTimeMillis() < end);
			return false;
		} finally {
			con.close();
		}
	}
}
