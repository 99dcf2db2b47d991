/*
 * Stand-in for com.huawei.ecs.imagent.sec.PKIUtil of the maker's IMAgent protocol library, written anew from
 * b2s/handler/GetKeyHandle: RSA encryption (RSA/ECB/PKCS1Padding) of a small secret with a peer's public key.
 */
package com.huawei.ecs.imagent.sec;

import java.security.PublicKey;

import javax.crypto.Cipher;

import org.apache.log4j.Logger;

public final class PKIUtil {

	private static final Logger LOGGER = Logger.getLogger(PKIUtil.class);

	private PKIUtil() {
	}

	/** @return the cipher text, null on error */
	public static byte[] encryptByPublicKey(byte[] data, PublicKey pk) {
		if (null == data || null == pk) {
			return null;
		}
		try {
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, pk);
			return cipher.doFinal(data);
		} catch (Exception e) {
			LOGGER.error("encryptByPublicKey error.", e);
			return null;
		}
	}
}
