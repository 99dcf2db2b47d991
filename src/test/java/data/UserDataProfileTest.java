package data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.huawei.espace.SecurityUtil;

import data.userdata.basic.Component;
import data.userdata.basic.MeetingInfo;
import data.userdata.basic.Panel;
import data.userdata.basic.RegionCtrl;
import data.userdata.basic.User;
import data.userdata.basic.W3ControlInfo;
import data.userdata.basic.Webcc;
import data.userdata.msg.GetDirtyWord;
import data.userdata.msg.GetDirtyWordAck;
import data.userdata.msg.GetIsIpPhoneLinkage;
import data.userdata.msg.GetIsIpPhoneLinkageAck;
import data.userdata.msg.GetRegionCtrl;
import data.userdata.msg.GetRegionCtrlAck;
import data.userdata.msg.GetUserInfo;
import data.userdata.msg.GetUserInfoAck;
import data.userdata.msg.GetW3Control;
import data.userdata.msg.GetW3ControlAck;
import data.userdata.msg.GetWebccInfo;
import data.userdata.msg.GetWebccInfoAck;
import data.userdata.msg.ModifyUserInfo;
import data.userdata.msg.ModifyUserInfoAck;
import data.userdata.msg.QueryConfList;
import data.userdata.msg.QueryConfListAck;
import data.userdata.msg.ServiceProfile;
import data.userdata.msg.ServiceProfileAck;
import data.userdata.msg.SetBindChange;
import data.userdata.msg.SetBindChangeAck;
import data.userdata.msg.SetIsIpPhoneLinkage;
import data.userdata.msg.SetIsIpPhoneLinkageAck;
import imserver.JobTestSupport;
import imserver.IMServerTestSupport;
import imserver.TestClient;

/**
 * UserData profile and settings requests: 17 ModifyUserInfo writes the staff row, 39 GetUserInfo reads it back (by account
 * and by id); 75 SetBindChange, 115/117 Set/GetIsIpPhoneLinkage; the client configuration the admin portal writes (plain
 * SQL): 3 ServiceProfile (panels, components, then nothing new since its stamp), 79 GetWebccInfo, 71 GetW3Control,
 * 45 GetDirtyWord, 47 GetRegionCtrl; 105 QueryConfList (the user's conferences).
 */
public class UserDataProfileTest {
	private static TestClient client;

	@BeforeClass
	public static void login() {
		IMServerTestSupport.start();
		client = JobTestSupport.online("udp_carol", "carol-pw");
	}

	@AfterClass
	public static void logout() {
		if (null != client) {
			client.close();
		}
	}

	@Test
	public void modifiedProfileIsReadBack() {
		ModifyUserInfo modify = new ModifyUserInfo();
		modify.user = new User();
		modify.user.userAccount = "udp_carol";
		modify.user.staffId = JobTestSupport.staffId("udp_carol");
		modify.user.nickName = "Caro";
		modify.user.mobile = "13800000017";
		modify.user.underwrite = "out of office";
		assertEquals(0, UserDataCalls.ask(client, 17, modify, new ModifyUserInfoAck()).resultCode);
		assertEquals("13800000017", JobTestSupport.value("SELECT MOBILE FROM T_STAFF WHERE STAFFACCOUNT = ?", "udp_carol"));

		GetUserInfo byAccount = new GetUserInfo();
		byAccount.staffAccount = "udp_carol";
		GetUserInfoAck ack = UserDataCalls.ask(client, 39, byAccount, new GetUserInfoAck());
		assertEquals(0, ack.resultCode);
		assertNotNull(ack.user);
		assertEquals("udp_carol", ack.user.userAccount);
		assertEquals("Caro", ack.user.nickName);
		assertEquals("13800000017", ack.user.mobile);
		assertEquals("out of office", ack.user.underwrite);

		GetUserInfo byId = new GetUserInfo();
		byId.staffId = modify.user.staffId;
		ack = UserDataCalls.ask(client, 39, byId, new GetUserInfoAck());
		assertEquals(0, ack.resultCode);
		assertEquals("udp_carol", ack.user.userAccount);
	}

	@Test
	public void unknownUserIsNotFound() {
		GetUserInfo req = new GetUserInfo();
		req.staffAccount = "udp_nobody";
		assertEquals(1005, UserDataCalls.ask(client, 39, req, new GetUserInfoAck()).resultCode);
	}

	@Test
	public void userSettings() {
		SetBindChange bind = new SetBindChange();
		bind.bindChange = 1;
		assertEquals(0, UserDataCalls.ask(client, 75, bind, new SetBindChangeAck()).resultCode);
		assertEquals("1", JobTestSupport.value("SELECT BINDCHANGE FROM T_STAFF WHERE STAFFACCOUNT = ?", "udp_carol"));

		SetIsIpPhoneLinkage linkage = new SetIsIpPhoneLinkage();
		for (String value : new String[] {"1", "0"}) {
			linkage.isIpPhoneLinkage = value;
			assertEquals(0, UserDataCalls.ask(client, 115, linkage, new SetIsIpPhoneLinkageAck()).resultCode);
			assertEquals(value, UserDataCalls.ask(client, 117, new GetIsIpPhoneLinkage(), new GetIsIpPhoneLinkageAck()).isIpPhoneLinkage);
		}
		linkage.isIpPhoneLinkage = "2";
		assertEquals(1003, UserDataCalls.ask(client, 115, linkage, new SetIsIpPhoneLinkageAck()).resultCode);
	}

	@Test
	public void clientConfiguration() {
		String now = "TO_CHAR(CURRENT_TIMESTAMP, 'YYYYMMDDHH24MISS')";
		JobTestSupport.sql("MERGE INTO T_PANEL (PANELID, NAME, INDEXNO, STATE, UPDATETIME) KEY(PANELID) VALUES (990401, 'udp panel', 1, '0', "
				+ now + ")");
		JobTestSupport.sql("MERGE INTO T_COMPONENT (COMPONENTID, PROGID, NAME, PANELID, INDEXNO, STATE, UPDATETIME) KEY(COMPONENTID)"
				+ " VALUES (990402, 'Udp.Component.1', 'udp component', 990401, 1, '0', " + now + ")");
		JobTestSupport.sql("MERGE INTO T_WEBCC (ID, MENUNAMECN, MENUNAMEEN, MENUURL, TYPE, STATE, MODIFYTIME) KEY(ID)"
				+ " VALUES (990403, 'udp menu', 'udp menu', 'http://127.0.0.1/udp', 0, '0', " + now + ")");
		JobTestSupport.sql("MERGE INTO T_WHITELIST (ID, URL, APPDESC) KEY(ID) VALUES (990404, 'http://127.0.0.1/udp-w3', 'udp app')");
		JobTestSupport.sql("MERGE INTO T_DIRTY_WORD (ID, DIRTYWORD) KEY(ID) VALUES (990405, 'udpbadword')");
		// a control of function 5 between the default region (the one of 127.0.0.1) and region 990406
		JobTestSupport.sql("MERGE INTO T_REGION_CTRL (ID, SRCREGIONID, DESTREGIONID, FUNCTIONID, AUTHFLAG) KEY(ID) VALUES (990406, 1, 990406, 5, '1')");

		ServiceProfile profile = new ServiceProfile();
		profile.syncType = "0";
		ServiceProfileAck ack = UserDataCalls.ask(client, 3, profile, new ServiceProfileAck());
		assertEquals(0, ack.resultCode);
		assertEquals("1", ack.syncType);
		boolean panel = false;
		for (Panel p : ack.panelList) {
			panel |= 990401L == p.id && "udp panel".equals(p.name);
		}
		assertTrue(panel);
		boolean component = false;
		for (Component c : ack.componentList) {
			component |= 990402L == c.componentID && "Udp.Component.1".equals(c.progID) && 990401L == c.panelID;
		}
		assertTrue(component);
		// nothing changed since that stamp
		profile.syncType = "1";
		profile.stamp = ack.stamp;
		ServiceProfileAck same = UserDataCalls.ask(client, 3, profile, new ServiceProfileAck());
		assertEquals(0, same.resultCode);
		assertEquals("0", same.syncType);
		assertTrue(null == same.panelList || same.panelList.isEmpty());

		GetWebccInfoAck webcc = UserDataCalls.ask(client, 79, new GetWebccInfo(), new GetWebccInfoAck());
		assertEquals(0, webcc.resultCode);
		boolean menu = false;
		for (Webcc w : webcc.webccList) {
			menu |= 990403L == w.id && "http://127.0.0.1/udp".equals(w.menuurl);
		}
		assertTrue(menu);
		GetWebccInfo since = new GetWebccInfo();
		since.stamp = webcc.stamp;
		GetWebccInfoAck unchanged = UserDataCalls.ask(client, 79, since, new GetWebccInfoAck());
		assertEquals(0, unchanged.resultCode);
		assertTrue(null == unchanged.webccList || unchanged.webccList.isEmpty());

		boolean w3 = false;
		for (W3ControlInfo w : UserDataCalls.ask(client, 71, new GetW3Control(), new GetW3ControlAck()).w3ControlInfoList) {
			w3 |= 990404L == w.id && "http://127.0.0.1/udp-w3".equals(w.url);
		}
		assertTrue(w3);

		// dirty words and region controls are cached: the cache is reloaded as the console does
		IMServerTestSupport.server().handleCmd("-reloadCache", false);
		assertTrue(UserDataCalls.ask(client, 45, new GetDirtyWord(), new GetDirtyWordAck()).wordList.contains("udpbadword"));
		boolean ctrl = false;
		for (RegionCtrl c : UserDataCalls.ask(client, 47, new GetRegionCtrl(), new GetRegionCtrlAck()).ctrlList) {
			ctrl |= 990406L == c.destRegionID && 5L == c.functionID;
		}
		assertTrue(ctrl);
	}

	@Test
	public void conferencesOfTheUser() {
		JobTestSupport.sql("MERGE INTO T_CONFERENCE (CONFID, CONFNAME, STATUS, STARTTIME, ENDTIME, ISUTC, CHAIRMANPWD, ATTENDPWD, CONFERMODE,"
				+ " CONFTYPE, EXTCONFTYPE, SOFTCOID) KEY(CONFID) VALUES (990501, 'udp weekly', 0, TIMESTAMP '2026-12-24 10:00:00',"
				+ " TIMESTAMP '2026-12-24 11:00:00', 0, ?, ?, 1, 2, 0, '1')", SecurityUtil.encode("chair-123", null),
				SecurityUtil.encode("guest-456", null));
		JobTestSupport.sql("MERGE INTO T_CONF_ATTENDEE (ID, CONFID, ATTACCOUNT, ATTIDENTITY, ATTSTATUS) KEY(ID)"
				+ " VALUES (990501, 990501, 'udp_carol', '0', '1')");
		QueryConfList req = new QueryConfList();
		req.maxRecordNum = 10;
		req.currentPageNum = 1;
		QueryConfListAck ack = UserDataCalls.ask(client, 105, req, new QueryConfListAck());
		assertEquals(0, ack.resultCode);
		assertEquals(1, ack.confNum);
		MeetingInfo meeting = ack.meetings.get(0);
		assertEquals("990501", meeting.id);
		assertEquals("udp weekly", meeting.subject);
		assertEquals("2026-12-24 10:00", meeting.startTime);
		assertEquals(3600000L, meeting.holdTime);
		// the convener gets the chairman's password
		assertEquals("chair-123", meeting.securityCode);
		assertEquals("udp_carol", meeting.chairmanAccount);
		assertEquals("100", meeting.mediaType);
	}
}
