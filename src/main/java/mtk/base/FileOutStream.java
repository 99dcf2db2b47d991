/*
 * Writes text to a file through a PrintWriter over a buffered writer in the platform default
 * charset. open closes any earlier file first, and close shuts the writers from the outermost
 * inward and nulls each field, so the object can be reopened.
 */
package mtk.base;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.Charset;

public class FileOutStream
{
  private String filename_;
  private OutputStreamWriter fileWriter_;
  private BufferedWriter bufferedWriter_;
  private PrintWriter buffer_;

  public FileOutStream(String _filename, boolean _append)
  {
    open(_filename, _append);
  }

  public void open(String _filename, boolean _append)
  {
    close();
    filename_ = _filename;
    try {
      fileWriter_ = new OutputStreamWriter(
        new FileOutputStream(filename_, _append), Charset.defaultCharset());
      bufferedWriter_ = new BufferedWriter(fileWriter_);
      buffer_ = new PrintWriter(bufferedWriter_);
    }
    catch (Exception e) {
      // A failure is only printed; buffer_ stays null, so ok() returns false and later print,
      // println or flush calls throw NullPointerException.
      e.printStackTrace();
    }
  }

  public void close()
  {
    if (buffer_ != null) {
      buffer_.close();
      buffer_ = null;
    }
    if (bufferedWriter_ != null) {
      try {
        bufferedWriter_.close();
      }
      catch (IOException e) {
        e.printStackTrace();
      }
      bufferedWriter_ = null;
    }
    if (fileWriter_ != null) {
      try {
        fileWriter_.close();
      }
      catch (IOException e) {
        e.printStackTrace();
      }
      fileWriter_ = null;
    }
  }

  /** valid */
  public boolean ok()
  {
    return buffer_ != null && !buffer_.checkError();
  }

  //////////////////////////////////////////////////////////////================
  // public methods
  //////////////////////////////////////////////////////////////================

  public void print(String _v)
  {
    buffer_.print(_v);
    // print flushes at once, while println leaves its text in the buffer until flush or close.
    buffer_.flush();
  }

  public void println(String _v)
  {
    buffer_.println(_v);
  }

  public void flush()
  {
    buffer_.flush();
  }
}
