/*
 * Stand-in for com.huawei.ecs.imagent.sec.CertificateUtil of the maker's IMAgent protocol library, written
 * anew from b2s/handler/GetKeyHandle: the public key of a DER (or PEM) X.509 certificate.
 */
package com.huawei.ecs.imagent.sec;

import java.io.ByteArrayInputStream;
import java.security.PublicKey;
import java.security.cert.CertificateFactory;

import org.apache.log4j.Logger;

public final class CertificateUtil {

	private static final Logger LOGGER = Logger.getLogger(CertificateUtil.class);

	private CertificateUtil() {
	}

	/** @return the public key, null if the certificate cannot be read */
	public static PublicKey getPublicKey(byte[] cert) {
		if (null == cert) {
			return null;
		}
		try {
			return CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(cert)).getPublicKey();
		} catch (Exception e) {
			LOGGER.error("read certificate error.", e);
			return null;
		}
	}
}
