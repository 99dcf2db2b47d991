package mtk.log;

/** log levels of Logger, from the least to the most verbose */
public enum LogLevel {
  ERROR, WARN, INFO, DEBUG, TRACE
}
