package imserver;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Map;

import org.hibernate.cfg.Configuration;

import com.huawei.ecs.egroup.session.HibernateUtil;

import b2s.sec.Sec;
import comm.env.Env;
import comm.filemanager.Configure;

/**
 * Starts IMServer once per JVM in-process (its own init() and start(), as main does) on the shipped cfg/,
 * and adds users the way an admin does (plain SQL on T_STAFF, password stored as sha256(password + salt)).
 */
public final class IMServerTestSupport {
	private static IMServer server;

	private IMServerTestSupport() {
	}

	/** starts the server once; later calls return at once */
	public static synchronized IMServer start() {
		if (null == server) {
			awaitPortsFree(120000);
			IMServer s = new IMServer();
			if (!s.init() || !s.start()) {
				throw new IllegalStateException("IMServer did not start, see log/imserver.log");
			}
			server = s;
		}
		return server;
	}

	/**
	 * waits (bounded) until the UDP ports of cfg/imserver_cfg.xml are free: an IMServer of another JVM
	 * on this machine may still hold them
	 */
	public static void awaitPortsFree(long timeoutMs) {
		Map<String, String> cfg;
		try {
			cfg = new Configure(Env.formatFileName("imserver_cfg.xml", "cfg")).getArgs("IMServer").toMap();
		} catch (IOException e) {
			throw new IllegalStateException("cannot read cfg/imserver_cfg.xml", e);
		}
		long end = System.currentTimeMillis() + timeoutMs;
		for (String key : new String[] { "Port", "StateUDPPort", "RelayPort", "EquipPort" }) {
			int port = Integer.parseInt(cfg.get(key));
			while (!free(cfg.get("IP"), port) && System.currentTimeMillis() < end) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					return;
				}
			}
		}
	}

	private static boolean free(String ip, int port) {
		try {
			new DatagramSocket(new InetSocketAddress(ip, port)).close();
			return true;
		} catch (SocketException e) {
			return false;
		}
	}

	/** the started server (null before start()) */
	public static IMServer server() {
		return server;
	}

	/** creates (or resets the password of) an active user: the SQL of the README */
	public static void addUser(String account, String password) {
		start();
		byte[] b = new byte[8];
		new SecureRandom().nextBytes(b);
		StringBuilder salt = new StringBuilder();
		for (byte x : b) {
			salt.append(String.format("%02x", x & 0xFF));
		}
		String hash = Sec.sha256(password, salt.toString());
		Connection con = null;
		try {
			con = connect();
			PreparedStatement up = con.prepareStatement("UPDATE T_STAFF SET STAFFPWD = ?, SALT = ?, ISACTIVE = 0 WHERE STAFFACCOUNT = ?");
			up.setString(1, hash);
			up.setString(2, salt.toString());
			up.setString(3, account);
			if (0 == up.executeUpdate()) {
				PreparedStatement in = con.prepareStatement("INSERT INTO T_STAFF (STAFFID, STAFFACCOUNT, STAFFNAME, STAFFPWD, SALT, ISACTIVE, CREATETIME, MODIFYTIME)"
						+ " VALUES (NEXT VALUE FOR T_STAFF_ID, ?, ?, ?, ?, 0, TO_CHAR(SYSDATE, 'YYYYMMDDHH24MISS'), TO_CHAR(SYSDATE, 'YYYYMMDDHH24MISS'))");
				in.setString(1, account);
				in.setString(2, account);
				in.setString(3, hash);
				in.setString(4, salt.toString());
				in.executeUpdate();
			}
		} catch (SQLException e) {
			throw new IllegalStateException("cannot add user " + account, e);
		} finally {
			close(con);
		}
	}

	/** a JDBC connection to the server's database (cfg DBCfgFile), for tests that check rows */
	public static Connection connect() throws SQLException {
		start();
		Configuration cfg = HibernateUtil.getConfiguration();
		// the session factory holds the password decoded with the work key
		return DriverManager.getConnection(cfg.getProperty("hibernate.connection.url"), cfg.getProperty("hibernate.connection.username"),
				cfg.getProperty("hibernate.connection.password"));
	}

	private static void close(Connection con) {
		if (null != con) {
			try {
				con.close();
			} catch (SQLException e) {
				// nothing to do
			}
		}
	}
}
