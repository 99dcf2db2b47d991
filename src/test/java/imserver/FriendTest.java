package imserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.junit.BeforeClass;
import org.junit.Test;

import data.userdata.basic.User;
import message.Friend;
import message.FriendAck;
import message.Login;
import message.QueryRegisterUserInfo;
import message.RegisterState;
import message.RegisterStateAck;
import message.UpdateUserInfo;
import message.UserState;

/** Friends (32 -> 33, the target told) and user info (121 -> 118, and 118 pushed when a subscribed user changes). */
public class FriendTest {
	private static final String PW = "friend-pw";

	@BeforeClass
	public static void startServer() {
		IMServerTestSupport.start();
		for (String u : new String[] { "fr_alice", "fr_bob", "fr_carol" }) {
			IMServerTestSupport.addUser(u, PW);
			// friends of earlier runs
			JobTestSupport.sql("DELETE FROM T_CONTACT WHERE OWNERID = ?", JobTestSupport.staffId(u));
		}
	}

	@Test
	public void addTellsTheTargetAndDeleteEndsTheFriendship() {
		TestClient alice = null;
		TestClient bob = null;
		try {
			alice = JobTestSupport.online("fr_alice", PW);
			bob = JobTestSupport.online("fr_bob", PW);
			long group = personalGroup("fr_alice");

			Friend add = friend("fr_alice", "fr_bob", (byte) 0, group);
			alice.send(add);
			FriendAck ack = alice.await(FriendAck.class, 5000);
			assertNotNull(ack);
			assertEquals(0, ack.result);
			assertEquals(add.sno, ack.sno);
			assertNotNull(ack.friendId);
			assertEquals("0", contactState("fr_alice", "fr_bob"));

			Friend told = bob.await(Friend.class, 5000);
			assertNotNull("target told of the add", told);
			assertEquals("fr_alice", told.origin);
			assertEquals(0, told.flag);
			// the new friend's presence is subscribed
			UserState state = JobTestSupport.await(alice, UserState.class, 5000, new JobTestSupport.Match<UserState>() {
				@Override
				public boolean test(UserState s) {
					return "fr_bob".equals(s.origin);
				}
			});
			assertNotNull(state);
			assertEquals(1, state.newState);

			Friend del = friend("fr_alice", "fr_bob", (byte) 1, group);
			alice.send(del);
			FriendAck delAck = alice.await(FriendAck.class, 5000);
			assertNotNull(delAck);
			assertEquals(0, delAck.result);
			assertEquals(del.sno, delAck.sno);
			assertEquals("1", contactState("fr_alice", "fr_bob"));
		} finally {
			JobTestSupport.close(alice, bob);
		}
	}

	@Test
	public void addOfAnOfflineUserReachesHimAtHisLogin() {
		TestClient bob = null;
		TestClient carol = null;
		try {
			JobTestSupport.offline("fr_carol", PW);
			bob = JobTestSupport.online("fr_bob", PW);
			Friend add = friend("fr_bob", "fr_carol", (byte) 0, personalGroup("fr_bob"));
			bob.send(add);
			FriendAck ack = bob.await(FriendAck.class, 5000);
			assertNotNull(ack);
			assertEquals(0, ack.result);

			carol = JobTestSupport.online("fr_carol", PW);
			Friend told = carol.await(Friend.class, 10000);
			assertNotNull("kept add delivered after login", told);
			assertEquals("fr_bob", told.origin);
			assertEquals("fr_carol", told.target);
		} finally {
			JobTestSupport.close(bob, carol);
		}
	}

	@Test
	public void refusedAdds() {
		TestClient alice = null;
		try {
			alice = JobTestSupport.online("fr_alice", PW);
			long group = personalGroup("fr_alice");

			assertEquals("unknown user", 1, answer(alice, friend("fr_alice", "fr_nobody", (byte) 0, group)).result);
			assertEquals("no group", 11, answer(alice, friend("fr_alice", "fr_carol", (byte) 0, null)).result);
			assertEquals("oneself", 1, answer(alice, friend("fr_alice", "fr_alice", (byte) 0, group)).result);
		} finally {
			JobTestSupport.close(alice);
		}
	}

	@Test
	public void queryOfRegisteredUsersIsAnsweredWithTheirInfo() {
		TestClient alice = null;
		try {
			// the operator reloads the user-info cache after adding users (console -initUserInfoCache)
			IMServerTestSupport.server().handleCmd("-initUserInfoCache", false);
			Login.Function f = new Login.Function();
			f.isSupportUpdateUserInfo = true;
			alice = JobTestSupport.online("fr_alice", PW, (byte) 0, f);

			QueryRegisterUserInfo query = new QueryRegisterUserInfo();
			query.origin = "fr_alice";
			query.userList = new ArrayList<String>(Arrays.asList("fr_bob", "fr_nobody"));
			alice.send(query);
			UpdateUserInfo info = alice.await(UpdateUserInfo.class, 5000);
			assertNotNull(info);
			assertEquals(1, info.userList.size());
			User bob = info.userList.get(0);
			assertEquals("fr_bob", bob.userAccount);
			assertEquals(Long.valueOf(JobTestSupport.staffId("fr_bob")), bob.staffId);
		} finally {
			JobTestSupport.close(alice);
		}
	}

	@Test
	public void changedInfoOfASubscribedUserIsPushed() {
		TestClient alice = null;
		try {
			IMServerTestSupport.server().handleCmd("-initUserInfoCache", false);
			Login.Function f = new Login.Function();
			f.isSupportUpdateUserInfo = true;
			alice = JobTestSupport.online("fr_alice", PW, (byte) 0, f);
			RegisterState reg = new RegisterState();
			reg.origin = "fr_alice";
			reg.type = 1;
			reg.targetList = new ArrayList<String>(Arrays.asList("fr_bob"));
			alice.send(reg);
			assertNotNull(alice.await(RegisterStateAck.class, 5000));

			// the admin renames bob; the periodic user-info refresh (console -initChangeCache) picks the change up
			String name = "Bob " + System.nanoTime();
			String modified = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis() + 1000));
			JobTestSupport.sql("UPDATE T_STAFF SET STAFFNAME = ?, MODIFYTIME = ? WHERE STAFFACCOUNT = ?", name, modified, "fr_bob");
			IMServerTestSupport.server().handleCmd("-initChangeCache", false);

			UpdateUserInfo info = alice.await(UpdateUserInfo.class, 5000);
			assertNotNull("subscriber told of the change", info);
			assertEquals(1, info.userList.size());
			assertEquals("fr_bob", info.userList.get(0).userAccount);
			assertEquals(name, info.userList.get(0).userName);
		} finally {
			JobTestSupport.close(alice);
		}
	}

	private static FriendAck answer(TestClient c, Friend f) {
		c.send(f);
		FriendAck ack = c.await(FriendAck.class, 5000);
		assertNotNull(ack);
		return ack;
	}

	private static Friend friend(String origin, String target, byte flag, Long group) {
		Friend f = new Friend();
		f.origin = origin;
		f.target = target;
		f.flag = flag;
		f.groupID = group;
		f.isNeedNotify = true;
		return f;
	}

	/** a personal friend group of the user (as the client's group management keeps them in T_GROUP) */
	private static long personalGroup(String owner) {
		long id = ((Number) JobTestSupport.value("SELECT NEXT VALUE FOR T_GROUP_ID")).longValue();
		JobTestSupport.sql("INSERT INTO T_GROUP (GROUPID, GROUPNAME, GROUPOWNERID, GROUPOWNERTYPE, STATE) VALUES (?, 'friends', ?, '0', '0')",
				id, JobTestSupport.staffId(owner));
		return id;
	}

	private static String contactState(String owner, String friend) {
		return (String) value(owner, friend);
	}

	private static Object value(String owner, String friend) {
		return JobTestSupport.value("SELECT C.STATE FROM T_CONTACT C, T_STAFF O, T_STAFF F WHERE C.OWNERID = O.STAFFID"
				+ " AND C.STAFFID = F.STAFFID AND O.STAFFACCOUNT = ? AND F.STAFFACCOUNT = ? ORDER BY C.ID DESC", owner, friend);
	}
}
