/*
 * Static helpers for the UDP channel. They route log calls by level to a logger that the UDP
 * constructor installs, pack and unpack ints as little-endian bytes for 4-byte length prefixes,
 * and join byte arrays.
 */
package comm.udp;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * UDPEnv保存了UDP的环境常量和方法
 * 
 * 
 */
public class UDPEnv {
	/** 日志管理类 */
	private static Logger logger;

	/** 跨平台行分隔符*/
	public final static String lineSeparator = System.getProperties().getProperty("line.separator");

	/** 默认字符串编码*/
	public final static String DEFAULT_CHARSET = "UTF-8";
	
	/**
	 * 按指定级别记录日志
	 * 
	 * @param level
	 * @param log
	 */
	public static void log(Level level, String log) {
		log(level, log, null);
	}

	/**
	 * Levels are compared by identity; a level not listed, such as TRACE, goes to info, and
	 * nothing is logged while no logger is set.
	 */
	public static void log(Level level, String log, Exception e) {
		if (logger != null) {
			if ( level == Level.DEBUG) {
				logger.debug(log, e);
			}
			else if ( level == Level.INFO ) {
				logger.info(log, e);
			}
			else if ( level == Level.WARN ) {
				logger.warn(log, e);
			}
			else if (level == Level.ERROR) {
				logger.error(log, e);
			}
			else if (level == Level.FATAL) {
				logger.fatal(log, e);
			}
			else {
				logger.info(log, e);
			}
		}
	}

	/**
	 * Reports false when no logger is installed, matching log, which then drops everything.
	 */
	public static boolean isDebugEnabled(){
		if (null != logger) {
			return logger.isDebugEnabled();
		} else {
			return false;
		}		
	}
	
	public static boolean isInfoEnabled() {
		if ( null != logger ) {
			return logger.isInfoEnabled();
		} else {
			return false;
		}
	}

	/**
	 * int转成byte数组
	 * 
	 * @param val
	 *            int的值
	 * @return byte[] 对应的byte数组
	 */
	public static byte[] intToBytes(int val) {
		// Little-endian: byte i holds bits 8i..8i+7, so 0x01020304 gives {04,03,02,01}.
		byte[] bytes = new byte[4];

		for (int i = 0; i < 4; i++) {
			int j = i * 8;
			int tVal = val >>> j;
			bytes[i] = (byte) (tVal & 0xFF);
		}

		return bytes;
	}

	/**
	 * 从byte数组中获取int值
	 * 
	 * @param buff 要处理的byte数组
	 * @param loc 从何处开始处理
	 * @return int 值
	 */
	public static int getIntAttri(byte[] buff, int loc) {
		int val = 0;

		for (int i = 0; i < 4; i++) {
			int j = i * 8;
			// Inverse of intToBytes and requires loc+4 <= buff.length; {04,03,02,01} at loc 0
			// gives 0x01020304.
			int tVal = buff[loc++] & 0xFF;
			tVal = tVal << j;
			val |= tVal;
		}

		return val;
	}

	/**
	 * 传入明文，返回明文的byte[]，前面加4个字节标识长度
	 * 
	 * @param bMsg
	 *            byte[]
	 * @return byte[]
	 */
	public static byte[] addLen(byte[] bMsg) {
		// A 3-byte message becomes 7 bytes: {03,00,00,00} followed by the message.
		byte[] buff = new byte[bMsg.length + 4];

		byte[] bytes = intToBytes(bMsg.length);
		System.arraycopy(bytes, 0, buff, 0, bytes.length);
		System.arraycopy(bMsg, 0, buff, 4, bMsg.length);

		return buff;
	}

	public static byte[] concat(byte[] msg1, byte[] msg2) {
		byte[] buff = new byte[msg1.length + msg2.length];

		System.arraycopy(msg1, 0, buff, 0, msg1.length);
		System.arraycopy(msg2, 0, buff, msg1.length, msg2.length);

		return buff;
	}

	public static Logger getLogger() {
		return logger;
	}

	public static void setLogger(Logger logger) {
		UDPEnv.logger = logger;
	}


}
