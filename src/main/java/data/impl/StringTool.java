package data.impl;

/**
 * Small string checks used across the servers.
 */
public final class StringTool {
	private static final String MASK = "******";

	private StringTool() {
	}

	/** null, empty or only blanks */
	public static boolean isEmpty(String s) {
		return null == s || s.trim().isEmpty();
	}

	/** a non-empty string of decimal digits 0-9 */
	public static boolean isNumeric(String s) {
		if (null == s || s.isEmpty()) {
			return false;
		}
		for (int i = 0; i < s.length(); ++i) {
			if (s.charAt(i) < '0' || s.charAt(i) > '9') {
				return false;
			}
		}
		return true;
	}

	/** dotted IPv4 address: four numbers 0-255 */
	public static boolean isIPv4Address(String s) {
		if (null == s) {
			return false;
		}
		String[] parts = s.trim().split("\\.", -1);
		if (parts.length != 4) {
			return false;
		}
		for (String p : parts) {
			if (p.length() > 3 || !isNumeric(p) || Integer.parseInt(p) > 255) {
				return false;
			}
		}
		return true;
	}

	/** the IPv4 address as a number (a.b.c.d -> a*2^24 + b*2^16 + c*2^8 + d); null when not an address */
	public static Long ip2Num(String ip) {
		if (!isIPv4Address(ip)) {
			return null;
		}
		long num = 0;
		for (String p : ip.trim().split("\\.")) {
			num = (num << 8) | Long.parseLong(p);
		}
		return Long.valueOf(num);
	}

	/** hides a secret in dumps and logs: a mask for a non-empty value */
	public static String replace(String s) {
		return isEmpty(s) ? s : MASK;
	}
}
