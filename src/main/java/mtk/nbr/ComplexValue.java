package mtk.nbr;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import mtk.base.Istr;
import mtk.util.Dumper;

// Container of fields associated with tags

public class ComplexValue implements ValueBase {
    /**
     * data_ keeps every item in stream order, duplicates included; map_ keeps only the last value
     * per tag.
     */
    private List<ValueItem> data_ = new LinkedList<>();
    private Map<Integer, ValueBase> map_ = new HashMap<>();

    ComplexValue() {
    }

    /*! Value or Container
    */
    @Override
    public boolean simple() {
        return false;
    }

    /*! Check if value by tag id is present
    */
    @Override
    public boolean has(int _tag) {
        return map_.containsKey(_tag);
    }

    /*! Returns the value by tag id or null if not found
    */
    @Override
    public ValueBase get(int _tag) {
        return map_.get(_tag);
    }

    @Override
    public Istr value_string() {
        return null;
    }

    @Override
    public List<ValueItem> value_list() {
        return data_;
    }

    /**
     * Tags come from signed bytes, so byte 0xC8 is stored under -56 and has(200) will not find it.
     * Tag -1 is listed but never indexed.
     */
    public void add(int _tag, ValueBase _val) {
        data_.add(new ValueItem(_tag, _val));
        if (_tag != BinaryStream.TAG_INVALID) {
            map_.put(_tag, _val);
        }
    }

    @Override
    public void dump(Dumper _os) {
        _os.enter(null);
        for (ValueItem i : data_) i.dump(_os);
        _os.leave();
    }
}
