/*
 * Holds an optional Integer parsed from decimal text.
 */
package mtk.pml.ntv;

import mtk.util.Dumper;

public class IntegerValue extends ValueBase
{
    private Integer	data_;

    public IntegerValue()
    {}

    public IntegerValue(Integer _v)
    {
	data_ = _v;
    }

    /**
     * Null or empty text gives null; other text goes to Integer.parseInt, which throws
     * NumberFormatException on bad or out-of-range input such as "2147483648".
     */
    public IntegerValue(String _s)
    {
	if(_s == null || _s.length() == 0)
	{
	    data_ = null;
	    return;
	}
	data_ = Integer.parseInt(_s);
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
	return(data_ == null ? null : Long.valueOf(data_.intValue()));
    }

    public int length()
    {
	// 32 bits when set.
	return(empty() ? 0 : Integer.SIZE);
    }

    public Integer data()
    {
	return(data_);
    }

    public void dump(Dumper _os)
    {
	_os.p(data_);
    }

}
