package data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import data.userdata.basic.Dept;
import data.userdata.basic.Staff;
import data.userdata.basic.Team;
import data.userdata.basic.User;
import data.userdata.msg.BatchGetUserInfoByPhoneCode;
import data.userdata.msg.BatchGetUserInfoByPhoneCodeAck;
import data.userdata.msg.DeptMemQuery;
import data.userdata.msg.DeptMemQueryAck;
import data.userdata.msg.DeptQuery;
import data.userdata.msg.DeptQueryAck;
import data.userdata.msg.GetChangeStaffNoInfo;
import data.userdata.msg.GetChangeStaffNoInfoAck;
import data.userdata.msg.GetUserInfo;
import data.userdata.msg.GetUserInfoAck;
import data.userdata.msg.GetUserInfoByPhoneCode;
import data.userdata.msg.GetUserInfoByPhoneCodeAck;
import data.userdata.msg.SetGroupMsgPolicy;
import data.userdata.msg.SetGroupMsgPolicyAck;
import data.userdata.msg.StaffQuery;
import data.userdata.msg.StaffQueryAck;
import data.userdata.msg.TeamMemberQuery;
import data.userdata.msg.TeamMemberQueryAck;
import data.userdata.msg.TeamQuery;
import data.userdata.msg.TeamQueryAck;
import imserver.JobTestSupport;
import imserver.IMServerTestSupport;
import imserver.TestClient;

/**
 * UserData staff, department and team searches: 23 StaffQuery, 49 DeptQuery, 41 DeptMemQuery, 39 GetUserInfo (department
 * path), 25 TeamQuery, 27 TeamMemberQuery, 57 SetGroupMsgPolicy, 73 GetUserInfoByPhoneCode, 119 BatchGetUserInfoByPhoneCode,
 * 77 GetChangeStaffNoInfo. Departments and teams have no path in the program (the admin portal writes them): plain SQL.
 */
public class UserDataSearchTest {
	private static final long SALES = 990101L;
	private static final long SALES_EAST = 990102L;
	private static TestClient client;
	private static long teamId;

	@BeforeClass
	public static void login() {
		IMServerTestSupport.start();
		JobTestSupport.sql("MERGE INTO T_DEPT (DEPTID, CORPID, PARENTID, DEPTNO, DEPTNAME, DEPTLEVEL, STATE) KEY(DEPTID)"
				+ " VALUES (?, 1, -1, 'uds-sales', 'Sales', 1, '0')", SALES);
		JobTestSupport.sql("MERGE INTO T_DEPT (DEPTID, CORPID, PARENTID, DEPTNO, DEPTNAME, DEPTLEVEL, STATE) KEY(DEPTID)"
				+ " VALUES (?, 1, ?, 'uds-sales-east', 'Sales East', 2, '0')", SALES_EAST, SALES);
		IMServerTestSupport.addUser("uds_gina", "gina-pw");
		JobTestSupport.sql("UPDATE T_STAFF SET DEPTID = ?, STAFFNAME = 'uds Gina', MOBILE = '13700000023', STAFFNO = 'UDS0023',"
				+ " EMAIL = 'uds.gina@example.com', BINDNO = '8823', MODIFYTIME = TO_CHAR(CURRENT_TIMESTAMP, 'YYYYMMDDHH24MISS')"
				+ " WHERE STAFFACCOUNT = 'uds_gina'", SALES_EAST);
		client = JobTestSupport.online("uds_frank", "frank-pw");
		JobTestSupport.sql("UPDATE T_STAFF SET DEPTID = ?, STAFFNAME = 'uds Frank', MODIFYTIME = TO_CHAR(CURRENT_TIMESTAMP, 'YYYYMMDDHH24MISS')"
				+ " WHERE STAFFACCOUNT = 'uds_frank'", SALES);
		// a team of both (T_GROUP owner type 1, members by staff id)
		teamId = ((Number) JobTestSupport.value("SELECT NEXT VALUE FOR T_GROUP_ID")).longValue();
		JobTestSupport.sql("INSERT INTO T_GROUP (GROUPID, GROUPNAME, GROUPPARENTID, GROUPOWNERTYPE, STATE) VALUES (?, 'uds team', -1, '1', '0')",
				teamId);
		for (String account : new String[] {"uds_frank", "uds_gina"}) {
			JobTestSupport.sql("INSERT INTO T_SFGM (ID, GROUPID, MEMBERID, STATE) VALUES (NEXT VALUE FOR T_SFGM_ID, ?, ?, '0')", teamId,
					JobTestSupport.staffId(account));
		}
		// the user cache the phone/e-mail/staff-no searches read: reloaded as the console does
		IMServerTestSupport.server().handleCmd("-initUserInfoCache", false);
	}

	@AfterClass
	public static void logout() {
		if (null != client) {
			client.close();
		}
	}

	@Test
	public void staffAndDepartments() {
		StaffQuery byKey = new StaffQuery();
		byKey.queryKey = "uds ";
		StaffQueryAck staff = UserDataCalls.ask(client, 23, byKey, new StaffQueryAck());
		assertEquals(0, staff.resultCode);
		assertEquals(2, staff.recordAmount);
		assertEquals(Arrays.asList("uds_frank", "uds_gina"), accounts(staff.staffList));

		StaffQuery byDept = new StaffQuery();
		byDept.queryKey = "uds";
		byDept.deptID = SALES;
		assertEquals(Arrays.asList("uds_frank"), accounts(UserDataCalls.ask(client, 23, byDept, new StaffQueryAck()).staffList));
		byDept.querySubDept = 1;
		assertEquals(Arrays.asList("uds_frank", "uds_gina"),
				accounts(UserDataCalls.ask(client, 23, byDept, new StaffQueryAck()).staffList));

		DeptQuery subDepts = new DeptQuery();
		subDepts.deptID = SALES;
		DeptQueryAck depts = UserDataCalls.ask(client, 49, subDepts, new DeptQueryAck());
		assertEquals(0, depts.resultCode);
		assertEquals(1, depts.deptList.size());
		Dept east = depts.deptList.get(0);
		assertEquals(Long.valueOf(SALES_EAST), east.deptID);
		assertEquals("Sales East", east.deptName);

		DeptMemQuery members = new DeptMemQuery();
		members.deptID = SALES_EAST;
		DeptMemQueryAck deptMembers = UserDataCalls.ask(client, 41, members, new DeptMemQueryAck());
		assertEquals(0, deptMembers.resultCode);
		assertEquals(1, deptMembers.userList.size());
		assertEquals("uds_gina", deptMembers.userList.get(0).userAccount);
		assertEquals("13700000023", deptMembers.userList.get(0).mobile);

		// the user info carries the department chain, top first
		GetUserInfo info = new GetUserInfo();
		info.staffAccount = "uds_gina";
		GetUserInfoAck user = UserDataCalls.ask(client, 39, info, new GetUserInfoAck());
		assertEquals(0, user.resultCode);
		assertEquals(SALES + "*" + SALES_EAST, user.user.deptID);
		assertEquals("Sales*Sales East", user.user.deptNameCn);
	}

	@Test
	public void teams() {
		TeamQueryAck teams = UserDataCalls.ask(client, 25, new TeamQuery(), new TeamQueryAck());
		assertEquals(0, teams.resultCode);
		Team team = null;
		for (Team t : teams.teamList) {
			if (teamId == t.teamID) {
				team = t;
			}
		}
		assertNotNull(team);
		assertEquals("uds team", team.name);

		TeamMemberQuery members = new TeamMemberQuery();
		members.teamID = teamId;
		TeamMemberQueryAck ack = UserDataCalls.ask(client, 27, members, new TeamMemberQueryAck());
		assertEquals(0, ack.resultCode);
		assertEquals(2, ack.recordAmount);
		assertEquals(Arrays.asList("uds_frank", "uds_gina"), accounts(ack.staffList));

		// a member sets the team's message policy; a team he is not in is not found
		SetGroupMsgPolicy policy = new SetGroupMsgPolicy();
		policy.groupid = teamId;
		policy.policy = 1;
		SetGroupMsgPolicyAck set = UserDataCalls.ask(client, 57, policy, new SetGroupMsgPolicyAck());
		assertEquals(0, set.resultCode);
		assertEquals(Long.valueOf(teamId), set.groupid);
		assertEquals("1", JobTestSupport.value("SELECT POLICY FROM T_TEAM_POLICY WHERE GROUPID = ? AND STAFFID = ?", teamId,
				JobTestSupport.staffId("uds_frank")));
		policy.groupid = -1L;
		assertEquals(1005, UserDataCalls.ask(client, 57, policy, new SetGroupMsgPolicyAck()).resultCode);
	}

	@Test
	public void usersByPhoneAccountBindNumberMailAndStaffNumber() {
		assertEquals("uds_gina", byCode((byte) 0, "13700000023"));
		assertEquals("uds_gina", byCode((byte) 1, "uds_gina"));
		assertEquals("uds_gina", byCode((byte) 2, "8823"));
		assertEquals("uds_gina", byCode((byte) 3, "uds.gina@example.com"));
		assertEquals("uds_gina", byCode((byte) 4, "UDS0023"));
		GetUserInfoByPhoneCode none = new GetUserInfoByPhoneCode();
		none.type = 0;
		none.queryKey = "19999999999";
		assertEquals(1005, UserDataCalls.ask(client, 73, none, new GetUserInfoByPhoneCodeAck()).resultCode);

		BatchGetUserInfoByPhoneCode batch = new BatchGetUserInfoByPhoneCode();
		batch.type = 3;
		batch.batchQueryKey = Arrays.asList("uds.gina@example.com", "nobody@example.com");
		BatchGetUserInfoByPhoneCodeAck batchAck = UserDataCalls.ask(client, 119, batch, new BatchGetUserInfoByPhoneCodeAck());
		assertEquals(0, batchAck.resultCode);
		assertEquals(2, batchAck.batchUserList.size());
		assertEquals("uds_gina", batchAck.batchUserList.get(0).userList.get(0).userAccount);
		assertTrue(batchAck.batchUserList.get(1).userList.isEmpty());

		GetChangeStaffNoInfo changed = new GetChangeStaffNoInfo();
		changed.staffIdList = Arrays.asList(JobTestSupport.staffId("uds_frank"));
		changed.staffAccountList = Arrays.asList("uds_gina");
		GetChangeStaffNoInfoAck changedAck = UserDataCalls.ask(client, 77, changed, new GetChangeStaffNoInfoAck());
		assertEquals(0, changedAck.resultCode);
		List<String> found = new ArrayList<String>();
		for (User u : changedAck.userList) {
			found.add(u.userAccount);
		}
		assertEquals(Arrays.asList("uds_frank", "uds_gina"), found);
	}

	private static String byCode(byte type, String key) {
		GetUserInfoByPhoneCode req = new GetUserInfoByPhoneCode();
		req.type = type;
		req.queryKey = key;
		GetUserInfoByPhoneCodeAck ack = UserDataCalls.ask(client, 73, req, new GetUserInfoByPhoneCodeAck());
		assertEquals("type " + type, 0, ack.resultCode);
		assertEquals("type " + type, 1, ack.userList.size());
		return ack.userList.get(0).userAccount;
	}

	private static List<String> accounts(List<Staff> list) {
		List<String> ret = new ArrayList<String>();
		for (Staff s : list) {
			ret.add(s.userAccount);
		}
		return ret;
	}
}
