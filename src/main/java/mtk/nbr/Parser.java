package mtk.nbr;

import mtk.base.ByteStream;
import mtk.base.Istr;

/**
 * Turns an encoded buffer into a tree of SimpleValue and ComplexValue items.
 */
public class Parser  {

    /**
     * Parses one value; bytes after it are not read. Returns null for a null marker or empty
     * input.
     */
    public static ValueBase from(final Istr _buf) throws CodecException {
        Parser parser = new Parser(_buf);
        return parser.parseValue();
    }

    private ByteStream iptr_;

    private Parser(final Istr _buf) {
        // the whole NBR can be a vector of items or _one_ simple item
        iptr_ = new ByteStream(_buf);
    }

    private boolean eof() {
        return iptr_.eof();
    }

    private ValueBase parseValue() throws CodecException {
        if (!eof() && iptr_.match(BinaryStream.NEST_BEGIN)) {
            iptr_.advance(BinaryStream.NEST_BEGIN.length);
            ComplexValue pComplex = new ComplexValue();
            // Each item is one tag byte followed by a value. Input that ends before NEST_END
            // yields the items read so far.
            while (!eof() && !iptr_.match(BinaryStream.NEST_END)) {
                byte tag = iptr_.readByte();
                ValueBase val = parseValue();
                pComplex.add(tag, val);
            }
            if (!eof()) iptr_.advance(BinaryStream.NEST_END.length);
            return pComplex;
        }
        LSD lsd = readLSD();
        if (lsd == null) return null;
        return new SimpleValue(lsd.buf_, lsd.textual_);
    }

    static class LSD {
        boolean textual_ = false;
        Istr buf_ = null;
    }

    private LSD readLSD() throws CodecException {
        if (eof()) return null;
        byte lengthOfSize = iptr_.readByte();
        // A header that is the last byte of input yields null, even when nonzero.
        if (eof()) return null;
        LSD lsd = new LSD();
        // check if the item is a textual - Low Significance = Textual (short string)
        lsd.textual_ = (lengthOfSize & 0xF0) == 0xF0;
        // keep only the low nibble as length of the buffer size
        lengthOfSize &= 0xF;
        // Header 0 is the null marker.
        if (lengthOfSize == 0) {
            return null; // error bad data
        }
        // read the size chunk
        Istr sSize = iptr_.readBytes(lengthOfSize);
        // A size with nothing after it gives a value whose buf_ is null.
        if (eof()) return lsd;
        long value = BinaryStream.readInt(sSize);
        if (value < 0 || value > Integer.MAX_VALUE) {
            throw new CodecException("chunk size out of range: " + value); // chunks beyond int range are not supported
        }
        int size = (int)value;
        // Empty payloads also leave buf_ null, so SimpleValue.data() is null for them.
        if (size == 0) {
            return lsd; // empty result
        }
        assert(size > 0);
        lsd.buf_ = iptr_.readBytes(size);
        return lsd;
    }
}
