/*
 * Holds an optional Character.
 */
package mtk.pml.ntv;

import mtk.util.Dumper;

public class CharacterValue extends ValueBase
{
    private Character	data_;

    public CharacterValue()
    {}

    public CharacterValue(Character _v)
    {
	data_ = _v;
    }

    /**
     * One pair of enclosing single quotes is stripped first, so "'x'" and "x" both give 'x'. Two
     * bare quotes, empty text, or more than one character gives null.
     */
    public CharacterValue(String _s)
    {
	if(_s == null)
	{
	    data_ = null;
	    return;
	}
	if(	_s.length() >= 2
		&& _s.charAt(0) == '\''
		&& _s.charAt(_s.length() - 1) == '\'' )
	    _s = _s.substring(1, _s.length() - 1);
	if(_s.length() == 0)
	    data_ = null;
	else if(_s.length() == 1)
	    data_ = _s.charAt(0);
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
	// The char's numeric code, so 'A' gives 65.
	return(data_ == null ? null : Long.valueOf(data_.charValue()));
    }

    public int length()
    {
	// 16 bits when set.
	return(empty() ? 0 : Character.SIZE);
    }

    public Character data()
    {
	return(data_);
    }

    public void dump(Dumper _os)
    {
	_os.p(data_);
    }

}
