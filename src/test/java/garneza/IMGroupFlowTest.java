package garneza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.InetSocketAddress;
import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import comm.codec.BaseMessage;
import comm.filemanager.Configure;
import comm.sec.Sec;
import comm.udp.IfUDPContainer;
import comm.udp.UDP;
import comm.udp.UDPMsg;
import data.groupdata.msg.GroupDataAck;
import data.groupdata.msg.GroupDataReq;
import data.groupdata.msg.GroupFileDeleteResult;
import data.groupdata.msg.GroupFileDeleteResultAck;
import data.groupdata.msg.GroupFilePreDelete;
import data.groupdata.msg.GroupFilePreDeleteACK;
import data.groupdata.msg.GroupFilePreUpload;
import data.groupdata.msg.GroupFilePreUploadAck;
import data.groupdata.msg.GroupFileQuery;
import data.groupdata.msg.GroupFileQueryAck;
import data.groupdata.msg.GroupFileRoaming;
import data.groupdata.msg.GroupFileRoamingAck;
import data.groupdata.msg.GroupFileUploadResult;
import data.groupdata.msg.GroupFileUploadResultAck;
import imserver.JobTestSupport;
import imserver.IMEnv;
import imserver.IMServerTestSupport;
import imserver.TestClient;
import message.Chat;
import message.DiscussOperation;
import message.GetCertificate;
import message.GetCertificateAck;
import message.Group;
import message.GroupAck;
import message.GroupFile;
import message.GroupNotice;
import message.Hello;
import message.HelloAck;
import message.JoinGroup;
import message.JoinGroupAck;
import message.LeaveGroup;
import message.LeaveGroupAck;
import message.Login;
import message.LoginAck;
import message.ManageGroup;
import message.NotifyGroup;
import message.UserGroupMemberQuery;
import message.UserGroupMemberQueryAck;
import message.UserState;
import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;

/**
 * IMGServer (its own process, from its main) beside the IMServer of this JVM: clients of IMServer create and use
 * groups; the group jobs run on IMGServer and come back through IMServer.
 */
public class IMGroupFlowTest {
	private static IMGServerProcess img;
	private static TestClient alice;
	private static TestClient bob;
	private static TestClient carol;
	private static TestClient dave;
	/** a socket in the place of an IM server, talking to IMGServer's Port */
	private static TestClient imServer;
	private static int groups;
	/** session id of each login (LoginAck.sessionId) */
	private static final Map<TestClient, Long> sessions = new HashMap<TestClient, Long>();
	/**
	 * GroupFile answers find the client session by the session id of the request's UDP header, which TestClient
	 * leaves out: this socket sends GroupFile requests with it, as the client's own socket would.
	 */
	private static UDP sessionSender;

	@BeforeClass
	public static void startServers() throws Exception {
		IMServerTestSupport.start();
		img = new IMGServerProcess();
		alice = login("img_alice");
		bob = loginSupportingGroupFiles("img_bob");
		carol = login("img_carol");
		dave = login("img_dave");
		String port = new Configure("cfg/garneza_cfg.xml").getArgs("GarneZa").toMap().get("Port");
		imServer = new TestClient(new InetSocketAddress("127.0.0.1", Integer.parseInt(port)));
		sessionSender = new UDP(new IfUDPContainer() {
			@Override
			public void onMsg(UDPMsg msg) {
			}

			@Override
			public void recycleMsg(UDPMsg msg) {
			}

			@Override
			public void successMsg(UDPMsg msg) {
			}
		}, Logger.getLogger("infoLogger"));
		assertTrue(sessionSender.init("127.0.0.1", 0, 1024 * 1024, 1000, true, 1000, 3));
	}

	/** a user owns at most IMGroupNumLimitInner (default 6) fixed groups: the groups of img_alice go before each test */
	@Before
	public void dropTheGroupsOfAlice() throws Exception {
		String owned = "SELECT ID FROM T_IMGROUP WHERE OWNERID IN (SELECT STAFFID FROM T_STAFF WHERE STAFFACCOUNT = 'img_alice')";
		Connection con = IMServerTestSupport.connect();
		try {
			Statement st = con.createStatement();
			st.execute("DELETE FROM T_IMGROUPUSER WHERE GROUPID IN (" + owned + ")");
			st.execute("DELETE FROM T_IMGROUP WHERE ID IN (" + owned + ")");
		} finally {
			con.close();
		}
	}

	@AfterClass
	public static void stopServers() {
		for (TestClient c : Arrays.asList(alice, bob, carol, dave, imServer)) {
			if (null != c) {
				c.close();
			}
		}
		if (null != sessionSender) {
			sessionSender.shutdownNow();
		}
		if (null != img) {
			img.stop();
		}
	}

	@Test
	public void groupChatGoesToEveryOtherMember() {
		String gid = createGroup((byte) 0, "img_bob", "img_carol");
		Chat chat = groupChat(alice, "img_alice", gid, "hello group");
		for (TestClient member : Arrays.asList(bob, carol)) {
			Chat got = awaitWhere(member, Chat.class, c -> gid.equals(c.groupID));
			assertNotNull(got);
			assertEquals(chat.content, got.content);
			assertEquals("img_alice", got.origin);
			assertEquals(2, got.flag);
		}
	}

	@Test
	public void chatOfAUserOutsideTheGroupIsDropped() {
		String gid = createGroup((byte) 0, "img_bob");
		groupChat(dave, "img_dave", gid, "not a member");
		assertNull(JobTestSupport.await(bob, Chat.class, 1500, c -> gid.equals(c.groupID)));
	}

	@Test
	public void joinWithoutApprovalAndLeave() {
		String gid = createGroup((byte) 0, "img_bob");
		JoinGroup join = new JoinGroup();
		join.origin = "img_dave";
		join.groupID = gid;
		join.flag = 1;
		dave.send(join);
		JoinGroupAck joined = awaitWhere(dave, JoinGroupAck.class, a -> gid.equals(a.groupID));
		assertNotNull(joined);
		assertEquals(0, joined.result);
		NotifyGroup notify = awaitWhere(bob, NotifyGroup.class, n -> gid.equals(n.groupID) && 0 == n.flag);
		assertNotNull(notify);
		assertEquals("img_dave", notify.member);

		LeaveGroup leave = new LeaveGroup();
		leave.origin = "img_dave";
		leave.groupID = gid;
		leave.flag = 0;
		dave.send(leave);
		LeaveGroupAck left = awaitWhere(dave, LeaveGroupAck.class, a -> gid.equals(a.groupID));
		assertNotNull(left);
		assertEquals(0, left.result);
		notify = awaitWhere(bob, NotifyGroup.class, n -> gid.equals(n.groupID) && 1 == n.flag);
		assertNotNull(notify);
		assertEquals("img_dave", notify.member);
		assertEquals(Arrays.asList("img_alice", "img_bob"), members(gid));
	}

	@Test
	public void joinNeedingApprovalGoesToTheOwner() {
		String gid = createGroup((byte) 1);
		JoinGroup join = new JoinGroup();
		join.origin = "img_carol";
		join.groupID = gid;
		join.flag = 1;
		carol.send(join);
		JoinGroup asked = awaitWhere(alice, JoinGroup.class, j -> gid.equals(j.groupID));
		assertNotNull(asked);
		assertEquals("img_carol", asked.origin);
		assertEquals(Arrays.asList("img_alice"), members(gid));

		JoinGroupAck accept = new JoinGroupAck();
		accept.origin = "img_alice";
		accept.target = "img_carol";
		accept.groupID = gid;
		accept.flag = 1;
		accept.result = 0;
		alice.send(accept);
		JoinGroupAck accepted = awaitWhere(carol, JoinGroupAck.class, a -> gid.equals(a.groupID));
		assertNotNull(accepted);
		assertEquals(0, accepted.result);
		assertEquals(Arrays.asList("img_alice", "img_carol"), members(gid));
	}

	@Test
	public void onlyTheOwnerModifiesTheGroup() {
		String gid = createGroup((byte) 0, "img_bob");
		bob.send(modifyRequest("img_bob", gid, "renamed by bob"));
		GroupAck refused = awaitWhere(bob, GroupAck.class, a -> gid.equals(a.groupID));
		assertNotNull(refused);
		assertEquals(1, refused.result);

		alice.send(modifyRequest("img_alice", gid, "renamed by alice"));
		GroupAck done = awaitWhere(alice, GroupAck.class, a -> gid.equals(a.groupID));
		assertNotNull(done);
		assertEquals(0, done.result);
		NotifyGroup notify = awaitWhere(bob, NotifyGroup.class, n -> gid.equals(n.groupID) && "renamed by alice".equals(n.groupName));
		assertNotNull(notify);
		assertEquals(3, notify.flag);

		// an empty name keeps the group's name
		alice.send(modifyRequest("img_alice", gid, ""));
		notify = awaitWhere(bob, NotifyGroup.class, n -> gid.equals(n.groupID) && 3 == n.flag);
		assertNotNull(notify);
		assertEquals("renamed by alice", notify.groupName);
	}

	@Test
	public void manageGroupDeleteDismissesTheGroup() {
		String gid = createGroup((byte) 0, "img_bob");
		ManageGroup manage = new ManageGroup();
		manage.groupID = gid;
		manage.flag = 1;
		imServer.send(manage);
		NotifyGroup notify = awaitWhere(bob, NotifyGroup.class, n -> gid.equals(n.groupID) && 2 == n.flag);
		assertNotNull(notify);
		assertTrue(members(gid).isEmpty());
	}

	@Test
	public void discussOperationGoesToTheOtherMembers() {
		String gid = createGroup((byte) 0, "img_bob");
		DiscussOperation op = new DiscussOperation();
		op.origin = "img_alice";
		op.groupID = gid;
		op.flag = 1;
		op.cmd = "topic";
		op.param = Arrays.asList("p1");
		alice.send(op);
		DiscussOperation got = awaitWhere(bob, DiscussOperation.class, d -> gid.equals(d.groupID));
		assertNotNull(got);
		assertEquals("img_bob", got.target);
		assertEquals("topic", got.cmd);
	}

	@Test
	public void membersStatesComeFromTheGroupServerAtLogin() {
		IMServerTestSupport.addUser("img_erin", "pw");
		String gid = createGroup((byte) 0, "img_erin");
		assertNotNull(gid);
		TestClient erin = login("img_erin");
		try {
			UserState state = awaitWhere(erin, UserState.class, s -> "img_alice".equals(s.origin));
			assertNotNull(state);
			assertEquals("img_erin", state.target);
		} finally {
			erin.close();
		}
	}

	@Test
	public void memberQueryAnswersTheKnownGroups() {
		String gid = createGroup((byte) 0, "img_bob", "img_carol");
		assertEquals(Arrays.asList("img_alice", "img_bob", "img_carol"), members(gid));
		assertTrue(members("987654321").isEmpty());
	}

	@Test
	public void groupFileUploadQueryAndDelete() throws Exception {
		String gid = createGroup((byte) 0, "img_bob");
		GroupFilePreUpload pre = new GroupFilePreUpload();
		pre.groupId = gid;
		pre.fileName = "plan.txt";
		pre.fileSize = 1024;
		GroupFilePreUploadAck preAck = groupFile(alice, gid, (byte) 1, pre, new GroupFilePreUploadAck());
		assertEquals(0, preAck.resultCode);
		assertNotNull(preAck.preFileId);

		GroupFileUploadResult uploaded = new GroupFileUploadResult();
		uploaded.preFileId = preAck.preFileId;
		uploaded.groupId = gid;
		uploaded.fileURL = "http://127.0.0.1/files/plan.txt";
		uploaded.result = 0;
		GroupFileUploadResultAck upAck = groupFile(alice, gid, (byte) 3, uploaded, new GroupFileUploadResultAck());
		assertEquals(0, upAck.resultCode);
		assertNotNull(upAck.fileId);
		GroupNotice notice = awaitWhere(bob, GroupNotice.class, n -> gid.equals(n.groupId) && 0 == n.opttype);
		assertNotNull(notice);
		assertEquals(upAck.fileId, notice.fileId);

		GroupFileQuery query = new GroupFileQuery();
		query.groupId = gid;
		query.offset = 0;
		query.count = 10;
		query.queryType = 0;
		GroupFileQueryAck found = groupFile(bob, gid, (byte) 7, query, new GroupFileQueryAck());
		assertEquals(0, found.resultCode);
		assertEquals(1, found.recordAmount);
		assertEquals("plan", found.groupFileList.get(0).fileName);

		GroupFileRoaming roam = new GroupFileRoaming();
		roam.groupId = gid;
		roam.count = 10;
		GroupFileRoamingAck roamed = groupFile(bob, gid, (byte) 9, roam, new GroupFileRoamingAck());
		assertEquals(0, roamed.resultCode);
		assertEquals(upAck.fileId, roamed.groupFileList.get(0).fileId);

		// only the owner or the uploader deletes
		GroupFilePreDelete preDelete = new GroupFilePreDelete();
		preDelete.groupId = gid;
		preDelete.fileId = upAck.fileId;
		assertEquals(1007, groupFile(bob, gid, (byte) 11, preDelete, new GroupFilePreDeleteACK()).resultCode);
		GroupFilePreDeleteACK preDeleted = groupFile(alice, gid, (byte) 11, preDelete, new GroupFilePreDeleteACK());
		assertEquals(0, preDeleted.resultCode);
		assertNotNull(preDeleted.preDeleteFileId);

		GroupFileDeleteResult deleted = new GroupFileDeleteResult();
		deleted.groupId = gid;
		deleted.fileId = upAck.fileId;
		assertEquals(0, groupFile(alice, gid, (byte) 5, deleted, new GroupFileDeleteResultAck()).resultCode);
		notice = awaitWhere(bob, GroupNotice.class, n -> gid.equals(n.groupId) && 1 == n.opttype);
		assertNotNull(notice);
		assertEquals(0, groupFile(bob, gid, (byte) 7, query, new GroupFileQueryAck()).recordAmount);
	}

	@Test
	public void groupFileRulesRefuseOutsidersAndOversizedFiles() throws Exception {
		String gid = createGroup((byte) 0);
		GroupFilePreUpload pre = new GroupFilePreUpload();
		pre.groupId = gid;
		pre.fileName = "x.bin";
		pre.fileSize = 1024;
		assertEquals(1007, groupFile(dave, gid, (byte) 1, pre, new GroupFilePreUploadAck()).resultCode);
		pre.fileSize = 60L * 1024 * 1024;
		assertEquals(1009, groupFile(alice, gid, (byte) 1, pre, new GroupFilePreUploadAck()).resultCode);
	}

	@Test
	public void consoleReloadsAGroup() {
		String gid = createGroup((byte) 0, "img_bob");
		assertNotNull(img.command("-reloadGroup," + gid, "reloadGroup " + gid + " success", 10000));
		assertEquals(Arrays.asList("img_alice", "img_bob"), members(gid));
		assertNotNull(img.command("-reloadGroup,12x", "[param Error]", 10000));
		assertNotNull(img.command("-reloadGroup,987654321", "reloadGroup 987654321 failed", 10000));
		assertNotNull(img.command("-report", "success", 10000));
	}

	// ------------------------------------------------------------------ helpers

	private static TestClient login(String user) {
		IMServerTestSupport.addUser(user, "pw");
		TestClient c = new TestClient();
		LoginAck ack = c.login(user, "pw");
		assertNotNull("LoginAck of " + user, ack);
		// 4: logged in, a session left from an earlier run put out
		assertTrue("LoginAck result " + ack.result, 0 == ack.result || 4 == ack.result);
		sessions.put(c, ack.sessionId);
		return c;
	}

	/** TestClient.login with the client announcing group files (Login.Function.isSupportGroupShareFile): it gets GroupNotice */
	private static TestClient loginSupportingGroupFiles(String user) {
		IMServerTestSupport.addUser(user, "pw");
		TestClient c = new TestClient();
		c.account = user;
		Hello hello = new Hello();
		hello.user = user;
		c.send(hello);
		HelloAck helloAck = c.await(HelloAck.class, 5000);
		assertNotNull(helloAck);
		c.send(new GetCertificate());
		GetCertificateAck cert = c.await(GetCertificateAck.class, 5000);
		assertNotNull(cert);
		Login login = new Login();
		login.user = user;
		login.ssign = helloAck.ssign;
		login.secret = Sec.getToken();
		login.passwdType = 1;
		login.psw = Sec.encryption("pw", Sec.getEncryptKey(user, login.ssign, login.secret));
		login.version = TestClient.VERSION;
		login.clientType = 0;
		login.lang = "en";
		login.nonce = cert.nonce;
		login.function = new Login.Function();
		login.function.isSupportGroupShareFile = true;
		c.send(login);
		LoginAck ack = c.await(LoginAck.class, 10000);
		assertNotNull("LoginAck of " + user, ack);
		assertTrue("LoginAck result " + ack.result, 0 == ack.result || 4 == ack.result);
		sessions.put(c, ack.sessionId);
		return c;
	}

	/** alice creates a fixed group through IMServer; returns once IMGServer has it (its notice reached alice) */
	private static String createGroup(byte joinFlag, String... invited) {
		Group g = new Group();
		g.origin = "img_alice";
		g.name = "group " + (++groups) + " " + System.currentTimeMillis();
		g.opType = 0;
		g.joinFlag = joinFlag;
		g.invitelist = invited.length > 0 ? String.join(";", invited) : null;
		alice.send(g);
		GroupAck ack = awaitWhere(alice, GroupAck.class, a -> a.sno == g.sno);
		assertNotNull("GroupAck", ack);
		assertEquals(0, ack.result);
		assertNotNull(awaitWhere(alice, NotifyGroup.class, n -> ack.groupID.equals(n.groupID)));
		return ack.groupID;
	}

	private static Chat groupChat(TestClient from, String origin, String gid, String text) {
		Chat chat = new Chat();
		chat.origin = origin;
		chat.target = gid;
		chat.groupID = gid;
		chat.flag = 2;
		chat.contentType = 0;
		chat.content = text;
		from.send(chat);
		return chat;
	}

	/** members IMGServer holds for the group (UserGroupMemberQuery 119 -> 120, as an IM server asks), sorted */
	private static List<String> members(String gid) {
		UserGroupMemberQuery query = new UserGroupMemberQuery();
		query.user = "img_alice";
		query.groupList = Arrays.asList(gid);
		imServer.send(query);
		UserGroupMemberQueryAck ack = awaitWhere(imServer, UserGroupMemberQueryAck.class, a -> true);
		assertNotNull("UserGroupMemberQueryAck", ack);
		List<String> list = new ArrayList<String>();
		if (null != ack.memberList && !ack.memberList.isEmpty()) {
			assertEquals(gid, ack.memberList.get(0).groupID);
			list.addAll(ack.memberList.get(0).members);
		}
		Collections.sort(list);
		return list;
	}

	/** one GroupFile (-121) exchange through IMServer: the request coded in data, the answer decoded into ack */
	private static <T extends GroupDataAck> T groupFile(TestClient c, String gid, byte dataCode, GroupDataReq req, T ack)
			throws Exception {
		BinaryOutStream os = new BinaryOutStream();
		os.write(req);
		GroupFile msg = new GroupFile();
		msg.groupId = gid;
		msg.dataCode = dataCode;
		msg.data = os.getBytes();
		UDPMsg u = new UDPMsg(new InetSocketAddress(IMEnv.getIp(), IMEnv.getPort()), c.account, msg.code, (byte) 0, msg.sno,
				msg.encodeMessage(), sessions.get(c), msg.getPriorityLevel());
		for (int i = 0;; ++i) {
			try {
				sessionSender.send(u);
				break;
			} catch (NullPointerException e) {
				// the UDP's sending threads are not there yet
				if (i >= 100) {
					throw e;
				}
				Thread.sleep(10);
			}
		}
		GroupFile answer = awaitWhere(c, GroupFile.class, a -> gid.equals(a.groupId) && dataCode + 1 == a.dataCode);
		assertNotNull("GroupFile answer to dataCode " + dataCode, answer);
		new BinaryInStream(answer.data).read(ack);
		return ack;
	}

	/** opType 2: modify the group's name */
	private static Group modifyRequest(String origin, String gid, String name) {
		Group modify = new Group();
		modify.origin = origin;
		modify.groupID = gid;
		modify.opType = 2;
		modify.name = name;
		modify.joinFlag = 0;
		return modify;
	}

	private static <T extends BaseMessage> T awaitWhere(TestClient c, Class<T> type, JobTestSupport.Match<T> wanted) {
		return JobTestSupport.await(c, type, 5000, wanted);
	}
}
