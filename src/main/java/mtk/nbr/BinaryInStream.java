/*
 * Decodes values from a tree that Parser builds out of encoded bytes. Each tagged read looks up
 * the child with that tag, wraps it in a temporary BinaryInStream and runs the matching private
 * untagged read. That read returns the caller's default when the child is absent. Objects that
 * implement BinaryCodecInterface decode themselves by calling tagged reads on the stream passed to
 * decode. Collections and maps come back as lists of items. A map item holds its key under tag 1
 * and its value under tag 2, the same layout BinaryOutStream writes for map entries.
 */
package mtk.nbr;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mtk.base.Bytes;
import mtk.base.Istr;
import mtk.util.Dumpable;
import mtk.util.Dumper;

public class BinaryInStream implements Dumpable {

  /**
   * May be null, for example for a missing child. Every read on such a stream returns the value it
   * was given.
   */
  private ValueBase value_;
  
  public BinaryInStream(ValueBase _value) {
    value_ = _value;
  }
  
  public BinaryInStream(byte[] _in) throws CodecException {
    init(_in);
  }
  
  public BinaryInStream(Istr _buf) throws CodecException {
    init(_buf);
  }
  
  public void init(byte[] _in) throws CodecException {
    Istr buf = new Istr(_in);
    init(buf);
  }

  public void init(Istr _buf) throws CodecException {
    // Replaces any tree held before. Parse errors surface as CodecException.
    value_ = Parser.from(_buf);
  }

  private ValueBase get(int _tag) {
    // Gives null when this stream has no value. Each tagged read then wraps null and returns its
    // own default.
    return value_ != null ? value_.get(_tag) : null;
  }
  
  /**
   * The second argument is the default returned when the tag is absent, not a value to fill.
   */
  public boolean     read(int _tag, boolean _val)   { return new BinaryInStream(get(_tag)).read(_val); }
  public char        read(int _tag, char _val)      { return new BinaryInStream(get(_tag)).read(_val); }
  public byte        read(int _tag, byte _val)      { return new BinaryInStream(get(_tag)).read(_val); }
  public short       read(int _tag, short _val)     { return new BinaryInStream(get(_tag)).read(_val); }
  public int         read(int _tag, int _val)       { return new BinaryInStream(get(_tag)).read(_val); }
  public long        read(int _tag, long _val)      { return new BinaryInStream(get(_tag)).read(_val); }
  public Boolean     read(int _tag, Boolean _val)   { return new BinaryInStream(get(_tag)).read(_val); }
  public Character   read(int _tag, Character _val) { return new BinaryInStream(get(_tag)).read(_val); }
  public Byte        read(int _tag, Byte _val)      { return new BinaryInStream(get(_tag)).read(_val); }
  public Short       read(int _tag, Short _val)     { return new BinaryInStream(get(_tag)).read(_val); }
  public Integer     read(int _tag, Integer _val)   { return new BinaryInStream(get(_tag)).read(_val); }
  public Long        read(int _tag, Long _val)      { return new BinaryInStream(get(_tag)).read(_val); }
  public String      read(int _tag, String _val)    throws CodecException { return new BinaryInStream(get(_tag)).read(_val); }
  public Bytes       read(int _tag, Bytes _val)     { return new BinaryInStream(get(_tag)).read(_val); }
  public byte[]      read(int _tag, byte[] _val)    { return new BinaryInStream(get(_tag)).read(_val); }
  public <T> T       read(int _tag, T _val, Class <? extends T> _clsVar) throws CodecException { return new BinaryInStream(get(_tag)).read(_val, _clsVar); }
  public <T> Collection<T> read(int _tag, Collection<T> _val, Class <? extends T> _clsElement) throws CodecException { return new BinaryInStream(get(_tag)).read(_val, _clsElement); }
  public <K, V> Map<K, V>  read(int _tag, Map<K, V> _val, Class <? extends K> _clsKey, Class <? extends V> _clsValue) throws CodecException { return new BinaryInStream(get(_tag)).read(_val, _clsKey, _clsValue); }
  
  private boolean is_null() { return value_ == null; }
  
  private Istr value_string() { return is_null() ? null : value_.value_string(); }
  private List<ValueItem> value_list() { return is_null() ? null : value_.value_list(); }
  
  /**
   * A present value must be non-empty, which is checked only when assertions are enabled. A
   * boolean is true when the first byte is non-zero. The numbers come from BinaryStream.readInt as
   * a long and are narrowed by the cast, so a stored 300 read as a byte gives 44.
   */
  private boolean     read(boolean _val)   { if (is_null()) return _val; Istr buf = value_string(); assert buf != null && !buf.empty(); return buf.get(0) != 0; }
  private char        read(char _val)      { if (is_null()) return _val; Istr buf = value_string(); assert buf != null && !buf.empty(); return (char)BinaryStream.readInt(buf); }
  private byte        read(byte _val)      { if (is_null()) return _val; Istr buf = value_string(); assert buf != null && !buf.empty(); return (byte)BinaryStream.readInt(buf); }
  private short       read(short _val)     { if (is_null()) return _val; Istr buf = value_string(); assert buf != null && !buf.empty(); return (short)BinaryStream.readInt(buf); }
  private int         read(int _val)       { if (is_null()) return _val; Istr buf = value_string(); assert buf != null && !buf.empty(); return (int)BinaryStream.readInt(buf); }
  private long        read(long _val)      { if (is_null()) return _val; Istr buf = value_string(); assert buf != null && !buf.empty(); return BinaryStream.readInt(buf); }

  /**
   * Boxed reads differ from primitive reads when the value is present but empty: they give null,
   * or false for Boolean, instead of asserting.
   */
  private Boolean     read(Boolean _val)   { if (is_null()) return _val; Istr buf = value_string(); if (buf == null || buf.empty()) return false; return buf.get(0) != 0; }
  private Character   read(Character _val) { if (is_null()) return _val; Istr buf = value_string(); if (buf == null || buf.empty()) return null; return (char)BinaryStream.readInt(buf); }
  private Byte        read(Byte _val)      { if (is_null()) return _val; Istr buf = value_string(); if (buf == null || buf.empty()) return null; return (byte)BinaryStream.readInt(buf); }
  private Short       read(Short _val)     { if (is_null()) return _val; Istr buf = value_string(); if (buf == null || buf.empty()) return null; return (short)BinaryStream.readInt(buf); }
  private Integer     read(Integer _val)   { if (is_null()) return _val; Istr buf = value_string(); if (buf == null || buf.empty()) return null; return (int)BinaryStream.readInt(buf); }
  private Long        read(Long _val)      { if (is_null()) return _val; Istr buf = value_string(); if (buf == null || buf.empty()) return null; return BinaryStream.readInt(buf); }

  private String read(String _val) throws CodecException {
    if (is_null()) return _val; 
    Istr buf = value_string(); 
    // An empty value gives "" rather than the default. Only a missing tag falls back to _val.
    if (buf == null || buf.empty()) return ""; 
    try {
      // Decodes len bytes starting at pos in the backing array, so the bytes before the view are
      // not included.
      _val = new String(buf.buf(), buf.pos(), buf.len(), "UTF-8");
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
      throw new CodecException(e.toString());
    }
    return _val;
  }
  private Bytes read(Bytes _val) {
    if (is_null()) return _val;
    Istr buf = value_string();
    // A Bytes object passed in is reused through assign, so the caller's object is changed. A new
    // one is made only when null was passed.
    if (_val == null) {
      _val = new Bytes(buf);
    } else {
      _val.assign(buf);
    }
    return _val;
  }
  private byte[] read(byte[] _val) {
    if (is_null()) return _val;
    Istr buf = value_string();
    // The passed array is only the fallback for a missing tag. Its contents are never written
    // into.
    if (buf == null) return new byte[0];
    return buf.getBytes();
  }
  
  private<T> T read(T _val, Class <? extends T> _clsVar) throws CodecException {
    // When _val is null, create supplies an instance. For Integer.class with a missing tag, create
    // gives 0 and read(Integer) returns that 0 unchanged, so the result is 0, not null.
    _val = create(_val, _clsVar);
    if (_val != null) {
      // The checks run in order and the first match wins. The list is the same as
      // BinaryOutStream's so that any type it encodes can be decoded here.
      if (_val instanceof BinaryCodecInterface) {
        _val = _clsVar.cast(read((BinaryCodecInterface)_val));
      } else if (_val instanceof Bytes) {
        _val = _clsVar.cast(read((Bytes)_val));
      } else if (_val instanceof String) {
        _val = _clsVar.cast(read((String)_val));
      } else if (_val instanceof Long) {
        _val = _clsVar.cast(read((Long)_val));
      } else if (_val instanceof Integer) {
        _val = _clsVar.cast(read((Integer)_val));
      } else if (_val instanceof Short) {
        _val = _clsVar.cast(read((Short)_val));
      } else if (_val instanceof Byte) {
        _val = _clsVar.cast(read((Byte)_val));
      } else if (_val instanceof Character) {
        _val = _clsVar.cast(read((Character)_val));
      } else if (_val instanceof Boolean) {
        _val = _clsVar.cast(read((Boolean)_val));
      } else if (_val instanceof byte[]) {
        _val = _clsVar.cast(read((byte[])_val));
      } else {
        throw new CodecException("decoding unsupported type = " + _clsVar.getName());
      }
    }
    return _val;
  }
  
  /**
   * An existing object is returned as is, and a null class gives null. Otherwise newInstance needs
   * an accessible no-argument constructor. The boxed types have none, so the
   * InstantiationException branch maps them and byte[] to a zero value. Any other type without
   * such a constructor is rejected with CodecException.
   */
  public static<T> T create(T _o, Class <? extends T> _cls) throws CodecException {
    if (_o != null) return _o;
    if (_cls == null) return null;
    try {
      _o = _cls.newInstance();
    } catch (InstantiationException e) {
      if (_cls.getName().equals("java.lang.Long")) {
        return _cls.cast(0L);
      } else if (_cls.getName().equals("java.lang.Integer")) {
        return _cls.cast(0);
      } else if (_cls.getName().equals("java.lang.Short")) {
        return _cls.cast((short)0);
      } else if (_cls.getName().equals("java.lang.Byte")) {
        return _cls.cast((byte)0);
      } else if (_cls.getName().equals("java.lang.Character")) {
        return _cls.cast((char)0);
      } else if (_cls.getName().equals("java.lang.Boolean")) {
        return _cls.cast(false);
      } else if (_cls == byte[].class) {
        return _cls.cast(new byte[0]);
      } else {
        throw new CodecException("creating unsupported type = " + _cls.getName());
      }
    } catch (IllegalAccessException e) {
      throw new CodecException(e.toString());
    }
    return _o;
  }
  
  private <T> Collection<T> read(Collection<T> _val, Class <? extends T> _clsElement) throws CodecException {
    // A missing tag or a non-list value returns the collection passed in unchanged.
    if (is_null()) return _val;
    List<ValueItem> lvi = value_list();
    if (lvi == null) return _val;
    // Elements are appended to a collection passed in rather than replacing its contents. A new
    // ArrayList is used only when none was given.
    if (_val == null) _val = new ArrayList<T>();
    for (ValueItem vi : lvi) {
      BinaryInStream tmpBis = new BinaryInStream(vi.value());
      // Each element is read with null, so create builds a fresh instance for it. Elements that
      // come out null are dropped.
      T o = tmpBis.read((T)null, _clsElement);
      if (o != null) _val.add(o);
    }
    return _val;
  }
  
  private <K, V> Map<K, V> read(Map<K, V> _val, Class <? extends K> _clsKey, Class <? extends V> _clsValue) throws CodecException {
    if (is_null()) return _val;
    List<ValueItem> lvi = value_list();
    if (lvi == null) return _val;
    // A LinkedHashMap keeps entries in the order they were encoded.
    if (_val == null) _val = new LinkedHashMap<K, V>();
    for (ValueItem vi : lvi) {
      BinaryInStream tmpBis = new BinaryInStream(vi.value());
      K k = tmpBis.read(1, (K)null, _clsKey);
      // Tag 2 is checked first so that an absent value stays null. Without the check, create would
      // turn it into an object or a zero such as 0 for Integer.
      V v = tmpBis.get(2) == null ? null : tmpBis.read(2, (V)null, _clsValue);
      // Entries whose key is null are skipped. A repeated key keeps the value of its last
      // occurrence because put overwrites.
      if (k != null) _val.put(k, v);
    }
    return _val;
  }
  
  public <T extends BinaryCodecInterface> T read(T _val) throws CodecException {
    // The caller must allocate the object, because decode fills an existing instance through this
    // stream's tagged reads.
    if (_val == null) throw new CodecException("not allocated");
    _val.decode(this);
    return _val;
  }

  @Override
  public void dump(Dumper _os) {
    // Dumps the parsed value tree under this class's name. The enter and leave calls must stay
    // paired.
    _os.enter(this.getClass().getName());
    {
      _os.write("value", value_);
    }
    _os.leave();
    
  }

}
