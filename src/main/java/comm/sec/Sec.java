/*
 * Helpers for random tokens, MD5-derived signatures and a repeating-key XOR transform. getSSign
 * and getEncryptKey hash concatenated strings with MD5 and return hex. encryption XORs the
 * default-charset bytes of the text with the cycling key and Base64-encodes the result. decryption
 * Base64-decodes and applies the same XOR, so it only restores the text when both sides use the
 * same key and default charset. cryptic is the plain byte-array form with no encoding step.
 */
package comm.sec;

import java.nio.charset.Charset;
import java.util.UUID;
import mtk.util.Base64;

public class Sec {

	/***
	 * 功能：生成唯一的标识符，可作为token口令。
	 */
	public static String getToken(){
		// 先删除中间的'-'；
		String uuid = UUID.randomUUID().toString();
		// A UUID string of five hyphen-separated hex groups becomes 32 hex characters once the
		// hyphens are removed.
		uuid = uuid.replaceAll("-", "");
		return uuid;
	}
	
	public static String getSSign(String serverID,String account){
		return MD5.byteArrayToHexString(MD5.md5Str(serverID+account));
	}
	
	public static String getEncryptKey(String accounts,String ssign,String secret){
		return MD5.byteArrayToHexString(MD5.md5Str(accounts+ssign+secret));
	}
	
	public static String encryption(String sourceData, String key) {
		String result = null;
		try{
		    byte[] bKey = key.getBytes(Charset.defaultCharset());
		    byte[] bSourceData = sourceData.getBytes(Charset.defaultCharset());
		    byte[] szBuffer = new byte[bSourceData.length];
		    int k = 0;
		    // The key index wraps with modulo, so a 3-byte key is applied as bytes 0,1,2,0,1,2
		    // across the data. With an empty key and non-empty data, bKey[0] throws and the catch
		    // returns null.
		    for(int i = 0;i < bSourceData.length;i++){
		    	szBuffer[i] = (byte)((bSourceData[i]) ^ (bKey[k]));
		    	k++;
		    	k = k % bKey.length;
		    }
		    result = Base64.encode(szBuffer);
		} catch (Exception e){
			e.printStackTrace();
		}
		return result;
	}
	
	public static String decryption(String date, String key) {
		String result = null;
		try{
			byte[] bKey = key.getBytes(Charset.defaultCharset());
		    byte[] encryptData = Base64.decode(date);
		    
		    byte[] szBuffer = new byte[encryptData.length];
		    int k = 0;
		    for(int i = 0;i < encryptData.length;i++){
		    	szBuffer[i] = (byte)((encryptData[i]) ^ (bKey[k]));
		    	k++;
		    	k = k % bKey.length;
		    }
		    result = new String(szBuffer, Charset.defaultCharset());
		} catch (Exception e){
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 功能：异或加密算法
	 * @param data
	 * @param key
	 * @return
	 */
	public static byte[] cryptic(byte[] data, byte[] key){
		if(null == data || null == key){
			return new byte[0];
		}
		try{		   
		    int dataLen = data.length;
		    int keyLen = key.length;
		    byte[] szBuffer = new byte[dataLen];
		    int k = 0;
		    for(int i = 0;i < dataLen;i++){
		    	// Masking with 0xFF and casting back to byte gives the same bits as a plain XOR of
		    	// the signed bytes.
		    	szBuffer[i] = (byte)((data[i] & 0xFF) ^ (key[k] & 0xFF));
		    	k++;
		    	k = k % keyLen;
		    }
		    return szBuffer;
		} catch (Exception e){
			e.printStackTrace();
		}
		return null;
	}
}
