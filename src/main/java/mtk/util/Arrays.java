/*
 * Byte-array helpers: copies that truncate or zero-pad to a requested length, and a comparison of
 * contents.
 */
package mtk.util;

public class Arrays {

    static public byte[] copyOf(byte[] _original, int _newLength) {
        // Shorter copies are truncated and longer ones zero-padded, so {1,2,3} copied to length 5
        // gives {1,2,3,0,0}.
        byte[] copy = new byte[(_newLength)];
        System.arraycopy(_original, 0, copy, 0, Math.min(_original == null ? 0 : _original.length, _newLength));
        return copy;
    }
    static public byte[] copyOfRange(byte[] _original, int _from, int _to) {
        int newLength = _to - _from;
        if (newLength < 0) {
            throw new IllegalArgumentException(_from + " > " + _to);
        }
        byte[] copy = new byte[(newLength)];
        // Only the bytes that exist past _from are copied and the rest stays zero, so a 4-byte
        // array with _from 2 and _to 6 gives its last two bytes followed by two zeros.
        System.arraycopy(_original, _from, copy, 0,
                Math.min((_original == null ? 0 : _original.length) - _from, newLength));
        return copy;
    }

    static public boolean bytesEqual(byte[] bytes1, byte[] bytes2) {
        if (bytes1 == null && bytes2 == null) {
            return true;
        }
        if (bytes1 == null || bytes2 == null) {
            return false;
        }
        if (bytes1.length != bytes2.length) {
            return false;
        }
        for (int i = 0; i < bytes1.length; i++) {
            if (bytes1[i] != bytes2[i]) {
                return false;
            }
        }
        return true;
    }
}
