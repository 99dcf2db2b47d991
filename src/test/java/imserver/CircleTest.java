package imserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;

import org.junit.BeforeClass;
import org.junit.Test;

import message.Chat;
import message.Login;
import message.PubCircleComment;
import message.PubCircleCommentAck;
import message.PubCircleTopic;
import message.PubCircleTopicAck;
import message.SetCircleRelation;
import message.SetCircleRelationAck;

/** Circle: relations (95) with the notice to the other side, topics (93) and comments (91) noticed in the circle. */
public class CircleTest {
	private static final String PW = "circle-pw";

	/** mobile clients: the circle notices (chat flags 15-17) go to mobile sessions */
	private static final byte MOBILE = 1;

	@BeforeClass
	public static void startServer() {
		IMServerTestSupport.start();
		for (String u : new String[] { "ci_alice", "ci_bob", "ci_carol", "ci_dave", "ci_erin" }) {
			JobTestSupport.offline(u, PW);
			// relations and friends of earlier runs
			long id = JobTestSupport.staffId(u);
			JobTestSupport.sql("DELETE FROM T_CIRCLE WHERE OWNERID = ? OR USERID = ?", id, id);
			JobTestSupport.sql("DELETE FROM T_CONTACT WHERE OWNERID = ?", id);
		}
	}

	@Test
	public void inviteAndAgreeAreNoticedToTheOtherSide() {
		TestClient alice = null;
		TestClient bob = null;
		try {
			alice = mobile("ci_alice");
			bob = mobile("ci_bob");

			SetCircleRelationAck invited = relate(alice, "ci_alice", "ci_bob", (byte) 0);
			assertEquals(0, invited.result);
			Chat invitation = notice(bob, (byte) 15);
			assertNotNull("invitation noticed", invitation);
			assertEquals("ci_alice", invitation.origin);
			assertEquals("3", invitation.content);
			assertEquals("1", circleState("ci_alice", "ci_bob"));

			SetCircleRelationAck agreed = relate(bob, "ci_bob", "ci_alice", (byte) 2);
			assertEquals(0, agreed.result);
			Chat agreement = notice(alice, (byte) 15);
			assertNotNull("agreement noticed", agreement);
			assertEquals("ci_bob", agreement.origin);
			assertEquals("1", agreement.content);
			assertEquals("0", circleState("ci_alice", "ci_bob"));
			assertEquals("0", circleState("ci_bob", "ci_alice"));
		} finally {
			JobTestSupport.close(alice, bob);
		}
	}

	@Test
	public void topicAndCommentAreNoticedInTheCircle() {
		TestClient alice = null;
		TestClient carol = null;
		try {
			inCircle("ci_alice", "ci_carol");
			alice = mobile("ci_alice");
			carol = mobile("ci_carol");

			PubCircleTopic topic = new PubCircleTopic();
			topic.origin = "ci_alice";
			topic.content = "a sunny day";
			topic.contentType = 0L;
			alice.send(topic);
			PubCircleTopicAck topicAck = alice.await(PubCircleTopicAck.class, 5000);
			assertNotNull(topicAck);
			assertEquals(0, topicAck.result);
			assertNotNull(topicAck.topicId);
			Chat newTopic = notice(carol, (byte) 16);
			assertNotNull("new topic noticed to the circle", newTopic);
			assertEquals("ci_alice", newTopic.origin);
			assertEquals(String.valueOf(topicAck.topicId), newTopic.content);

			PubCircleComment comment = new PubCircleComment();
			comment.origin = "ci_carol";
			comment.target = "ci_alice";
			comment.topicId = topicAck.topicId;
			comment.type = 0;
			comment.content = "lucky you";
			carol.send(comment);
			PubCircleCommentAck commentAck = carol.await(PubCircleCommentAck.class, 5000);
			assertNotNull(commentAck);
			assertEquals(0, commentAck.result);
			assertNotNull(commentAck.commentId);
			Chat newComment = notice(alice, (byte) 17);
			assertNotNull("comment noticed to the topic owner", newComment);
			assertEquals("ci_carol", newComment.origin);
			assertTrue(newComment.content, newComment.content.contains("lucky you"));
			assertNull("no notice to the commenter himself", notice(carol, (byte) 17, 1000));
		} finally {
			JobTestSupport.close(alice, carol);
		}
	}

	@Test
	public void firstUseBringsTheMutualFriendsIntoTheCircle() {
		TestClient dave = null;
		try {
			// dave and erin are friends of each other; dave has not used the circle yet
			long d = JobTestSupport.staffId("ci_dave");
			long e = JobTestSupport.staffId("ci_erin");
			for (long[] pair : new long[][] { { d, e }, { e, d } }) {
				JobTestSupport.sql("INSERT INTO T_CONTACT (ID, OWNERID, STAFFID, STATE) VALUES (NEXT VALUE FOR T_CONTACT_ID, ?, ?, '0')",
						pair[0], pair[1]);
			}
			JobTestSupport.sql("UPDATE T_STAFF SET CIRCLEFIRSTUSED = '1' WHERE STAFFID = ?", d);
			dave = mobile("ci_dave");

			SetCircleRelation first = new SetCircleRelation();
			first.origin = "ci_dave";
			first.isFirstUse = 1;
			dave.send(first);
			SetCircleRelationAck ack = dave.await(SetCircleRelationAck.class, 5000);
			assertNotNull(ack);
			assertEquals(0, ack.result);
			assertEquals("0", circleState("ci_dave", "ci_erin"));
			assertEquals("0", circleState("ci_erin", "ci_dave"));
			assertEquals("0", JobTestSupport.value("SELECT CIRCLEFIRSTUSED FROM T_STAFF WHERE STAFFID = ?", d));
		} finally {
			JobTestSupport.close(dave);
		}
	}

	@Test
	public void requestsOnUnknownUsersOrTopicsAreRefused() {
		TestClient alice = null;
		try {
			alice = mobile("ci_alice");
			assertEquals(1, relate(alice, "ci_alice", "ci_nobody", (byte) 0).result);

			PubCircleComment comment = new PubCircleComment();
			comment.origin = "ci_alice";
			comment.topicId = -1L;
			comment.type = 0;
			comment.content = "on nothing";
			alice.send(comment);
			PubCircleCommentAck ack = alice.await(PubCircleCommentAck.class, 5000);
			assertNotNull(ack);
			assertEquals(1, ack.result);
		} finally {
			JobTestSupport.close(alice);
		}
	}

	private static TestClient mobile(String user) {
		return JobTestSupport.online(user, PW, MOBILE, new Login.Function());
	}

	private static SetCircleRelationAck relate(TestClient c, String origin, String other, byte relation) {
		SetCircleRelation msg = new SetCircleRelation();
		msg.origin = origin;
		msg.staffRelationMap = new HashMap<String, Byte>();
		msg.staffRelationMap.put(other, relation);
		c.send(msg);
		SetCircleRelationAck ack = c.await(SetCircleRelationAck.class, 5000);
		assertNotNull(ack);
		assertEquals(msg.sno, ack.sno);
		return ack;
	}

	private static Chat notice(TestClient c, byte flag) {
		return notice(c, flag, 5000);
	}

	private static Chat notice(TestClient c, final byte flag, long timeoutMs) {
		return JobTestSupport.await(c, Chat.class, timeoutMs, new JobTestSupport.Match<Chat>() {
			@Override
			public boolean test(Chat chat) {
				return flag == chat.flag;
			}
		});
	}

	/** both in each other's circle (as an agreed invitation leaves them) */
	private static void inCircle(String a, String b) {
		long x = JobTestSupport.staffId(a);
		long y = JobTestSupport.staffId(b);
		for (long[] pair : new long[][] { { x, y }, { y, x } }) {
			JobTestSupport.sql("INSERT INTO T_CIRCLE (ID, OWNERID, USERID, STATE, ISHIDE, IFWATCH, IFWATCHED)"
					+ " VALUES (NEXT VALUE FOR T_CIRCLE_ID, ?, ?, '0', 0, '0', '0')", pair[0], pair[1]);
		}
	}

	private static String circleState(String owner, String user) {
		return (String) JobTestSupport.value("SELECT STATE FROM T_CIRCLE WHERE OWNERID = ? AND USERID = ?",
				JobTestSupport.staffId(owner), JobTestSupport.staffId(user));
	}
}
