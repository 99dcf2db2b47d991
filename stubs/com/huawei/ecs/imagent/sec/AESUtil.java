/*
 * Stand-in for com.huawei.ecs.imagent.sec.AESUtil of the maker's IMAgent protocol library, written anew from
 * b2s/BmuManager and b2s/handler/GetKeyHandle: the AES key of the IMAgent link and the body cipher.
 * Raw key = first 16 bytes of SHA-256(UTF-8 seed). Cipher = 16-byte random IV + AES-128/CBC/PKCS5.
 */
package com.huawei.ecs.imagent.sec;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.log4j.Logger;

public final class AESUtil {

	private static final Logger LOGGER = Logger.getLogger(AESUtil.class);

	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

	private static final int IV_LEN = 16;

	private static final SecureRandom RANDOM = new SecureRandom();

	private AESUtil() {
	}

	/** @return the 16-byte AES key derived from the seed, null for a null seed */
	public static byte[] getRawKey(String seed) {
		if (null == seed) {
			return null;
		}
		try {
			return Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(seed.getBytes(StandardCharsets.UTF_8)), 16);
		} catch (Exception e) {
			LOGGER.error("getRawKey error.", e);
			return null;
		}
	}

	public static byte[] encrypt(byte[] data, byte[] key) {
		try {
			byte[] iv = new byte[IV_LEN];
			RANDOM.nextBytes(iv);
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
			byte[] enc = cipher.doFinal(data);
			byte[] all = new byte[IV_LEN + enc.length];
			System.arraycopy(iv, 0, all, 0, IV_LEN);
			System.arraycopy(enc, 0, all, IV_LEN, enc.length);
			return all;
		} catch (Exception e) {
			LOGGER.error("encrypt error.", e);
			return null;
		}
	}

	/** @return the plain data, null if the data were not encrypted with this key */
	public static byte[] decrypt(byte[] data, byte[] key) {
		if (data.length <= IV_LEN) {
			return null;
		}
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(data, 0, IV_LEN));
			return cipher.doFinal(data, IV_LEN, data.length - IV_LEN);
		} catch (Exception e) {
			LOGGER.error("decrypt error: " + e);
			return null;
		}
	}
}
