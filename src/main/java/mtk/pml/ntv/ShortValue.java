/*
 * Holds an optional Short parsed from decimal text.
 */
package mtk.pml.ntv;

import mtk.util.Dumper;

public class ShortValue extends ValueBase
{
    private Short	data_;

    public ShortValue()
    {}

    public ShortValue(Short _v)
    {
	data_ = _v;
    }

    /**
     * Null or empty text gives null; out-of-range text such as "40000" makes Short.parseShort
     * throw NumberFormatException.
     */
    public ShortValue(String _s)
    {
	if(_s == null || _s.length() == 0)
	{
	    data_ = null;
	    return;
	}
	data_ = Short.parseShort(_s);
    }

    public boolean simple()
    {
	return(true);
    }

    @Override
    public boolean empty()
    {
	return(data() == null);
    }

    public Long longValue()
    {
	return(data_ == null ? null : data_.longValue());
    }

    public int length()
    {
	// 16 bits when set.
	return(empty() ? 0 : Short.SIZE);
    }

    public Short data()
    {
	return(data_);
    }

    public void dump(Dumper _os)
    {
	_os.p(data_);
    }

}
