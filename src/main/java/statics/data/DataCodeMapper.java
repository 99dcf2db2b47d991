/*
 * Builds once, at class load, a map from byte message codes to names by reading DataCodeConst's
 * public fields through reflection, skipping names ending in "ACK", then adds -1 as "unreadmsg".
 * The list keeps codes in field order and drives the capability report.
 */
package statics.data;

import com.alibaba.fastjson.JSON;

import data.userdata.msg.DataCodeConst;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DataCodeMapper {

	private static final Logger logger = LoggerFactory.getLogger(DataCodeMapper.class);
	private static Map<Byte, String> dataCodeName = new HashMap<Byte, String>();
	private static List<Byte> dataCodelist = new LinkedList<Byte>();

	public static final byte UNREADMSGCODE = -1;

	static {
		initialize();
	}

	public static String getDataCodename(byte bytecode) {
		String name = dataCodeName.get(bytecode);
		if (name != null) {
			return name;
		}
		// Unmapped codes share this name, so their statistics fall under one key.
		return "unknown";
	}

	public static List<Byte> getDataCodeList() {
		return dataCodelist;
	}

	private static void initialize() {
		/** 初始化map */
		Field[] fs = DataCodeConst.class.getFields();
		for (Field field : fs) {
			try {
				String fieldname = field.getName();
				if (!fieldname.endsWith("ACK")) {
					// Two fields with the same value leave the later name in the map but both
					// entries in the list.
					dataCodeName.put(field.getByte(null), field.getName());
					dataCodelist.add(field.getByte(null));
				}
			}
			catch (IllegalArgumentException e) {
				logger.error("", e);
			}
			catch (IllegalAccessException e) {
				logger.error("", e);
			}

		}
		// Put last, so it replaces any field whose value is also -1.
		dataCodeName.put(UNREADMSGCODE, "unreadmsg");
		dataCodelist.add(UNREADMSGCODE);
		logger.error(JSON.toJSONString(dataCodeName));
		logger.error(JSON.toJSONString(dataCodelist));
	}
}
