package imserver.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.GZIPInputStream;
import java.util.zip.Inflater;

import org.apache.log4j.Logger;

/**
 * zlib compression of message contents, and gunzip of stored texts.
 */
public final class Compress {
	private static final Logger logger = Logger.getLogger(Compress.class);

	private Compress() {
	}

	/** zlib (deflate) compression of the data */
	public static byte[] deflater(byte[] data) {
		Deflater deflater = new Deflater();
		try {
			deflater.setInput(data);
			deflater.finish();
			ByteArrayOutputStream out = new ByteArrayOutputStream(Math.max(64, data.length / 2));
			byte[] buf = new byte[4096];
			while (!deflater.finished()) {
				int n = deflater.deflate(buf);
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			deflater.end();
		}
	}

	/** zlib decompression; uncompressSize is the expected size; null when the data is not zlib data */
	public static byte[] inflater(byte[] data, int uncompressSize) {
		if (null == data) {
			return null;
		}
		Inflater inflater = new Inflater();
		try {
			inflater.setInput(data);
			ByteArrayOutputStream out = new ByteArrayOutputStream(Math.max(64, uncompressSize));
			byte[] buf = new byte[4096];
			while (!inflater.finished()) {
				int n = inflater.inflate(buf);
				if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
					break;
				}
				out.write(buf, 0, n);
			}
			if (!inflater.finished()) {
				logger.warn("inflater: truncated data, " + data.length + " bytes");
				return null;
			}
			return out.toByteArray();
		} catch (DataFormatException e) {
			logger.warn("inflater: bad data, " + data.length + " bytes", e);
			return null;
		} finally {
			inflater.end();
		}
	}

	/** gzip decompression; null when the data is not gzip data */
	public static byte[] unGZip(byte[] data) {
		if (null == data) {
			return null;
		}
		GZIPInputStream in = null;
		try {
			in = new GZIPInputStream(new ByteArrayInputStream(data));
			ByteArrayOutputStream out = new ByteArrayOutputStream(Math.max(64, data.length * 2));
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} catch (IOException e) {
			logger.warn("unGZip: bad data, " + data.length + " bytes", e);
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					// nothing
				}
			}
		}
	}
}
