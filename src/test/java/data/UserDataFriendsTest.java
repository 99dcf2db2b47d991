package data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import data.userdata.basic.Contact;
import data.userdata.basic.Friend;
import data.userdata.basic.UserGroup;
import data.userdata.basic.UserGroupMember;
import data.userdata.msg.GetContact;
import data.userdata.msg.GetContactAck;
import data.userdata.msg.GetFriend;
import data.userdata.msg.GetFriendAck;
import data.userdata.msg.SetContact;
import data.userdata.msg.SetContactAck;
import data.userdata.msg.SetFriend;
import data.userdata.msg.SetFriendAck;
import data.userdata.msg.SetFriendNotify;
import data.userdata.msg.SetFriendNotifyAck;
import data.userdata.msg.SetNotifyPolicy;
import data.userdata.msg.SetNotifyPolicyAck;
import data.userdata.msg.SetUserGroup;
import data.userdata.msg.SetUserGroupAck;
import data.userdata.msg.SetUserGroupIndex;
import data.userdata.msg.SetUserGroupIndexAck;
import data.userdata.msg.TransferGroup;
import data.userdata.msg.TransferGroupAck;
import data.userdata.msg.UserProfile;
import data.userdata.msg.UserProfileAck;
import imserver.JobTestSupport;
import imserver.IMServerTestSupport;
import imserver.TestClient;

/**
 * UserData friend and contact requests: 19 SetUserGroup, 11 SetFriend, 9 GetFriend, 15 SetContact, 13 GetContact,
 * 21 TransferGroup, 55 SetUserGroupIndex, 59 SetFriendNotify, 61 SetNotifyPolicy, all seen again in 1 UserProfile (full sync).
 */
public class UserDataFriendsTest {
	private static TestClient client;
	private static long erinId;

	@BeforeClass
	public static void login() {
		IMServerTestSupport.start();
		IMServerTestSupport.addUser("udf_erin", "erin-pw");
		erinId = JobTestSupport.staffId("udf_erin");
		client = JobTestSupport.online("udf_dave", "dave-pw");
	}

	@AfterClass
	public static void logout() {
		if (null != client) {
			client.close();
		}
	}

	private static long newGroup(String name) {
		SetUserGroup req = new SetUserGroup();
		req.opType = 0;
		req.userGroup = new UserGroup();
		req.userGroup.groupName = name;
		req.userGroup.type = "0";
		SetUserGroupAck ack = UserDataCalls.ask(client, 19, req, new SetUserGroupAck());
		assertEquals(0, ack.resultCode);
		assertNotNull(ack.groupId);
		return ack.groupId;
	}

	@Test
	public void friendsContactsAndGroupsAreInTheProfile() {
		long family = newGroup("family");
		long work = newGroup("work");

		SetFriend addFriend = new SetFriend();
		addFriend.opType = 0;
		addFriend.friend = new Friend();
		addFriend.friend.sfStaffID = erinId;
		addFriend.friend.desc = "met at the fair";
		addFriend.friend.destGroupID = family;
		SetFriendAck friendAck = UserDataCalls.ask(client, 11, addFriend, new SetFriendAck());
		assertEquals(0, friendAck.resultCode);
		GetFriend getFriend = new GetFriend();
		getFriend.sfId = friendAck.sfId;
		GetFriendAck gotFriend = UserDataCalls.ask(client, 9, getFriend, new GetFriendAck());
		assertEquals(0, gotFriend.resultCode);
		assertEquals(Long.valueOf(erinId), gotFriend.friend.sfStaffID);
		assertEquals("met at the fair", gotFriend.friend.desc);

		SetContact addContact = new SetContact();
		addContact.opType = 0;
		addContact.contact = new Contact();
		addContact.contact.name = "Plumber Joe";
		addContact.contact.mobile = "13900000015";
		addContact.contact.destGroupId = family;
		SetContactAck contactAck = UserDataCalls.ask(client, 15, addContact, new SetContactAck());
		assertEquals(0, contactAck.resultCode);
		GetContact getContact = new GetContact();
		getContact.contactId = contactAck.contactId;
		GetContactAck gotContact = UserDataCalls.ask(client, 13, getContact, new GetContactAck());
		assertEquals(0, gotContact.resultCode);
		assertEquals("Plumber Joe", gotContact.contact.name);
		assertEquals("13900000015", gotContact.contact.mobile);

		// the contact moves from family to work
		TransferGroup move = new TransferGroup();
		move.sourceGroupID = family;
		move.destGroupID = work;
		move.idList = Collections.singletonList(contactAck.contactId);
		move.type = 0;
		assertEquals(0, UserDataCalls.ask(client, 21, move, new TransferGroupAck()).resultCode);

		SetFriendNotify notify = new SetFriendNotify();
		notify.flag = 1;
		notify.friendList = Arrays.asList("udf_erin", "udf_nobody");
		SetFriendNotifyAck notifyAck = UserDataCalls.ask(client, 59, notify, new SetFriendNotifyAck());
		assertEquals(0, notifyAck.resultCode);
		assertEquals(Collections.singletonList("udf_erin"), notifyAck.friendList);

		// work is put before family
		SetUserGroupIndex order = new SetUserGroupIndex();
		order.listIndex = Arrays.asList(work, family);
		assertEquals(0, UserDataCalls.ask(client, 55, order, new SetUserGroupIndexAck()).resultCode);

		SetNotifyPolicy policy = new SetNotifyPolicy();
		policy.notifyPolicy = 1;
		assertEquals(0, UserDataCalls.ask(client, 61, policy, new SetNotifyPolicyAck()).resultCode);

		UserProfile profile = new UserProfile();
		profile.syncType = "0";
		UserProfileAck ack = UserDataCalls.ask(client, 1, profile, new UserProfileAck());
		assertEquals(0, ack.resultCode);
		assertNotNull(ack.stamp);
		assertEquals(1, ack.notifyPolicy);
		Contact friend = find(ack, friendAck.sfId);
		assertEquals(Long.valueOf(erinId), friend.staffId);
		assertEquals(1, friend.friendNotify);
		assertEquals("udf_erin", friend.user.userAccount);
		assertEquals("Plumber Joe", find(ack, contactAck.contactId).name);
		assertTrue(groupIndex(ack, work, "work") < groupIndex(ack, family, "family"));
		assertTrue(isMember(ack, family, friendAck.sfId));
		assertTrue(isMember(ack, work, contactAck.contactId));
		assertTrue(!isMember(ack, family, contactAck.contactId));

		// a deleted friend leaves the full profile
		SetFriend delete = new SetFriend();
		delete.opType = 1;
		delete.friend = new Friend();
		delete.friend.sfID = friendAck.sfId;
		assertEquals(0, UserDataCalls.ask(client, 11, delete, new SetFriendAck()).resultCode);
		assertNull(find(UserDataCalls.ask(client, 1, profile, new UserProfileAck()), friendAck.sfId));
	}

	@Test
	public void unknownContactOrFriendIsNotFound() {
		GetContact req = new GetContact();
		req.contactId = -5L;
		assertEquals(1005, UserDataCalls.ask(client, 13, req, new GetContactAck()).resultCode);
		SetFriend add = new SetFriend();
		add.opType = 0;
		add.friend = new Friend();
		add.friend.sfStaffID = -5L;
		assertEquals(1005, UserDataCalls.ask(client, 11, add, new SetFriendAck()).resultCode);
	}

	private static Contact find(UserProfileAck ack, Long id) {
		if (null != ack.contactList) {
			for (Contact c : ack.contactList) {
				if (id.equals(c.id)) {
					return c;
				}
			}
		}
		return null;
	}

	/** place of the group in the profile's list (fails when it is not there) */
	private static int groupIndex(UserProfileAck ack, long id, String name) {
		for (int i = 0; i < ack.userGroupList.size(); i++) {
			UserGroup g = ack.userGroupList.get(i);
			if (id == g.groupID && name.equals(g.groupName)) {
				return i;
			}
		}
		throw new AssertionError("no group " + name);
	}

	private static boolean isMember(UserProfileAck ack, long group, Long member) {
		for (UserGroupMember m : ack.groupMemList) {
			if (group == m.groupID && member.equals(m.memberID) && "0".equals(m.state)) {
				return true;
			}
		}
		return false;
	}
}
