package imserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.BeforeClass;
import org.junit.Test;

import com.huawei.ecs.egroup.session.HibernateUtil;
import com.huawei.espace.alarm.Alarm;

import b2s.BmuManager;
import comm.udp.IfUDPContainer;
import comm.udp.UDP;
import comm.udp.UDPMsg;
import data.cache.ServerAddrCache;
import imserver.log.AuditLogManager;
import imserver.utils.DateTimeTools;
import imserver.utils.TimeUtils;
import mtk.util.Base64;
import message.Chat;
import message.ChatAck;
import message.Hello;
import message.HelloAck;
import message.LoginAck;
import message.OnlineUserNotify;
import record.ChatRecord;
import record.LoginRecord;
import record.RecordCodec;
import statics.StaticsThread;

/**
 * The periodic work of IMServer, each task run directly as its timer runs it: the online-user broadcast
 * between servers (UsrNumCache), the statistics report (StaticsThread), the record files
 * (RecordFileOperator), the daily audit import and zip (AuditLogManager, DealLog, ZipLogFile) and the
 * database check (DatabaseCheck).
 */
public class PeriodicWorkTest {

	@BeforeClass
	public static void startServer() {
		IMServerTestSupport.start();
	}

	private static void sql(String statement) throws Exception {
		Connection con = IMServerTestSupport.connect();
		try {
			con.createStatement().executeUpdate(statement);
		} finally {
			con.close();
		}
	}

	private static boolean exists(String query) throws Exception {
		Connection con = IMServerTestSupport.connect();
		try {
			ResultSet rs = con.createStatement().executeQuery(query);
			return rs.next();
		} finally {
			con.close();
		}
	}

	/** what the logger writes while the task runs */
	private static String logOf(Class<?> logger, Runnable task) {
		StringWriter out = new StringWriter();
		WriterAppender app = new WriterAppender(new SimpleLayout(), out);
		Logger.getLogger(logger).addAppender(app);
		try {
			task.run();
		} finally {
			Logger.getLogger(logger).removeAppender(app);
		}
		return out.toString();
	}

	private static UsrNumCache userNums() {
		return BmuManager.getManager().getUserNumCache();
	}

	@Test
	public void onlineUserNumbersGoBetweenServers() throws Exception {
		// a second IM server on this machine (its relay port is the common RelayPort)
		final BlockingQueue<UDPMsg> toPeer = new LinkedBlockingQueue<UDPMsg>();
		UDP peer = new UDP(new IfUDPContainer() {
			public void onMsg(UDPMsg msg) {
				toPeer.offer(msg);
			}

			public void recycleMsg(UDPMsg msg) {
			}

			public void successMsg(UDPMsg msg) {
			}
		}, Logger.getLogger("infoLogger"));
		assertTrue(peer.init("127.0.0.2", IMEnv.getRelayPort(), 1024 * 1024, 1000, true, 1000, 3));
		try {
			sql("MERGE INTO T_SERVER KEY(SERVERID) VALUES (9001, 'IMServerPeer', '0', 'production', NULL, 'IMServerPeer',"
					+ " '127.0.0.2:8011', NULL, NULL)");
			ServerAddrCache.getInstance().reInit();
			IMEnv.initIMServerList();

			// this server tells the peer its numbers
			userNums().onTimer(null, 0);
			OnlineUserNotify mine = null;
			long end = System.currentTimeMillis() + 5000;
			while (null == mine && System.currentTimeMillis() < end) {
				UDPMsg m = toPeer.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
				if (null != m && 42 == m.code) {
					mine = new OnlineUserNotify();
					mine.decodeMessage(m.body);
				}
			}
			assertNotNull(mine);
			assertEquals(IMEnv.getGuID(), mine.guID);
			assertEquals(IMServerTestSupport.server().getOnlineUsers(), mine.userNum);

			// the peer's numbers are added to the totals
			int before = userNums().getUserNumTotal();
			int mobBefore = userNums().getTotalMobUserNum();
			OnlineUserNotify theirs = new OnlineUserNotify();
			theirs.guID = "IMServerPeer";
			theirs.userNum = 3;
			theirs.mobUserNum = 1;
			InetSocketAddress relay = new InetSocketAddress(IMEnv.getIp(), IMEnv.getRelayPort());
			peer.send(new UDPMsg(relay, "", theirs.code, (byte) 1, theirs.sno, theirs.encodeMessage(), theirs.getPriorityLevel()));
			end = System.currentTimeMillis() + 5000;
			while (userNums().getUserNumTotal() != before + 3 && System.currentTimeMillis() < end) {
				Thread.sleep(20);
			}
			assertEquals(before + 3, userNums().getUserNumTotal());
			assertEquals(mobBefore + 1, userNums().getTotalMobUserNum());
		} finally {
			peer.shutdownNow();
			sql("DELETE FROM T_SERVER WHERE SERVERID = 9001");
			ServerAddrCache.getInstance().reInit();
			IMEnv.initIMServerList();
		}
	}

	private static int counter(String report, String name) {
		Matcher m = Pattern.compile(name + "\\s+: (\\d+)").matcher(report);
		assertTrue(name + " in " + report, m.find());
		return Integer.parseInt(m.group(1));
	}

	@Test
	public void statisticsReportCountsTheHandledMessages() {
		final StaticsThread statics = new StaticsThread();
		Runnable run = new Runnable() {
			public void run() {
				statics.run();
			}
		};
		int before = counter(logOf(StaticsThread.class, run), "IM_HELLO");
		TestClient c = new TestClient();
		try {
			Hello hello = new Hello();
			hello.user = "stat_alice";
			c.send(hello);
			assertNotNull(c.await(HelloAck.class, 5000));
		} finally {
			c.close();
		}
		String report = logOf(StaticsThread.class, run);
		assertEquals(before + 1, counter(report, "IM_HELLO"));
		assertTrue(report, report.contains("CurrentOnLineUsers"));
	}

	@Test
	public void recordsOfTheServerGoToTheDayFile() throws Exception {
		IMServerTestSupport.addUser("rec_alice", "alice-pw");
		IMServerTestSupport.addUser("rec_bob", "bob-pw");
		// what AuditLogManager.init sets for logAble 1
		IMEnv.setRecordWriterEnable(true);
		TestClient alice = new TestClient();
		try {
			LoginAck ack = alice.login("rec_alice", "alice-pw");
			assertEquals(0, ack.result);
			// the day file is buffered (closed at the day's end): enough chat records to have the first ones written out
			StringBuilder big = new StringBuilder();
			while (big.length() < 10000) {
				big.append("record me ");
			}
			String token = " " + System.nanoTime() + "-";
			for (int i = 0; i < 4; i++) {
				Chat chat = new Chat();
				chat.origin = "rec_alice";
				chat.target = "rec_bob";
				chat.flag = 0;
				chat.contentType = 0;
				// the client's chat body: the record keeps the text of imbody/content
				chat.content = "<r><g>0</g><c><![CDATA[<imbody><content>" + big + token + i + "</content></imbody>]]></c></r>";
				chat.chatIDByClient = 100 + i;
				alice.send(chat);
				assertNotNull(alice.await(ChatAck.class, 5000));
			}
			File day = new File(IMEnv.getMsgPath(), "IM_" + IMEnv.getServerID() + "_" + DateTimeTools.getCurrentDateTime(1) + ".dat");
			LoginRecord login = null;
			ChatRecord chat = null;
			long end = System.currentTimeMillis() + 10000;
			while ((null == login || null == chat) && System.currentTimeMillis() < end) {
				if (day.isFile()) {
					for (String line : Files.readAllLines(day.toPath(), StandardCharsets.UTF_8)) {
						if (line.startsWith(":record.LoginRecord") && line.contains("\"rec_alice\"")) {
							LoginRecord r = (LoginRecord) RecordCodec.decode(line);
							login = r.loginTime >= ack.serverTime ? r : login;
						} else if (line.startsWith(":record.ChatRecord") && line.contains("\"rec_alice\"")) {
							ChatRecord r = (ChatRecord) RecordCodec.decode(line);
							byte[] text = Base64.decode(r.content);
							chat = null != text && new String(text, StandardCharsets.UTF_8).endsWith(token + 0) ? r : chat;
						}
					}
				}
				if (null == login || null == chat) {
					Thread.sleep(100);
				}
			}
			assertNotNull("login record in " + day, login);
			assertEquals("127.0.0.1", login.ip);
			assertNotNull("chat record in " + day, chat);
			assertEquals("rec_bob", chat.target);
		} finally {
			alice.close();
			IMEnv.setRecordWriterEnable(false);
		}
	}

	/** whether the zip file is complete and holds that entry */
	private static boolean zipHas(File zip, String entry) {
		if (!zip.isFile()) {
			return false;
		}
		try {
			ZipInputStream in = new ZipInputStream(new FileInputStream(zip));
			try {
				for (ZipEntry e = in.getNextEntry(); null != e; e = in.getNextEntry()) {
					if (entry.equals(e.getName())) {
						return true;
					}
				}
			} finally {
				in.close();
			}
		} catch (java.io.IOException e) {
			// still being written
		}
		return false;
	}

	/** yesterday's audit day file in that folder, as the record writer leaves it: the account's login and a chat */
	private static File auditFile(File folder, String account) throws Exception {
		String yesterday = TimeUtils.getDayid(TimeUtils.getCurrectDay("yyyyMMdd"), -1);
		LoginRecord login = new LoginRecord();
		login.account = account;
		login.loginTime = System.currentTimeMillis() - 86400000L;
		login.ip = "127.0.0.1";
		login.area = "0755";
		login.version = "1.0.0";
		ChatRecord chat = new ChatRecord();
		chat.type = "chat";
		chat.origin = account;
		chat.target = "audit_bob";
		chat.originIP = "127.0.0.1";
		chat.sendTime = login.loginTime;
		chat.recvTime = login.loginTime;
		chat.content = "<r><g>0</g><c><![CDATA[<imbody><content>hello</content></imbody>]]></c></r>";
		chat.size = 5;
		File dat = new File(folder, "IM_" + IMEnv.getServerID() + "_" + yesterday + ".dat");
		Writer w = new OutputStreamWriter(new FileOutputStream(dat), StandardCharsets.UTF_8);
		w.write("<record>\n" + RecordCodec.encode(login) + "\n" + RecordCodec.encode(chat) + "\n</record>\n");
		w.close();
		return dat;
	}

	@Test
	public void auditFilesOfYesterdayGoToTheDatabaseAndAZip() throws Exception {
		String yesterday = TimeUtils.getDayid(TimeUtils.getCurrectDay("yyyyMMdd"), -1);
		String account = "audit" + System.nanoTime();
		File dat = auditFile(new File(IMEnv.getMsgPath()), account);
		String name = dat.getName();
		File zip = new File(IMEnv.getMsgPath(), yesterday + ".zip");
		try {
			AuditLogManager.instance().onTimer(null, 0);

			assertTrue(exists("SELECT 1 FROM T_LOG_LOGIN WHERE USERID = '" + account + "' AND STATE = '0'"));
			assertTrue(exists("SELECT 1 FROM T_LOG_IM_" + yesterday + " WHERE ORIGIN = '" + account + "' AND CONTENT = 'hello'"));
			// the file is moved into the day's zip (on a thread of its own)
			boolean zipped = false;
			long end = System.currentTimeMillis() + 5000;
			while (!zipped && System.currentTimeMillis() < end) {
				zipped = zipHas(zip, yesterday + "/" + name);
				if (!zipped) {
					Thread.sleep(20);
				}
			}
			assertFalse(dat.exists());
			assertTrue(zipped);
		} finally {
			dat.delete();
			zip.delete();
		}
	}

	@Test
	public void auditFilesAreTakenFromTheConfiguredFolder() throws Exception {
		File folder = Files.createTempDirectory("audit").toFile();
		String account = "auditcfg" + System.nanoTime();
		File dat = auditFile(folder, account);
		sql("MERGE INTO T_SYS_CONFIG (CONFIGNAME, CONFIGVALUE) KEY (CONFIGNAME) VALUES ('fileServerPath', '" + folder + "')");
		try {
			AuditLogManager.instance().init();
			AuditLogManager.instance().onTimer(null, 0);
			assertTrue(exists("SELECT 1 FROM T_LOG_LOGIN WHERE USERID = '" + account + "'"));
		} finally {
			sql("DELETE FROM T_SYS_CONFIG WHERE CONFIGNAME = 'fileServerPath'");
			AuditLogManager.instance().init();
			// the file is zipped into the backup folder (the default one) on a thread of its own
			String yesterday = TimeUtils.getDayid(TimeUtils.getCurrectDay("yyyyMMdd"), -1);
			File zip = new File(IMEnv.getMsgPath(), yesterday + ".zip");
			long end = System.currentTimeMillis() + 5000;
			while (!zipHas(zip, yesterday + "/" + dat.getName()) && System.currentTimeMillis() < end) {
				Thread.sleep(20);
			}
			zip.delete();
			dat.delete();
			folder.delete();
		}
	}

	@Test
	public void databaseCheckAlarmsWhenTheDatabasePortIsClosed() throws Exception {
		ServerSocket listener = new ServerSocket(0, 50, java.net.InetAddress.getByName("127.0.0.1"));
		final int port = listener.getLocalPort();
		String url = HibernateUtil.getConfiguration().getProperty("hibernate.connection.url");
		// a server on an Oracle database at this machine's listener (the check reads the address from the url)
		HibernateUtil.getConfiguration().setProperty("hibernate.connection.url", "jdbc:oracle:thin:@127.0.0.1:" + port + ":imserver");
		try {
			DatabaseCheck.getInstance().init(false);
		} finally {
			HibernateUtil.getConfiguration().setProperty("hibernate.connection.url", url);
		}
		Runnable check = new Runnable() {
			public void run() {
				DatabaseCheck.getInstance().onTimer(null, 0);
			}
		};
		try {
			// the port answers and the test query runs: no alarm
			assertFalse(logOf(Alarm.class, check).contains("alarm"));
		} finally {
			listener.close();
		}
		assertTrue(logOf(Alarm.class, check).contains("Database is disconnected"));
	}
}
