package data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import data.userdata.basic.CircleComment;
import data.userdata.basic.Friend;
import data.userdata.msg.SetFriend;
import data.userdata.msg.SetFriendAck;
import data.userdata.msg.circle.DelCircleComment;
import data.userdata.msg.circle.DelCircleCommentAck;
import data.userdata.msg.circle.DeleteCircleTopic;
import data.userdata.msg.circle.DeleteCircleTopicAck;
import data.userdata.msg.circle.GetBidirectionalFriendList;
import data.userdata.msg.circle.GetBidirectionalFriendListAck;
import data.userdata.msg.circle.GetCircleCommentList;
import data.userdata.msg.circle.GetCircleCommentListAck;
import data.userdata.msg.circle.QueryCircleTopic;
import data.userdata.msg.circle.QueryCircleTopicAck;
import data.userdata.msg.circle.QueryCircleTopicList;
import data.userdata.msg.circle.QueryCircleTopicListAck;
import data.userdata.msg.circle.QueryTopicId;
import data.userdata.msg.circle.QueryTopicIdAck;
import data.userdata.msg.circle.SetCircleAuth;
import data.userdata.msg.circle.SetCircleAuthAck;
import imserver.JobTestSupport;
import imserver.IMServerTestSupport;
import imserver.TestClient;
import message.PubCircleComment;
import message.PubCircleCommentAck;
import message.PubCircleTopic;
import message.PubCircleTopicAck;
import message.SetCircleRelation;
import message.SetCircleRelationAck;

/**
 * UserData circle requests on a topic and a comment published through the server (messages 93, 91, after a circle
 * relation 95): 101 GetBidirectionalFriendList, 97 QueryCircleTopic, 95 QueryCircleTopicList, 99 GetCircleCommentList,
 * 103 QueryTopicId, 91 SetCircleAuth, 109 DelCircleComment, 93 DeleteCircleTopic.
 */
public class UserDataCircleTest {
	private static TestClient quinn;
	private static TestClient rosa;

	@BeforeClass
	public static void login() {
		IMServerTestSupport.start();
		quinn = JobTestSupport.online("udc_quinn", "quinn-pw");
		rosa = JobTestSupport.online("udc_rosa", "rosa-pw");
		// friends both ways (the circle's bidirectional friends), then circle friends: quinn invites, rosa agrees
		befriend(quinn, "udc_rosa");
		befriend(rosa, "udc_quinn");
		relation(quinn, "udc_rosa", (byte) 0);
		relation(rosa, "udc_quinn", (byte) 2);
	}

	@AfterClass
	public static void logout() {
		if (null != quinn) {
			quinn.close();
		}
		if (null != rosa) {
			rosa.close();
		}
	}

	private static void befriend(TestClient c, String friend) {
		SetFriend add = new SetFriend();
		add.opType = 0;
		add.friend = new Friend();
		add.friend.sfStaffID = JobTestSupport.staffId(friend);
		assertEquals(0, UserDataCalls.ask(c, 11, add, new SetFriendAck()).resultCode);
	}

	private static void relation(TestClient c, String other, byte op) {
		SetCircleRelation set = new SetCircleRelation();
		set.origin = c.account;
		set.staffRelationMap = Collections.singletonMap(other, op);
		c.send(set);
		SetCircleRelationAck ack = c.await(SetCircleRelationAck.class, 5000);
		assertNotNull(ack);
		assertEquals(0, ack.result);
	}

	private static long topic(String content) {
		PubCircleTopic pub = new PubCircleTopic();
		pub.origin = "udc_quinn";
		pub.content = content;
		pub.contentType = 0L;
		quinn.send(pub);
		PubCircleTopicAck ack = quinn.await(PubCircleTopicAck.class, 5000);
		assertNotNull(ack);
		assertEquals(0, ack.result);
		return ack.topicId;
	}

	private static long comment(long topicId, String content) {
		PubCircleComment pub = new PubCircleComment();
		pub.origin = "udc_rosa";
		pub.target = "udc_quinn";
		pub.topicId = topicId;
		pub.type = 0;
		pub.content = content;
		rosa.send(pub);
		PubCircleCommentAck ack = rosa.await(PubCircleCommentAck.class, 5000);
		assertNotNull(ack);
		assertEquals(0, ack.result);
		return ack.commentId;
	}

	private static List<String> comments(long topicId) {
		GetCircleCommentList req = new GetCircleCommentList();
		req.topicId = topicId;
		req.commentType = 0;
		req.count = 5;
		req.queryType = 0;
		GetCircleCommentListAck ack = UserDataCalls.ask(rosa, 99, req, new GetCircleCommentListAck());
		assertEquals(0, ack.resultCode);
		List<String> ret = new ArrayList<String>();
		if (null != ack.commentList) {
			for (CircleComment c : ack.commentList) {
				ret.add(c.origin + ":" + c.content);
			}
		}
		return ret;
	}

	/** topic ids rosa's circle shows her */
	private static boolean rosaSees(long topicId) {
		QueryTopicId req = new QueryTopicId();
		req.count = 50;
		QueryTopicIdAck ack = UserDataCalls.ask(rosa, 103, req, new QueryTopicIdAck());
		assertEquals(0, ack.resultCode);
		return null != ack.topicIdMap && ack.topicIdMap.containsKey(topicId);
	}

	@Test
	public void topicsCommentsAndWhoSeesThem() {
		GetBidirectionalFriendListAck friends = UserDataCalls.ask(quinn, 101, new GetBidirectionalFriendList(),
				new GetBidirectionalFriendListAck());
		assertEquals(0, friends.resultCode);
		assertEquals(Collections.singletonList("udc_rosa"), friends.accountList);

		long topicId = topic("udc topic");
		long commentId = comment(topicId, "udc nice");

		QueryCircleTopic one = new QueryCircleTopic();
		one.topicId = topicId;
		one.likeCommentMode = 1;
		QueryCircleTopicAck got = UserDataCalls.ask(rosa, 97, one, new QueryCircleTopicAck());
		assertEquals(0, got.resultCode);
		assertEquals("udc topic", got.topic.content);
		assertEquals("udc_quinn", got.topic.topicOwner);
		assertEquals(1, got.topic.commentListTotalCount);
		assertEquals("udc nice", got.topic.commentList.get(0).content);

		QueryCircleTopicList list = new QueryCircleTopicList();
		list.owner = "udc_quinn";
		list.count = 5;
		list.queryType = 0;
		QueryCircleTopicListAck listed = UserDataCalls.ask(rosa, 95, list, new QueryCircleTopicListAck());
		assertEquals(0, listed.resultCode);
		assertEquals(Long.valueOf(topicId), listed.topicList.get(0).topicId);

		assertEquals(Collections.singletonList("udc_rosa:udc nice"), comments(topicId));
		assertTrue(rosaSees(topicId));

		// quinn hides his circle from rosa, then shows it again
		SetCircleAuth hide = new SetCircleAuth();
		hide.staff = "udc_rosa";
		hide.type = 0;
		hide.auth = 1;
		assertEquals(0, UserDataCalls.ask(quinn, 91, hide, new SetCircleAuthAck()).resultCode);
		assertFalse(rosaSees(topicId));
		hide.auth = 0;
		assertEquals(0, UserDataCalls.ask(quinn, 91, hide, new SetCircleAuthAck()).resultCode);
		assertTrue(rosaSees(topicId));

		DelCircleComment delComment = new DelCircleComment();
		delComment.topicId = topicId;
		delComment.commentId = commentId;
		assertEquals(0, UserDataCalls.ask(rosa, 109, delComment, new DelCircleCommentAck()).resultCode);
		assertEquals(Collections.emptyList(), comments(topicId));

		DeleteCircleTopic delTopic = new DeleteCircleTopic();
		delTopic.topicId = topicId;
		assertEquals(0, UserDataCalls.ask(quinn, 93, delTopic, new DeleteCircleTopicAck()).resultCode);
		assertFalse(rosaSees(topicId));
	}

	@Test
	public void othersCannotDeleteATopic() {
		long topicId = topic("udc not yours");
		DeleteCircleTopic del = new DeleteCircleTopic();
		del.topicId = topicId;
		assertTrue(0 != UserDataCalls.ask(rosa, 93, del, new DeleteCircleTopicAck()).resultCode);
		assertTrue(rosaSees(topicId));
	}
}
