package mtk.log;

/** sends the lines of Logger to log4j (logger "mtk"), at the level of their type tag */
public class Log4jLogger {
  
  private final org.apache.log4j.Logger log_ = org.apache.log4j.Logger.getLogger("mtk");
  
  public void println(String _type, String _info, Throwable _t) {
    if (_type.contains("ERROR"))      log_.error(_info, _t);
    else if (_type.contains("WARN"))  log_.warn(_info, _t);
    else if (_type.contains("INFO"))  log_.info(_info, _t);
    else if (_type.contains("DEBUG")) log_.debug(_info, _t);
    else                              log_.trace(_info, _t);
  }
}
