/*
 * Builds a Unit tree from Java values. Each tagged write finds or creates the child unit with that
 * name under the current unit and stores the value there. Nested objects, collections and maps get
 * a second PmlOutStream wrapped around that child, so their writes land inside it. Values whose
 * static type is unknown, such as collection elements and map values, go through a private
 * dispatcher that picks the overload by runtime type. PmlCodecInterface objects fill the stream
 * through their own encode method, and null boxed or reference arguments are skipped, so absent
 * fields produce no child unit.
 */
package mtk.pml;

import java.util.Collection;
import java.util.Map;

import mtk.base.Bytes;
import mtk.pml.ntv.Unit;
import mtk.util.Dumpable;
import mtk.util.Dumper;

public class PmlOutStream   implements Dumpable
{
    /**
     * The root being filled; it is shared with whoever passed it in, so a nested stream writes
     * straight into its parent's tree.
     */
    private Unit    unit_;

    public PmlOutStream()
    {
	reset();
    }

    public PmlOutStream(Unit _unit)
    {
	unit_ = _unit;
    }

    /**
     * Discards everything written so far by starting a fresh unnamed root.
     */
    public void reset()
    {
	unit_ = new Unit();
    }

    public Unit unit()
    {

	return(unit_);
    }
    public void type(String _type)
    {
	unit_.type(_type);
    }
    /**
     * Finds the child by name or creates it, so a second simple write to the same tag replaces
     * that child's value instead of adding a sibling.
     */
    public Unit at(String _name)
    {
	return(unit().at(_name));
    }

    /**
     * Primitive values are autoboxed into Unit's boxed value overloads, so unlike the boxed writes
     * below they are never skipped.
     */
    public void write(String _tag, boolean _val)
    {
	at(_tag).value(_val);
    }
    public void write(String _tag, char _val)
    {
	at(_tag).value(_val);
    }
    public void write(String _tag, byte _val)
    {
	at(_tag).value(_val);
    }
    public void write(String _tag, short _val)
    {
	at(_tag).value(_val);
    }
    public void write(String _tag, int _val)
    {
	at(_tag).value(_val);
    }
    public void write(String _tag, long _val)
    {
	at(_tag).value(_val);
    }
    public void write(String _tag, Boolean _val)
    {
	if(_val != null)
	    at(_tag).value(_val);
    }
    public void write(String _tag, Character _val)
    {
	if(_val != null)
	    at(_tag).value(_val);
    }
    public void write(String _tag, Byte _val)
    {
	if(_val != null)
	    at(_tag).value(_val);
    }
    public void write(String _tag, Short _val)
    {
	if(_val != null)
	    at(_tag).value(_val);
    }
    public void write(String _tag, Integer _val)
    {
	if(_val != null)
	    at(_tag).value(_val);
    }
    public void write(String _tag, Long _val)
    {
	if(_val != null)
	    at(_tag).value(_val);
    }
    public void write(String _tag, String _val)
    {
	if(_val != null)
	    at(_tag).value(_val);
    }
    public void write(String _tag, Bytes _val)
    {
	if(_val != null)
	    at(_tag).value(_val);
    }
    public void write(String _tag, byte[] _buf)
    {
	if(_buf != null)
	    at(_tag).value(_buf);
    }
    /**
     * The nested stream wraps the named child, so the object's encode call writes its own fields
     * as grandchildren of this unit.
     */
    public void write(String _tag, PmlCodecInterface _val)
    {
	if(_val != null)
	{
	    PmlOutStream pos = new PmlOutStream(at(_tag));
	    pos.write(_val);
	}
    }
    public <T> void write(String _tag, Collection<T> _val)
    {
	if(_val != null)
	{
	    PmlOutStream pos = new PmlOutStream(at(_tag));
	    pos.write(_val);
	}
    }
    public <K, V> void write(String _tag, Map<K, V> _val)
    {
	if(_val != null)
	{
	    PmlOutStream pos = new PmlOutStream(at(_tag));
	    pos.write(_val);
	}
    }
    /**
     * Reached for map values, whose static type is a type variable; the value then goes through
     * the runtime-type dispatch below.
     */
    private <T> void write(String _tag, T _val)
    {
	if(_val != null)
	{
	    PmlOutStream pos = new PmlOutStream(at(_tag));
	    pos.write(_val);
	}
    }

    private void write(Boolean _val)
    {
	unit().value(_val);
    }
    private void write(Character _val)
    {
	unit().value(_val);
    }
    private void write(Byte _val)
    {
	unit().value(_val);
    }
    private void write(Short _val)
    {
	unit().value(_val);
    }
    private void write(Integer _val)
    {
	unit().value(_val);
    }
    private void write(Long _val)
    {
	unit().value(_val);
    }
    private void write(String _val)
    {
	unit().value(_val);
    }
    private void write(Bytes _val)
    {
	unit().value(_val);
    }
    private void write(byte[] _val)
    {
	unit().value(_val);
    }
    /**
     * Each element is encoded into its own unnamed unit and appended, so elements keep their order
     * and are reachable only by position, because unnamed units are not indexed by name. A null
     * element still appends an empty unnamed unit.
     */
    private <T> void write(Collection<T> _val)
    {
	if(_val != null)
	{
	    for(T i: _val)
	    {
		PmlOutStream pos = new PmlOutStream();
		pos.write(i);
		unit().add(pos.unit());
	    }
	}
    }
    /**
     * Each entry becomes a child named by the key's toString, so keys with the same text share one
     * child and a later simple value overwrites the earlier one.
     */
    private <K, V> void write(Map<K, V> _val)
    {
	if(_val != null)
	{
	    for(Map.Entry<K, V> i: _val.entrySet())
		write(i.getKey().toString(), i.getValue());
	}
    }

    /**
     * PmlCodecInterface is tested first, so a class that also implements Collection or Map still
     * encodes itself; a value matching no branch, such as a Float, throws.
     */
    @SuppressWarnings ("unchecked")
    private <T> void write(T _val)
    {
	if(_val != null)
	{
	    T i = _val;
	    if(i instanceof PmlCodecInterface)
		write((PmlCodecInterface)i);
	    else if(i instanceof Bytes)
		write((Bytes)i);
	    else if(i instanceof String)
		write((String)i);
	    else if(i instanceof Long)
		write((Long)i);
	    else if(i instanceof Integer)
		write((Integer)i);
	    else if(i instanceof Short)
		write((Short)i);
	    else if(i instanceof Byte)
		write((Byte)i);
	    else if(i instanceof Character)
		write((Character)i);
	    else if(i instanceof Boolean)
		write((Boolean)i);
	    else if(i instanceof byte[])
		write((byte[])i);
	    else if(i instanceof Collection)
		write((Collection<Object>)i);
	    else if(i instanceof Map)
		write((Map<Object, Object>)i);
	    else
		throw new RuntimeException("encoding unsupported type = " + i.getClass().getName());
	}
    }

    public void write(PmlCodecInterface _val)
    {
	if(_val != null)
	    _val.encode(this);
    }

    /**
     * Compact text form of the root unit.
     */
    public String toString()
    {
	return(unit().toString());
    }

    @Override
    public void dump(Dumper _os)
    {
	_os.enter(getClass().getName());
	_os.write("unit_", unit_);
	_os.leave();
    }
}
