/*
 * Stand-in for com.huawei.ecs.message.common.GZipUtils of the maker's message library, written from its callers
 * (imserver/roaming/*MsgHandler.java, data/userdata/process/DataConvert.java, imserver/ClientPerformanceDataReportManager.java):
 * a String gzip-compressed (UTF-8) and Base64-encoded, and back.
 */
package com.huawei.ecs.message.common;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class GZipUtils {

	private GZipUtils() {
	}

	public static String compress(String str) throws IOException {
		if (null == str) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		GZIPOutputStream gzip = new GZIPOutputStream(out);
		try {
			gzip.write(str.getBytes(StandardCharsets.UTF_8));
		} finally {
			gzip.close();
		}
		return Base64.getEncoder().encodeToString(out.toByteArray());
	}

	public static String decompress(String str) throws IOException {
		if (null == str) {
			return null;
		}
		GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(Base64.getMimeDecoder().decode(str)));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			byte[] buf = new byte[4096];
			int n;
			while ((n = gzip.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
		} finally {
			gzip.close();
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}
}
