package mtk.base;

/**
 * Character input: get() consumes one character, while peek() only looks at it.
 */
public interface InStreamInterface
{
  public int get();

  public int peek();

  /** skips blanks; returns the first non-blank char, or -1 at EOF */
  public int skip_blank();

  /**
   * push back
  @param _ch
   */
  public void putback(int _ch);

  /** skip one char */
  public void ignore();

  /** push back */
  public void unget();

  /** if current obj is empty return true. else always return false */
  public boolean eof();
}
