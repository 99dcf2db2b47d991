package s2s;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.SQLException;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.huawei.ecs.ems.MsgHeader;
import com.huawei.ecs.ems.Protocol;

import data.cache.ServerAddrCache;
import imserver.IMServerTestSupport;
import imserver.TestClient;
import message.Login;
import message.ServiceData;
import message.ServiceDataAck;
import message.ServiceNotify;

/**
 * ServiceData (126/127) and ServiceNotify (-127) between a mobile client and an ESF peer through
 * s2s.ChannelManager. The ESF peer here is a stand-in of the ESF service: a TCP listener on this machine at
 * the ESF port the channel connects to (10280), speaking the channel's frame format
 * (int length | byte protocol | long sno | int msgId | int head length | JSON head | body).
 * The ESF server row (SERVERTYPE 97) points it at 127.0.0.1; the channel picks it up on its refresh timer,
 * driven here directly.
 */
public class ChannelServiceDataTest {
	private static final int ESF_PORT = 10280;
	private static final long ESF_SERVER_ID = 9701;

	private static ServerSocket esf;
	private static Socket link;

	@BeforeClass
	public static void startServer() throws Exception {
		IMServerTestSupport.start();
		IMServerTestSupport.addUser("esf_alice", "alice-pw");
		esf = new ServerSocket();
		esf.bind(new InetSocketAddress("127.0.0.1", ESF_PORT));
		esf.setSoTimeout(10000);
	}

	@AfterClass
	public static void stop() throws Exception {
		sql("DELETE FROM T_SERVER WHERE SERVERID = " + ESF_SERVER_ID);
		ServerAddrCache.getInstance().reInit();
		ChannelManager.getInstance().connect2Channel();
		if (null != link) {
			link.close();
		}
		if (null != esf) {
			esf.close();
		}
	}

	private static void sql(String statement) throws SQLException {
		Connection con = IMServerTestSupport.connect();
		try {
			con.createStatement().executeUpdate(statement);
		} finally {
			con.close();
		}
	}

	/** one frame read by the ESF peer */
	static final class Frame {
		long sno;
		int msgId;
		MsgHeader header = new MsgHeader();
		byte[] body;
	}

	private static Frame read() throws Exception {
		DataInputStream in = new DataInputStream(link.getInputStream());
		int len = in.readInt();
		Frame f = new Frame();
		byte protocol = in.readByte();
		f.sno = in.readLong();
		f.msgId = in.readInt();
		byte[] head = new byte[in.readInt()];
		in.readFully(head);
		f.header.decode(Protocol.get(protocol), head);
		f.body = new byte[len - 17 - head.length];
		in.readFully(f.body);
		return f;
	}

	private static void write(long sno, int msgId, MsgHeader header, byte[] body) throws Exception {
		byte[] head = header.encode(Protocol.JSON);
		DataOutputStream out = new DataOutputStream(link.getOutputStream());
		out.writeInt(17 + head.length + body.length);
		out.writeByte(Protocol.JSON.getCode());
		out.writeLong(sno);
		out.writeInt(msgId);
		out.writeInt(head.length);
		out.write(head);
		out.write(body);
		out.flush();
	}

	private static byte[] utf8(String s) {
		return s.getBytes(StandardCharsets.UTF_8);
	}

	@Test
	public void serviceDataGoesToTheEsfPeerAndBack() throws Exception {
		TestClient phone = new TestClient();
		try {
			assertEquals(0, phone.login("esf_alice", "alice-pw", (byte) 1, new Login.Function()).result);

			// no ESF channel yet: the client is told at once
			ServiceData req = new ServiceData();
			req.user = "esf_alice";
			req.msgId = 42;
			req.data = utf8("ping");
			phone.send(req);
			ServiceDataAck refused = phone.await(ServiceDataAck.class, 5000);
			assertNotNull(refused);
			assertEquals(-1, refused.result);

			// the ESF server appears in the server list; the refresh connects to it
			sql("MERGE INTO T_SERVER KEY(SERVERID) VALUES (" + ESF_SERVER_ID + ", 'ESF127.0.0.1', '97', 'production', NULL,"
					+ " 'ESF127.0.0.1', '127.0.0.1:" + ESF_PORT + "', NULL, NULL)");
			ServerAddrCache.getInstance().reInit();
			ChannelManager.getInstance().connect2Channel();
			link = esf.accept();
			link.setSoTimeout(5000);
			Frame hello = read();
			assertEquals(0, hello.msgId);

			req = new ServiceData();
			req.user = "esf_alice";
			req.msgId = 42;
			req.data = utf8("ping");
			phone.send(req);
			Frame arg = read();
			assertEquals(42, arg.msgId);
			assertEquals("esf_alice", arg.header.getTargetUser());
			assertArrayEquals(utf8("ping"), arg.body);

			// the answer (send type 1 in the high byte) goes back to the client
			write(arg.sno, (1 << 24) | 42, new MsgHeader("esf", "esf_alice"), utf8("pong"));
			ServiceDataAck ack = phone.await(ServiceDataAck.class, 5000);
			assertNotNull(ack);
			assertEquals(0, ack.result);
			assertArrayEquals(utf8("pong"), ack.data);

			// a notice (send type 2)
			write(7, (2 << 24) | 9, new MsgHeader("calendar", "esf_alice"), utf8("meeting at 3"));
			ServiceNotify notify = phone.await(ServiceNotify.class, 5000);
			assertNotNull(notify);
			assertEquals("calendar", notify.sName);
			assertArrayEquals(utf8("meeting at 3"), notify.data);

			// a request of the ESF to the client (send type 0), and the client's answer back to the ESF
			write(8, 11, new MsgHeader("esf", "esf_alice"), utf8("are you there"));
			ServiceData toClient = phone.await(ServiceData.class, 5000);
			assertNotNull(toClient);
			assertArrayEquals(utf8("are you there"), toClient.data);
			ServiceDataAck answer = new ServiceDataAck();
			answer.sno = toClient.sno;
			answer.user = "esf_alice";
			answer.msgId = (1 << 24) | 11;
			answer.data = utf8("yes");
			phone.send(answer);
			Frame back = read();
			assertEquals((1 << 24) | 11, back.msgId);
			assertArrayEquals(utf8("yes"), back.body);
		} finally {
			phone.close();
		}
	}
}
