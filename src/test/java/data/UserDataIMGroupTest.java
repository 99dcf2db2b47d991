package data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import data.userdata.basic.IMGroupUser;
import data.userdata.msg.GetIMGroupInfo;
import data.userdata.msg.GetIMGroupInfoAck;
import data.userdata.msg.GetIMGroupMembers;
import data.userdata.msg.GetIMGroupMembersAck;
import data.userdata.msg.IMGroupMemQuery;
import data.userdata.msg.IMGroupMemQueryAck;
import data.userdata.msg.IMGroupQuery;
import data.userdata.msg.IMGroupQueryAck;
import data.userdata.msg.SetGroupPolicy;
import data.userdata.msg.SetGroupPolicyAck;
import imserver.JobTestSupport;
import imserver.IMServerTestSupport;
import imserver.TestClient;
import message.Group;
import message.GroupAck;

/**
 * UserData IM group requests on a group the owner creates (message Group 46): 31 GetIMGroupInfo, 33 GetIMGroupMembers,
 * 29 IMGroupQuery, 43 IMGroupMemQuery, 81 SetGroupPolicy (mute), seen again in 31.
 */
public class UserDataIMGroupTest {
	private static TestClient client;
	private static long groupId;
	private static String groupName;

	@BeforeClass
	public static void createGroup() {
		IMServerTestSupport.start();
		IMServerTestSupport.addUser("udg_ivy", "ivy-pw");
		client = JobTestSupport.online("udg_hank", "hank-pw");
		UserDataCalls.dissolveGroupsOf("udg_hank");
		groupName = "udg club " + System.nanoTime();
		Group create = new Group();
		create.origin = "udg_hank";
		create.name = groupName;
		create.manifesto = "we read";
		create.opType = 0;
		create.joinFlag = 0;
		create.groupType = 0;
		create.invitelist = "udg_ivy";
		client.send(create);
		GroupAck ack = client.await(GroupAck.class, 10000);
		assertNotNull(ack);
		assertEquals(0, ack.result);
		groupId = Long.parseLong(ack.groupID);
	}

	@AfterClass
	public static void logout() {
		if (null != client) {
			client.close();
		}
	}

	@Test
	public void groupInfoMembersAndSearch() {
		GetIMGroupInfo info = new GetIMGroupInfo();
		info.groupId = groupId;
		GetIMGroupInfoAck infoAck = UserDataCalls.ask(client, 31, info, new GetIMGroupInfoAck());
		assertEquals(0, infoAck.resultCode);
		assertEquals(groupName, infoAck.imGroup.name);
		assertEquals("udg_hank", infoAck.imGroup.owner);
		assertEquals("we read", infoAck.imGroup.manifesto);

		GetIMGroupMembers members = new GetIMGroupMembers();
		members.groupId = groupId;
		GetIMGroupMembersAck membersAck = UserDataCalls.ask(client, 33, members, new GetIMGroupMembersAck());
		assertEquals(0, membersAck.resultCode);
		assertEquals(groupName, membersAck.imGroup.name);
		assertEquals(Arrays.asList("udg_hank", "udg_ivy"), accounts(membersAck.imGroup.memberList));

		IMGroupQuery search = new IMGroupQuery();
		search.queryKey = groupName;
		search.isNeedAmount = "1";
		search.count = 10;
		IMGroupQueryAck found = UserDataCalls.ask(client, 29, search, new IMGroupQueryAck());
		assertEquals(0, found.resultCode);
		assertEquals(1, found.recordAmount);
		assertEquals(Long.valueOf(groupId), found.imGroupList.get(0).id);

		IMGroupMemQuery sync = new IMGroupMemQuery();
		sync.imGroupID = groupId;
		sync.syncType = "0";
		IMGroupMemQueryAck synced = UserDataCalls.ask(client, 43, sync, new IMGroupMemQueryAck());
		assertEquals(0, synced.resultCode);
		assertEquals(1, synced.existFlag);
		assertNotNull(synced.stamp);
		assertEquals(Arrays.asList("udg_hank", "udg_ivy"), accounts(synced.memberList));
	}

	@Test
	public void mutedGroupShowsItsPolicy() {
		SetGroupPolicy mute = new SetGroupPolicy();
		mute.groupid = groupId;
		mute.flag = 1;
		mute.policy = 0;
		assertEquals(0, UserDataCalls.ask(client, 81, mute, new SetGroupPolicyAck()).resultCode);
		GetIMGroupInfo info = new GetIMGroupInfo();
		info.groupId = groupId;
		assertEquals(0, UserDataCalls.ask(client, 31, info, new GetIMGroupInfoAck()).imGroup.policy);
		mute.policy = 1;
		assertEquals(0, UserDataCalls.ask(client, 81, mute, new SetGroupPolicyAck()).resultCode);
		assertEquals(1, UserDataCalls.ask(client, 31, info, new GetIMGroupInfoAck()).imGroup.policy);
	}

	private static List<String> accounts(List<IMGroupUser> list) {
		List<String> ret = new ArrayList<String>();
		for (IMGroupUser u : list) {
			ret.add(u.userAccount);
		}
		return ret;
	}
}
