/*
 * Shared numeric result codes: 0 for success, 1001 to 1006 for general failures such as database,
 * parameter, decoding and existence errors, and 2001 to 2004 for group and discussion-group
 * limits.
 */
package data;

/**
 * Interface fields are implicitly public static final, so classes implementing DataConst can use
 * the names unqualified.
 */
public interface DataConst
{
	/**
	 * 操作成功标识。
	 */
    public final static int RESULT_SUCCESS = 0;
    
    /**
     * 操作失败标识。
     */
    public final static int RESULT_FAILURE = 1001;
    
    /**
     * 数据库错误标识。
     */
    public final static int RESULT_DBERROR = 1002;
    
    /**
     * 参数错误标识。
     */
    public final static int RESULT_PARAMERROR = 1003;
    
    /**
     * 解析错误标识。
     */
    public final static int RESULT_DECODE_ERROR = 1004;
    
    /**
     * 数据不存在标识。
     */
    public final static int RESULT_NOTEXIST = 1005;
    
    /**
     * 数据已存在标识。
     */
    public final static int RESULT_EXIST = 1006;	
    
    /**
     * 群达到最大值时的返回码
     */
    public final static int RESULT_IMGROUP_MAXNUM = 2001;
    
    /**
     * 群成员已满时的返回码
     */
    public final static int RESULT_IMGROUPFULL = 2002;
    
    /**
     * 讨论组达到最大值时的返回码
     */
    public final static int RESULT_DISCUSSGROUP_MAXNUM = 2003;
    
    /**
     * 固定讨论组增加用户时，达到群最大时，返回码
     */
    public final static int RESULT_FIXDISCUSSGROUP_MAXNUM = 2004;
}
