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
    info("mtk startup, versoin 1.8.3-23[20110830].");
  }
  
  public static void println(String _type, String _info) {
    StringBuilder s = new StringBuilder(64);
    s.append(new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss.SSS").format(new Date(System.currentTimeMillis())));
    s.append(_type).append(" ").append(_info);
    System.out.println(s);
  }
  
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
