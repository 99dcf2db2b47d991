package imserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import org.apache.commons.net.telnet.TelnetClient;
import org.junit.BeforeClass;
import org.junit.Test;

import comm.env.BaseServiceConst;
import comm.env.Env;
import message.LoginAck;

/**
 * The telnet console (comm.telnet) of IMServer, opened with -opentelnet on the server's own console as its
 * users do, with the user and password of the cfg's Telnet group; commands of IMServer.handleCmd and
 * BaseService.handleCmd typed through it.
 */
public class TelnetConsoleTest {
	private static String user;
	private static String password;
	private static int port;

	@BeforeClass
	public static void openTelnet() {
		IMServer server = IMServerTestSupport.start();
		// the operator's setting of the Telnet group that lets the console open telnet (the shipped cfg has it off)
		Env.cfgMap.setProperty(BaseServiceConst.CFG_TELNET_ATTR_ISSTARTUP, "1");
		assertEquals("Open TelnetServer success", server.handleCmd("-opentelnet", false));
		user = Env.getValueByKey(Env.cfgMap, BaseServiceConst.CFG_TELNET_ATTR_USERNAME);
		password = Env.getValueByKey(Env.cfgMap, BaseServiceConst.CFG_TELNET_ATTR_PASSWORD);
		port = Integer.parseInt(Env.getValueByKey(Env.cfgMap, BaseServiceConst.CFG_TELNET_ATTR_LISTENPORT));
	}

	@Test
	public void commandsTypedAfterLoginAreAnswered() throws Exception {
		IMServerTestSupport.addUser("tl_locked", "locked-pw");
		for (int i = 0; i < 5; i++) {
			assertTrue(login("tl_locked", "wrong-pw") != 0);
		}
		Session s = new Session();
		try {
			s.expect("login: ");
			s.line(user);
			s.expect("Password: ");
			s.line(password + "x");
			s.expect("Login incorrect");
			s.expect("login: ");
			s.line(user);
			s.expect("Password: ");
			s.line(password);
			s.expect("connect to IMServer");
			s.expect("command>");

			s.command("-set,trace,user,tl_traced", "changed trace user to tl_traced");
			s.command("-get,trace", "trace user = tl_traced");
			assertEquals("tl_traced", IMEnv.getTraceUser());
			s.command("-set,trace,user,all", "changed trace user to all");

			s.command("-report,serverlist", IMEnv.getGuID() + " 127.0.0.1:" + IMEnv.getPort());

			File dump = new File(IMEnv.formatFileName("wokerinfo.txt", "log"));
			assertTrue(!dump.exists() || dump.delete());
			s.command("-dump,worker,detail", "wokerinfo.txt success!");
			assertTrue(dump.length() > 0);

			s.command("-silent", "set silent ok!");
			assertFalse(Env.isVerbose());
			s.command("-verbose", "set verbose ok!");
			assertTrue(Env.isVerbose());

			assertTrue(login("tl_locked", "locked-pw") != 0);
			s.command("-unlockUser,tl_locked,127.0.0.1", "unlock successful tl_locked 127.0.0.1");
			s.command("-unlockUser,tl_locked,127.0.0.1", "unlock fail tl_locked 127.0.0.1");
			assertEquals(0, login("tl_locked", "locked-pw"));

			// console-only and unknown commands
			s.command("-opentelnet", BaseServiceConst.CMD_UNAVAILABLE_ONTELNET.trim());
			s.command("-nosuchcommand", "cmd not found!");

			s.line("exit");
			assertTrue("the server ends the session", s.closedWithin(5000));
		} finally {
			s.close();
		}
	}

	@Test
	public void threeWrongPasswordsEndTheConnection() throws Exception {
		Session s = new Session();
		try {
			for (int i = 0; i < 3; i++) {
				s.expect("login: ");
				s.line(user);
				s.expect("Password: ");
				s.line("not-" + password);
				s.expect("Login incorrect");
			}
			assertTrue(s.closedWithin(5000));
			assertFalse(s.seen().contains("command>"));
		} finally {
			s.close();
		}
	}

	private static int login(String account, String pw) {
		TestClient c = new TestClient();
		try {
			LoginAck ack = c.login(account, pw);
			return null == ack ? -1 : ack.result;
		} finally {
			c.close();
		}
	}

	/** a telnet session on the console port; expect() waits (bounded) for text after what it matched before */
	private static final class Session {
		private final TelnetClient telnet = new TelnetClient();
		private final StringBuilder out = new StringBuilder();
		private final InputStream in;
		private final OutputStream os;
		private int from;
		private volatile boolean closed;

		Session() throws Exception {
			telnet.setConnectTimeout(5000);
			telnet.connect("127.0.0.1", port);
			in = telnet.getInputStream();
			os = telnet.getOutputStream();
			Thread reader = new Thread() {
				public void run() {
					byte[] b = new byte[1024];
					try {
						int n;
						while ((n = in.read(b)) >= 0) {
							synchronized (out) {
								out.append(new String(b, 0, n, StandardCharsets.UTF_8));
								out.notifyAll();
							}
						}
					} catch (Exception e) {
						// connection closed
					}
					synchronized (out) {
						closed = true;
						out.notifyAll();
					}
				}
			};
			reader.setDaemon(true);
			reader.start();
		}

		void line(String text) throws Exception {
			os.write((text + "\n").getBytes(StandardCharsets.UTF_8));
			os.flush();
		}

		void expect(String text) throws InterruptedException {
			long end = System.currentTimeMillis() + 10000;
			synchronized (out) {
				int at;
				while ((at = out.indexOf(text, from)) < 0) {
					long left = end - System.currentTimeMillis();
					assertTrue("'" + text + "' not seen in: " + out.substring(from), left > 0 && !closed);
					out.wait(left);
				}
				from = at + text.length();
			}
		}

		/** types a command, waits for its answer and the next prompt */
		void command(String cmd, String answer) throws Exception {
			line(cmd);
			expect("\r\n");
			expect(answer);
			expect("command>");
		}

		boolean closedWithin(long ms) throws InterruptedException {
			long end = System.currentTimeMillis() + ms;
			synchronized (out) {
				while (!closed && System.currentTimeMillis() < end) {
					out.wait(Math.max(1, end - System.currentTimeMillis()));
				}
				return closed;
			}
		}

		String seen() {
			synchronized (out) {
				return out.toString();
			}
		}

		void close() throws Exception {
			if (telnet.isConnected()) {
				telnet.disconnect();
			}
		}
	}
}
