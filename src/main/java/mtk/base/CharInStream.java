/*
 * Reads characters from a String through a cursor, isize_, which every setter and advance clamps
 * to the range 0 to the string's length. read, get and peek return -1 at the end. match, skip and
 * token compare or slice the text around the cursor, while putback, unget and ignore move it one
 * step either way.
 */
package mtk.base;

public class CharInStream
  implements InStreamInterface
{
  private String buffer_;
  private int isize_ = 0;

  public CharInStream(String _in)
  {
    buffer_ = _in;
  }

  public void reset()
  {
    isize(0);
  }

  public void set(String _in)
  {
    buffer_ = _in;
    isize(0);
  }

  public String data()
  {
    return buffer_;
  }

  public int size()
  {
    return buffer_.length();
  }

  public int isize()
  {
    return isize_;
  }

  public void isize(int _size)
  {
    isize_ = _size;
    checkSize();
  }

  @Override
  public boolean eof()
  {
    return left() <= 0;
  }

  public int left()
  {
    return size() - isize();
  }

  public void advance(int _off)
  {
    isize_ += _off;
    checkSize();
  }

  private void checkSize()
  {
    // Clamping keeps substr and charAt inside the string: stepping back from 0 stays at 0, and
    // skipping past the end stops at size().
    if (isize_ >= size()) isize_ = size();
    if (isize_ < 0) isize_ = 0;
  }

  public String token(int _beg, int _end)
  {
    // Trims trailing blanks only; for "ab  ", token(0, 4) returns "ab".
    for (; _end > _beg; --_end) if (!isBlankChar(charAt(_end - 1))) break;
    return substr(_beg, _end);
  }

  public String next(int _size)
  {
    return substr(isize(), isize() + _size);
  }

  public boolean match(String _v)
  {
    // The length test comes first, so next never asks substring for text past the end.
    return _v.length() <= left() && next(_v.length()).equals(_v);
  }

  public boolean skip(String _v)
  {
    if (match(_v)) {
      advance(_v.length());
      return true;
    }
    return false;
  }

  public void skip(int _len)
  {
    advance(_len);
  }

  public int charAt(int _pos)
  {
    return data().charAt(_pos);
  }

  public String substr(int _beg, int _end)
  {
    return data().substring(_beg, _end);
  }

  /** next char, or -1 at end */
  public int read()
  {
    if (eof()) {
      return -1;
    }
    int c = charAt(isize());
    advance(1);
    return c;
  }

  public String read(int _len)
  {
    if (eof()) return null;
    // A request longer than what is left is cut short; null, not an empty string, signals the end
    // of input.
    if (_len > left()) _len = left();
    String s = next(_len);
    advance(_len);
    return s;
  }

  @Override
  public int get()
  {
    return read();
  }

  @Override
  public int peek()
  {
    if (eof()) return -1;
    return charAt(isize());
  }

  public int peekAt(int _off)
  {
    if (_off >= left()) return -1;
    return charAt(isize() + _off);
  }

  @Override
  public void putback(int _ch)
  {
    // The character is not stored; the cursor only steps back, so the text already in buffer_ is
    // what gets reread.
    advance(-1);
  }

  @Override
  public void unget()
  {
    advance(-1);
  }

  @Override
  public void ignore()
  {
    advance(1);
  }

  @Override
  public int skip_blank()
  {
    for (;;) {
      if (eof()) {
        return -1;
      }

      // The non-blank character is consumed too, so callers that want it left in the stream must
      // unget.
      int c = get();
      if (!isBlankChar(c)) {
        return c;
      }
    }
  }

  public static boolean isBlankChar(int _c)
  {
    // The end marker -1 casts to a char that is not whitespace, so it is never treated as blank.
    return Character.isWhitespace((char)_c);
  }

}
