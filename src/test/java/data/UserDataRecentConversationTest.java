package data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import data.userdata.msg.DelRecentConversationMsg;
import data.userdata.msg.DelRecentConversationMsgAck;
import data.userdata.msg.GetRecentConversationMsg;
import data.userdata.msg.GetRecentConversationMsgAck;
import imserver.JobTestSupport;
import imserver.IMServerTestSupport;
import imserver.TestClient;
import message.Chat;
import message.ChatAck;
import mtk.nbr.CodecException;

/**
 * UserData recent conversations (Redis) of chats sent through the server (message Chat 5): 113 GetRecentConversationMsg
 * (newest first, with the last message), 111 DelRecentConversationMsg (one, then all).
 */
public class UserDataRecentConversationTest {
	private static TestClient nina;
	private static TestClient olga;
	private static TestClient paul;

	@BeforeClass
	public static void login() {
		IMServerTestSupport.start();
		for (String account : new String[] {"udr_nina", "udr_olga", "udr_paul"}) {
			IMServerTestSupport.addUser(account, "pw");
			JobTestSupport.sql("UPDATE T_STAFF SET STAFFNAME = ?, MODIFYTIME = TO_CHAR(CURRENT_TIMESTAMP, 'YYYYMMDDHH24MISS')"
					+ " WHERE STAFFACCOUNT = ?", account.substring(4), account);
		}
		// conversations are kept by staff id: the user cache that maps accounts to ids is reloaded as the console does
		IMServerTestSupport.server().handleCmd("-initUserInfoCache", false);
		nina = JobTestSupport.online("udr_nina", "pw");
		olga = JobTestSupport.online("udr_olga", "pw");
		paul = JobTestSupport.online("udr_paul", "pw");
	}

	@AfterClass
	public static void logout() {
		for (TestClient c : new TestClient[] {nina, olga, paul}) {
			if (null != c) {
				c.close();
			}
		}
	}

	private static void chat(TestClient to, String text) {
		Chat chat = new Chat();
		chat.origin = "udr_nina";
		chat.target = to.account;
		chat.flag = 0;
		chat.contentType = 0;
		chat.content = text;
		chat.chatIDByClient = System.nanoTime();
		nina.send(chat);
		assertNotNull(nina.await(ChatAck.class, 5000));
		assertNotNull(to.await(Chat.class, 5000));
	}

	private static void delete(String conversation, byte flag) {
		DelRecentConversationMsg del = new DelRecentConversationMsg();
		del.conversationId = conversation;
		del.type = 0;
		del.flag = flag;
		assertEquals(0, UserDataCalls.ask(nina, 111, del, new DelRecentConversationMsgAck()).resultCode);
	}

	/** nina's conversations as "account:last message", once there are that many (written by a queue: bounded wait) */
	private static List<String> conversations(int size) {
		long end = System.currentTimeMillis() + 10000;
		List<String> ret;
		do {
			GetRecentConversationMsgAck ack = UserDataCalls.ask(nina, 113, new GetRecentConversationMsg(),
					new GetRecentConversationMsgAck());
			assertEquals(0, ack.resultCode);
			ret = new ArrayList<String>();
			for (GetRecentConversationMsgAck.RecentConversationInfo rc : ack.list) {
				assertEquals(0, rc.type);
				Chat last = new Chat();
				try {
					last.decodeMessage(rc.content);
				} catch (CodecException e) {
					throw new IllegalStateException(e);
				}
				ret.add(rc.account + ":" + last.content);
			}
			if (ret.size() == size) {
				return ret;
			}
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		} while (System.currentTimeMillis() < end);
		return ret;
	}

	@Test
	public void conversationsNewestFirstThenDeleted() {
		delete("", (byte) 0);
		assertEquals(Collections.emptyList(), conversations(0));
		chat(olga, "udr to olga");
		chat(paul, "udr to paul");
		assertEquals(Arrays.asList("udr_paul:udr to paul", "udr_olga:udr to olga"), conversations(2));
		delete("udr_paul", (byte) 1);
		assertEquals(Arrays.asList("udr_olga:udr to olga"), conversations(1));
		delete("", (byte) 0);
		assertEquals(Collections.emptyList(), conversations(0));
	}
}
