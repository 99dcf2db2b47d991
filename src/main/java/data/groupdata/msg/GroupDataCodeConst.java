/*
 * Defines the one-byte codes that name each group file message and the integer error codes a reply
 * may carry.
 */
package data.groupdata.msg;

public abstract interface GroupDataCodeConst
{
  /**
   * Each request has an odd code and its reply the next even code, for example query 7 and its
   * reply 8; GroupDataFactory maps the odd codes to requests and the even ones to replies.
   */
  public static final byte GROUPFILEPREUPLOAD = 1;
  public static final byte GROUPFILEPREUPLOADACK = 2;
  public static final byte GROUPFILEUPLOADRESULT = 3;
  public static final byte GROUPFILEUPLOADRESULTACK = 4;
  public static final byte GROUPFILEDELETERESULT = 5;
  public static final byte GROUPFILEDELETERESULTACK = 6;
  public static final byte GROUPFILEQUERY = 7;
  public static final byte GROUPFILEQUERYACK = 8;
  public static final byte GROUPFILEROAMING = 9;
  public static final byte GROUPFILEROAMINGACK = 10;
  public static final byte GROUPFILEPREDELETE = 11;
  public static final byte GROUPFILEPREDELETEACK = 12;
  
  public static abstract interface GroupFileErrorCode
  {
    /**
     * Error codes run from 1001 to 1009, one per kind of failure.
     */
    public static final int NORMAL_ERROR = 1001;
    public static final int DB_ERROR = 1002;
    public static final int PARAM_ERROR = 1003;
    public static final int DECODE_ERROR = 1004;
    public static final int NODATA_ERROR = 1005;
    public static final int EXIST_ERROR = 1006;
    public static final int RIGHT_ERROR = 1007;
    public static final int MAXSPACE_ERROR = 1008;
    public static final int MAXFILE_ERROR = 1009;
  }
}
