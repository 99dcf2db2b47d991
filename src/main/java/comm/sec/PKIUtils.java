/*
 * Singleton holding a 2048-bit RSA key pair and a self-signed X.509 certificate for it, both
 * created again every 24 hours by a Netty wheel timer. getCertificate hands out the DER-encoded
 * certificate, encryptByPublicKey encrypts with the public key, and decryptByPrivateKey reverses
 * it with the private key. Because RSA encrypts only a limited number of bytes per operation, both
 * methods split data into blocks: 117-byte plaintext chunks and modulus-sized ciphertext blocks.
 * The padding mode comes from the "RSAPadding" config value and falls back to PKCS1. If init
 * fails, getInstance returns null and the next call tries again.
 */
package comm.sec;

import data.cache.CommonCache;
import data.impl.StringTool;

import io.netty.util.HashedWheelTimer;
import io.netty.util.Timeout;
import io.netty.util.Timer;
import io.netty.util.TimerTask;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.ShortBufferException;

import org.apache.log4j.Logger;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.operator.ContentSigner;

/**
 * credential util.
 * 
 */
public final class PKIUtils
{

    private static final Logger logger = Logger.getLogger(PKIUtils.class);

    /**
     * One static timer runs the daily refresh task.
     */
    private static final Timer timer = new HashedWheelTimer();

    /**
     * Shared source for certificate serial numbers and signing randomness.
     */
    private static SecureRandom secureRandom = new SecureRandom();

    /** RSA专用，PKCS1Padding */
    private static final String KEY_ALGORITHM_PKCS = "RSA/ECB/PKCS1Padding";

    /** Plaintext block size used for RSA encryption. */
    private static final int DEFAULT_BLOCK_SIZE = 117;

    /**
     * A 2048-bit modulus makes each ciphertext block 256 bytes.
     */
    public static final int KEY_SIZE_2048_FOR_IPT = 2048;

    /** 自签名证书的DN */
    private static final String DN = "CN=eserver, OU=UC, O=exampleorg, L=examplecity, C=CN";

    /** 证书 */
    private byte[] certificate = null;

    /** 公钥 */
    private PublicKey publicKey = null;

    /** 私钥 */
    private PrivateKey privateKey = null;

    /**
     * volatile so that threads taking the unlocked fast path in getInstance see a fully
     * initialized object.
     */
    private static volatile PKIUtils instance = null;

    private PKIUtils()
    {
    }

    public static PKIUtils getInstance()
    {
        if (null == instance)
        {
            synchronized (PKIUtils.class)
            {
                // The instance is published only after init succeeds, so a failed init leaves it
                // null for a later call to retry.
                if (null == instance)
                {
                    PKIUtils instance_temp = new PKIUtils();
                    if (instance_temp.init())
                    {
                        instance = instance_temp;
                    }
                }
            }
        }

        return instance;
    }

    private boolean init()
    {
        try
        {
            final KeyPairGenerator keyPairGen = KeyPairGenerator.getInstance("RSA");

            // This generator is captured by the refresh task and used for every later key pair.
            keyPairGen.initialize(KEY_SIZE_2048_FOR_IPT, new SecureRandom());

            boolean result = refreshKeyPair(keyPairGen);

            if (result)
            {
                // refresh the key pair and certificate every 24 hours
                timer.newTimeout(new TimerTask()
                {
                    @Override
                    public void run(Timeout arg0) throws Exception
                    {
                        if (false == refreshKeyPair(keyPairGen))
                        {
                            logger.error("Refresh key failed, key pair may be expired.");
                        }

                        // The task schedules itself again even after a failed refresh; the keys
                        // and certificate from before stay in use until a refresh works.
                        timer.newTimeout(this, 24, TimeUnit.HOURS);
                    }

                }, 24, TimeUnit.HOURS);

                System.out.println("KeyPair and certification successfully initialized.");
            }
            else
            {
                String errorMsg = "KeyPair and certification initialization failure!";
                System.err.println(errorMsg);
                logger.error(errorMsg);
            }

            return result;
        }
        catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
            logger.error("", e);
            return false;
        }
    }

    private boolean refreshKeyPair(KeyPairGenerator keyPairGen)
    {
        KeyPair keyPair = keyPairGen.generateKeyPair();
        try
        {
            // Created first, so a failure here leaves all three fields unchanged. The certificate
            // is valid for 365 days, although it is replaced daily.
            certificate = generateCertificate(DN, keyPair, 365).getEncoded();

            privateKey = (RSAPrivateKey) keyPair.getPrivate();

            publicKey = (RSAPublicKey) keyPair.getPublic();

            return true;
        }
        catch (GeneralSecurityException e)
        {
            e.printStackTrace();
            logger.error("", e);
        }
        catch (IOException e)
        {
            e.printStackTrace();
            logger.error("", e);
        }

        return false;
    }

    public byte[] encryptByPublicKey(byte[] data)
    {
        if (null == data)
        {
            // A null input gives an empty array, while a cryptographic failure gives null.
            return new byte[0];
        }

        byte[] result = null;

        try
        {
            Cipher cipher = Cipher.getInstance(getAlgorithm());

            cipher.init(Cipher.ENCRYPT_MODE, publicKey);

            // Rounds up to whole chunks, with at least one, so empty input still produces one
            // encrypted block. Example: 300 bytes give (300+116)/117 = 3 chunks with leaveSize
            // 300-234 = 66. With 256-byte output blocks the result is 768 bytes.
            int totalBlock = Math.max(1, (data.length + DEFAULT_BLOCK_SIZE - 1) / DEFAULT_BLOCK_SIZE);
            int leaveSize = data.length - (totalBlock - 1) * DEFAULT_BLOCK_SIZE;
            int blockOutputSize = cipher.getOutputSize(DEFAULT_BLOCK_SIZE);

            int resultSize = (blockOutputSize * (totalBlock - 1)) + cipher.getOutputSize(leaveSize);
            result = new byte[resultSize];

            int i = 0;
            for (; i < totalBlock - 1; i++)
            {
                // Each chunk is encrypted as its own RSA operation and written into its own slot
                // of the result.
                cipher.doFinal(data, i * DEFAULT_BLOCK_SIZE, DEFAULT_BLOCK_SIZE, result, i * blockOutputSize);
            }

            // The last, possibly shorter, chunk is encrypted separately using leaveSize.
            cipher.doFinal(data, (totalBlock - 1) * DEFAULT_BLOCK_SIZE, leaveSize, result, (totalBlock - 1)
                    * blockOutputSize);
        }
        catch (InvalidKeyException | NoSuchAlgorithmException | NoSuchPaddingException | ShortBufferException
                | IllegalBlockSizeException | BadPaddingException e)
        {
            e.printStackTrace();
            logger.error("", e);
            result = null;
        }

        return result;
    }

    /***
     * 
     * getAlgorithm:获取算法
     * 
     * @return String 配置的RSA填充算法，未配置时为默认值
     */
    private static String getAlgorithm()
    {
        String RSAPadding = CommonCache.getInstance().getConfigValue("RSAPadding");
        if (!StringTool.isEmpty(RSAPadding))
        {
            return RSAPadding;
        }
        return KEY_ALGORITHM_PKCS;
    }

    public byte[] decryptByPrivateKey(byte[] data)
    {
        if (null == data)
        {
            return new byte[0];
        }

        byte[] result = null;
        ByteArrayOutputStream bout = null;
        try
        {
            Cipher cipher = Cipher.getInstance(getAlgorithm());

            cipher.init(Cipher.DECRYPT_MODE, privateKey);

            // In decrypt mode this gives the modulus size (256 bytes for this key), which is the
            // length of each ciphertext block made by encryptByPublicKey. The input must be a
            // whole multiple of it: e.g. 768 bytes is 3 blocks, and a shorter last block would
            // read past the end of the array.
            int blockOutputSize = cipher.getOutputSize(DEFAULT_BLOCK_SIZE);
            int totalBlock = (data.length + blockOutputSize - 1) / blockOutputSize;

            bout = new ByteArrayOutputStream(64);

            for (int i = 0; i < totalBlock; i++)
            {
                // Each block decrypts back to its original chunk, and the chunks are joined in
                // order.
                bout.write(cipher.doFinal(data, blockOutputSize * i, blockOutputSize));
            }

            result = bout.toByteArray();
        }
        catch (InvalidKeyException | NoSuchAlgorithmException | NoSuchPaddingException | IllegalBlockSizeException
                | BadPaddingException | IOException e)
        {
            e.printStackTrace();
            logger.error("", e);
        }

        return result;
    }

    public byte[] getCertificate()
    {
        // Returns the field's own array, not a copy.
        byte[] temp = certificate;
        return temp;
    }

    /**
     * Generate a self singed certification.
     * 
     * @param dn
     * @param pair
     * @param days
     * @return
     * @throws IOException
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     * @throws SignatureException
     * @throws CertificateException
     */
    private static X509Certificate generateCertificate(final String dn, final KeyPair pair, final int days)
            throws IOException, NoSuchAlgorithmException, InvalidKeyException, SignatureException, CertificateException
    {
        final PublicKey pubkey = pair.getPublic();
        final PrivateKey prikey = pair.getPrivate();

        final Date from = new Date();
        // The long literal keeps days * milliseconds-per-day from overflowing int: 365 days is
        // 31,536,000,000 ms.
        final Date to = new Date(from.getTime() + days * 86400000L);

        final X500Name owner = new X500Name(dn);
        // A random positive 64-bit probable prime serves as the serial number.
        final BigInteger serial = BigInteger.probablePrime(64, secureRandom);
        final SubjectPublicKeyInfo subjectPublicKeyInfo = SubjectPublicKeyInfo.getInstance(pubkey.getEncoded());
        // Issuer and subject are the same name, which makes the certificate self-signed.
        final X509v3CertificateBuilder builder = new X509v3CertificateBuilder(owner,
                                                                              serial,
                                                                              from,
                                                                              to,
                                                                              owner,
                                                                              subjectPublicKeyInfo);

        // The builder writes the to-be-signed bytes into buf and then calls getSignature, which
        // signs them with the private key. If signing fails, an empty signature is returned.
        final X509CertificateHolder holder = builder.build(new ContentSigner()
        {
            final ByteArrayOutputStream buf = new ByteArrayOutputStream();

            @Override
            public byte[] getSignature()
            {
                try
                {
                    Signature signature = Signature.getInstance("SHA256withRSA");
                    signature.initSign(prikey, secureRandom);
                    signature.update(buf.toByteArray());

                    return signature.sign();
                }
                catch (NoSuchAlgorithmException e)
                {
                    logger.error("", e);
                    e.printStackTrace();
                }
                catch (InvalidKeyException e)
                {
                    logger.error("", e);
                    e.printStackTrace();
                }
                catch (SignatureException e)
                {
                    logger.error("", e);
                    e.printStackTrace();
                }

                return new byte[0];
            }

            @Override
            public OutputStream getOutputStream()
            {
                return buf;
            }

            @Override
            public AlgorithmIdentifier getAlgorithmIdentifier()
            {
                // Must match the SHA256withRSA algorithm used in getSignature.
                return new AlgorithmIdentifier(PKCSObjectIdentifiers.sha256WithRSAEncryption);
            }
        });

        // Parses the encoded holder back into a standard JDK X509Certificate object.
        return (X509Certificate) CertificateFactory.getInstance("X509").generateCertificate(new ByteArrayInputStream(holder.getEncoded()));
    }

}
