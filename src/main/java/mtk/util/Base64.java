package mtk.util;

import java.nio.charset.StandardCharsets;

/**
 * Base64 text of byte arrays (standard alphabet, padded, no line breaks).
 * Decoding skips characters outside the alphabet (line breaks, blanks).
 */
public final class Base64 {
	private Base64() {
	}

	public static String encode(byte[] _data) {
		if (_data == null) {
			return null;
		}
		return encode(_data, _data.length);
	}

	/** encodes the first _len bytes of _data */
	public static String encode(byte[] _data, int _len) {
		if (_data == null) {
			return null;
		}
		byte[] part = _data;
		if (_len < _data.length) {
			part = java.util.Arrays.copyOf(_data, Math.max(0, _len));
		}
		return java.util.Base64.getEncoder().encodeToString(part);
	}

	public static byte[] decode(String _text) {
		if (_text == null) {
			return null;
		}
		return java.util.Base64.getMimeDecoder().decode(_text.getBytes(StandardCharsets.ISO_8859_1));
	}
}
