/*
 * Static AES helpers that use caller-supplied raw key bytes. encrypt/decrypt use ECB with PKCS5
 * padding and no IV. encryptCBC creates a fresh random 16-byte IV for each call and puts it in
 * front of the ciphertext, and decryptCBC splits it off again. Each method catches its failures,
 * logs them with code 40000 and returns null, so callers must check for null. The key must be a
 * valid AES length (16, 24 or 32 bytes), or the result is null.
 */
package comm.sec;

import imserver.IMEnv;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加密解密类
 */
public class AES {
    /** 算法 */
    private static final String ALGORITHM = "AES";

    /** 算法填充 */
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    /** 支持CBC的填充 */
    public static final String TRANSFORMATION_CBC = "AES/CBC/PKCS5Padding";

    /**
     * Equals the AES block size, which is the IV length CBC needs.
     */
    private static final int IV_BYTE_SIZE = 16;

    /**
     * 加密
     * 
     * @param data
     *            源数据
     * @param password
     *            密码
     * @return byte[] 加密后的数据
     */
    public static byte[] encrypt(byte[] data, byte[] password) {
        byte[] result = null;
        try {
            // The password bytes are used directly as the key, with no derivation step.
            SecretKeySpec key = new SecretKeySpec(password, ALGORITHM);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // PKCS5 padding adds 1 to 16 bytes: 20 bytes of input give 32 bytes out, and 16 bytes
            // give 32 as well.
            result = cipher.doFinal(data);
        } catch (InvalidKeyException e) {
            IMEnv.log(40000, "encrypt msg error. ", e);
        } catch (NoSuchAlgorithmException e) {
            IMEnv.log(40000, "encrypt msg error. ", e);
        } catch (NoSuchPaddingException e) {
            IMEnv.log(40000, "encrypt msg error. ", e);
        } catch (IllegalBlockSizeException e) {
            IMEnv.log(40000, "encrypt msg error. ", e);
        } catch (BadPaddingException e) {
            IMEnv.log(40000, "encrypt msg error. ", e);
        }catch(Exception e){
        	IMEnv.log(40000, "encrypt msg error. ", e);
        }
        return result;
    }

    /**
     * 解密
     * 
     * @param content
     *            待解密的数据
     * @param password
     *            密码
     * @return byte[] 解密后的数据
     */
    public static byte[] decrypt(byte[] content, byte[] password) {
        byte[] result = null;
        try {
            SecretKeySpec key = new SecretKeySpec(password, ALGORITHM);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, key);
            // A wrong key or altered data usually shows up as BadPaddingException, which also
            // returns null.
            result = cipher.doFinal(content);
        } catch (NoSuchAlgorithmException e) {
            IMEnv.log(40000, "decrypt msg error. ", e);
        } catch (NoSuchPaddingException e) {
            IMEnv.log(40000, "decrypt msg error. ", e);
        } catch (InvalidKeyException e) {
            IMEnv.log(40000, "decrypt msg error. ", e);
        } catch (IllegalBlockSizeException e) {
            IMEnv.log(40000, "decrypt msg error. ", e);
        } catch (BadPaddingException e) {
            IMEnv.log(40000, "decrypt msg error. ", e);
        }catch(Exception e){
        	IMEnv.log(40000, "decrypt msg error. ", e);
        }
        return result;
    }

    /**
     * AES的CBC加密方法
     * 
     * @param _key
     *            秘钥字符串 密码
     * @param data
     *            原始数据
     * @return 加密后的字节数据（IV在前）
     */
    public static byte[] encryptCBC(byte[] _key, byte[] data) {
        byte[] result = null;
        try {
            // A new IV on every call makes the same plaintext encrypt to different bytes each
            // time.
            final byte[] _iv = getIvBytes();
            SecretKeySpec keySpec = new SecretKeySpec(_key, ALGORITHM);
            IvParameterSpec ivBytes = new IvParameterSpec(_iv);
            Cipher encoder = Cipher.getInstance(TRANSFORMATION_CBC);
            encoder.init(Cipher.ENCRYPT_MODE, keySpec, ivBytes);
            // doFinal returns the padded ciphertext here.
            byte[] plain = encoder.doFinal(data);

            // Output layout is IV followed by ciphertext: 20 bytes of input give 32 bytes of
            // ciphertext, so 48 bytes in total.
            byte[] ivAndPlain = new byte[_iv.length + plain.length];
            System.arraycopy(_iv, 0, ivAndPlain, 0, _iv.length);
            System.arraycopy(plain, 0, ivAndPlain, _iv.length, plain.length);
            result = ivAndPlain;
        } catch (InvalidKeyException e) {
            IMEnv.log(40000, "encryptCBC error. ", e);
        } catch (UnsupportedEncodingException e) {
            IMEnv.log(40000, "encryptCBC error. ", e);
        } catch (NoSuchAlgorithmException e) {
            IMEnv.log(40000, "encryptCBC error. ", e);
        } catch (NoSuchPaddingException e) {
            IMEnv.log(40000, "encryptCBC error. ", e);
        } catch (InvalidAlgorithmParameterException e) {
            IMEnv.log(40000, "encryptCBC error. ", e);
        } catch (IllegalBlockSizeException e) {
            IMEnv.log(40000, "encryptCBC error. ", e);
        } catch (BadPaddingException e) {
            IMEnv.log(40000, "encryptCBC error. ", e);
        }
        return result;
    }

    /**
     * AES解密
     * 
     * @param _key
     *            秘钥字符串 密码
     * @param encoded
     *            字节数据（IV在前）
     * @return 解密后的字节数据
     */
    public static byte[] decryptCBC(byte[] _key, byte[] encoded) {

        byte[] result = null;
        try {
            // Input must be longer than the IV; a 16-byte value holding only an IV is refused. The
            // exception is thrown only to reach the shared catch and return null. A null argument
            // causes a NullPointerException that reaches the caller.
            if (encoded.length <= IV_BYTE_SIZE) {
                throw new UnsupportedEncodingException("decryptAES failed, iv not found.");
            }
            final byte[] _iv = new byte[IV_BYTE_SIZE];
            final byte[] cipher = new byte[encoded.length - IV_BYTE_SIZE];
            System.arraycopy(encoded, 0, _iv, 0, IV_BYTE_SIZE);
            // Example: a 48-byte input splits into a 16-byte IV and 32 bytes of ciphertext.
            System.arraycopy(encoded, IV_BYTE_SIZE, cipher, 0, encoded.length - IV_BYTE_SIZE);

            SecretKeySpec keySpec = new SecretKeySpec(_key, ALGORITHM);
            IvParameterSpec ivBytes = new IvParameterSpec(_iv);
            Cipher decoder = Cipher.getInstance(TRANSFORMATION_CBC);
            decoder.init(Cipher.DECRYPT_MODE, keySpec, ivBytes);
            result = decoder.doFinal(cipher);
        } catch (InvalidKeyException e) {
            IMEnv.log(40000, "decryptCBC error. ", e);
        } catch (UnsupportedEncodingException e) {
            IMEnv.log(40000, "decryptCBC error. ", e);
        } catch (NoSuchAlgorithmException e) {
            IMEnv.log(40000, "decryptCBC error. ", e);
        } catch (NoSuchPaddingException e) {
            IMEnv.log(40000, "decryptCBC error. ", e);
        } catch (InvalidAlgorithmParameterException e) {
            IMEnv.log(40000, "decryptCBC error. ", e);
        } catch (IllegalBlockSizeException e) {
            IMEnv.log(40000, "decryptCBC error. ", e);
        } catch (BadPaddingException e) {
            IMEnv.log(40000, "decryptCBC error. ", e);
        }
        return result;
    }

    private static byte[] getIvBytes() throws UnsupportedEncodingException {
        final byte[] iv = new byte[IV_BYTE_SIZE];
        final SecureRandom secureRandom = new SecureRandom();
        secureRandom.nextBytes(iv);
        return iv;
    }
}
