package imserver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import data.cache.CommonCache;
import data.userdata.basic.MMSMessage;
import data.userdata.basic.SMSMessage;
import data.userdata.basic.UserinfoForeConsole;
import imserver.equipcommand.EquipCommand;
import imserver.userstate.UserStateConfig;
import message.AppData;
import message.Chat;
import message.Kickout;
import message.LoginAck;
import message.ManageGroup;
import message.Notify;
import message.RegisterCafAddress;
import message.RegisterCafAddressAck;
import message.SMM;
import message.SendIMStatusMessage;
import message.UCData;
import sapi.IMAgent;
import sapi.IfIMAgentCallback;

/**
 * An app server using the client library sapi.IMAgent on IMServer's EquipPort (EquipManager): its synchronous
 * calls, its pushes to users, and the callbacks it gets for what users send to it. The app server listens on the
 * AppAgent address the IMServer sends to (console server host, T_SYS_CONFIG appAgentUdpPortWithIM).
 */
public class EquipIMAgentTest {
	private static IMAgent agent;
	private static SocketAddress equipAddr;
	private static final BlockingQueue<String> CALLBACKS = new LinkedBlockingQueue<String>();

	@BeforeClass
	public static void startServerAndAppServer() {
		IMServerTestSupport.start();
		agent = new IMAgent(new IfIMAgentCallback() {
			public void sendSM(SMSMessage sms) {
				CALLBACKS.offer("sendSM " + sms.sender);
			}

			public void sendMM(MMSMessage mms) {
				CALLBACKS.offer("sendMM " + mms.sender);
			}

			public void onAppData(String origin, String target, String data) {
				CALLBACKS.offer("onAppData " + origin + " " + target + " " + data);
			}

			public void onUCData(String user, String data) {
				CALLBACKS.offer("onUCData " + user + " " + data);
			}

			public void receiveIMStateMessage(SendIMStatusMessage m) {
				CALLBACKS.offer("receiveIMStateMessage " + m.userAccount + " " + m.userState);
			}

			public void registerCafAddress(RegisterCafAddress r) {
				CALLBACKS.offer("registerCafAddress " + r.userAccount + " " + r.cafAddress);
			}
		}, "equip-test", "test app server", null);
		int appAgentPort = Integer.parseInt(CommonCache.getInstance().getAppAgentPort());
		assertTrue(agent.init("127.0.0.1", appAgentPort, IMEnv.getEquipIP(), IMEnv.getEquipPort()));
		equipAddr = new InetSocketAddress(IMEnv.getEquipIP(), IMEnv.getEquipPort());
	}

	@AfterClass
	public static void closeAppServer() {
		if (null != agent) {
			agent.close();
		}
	}

	@Test
	public void synchronousQueriesAreAnswered() {
		TestClient alice = new TestClient();
		try {
			IMServerTestSupport.addUser("eq_alice", "alice-pw");
			LoginAck login = alice.login("eq_alice", "alice-pw");
			assertEquals(0, login.result);

			assertTrue(agent.auth("eq_alice", login.token));
			assertFalse(agent.auth("eq_alice", "not-the-token"));
			assertFalse(agent.auth("eq_nobody", login.token));

			// presence is set just after the login answer
			assertTrue(online("eq_alice"));
			assertEquals("0", agent.getUserState("eq_nobody"));
			// the number is counted every 5 s
			assertTrue(onlineUsersCounted());

			UserinfoForeConsole info = agent.getLoginInfo("eq_alice");
			assertEquals("eq_alice", info.userAccount);
			assertEquals("127.0.0.1", info.ip);
			assertEquals(TestClient.VERSION, info.version);
			assertEquals("127.0.0.1", info.serverip);
			assertNull(agent.getLoginInfo("eq_nobody").userAccount);

			String status = agent.getIMServerStatus(equipAddr);
			assertNotNull(status);
			assertFalse(status.isEmpty());
			assertNotNull(agent.getWorkThreadState(equipAddr).counts);
		} finally {
			alice.close();
		}
	}

	@Test
	public void equipCommandsSetAndGetTheServerSwitches() {
		byte[][] switches = { { EquipCommand.SET_IMSERVERSTATERESENDSWITCH_COMMAND, EquipCommand.GET_IMSERVERSTATERESENDSWITCH_COMMAND },
				{ EquipCommand.SET_QUERYSTATISTICSPARAMETER_COMMAND, EquipCommand.GET_QUERYSTATISTICSPARAMETER_COMMAND },
				{ EquipCommand.SET_CANWLILOCURRENTPARAMETER_COMMAND, EquipCommand.GET_CANWLILOCURRENTPARAMETER_COMMAND } };
		for (byte[] pair : switches) {
			for (String value : new String[] { "off", "on" }) {
				assertEquals("success", agent.executeEquipCommand(pair[0], value, equipAddr));
				assertEquals(value, agent.executeEquipCommand(pair[1], "", equipAddr));
			}
			assertEquals("parameter is invalid, parameter :maybe", agent.executeEquipCommand(pair[0], "maybe", equipAddr));
		}
		assertFalse(IMEnv.isStateNoResend());

		int logins = IMEnv.getMaxHelloNum();
		try {
			assertEquals("success", agent.executeEquipCommand(EquipCommand.SET_LOGINNUMPERSECOND_COMMAND, "37", equipAddr));
			assertEquals("37", agent.executeEquipCommand(EquipCommand.GET_LOGINNUMPERSECOND_COMMAND, "", equipAddr));
			assertEquals("parameter is invalid, parameter :many", agent.executeEquipCommand(EquipCommand.SET_LOGINNUMPERSECOND_COMMAND, "many", equipAddr));
		} finally {
			IMEnv.setMaxHelloNum(logins);
		}

		// the presence settings travel as a UserStateConfig
		UserStateConfig config = (UserStateConfig) agent.executeEquipCommand(EquipCommand.GET_STATEMANAGERPARAMETER_COMMAND, (UserStateConfig) null, equipAddr);
		assertEquals(1, config.getRetCode());
		assertEquals(UserStateManager.instance().getConfig().getMaxStateSendSize(), config.getMaxStateSendSize());
		config.setMaxStateSendSize(config.getMaxStateSendSize() + 7);
		agent.executeEquipCommand(EquipCommand.SET_STATEMANAGERPARAMETER_COMMAND, config, equipAddr);
		assertEquals(config.getMaxStateSendSize(), UserStateManager.instance().getConfig().getMaxStateSendSize());

		// an unknown command is answered without a result
		assertNull(agent.executeEquipCommand((byte) 99, "", equipAddr));
	}

	@Test
	public void pushesReachTheUsers() throws Exception {
		TestClient bob = null;
		try {
			bob = JobTestSupport.online("eq_bob", "bob-pw");
			agent.pushIM("eq_shop", "eq_bob", "your order shipped");
			Chat im = bob.await(Chat.class, 5000);
			assertNotNull(im);
			assertEquals(5, im.flag);
			assertEquals("eq_shop", im.origin);
			assertEquals("your order shipped", im.content);

			agent.sendSysNotice("maintenance at noon");
			Chat notice = JobTestSupport.await(bob, Chat.class, 5000, new JobTestSupport.Match<Chat>() {
				public boolean test(Chat m) {
					return "maintenance at noon".equals(m.content);
				}
			});
			assertNotNull(notice);
			assertEquals(10, notice.flag);

			agent.pushESpaceFrameworkConfig("framework-config");
			Notify config = bob.await(Notify.class, 5000);
			assertNotNull(config);
			assertEquals(10, config.flag);
			assertEquals("framework-config", config.desc);
			assertEquals("eq_bob", config.target);

			agent.onUCData("eq_bob", "uc-payload");
			UCData uc = bob.await(UCData.class, 5000);
			assertNotNull(uc);
			assertEquals("uc-payload", uc.data);

			agent.onAppData("eq_bob", "app-7", "app-payload");
			AppData app = bob.await(AppData.class, 5000);
			assertNotNull(app);
			assertEquals("app-7", app.appID);
			assertEquals("app-payload", app.data);

			// a short message from a mobile to the user of the short-message id (T_STAFF.SMID)
			JobTestSupport.sql("UPDATE T_STAFF SET SMID = 7770001 WHERE STAFFACCOUNT = 'eq_bob'");
			SMSMessage sms = new SMSMessage();
			sms.sender = "13800000001";
			sms.receiver = "7770001";
			sms.content = "sms to bob";
			sms.sendTime = "20261210120000";
			agent.pushSM(sms);
			SMM smm = bob.await(SMM.class, 5000);
			assertNotNull(smm);
			assertEquals(0, smm.flag);
			assertEquals("13800000001", smm.origin);
			assertEquals("eq_bob", smm.target);
			SMSMessage got = new SMSMessage();
			got.decodeMessage(smm.content);
			assertEquals("sms to bob", got.content);

			agent.kickout("eq_bob", "1");
			Kickout kick = bob.await(Kickout.class, 5000);
			assertNotNull(kick);
			assertEquals("eq_bob", kick.user);
			assertEquals(1, kick.kickFlag);
		} finally {
			JobTestSupport.close(bob);
		}
	}

	@Test
	public void groupLoadsAreRelayedToTheGroupServer() {
		// a stand-in for the IM group server on its address in T_SERVER
		InetSocketAddress img = (InetSocketAddress) IMEnv.getGroupServerAddr("4711");
		TestClient groupServer = new TestClient(img, img.getPort());
		try {
			agent.loadIMGroup("4711");
			ManageGroup load = groupServer.await(ManageGroup.class, 5000);
			assertNotNull(load);
			assertEquals(0, load.flag);
			assertEquals("4711", load.groupID);

			agent.removeIMGroup("4711");
			assertEquals(1, groupServer.await(ManageGroup.class, 5000).flag);
			agent.loadIMGroupSingle("4711");
			assertEquals(3, groupServer.await(ManageGroup.class, 5000).flag);
			agent.loadAllGroup();
			assertEquals(2, groupServer.await(ManageGroup.class, 5000).flag);
		} finally {
			groupServer.close();
		}
	}

	@Test
	public void whatUsersSendToTheAppServerComesToItsCallbacks() throws Exception {
		TestClient carol = null;
		try {
			carol = JobTestSupport.online("eq_carol", "carol-pw");
			CALLBACKS.clear();
			UCData uc = new UCData();
			uc.user = "eq_carol";
			uc.data = "uc-up";
			carol.send(uc);
			assertEquals("onUCData eq_carol uc-up", CALLBACKS.poll(5, TimeUnit.SECONDS));

			AppData app = new AppData();
			app.user = "eq_carol";
			app.appID = "app-9";
			app.data = "app-up";
			carol.send(app);
			assertEquals("onAppData eq_carol app-9 app-up", CALLBACKS.poll(5, TimeUnit.SECONDS));

			RegisterCafAddress caf = new RegisterCafAddress();
			caf.userAccount = "eq_carol";
			caf.bindno = "8001";
			caf.cafAddress = "sip:8001@127.0.0.1";
			carol.send(caf);
			assertEquals("registerCafAddress eq_carol sip:8001@127.0.0.1", CALLBACKS.poll(5, TimeUnit.SECONDS));
			agent.sendRegisterCafAddressAck(caf, true);
			RegisterCafAddressAck cafAck = carol.await(RegisterCafAddressAck.class, 5000);
			assertNotNull(cafAck);
			assertTrue(cafAck.result);
			assertEquals("sip:8001@127.0.0.1", cafAck.cafAddress);

			SendIMStatusMessage state = new SendIMStatusMessage();
			state.userAccount = "eq_carol";
			state.userState = 2;
			state.clientType = 2;
			carol.send(state);
			assertEquals("receiveIMStateMessage eq_carol 2", CALLBACKS.poll(5, TimeUnit.SECONDS));
		} finally {
			JobTestSupport.close(carol);
		}
	}

	@Test
	public void lockedUsersAreListedAndUnlocked() {
		IMServerTestSupport.addUser("eqlocked", "locked-pw");
		IMServerTestSupport.addUser("eqlockedtoo", "locked-pw");
		IMServerTestSupport.addUser("noteqlocked", "locked-pw");
		lock("eqlocked");
		lock("eqlockedtoo");
		lock("noteqlocked");
		assertTrue(login("eqlocked", "locked-pw") != 0);
		String[] locked = agent.searchAllLockedUsers(equipAddr);
		java.util.Arrays.sort(locked);
		assertArrayEquals(new String[] { "eqlocked", "eqlockedtoo", "noteqlocked" }, locked);

		// an account whose name ends with the unlocked one stays locked
		assertTrue(agent.unlockPwdErrorUser("eqlocked", ""));
		assertFalse(agent.unlockPwdErrorUser("eqlocked", ""));
		locked = agent.searchAllLockedUsers(equipAddr);
		java.util.Arrays.sort(locked);
		assertArrayEquals(new String[] { "eqlockedtoo", "noteqlocked" }, locked);
		assertEquals(0, login("eqlocked", "locked-pw"));

		assertTrue(agent.unLockAllUsers(equipAddr));
		assertFalse(agent.unLockAllUsers(equipAddr));
		assertEquals(0, agent.searchAllLockedUsers(equipAddr).length);
		assertEquals(0, login("eqlockedtoo", "locked-pw"));
	}

	/** wrong passwords until the retries (T_SYS_CONFIG pwdRetryTimes) are used up */
	private static void lock(String account) {
		for (int i = 0; i < 5; i++) {
			assertTrue(login(account, "wrong-pw") != 0);
		}
	}

	private static int login(String account, String password) {
		TestClient c = new TestClient();
		try {
			LoginAck ack = c.login(account, password);
			assertNotNull(ack);
			return ack.result;
		} finally {
			c.close();
		}
	}

	private static boolean onlineUsersCounted() {
		for (int i = 0; i < 80; i++) {
			if (agent.getOnlineUserNum().userNum >= 1) {
				return true;
			}
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		return false;
	}

	/** waits (bounded) until the server reports the user in a state other than offline (0) */
	private static boolean online(String account) {
		for (int i = 0; i < 50; i++) {
			if (!"0".equals(agent.getUserState(account))) {
				return true;
			}
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		return false;
	}
}
