/*
 * Holds a byte sequence whose text is its byte count in square brackets followed by its Base64
 * text, the same shape dump writes and the string constructor reads back.
 */
package mtk.pml.ntv;

import mtk.base.Bytes;
import mtk.pml.CodecException;
import mtk.util.Base64;
import mtk.util.Dumper;

public class BytesValue extends ValueBase
{
    private Bytes	data_;

    public BytesValue()
    {}

    public BytesValue(Bytes _v)
    {
	data_ = _v;
    }

    public BytesValue(byte[] _v)
    {
	data_ = new Bytes(_v);
    }

    /**
     * Text not starting with '[' gives null. Otherwise the characters up to ']' are the declared
     * count, the rest is Base64-decoded, and a decoded length that differs from the count throws
     * CodecException. Non-numeric count text makes Integer.parseInt throw.
     */
    public BytesValue(String _s)
        throws CodecException
    {
	if(_s == null)
	{
	    data_ = null;
	    return;
	}
	int	begin = 0;
	if(_s.length() == 0 || _s.charAt(begin) != '[')
	{
	    data_ = null;
	    return;
	}
	begin++;
	int	end = begin;
	while(end < _s.length() && _s.charAt(end) != ']')
	    end++;
	String	sz = _s.substring(begin, end);
	int	size = Integer.parseInt(sz);

	data_ = new Bytes(Base64.decode(_s.substring(end + 1, _s.length())));
	if(data_.size() != size)
	    throw (new CodecException("size mismatch"));
    }

    public boolean simple()
    {
	return(true);
    }

    @Override
    public boolean empty()
    {
	// Null data and zero-length data both count as empty.
	return(length() == 0);
    }

    public Long longValue()
    {
	return(null);
    }

    public int length()
    {
	return(data_ == null ? 0 : data_.size());
    }

    public Bytes data()
    {
        return(data_);
    }

    public void dump(Dumper _os)
    {
	// Empty data writes nothing, not even the brackets.
	if(data_ != null && data_.size() > 0)
	{
	    _os.raw('[');
	    _os.out(data_.size());
	    _os.raw(']');
	    _os.out(Base64.encode(data_.getBytes()));
	}
    }
}
