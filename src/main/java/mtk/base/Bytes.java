/*
 * Holds a byte array with a separate logical size, so capacity (data_.length) can exceed the bytes
 * in use. Appends go through resize, which grows capacity before copying. str, toString and dump
 * look only at the first size_ bytes. The assign methods reuse the array by setting the size to
 * zero and then appending.
 */
package mtk.base;

import mtk.util.Verbose;

import mtk.util.Arrays;
import mtk.util.Base64;
import mtk.util.Dumpable;
import mtk.util.Dumper;

public class Bytes
    implements Dumpable
{
  private byte[] data_;
  /**
   * Number of valid bytes at the front of data_; the constructors, size and append never leave it
   * above data_.length.
   */
  private int size_;

  public Bytes()
  {
    this(0);
  }

  public Bytes(int _max_size)
  {
    data_ = new byte[_max_size];
    size_ = 0;
  }

  public Bytes(byte[] _in)
  {
    data_ = Arrays.copyOf(_in, _in == null ? 0 : _in.length);
    size_ = data_.length;
  }

  public Bytes(Istr _in)
  {
    data_ = _in.getBytes();
    size_ = data_.length;
  }

  public void clear()
  {
    data_ = new byte[0];
    size_ = 0;
  }

  public void reset()
  {
    // Keeps the allocated array, so later appends reuse its capacity.
    size_ = 0;
  }

  public void data(byte[] _data)
  {
    data_ = (byte[]) Verbose.fixed(_data);
    size_ = data_.length;
  }

  public void size(int _size)
  {
    // Growing the size exposes whatever bytes the array already holds past the old size; shrinking
    // keeps the capacity.
    resize(_size);
    size_ = _size;
  }

  public int max_size()
  {
    return data_.length;
  }

  public int size()
  {
    return size_;
  }

  public byte[] data()
  {
    return (byte[]) Verbose.fixed(data_);
  }

  public Istr str()
  {
    return new Istr(data_, 0, size_);
  }

  public byte[] getBytes()
  {
    return str().getBytes();
  }

  public void resize(int _max_size)
  {
    if (_max_size > max_size()) {
      // Grows to twice (size_ + 1), or to _max_size if that is larger. For example, size_ 10 with
      // resize(11) gives 22, while resize(40) gives 40.
      int newCapacity = (size_ + 1) * 2;
      // Doubling a size near Integer.MAX_VALUE wraps to a negative int, so the capacity is capped
      // at the largest int instead.
      if (newCapacity < 0) {
        // overflow
        newCapacity = Integer.MAX_VALUE;
      }
      else if (_max_size > newCapacity) {
        newCapacity = _max_size;
      }
      data_ = Arrays.copyOf(data_, newCapacity);
    }
  }

  public byte get(int _pos)
  {
    return data_[_pos];
  }

  public Istr get(int _pos, int _len)
  {
    return new Istr(data_, _pos, _len);
  }

  public void assign(Istr _v)
  {
    assign(_v.buf(), _v.pos(), _v.len());
  }

  public void assign(byte[] _buf)
  {
    size(0);
    append(_buf);
  }

  public void assign(byte[] _buf, int _len)
  {
    size(0);
    append(_buf, _len);
  }

  public void assign(byte[] _buf, int _pos, int _len)
  {
    size(0);
    append(_buf, _pos, _len);
  }

  public void append(byte _v)
  {
    resize(size_ + 1);
    data_[size_] = _v;
    ++size_;
  }

  public void append(Istr _v)
  {
    append(_v.buf(), _v.pos(), _v.len());
  }

  public void append(byte[] _buf)
  {
    append(_buf, _buf == null ? 0 : _buf.length);
  }

  public void append(byte[] _buf, int _len)
  {
    append(_buf, 0, _len);
  }

  public void append(byte[] _buf, int _pos, int _len)
  {
    resize(size_ + _len);
    // resize has already made room for _len bytes after size_, and size_ is raised only after the
    // copy succeeds.
    System.arraycopy(_buf, _pos, data_, size_, _len);
    size_ += _len;
  }

  @Override
  public String toString()
  {
    return Base64.encode(data_, size_);
  }

  @Override
  public void dump(Dumper _os)
  {
    _os.p(data_, size_);
  }

}
