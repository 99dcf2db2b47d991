package mtk.nbr;

import java.io.UnsupportedEncodingException;
import java.util.List;

import mtk.base.Istr;
import mtk.util.Dumper;

// String representation of a simple data value, e.g. a string or POD type

public class SimpleValue implements ValueBase {
    /**
     * data_ is null both for empty payloads and for values built with the no-arg constructor.
     */
    private Istr data_;
    private boolean textual_;

    SimpleValue() {
        this(null, false);
    }

    SimpleValue(Istr _data, boolean _textual) {
        data_ = _data;
        textual_ = _textual;
    }

    /*! Value or Container
    */
    @Override
    public boolean simple() {
        return true;
    }

    /*! Check if value by tag id is present
    */
    @Override
    public boolean has(int _tag) {
        return false;
    }

    /*! Returns the value by tag id or null if not found
    */
    @Override
    public ValueBase get(int _tag) {
        return null;
    }

    @Override
    public Istr value_string() {
        return data_;
    }

    @Override
    public List<ValueItem> value_list() {
        return null;
    }

    public Istr data() {
        return data_;
    }

    public boolean textual() {
        return textual_;
    }

    /**
     * Text is decoded as UTF-8 and a textual value without data prints as null; if decoding fails
     * nothing is printed.
     */
    @Override
    public void dump(Dumper _os) {
        if (textual_) {
        	if (data_ == null) {
        		_os.raw("null");
        	} else {
				try {
					String s = new String(data_.buf(), data_.pos(), data_.len(), BinaryStream.DEFAULT_CHARSET);
					_os.p(s);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
        	}
        } else {
            _os.p(data_);
        }
    }
}
