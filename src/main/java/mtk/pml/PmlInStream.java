/*
 * Decodes typed Java values from a parsed PML node, a Unit, built here from text or a stream by
 * Parser or supplied directly. Each tagged read looks up the child unit for a tag, wraps it in a
 * fresh PmlInStream and hands it to a private reader. That reader returns the caller's default
 * when the unit or its value is null, and otherwise checks the value's class and converts it. The
 * generic reader instantiates missing objects through create and dispatches on their runtime type.
 * It lets PmlCodecInterface objects decode themselves, and the collection and map readers repeat
 * this per child of a ListValue, taking map keys from child names through readKey.
 */
package mtk.pml;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;

import mtk.base.Bytes;
import mtk.base.InStreamInterface;
import mtk.pml.ntv.BooleanValue;
import mtk.pml.ntv.ByteValue;
import mtk.pml.ntv.BytesValue;
import mtk.pml.ntv.CharacterValue;
import mtk.pml.ntv.ListValue;
import mtk.pml.ntv.StringValue;
import mtk.pml.ntv.Unit;
import mtk.pml.ntv.ValueBase;
import mtk.util.Dumpable;
import mtk.util.Dumper;

//============================================================
//
//Name: mtk::pml::PmlInStream
//
//============================================================
public class PmlInStream implements Dumpable {
	
	public PmlInStream(Unit _value) { init(_value); }
	/**
	 * Parses the text as a single named unit, not a list, so the top level is expected as name,
	 * optional type and value; parser failures propagate as CodecException.
	 */
	public PmlInStream(String _in) throws CodecException { init(_in); }
	public PmlInStream(InStreamInterface _in) throws CodecException { init(_in); }
	
	public void init(Unit _v) {	value_ = _v; }
	public void init(String _buf) throws CodecException { value_= Parser.from(_buf); }
	public void init(InStreamInterface _buf) throws CodecException { value_= Parser.from(_buf); }

	public Unit unit() { return value_; }
	/**
	 * Returns the type text the parser stored for the unit; value_ is dereferenced directly, so a
	 * unit must be wrapped.
	 */
	public String type() { return value_.type(); }

	// basic data pick
	
	// pick up arithmetic data
	public boolean read(String _tag, boolean _val) throws CodecException { return new PmlInStream(get(_tag)).read(_val); }
	/**
	 * Like the boolean overload above, this fetches the child for _tag, wraps it and delegates to
	 * the private reader of the same type; when get yields null that reader returns _val, so _val
	 * acts as the default.
	 */
	public char read(String _tag, char _val) throws CodecException { return new PmlInStream(get(_tag)).read(_val); }
	public byte read(String _tag, byte _val) throws CodecException { return new PmlInStream(get(_tag)).read(_val); }
	public short read(String _tag, short _val) throws CodecException { return new PmlInStream(get(_tag)).read(_val); }
	public int read(String _tag, int _val) throws CodecException { return new PmlInStream(get(_tag)).read(_val); }
	public long read(String _tag, long _val) throws CodecException { return new PmlInStream(get(_tag)).read(_val); }
	
	// pick up arithmetic data
	public Boolean read(String _tag, Boolean _val) throws CodecException { return new PmlInStream(get(_tag)).read(_val); }
	/**
	 * Boxed overloads follow the same path, so a missing child returns _val, which may itself be
	 * null.
	 */
	public Character read(String _tag, Character _val) throws CodecException { return new PmlInStream(get(_tag)).read(_val); }
	public Byte read(String _tag, Byte _val) throws CodecException { return new PmlInStream(get(_tag)).read(_val); }
	public Short read(String _tag, Short _val) throws CodecException { return new PmlInStream(get(_tag)).read(_val); }
	public Integer read(String _tag, Integer _val) throws CodecException { return new PmlInStream(get(_tag)).read(_val); }
	public Long read(String _tag, Long _val) throws CodecException { return new PmlInStream(get(_tag)).read(_val); }
	
	// pick up string or bytes
	public String read(String _tag, String _val) throws CodecException { return new PmlInStream(get(_tag)).read(_val); }
	/**
	 * Both Bytes and byte[] require the child's value to be a BytesValue.
	 */
	public Bytes read(String _tag, Bytes _val) throws CodecException { return new PmlInStream(get(_tag)).read(_val); }
	public byte[] read(String _tag, byte[] _val) throws CodecException { return new PmlInStream(get(_tag)).read(_val); }
	
	// pick up complex data
	// this is the way how to read data which is class type
	public <T> T read(String _tag, T _val, Class<? extends T> _clsVar) throws CodecException { return new PmlInStream(get(_tag)).read(_val, _clsVar); }
	/**
	 * Each child of the list value becomes one element decoded as _clsElement; for maps each
	 * child's name is parsed as the key and its value decoded as _clsValue.
	 */
	public <T> Collection<T> read(String _tag, Collection<T> _val, Class<? extends T> _clsElement) throws CodecException { return new PmlInStream(get(_tag)).read(_val, _clsElement); }
	public <K,V> Map<K,V> read(String _tag, Map<K,V> _val, Class<? extends K> _clsKey, Class<? extends V> _clsValue) throws CodecException { return new PmlInStream(get(_tag)).read(_val, _clsKey, _clsValue); }
	// dump
	public void dump(Dumper _os) {
		// Dumps the wrapped unit as the single field value_ inside a section named after this
		// class.
		_os.enter(this.getClass().getName());
		_os.write("value_", value_);
		_os.leave();
	}
	
	// base
	// read arithmetic data
	private boolean  is_null() { return value() == null; }
	/**
	 * Null both when no unit is wrapped and when the unit has no value, as for a 'null' token,
	 * which ParserBase.parseValue maps to null; every private reader treats this as "use the
	 * default".
	 */
	private ValueBase value() { return value_ == null ? null : value_.value(); }
	private boolean read(boolean _val) throws CodecException {
		// first check null or not
		if(is_null()) return _val;
		// check
		if(!(value() instanceof BooleanValue)) throw new CodecException("not boolean value");
		// parsing
		BooleanValue val = (BooleanValue) value();
		// A BooleanValue with null data cannot be unboxed into the primitive return, so it is
		// rejected with a CodecException instead of a NullPointerException.
		Boolean data = val.data(); if(data == null) throw new CodecException("empty boolean value"); 
		return data;
	}
	private char read(char _val) throws CodecException {
		// first check null or not
		if(is_null()) return _val;
		// check
		if(!(value() instanceof CharacterValue)) throw new CodecException("not char value");
		// parsing
		CharacterValue val = (CharacterValue) value();
		// Same unboxing guard as the boolean reader.
		Character data = val.data();if(data == null) throw new CodecException("empty char value");	 
		return data;
	}
	private byte read(byte _val) throws CodecException {
		// first check null or not
		if(is_null()) return _val;
		// check
		if(!(value() instanceof ByteValue)) throw new CodecException("not byte value");
		// parsing
		ByteValue val = (ByteValue) value();
		Byte data = val.data(); if(data == null) throw new CodecException("empty byte value");  
		return data;
	}	
	/**
	 * Integral reads do not check the value's class: any value whose longValue() is non-null is
	 * accepted.
	 */
	private short read(short _val) throws CodecException {
		// first check null or not
		if(is_null()) return _val;
		// parsing
		Long val = value().longValue();
		if(val == null) throw new CodecException("not short value");
		// shortValue keeps only the low 16 bits, so a stored 70000 reads as 4464 without any
		// error.
		return val.shortValue();
	}
	private int read(int _val) throws CodecException {		
		// first check null or not
		if(is_null()) return _val;
		// parsing
		Long val = value().longValue();
		if(val == null) throw new CodecException("not int value");
		// intValue likewise keeps the low 32 bits.
		return val.intValue();	
	}
	private long read(long _val) throws CodecException {
		// first check null or not
		if(is_null()) return _val;
		// parsing
		Long val = value().longValue();
		if(val == null) throw new CodecException("not long value");
		return val.longValue();			
	}
		
	/**
	 * Boxed readers return the value's data as is, which may be null, instead of throwing as the
	 * primitive readers do.
	 */
	private Boolean read(Boolean _val) throws CodecException {
		// first check null or not
		if(is_null()) return _val;
		// check
		if(!(value() instanceof BooleanValue)) throw new CodecException("not boolean value");
		// parsing
		BooleanValue val = (BooleanValue) value();
		return val.data();		
	}
	private Character read(Character _val) throws CodecException {
		// first check null or not
		if(is_null()) return _val;
		// check
		if(!(value() instanceof CharacterValue)) throw new CodecException("not char value");
		// parsing
		CharacterValue val = (CharacterValue) value();
		return val.data();		
	}
	private Byte read(Byte _val) throws CodecException {
		// first check null or not
		if(is_null()) return _val;
		// check
		if(!(value() instanceof ByteValue)) throw new CodecException("not byte value");
		// parsing
		ByteValue val = (ByteValue) value();
		return val.data();
	}
	/**
	 * Same truncation as the primitive short reader.
	 */
	private Short read(Short _val) throws CodecException {
		// first check null or not
		if(is_null()) return _val;
		// parsing
		Long val = value().longValue();
		if(val == null) throw new CodecException("not short value");
		return val.shortValue();
	}
	private Integer read(Integer _val) throws CodecException {
		// first check null or not
		if(is_null()) return _val;
		// parsing
		Long val = value().longValue();
		if(val == null) throw new CodecException("not int value");
		return val.intValue();
	}
	private Long read(Long _val) throws CodecException {
		// first check null or not
		if(is_null()) return _val;
		// parsing
		Long val = value().longValue();
		if(val == null) throw new CodecException("not long value");
		return val.longValue();
	}
		
	// read string or bytes
	private String read(String _val) throws CodecException {
		// first check null or not
		if(is_null()) return _val;
		// check
		if(!(value() instanceof StringValue)) throw new CodecException("not string value");
		// parsing
		StringValue val = (StringValue) value();
		// ParserBase.parseValue turns an unrecognised bare token into a StringValue built from an
		// empty string, so such input passes this check.
		return val.data();	
	}
	private Bytes read(Bytes _val) throws CodecException {
		// first check null or not
		if(is_null()) return _val;
		// check
		if(!(value() instanceof BytesValue)) throw new CodecException("not bytes value");
		// parsing		
		BytesValue val = (BytesValue) value();
		return val.data();		
	}
	private byte[] read(byte[] _val) throws CodecException {
		// first check null or not
		if(is_null()) return _val;
		// check
		if(!(value() instanceof BytesValue)) throw new CodecException("not bytes value");
		// parsing		
		BytesValue val = (BytesValue) value();
		// Hands back a plain array taken from the Bytes value through getBytes.
		return val.data().getBytes();		
	}
	
	/**
	 * Returns _val unchanged when there is no value; otherwise it makes sure an instance exists
	 * and lets that instance's runtime class, not _clsVar, choose the branch.
	 */
	private <T>T read(T _val, Class<? extends T> _clsVar) throws CodecException {
		// do construct
		// @tocheck whether need to create or not
		if(is_null()) return _val; // init if yes, just go out
		// create keeps a non-null _val and only instantiates _clsVar when _val is null; boxed
		// classes get a zero, for example an Integer 0, just so the instanceof checks can pick a
		// branch.
		_val = create(_val, _clsVar);
		// Reached only when both _val and _clsVar are null.
		if(_val == null) { return null;
		} else if(_val instanceof PmlCodecInterface ) {
			// A codec object fills itself through its decode method with this stream.
			_val = _clsVar.cast(read((PmlCodecInterface)_val));	
		} else if(_val instanceof Bytes) {
			_val = _clsVar.cast(read((Bytes)_val));	
		} else if(_val instanceof String) {
			_val = _clsVar.cast(read((String)_val));
		} else if(_val instanceof Long) {
			// Boxed numbers go through the boxed readers, so a numeric value is converted to the
			// requested width by truncation.
			_val = _clsVar.cast(read((Long)_val));
		} else if(_val instanceof Integer) {
			_val = _clsVar.cast(read((Integer)_val));
		} else if(_val instanceof Short) {
			_val = _clsVar.cast(read((Short)_val));
		} else if(_val instanceof Byte) {
			_val = _clsVar.cast(read((Byte)_val));
		} else if(_val instanceof Character) {
			_val = _clsVar.cast(read((Character)_val));
		} else if(_val instanceof Boolean) {
			_val = _clsVar.cast(read((Boolean)_val));
		} else if(_val instanceof byte[]) {
			// Reached only with a non-null byte[] _val, because create has no fallback for array
			// classes.
			_val = _clsVar.cast(read((byte[])_val));
		} else {
			// Any other class, including collections and maps, ends here; those go through the
			// dedicated Collection and Map readers.
			throw new CodecException("decoding unsupported type = " + _clsVar.getName()); 
		}
		return _val;
	}
	/**
	 * Returns _o when non-null and null when both arguments are null; otherwise it builds a new
	 * instance with the no-argument constructor.
	 */
	public static <T> T create(T _o, Class<? extends T> _cls) throws CodecException {
		if(_o != null) { return _o; }
		if(_cls == null) return null;
		try {
			// Class.newInstance throws InstantiationException for classes without a no-argument
			// constructor, which includes the boxed wrappers, so those are matched by name below
			// and given a zero value.
			_o = _cls.newInstance();
		} catch(InstantiationException e) {
			// boxed types have no default constructor
			if(_cls.getName().equals("java.lang.Long")) _o = _cls.cast(0l);
			else if(_cls.getName().equals("java.lang.Integer")) _o = _cls.cast(0);
			else if(_cls.getName().equals("java.lang.Short")) _o = _cls.cast((short)0);
			else if(_cls.getName().equals("java.lang.Byte")) _o = _cls.cast((byte)0);
			else if(_cls.getName().equals("java.lang.Character")) _o = _cls.cast((char)0);
			else if(_cls.getName().equals("java.lang.Boolean")) _o = _cls.cast(false);
			else throw new CodecException("creating unsupported type = " + _cls.getName());
		} catch(IllegalAccessException e) {
			// An inaccessible constructor is reported as a CodecException carrying the original
			// exception text.
			throw new CodecException(e.toString());
		}
		return _o;
	}
	/**
	 * Refills _val, or a new ArrayList when _val is null, with one element per child unit; the
	 * unchecked cast only concerns passing null as T.
	 */
	@SuppressWarnings("unchecked")
	private <T>Collection<T>	read(Collection<T> _val, Class<? extends T> _clsElement) throws CodecException {
		// check null
		if(is_null()) return _val; 
		if(_val == null) {
			_val = new ArrayList<T>();
		}
		// Existing contents are discarded, so the result holds only what was read.
		_val.clear();
		// check simple type.
		// @tocheck if need empty to solve
		if(value().empty()) return _val;
		// After the empty check, a simple value cannot be a list; the cast below treats every
		// non-simple value as a ListValue.
		if(value().simple()) { throw new CodecException("not collection value"); }
		
		ListValue lv = (ListValue)value();
		for(Unit u : lv.data()) {
			PmlInStream tmpBis = new PmlInStream(u);
			// Each child is decoded on its own stream with a null seed, so create builds a fresh
			// element per child; a child whose value is null comes back null and is left out.
			T o = tmpBis.read((T)null, _clsElement);
			if(o != null) { _val.add(o); }
		}
		return _val;
	}
	/**
	 * Defaults to a TreeMap, so keys come out sorted and must be mutually comparable.
	 */
	@SuppressWarnings("unchecked")
	private <K,V>Map<K,V>	read(Map<K,V> _val, Class<? extends K> _clsKey, Class<? extends V> _clsValue) throws CodecException {
		// check null
		if(is_null()) return _val; 
		if(_val == null) {
			_val = new TreeMap<K,V>();
		}
		_val.clear();
		// check simple type.
		// @tocheck if need empty to solve
		if(value().empty()) return _val;
		if(value().simple()) { throw new CodecException("not map value"); }
		
		ListValue lv = (ListValue)value();
		for(Unit u : lv.data()) {
			PmlInStream tmpBis = new PmlInStream(u);
			// Keys come from the child's name, not its value; for example, a child named 42 read
			// with Integer keys gives the key 42.
			K k = readKey((K)null, u.name(), _clsKey);
			V v = tmpBis.read((V)null, _clsValue);
			// Unlike the collection reader, entries are kept even when the decoded value is null;
			// a later child with an equal key replaces an earlier one.
			if(k != null) {
				_val.put(k, v);
			}
		}
		return _val;
	}
	public<T extends PmlCodecInterface>T read(T _val) throws CodecException {
		// Objects are never created here, so a null argument is an error rather than a default.
		if(_val == null) { throw new CodecException("not allocated"); }
		// decode receives this stream and reads the object's fields from the wrapped unit.
		_val.decode(this);
		return _val;
	}
	// my decoding use name as key which is string, so should transform the name result to key
	public static<K> K	readKey(K _k, String _s, Class<? extends K> _clsVar) throws CodecException {
		// A zero or empty instance of the key class, used only to select the parsing branch by its
		// runtime type.
		K k_ = PmlInStream.create(null, _clsVar);
		if(k_ instanceof String) {
			k_ = _clsVar.cast(_s);
		} else if(k_ instanceof Long) {
			// Numeric keys use the standard parsers, which reject out-of-range text with
			// NumberFormatException; for example, Short.parseShort("40000") fails rather than
			// truncating as value reads do.
			k_ = _clsVar.cast(Long.parseLong(_s));
		} else if(k_ instanceof Integer) {
			k_ = _clsVar.cast(Integer.parseInt(_s));
		} else if(k_ instanceof Short) {
			k_ = _clsVar.cast(Short.parseShort(_s));
		} else if(k_ instanceof Byte) {
			k_ = _clsVar.cast(Byte.parseByte(_s));
		} else if(k_ instanceof Character) {
			// Character keys take only the first char of the name; an empty name throws
			// StringIndexOutOfBoundsException.
			k_ = _clsVar.cast(_s.charAt(0));
		} else {
			throw new CodecException("unsupported type = " + _clsVar.getName()); 
		}
		return k_;
	}

	/**
	 * Returns null when no unit is wrapped, which the private readers turn into the caller's
	 * default.
	 */
	private Unit get(String _tag) { return value_ != null ? value_.get(_tag) : null; }
	
	/**
	 * The node being read: its value is what the private readers inspect, and get(_tag) on it is
	 * what the tagged readers consult.
	 */
	private Unit value_;
	
}
