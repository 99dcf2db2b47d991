package mtk.nbr;

import java.io.UnsupportedEncodingException;

import mtk.base.ByteStream;
import mtk.base.Bytes;
import mtk.base.Istr;
import mtk.util.Dumpable;
import mtk.util.Dumper;

/**
 * Encodes values as a header byte, a size and a payload. The header's low nibble is the number of
 * size bytes and a high nibble of 0xF marks text. The size is little-endian and is followed by
 * that many payload bytes. A single 0 byte stands for null.
 */
public class BinaryStream implements Dumpable {

	public static final String DEFAULT_CHARSET = "UTF-8";

    /**
     * Also used as a tag, 0xFF: ComplexValue lists items with this tag but does not index them.
     */
    public static final byte TAG_INVALID = -1;

    /**
     * Headers written by this class never exceed 0xF4 (at most four size bytes), so a leading 0xFF
     * cannot be mistaken for a header. Parser tests for this marker before it reads a header.
     */
    static final byte[] NEST_BEGIN = { -1, 1, 40 }; // Prefix the nested structure with 3 bytes: 0xff 0x01 0x28
    static final byte[] NEST_END = { -1, 1, 41 }; // Postfix the nested structure with 3 bytes: 0xff 0x01 0x29

    private ByteStream bs_;

    public BinaryStream( ) {
        bs_ = new ByteStream( );
    }

    public BinaryStream(byte[] _in) {
        bs_ = new ByteStream(new Istr(_in));
    }

    public BinaryStream(Istr _in) {
        bs_ = new ByteStream(_in);
    }

    public byte[] getBytes() {
        return str().getBytes();
    }

    public Istr str() {
        return bs_.str();
    }

    public void reset() {
        bs_.reset();
    }

    public boolean eof() {
        return bs_.eof();
    }

    /**
     * Only the low 8 bits are kept, e.g. 0x1F5 is written as 0xF5.
     */
    public void writeRaw(int _v) {
        bs_.write((byte) (_v & 0xFF));
    }

    public void writeRaw(Istr _buf) {
    	bs_.write(_buf);
    }

    public void writeRaw(final byte[] _buf) {
        bs_.write(_buf);
    }

    public void writeRaw(final byte[] _buf, int _len) {
        bs_.write(_buf, _len);
    }

    public void writeRaw(final byte[] _buf, int _pos, int _len) {
        bs_.write(_buf, _pos, _len);
    }

    public byte readByte() throws CodecException {
        return bs_.readByte();
    }

    public Istr readBytes(int _len) throws CodecException {
        return bs_.readBytes(_len);
    }

    /**
     * Header 1 (one size byte), then size 1, then 1 or 0.
     */
    public void write(boolean _val) {
        writeRaw(1); // Lsz Low Significance = Lcl (case): size
        writeRaw(1);
        writeRaw(_val ? 1 : 0);
    }

    public void write(char _val) {
        write((short)_val);
    }

    public void write(byte _val) {
        write((short)_val);
    }

    /**
     * Header 1, then the byte count from writeInt, then that many little-endian value bytes; 300
     * gives 01 02 2C 01. Char and byte are widened to short first, so a byte -1 takes two bytes,
     * FF FF.
     */
    public void write(short _val) {
        writeRaw(1); // Lsz Low Significance = Lcl (case): size
        byte[] buf = new byte[2];
        byte sz = writeInt(buf, _val);
        writeRaw(sz);
        writeRaw(buf, sz);
    }

    public void write(int _val) {
        writeRaw(1); // Lsz Low Significance = Lcl (case): size
        byte[] buf = new byte[4];
        byte sz = writeInt(buf, _val);
        writeRaw(sz);
        writeRaw(buf, sz);
    }

    public void write(long _val) {
        writeRaw(1); // Lsz Low Significance = Lcl (case): size
        byte[] buf = new byte[8];
        byte sz = writeInt(buf, _val);
        writeRaw(sz);
        writeRaw(buf, sz);
    }

    /**
     * A null wrapper writes the single 0 byte; the matching wrapper read gives null back.
     */
    public void write(final Boolean _val) {
        if (_val == null) writeRaw(0); else write(_val.booleanValue());
    }

    public void write(final Character _val) {
        if (_val == null) writeRaw(0); else write(_val.charValue());
    }

    public void write(final Byte _val) {
        if (_val == null) writeRaw(0); else write(_val.byteValue());
    }

    public void write(final Short _val) {
        if (_val == null) writeRaw(0); else write(_val.shortValue());
    }

    public void write(final Integer _val) {
        if (_val == null) writeRaw(0); else write(_val.intValue());
    }

    public void write(final Long _val) {
        if (_val == null) writeRaw(0); else write(_val.longValue());
    }

    /**
     * If encoding fails, bytes stays null and the null marker is written.
     */
    public void write(final String _val) {
        if (_val == null) {
            writeRaw(0);
        } else {
            byte[] bytes = null;
            try {
                bytes = _val.getBytes(DEFAULT_CHARSET);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            writeText(bytes);
        }
    }

    public void write(final Bytes _val) {
        if (_val == null) writeRaw(0); else write(_val.str());
    }

    public void write(final Istr _val) {
        if (_val == null) writeRaw(0); else write(_val.buf(), _val.pos(), _val.len());
    }

    public void write(final byte[] _buf) {
        if (_buf == null) writeRaw(0); else write(_buf, _buf.length);
    }

    public void writeText(final byte[] _buf) {
        if (_buf == null) writeRaw(0); else writeText(_buf, _buf.length);
    }

    public void write(final byte[] _buf, int _len) {
        write(_buf, 0, _len);
    }

    public void writeText(final byte[] _buf, int _len) {
        writeText(_buf, 0, _len);
    }

    /**
     * An empty array gets header 1 and size 0 directly. Otherwise 200 bytes give header 02 and
     * size C8 00 before the data; the trailing 00 comes from writeInt's sign rule.
     */
    public void write(final byte[] _buf, int _pos, int _len) {
        if (_buf == null) {
            writeRaw(0);
        } else {
            if (_len == 0) {
                writeRaw(1); // Lsz low significance - size len
                writeRaw(0); // zero length
            } else {
                byte[] szbuf = new byte[4];
                byte los = writeInt(szbuf, _len);
                writeRaw(los);
                writeRaw(szbuf, los);
                writeRaw(_buf, _pos , _len);
            }
        }
    }

    /**
     * Same layout as the binary form, with 0xF set in the header's high nibble. Empty text gets
     * plain header 1, so it reads back as non-textual.
     */
    public void writeText(final byte[] _buf, int _pos, int _len) {
        if (_buf == null) {
            writeRaw(0);
        } else {
            if (_len == 0) {
                writeRaw(1); // Lsz low significance - size len
                writeRaw(0); // zero length
            } else {
                byte[] szbuf = new byte[4];
                byte los = writeInt(szbuf, _len);
                writeRaw(los | 0xF0); // Lcl (case) high significance: 1111
                writeRaw(szbuf, los);
                writeRaw(_buf, _pos , _len);
            }
        }
    }

    /**
     * Returns 0, the null marker, at end of input; the textual nibble is dropped.
     */
    private byte readLos() throws CodecException {
        if (eof()) return 0;
        byte los = readByte();
        return (byte)(los & 0xF);
    }

    /**
     * Sizes outside int range are rejected, so the cast below cannot wrap.
     */
    private int readLength(byte _los) throws CodecException {
        long len = readInt(readBytes(_los));
        if (len < 0 || len > Integer.MAX_VALUE) {
            throw new CodecException("length out of range: " + len);
        }
        return (int)len;
    }

    /**
     * _val is returned only when the stream is already at its end.
     */
    public boolean read(boolean _val) throws CodecException {
        if (eof()) return _val;
        byte los = readLos();
        assert (los == 1); // Lsz low significance - size len
        byte len = readByte();
        assert (len == 1); // size len
        return readByte() != 0;
    }

    public char read(char _val) throws CodecException {
        if (eof()) return _val;
        return (char)read((short)_val);
    }

    public byte read(byte _val) throws CodecException {
        if (eof()) return _val;
        return (byte)read((short)_val);
    }

    /**
     * Bytes are read without sign extension and then narrowed, so FF FF comes back as -1.
     */
    public short read(short _val) throws CodecException {
        if (eof()) return _val;
        byte los = readLos();
        assert (los == 1); // Lsz low significance - size
        byte len = readByte();
        assert (len > 0 && len <= 8); // size len
        return (short)readInt(readBytes(len));
    }

    public int read(int _val) throws CodecException {
        if (eof()) return _val;
        byte los = readLos();
        assert (los == 1); // Lsz low significance - size len
        byte len = readByte();
        assert (len > 0 && len <= 8); // size len
        return (int)readInt(readBytes(len));
    }

    public long read(long _val) throws CodecException {
        if (eof()) return _val;
        byte los = readLos();
        assert (los == 1); // Lsz low significance - size len
        byte len = readByte();
        assert (len > 0 && len <= 8); // size len
        return readInt(readBytes(len));
    }

    /**
     * The wrapper reads map header 0 to null instead of reading further.
     */
    public Boolean read(final Boolean _val) throws CodecException {
        if (eof()) return _val;
        byte los = readLos();
        if (los == 0) return null;
        assert (los == 1); // Lsz low significance - size len
        byte len = readByte();
        assert (len == 1); // size len
        return readByte() != 0;
    }

    public Character read(final Character _val) throws CodecException {
        if (eof()) return _val;
        byte los = readLos();
        if (los == 0) return null;
        assert (los == 1); // Lsz low significance - size
        byte len = readByte();
        assert (len > 0 && len <= 8); // size len
        return (char)readInt(readBytes(len));
    }

    public Byte read(final Byte _val) throws CodecException {
        if (eof()) return _val;
        byte los = readLos();
        if (los == 0) return null;
        assert (los == 1); // Lsz low significance - size len
        byte len = readByte();
        assert (len > 0 && len <= 8); // size len
        return (byte)readInt(readBytes(len));
    }

    public Short read(final Short _val) throws CodecException {
        if (eof()) return _val;
        byte los = readLos();
        if (los == 0) return null;
        assert (los == 1); // Lsz low significance - size len
        byte len = readByte();
        assert (len > 0 && len <= 8); // size len
        return (short)readInt(readBytes(len));
    }

    public Integer read(final Integer _val) throws CodecException {
        if (eof()) return _val;
        byte los = readLos();
        if (los == 0) return null;
        assert (los == 1); // Lsz low significance - size len
        byte len = readByte();
        assert (len > 0 && len <= 8); // size len
        return (int)readInt(readBytes(len));
    }

    public Long read(final Long _val) throws CodecException {
        if (eof()) return _val;
        byte los = readLos();
        if (los == 0) return null;
        assert (los == 1); // Lsz low significance - size len
        byte len = readByte();
        assert (len > 0 && len <= 8); // size len
        return readInt(readBytes(len));
    }

    public String read(final String _val) throws CodecException {
        if (eof()) return _val;
        byte los = readLos();
        if (los == 0) return null;
        int len = readLength(los);
        Istr v = readBytes(len);
        try {
        	return new String(v.buf(), v.pos(), v.len(), DEFAULT_CHARSET);
        } catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			throw new CodecException(e.toString());
        }
    }

    public Bytes read(final Bytes _val) throws CodecException {
        if (eof()) return _val;
        byte los = readLos();
        if (los == 0) return null;
    	int len = readLength(los);
        return new Bytes(readBytes(len));
    }

    /**
     * The null marker yields an empty array, not null.
     */
    public byte[] read(final byte[] _val) throws CodecException {
        if (eof()) return _val;
        byte los = readLos();
        if (los == 0) return new byte[0];
        int len = readLength(los);
        return readBytes(len).getBytes();
    }

    /**
     * Reads an integer of any size and returns it as uint64_t.
     *
     * @return Requested integer in a 64-bit form.
     */
    public static long readInt(final Istr _buf) {
    	return readInt(_buf.buf(), _buf.pos(), _buf.len());
    }

    public static long readInt(final byte[] _buf) {
        if (null == _buf || _buf.length == 0) return 0;
        return readInt(_buf, _buf.length);
    }
    
    /**
     * Reads an integer of the requested size and returns it as uint64_t.
     *
     * @param _size Size of the integer to read.
     *
     * @return Requested integer in a 64-bit form.
     */
    public static long readInt(final byte[] _buf, int _size) {
        if (null == _buf || _buf.length == 0) return 0;
        return readInt(_buf, 0, _size);
    }
    
    /**
     * Reads an integer of the requested size and returns it as uint64_t.
     *
     * @param _size Size of the integer to read.
     *
     * @return Requested integer in a 64-bit form.
     */
    public static long readInt(final byte[] _buf, int _pos, int _size) {
        // Little-endian: the loop starts at the last byte, so {C8, 00} gives 200. There is no sign
        // extension: {FF} gives 255.
        long val = 0;
        if (null != _buf && _buf.length != 0 && _size > 0) {
            while (_size-- > 0) {
                val <<= 8;
                val |= (_buf[_pos + _size] & 0xFF);
            }
        }
        return val;
    }

    /**
     * Writes an integer to the given buffer and returns its size.
     *
     * @param _val Integer value.
     *
     * @return The size of the written integer. Actually this is the size of the buffer modification.
     */
    public static byte writeInt(final byte[] _buf, long _val) {
        // Emits the fewest little-endian bytes and always at least one; 0 gives {00}. Another byte
        // is added while the last one has its high bit set, so 200 takes C8 00. Negative values
        // fill the whole buffer, whose length caps the count.
        byte valSize = 0;
        byte tmp;
        do {
            tmp = (byte)(_val & 0xFF);
            _buf[valSize++] = tmp;
            _val >>>= 8;
        } while ((_val != 0 || tmp < 0) && valSize < _buf.length);
        return valSize;
    }

    @Override
    public void dump(Dumper _os) {
        _os.p(bs_);
    }
}
