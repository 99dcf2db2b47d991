package imserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import message.Chat;
import message.ChatAck;
import message.PeekOfflineMessage;
import message.PeekOfflineMessageAck;

/** Offline messages: a chat to a logged-out user is kept and delivered at his next login; PeekOfflineMessage (50). */
public class OfflineMessageTest {
	private static final String PW = "offline-pw";

	@BeforeClass
	public static void startServer() {
		IMServerTestSupport.start();
	}

	@Test
	public void chatToALoggedOutUserIsKeptAndDeliveredAtHisLogin() {
		TestClient alice = null;
		TestClient bob = null;
		TestClient peeker = new TestClient();
		try {
			JobTestSupport.offline("off_bob1", PW);
			alice = JobTestSupport.online("off_alice1", PW);
			Chat chat = chat("off_alice1", "off_bob1", (byte) 0, "while you were out " + System.nanoTime());
			alice.send(chat);
			ChatAck ack = alice.await(ChatAck.class, 5000);
			assertNotNull(ack);
			assertEquals(0, ack.result);

			List<Chat> kept = peek(peeker, "off_bob1", 1);
			assertEquals(1, kept.size());
			assertEquals(chat.content, kept.get(0).content);
			assertEquals("off_alice1", kept.get(0).origin);

			bob = JobTestSupport.online("off_bob1", PW);
			Chat got = bob.await(Chat.class, 10000);
			assertNotNull("kept chat delivered after login", got);
			assertEquals(chat.content, got.content);
			assertEquals(ack.chatIDByServer, got.chatID);

			// delivered (the client acknowledged it): no longer kept
			long end = System.currentTimeMillis() + 5000;
			while (!peek(peeker, "off_bob1").isEmpty() && System.currentTimeMillis() < end) {
				sleep(200);
			}
			assertTrue(peek(peeker, "off_bob1").isEmpty());
		} finally {
			JobTestSupport.close(alice, bob, peeker);
		}
	}

	@Test
	public void chatTheClientNeverAcknowledgesIsKeptForTheNextLogin() {
		TestClient alice = null;
		TestClient bob = null;
		TestClient peeker = new TestClient();
		try {
			JobTestSupport.offline("off_bob3", PW);
			// bob's client is gone without logging out: his session stays until the heartbeat times out
			JobTestSupport.online("off_bob3", PW).close();
			alice = JobTestSupport.online("off_alice3", PW);
			Chat chat = chat("off_alice3", "off_bob3", (byte) 0, "lost in transit " + System.nanoTime());
			alice.send(chat);
			assertNotNull(alice.await(ChatAck.class, 5000));

			// the server gives the chat up after its resends and keeps it
			List<Chat> kept = peek(peeker, "off_bob3", 1, 30000);
			assertEquals(1, kept.size());
			assertEquals(chat.content, kept.get(0).content);

			bob = JobTestSupport.online("off_bob3", PW);
			Chat got = bob.await(Chat.class, 10000);
			assertNotNull("kept chat delivered after the new login", got);
			assertEquals(chat.content, got.content);
		} finally {
			JobTestSupport.close(alice, bob, peeker);
		}
	}

	@Test
	public void tempGroupChatsAreNotKeptAndChatsStopAtTheLimit() {
		TestClient alice = null;
		TestClient peeker = new TestClient();
		try {
			JobTestSupport.offline("off_bob2", PW);
			alice = JobTestSupport.online("off_alice2", PW);
			alice.send(chat("off_alice2", "off_bob2", (byte) 3, "temp group"));
			assertNotNull(alice.await(ChatAck.class, 5000));

			int limit = IMEnv.getOfflineMsgNum();
			for (int i = 0; i <= limit; i++) {
				alice.send(chat("off_alice2", "off_bob2", (byte) 0, "chat " + i));
				assertNotNull(alice.await(ChatAck.class, 5000));
			}
			List<Chat> kept = peek(peeker, "off_bob2", limit);
			assertEquals(limit, kept.size());
			// the temp-group chat, sent first, is not among them
			assertEquals("chat 0", kept.get(0).content);
			assertEquals("chat " + (limit - 1), kept.get(limit - 1).content);
		} finally {
			JobTestSupport.close(alice, peeker);
			JobTestSupport.offline("off_bob2", PW);
		}
	}

	/** the kept chats once there are at least that many (the ChatAck goes out before the chat is kept), within 5 s by default */
	private static List<Chat> peek(TestClient c, String user, int atLeast) {
		return peek(c, user, atLeast, 5000);
	}

	private static List<Chat> peek(TestClient c, String user, int atLeast, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		List<Chat> kept = peek(c, user);
		while (kept.size() < atLeast && System.currentTimeMillis() < end) {
			sleep(100);
			kept = peek(c, user);
		}
		return kept;
	}

	private static List<Chat> peek(TestClient c, String user) {
		PeekOfflineMessage peek = new PeekOfflineMessage();
		peek.user = user;
		c.send(peek);
		PeekOfflineMessageAck ack = c.await(PeekOfflineMessageAck.class, 5000);
		assertNotNull(ack);
		assertEquals(0, ack.result);
		assertEquals(user, ack.user);
		return null == ack.offlineMessage ? new ArrayList<Chat>() : ack.offlineMessage;
	}

	private static Chat chat(String origin, String target, byte flag, String content) {
		Chat chat = new Chat();
		chat.origin = origin;
		chat.target = target;
		chat.flag = flag;
		chat.contentType = 0;
		chat.content = content;
		return chat;
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
