package mtk.base;

import mtk.util.Verbose;

import mtk.util.Arrays;

/** view on an external byte array */
public class Istr
{
  private byte[] buf_;
  private int pos_;
  private int len_;

  public Istr()
  {
    this(null, 0, 0);
  }

  public Istr(byte[] _buf)
  {
    this(_buf, 0, _buf == null ? 0 : _buf.length);
  }

  public Istr(byte[] _buf, int _len)
  {
    this(_buf, 0, _len);
  }

  public Istr(byte[] _buf, int _pos, int _len)
  {
    // The range is not checked against the array. get() and getBytes() rely on pos + len staying
    // inside buf.
    buf_ = (byte[]) Verbose.fixed(_buf);
    pos_ = _pos;
    len_ = _len;
  }

  /** backing array; the valid part starts at pos() and is len() bytes long */
  public byte[] buf()
  {
    return (byte[]) Verbose.fixed(buf_);
  }

  public int pos()
  {
    return pos_;
  }

  public int len()
  {
    return len_;
  }

  public boolean empty()
  {
    return len_ == 0;
  }

  public byte get(int _pos)
  {
    // _pos is relative to pos_. With pos 4, get(0) reads buf[4].
    return buf_[pos_ + _pos];
  }

  public byte[] getBytes()
  {
    if (buf_ != null) return Arrays.copyOfRange(buf_, pos_, pos_ + len_);
    // A null buffer yields an empty array.
    return new byte[0];
  }
}
