package data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import data.userdata.basic.IMMessageInfo;
import data.userdata.msg.DelRoamingMsg;
import data.userdata.msg.DelRoamingMsgAck;
import data.userdata.msg.GetHistoryMsg;
import data.userdata.msg.GetHistoryMsgAck;
import data.userdata.msg.SetMsgRead;
import data.userdata.msg.SetMsgReadAck;
import imserver.JobTestSupport;
import imserver.IMServerTestSupport;
import imserver.TestClient;
import message.Chat;
import message.ChatAck;
import message.Login;
import mtk.nbr.CodecException;

/**
 * UserData message history of a one-to-one chat sent through the server (message Chat 5): 83 GetHistoryMsg (first block
 * and the block before a message), 85 SetMsgRead, 87 DelRoamingMsg.
 */
public class UserDataHistoryTest {
	/** longest wait for the queued writes of the message store */
	private static final long WRITE_WAIT = 15000;
	private static TestClient lena;
	private static TestClient mike;

	@BeforeClass
	public static void login() {
		IMServerTestSupport.start();
		lena = JobTestSupport.online("udh_lena", "lena-pw");
		// mike's client syncs unread messages itself (else each chat to him is set read once stored)
		Login.Function unreadSync = new Login.Function();
		unreadSync.isSupportMsgUnread = true;
		mike = JobTestSupport.online("udh_mike", "mike-pw", (byte) 0, unreadSync);
	}

	@AfterClass
	public static void logout() {
		if (null != lena) {
			lena.close();
		}
		if (null != mike) {
			mike.close();
		}
	}

	/** lena sends a chat to mike; the id the server gave it */
	private static long chat(String text) {
		Chat chat = new Chat();
		chat.origin = "udh_lena";
		chat.target = "udh_mike";
		chat.flag = 0;
		chat.contentType = 0;
		chat.content = text;
		chat.chatIDByClient = System.nanoTime();
		lena.send(chat);
		ChatAck ack = lena.await(ChatAck.class, 5000);
		assertNotNull(ack);
		assertEquals(chat.chatIDByClient, ack.chatIDByClient);
		assertNotNull(mike.await(Chat.class, 5000));
		return ack.chatIDByServer;
	}

	private static GetHistoryMsgAck history(byte optType, long before) {
		GetHistoryMsg req = new GetHistoryMsg();
		req.msgType = 0;
		req.optType = optType;
		req.sender = "udh_lena";
		req.msgId = before;
		req.count = 10;
		GetHistoryMsgAck ack = UserDataCalls.ask(mike, 83, req, new GetHistoryMsgAck());
		assertEquals(0, ack.resultCode);
		return ack;
	}

	/** ids and contents of the history records (chats), as the client decodes them */
	private static List<String> records(GetHistoryMsgAck ack) {
		List<String> ret = new ArrayList<String>();
		if (null != ack.list) {
			for (GetHistoryMsgAck.Record r : ack.list) {
				Chat c = new Chat();
				try {
					c.decodeMessage(r.data);
				} catch (CodecException e) {
					throw new IllegalStateException(e);
				}
				ret.add(c.chatID + ":" + c.content);
			}
		}
		return ret;
	}

	/**
	 * the first history block once the writes are done: bounded wait (the writer takes a batch until no message came for 3 s,
	 * at most 5 s, then writes it)
	 */
	private static List<String> firstBlockWith(int size) {
		long end = System.currentTimeMillis() + WRITE_WAIT;
		List<String> got;
		do {
			got = records(history((byte) 1, 0));
			if (got.size() == size) {
				return got;
			}
			pause();
		} while (System.currentTimeMillis() < end);
		fail("history of " + size + " expected, got " + got);
		return got;
	}

	private static void pause() {
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** unread messages of lena to mike (the sharded unread tables), once it is the expected number (bounded wait) */
	private static long unread(long expected) {
		StringBuilder sql = new StringBuilder("SELECT SUM(N) FROM (");
		for (int i = 0; i < 4; i++) {
			sql.append(0 == i ? "" : " UNION ALL ").append("SELECT COUNT(*) N FROM Z_T_P2PMSG_UNREAD").append(i)
					.append(" WHERE RECEIVER = 'udh_mike' AND SENDER = 'udh_lena'");
		}
		sql.append(")");
		long end = System.currentTimeMillis() + WRITE_WAIT;
		long n;
		while ((n = ((Number) JobTestSupport.value(sql.toString())).longValue()) != expected && System.currentTimeMillis() < end) {
			pause();
		}
		return n;
	}

	@Test
	public void historyReadAndDeleted() {
		// a clean start: lena's earlier messages to mike are deleted (delete all), the unread rows of earlier runs too
		DelRoamingMsg all = new DelRoamingMsg();
		all.sender = "udh_lena";
		all.msgType = 1;
		all.optType = 1;
		assertEquals(0, UserDataCalls.ask(mike, 87, all, new DelRoamingMsgAck()).resultCode);
		firstBlockWith(0);
		for (int i = 0; i < 4; i++) {
			JobTestSupport.sql("DELETE FROM Z_T_P2PMSG_UNREAD" + i + " WHERE RECEIVER = 'udh_mike' AND SENDER = 'udh_lena'");
		}

		long first = chat("udh one");
		long second = chat("udh two");
		List<String> block = firstBlockWith(2);
		assertTrue(block.contains(first + ":udh one"));
		assertTrue(block.contains(second + ":udh two"));
		assertEquals(2, unread(2));
		// an unread SMS of lena, older than both chats
		for (int i = 0; i < 4; i++) {
			JobTestSupport.sql("INSERT INTO Z_T_P2PMSG_UNREAD" + i + " (SENDER, RECEIVER, MSGTYPE, MSGID, RECORDTIME) SELECT 'udh_lena', 'udh_mike', 22,"
					+ " MIN(MSGID) - 1, CURRENT_TIMESTAMP FROM Z_T_P2PMSG_UNREAD" + i + " WHERE RECEIVER = 'udh_mike' AND SENDER = 'udh_lena' HAVING COUNT(*) > 0");
		}
		// the block before the second message holds the first one only
		assertEquals(Collections.singletonList(first + ":udh one"), records(history((byte) 0, second)));

		SetMsgRead read = new SetMsgRead();
		IMMessageInfo info = new IMMessageInfo();
		info.msgtype = 0;
		info.sender = "udh_lena";
		info.msgid = second;
		read.messageread = Collections.singletonList(info);
		assertEquals(0, UserDataCalls.ask(mike, 85, read, new SetMsgReadAck()).resultCode);
		// chats read up to the second message: only the SMS stays unread (the write is queued: bounded wait)
		assertEquals(1, unread(1));

		DelRoamingMsg one = new DelRoamingMsg();
		one.sender = "udh_lena";
		one.msgType = 1;
		one.optType = 0;
		one.msgIdList = Collections.singletonList(first);
		assertEquals(0, UserDataCalls.ask(mike, 87, one, new DelRoamingMsgAck()).resultCode);
		assertEquals(Collections.singletonList(second + ":udh two"), firstBlockWith(1));
	}
}
