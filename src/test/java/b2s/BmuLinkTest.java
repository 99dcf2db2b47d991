package b2s;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.huawei.ecs.eip.common.BaseMessage;
import com.huawei.ecs.eip.common.MsgFactory;
import com.huawei.ecs.imagent.IMAgentCodec;
import com.huawei.ecs.imagent.basic.SMSMessage;
import com.huawei.ecs.imagent.msg.AuthToken;
import com.huawei.ecs.imagent.msg.GetCert;
import com.huawei.ecs.imagent.msg.GetKey;
import com.huawei.ecs.imagent.msg.GetLicenseInfo;
import com.huawei.ecs.imagent.msg.GetOnlineUserNum;
import com.huawei.ecs.imagent.msg.GetUserState;
import com.huawei.ecs.imagent.msg.IMGroupManager;
import com.huawei.ecs.imagent.msg.KickUserOut;
import com.huawei.ecs.imagent.msg.MsgUtil;
import com.huawei.ecs.imagent.msg.ParamChangeNotify;
import com.huawei.ecs.imagent.msg.RecvSms;
import com.huawei.ecs.imagent.msg.SendLicenseInfo;
import com.huawei.ecs.imagent.msg.SendSMS;
import com.huawei.ecs.imagent.msg.SystemNotice;

import comm.env.Env;
import comm.sec.PKIUtils;
import comm.udp.IfUDPContainer;
import comm.udp.UDP;
import comm.udp.UDPMsg;
import imserver.IMEnv;
import imserver.IMServerTestSupport;
import imserver.TestClient;
import message.Chat;
import message.Kickout;
import message.LoginAck;
import message.ManageGroup;
import message.Notify;
import message.SMM;
import message.UpdateToken;
import message.UpdateTokenAck;

/**
 * The BMU link (b2s): a BMU peer made of the eip/imagent library (MsgFactory + IMAgentCodec on a plain
 * datagram socket at the BMU address the server sends to: console host, BMUListenPort 8097) talks to
 * IMServer's BMU port (IMServerListenPortForBMUAPPS, 8077). The peer is the licence source that always
 * refuses: it answers GetLicenseInfo with nothing.
 */
public class BmuLinkTest {
	private static final int BMU_PORT = 8097;
	private static final int SERVER_BMU_PORT = 8077;

	private static DatagramSocket peer;
	private static MsgFactory factory;
	/** first message the server sent to the BMU at start */
	private static BaseMessage atStart;

	@BeforeClass
	public static void startServerWithPeer() throws Exception {
		MsgUtil.registAllMsg();
		factory = new MsgFactory(new IMAgentCodec());
		peer = new DatagramSocket(new InetSocketAddress("127.0.0.1", BMU_PORT));
		IMServerTestSupport.start();
		atStart = receive(BaseMessage.class, 10000);
		IMServerTestSupport.addUser("bmu_alice", "alice-pw");
		IMServerTestSupport.addUser("bmu_bob", "bob-pw");
		IMServerTestSupport.addUser("bmu_carol", "carol-pw");
		Connection con = IMServerTestSupport.connect();
		try {
			PreparedStatement ps = con.prepareStatement("UPDATE T_STAFF SET SMID = 4711 WHERE STAFFACCOUNT = 'bmu_alice'");
			ps.executeUpdate();
		} finally {
			con.close();
		}
	}

	@AfterClass
	public static void restoreLicence() {
		if (null != peer) {
			peer.close();
		}
		// the licence file the -4 test made: later servers start on the defaults again
		new File(Env.formatFileName("licence.lic", "cfg")).delete();
	}

	private static void send(BaseMessage msg) throws Exception {
		byte[] data = factory.encode(msg);
		peer.send(new DatagramPacket(data, data.length, new InetSocketAddress("127.0.0.1", SERVER_BMU_PORT)));
	}

	/** the next message of that type from the server (others are skipped), null after the timeout */
	private static <T extends BaseMessage> T receive(Class<T> type, long timeoutMs) throws Exception {
		long end = System.currentTimeMillis() + timeoutMs;
		byte[] buf = new byte[65536];
		while (System.currentTimeMillis() < end) {
			peer.setSoTimeout((int) Math.max(1, end - System.currentTimeMillis()));
			DatagramPacket p = new DatagramPacket(buf, buf.length);
			try {
				peer.receive(p);
			} catch (SocketTimeoutException e) {
				return null;
			}
			BaseMessage m = factory.decode(Arrays.copyOfRange(p.getData(), 0, p.getLength()));
			if (type.isInstance(m)) {
				return type.cast(m);
			}
		}
		return null;
	}

	private static void awaitPcLicence(int n) throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		while (LicenceUtil.getPcLicNum() != n && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
	}

	@Test
	public void bmuMessagesAreHandledAndAnswered() throws Exception {
		// the server asks the BMU for its licence at start; the source refuses, the defaults stay
		assertTrue(atStart instanceof GetLicenseInfo);
		assertEquals(8, LicenceUtil.getPcLicNum());
		assertEquals(8, LicenceUtil.getMobileLicNum());

		TestClient alice = new TestClient();
		UDP img = null;
		try {
			LoginAck ack = alice.login("bmu_alice", "alice-pw");
			assertEquals(0, ack.result);
			BmuManager.getManager().getUserNumCache().onTimer(null, 0);

			send(new GetOnlineUserNum());
			GetOnlineUserNum num = receive(GetOnlineUserNum.class, 5000);
			assertNotNull(num);
			assertTrue(num.userNum >= 1);

			GetUserState state = new GetUserState();
			state.userAccount = "bmu_alice";
			send(state);
			GetUserState stateAck = receive(GetUserState.class, 5000);
			assertNotNull(stateAck);
			assertTrue(!"0".equals(stateAck.state));

			send(new GetCert());
			GetCert cert = receive(GetCert.class, 5000);
			assertArrayEquals(PKIUtils.getInstance().getCertificate(), cert.serverCert);

			// the link key is only handed out for the server's password
			GetKey key = new GetKey();
			key.encodePwd = PKIUtils.getInstance().encryptByPublicKey("not-the-password".getBytes("UTF-8"));
			key.clientCert = cert.serverCert;
			key.result = -1;
			send(key);
			GetKey keyAck = receive(GetKey.class, 5000);
			assertNotNull(keyAck);
			assertNull(keyAck.secretKey);
			assertEquals(-1, keyAck.result);

			// a token the client got is accepted once
			UpdateToken ut = new UpdateToken();
			ut.origin = "bmu_alice";
			alice.send(ut);
			UpdateTokenAck token = alice.await(UpdateTokenAck.class, 5000);
			assertNotNull(token);
			AuthToken auth = new AuthToken();
			auth.staffAccount = "bmu_alice";
			auth.token = token.token;
			send(auth);
			assertEquals(0, receive(AuthToken.class, 5000).result);
			send(auth);
			assertEquals(1, receive(AuthToken.class, 5000).result);

			SystemNotice notice = new SystemNotice();
			notice.recvUserList = Arrays.asList("bmu_alice");
			notice.noticeContent = "maintenance at noon";
			send(notice);
			Chat chat = alice.await(Chat.class, 5000);
			assertNotNull(chat);
			assertEquals(10, chat.flag);
			assertEquals("maintenance at noon", chat.content);

			SendSMS sms = new SendSMS();
			sms.sms = new SMSMessage();
			sms.sms.sender = "13800000000";
			sms.sms.receiver = "4711";
			sms.sms.content = "hello by sms";
			sms.sms.msgType = 1;
			send(sms);
			SMM smm = alice.await(SMM.class, 5000);
			assertNotNull(smm);
			assertEquals("13800000000", smm.origin);
			SMSMessage got = new SMSMessage();
			got.decodeMessage(smm.content);
			assertEquals("hello by sms", got.content);

			ParamChangeNotify param = new ParamChangeNotify();
			param.paramStr = "pwdRetryTimes";
			send(param);
			Notify notify = alice.await(Notify.class, 5000);
			assertNotNull(notify);
			assertEquals(10, notify.flag);
			assertEquals("pwdRetryTimes", notify.desc);

			// IM group changes go to the IM group server
			final BlockingQueue<UDPMsg> toImg = new LinkedBlockingQueue<UDPMsg>();
			img = new UDP(new IfUDPContainer() {
				public void onMsg(UDPMsg msg) {
					toImg.offer(msg);
				}

				public void recycleMsg(UDPMsg msg) {
				}

				public void successMsg(UDPMsg msg) {
				}
			}, Logger.getLogger("infoLogger"));
			InetSocketAddress imgAddr = (InetSocketAddress) IMEnv.getGroupServerList().get(0).addr;
			assertTrue(img.init("127.0.0.1", imgAddr.getPort(), 1024 * 1024, 1000, true, 1000, 3));
			IMGroupManager group = new IMGroupManager();
			group.optype = 2;
			group.groupId = "123";
			send(group);
			UDPMsg relayed = toImg.poll(5, TimeUnit.SECONDS);
			assertNotNull(relayed);
			ManageGroup mg = new ManageGroup();
			mg.decodeMessage(relayed.body);
			assertEquals("123", mg.groupID);
			assertEquals(1, mg.flag);

			// a short message of the client goes out through the BMU
			SMSMessage out = new SMSMessage();
			out.receiver = "13800000001";
			out.content = "sent by sms";
			SMM clientSmm = new SMM();
			clientSmm.origin = "bmu_alice";
			clientSmm.target = "13800000001";
			clientSmm.flag = 0;
			clientSmm.content = out.encodeMessage();
			alice.send(clientSmm);
			RecvSms recv = receive(RecvSms.class, 5000);
			assertNotNull(recv);
			assertEquals("13800000001", recv.sms.receiver);
			assertEquals("sent by sms", recv.sms.content);

			KickUserOut kick = new KickUserOut();
			kick.userAccount = "bmu_alice";
			send(kick);
			assertNotNull(alice.await(Kickout.class, 5000));
		} finally {
			alice.close();
			if (null != img) {
				img.shutdownNow();
			}
		}
	}

	@Test
	public void licenceInfoFromTheBmuBoundsTheLogins() throws Exception {
		TestClient bob = new TestClient();
		TestClient carol = new TestClient();
		try {
			assertEquals(0, carol.login("bmu_carol", "carol-pw").result);
			BmuManager.getManager().getUserNumCache().onTimer(null, 0);
			SendLicenseInfo lic = new SendLicenseInfo();
			lic.pcLicense = BmuManager.getManager().getUserNumCache().getUserNumTotalPC();
			lic.mobileLicense = 8;
			lic.padLicense = 8;
			send(lic);
			awaitPcLicence(lic.pcLicense);
			assertEquals(lic.pcLicense, LicenceUtil.getPcLicNum());
			// all PC licences are in use: one more PC login is refused
			assertEquals(1, bob.login("bmu_bob", "bob-pw").result);
		} finally {
			SendLicenseInfo back = new SendLicenseInfo();
			back.pcLicense = 8;
			back.mobileLicense = 8;
			back.padLicense = 8;
			send(back);
			awaitPcLicence(8);
			bob.close();
			carol.close();
		}
	}
}
