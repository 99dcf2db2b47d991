/*
 * Shared constants for group files: states, query types, file types, notice types, limits and time
 * spans.
 */
package data.groupdata.msg;

public abstract interface IMGConst
{
  /**
   * Upload states are ints here while the file states just below are Strings, so comparisons must
   * use the matching type.
   */
  public static final int GROUPFILE_UPLOADSTATE_SUCESS = 0;
  public static final int GROUPFILE_UPLOADSTATE_FAILED = 1;
  public static final String GROUPFILE_STATE_SUCESS = "0";
  public static final String GROUPFILE_STATE_FAILED = "1";
  public static final String GROUPFILE_STATE_LOCK = "2";
  public static final String GROUPFILE_STATE_DELETE = "3";
  public static final int GROUPFILE_QUERYTYPE_BYNAME = 0;
  public static final int GROUPFILE_QUERYTYPE_BYTYPE = 1;
  public static final String GROUPFILE_TYPE_DOC = "0";
  public static final String GROUPFILE_TYPE_PIC = "1";
  public static final String GROUPFILE_TYPE_MEDIA = "2";
  public static final String GROUPFILE_TYPE_OTHER = "3";
  public static final String GUID_FILEFRAMEWORK = "FileFramework";
  public static final byte GROUPFILE_NOTICE_TYPE_UPLOAD = 0;
  public static final byte GROUPFILE_NOTICE_TYPE_DELETE = 1;
  public static final int GROUPFILE_DEFAULT_COUNT = 20;
  /**
   * 86400000 is 24 × 60 × 60 × 1000, the milliseconds in a day, kept as a boxed Long.
   */
  public static final Long ONE_DAYS = Long.valueOf(86400000L);
  /**
   * 51200 is 50 × SIZE_1K, 102400 is 100 × SIZE_1K and 5242880 is 5120 × SIZE_1K.
   */
  public static final long DEFAULT_SINGLEFILE_SIZE = 51200L;
  public static final long DEGAULT_SINGLEFILE_SIZE_HWUC = 102400L;
  public static final long SIZE_1K = 1024L;
  public static final long DEFAULT_TOTALFILE_SIZE = 5242880L;
  public static final long DEFAULT_TOTALFILE_SIZE_HWUC = -1L;
  public static final String UPLOADFILETYPE_GROUP = "1";
  public static final int TOKENEXPIRETIME = 120;
  public static final String PRETASK_STATE_ON = "0";
  public static final String PRETASK_STATE_SUCESS = "1";
  public static final String PRETASK_STATE_FAILED = "2";
}
