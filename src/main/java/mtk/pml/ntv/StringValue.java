/*
 * Holds an optional String.
 */
package mtk.pml.ntv;

import mtk.util.Dumper;

public class StringValue extends ValueBase
{
    private String	data_;

    public StringValue()
    {}

    /**
     * One pair of enclosing double quotes is removed, so "\"ab\"" gives ab, while a lone quote
     * character is kept as is.
     */
    public StringValue(String _s)
    {
	if(	_s != null
		&& _s.length() >= 2
		&& _s.charAt(0) == '"'
		&& _s.charAt(_s.length() - 1) == '"')
	    _s = _s.substring(1, _s.length() - 1);
	data_ = _s;
    }

    public boolean simple()
    {
	return(true);
    }

    @Override
    public boolean empty()
    {
	return(length() == 0);
    }

    public Long longValue()
    {
	return(null);
    }

    public int length()
    {
	return(data_ == null ? 0 : data_.length());
    }

    public String data()
    {
	return(data_);
    }

    public void dump(Dumper _os)
    {
	// An empty string writes nothing, while null is still passed to the dumper.
	if(data_ == null || data_.length() > 0)
	    _os.p(data_);
    }
}
