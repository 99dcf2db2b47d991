package b2s.sec;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.log4j.Logger;

/**
 * 密码摘要：SHA-256(UTF-8(密码 + 盐))，小写十六进制。与数据库中保存的密码摘要(T_STAFF.STAFFPWD, 盐 SALT)比较。
 */
public final class Sec {
	private static final Logger logger = Logger.getLogger(Sec.class);

	private Sec() {
	}

	/**
	 * @return 摘要；密码为 null 时返回 null，盐为 null 时按空串
	 */
	public static String sha256(String password, String salt) {
		if (null == password) {
			return null;
		}
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-256");
			byte[] d = md.digest((password + (null == salt ? "" : salt)).getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder(d.length * 2);
			for (byte b : d) {
				sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			logger.error("SHA-256 not supported.", e);
			return null;
		}
	}
}
