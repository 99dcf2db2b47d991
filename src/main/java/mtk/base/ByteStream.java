/*
 * Keeps a growable byte buffer that is written at its end and read from a separate cursor, so
 * bytes added by the write methods can later be consumed in order by readByte and readBytes. The
 * written length is the buffer's size (osize), while isize_ counts the bytes already read. left()
 * is their difference and drives eof, empty and the checks in both read methods.
 */
package mtk.base;

import mtk.nbr.CodecException;
import mtk.util.Dumpable;
import mtk.util.Dumper;
import mtk.util.Util;

public class ByteStream
    implements Dumpable
{
  private Bytes buffer_;

  public ByteStream()
  {
    isize(0);
    // Starts with 256 bytes of capacity but zero written length; osize(0) sets the length without
    // shrinking that capacity.
    buffer_ = new Bytes(BLOCK_SIZE);
    osize(0);
  }

  public ByteStream(byte[] _in)
  {
    set(_in);
  }

  public ByteStream(Istr _in)
  {
    set(_in);
  }

  //////////////////////////////////////////////////////////////////
  public void reset()
  {
    // Drops the written bytes but keeps the buffer's capacity, and rewinds the read cursor so the
    // stream can be refilled.
    buffer_.reset();
    isize(0);
  }

  public void set(byte[] _in)
  {
    // Replaces the content and rewinds the cursor, so reading starts again at the first byte of
    // _in.
    buffer_ = new Bytes(_in);
    isize(0);
  }

  public void set(Istr _in)
  {
    buffer_ = new Bytes(_in);
    isize(0);
  }

  public Istr str()
  {
    return buffer_.str();
  }

  public byte[] data()
  {
    return buffer_.data();
  }

  public int size()
  {
    return osize();
  }

  public int osize()
  {
    return buffer_.size();
  }

  public int isize()
  {
    return isize_;
  }

  public void size(int _size)
  {
    osize(_size);
  }

  public void osize(int _size)
  {
    buffer_.size(_size);
  }

  public void isize(int _size)
  {
    isize_ = _size;
  }

  public void resize(int _max_size)
  {
    buffer_.resize(_max_size);
  }

  public boolean eof()
  {
    return empty();
  }

  public boolean empty()
  {
    return left() <= 0;
  }

  public int left()
  {
    return osize() - isize();
  }

  public int current()
  {
    return isize();
  }

  public void advance(int _off)
  {
    // There is no range check here: advancing past osize makes left() negative, which empty()
    // still reports as empty.
    isize_ += _off;
  }

  public boolean match(byte[] _v)
  {
    return Util.equal(data(), current(), _v);
  }

  public void write(byte _v)
  {
    resize(size() + 1);
    buffer_.append(_v);
  }

  public void write(Istr _v)
  {
    resize(size() + _v.len());
    buffer_.append(_v);
  }

  public void write(byte[] _buf)
  {
    resize(size() + _buf.length);
    buffer_.append(_buf);
  }

  public void write(byte[] _buf, int _len)
  {
    resize(size() + _len);
    buffer_.append(_buf, _len);
  }

  public void write(byte[] _buf, int _pos, int _len)
  {
    resize(size() + _len);
    buffer_.append(_buf, _pos, _len);
  }

  public byte readByte()
    throws CodecException
  {
    if (left() < 1) {
      throw new CodecException("No one byte");
    }
    // Post-increment returns the byte at the cursor and moves the cursor past it in one step.
    return buffer_.get(isize_++);
  }

  public Istr readBytes(int _len)
    throws CodecException
  {
    // Example: with osize 10 and isize 7, readBytes(4) throws because only 3 bytes remain, and the
    // cursor is left unchanged.
    if (left() < _len) {
      throw new CodecException("No enough bytes. left " + left()
        + ", required " + _len);
    }
    // The returned Istr covers _len bytes from the cursor; the cursor moves only after it is
    // built.
    Istr ret = buffer_.get(isize_, _len);
    advance(_len);
    return ret;
  }

  private static final int BLOCK_SIZE = 256;

  @Override
  public void dump(Dumper _os)
  {
    _os.enter(getClass().getName());
    _os.write("isize", isize_);
    _os.write("buffer", buffer_);
    _os.leave();
  }

  private int isize_;

}
