package imserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.net.InetSocketAddress;

import org.junit.BeforeClass;
import org.junit.Test;

import data.cache.CommonCache;
import message.Chat;
import message.ChatAck;
import message.MAAPushNotice;
import message.MAARegisterPush;

/** MAARegisterPush (122): a mobile device registered by the MAA is pushed the chats its user misses, until cancelled. */
public class MaaPushTest {
	private static final String PW = "maa-pw";

	@BeforeClass
	public static void startServer() {
		IMServerTestSupport.start();
	}

	@Test
	public void registeredDeviceIsPushedTheMissedChatsUntilCancelled() {
		// the MAA: it registers devices on the client port and listens for the push notices on its port
		String configured = CommonCache.getInstance().getConfigValue("MAAPort");
		int maaPort = (null == configured || configured.isEmpty()) ? 7802 : Integer.parseInt(configured);
		TestClient maa = new TestClient(new InetSocketAddress(IMEnv.getIp(), IMEnv.getPort()), maaPort);
		TestClient alice = null;
		try {
			JobTestSupport.offline("maa_bob", PW);
			String token = "device-" + System.nanoTime();
			MAARegisterPush reg = push("maa_bob", token, (byte) 1);
			maa.send(reg);
			assertEquals("registration kept", token, waitForToken("maa_bob", token));

			alice = JobTestSupport.online("maa_alice", PW);
			alice.send(chat("maa_alice", "maa_bob", "are you there?"));
			assertNotNull(alice.await(ChatAck.class, 5000));
			MAAPushNotice notice = maa.await(MAAPushNotice.class, 5000);
			assertNotNull("push notice to the MAA", notice);
			assertEquals("maa_bob", notice.user);
			assertEquals(token, notice.deviceToken);
			assertEquals(1, notice.pushType);
			assertEquals(1, notice.chatList.size());
			assertEquals("maa_alice", notice.chatList.get(0).origin);
			assertNull("the content is not pushed", notice.chatList.get(0).content);

			maa.send(push("maa_bob", token, (byte) 3));
			assertNull("registration removed", waitForToken("maa_bob", null));
			alice.send(chat("maa_alice", "maa_bob", "gone?"));
			assertNotNull(alice.await(ChatAck.class, 5000));
			assertNull("no push after the cancel", maa.await(MAAPushNotice.class, 1500));
		} finally {
			JobTestSupport.close(alice);
			maa.close();
			JobTestSupport.offline("maa_bob", PW);
		}
	}

	private static MAARegisterPush push(String user, String token, byte flag) {
		MAARegisterPush reg = new MAARegisterPush();
		reg.user = user;
		reg.deviceToken = token;
		reg.pushType = 1;
		reg.flag = flag;
		reg.maaIp = "127.0.0.1";
		reg.language = "en";
		return reg;
	}

	private static Chat chat(String origin, String target, String content) {
		Chat chat = new Chat();
		chat.origin = origin;
		chat.target = target;
		chat.flag = 0;
		chat.contentType = 0;
		chat.content = content;
		return chat;
	}

	/** the device token kept for the user once it equals the expected one (null: no registration), within 5 s */
	private static Object waitForToken(String user, String expected) {
		long end = System.currentTimeMillis() + 5000;
		Object token;
		do {
			token = JobTestSupport.value("SELECT DEVICETOKEN FROM T_MAA_PUSH_INFO WHERE STAFFACCOUNT = ?", user);
			if (null == expected ? null == token : expected.equals(token)) {
				return token;
			}
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				break;
			}
		} while (System.currentTimeMillis() < end);
		return token;
	}
}
