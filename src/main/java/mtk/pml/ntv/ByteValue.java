/*
 * Holds an optional Byte whose text form is an underscore followed by two characters.
 */
package mtk.pml.ntv;

import mtk.util.Dumper;
import mtk.util.Util;

public class ByteValue extends ValueBase
{
    private Byte	data_;

    public ByteValue()
    {}

    public ByteValue(Byte _v)
    {
	data_ = _v;
    }

    /**
     * Input must be exactly three characters starting with '_', and the other two go to
     * Util.hexstr2byte; any other shape, including empty text, yields null without an exception.
     */
    public ByteValue(String _s)
    {
	if(_s == null || _s.length() == 0)
	{
	    data_ = null;
	    return;
	}
	if(_s.length() == 3 && _s.charAt(0) == '_')
	{
	    char	c1 = _s.charAt(1);
	    char	c2 = _s.charAt(2);
	    byte b = Util.hexstr2byte(c1, c2);
	    data_ = b;
	}
	else
	    data_ = null;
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
	// Width in bits, so 8 when set and 0 when not.
	return(empty() ? 0 : Byte.SIZE);
    }

    public Byte data()
    {
        return(data_);
    }

    public void dump(Dumper _os)
    {
	_os.p(data_);
    }

}
