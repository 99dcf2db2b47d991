/*
 * Encodes tagged values into a BinaryStream buffer. Each tagged write emits the raw tag and then
 * the value. A null object writes nothing at all, so the reader returns its default for that tag.
 * Collections, maps, map entries and BinaryCodecInterface objects are wrapped in
 * NEST_BEGIN/NEST_END markers. Collection elements carry tag -1, and each map entry is a nested
 * pair with the key under tag 1 and the value under tag 2, which is how BinaryInStream reads them
 * back.
 */
package mtk.nbr;

import java.util.Collection;
import java.util.Map;

import mtk.base.Bytes;
import mtk.base.Istr;
import mtk.util.Dumpable;
import mtk.util.Dumper;

public class BinaryOutStream implements Dumpable {
  
  /**
   * All output builds up here until reset clears it, so one instance can encode several messages
   * one after another.
   */
  private BinaryStream bs_ = new BinaryStream();
  
  public byte[] getBytes() { return str().getBytes(); }
  public Istr str() { return bs_.str(); }
  public void reset() { bs_.reset(); }
  
  private void writeRaw(int _tag) { bs_.writeRaw(_tag); }
  private void writeRaw(byte[] _buf) { bs_.writeRaw(_buf); }
  
  private void nestBegin() { writeRaw(BinaryStream.NEST_BEGIN); }
  private void nestEnd() { writeRaw(BinaryStream.NEST_END); }

  /**
   * Primitive values cannot be null, so these always emit the tag and the value.
   */
  public void write(int _tag, boolean _val)   { writeRaw(_tag); write(_val); }
  public void write(int _tag, char _val)      { writeRaw(_tag); write(_val); }
  public void write(int _tag, byte _val)      { writeRaw(_tag); write(_val); }
  public void write(int _tag, short _val)     { writeRaw(_tag); write(_val); }
  public void write(int _tag, int _val)       { writeRaw(_tag); write(_val); }
  public void write(int _tag, long _val)      { writeRaw(_tag); write(_val); }
  
  /**
   * A null leaves out the tag as well as the value, so the reader's default applies.
   */
  public void write(int _tag, Boolean _val)   { if (_val != null) { writeRaw(_tag); write(_val); } }
  public void write(int _tag, Character _val) { if (_val != null) { writeRaw(_tag); write(_val); } }
  public void write(int _tag, Byte _val)      { if (_val != null) { writeRaw(_tag); write(_val); } }
  public void write(int _tag, Short _val)     { if (_val != null) { writeRaw(_tag); write(_val); } }
  public void write(int _tag, Integer _val)   { if (_val != null) { writeRaw(_tag); write(_val); } }
  public void write(int _tag, Long _val)      { if (_val != null) { writeRaw(_tag); write(_val); } }
  
  public void write(int _tag, String _val)    { if (_val != null) { writeRaw(_tag); write(_val); } }
  public void write(int _tag, Bytes _val)     { if (_val != null) { writeRaw(_tag); write(_val); } }
  public void write(int _tag, Istr _s)        { if (_s != null) { writeRaw(_tag); write(_s); } }
  public void write(int _tag, byte[] _buf)    { if (_buf != null) { writeRaw(_tag); write(_buf); } }
  public void write(int _tag, byte[] _buf, int _len) { if (_buf != null) { writeRaw(_tag); write(_buf, _len); } }
  public void write(int _tag, byte[] _buf, int _pos, int _len) { if (_buf != null) { writeRaw(_tag); write(_buf, _pos, _len); } }
  public void write(int _tag, BinaryCodecInterface _val) { if (_val != null) { writeRaw(_tag); write(_val); } }
  public<T> void write(int _tag, Collection<T> _val) { if (_val != null) { writeRaw(_tag); write(_val); } }
  public<K, V> void write(int _tag, Map<K, V> _val)  { if (_val != null) { writeRaw(_tag); write(_val); } }
  
  private<K, V> void write(int _tag, Map.Entry<K, V> _val) { if (_val != null) { writeRaw(_tag); write(_val); } }
  /**
   * Used for collection elements and entry parts, where the static type is only T. Null elements
   * are left out entirely, so a list holding a, null, b decodes as two elements.
   */
  private<T>    void write(int _tag, T _val)         { if (_val != null) { writeRaw(_tag); write(_val); } }
  
  private void write(boolean _val)   { bs_.write(_val); }
  private void write(char _val)      { bs_.write(_val); }
  private void write(byte _val)      { bs_.write(_val); }
  private void write(short _val)     { bs_.write(_val); }
  private void write(int _val)       { bs_.write(_val); }
  private void write(long _val)      { bs_.write(_val); }
  private void write(Boolean _val)   { bs_.write(_val); }
  private void write(Character _val) { bs_.write(_val); }
  private void write(Byte _val)      { bs_.write(_val); }
  private void write(Short _val)     { bs_.write(_val); }
  private void write(Integer _val)   { bs_.write(_val); }
  private void write(Long _val)      { bs_.write(_val); }
  private void write(String _val)    { bs_.write(_val); }
  private void write(Bytes _val)     { bs_.write(_val); }
  private void write(Istr _val)      { bs_.write(_val); }
  private void write(byte[] _buf)    { bs_.write(_buf); }
  private void write(byte[] _buf, int _len) { bs_.write(_buf, _len); }
  private void write(byte[] _buf, int _pos, int _len) { bs_.write(_buf, _pos, _len); }
  
  
  private<T> void write(Collection<T> _val) { 
    nestBegin(); 
    // Elements are written in the collection's iteration order, each under tag -1.
    if (_val != null) for (T i : _val) write(-1, i);
    nestEnd(); 
  }
  private<K, V> void write(Map<K, V> _val) { 
    nestBegin(); 
    // Each entry becomes its own nested block, so keys and values of any supported type stay
    // separate.
    if (_val != null) for (Map.Entry<K, V> i : _val.entrySet()) write(-1, i);
    nestEnd(); 
  }  
  private<K, V> void write(Map.Entry<K, V> _val) { 
    nestBegin();
    if (_val != null) {
      // A null value is left out, and the reader then finds no tag 2 and stores null for that key.
      write(1, _val.getKey());
      write(2, _val.getValue());
    }
    nestEnd(); 
  }
  private<T> void write(T _val) {
    if (_val == null) {
      writeRaw(0);
    } else {
      // The dispatch order matches BinaryInStream's generic read. Unsupported types fail here at
      // encode time with a RuntimeException.
      if      (_val instanceof BinaryCodecInterface) write((BinaryCodecInterface)_val);
      else if (_val instanceof Bytes) write((Bytes)_val);
      else if (_val instanceof String) write((String)_val);
      else if (_val instanceof Long) write((Long)_val);
      else if (_val instanceof Integer) write((Integer)_val);
      else if (_val instanceof Short) write((Short)_val);
      else if (_val instanceof Byte) write((Byte)_val);
      else if (_val instanceof Character) write((Character)_val);
      else if (_val instanceof Boolean) write((Boolean)_val);
      else if (_val instanceof byte[]) write((byte[])_val);
      else throw new RuntimeException("encoding unsupported type = " + _val.getClass().getName());
    }
  }
  
  public void write(BinaryCodecInterface _val) {
    // A null object writes a raw 0 instead of a nested block.
    if (_val == null) {
      writeRaw(0);
    } else {
      // The markers scope the object's own tags. An object that writes tags 1 and 2 gives
      // NEST_BEGIN, 1, value, 2, value, NEST_END, so its tags cannot collide with the enclosing
      // ones.
      nestBegin();
      _val.encode(this);
      nestEnd();
    }
  }

  @Override
  public void dump(Dumper _os) {
    _os.enter(this.getClass().getName());
    {
      // Dumps the encoded buffer so far under this class's name.
      _os.write("buffer", bs_.str());
    }
    _os.leave();
    
  }
}
