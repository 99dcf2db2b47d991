package imserver.adauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Arrays;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

import data.cache.CommonCache;
import data.cache.UserInfoCache;
import imserver.IMServerTestSupport;
import imserver.JobTestSupport;
import imserver.TestClient;

/**
 * Login with sysAuthWay 1 (imserver.adauth.LDAPAuth): the password is checked by a simple bind on an LDAP
 * server on this machine, UnboundID's in-memory directory server, configured as an admin does
 * (T_LDAP_CONFIG: 127.0.0.1 and its port, no SSL, server type 0 with the root path of the users).
 */
public class LdapLoginTest {
	private static final String ROOT = "ou=people,dc=example,dc=com";
	private static InMemoryDirectoryServer ldap;

	@BeforeClass
	public static void start() throws Exception {
		InMemoryDirectoryServerConfig cfg = new InMemoryDirectoryServerConfig("dc=example,dc=com");
		cfg.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getByName("127.0.0.1"), 0, null));
		ldap = new InMemoryDirectoryServer(cfg);
		ldap.add("dn: dc=example,dc=com", "objectClass: top", "objectClass: domain", "dc: example");
		ldap.add("dn: " + ROOT, "objectClass: top", "objectClass: organizationalUnit", "ou: people");
		ldap.add("dn: cn=ldap_alice," + ROOT, "objectClass: top", "objectClass: person", "cn: ldap_alice", "sn: Alice",
				"userPassword: directory-pw");
		ldap.startListening();

		IMServerTestSupport.start();
		// added as the README says (so in the root department: her DN is cn=account,root path); the local password
		// differs: only the directory can let her in
		sql("DELETE FROM T_STAFF WHERE STAFFACCOUNT = 'ldap_alice'");
		IMServerTestSupport.addUser("ldap_alice", "local-pw");
		// seen by the user cache's next update
		String now = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis() + 1000));
		sql("UPDATE T_STAFF SET MODIFYTIME = '" + now + "' WHERE STAFFACCOUNT = 'ldap_alice'");
		Thread.sleep(1000);
		UserInfoCache.getIntance().updateDeltaCache();
	}

	@AfterClass
	public static void stop() throws Exception {
		try {
			sql("UPDATE T_SYS_CONFIG SET CONFIGVALUE = '0' WHERE CONFIGNAME = 'sysAuthWay'");
			sql("DELETE FROM T_LDAP_CONFIG WHERE ID = 7001");
			CommonCache.getInstance().reInit();
		} finally {
			if (null != ldap) {
				ldap.shutDown(true);
			}
		}
	}

	private static void sql(String statement) throws Exception {
		Connection con = IMServerTestSupport.connect();
		try {
			PreparedStatement ps = con.prepareStatement(statement);
			ps.executeUpdate();
		} finally {
			con.close();
		}
	}

	@Test
	public void theDirectoryChecksThePassword() throws Exception {
		sql("MERGE INTO T_LDAP_CONFIG KEY(ID) VALUES (7001, '127.0.0.1', '" + ldap.getListenPort() + "', 'example.com', '0', '0', '"
				+ ROOT + "')");
		sql("UPDATE T_SYS_CONFIG SET CONFIGVALUE = '1' WHERE CONFIGNAME = 'sysAuthWay'");
		// a new connection runs cfg/schema.sql again: the changed setting stays
		assertEquals("1", JobTestSupport.value("SELECT CONFIGVALUE FROM T_SYS_CONFIG WHERE CONFIGNAME = 'sysAuthWay'"));
		CommonCache.getInstance().reInit();
		TestClient wrong = new TestClient();
		TestClient right = new TestClient();
		try {
			assertEquals(2, wrong.login("ldap_alice", "local-pw").result);
			// 0, or 4: logged in, an older session of the user (an earlier run's client) replaced
			assertTrue(Arrays.asList(0, 4).contains((int) right.login("ldap_alice", "directory-pw").result));
		} finally {
			wrong.close();
			right.close();
		}
	}
}
