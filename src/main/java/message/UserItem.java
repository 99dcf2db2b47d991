/*
 * Converts a small user profile to and from text made of key/value pairs. encode emits each set
 * field as its numeric key, DELIMITER_TAG4, the value and then DELIMITER_TAG5. decode walks such
 * text, hands each pair to setValue and returns whatever follows the last complete pair. Unset
 * fields are null strings or -1 numbers, and encode skips them.
 */
package message;

import comm.codec.BaseMessage;

/**
 * 用户信息(分割字符串格式进行传输)
 * 
 * data同msg_login中的一样.
 */
public class UserItem implements Cloneable {
	/**
	 * 用户登录名
	 */
	static final byte KEY_USER = 0x00;
	/**
	 * 用户真实姓名
	 */
	static final byte KEY_NAME = 0x01;
	/**
	 * 用户别名
	 */
	static final byte KEY_ALIAS = 0x02;
	/**
	 * 用户年龄
	 */
	static final byte KEY_AGE = 0x03;
	/**
	 * 用户性别 (0:女,1:男)
	 */
	static final byte KEY_SEX = 0x04;

	public String user = null;
	public String name = null;
	public String alias = null;
	// 范围0-100
	public short age = -1;
	// 0:女,1:男
	public short sex = -1;

	@Override
	public Object clone() {
		try {
			super.clone();
		} catch (CloneNotSupportedException e) {
			// nothing
		}
		UserItem user = new UserItem();
		user.user = this.user;
		user.name = this.name;
		user.alias = this.alias;
		user.age = this.age;
		user.sex = this.sex;
		return user;
	}

	/**
	 * 解码
	 */
	public String decode(String imData) {
		if (imData != null) {
			int start = 0;
			int end = 0;
			String str1 = null;
			String str2 = null;
			// Each pass reads a key up to TAG4 and a value up to TAG5, then advances one position
			// past each delimiter. For example, writing T4 and T5 for the delimiters,
			// "0T4bobT53T420T5" sets user to bob and age to 20. It leaves start at the text's
			// length, so the method returns an empty string.
			while (start <= imData.length()) {
				end = imData.indexOf(BaseMessage.DELIMITER_TAG4, start);
				if (end == -1)
					break;
				str1 = imData.substring(start, end);// str1:key
				start = end + 1;
				end = imData.indexOf(BaseMessage.DELIMITER_TAG5, start);
				// If a key has no closing TAG5, the loop stops with start already past that key's
				// TAG4, so the returned rest begins at the value text.
				if (end == -1)
					break;
				if (start == end)
					str2 = "";// str2:属性值
				else
					str2 = imData.substring(start, end);

				// A pair with an empty key or an empty value is skipped, and the field keeps what
				// it held.
				if (str1.length() > 0 && str2.length() > 0)
					setValue(str1, str2);
				start = end + 1;
			}
			if (start <= imData.length()) {
				imData = imData.substring(start);
			} else
				return null;
		} else
			return null;
		return imData;
	}

	/**
	 * 改变各属性值
	 * 
	 * @param str
	 *            key值
	 * @param val
	 *            具体的值
	 * @return 是否成功
	 */
	protected boolean setValue(String str, String val) {
		boolean result = true;
		// The key text is parsed as a byte, so a non-numeric key throws NumberFormatException.
		// Keys outside 0 to 4 make the method return false, which decode ignores.
		switch (Byte.parseByte(str)) {
		/**
		 * msg中类型byte
		 */
		case KEY_USER:
			this.user = val;
			break;
		case KEY_NAME: {
			this.name = val;
			break;
		}
		case KEY_ALIAS: {
			this.alias = val;
			break;
		}
		case KEY_AGE: {
			this.age = Short.parseShort(val);
			break;
		}
		case KEY_SEX: {
			this.sex = Byte.parseByte(val);
			break;
		}
		default:
			result = false;
		}
		return result;
	}

	/**
	 * 编码
	 */
	public String encode() {
		StringBuilder sb = new StringBuilder(64);
		if (this.user != null) {
			sb.append(String.valueOf(KEY_USER)).append(
					BaseMessage.DELIMITER_TAG4).append(this.user)
					.append(BaseMessage.DELIMITER_TAG5);
		}
		if (this.name != null) {
			sb.append(String.valueOf(KEY_NAME)).append(
					BaseMessage.DELIMITER_TAG4).append(this.name)
					.append(BaseMessage.DELIMITER_TAG5);
		}
		if (this.alias != null) {
			sb.append(String.valueOf(KEY_ALIAS)).append(
					BaseMessage.DELIMITER_TAG4).append(this.alias)
					.append(BaseMessage.DELIMITER_TAG5);
		}
		if (this.age != -1) {
			sb.append(String.valueOf(KEY_AGE)).append(
					BaseMessage.DELIMITER_TAG4).append(String.valueOf(this.age))
					.append(BaseMessage.DELIMITER_TAG5);
		}
		if (this.sex != -1) {
			sb.append(String.valueOf(KEY_SEX)).append(
					BaseMessage.DELIMITER_TAG4).append(String.valueOf(this.sex))
					.append(BaseMessage.DELIMITER_TAG5);
		}
		// When no field is set the result is null, not an empty string.
		if (sb.length() == 0)
			return null;
		return sb.toString();
	}
}
