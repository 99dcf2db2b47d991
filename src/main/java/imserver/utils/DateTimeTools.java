package imserver.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Date/time texts. Formats: 1 "yyyyMMdd" (day, in file names), 3 "yyyyMMddHHmmss" (the database time),
 * 5 "yyyy-MM-dd HH:mm:ss" (logs). Database times are local time.
 */
public final class DateTimeTools {
	public static final int FMT_DAY = 1;
	public static final int FMT_DB = 3;
	public static final int FMT_LOG = 5;

	private static final String DB_PATTERN = "yyyyMMddHHmmss";

	private DateTimeTools() {
	}

	private static String pattern(int fmt) {
		switch (fmt) {
		case FMT_DAY:
			return "yyyyMMdd";
		case FMT_DB:
			return DB_PATTERN;
		case FMT_LOG:
			return "yyyy-MM-dd HH:mm:ss";
		default:
			throw new IllegalArgumentException("unknown date format " + fmt);
		}
	}

	/** now, in the given format */
	public static String getCurrentDateTime(int fmt) {
		return getCurrentDateTime(fmt, System.currentTimeMillis());
	}

	/** the time (ms since 1970) in the given format */
	public static String getCurrentDateTime(int fmt, long ms) {
		return new SimpleDateFormat(pattern(fmt)).format(new Date(ms));
	}

	/** the time (ms since 1970) in the given format */
	public static String getDateTime(int fmt, long ms) {
		return getCurrentDateTime(fmt, ms);
	}

	/** now, ms since 1970 */
	public static long getCurrentTimeStamp() {
		return System.currentTimeMillis();
	}

	/** ms since 1970 of a database time ("yyyyMMddHHmmss", or a leading part of it); 0 when unreadable */
	public static long getTime(String dbTime) {
		Long t = parseDbTime(dbTime);
		return (null == t) ? 0L : t.longValue();
	}

	/** ms since 1970 of a database time; null when unreadable */
	public static Long getUTCTime(String dbTime) {
		return parseDbTime(dbTime);
	}

	/**
	 * a UTC time given by a client ("yyyyMMddHHmmss" in UTC, or ms since 1970) as a local database time;
	 * null when unreadable
	 */
	public static String convertUTC2Local(String utc) {
		if (null == utc) {
			return null;
		}
		String s = utc.trim();
		if (s.isEmpty()) {
			return null;
		}
		for (int i = 0; i < s.length(); ++i) {
			if (s.charAt(i) < '0' || s.charAt(i) > '9') {
				return null;
			}
		}
		long ms;
		if (s.length() == DB_PATTERN.length()) {
			SimpleDateFormat f = new SimpleDateFormat(DB_PATTERN);
			f.setLenient(false);
			f.setTimeZone(TimeZone.getTimeZone("UTC"));
			try {
				ms = f.parse(s).getTime();
			} catch (ParseException e) {
				return null;
			}
		} else {
			try {
				ms = Long.parseLong(s);
			} catch (NumberFormatException e) {
				return null;
			}
		}
		return getCurrentDateTime(FMT_DB, ms);
	}

	private static Long parseDbTime(String dbTime) {
		if (null == dbTime) {
			return null;
		}
		String s = dbTime.trim();
		if (s.length() < 8 || s.length() > DB_PATTERN.length()) {
			return null;
		}
		SimpleDateFormat f = new SimpleDateFormat(DB_PATTERN.substring(0, s.length()));
		f.setLenient(false);
		try {
			return Long.valueOf(f.parse(s).getTime());
		} catch (ParseException e) {
			return null;
		}
	}
}
