/*
 * Holds an optional Boolean, where null means no value.
 */
package mtk.pml.ntv;

import mtk.util.Dumper;

public class BooleanValue extends ValueBase
{
    private Boolean	data_;

    public BooleanValue()
    {}

    public BooleanValue(Boolean _v)
    {
	data_ = _v;
    }

    /**
     * Only the exact lowercase words "true" and "false" are accepted; anything else, such as
     * "TRUE" or "1", leaves the value null rather than failing.
     */
    public BooleanValue(String _s)
    {
	if(_s == null)
	{
	    data_ = null;
	    return;
	}
	if(_s.equals("true"))
	    data_ = true;
	else if(_s.equals("false"))
	    data_ = false;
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

    /**
     * true gives 1 and false gives 0.
     */
    public Long longValue()
    {
	return(data_ == null ? null : (data_ ? 1L : 0L));
    }

    public int length()
    {
	return(empty() ? 0 : 1);
    }

    public Boolean data()
    {
        return(data_);
    }

    public void dump(Dumper _os)
    {
	_os.p(data_);
    }

}
