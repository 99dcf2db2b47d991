package mtk.base;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PushbackReader;
import java.nio.charset.Charset;

public class FileInStream
  implements InStreamInterface
{
  private String filename_;
  private InputStreamReader fileReader_;
  private BufferedReader bufferedReader_;
  private PushbackReader buffer_;
  private int last_char_ = -1;
  private boolean ok_ = false;

  public FileInStream(String _filename)
  {
    open(_filename);
  }

  public FileInStream(File _file)
  {
    open(_file);
  }

  public void open(String _filename)
  {
    close();
    filename_ = _filename;
    ok_ = true;
    try {
      fileReader_ = new InputStreamReader(new FileInputStream(filename_),
        Charset.defaultCharset());
      bufferedReader_ = new BufferedReader(fileReader_);
      buffer_ = new PushbackReader(bufferedReader_);
    }
    catch (Exception e) {
      e.printStackTrace();
      ok_ = false;
    }

  }

  public void open(File _file)
  {
    close();
    ok_ = true;
    try {
      fileReader_ = new InputStreamReader(new FileInputStream(_file),
        Charset.defaultCharset());
      bufferedReader_ = new BufferedReader(fileReader_);
      buffer_ = new PushbackReader(bufferedReader_);
    }
    catch (Exception e) {
      e.printStackTrace();
      ok_ = false;
    }
  }

  public void close()
  {
    if (buffer_ != null) {
      try {
        buffer_.close();
      }
      catch (IOException e) {
        e.printStackTrace();
      }
      buffer_ = null;
    }
    if (bufferedReader_ != null) {
      try {
        bufferedReader_.close();
      }
      catch (IOException e) {
        e.printStackTrace();
      }
      bufferedReader_ = null;
    }
    if (fileReader_ != null) {
      try {
        fileReader_.close();
      }
      catch (IOException e) {
        e.printStackTrace();
      }
      fileReader_ = null;
    }
    ok_ = false;
  }

  /** valid */
  public boolean ok()
  {
    return ok_;
  }

  public long advance(int _off)
  {
    last_char_ = -1;
    long l = -1;
    try {
      l = buffer_.skip(_off);
    }
    catch (IOException e) {
      ok_ = false;
    }
    return l;
  }

  public void skip(int _len)
  {
    advance(_len);
  }

  public int read()
  {
    if (!ok()) {
      return -1;
    }
    last_char_ = -1;
    try {
      last_char_ = buffer_.read();
    }
    catch (IOException e) {
      ok_ = false;
    }
    if (last_char_ == -1) {
      ok_ = false;
    }
    return last_char_;
  }

  public String read(int _len)
  {
    last_char_ = -1;
    String s = null;
    if (!ok()) {
      return s;
    }
    try {
      char[] arr = new char[_len];
      int n = buffer_.read(arr);
      if (-1 == n) {
        ok_ = false;
        return null;
      }
      last_char_ = arr[n - 1];
      s = new String(arr, 0, n);
    }
    catch (IOException e) {
      ok_ = false;
    }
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
    if (!ok()) {
      return -1;
    }
    int c = read();
    if (c != -1) {
      putback(c);
    }
    return c;
  }

  @Override
  public void putback(int _ch)
  {
    try {
      buffer_.unread(_ch);
      ok_ = true;
    }
    catch (IOException e) {
    }
  }

  @Override
  public void unget()
  {
    putback(last_char_);
  }

  @Override
  public void ignore()
  {
    advance(1);
  }

  @Override
  public int skip_blank()
  {
    while (ok()) {
      int c = get();
      if (c != -1 && !isBlankChar(c)) {
        return c;
      }
    }
    return -1;
  }

  @Override
  public boolean eof()
  {
    int c = skip_blank();
    if (c != -1) {
      putback(c);
    }
    return c == -1;
  }

  public static boolean isBlankChar(int c)
  {
    return CharInStream.isBlankChar(c);
  }

}
