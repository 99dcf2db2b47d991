package imserver;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

import comm.codec.BaseMessage;
import comm.sec.Sec;
import comm.udp.IfUDPContainer;
import comm.udp.UDP;
import comm.udp.UDPMsg;
import message.GetCertificate;
import message.GetCertificateAck;
import message.Hello;
import message.HelloAck;
import message.Login;
import message.LoginAck;
import message.MsgFactory;
import mtk.nbr.CodecException;

/**
 * A client made of the project's own UDP and message classes: it talks to the server's client Port
 * as a real client does.
 */
public class TestClient implements IfUDPContainer {
	/** version a test client announces at login */
	public static final String VERSION = "1.0.0";

	private final UDP udp;
	private final InetSocketAddress server;
	private final BlockingQueue<UDPMsg> inbox = new LinkedBlockingQueue<UDPMsg>();
	private final List<BaseMessage> pending = new ArrayList<BaseMessage>();

	/** account put in the UDP header of what this client sends (set by login) */
	public String account;

	/** a client of the in-process server (IMServerTestSupport.start()) */
	public TestClient() {
		this(new InetSocketAddress(IMEnv.getIp(), IMEnv.getPort()));
	}

	public TestClient(InetSocketAddress server) {
		this(server, 0);
	}

	/** a client on that local port (e.g. a stand-in peer the server sends to at a set port) */
	public TestClient(InetSocketAddress server, int localPort) {
		this.server = server;
		udp = new UDP(this, Logger.getLogger("infoLogger"));
		if (!udp.init("127.0.0.1", localPort, 1024 * 1024, 1000, true, 1000, 3)) {
			throw new IllegalStateException("cannot open the client UDP");
		}
	}

	/** sends a message to the server's client port, the account (if any) in the header */
	public void send(BaseMessage msg) {
		UDPMsg u = new UDPMsg(server, account, msg.code, (byte) 0, msg.sno, msg.encodeMessage(), msg.getPriorityLevel());
		// the UDP's sending threads are made by its own thread after init: wait (bounded) until they are there
		for (int i = 0;; ++i) {
			try {
				udp.send(u);
				return;
			} catch (NullPointerException e) {
				if (i >= 100) {
					throw e;
				}
				pause(10);
			}
		}
	}

	private static void pause(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** the next received message of that type (earlier ones of other types are kept); null after the timeout */
	@SuppressWarnings("unchecked")
	public synchronized <T extends BaseMessage> T await(Class<T> type, long timeoutMs) {
		for (Iterator<BaseMessage> it = pending.iterator(); it.hasNext();) {
			BaseMessage m = it.next();
			if (type.isInstance(m)) {
				it.remove();
				return (T) m;
			}
		}
		long end = System.currentTimeMillis() + timeoutMs;
		long left;
		while ((left = end - System.currentTimeMillis()) > 0) {
			UDPMsg u;
			try {
				u = inbox.poll(left, TimeUnit.MILLISECONDS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return null;
			}
			if (null == u) {
				return null;
			}
			BaseMessage m = MsgFactory.newMessage(u.code);
			if (null == m) {
				continue;
			}
			try {
				m.decodeMessage(u.body);
			} catch (CodecException e) {
				throw new IllegalStateException("cannot decode " + u, e);
			}
			if (type.isInstance(m)) {
				return (T) m;
			}
			pending.add(m);
		}
		return null;
	}

	/** Hello, GetCertificate (nonce), then Login with the password encrypted by the server's signature */
	public LoginAck login(String user, String password) {
		return login(user, password, (byte) 0, new Login.Function());
	}

	/** login as that client type (0 PC, 1 mobile ...) announcing those functions */
	public LoginAck login(String user, String password, byte clientType, Login.Function function) {
		account = user;
		Hello hello = new Hello();
		hello.user = user;
		send(hello);
		HelloAck helloAck = await(HelloAck.class, 5000);
		if (null == helloAck) {
			throw new IllegalStateException("no HelloAck");
		}
		send(new GetCertificate());
		GetCertificateAck cert = await(GetCertificateAck.class, 5000);
		if (null == cert) {
			throw new IllegalStateException("no GetCertificateAck");
		}
		Login login = new Login();
		login.user = user;
		login.ssign = helloAck.ssign;
		login.secret = Sec.getToken();
		login.passwdType = 1;
		login.psw = Sec.encryption(password, Sec.getEncryptKey(user, login.ssign, login.secret));
		login.version = VERSION;
		login.clientType = clientType;
		login.lang = "en";
		login.nonce = cert.nonce;
		login.function = function;
		send(login);
		return await(LoginAck.class, 10000);
	}

	/** closes the UDP in the background (its close waits 3 s for the last packets) */
	public void close() {
		Thread t = new Thread("TestClient.close") {
			public void run() {
				udp.close();
			}
		};
		t.setDaemon(true);
		t.start();
	}

	@Override
	public void onMsg(UDPMsg msg) {
		inbox.offer(msg);
	}

	@Override
	public void recycleMsg(UDPMsg msg) {
	}

	@Override
	public void successMsg(UDPMsg msg) {
	}
}
