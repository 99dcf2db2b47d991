/*
 * Computes SHA-1 digests of strings or byte arrays and checks content against an expected digest.
 * The string form encodes with the platform default charset, hashes through the byte-array form,
 * and returns the 20-byte result as hex via Util.bytes2hexstr. compareSHA1Hash rehashes the
 * content and compares it byte by byte with the given value.
 */
package comm.sec;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import mtk.util.Util;

public class SHA1 {
	/**
	 *参数： String content 需要计算SHA1哈希的原字符串
	 *返回值： String 内容的SHA1哈希
	 *备注：SHA1计算的结果为HEX格式
	 */
	public static String sha1Hash(String content){
		if(null == content){
			return null;
		}
		byte[] sha1hash = sha1Hash(content.getBytes(Charset.defaultCharset()));
		return Util.bytes2hexstr(sha1hash);
	}
	/**
	 *参数： byte[] content 需要计算SHA1哈希的字节数组
	 *返回值： byte[] 内容的SHA1哈希
	 */
	public static byte[] sha1Hash(byte[] content){
		if(null == content){
			// Null content yields an empty array rather than a digest, while null is returned only
			// when SHA-1 is unavailable.
			return new byte[0];
		}
		MessageDigest md;
        byte[] sha1hash;
        
        try {
			md = MessageDigest.getInstance("SHA-1");
	        md.update(content, 0, content.length);
	        sha1hash = md.digest();
			return sha1hash;
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
        return null;
	}
	/**
	 *参数： byte[] content 需要比对SHA1哈希的字节数组
	 *参数： byte[] sha1Hash 给定的SHA1哈希值
	 *返回值： boolean 原始内容的SHA1哈希与给定的SHA1哈希一致则返回true，否则false
	 */
	public static boolean compareSHA1Hash(byte[] content, byte[] sha1Hash){
		// A SHA-1 digest is 20 bytes, so any other length is rejected before hashing, and the loop
		// below can index both arrays from 0 to 19.
		if(null == content || null == sha1Hash || sha1Hash.length != 20){
			return false;
		}
		byte []curSha1Hash = sha1Hash(content);
		boolean result = true;
		for(int i = 0; i < 20;i ++){
			if(curSha1Hash[i] != sha1Hash[i]){
				result = false;
				break;
			}
		}
		return result;
	}
}
