/*
 * Configures and writes the program's log lines. A static block reads the five level flags from
 * the MTK_LOG_CFG environment setting, passing each flag's current value as its default. The five
 * leveled methods check their flag and then go through println. println forwards to the
 * Log4jLogger installed by setLogger when one is set, and otherwise writes a timestamped line to
 * standard output. close() removes that logger again. Flags can be changed one by one or together
 * through setLogLevel. Line builds a debug message in pieces and only allocates a buffer when
 * debug output was on at creation.
 */
package mtk.log;

import java.text.SimpleDateFormat;
import java.util.Date;

import mtk.pml.CodecException;
import mtk.pml.PmlInStream;

public class Logger {
  
  private static boolean errorOn = true;
  private static boolean warnOn = true;
  private static boolean infoOn = false;
  private static boolean debugOn = false;
  private static boolean traceOn = false;
  /**
   * Volatile so that setLogger and close take effect on other threads; readers copy it to a local
   * before testing it.
   */
  private static volatile Log4jLogger logger_ = null;
  
  static {
    String cfg = System.getenv("MTK_LOG_CFG");
    if (cfg != null && cfg.length() > 0) {
      try {
        PmlInStream pis = new PmlInStream(cfg);
        errorOn = pis.read("errorOn", errorOn);
        warnOn  = pis.read("warnOn",  warnOn);
        infoOn  = pis.read("infoOn",  infoOn);
        debugOn = pis.read("debugOn", debugOn);
        traceOn = pis.read("traceOn", traceOn);
      } catch (CodecException e) {
        
      }
    }
    // This goes through info(), so it is only printed when the configuration turned infoOn on,
    // because the default is off.
    info("mtk startup, versoin 1.8.3-23[20110830].");
  }
  
  public static void println(String _type, String _info) {
    // Reading the field once means a close() on another thread between the null check and the call
    // cannot make the call fail.
    Log4jLogger l = logger_;
    if (l != null) { l.println(_type, _info, null); return; }
    StringBuilder s = new StringBuilder(64);
    // A new SimpleDateFormat is made on each call because that class must not be shared between
    // threads without locking.
    s.append(new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss.SSS").format(new Date(System.currentTimeMillis())));
    s.append(_type).append(" ").append(_info);
    System.out.println(s);
  }
  
  /**
   * _value must not be null, since toString is called on it directly.
   */
  public static <T> void p(String _type, T _value) {
    println(_type, _value.toString());
  }

  public static void error(String _info) {
    if (errorOn) println("[ECS][ERROR]", _info);
  }
  public static void warn (String _info) {
    if (warnOn) println("[ECS][WARN]", _info);
  }
  public static void info (String _info) {
    if (infoOn) println("[ECS][INFO]", _info);
  }
  public static void debug(String _info) {
    if (debugOn) println("[ECS][DEBUG]", _info);
  }
  public static void trace(String _info) {
    if (traceOn) println("[ECS][TRACE]", _info);
  }

  public static void error(String _info, Throwable _t) {
    Log4jLogger l = logger_;
    // The level is checked before the forward, so an installed logger never gets error lines while
    // errorOn is false.
    if (!errorOn) return;
    if (l != null) { l.println("[ECS][ERROR]", _info, _t); return; }
    // Without a logger, the throwable's toString is appended to the message and its stack trace
    // follows on standard output.
    println("[ECS][ERROR]", _info + (_t == null ? "" : " " + _t));
    if (_t != null) _t.printStackTrace(System.out);
  }
  public static void warn(String _tag, String _info) {
    // The tag is wrapped in brackets ahead of the text; the result still depends on warnOn.
    warn("[" + _tag + "] " + _info);
  }
  
  public static void setLogger(Log4jLogger _logger) {
    logger_ = _logger;
  }
  public static void setLogLevel(LogLevel _level) {
    // A flag turns on when the given level compares at or above that flag's level, so the ordering
    // of LogLevel decides which flags are set together.
    errorOn = _level.compareTo(LogLevel.ERROR) >= 0;
    warnOn  = _level.compareTo(LogLevel.WARN)  >= 0;
    infoOn  = _level.compareTo(LogLevel.INFO)  >= 0;
    debugOn = _level.compareTo(LogLevel.DEBUG) >= 0;
    traceOn = _level.compareTo(LogLevel.TRACE) >= 0;
  }
  /** stops forwarding to the logger set by setLogger */
  public static void close() {
    logger_ = null;
  }
  /** writes a line to the standard output, whatever the level */
  public static void out(String _info) {
    System.out.println(_info);
  }
  
  public static Line beginDebug(String _tag) {
    return new Line(debugOn, _tag);
  }
  
  /** one debug line built piece by piece: beginDebug(tag).p(a).p(b).end() */
  public static class Line {
    private final StringBuilder s_;
    Line(boolean _on, String _tag) {
      // When debug is off at creation, the builder stays null and p and end do nothing. end still
      // goes through debug(), which checks debugOn again.
      s_ = _on ? new StringBuilder(64).append('[').append(_tag).append("] ") : null;
    }
    public Line p(Object _v) {
      if (s_ != null) s_.append(_v);
      return this;
    }
    public void end() {
      if (s_ != null) debug(s_.toString());
    }
  }

  public static boolean isErrorOn() {
    return errorOn;
  }
  public static void setErrorOn(boolean errorOn) {
    Logger.errorOn = errorOn;
  }

  public static boolean isWarnOn() {
    return warnOn;
  }
  public static void setWarnOn(boolean warnOn) {
    Logger.warnOn = warnOn;
  }

  public static boolean isInfoOn() {
    return infoOn;
  }
  public static void setInfoOn(boolean infoOn) {
    Logger.infoOn = infoOn;
  }

  public static boolean isDebugOn() {
    return debugOn;
  }
  public static void setDebugOn(boolean debugOn) {
    Logger.debugOn = debugOn;
  }

  public static boolean isTraceOn() {
    return traceOn;
  }
  public static void setTraceOn(boolean traceOn) {
    Logger.traceOn = traceOn;
  }
  
}
