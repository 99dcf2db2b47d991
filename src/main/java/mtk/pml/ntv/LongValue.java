/*
 * Holds an optional Long parsed from decimal text.
 */
package mtk.pml.ntv;

import mtk.util.Dumper;

public class LongValue extends ValueBase
{
    private Long	data_;

    public LongValue()
    {}

    public LongValue(Long _v)
    {
	data_ = _v;
    }

    /**
     * Null or empty text gives null; anything Long.parseLong rejects throws NumberFormatException.
     */
    public LongValue(String _s)
    {
	if(_s == null || _s.length() == 0)
	{
	    data_ = null;
	    return;
	}
	data_ = Long.parseLong(_s);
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
	return(data_);
    }

    public int length()
    {
	// 64 bits when set.
	return(empty() ? 0 : Long.SIZE);
    }

    public Long data()
    {
	return(data_);
    }

    public void dump(Dumper _os)
    {
	_os.p(data_);
    }

}
