/*
 * Static helpers for XML text: the characters and markers that delimit tags, comments, directives
 * and CDATA, entity escaping and unescaping, CDATA wrapping, and conversion of boxed primitives,
 * strings and byte arrays to and from text. Each write returns null for a null value. Each read
 * returns the supplied default when the text is null or, except for String, empty, and otherwise
 * parses it, so bad text surfaces as the library's NumberFormatException. encode_cdata and
 * decode_cdata are paired: text escaped before wrapping is unescaped after unwrapping.
 */
package mtk.xml;

import java.util.Locale;

import mtk.util.Base64;

public class XML {

	public static final char TAG_LEFT = '<';
	
	public static final char TAG_RIGHT = '>';
	
	public static final char TAG_CLOSE = '/';
	
	public static final char TAG_SPACE = ' ';
	
	public static final char TAG_ATTR = '=';
	
	public static final char TAG_QUOTE = '\"';
	
	public static final char TAG_QUOTE2 = '\'';
	
	public static final char TAG_COMMENT1 = '!';
	
	public static final char TAG_COMMENT2 = '-';
	
	public static final char TAG_DIRECTIVE = '?';
	
	public static final char TAG_ESCAPE = '&';
	
	public static final char ESCAPE_END = ';';
	
	public static final String TAG_CDATA_BEG = "<![CDATA[";
	
	public static final String TAG_CDATA_END = "]]>";
	
	public static final String TAG_COMMENT_BEG = "<!--";
	
	public static final String TAG_COMMENT_END = "-->";
	
	public static final String TAG_DIRECTIVE_BEG = "<?";
	
	public static final String TAG_DIRECTIVE_END = "?>";
	
	public static final String INDENT_STR = "    ";
	
	public static final String NEWLINE_STR = "\n";
	
	/**
	 * Returns the text unchanged when none of & " ' < > occurs, so plain values stay bare;
	 * otherwise wraps it in a CDATA section. Null becomes an empty string. Example: "a<b" becomes
	 * "<![CDATA[a<b]]>".
	 */
	public static String encode_cdata(String _s) {
		if (_s == null) {
			return "";
		}
		boolean found = false;
		for (int i = 0; i < _s.length(); i++) {
			char c = _s.charAt(i);
			if (c == TAG_ESCAPE || c == TAG_QUOTE || c == TAG_QUOTE2 || c == TAG_LEFT || c == TAG_RIGHT) {
				found = true;
				break;
			}
		}
		if (found) {
			// An embedded ]]> would end the section early, so it is escaped first. A raw & is
			// escaped too, since decode_cdata unescapes any wrapped text that holds an ampersand.
			// Example: "x]]>" becomes "<![CDATA[x]]&gt;]]>".
			if (_s.contains(TAG_CDATA_END) || _s.contains("&")) {
				_s = escape(_s, false);
			}
			_s = (TAG_CDATA_BEG + _s) + TAG_CDATA_END;
		}
		return _s;
	}

	/**
	 * Expects non-null input. Strips the markers only when both are present, and unescapes the
	 * inner text only if it holds an ampersand; text without markers is returned as is, entities
	 * included.
	 */
	public static String decode_cdata(String _s) {
		if (_s.startsWith(TAG_CDATA_BEG) && _s.endsWith(TAG_CDATA_END)) {
			_s = _s.substring(TAG_CDATA_BEG.length(), _s.length() - TAG_CDATA_END.length());
			if (_s.contains("&")) {
				return unescape(_s);
			}
		}
		return _s;
	}

	/**
	 * Replaces & " ' < > with their named entities in one pass. CR and LF are kept, or, when
	 * _changeNewLines is true, written as numeric references, so a line feed becomes "&#10;".
	 */
	public static String escape(String _text, boolean _changeNewLines) {
		StringBuilder out = new StringBuilder(_text.length());
		for (int i = 0; i < _text.length(); i++) {
			char c = _text.charAt(i);

			switch (c) {
				case '\n':
				case '\r': {
					if (!_changeNewLines) {
						out.append(c);
					}
					else {
						out
							.append("&#")
							.append((int) c)
							.append(';');
					}
					break;
				}
				case '&': {
					out.append("&amp;");
					break;
				}
				case '\"': {
					out.append("&quot;");
					break;
				}
				case '\'': {
					out.append("&apos;");
					break;
				}
				case '<': {
					out.append("&lt;");
					break;
				}
				case '>': {
					out.append("&gt;");
					break;
				}
				default: {
					out.append(c);
					break;
				}
			}
		}
		return out.toString();
	}

	/**
	 * Same mapping as escape with newlines kept, except that > is left as is.
	 */
	public static String escapeAttr(String _text) {
		StringBuilder out = new StringBuilder(_text.length());
		for (int i = 0; i < _text.length(); i++) {
			char c = _text.charAt(i);

			switch (c) {
				case '&': {
					out.append("&amp;");
					break;
				}
				case '\"': {
					out.append("&quot;");
					break;
				}
				case '\'': {
					out.append("&apos;");
					break;
				}
				case '<': {
					out.append("&lt;");
					break;
				}
				default: {
					out.append(c);
					break;
				}
			}
		}
		return out.toString();
	}

	/**
	 * Decodes the five named entities case-insensitively, plus decimal or hex character
	 * references; a reference to code 0 yields nothing. Unknown names are re-emitted from the
	 * lowercased name, so "&Foo;" gives "&foo;". Example: "&#x41;&LT;" gives "A<".
	 */
	public static String unescape(String _s) {
		StringBuilder out = new StringBuilder(_s.length());
		int p = 0;
		int pBeg;
		int pEnd;
		while (p < _s.length()) {
			char c = _s.charAt(p);
			if (c != TAG_ESCAPE) {
				out.append(c);
				p++;
				continue;
			}
			p++;
			pBeg = p;
			// look for the terminating ';' within the next 7 characters
			while (
				p < _s.length() &&
				p < pBeg + 7 &&
				_s.charAt(p) != ESCAPE_END
				) {
				p++;
			}
			if (p >= _s.length() || _s.charAt(p) != ESCAPE_END) {
				// not an entity: keep the '&' as is
				p = pBeg - 1;
				// Emits just the & and resumes at the character after it, so the rest is read as
				// ordinary text.
				out.append(_s.charAt(p));
				p++;
				continue;

			}
			// pBeg..pEnd spans the name without & and ;, for example "#x41"; p then moves past the
			// ;.
			pEnd = p;
			p++;
			String ent = _s.substring(pBeg, pEnd).toLowerCase(Locale.getDefault());
			if (ent.equals("amp")) {
				out.append('&');
			}
			else if (ent.equals("quot")) {
				out.append('"');
			}
			else if (ent.equals("apos")) {
				out.append('\'');
			}
			else if (ent.equals("lt")) {
				out.append('<');
			}
			else if (ent.equals("gt")) {
				out.append('>');
			}
			else if (ent.length() > 1 && ent.charAt(0) == '#') {
				ent = ent.substring(1, ((ent).length()));
				if (ent.charAt(0) == 'x') {
					ent = ent.substring(1, ((ent).length()));
					int iNum = Integer.parseInt(ent, 16);
					if (iNum != 0) {
						out.append((char) iNum);
					}
				}
				else {
					int iNum = Integer.parseInt(ent);
					if (iNum != 0) {
						out.append((char) iNum);
					}
				}
			}
			else {
				out
					.append('&')
					.append(ent)
					.append(';');
			}
		}
		return out.toString();
	}

	// bool

	public static String write(Boolean value) {
		if (value == null) {
			return null;
		}
		return value
			? "1"
			: "0";
	}

	/**
	 * Any nonzero integer reads as true; text such as "true" throws NumberFormatException.
	 */
	public static Boolean read(
		String text, Boolean value
	) throws CodecException {
		if (text == null || text.isEmpty()) {
			return value;
		}
		return Integer.parseInt(text) != 0;
	}

	/**
	 * Control characters are written as CTRL<code> with the decimal code, so a tab becomes
	 * "CTRL<9>"; all others as themselves.
	 */
	public static String write(Character value) {
		if (value == null) {
			return null;
		}
		StringBuilder s = new StringBuilder(8);
		final char c = (char) value;
		if (c == '\0' || Character.isISOControl(c)) {
			s
				.append("CTRL<")
				.append((int) c)
				.append(">");
		}
		else {
			s.append(value);
		}
		return s.toString();
	}

	public static Character read(
		String text, Character value
	) throws CodecException {
		if (text == null || text.isEmpty()) {
			return value;
		}
		// Reverses write: drops the five-character prefix and the closing >, so "CTRL<9>" gives a
		// tab. Otherwise only the first character is kept.
		if (text.startsWith("CTRL<")) {
			String val = text.substring(5, text.length() - 1);
			Integer ival = Integer.valueOf(val);
			return (char) ((int) ival);
		}
		return text.charAt(0);
	}

	public static String write(Byte value) {
		if (value == null) {
			return null;
		}
		return value.toString();
	}

	/**
	 * The numeric readers parse with valueOf, the inverse of the toString the writers use;
	 * out-of-range text such as "300" for a Byte throws NumberFormatException.
	 */
	public static Byte read(
		String text, Byte value
	) throws CodecException {
		if (text == null || text.isEmpty()) {
			return value;
		}
		return Byte.valueOf(text);
	}

	public static String write(Short value) {
		if (value == null) {
			return null;
		}
		return value.toString();
	}

	public static Short read(
		String text, Short value
	) throws CodecException {
		if (text == null || text.isEmpty()) {
			return value;
		}
		return Short.valueOf(text);
	}

	public static String write(Integer value) {
		if (value == null) {
			return null;
		}
		return value.toString();
	}

	public static Integer read(
		String text, Integer value
	) throws CodecException {
		if (text == null || text.isEmpty()) {
			return value;
		}
		return Integer.valueOf(text);
	}

	public static String write(Long value) {
		if (value == null) {
			return null;
		}
		return value.toString();
	}

	public static Long read(
		String text, Long value
	) throws CodecException {
		if (text == null || text.isEmpty()) {
			return value;
		}
		return Long.valueOf(text);
	}

	public static String write(Float value) {
		if (value == null) {
			return null;
		}
		return value.toString();
	}

	public static Float read(
		String text, Float value
	) throws CodecException {
		if (text == null || text.isEmpty()) {
			return value;
		}
		return Float.valueOf(text);
	}

	public static String write(Double value) {
		if (value == null) {
			return null;
		}
		return value.toString();
	}

	public static Double read(
		String text, Double value
	) throws CodecException {
		if (text == null || text.isEmpty()) {
			return value;
		}
		return Double.valueOf(text);
	}

	public static String write(String value) {
		return value;
	}

	/**
	 * Unlike the other readers, empty text replaces the default here; only null keeps it.
	 */
	public static String read(
		String text, String value
	) throws CodecException {
		if (text != null) {
			value = text;
		}
		return value;
	}

	public static String write(byte[] value) {
		return Base64.encode(value);
	}

	/**
	 * Base64 text from write is decoded back to bytes; null or empty text keeps the default.
	 */
	public static byte[] read(
		String text, byte[] value
	) throws CodecException {
		if (text == null || text.isEmpty()) {
			return value;
		}
		return Base64.decode(text);
	}
}
