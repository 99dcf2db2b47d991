/*
 * Stand-in for com.huawei.espace.SecurityUtil of the maker's security library, written anew from its callers
 * (comm/env/BaseService, b2s/LicenceUtil, b2s/BmuManager, data/userdata/process/DataConvert, XMLServiceHandler,
 * imserver/UserManager): reversible encryption of configured secrets with a key derived from the work key,
 * and PBKDF2 password hashing.
 * Cipher text format: hex of (16-byte random IV + AES-128/CBC/PKCS5 cipher of the UTF-8 plain text);
 * AES key = first 16 bytes of SHA-256(UTF-8 work key).
 */
package com.huawei.espace;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.log4j.Logger;

public final class SecurityUtil {

	private static final Logger LOGGER = Logger.getLogger(SecurityUtil.class);

	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

	private static final int IV_LEN = 16;

	private static final int PBKDF2_ITERATIONS = 10000;

	private static final int PBKDF2_KEY_BITS = 256;

	private static final SecureRandom RANDOM = new SecureRandom();

	/** key used when a caller passes no key (set from the work key at startup) */
	private static volatile byte[] decryptKey = null;

	private SecurityUtil() {
	}

	/** AES key derived from a work key: first 16 bytes of its SHA-256. */
	public static byte[] getKey(String workKey) {
		if (null == workKey) {
			return null;
		}
		try {
			byte[] hash = MessageDigest.getInstance("SHA-256").digest(workKey.getBytes(StandardCharsets.UTF_8));
			return Arrays.copyOf(hash, 16);
		} catch (Exception e) {
			LOGGER.error("getKey error.", e);
			return null;
		}
	}

	public static void setDecryptKey(byte[] key) {
		decryptKey = key;
	}

	private static byte[] keyOf(String key) {
		return null == key ? decryptKey : getKey(key);
	}

	public static String encode(String plain, String key) {
		byte[] k = keyOf(key);
		if (null == plain || null == k) {
			return null;
		}
		try {
			byte[] iv = new byte[IV_LEN];
			RANDOM.nextBytes(iv);
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k, "AES"), new IvParameterSpec(iv));
			byte[] enc = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
			byte[] all = new byte[IV_LEN + enc.length];
			System.arraycopy(iv, 0, all, 0, IV_LEN);
			System.arraycopy(enc, 0, all, IV_LEN, enc.length);
			return toHex(all);
		} catch (Exception e) {
			LOGGER.error("encode error.", e);
			return null;
		}
	}

	/** @return the plain text, or null when the cipher text or the key is wrong */
	public static String decode(String cipherText, String key) {
		byte[] k = keyOf(key);
		if (null == cipherText || null == k) {
			return null;
		}
		try {
			byte[] all = fromHex(cipherText.trim());
			if (null == all || all.length <= IV_LEN) {
				return null;
			}
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(k, "AES"), new IvParameterSpec(all, 0, IV_LEN));
			return new String(cipher.doFinal(all, IV_LEN, all.length - IV_LEN), StandardCharsets.UTF_8);
		} catch (Exception e) {
			LOGGER.debug("decode failed: " + e);
			return null;
		}
	}

	/** PBKDF2WithHmacSHA256 of the password with the UTF-8 salt, as lower-case hex; null on error. */
	public static String PBKDF2(String pwd, String salt) {
		if (null == pwd || null == salt) {
			return null;
		}
		try {
			PBEKeySpec spec = new PBEKeySpec(pwd.toCharArray(), salt.getBytes(StandardCharsets.UTF_8),
					PBKDF2_ITERATIONS, PBKDF2_KEY_BITS);
			return toHex(SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded());
		} catch (Exception e) {
			LOGGER.error("PBKDF2 error.", e);
			return null;
		}
	}

	private static String toHex(byte[] b) {
		StringBuilder sb = new StringBuilder(b.length * 2);
		for (byte x : b) {
			sb.append(Character.forDigit((x >> 4) & 0xF, 16)).append(Character.forDigit(x & 0xF, 16));
		}
		return sb.toString();
	}

	private static byte[] fromHex(String s) {
		if (s.length() % 2 != 0) {
			return null;
		}
		byte[] b = new byte[s.length() / 2];
		for (int i = 0; i < b.length; i++) {
			int hi = Character.digit(s.charAt(2 * i), 16);
			int lo = Character.digit(s.charAt(2 * i + 1), 16);
			if (hi < 0 || lo < 0) {
				return null;
			}
			b[i] = (byte) ((hi << 4) | lo);
		}
		return b;
	}
}
