package comm.sec;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digest of a text and its hexadecimal form (see Sec.getSSign / getEncryptKey).
 */
public class MD5 {
	private static final char[] HEX = "0123456789abcdef".toCharArray();

	/** MD5 digest (16 bytes) of the UTF-8 bytes of the text; empty for null */
	public static byte[] md5Str(String content) {
		if (null == content) {
			return new byte[0];
		}
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			return md.digest(content.getBytes(StandardCharsets.UTF_8));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** lower-case hexadecimal text, two characters per byte */
	public static String byteArrayToHexString(byte[] b) {
		if (null == b) {
			return "";
		}
		StringBuilder sb = new StringBuilder(b.length * 2);
		for (byte v : b) {
			sb.append(HEX[(v >> 4) & 0xF]).append(HEX[v & 0xF]);
		}
		return sb.toString();
	}
}
