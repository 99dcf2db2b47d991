package helloserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.hibernate.cfg.Configuration;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.huawei.espace.SecurityUtil;

import comm.sec.Sec;
import imserver.TestClient;
import message.GetAsAddr;
import message.GetAsAddrAck;
import message.GetSysUrl;
import message.Hello;
import message.HelloAck;

/**
 * HelloServer started in-process as its main does (init, start) on the shipped cfg/, with two more IM servers,
 * a beta IM server, a beta configuration and an address region for 127.0.0.0/8 in the database.
 */
public class HelloServerTest {
	private static final String[] CLEANUP = {
		"DELETE FROM T_SERVER WHERE SERVERID BETWEEN 901 AND 909",
		"DELETE FROM T_SERVER_ADDR WHERE ID = 901",
		"DELETE FROM T_REGION_IP WHERE ID = 901",
		"DELETE FROM T_BETA_SERVER_CONFIG WHERE STAFFACCOUNT IN ('hs_beta', 'hs_left')"};

	private static HelloServer server;
	private static TestClient client;

	@BeforeClass
	public static void startServer() throws Exception {
		sql(CLEANUP);
		sql("INSERT INTO T_SERVER VALUES (901, 'IMServerT1', '0', 'production', NULL, 'IMServerT1', '127.0.0.2:8011', NULL, NULL)",
			"INSERT INTO T_SERVER VALUES (902, 'IMServerT2', '0', 'production', NULL, 'IMServerT2', '127.0.0.3:8011', NULL, NULL)",
			"INSERT INTO T_SERVER VALUES (903, 'IMServerBeta', '21', 'beta', NULL, 'IMServerBeta', '127.0.0.9:8011', NULL, NULL)",
			// clients of 127.0.0.0/8 reach IMServerT2 at another address
			"INSERT INTO T_REGION_IP (ID, REGIONID, STARTIP, ENDIP) VALUES (901, 9077, '127.0.0.0', '127.255.255.255')",
			"INSERT INTO T_SERVER_ADDR (ID, SERVERID, REGIONID, ADDR) VALUES (901, 902, 9077, '127.0.0.5:9011')",
			"INSERT INTO T_BETA_SERVER_CONFIG (STAFFACCOUNT, BETAIMSERVER, ISLEAVEBETA) VALUES ('hs_beta', '127.0.0.9', 0)",
			"INSERT INTO T_BETA_SERVER_CONFIG (STAFFACCOUNT, BETAIMSERVER, ISLEAVEBETA) VALUES ('hs_left', '127.0.0.9', 1)");
		server = new HelloServer();
		assertTrue("HelloServer init", server.init());
		assertTrue(server.start());
		client = new TestClient(new InetSocketAddress(HelloServerEnv.getIp(), HelloServerEnv.getPort()));
	}

	@AfterClass
	public static void stopServer() throws Exception {
		if (null != client) {
			client.close();
		}
		sql(CLEANUP);
	}

	@Test
	public void helloNamesTheIMServerOfTheUserByHash() throws Exception {
		List<String[]> servers = imServers();
		assertTrue(servers.size() >= 3);
		boolean[] seen = new boolean[servers.size()];
		for (int i = 0; i < 200; ++i) {
			String user = "hs_user" + i;
			int index = Math.abs(user.hashCode() % servers.size());
			String[] expected = servers.get(index);
			if (seen[index] || "902".equals(expected[0])) {
				continue;
			}
			seen[index] = true;
			HelloAck ack = hello(user);
			assertEquals(0, ack.result);
			assertEquals(user, ack.user);
			assertEquals(expected[2], ack.serverIP + ":" + ack.serverPort);
			assertEquals(Sec.getSSign(expected[1], user), ack.ssign);
		}
	}

	@Test
	public void helloGivesTheAddressOfTheClientsRegion() throws Exception {
		List<String[]> servers = imServers();
		String user = null;
		for (int i = 0; null == user; ++i) {
			String candidate = "hs_user" + i;
			if ("902".equals(servers.get(Math.abs(candidate.hashCode() % servers.size()))[0])) {
				user = candidate;
			}
		}
		HelloAck ack = hello(user);
		assertEquals("127.0.0.5:9011", ack.serverIP + ":" + ack.serverPort);
		// the signature still names the server, not the address
		assertEquals(Sec.getSSign("IMServerT2", user), ack.ssign);
	}

	@Test
	public void betaConfigurationComesBeforeTheHashUntilTheUserLeavesBeta() throws Exception {
		HelloAck ack = hello("hs_beta");
		assertEquals("127.0.0.9:8011", ack.serverIP + ":" + ack.serverPort);
		assertEquals(Sec.getSSign("IMServerBeta", "hs_beta"), ack.ssign);

		List<String[]> servers = imServers();
		String[] hashed = servers.get(Math.abs("hs_left".hashCode() % servers.size()));
		ack = hello("hs_left");
		assertEquals(Sec.getSSign(hashed[1], "hs_left"), ack.ssign);
	}

	@Test
	public void getSysUrlJoinsTheConsoleAddressAndTheConfiguredPaths() {
		GetSysUrl req = new GetSysUrl();
		client.send(req);
		GetSysUrl ack = client.await(GetSysUrl.class, 5000);
		assertNotNull(ack);
		assertEquals(req.sno, ack.sno);
		assertEquals("http://127.0.0.1:8443/portal/register", ack.registerUrl);
		assertEquals("http://127.0.0.1:8443/portal/modifyPassword", ack.pwdUrl);
		assertEquals("http://127.0.0.1:8443/portal/user", ack.userPortalUrl);
	}

	@Test
	public void getAsAddrAnswersTheAddressOfThisServer() {
		client.send(new GetAsAddr());
		GetAsAddrAck ack = client.await(GetAsAddrAck.class, 5000);
		assertNotNull(ack);
		assertEquals(HelloServerEnv.getIp(), ack.ip);
		assertEquals(HelloServerEnv.getPort(), ack.port);
	}

	@Test
	public void reloadCacheTakesInANewIMServer() throws Exception {
		assertTrue(server.handleCmd("-report,serverlist", false).contains("IMServerT1 127.0.0.2:8011"));
		sql("INSERT INTO T_SERVER VALUES (904, 'IMServerT4', '0', 'production', NULL, 'IMServerT4', '127.0.0.4:8011', NULL, NULL)");
		try {
			assertEquals("reload success!", server.handleCmd("-reloadCache", false));
			assertTrue(server.handleCmd("-report,serverlist", false).contains("IMServerT4 127.0.0.4:8011"));
		} finally {
			sql("DELETE FROM T_SERVER WHERE SERVERID = 904");
			server.handleCmd("-reloadCache", false);
		}
		assertTrue(!server.handleCmd("-report,serverlist", false).contains("IMServerT4"));
	}

	@Test
	public void helloIsAnsweredWhileTheLoginRateIsZero() {
		assertEquals("Set 0 success.", server.handleCmd("-setLoginNumPerSecond,0", false));
		try {
			assertEquals("LoginNumPerSecond = 0", server.handleCmd("-getLoginNumPerSecond", false));
			// 0 switches the hello limit off
			hello("hs_unlimited");
		} finally {
			server.handleCmd("-setLoginNumPerSecond,24", false);
		}
	}

	private static HelloAck hello(String user) {
		Hello hello = new Hello();
		hello.user = user;
		client.send(hello);
		HelloAck ack = client.await(HelloAck.class, 5000);
		assertNotNull("HelloAck for " + user, ack);
		assertEquals(hello.sno, ack.sno);
		return ack;
	}

	/** IM servers as HelloServer lists them: {SERVERID, GUID, DEFAULTADDR} by SERVERID */
	private static List<String[]> imServers() throws Exception {
		List<String[]> list = new ArrayList<String[]>();
		Connection con = connect();
		try {
			ResultSet rs = con.createStatement().executeQuery(
					"SELECT SERVERID, GUID, DEFAULTADDR FROM T_SERVER WHERE SERVERTYPE = '0' ORDER BY SERVERID");
			while (rs.next()) {
				list.add(new String[] {rs.getString(1), rs.getString(2), rs.getString(3)});
			}
		} finally {
			con.close();
		}
		return list;
	}

	static void sql(String... statements) throws Exception {
		Connection con = connect();
		try {
			Statement st = con.createStatement();
			for (String s : statements) {
				st.execute(s);
			}
		} finally {
			con.close();
		}
	}

	/** the database of cfg/hibernate.cfg.xml, its password decoded with the work key as the servers do */
	static Connection connect() throws Exception {
		Properties key = new Properties();
		InputStream in = new FileInputStream("cfg/workKey.properties");
		try {
			key.load(in);
		} finally {
			in.close();
		}
		Configuration cfg = new Configuration().configure(new File("cfg/hibernate.cfg.xml"));
		return DriverManager.getConnection(cfg.getProperty("hibernate.connection.url"), cfg.getProperty("hibernate.connection.username"),
				SecurityUtil.decode(cfg.getProperty("hibernate.connection.password"), key.getProperty("workKey")));
	}
}
