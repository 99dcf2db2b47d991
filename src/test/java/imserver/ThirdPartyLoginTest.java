package imserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.login.FailedLoginException;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import data.cache.CommonCache;

/**
 * Login by the third-party ways of UserManager.doLogin: eltevo.ElteVo (sysAuthWay 2) against a stand-in of the
 * eLTE sign-in service (an HTTPS listener on this machine with a self-signed key made here, answering the
 * service's XML: resCode 0 and the UID for a known account and password, resCode -2 otherwise), and
 * imserver.ThirdAuth (cfg authFlag != 0) through JAAS (authInitFile, authType) with the login module below.
 */
public class ThirdPartyLoginTest {
	/** accounts and passwords the stand-ins accept */
	static final String ELTE_USER = "elte_alice";
	static final String ELTE_PW = "elte-pw";
	static final String JAAS_USER = "jaas_alice";
	static final String JAAS_PW = "jaas-pw";

	@BeforeClass
	public static void startServer() {
		IMServerTestSupport.start();
		// the local passwords differ: only the outside service can let them in
		IMServerTestSupport.addUser(ELTE_USER, "local-pw");
		IMServerTestSupport.addUser(JAAS_USER, "local-pw");
	}

	private static void setConfig(String name, String value) throws Exception {
		Connection con = IMServerTestSupport.connect();
		try {
			PreparedStatement ps;
			if (null == value) {
				ps = con.prepareStatement("DELETE FROM T_SYS_CONFIG WHERE CONFIGNAME = ?");
				ps.setString(1, name);
			} else {
				ps = con.prepareStatement("MERGE INTO T_SYS_CONFIG (CONFIGNAME, CONFIGVALUE) KEY(CONFIGNAME) VALUES (?, ?)");
				ps.setString(1, name);
				ps.setString(2, value);
			}
			ps.executeUpdate();
		} finally {
			con.close();
		}
	}

	/** an HTTPS server on 127.0.0.1 with a self-signed RSA key made now */
	private static HttpsServer httpsServer() throws Exception {
		KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
		gen.initialize(2048);
		KeyPair kp = gen.generateKeyPair();
		X500Name name = new X500Name("CN=127.0.0.1");
		Date now = new Date();
		X509Certificate cert = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(name,
				BigInteger.valueOf(now.getTime()), now, new Date(now.getTime() + 3600000L), name, kp.getPublic())
				.build(new JcaContentSignerBuilder("SHA256withRSA").build(kp.getPrivate())));
		KeyStore ks = KeyStore.getInstance("PKCS12");
		ks.load(null, null);
		char[] pw = "changeit".toCharArray();
		ks.setKeyEntry("elte", kp.getPrivate(), pw, new X509Certificate[] { cert });
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, pw);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		return server;
	}

	private static String tag(String xml, String name) {
		Matcher m = Pattern.compile("<" + name + ">(.*?)</" + name + ">").matcher(xml);
		return m.find() ? m.group(1) : null;
	}

	@Test
	public void elteSignInServiceDecides() throws Exception {
		HttpsServer elte = httpsServer();
		elte.createContext("/auth", new HttpHandler() {
			public void handle(HttpExchange ex) {
				try {
					InputStream in = ex.getRequestBody();
					String req = new String(readAll(in), StandardCharsets.UTF_8);
					boolean ok = "AccountAndPwd".equals(tag(req, "authType")) && ELTE_USER.equals(tag(req, "account"))
							&& ELTE_PW.equals(tag(req, "pwd"));
					String ack = ok ? "<root><resCode>0</resCode><UID>" + ELTE_USER + "</UID></root>"
							: "<root><resCode>-2</resCode></root>";
					byte[] b = ack.getBytes(StandardCharsets.UTF_8);
					ex.sendResponseHeaders(200, b.length);
					OutputStream out = ex.getResponseBody();
					out.write(b);
					out.close();
				} catch (Exception e) {
					ex.close();
				}
			}
		});
		elte.start();
		TestClient right = new TestClient();
		TestClient wrong = new TestClient();
		try {
			setConfig("thirdAuthUrl", "https://127.0.0.1:" + elte.getAddress().getPort() + "/auth");
			setConfig("sysAuthWay", "2");
			CommonCache.getInstance().reInit();
			assertEquals(2, wrong.login(ELTE_USER, "local-pw").result);
			// 0, or 4: logged in, an older session of the user (an earlier run's client) replaced
			assertTrue(Arrays.asList(0, 4).contains((int) right.login(ELTE_USER, ELTE_PW).result));
		} finally {
			setConfig("sysAuthWay", "0");
			setConfig("thirdAuthUrl", null);
			CommonCache.getInstance().reInit();
			right.close();
			wrong.close();
			elte.stop(0);
		}
	}

	static byte[] readAll(InputStream in) throws java.io.IOException {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	/** the JAAS module of the test: knows one account and its password */
	public static class Module implements LoginModule {
		private CallbackHandler handler;

		public void initialize(Subject subject, CallbackHandler callbackHandler, Map<String, ?> sharedState, Map<String, ?> options) {
			handler = callbackHandler;
		}

		public boolean login() throws LoginException {
			NameCallback name = new NameCallback("user");
			PasswordCallback pw = new PasswordCallback("password", false);
			try {
				handler.handle(new Callback[] { name, pw });
			} catch (Exception e) {
				throw new LoginException(e.toString());
			}
			if (!JAAS_USER.equals(name.getName()) || !JAAS_PW.equals(new String(pw.getPassword()))) {
				throw new FailedLoginException("bad user or password");
			}
			return true;
		}

		public boolean commit() {
			return true;
		}

		public boolean abort() {
			return true;
		}

		public boolean logout() {
			return true;
		}
	}

	@Test
	public void jaasModuleDecidesWhenAuthFlagIsSet() throws Exception {
		File conf = File.createTempFile("thirdauth", ".conf");
		conf.deleteOnExit();
		FileWriter w = new FileWriter(conf);
		w.write("ImTest {\n  " + Module.class.getName() + " required;\n};\n");
		w.close();
		// what IMServer.readCfg sets for authFlag 1
		IMEnv.setLocalAuth(false);
		IMEnv.setAuthInitFile(conf.getPath());
		IMEnv.setAuthType("ImTest");
		TestClient right = new TestClient();
		TestClient wrong = new TestClient();
		try {
			assertEquals(2, wrong.login(JAAS_USER, "local-pw").result);
			// 0, or 4: logged in, an older session of the user (an earlier run's client) replaced
			assertTrue(Arrays.asList(0, 4).contains((int) right.login(JAAS_USER, JAAS_PW).result));
		} finally {
			IMEnv.setLocalAuth(true);
			right.close();
			wrong.close();
		}
	}
}
