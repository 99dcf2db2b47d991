/*
 * A named, optionally typed node of a PML tree whose value is either a simple value or a ListValue
 * of child units. Trees are built with value, add and at: add turns a simple value into a list
 * when needed, and at finds or creates a named child, which is how PmlOutStream places tagged
 * fields. get reads children back. dump and toPml turn a tree into text, and the static from
 * methods hand text to Parser to build a tree.
 */
package mtk.pml.ntv;

import mtk.base.Bytes;
import mtk.pml.CodecException;
import mtk.pml.Parser;
import mtk.util.Dumpable;
import mtk.util.Dumper;

public class Unit	implements Dumpable
{
    private String	name_;
    private String	type_;
    private ValueBase	value_;

    public Unit()
    {}

    public Unit(String _name)
    {
	this(_name, null);
    }

    public Unit(String _name, String _type)
    {
	this(_name, _type, (ValueBase)null);
    }

    public Unit(String _name, String _type, ValueBase _value)
    {
	name_ = _name;
	type_ = _type;
	value_ = _value;
    }

    /**
     * The String, Bytes and boxed overloads store a value object even when the argument is null,
     * so such a unit is not valueIsNull yet is valueIsEmpty.
     */
    public Unit(String _n, String _t, String _v)
    {
	this(_n, _t);
	value(_v);
    }

    public Unit(String _n, String _t, Bytes _v)
    {
	this(_n, _t);
	value(_v);
    }

    public Unit(String _n, String _t, byte[] _v)
    {
	this(_n, _t);
	value(_v);
    }

    public Unit(String _n, String _t, Boolean _v)
    {
	this(_n, _t);
	value(_v);
    }

    public Unit(String _n, String _t, Character _v)
    {
	this(_n, _t);
	value(_v);
    }

    public Unit(String _n, String _t, Byte _v)
    {
	this(_n, _t);
	value(_v);
    }

    public Unit(String _n, String _t, Short _v)
    {
	this(_n, _t);
	value(_v);
    }

    public Unit(String _n, String _t, Integer _v)
    {
	this(_n, _t);
	value(_v);
    }

    public Unit(String _n, String _t, Long _v)
    {
	this(_n, _t);
	value(_v);
    }

    public Unit name(String _n)
    {
	name_ = _n;
	return(this);
    }

    public Unit type(String _t)
    {
	type_ = _t;
        return(this);
    }

    public Unit value(ValueBase _v)
    {
	value_ = _v;
	return(this);
    }

    /**
     * A null string still yields a StringValue holding null, which reports empty.
     */
    public Unit value(String _v)
    {
	return(value(new StringValue(_v)));
    }

    public Unit value(Bytes _v)
    {
	return(value(new BytesValue(_v)));
    }

    public Unit value(byte[] _v)
    {
	return(value(new BytesValue(_v)));
    }

    public Unit value(Boolean _v)
    {
	return(value(new BooleanValue(_v)));
    }

    public Unit value(Character _v)
    {
	return(value(new CharacterValue(_v)));
    }

    public Unit value(Byte _v)
    {
	return(value(new ByteValue(_v)));
    }

    public Unit value(Short _v)
    {
	return(value(new ShortValue(_v)));
    }

    public Unit value(Integer _v)
    {
	return(value(new IntegerValue(_v)));
    }

    public Unit value(Long _v)
    {
        return(value(new LongValue(_v)));
    }

    public String name()
    {
	return(name_);
    }

    public String type()
    {
	return(type_);
    }

    public ValueBase value()
    {
	return(value_);
    }

    /**
     * Null and "" both count as no name, and such units stay out of a list's name index.
     */
    public boolean nameIsEmpty()
    {
	return(name_ == null || name_.length() == 0);
    }

    public boolean typeIsEmpty()
    {
	return(type_ == null || type_.length() == 0);
    }

    public boolean valueIsNull()
    {
	return(value_ == null);
    }

    public boolean valueIsEmpty()
    {
	return(value_ == null || value_.empty());
    }

    /**
     * A null value is neither simple nor a list, so this and valueIsList both return false for it.
     */
    public boolean valueIsSimple()
    {
	return(value_ != null && value_.simple());
    }

    public boolean valueIsList()
    {
	return(value_ != null && !value_.simple());
    }

    /**
     * Turns the value into a list before appending. A null value becomes an empty list, and a
     * non-empty simple value is kept as an unnamed first element: a unit holding 5 that gets child
     * "a" ends up with the list [(5), a]. An empty simple value is dropped. Returns this so calls
     * can chain.
     */
    public Unit add(Unit _u)
    {
	if(value_ == null)
	    value_ = new ListValue();
	if(value_.simple())
	{
	    ListValue	lv = new ListValue();
	    if(!valueIsEmpty())
		lv.add(new Unit(null, null, value_));
	    value_ = lv;
	}
	ListValue lv = (ListValue)value_;
	lv.add(_u);
	return(this);
    }

    public Unit add(String _name, String _type, ValueBase _value)
    {
	return(add(new Unit(_name, _type, _value)));
    }

    public Unit add(String _name, String _type, String _value)
    {
	return(add(new Unit(_name, _type, _value)));
    }

    public Unit add(String _name, String _type, Bytes _value)
    {
	return(add(new Unit(_name, _type, _value)));
    }

    public Unit add(String _name, String _type, byte[] _value)
    {
	return(add(new Unit(_name, _type, _value)));
    }

    public Unit add(String _name, String _type, Boolean _value)
    {
	return(add(new Unit(_name, _type, _value)));
    }

    public Unit add(String _name, String _type, Character _value)
    {
	return(add(new Unit(_name, _type, _value)));
    }

    public Unit add(String _name, String _type, Byte _value)
    {
	return(add(new Unit(_name, _type, _value)));
    }

    public Unit add(String _name, String _type, Short _value)
    {
	return(add(new Unit(_name, _type, _value)));
    }

    public Unit add(String _name, String _type, Integer _value)
    {
	return(add(new Unit(_name, _type, _value)));
    }

    public Unit add(String _name, String _type, Long _value)
    {
	return(add(new Unit(_name, _type, _value)));
    }

    /**
     * The name-only overloads add a child with no type.
     */
    public Unit add(String _name, ValueBase _value)
    {
	return(add(_name, null, _value));
    }

    public Unit add(String _name, String _value)
    {
	return(add(_name, null, _value));
    }

    public Unit add(String _name, Bytes _value)
    {
	return(add(_name, null, _value));
    }

    public Unit add(String _name, byte[] _value)
    {
	return(add(_name, null, _value));
    }

    public Unit add(String _name, Boolean _value)
    {
	return(add(_name, null, _value));
    }

    public Unit add(String _name, Character _value)
    {
	return(add(_name, null, _value));
    }

    public Unit add(String _name, Byte _value)
    {
	return(add(_name, null, _value));
    }

    public Unit add(String _name, Short _value)
    {
	return(add(_name, null, _value));
    }

    public Unit add(String _name, Integer _value)
    {
	return(add(_name, null, _value));
    }

    public Unit add(String _name, Long _value)
    {
	return(add(_name, null, _value));
    }

    public Unit get(String _name)
    {
	// A null or simple value has no children, so lookup returns null there without converting
	// anything.
	if(value_ == null || value_.simple())
	    return(null);
	ListValue	lv = (ListValue)value_;
	return(lv.get(_name));
    }

    /**
     * A missing child is created through add, so calling this on a unit holding a simple value
     * turns that value into a list. With duplicate names, the child returned is the last one added
     * under that name.
     */
    public Unit at(String _name)
    {
	Unit	u = get(_name);
	if(u != null)
	    return(u);
	u = new Unit(_name);
	add(u);
	return(u);
    }

    @Override
    public void dump(Dumper _os)
    {
	// Writes the name, then ':' and the type when present, then the value inside parentheses; a
	// unit with neither name nor type writes only the parenthesised value.
	if(!nameIsEmpty())
	    _os.raw(name_);
	if(!typeIsEmpty())
	{
	    _os.raw(':');
	    _os.raw(type_);
	}
	_os.raw('(');
	_os.p(value_);
	_os.raw(')');
    }

    @Override
    public String toString()
    {
	return(toCompactPml());
    }

    public String toFormattedPml()
    {
	return(toPml(true));
    }

    public String toCompactPml()
    {
	return(toPml(false));
    }

    public String toPml(boolean _formatted)
    {
	// The Dumper constructor receives the negated flag, so compact output passes true.
	return(new Dumper(!_formatted).p(this).toString());
    }

    public static Unit fromPml(String _s)
	    throws CodecException
    {
	// Parsing is delegated to Parser; fromList uses Parser.fromList instead.
	return(Parser.from(_s));
    }
    public static Unit fromList(String _s)
	    throws CodecException
    {
	return(Parser.fromList(_s));
    }

}
