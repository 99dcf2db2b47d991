/*
 * Static helpers for byte comparison, hex conversion, minimums, bit counting, boolean text,
 * null-aware equality and short class names.
 */
package mtk.util;

public class Util {
    static public boolean equal(byte[] _buf, int _pos, byte[] _pattern) {
        // The assert runs only with assertions enabled, and the caller must keep _pos +
        // _pattern.length within _buf, or indexing throws.
        assert(_buf != null && _pattern != null);
        for (int i = 0; i < _pattern.length; ++i) {
            if (_buf[_pos + i] != _pattern[i])
                return false;
        }
        return true;
    }
    static public char int2hexchar(int _v) {
        // Uses the low four bits and gives lowercase digits, so 11 gives 'b'.
        return Character.forDigit(_v & 0xf, 16);
    }

    static public int hexchar2int(char _v) {
        // Returns -1 for a character that is not a hex digit.
        return Character.digit(_v, 16);
    }

    static public char[] byte2hexstr(byte _b) {
        char[] chs = new char[2];
        chs[0] = int2hexchar(_b >> 4 & 0xf);
        chs[1] = int2hexchar(_b >> 0 & 0xf);
        return chs;
    }

    static public String bytes2hexstr(byte[] _bin) {
        // Writes two lowercase digits per byte, high nibble first, so {0x0f, (byte)0xa0} gives
        // "0fa0".
        StringBuilder sb = new StringBuilder(_bin.length * 2);
        for (int i = 0; i < _bin.length; ++i) {
            sb.append(int2hexchar(_bin[i] >> 4 & 0xf));
            sb.append(int2hexchar(_bin[i] >> 0 & 0xf));
        }
        return sb.toString();
    }

    static public byte[] hexstr2bytes(String _s) {
        byte[] bin = new byte[(_s.length() + 1) / 2];
        for (int i = 0; i < _s.length(); i += 2) {
            bin[i >> 1] = hexstr2byte(_s.charAt(i), _s.charAt(i + 1));
        }
        return bin;
    }

    static public byte hexstr2byte(char _c1, char _c2) {
        // The high digit is shifted left four bits and the low digit is added: 'a','5' gives 160 +
        // 5 = 165, which the cast turns into byte -91.
        int by = hexchar2int(_c1);
        by <<= 4;
        by += hexchar2int(_c2);
        return (byte) by;
    }

    static public long min(long _a, long _b) {
        return _a < _b ? _a : _b;
    }
    static public int min(int _a, int _b) {
        return _a < _b ? _a : _b;
    }
    static public short min(short _a, short _b) {
        return _a < _b ? _a : _b;
    }
    static public byte min(byte _a, byte _b) {
        return _a < _b ? _a : _b;
    }
    static public int maxBits(int _v) {
        // Counts bits up to the highest set bit, so 0 gives 0 and 5 (binary 101) gives 3; any
        // negative value has the sign bit set and gives 32.
        if (_v < 0) {
            return 32;
        }
        int bits = 0;
        while (_v != 0) {
            _v >>= 1;
            ++bits;
        }
        return bits;
    }
    static public String boolString(boolean _v) {
        return _v ? "true" : "false";
    }
    static public String boolString(long _v) {
        return boolString(_v != 0);
    }
    static public final String CHARSET_ANSI = "ISO8859-1";

    static public boolean objectEquals(Object o1, Object o2) {
        if (o1 == null && o2 == null) {
            return true;
        }
        if (o1 == null || o2 == null) {
            return false;
        }
        return o1.equals(o2);
    }
    static public String getClassName(Object _obj) {
        return getClassName(_obj.getClass());
    }
    static public String getClassName(Class<?> _cls) {
        return getClassName(_cls.getName());
    }
    static public String getClassName(String className) {
        // Drops the package and then any outer class names, so a.b.Outer$Inner gives Inner; a name
        // without a dot is returned unchanged even if it contains $.
        int pos = className.lastIndexOf('.');
        if (pos == -1) {
            return className;
        }
        className = className.substring(pos + 1);
        pos = className.lastIndexOf('$');
        if (pos == -1) {
            return className;
        }
        return className.substring(pos + 1);
    }
}
