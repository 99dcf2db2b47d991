/*
 * Holds one tag and value pair, as ComplexValue records each field in arrival order, including
 * fields with the invalid tag that it keeps out of its lookup map.
 */
package mtk.nbr;

import mtk.util.Dumpable;
import mtk.util.Dumper;

public class ValueItem implements Dumpable {
    private byte tag_;
    private ValueBase value_;

    public ValueItem() {
        this(BinaryStream.TAG_INVALID, null);
    }

    public ValueItem(int _tag, ValueBase _value) {
        // Narrowing keeps only the low 8 bits, so tag 256 becomes 0 and 255 becomes -1, equal to
        // TAG_INVALID.
        tag_ = (byte)_tag;
        value_ = _value;
    }

    public byte tag() { return tag_; }

    public ValueBase value() { return value_; }

    @Override
    public void dump(Dumper _os) {
        _os.write(Byte.valueOf(tag_), value_, " ");
    }
}
