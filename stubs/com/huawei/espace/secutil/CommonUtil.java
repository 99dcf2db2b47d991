/*
 * Stand-in for com.huawei.espace.secutil.CommonUtil of the maker's security library, written anew from its
 * caller imserver/AlarmSendToolImpl: decodes a configured secret (e.g. the SMTP password) with the key set
 * from the work key at startup (SecurityUtil.setDecryptKey).
 */
package com.huawei.espace.secutil;

import com.huawei.espace.SecurityUtil;

public final class CommonUtil {

	private CommonUtil() {
	}

	/** @return the plain text, or null if the value is not a cipher text of the current key */
	public static String decode(String cipherText) {
		return SecurityUtil.decode(cipherText, null);
	}
}
