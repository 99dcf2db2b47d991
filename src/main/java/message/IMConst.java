/*
 * Collects the byte, int, long, Short and String codes for the instant-messaging messages: login
 * and device events, presence states, chat flags and content types, result codes, group and
 * discussion-group notices, client types, hotline queue signals, circle relations, history queries
 * and user-info field keys. Being an interface, every field is implicitly public static final, so
 * code reads them by name or by implementing the interface. A code only has meaning inside its own
 * group, because the same number recurs across groups; a value must be matched against the group
 * its field belongs to.
 */
package message;

/**
 * 即时通讯用的常量
 */

public interface IMConst
{
    /**
     * 用户登录
     */
    byte USER_LOGIN = 0x00;
    /**
     * 用户登出
     */
    byte USER_LOGOUT = 0x01;
    
    /**
     * Shares -1 with USER_STATE_INITIAL. Overlaps also occur among the positive codes:
     * DEVICE_LOGIN is 0x01, the same as USER_LOGOUT.
     */
    byte USER_VALID = -1;
    
    /**
     * 终端登录
     */
    byte DEVICE_LOGIN = 0x01;
    /**
     * 终端登出
     */
    byte DEVICE_LOGOUT = 0x02;
    
    /**
     * 用户状态初始
     */
    byte USER_STATE_INITIAL = -1;
    /**
     * 用户状态离线
     */
    byte USER_STATE_OFFLINE = 0x00;
    /**
     * 用户状态在线
     */
    byte USER_STATE_ONLINE = 0x01;
    /**
     * 用户状态隐身
     */
    byte USER_STATE_HIDE = 0x02;
    /**
     * 用户状态忙
     */
    byte USER_STATE_BUSY = 0x03;
    /**
     * 用户状态离开
     */
    byte USER_STATE_LEFT = 0x04;
    
    /**
     * 用户状态振铃
     */
    byte USER_STATE_CALLING = 0x05;
    
    /**
     * 聊天正常
     */
    byte CHAT_FLAG_NORMAL = 0x00;
    /**
     * 聊天临时会话
     */
    byte CHAT_FLAG_TEMP = 0x01;
    /**
     * 群聊天
     */
    byte CHAT_FLAG_GROUP = 0x02;
    /**
     * 临时（固定）群聊天
     */
    byte CHAT_FLAG_TEMPGROUP = 0x03;
    /**
     * 企业通帮助
     */
    byte CHAT_FLAG_HELP = 0x04;
    /**
     * 个人通知
     */
    byte CHAT_FLAG_USERNOTICE = 0x05;
    /**
     * 讨论组聊天
     */
    byte CHAT_FLAG_DISCUSSGROUP = 0x06;
    /**
     * 文件传输
     */
    byte CHAT_FLAG_FILETRANSFER = 0x07;
    /**
     * 公告
     */
    byte CHAT_FLAG_NOTICE = 0x0a;
    /**
     * 通知推送(APP端使用)
     */
    byte CHAT_FLAG_AD = 0x0b;
    /**
     * 会议聊天
     */
    byte CHAT_FLAG_MEETING = 0x0e;
    /**
     * 设置/解散圈子时的公告
     */
    byte CHAT_FLAG_SETCIRCLENOTICE = 0x0f;

    /**
     * 圈子推送
     **/
    byte CHAT_FLAG_NEWTOPIC = 0x10;
    /**
     * Comes right after CHAT_FLAG_NEWTOPIC (0x10). Flags 0x12 and 0x13 are not assigned, and the
     * next flag is CHAT_FLAG_IMNOTIY at 0x14.
     */
    byte CHAT_FLAG_NEWCOMMENT = 0x11;
    
    /**
     * IM 与 APP之间的推送类型
     **/
    byte CHAT_FLAG_IMNOTIY = 0x14;
    
    /**
     * 自动回复
     */
    byte CHAT_FLAG_AUTOREPLAY = (byte)0x65;
    
    /**
     * 聊天内容的类型－文本
     */
    byte CHAT_CONTENTTYPE_TEXT = 0x0;
    /**
     * 聊天内容的类型－多媒体
     */
    byte CHAT_CONTENTTYPE_MULTIMEDIA = 0x1;
    /**
     * 聊天内容的类型－JSON
     */
    byte CHAT_CONTENTTYPE_JSON = 0x2;

    /**
     * 聊天内容的类型－文本
     */
    byte CHAT_CONTENTTYPEFORMOBILE_TEXT = 0x0;
    
    /**
     * 聊天内容的类型－富文本－语音
     */
    byte CHAT_CONTENTTYPEFORMOBILE_RICH_VOICE = 0x1;
    
    /**
     * 聊天内容的类型－富文本－视频
     */
    byte CHAT_CONTENTTYPEFORMOBILE_RICH_VEDIO = 0x2;
    
    /**
     * 聊天内容的类型－富文本－图片
     */
    byte CHAT_CONTENTTYPEFORMOBILE_RICH_PIC = 0x3;

    
    /**
     *  聊天内容的类型－富文本－文件
     */
    byte CHAT_CONTENTTYPEFORMOBILE_RICH_FILE = 0x4;
    
    /**
     *  聊天内容的类型－富文本－公众号
     */
    byte CHAT_CONTENTTYPEFORMOBILE_RICH_PUBLIC = 0x5;
    
    /**
     *  聊天内容的类型－富文本－邮件
     */
    byte CHAT_CONTENTTYPEFORMOBILE_EMAIL = 9;



    
    /**
     * 开始输入
     */
    byte CHAT_STATE_STARTINPUT = 0x0;
    /**
     * 结束输入
     */
    byte CHAT_STATE_ENDINPUT = 0x1;
    /**
     * 成功
     */
    byte RESULT_SUCCESS = 0x0;
    /**
     * 失败
     */
    byte RESULT_FAILED = 0x1;
    
    /**
     * 口令错误
     */
    byte RESULT_PSW_ERROR = 0x2;
    
    /**
     * 用户不存在
     */
    byte RESULT_NOTEXIST = 0x3;
    /**
     * 用户已存在
     */
    byte RESULT_EXIST = 0x4;
    /**
     * 口令重试错误
     */
    byte RESULT_PSW_RETRY_ERROR = 0x5;
    /**
     * 强制更新
     */
    byte RESULT_FORCE_UPDATE = 0x6;
    /**
     * 未激活
     */
    byte RESULT_USER_UNACTIVE = 0x7;
    /**
     * 停机
     */
    byte RESULT_USER_SUSPEND = 0x8;
    /**
     * 过期
     */
    byte RESULT_USER_EXPIRE = 0x9;
    /**
     * 解密失败
     */
    byte RESULT_DECRYPT_FAILED = 0xa;
    /**
     * 参数错误
     */
    byte RESULT_PARAMETER_ERROR = 0xb;
    /**
     * 摘要错误
     */
    byte RESULT_DIGEST_ERROR = 0xc;
    /**
     * 锁定
     */
    byte RESULT_LOCK = 0xd;
    /**
     * 系统错误
     */
    byte RESULT_SYSTEM_ERROR = 0xe;
    /**
     * 票据过期
     */
    byte RESULT_TICKET_EXPIRE = 0xf;
    
    /**
     * 票据不存在
     */
    byte RESULT_TICKET_NOTEXIST = 0x10;
    
    /**
     *  票据停机
     */
    byte RESULT_TICKET_SUSPEND = 0x11;
    
    /**
     *  票据错误
     */
    byte RESULT_TICKET_ERROR = 0x12;
    
    /**
     * 流量超值
     */
    byte RESULT_FLUID_EXCEED = 0x13;
    
    /**
     * 流量错误
     */
    byte RESULT_FLUID_ERROR = 0x14;
    
    /**
     * 重定向
     */
    byte RESULT_REDIRECT = 0x15;
    
    /**
     * Continues the general result codes after RESULT_REDIRECT (0x15). The group-related results
     * start at 0x20, so 0x18 to 0x1f are unassigned.
     */
    byte RESULT_AUTH_FAILED = 0x16;
    /**
     * RESULT_DISCUSSGROUP_MAXNUM below is written in decimal as 35, which is 0x23, so it follows
     * RESULT_IMGROUP_DB_FAILED (0x22) in the same numbering.
     */
    byte RESULT_NONCE_EXPIRED = 0x17;
    
    /**
     * 群组成员不能大于上限
     */
    byte RESULT_IMGROUP_MAXNUM = 0x20;
    
    /**
     * 群组已满
     */
    byte RESULT_IMGROUPFULL = 0x21;
    
    /**
     * 写群组数据库失败
     */
    byte RESULT_IMGROUP_DB_FAILED = 0x22;
    
    /**
     * 讨论组成员不能大于上限
     */
    byte RESULT_DISCUSSGROUP_MAXNUM = 35;

    /**
     * 无关系
     */
    byte FRIEND_FLAG_REMOVE = 0x0;
    /**
     * 对方拉黑自己
     */
    byte FRIEND_FLAG_INBLACK = 0x1;
    /**
     * 自己拉黑对方
     */
    byte FRIEND_FLAG_OUTBLACK = 0x2;
    /**
     * SMS
     */
    byte SMM_FLAG_SM = 0x0;
    /**
     * MMS
     */
    byte SMM_FLAG_MM = 0x1;
    /**
     * MMSACK
     */
    byte SMM_FLAG_ACK = 0x2;

    /**
     * 上线方式-非手机
     */
    byte SMM_ISMOBILE_FALSE = 0x0;
    /**
     * 上线方式-手机
     */
    byte SMM_ISMOBILE_TRUE = 0x1;

    /**
     * 聊天的状态不上报
     */
    byte SMM_REPORTFLAG_FALSE = 0x0;
    /**
     * 聊天的状态上报
     */
    byte SMM_REPORTFLAG_TRUE = 0x1;
    
    /**
     * Paired with LOGIN_ISHIDING_TRUE as a 0/1 flag, the same encoding as the SMM_ISMOBILE and
     * SMM_REPORTFLAG pairs above.
     */
    byte LOGIN_ISHIDING_FALSE = 0x00;
    byte LOGIN_ISHIDING_TRUE = 0x01;

    /**
     * 加入讨论组的方式：邀请加入
     */
    byte JOINGROUP_FLAG_INVITE = 0x0;
    /**
     * 加入讨论组的方式：申请加入
     */
    byte JOINGROUP_FLAG_APPLY = 0x1;

    /**
     * 退出讨论组的方式：自己退出
     */
    byte LEAVEGROUP_FLAG_SELF = 0x0;
    /**
     * 退出讨论组的方式：被删
     */
    byte LEAVEGROUP_FLAG_OTHER = 0x1;

    /**
     * 群组通知的类型：加入群组
     */
    byte NOTIFYGROUP_FLAG_JOINGROUP = 0x0;
    /**
     * 群组通知的类型：退出群组
     */
    byte NOTIFYGROUP_FLAG_LEAVEGROUP = 0x1;
    /**
     * 群组通知的类型：关闭群组
     */
    byte NOTIFYGROUP_FLAG_CLOSEGROUP = 0x2;
    /**
     * 群组通知的类型：群信息变更
     */
    byte NOTIFYGROUP_FLAG_MODIFYGROUP = 0x3;

    /**
     * 群组通知的类型：系统内由IMFM操作群信息变更
     */
    byte NOTIFYGROUP_FLAG_ECONSOLEMODIFYGROUP = 0x4;

    /**
     * 群组通知的类型：自开始创建群即加入群成员
     */
    byte NOTIFYGROUP_FLAG_AUTOJOINGROUP = 0x5;
    
    /**
     * 设置群为多方聊天类型
     */
    byte NOTIFYGROUP_FLAG_BATCH_ADD = 0x8;
 
    /**
     * 取消：多方聊天类型
     */
    byte NOTIFYGROUP_FLAG_BATCH_DEL = 0x9;
    
    
    /**
     * 群组管理：加载群组
     */
    byte MANAGEGROUP_FLAG_LOADGROUP = 0x0;
    /**
     * 群组管理：删除群组
     */
    byte MANAGEGROUP_FLAG_REMOVEGROUP = 0x1;
    /**
     * 群组管理：加载所有群组（当连接断开时发送）
     */
    byte MANAGEGROUP_FLAG_LOADALLGROUP = 0x2;
    /**
     * 群组管理：加载单个群组（当群组发送更新时，若先删除再加载后面的群的状态是错的）
     */
    byte MANAGEGROUP_FLAG_LOADGROUPSINGLE = 0x3;
    
    /**
     * 群组管理：加载服务端群组（不包括服务端自己的群组）
     */
    byte MANAGEGROUP_FLAG_LOADSERVERGROUP = 0x4;
    
    /**
     * 群组管理：删除服务端群组
     */
    byte MANAGEGROUP_FLAG_REMOVESERVERGROUP = 0x5;
    

    /**
     * 用户关系通知的类型：增加
     */
    byte FRIEND_FLAG_ADD = 0;
    /**
     * 用户关系通知的类型：删除
     */
    byte FRIEND_FLAG_DEL = 1;
    /**
     * 用户没有权限使用即时通信
     */
    byte NOTIFY_FLAG_IMUNALLOWED = 0x01;
    
    /**
     * 当前sessionId未找到，当平台重启时，部分指令（如，消息发送，状态变更等）接口回送
     */
    byte NOTIFY_FLAG_SESSIONNOTFOUND = 0x2;

    /**
     * 通知创建eSpace 平台客户端
     */
    byte NOTIFY_FLAG_ESPACEFRAMEWORKCONFIG = 0x0A;
    
    /**
     * 轮询时账号间隔符
     */
    String ACCOUNT_SEPARATOR = ";";
    
    /**
     * 空字符串
     */
    String EMPTY_STRING = "";

    /**
     * 群组设置 自动加入
     */
    byte GROUP_JOINFLAG_AUTOJOIN = 0;
    /**
     * 群组设置需要审核
     */
    byte GROUP_JOINFLAG_NEEDAUTH = 1;
    /**
     * 群组设置 该群不允许加入
     */
    byte GROUP_JOINFLAG_JOINFORBID = 2;

    /**
     * 群组操作类型 新增
     */
    byte GROUP_OPTYPE_ADD = 0;
    /**
     * 群组 删除
     */
    byte GROUP_OPTYPE_DELETE = 1;
    /**
     * 群组 修改
     */
    byte GROUP_OPTYPE_MODIFY = 2;
    /**
     * 群组转移
     */
    byte GROUP_OPTYPE_SHIFT = 3;
    
    byte GROUP_OPTTYPE_MODIFYTYPE = 4;

    /**
     * P2P统计类型：文件类型
     */
    byte P2P_STATISTIC_TYPE_FILE = 1;
    /**
     * P2P统计类型：语音类型
     */
    byte P2P_STATISTIC_TYPE_VOICE = 2;
    /**
     * P2P统计类型：图片类型
     */
    byte P2P_STATISTIC_TYPE_PIC = 3;
    
    
    /**
     * 语音质量统计类型：电话类型
     */
    byte AUDIO_QUALITY_STATISTIC_TYPE_CALL = 1;
    
    
    /**
     * 用户登录的认证方式:用户名密码
     */
    byte LOGIN_AUTH_BY_PASSWORD = 1;
    /**
     * 用户登录的认证方式:指纹
     */
    byte LOGIN_AUTH_BY_FINGER = 2;
    
    /**
     * 用户登录的认证方式:票据
     */
    byte LOGIN_AUTH_BY_TICKET = 3;
    
    /**
     * 用户model是否压缩: 不压缩
     */
    byte USERDATA_NOT_COMPRESS = 0;
    
    /**
     *用户model是否压缩: 压缩
     */   
    byte USERDATA_COMPRESS = 1;
    
    /**
     * 登陆口令加密类型 明文登录
     */
    byte LOGIN_PASSWD_NORMAL = 0;
    /**
     * 登陆口令加密类型 加密登录
     */
    byte LOGIN_PASSWD_ENCRYPT = 1;
    /**
     * 登陆口令加密类型 PKI登陆
     */
    byte LOGIN_PASSWD_PKI = 2;
    /**
     * 登录口令加密类型 AES加密+PKI登录
     */
    byte LOGIN_PASSWD_PKI_AES = 3;
    /**
     * 登录口令加密类型 AES加密+CBC+PKI登录
     */
    byte LOGIN_PASSWD_PKI_AES_CBC = 4;

    /**
     * 纯文本加密算法
     */
    byte ENCRYPT_ARITHMETIC_NORMAL = 0;
    /**
     * 私有加密算法
     */
    byte ENCRYPT_ARITHMETIC_PRIVATE = 1;
    
    /**
     * AES加密，密钥不使用base64转换
     */
    byte ENCRYPT_ARITHMETIC_AES = 2;
    
    /**
     * AES128加密，密钥使用Base64转换
     */
    byte ENCRYPT_ARITHMETIC_AES_CBC = 3;
    

    /**
     * 规则加注：增加
     */
    byte REG_STATE_ADD = 1;
    /**
     * 规则加注：删除
     */
    byte REG_STATE_REMOVE = 2;
    
    
    /**
     * 客户端升级地址在IMConfig 中的key
     */
    String CLIENT_UPGRADE_CONFIG_NAME = "CLIENT_UPGRADE_ADDRESS";
    
    /**
     * 踢人标识：正常
     */
    byte KICKOUT_FLAG_NORMAL = 0; 
    
    /**
     * 踢人标识：停机
     */
    byte KICKOUT_FLAG_SUSPEND = 2;
    
    /**
     * 踢人标识：过期
     */
    byte KICKOUT_FLAG_EXPIRE = 3;
    
    /**
     * 用户激活状态：正常
     */
    byte ACTIVE_FLAG_NORMAL = 0;
    
    /**
     * 用户激活状态：未激活
     */
    byte ACTIVE_FLAG_UNACTIVE = 1;
    
    /**
     * 用户激活状态：停机
     */
    byte ACTIVE_FLAG_SUSPEND = 2;
    
    /**
     * 用户激活状态：过期
     */
    byte ACTIVE_FLAG_EXPIRE = 3;
    
    /**
     * 短信转发 发信人账号最大长度 默认值是用户UsetId的长度. VSP端一个userId的长度可能不一致，
     * 但是要求其字符对应ascii单字节码。
     */
    int MAX_SMS_USERID_LENGTH = 7;
    
    /**
     * 短信转发  消息类型 发送
     */
    String MSG_TYPE_MO = "MO";
    
    /**
     * 短信转发 消息类型 接受
     */
    String MSG_TYPE_MT = "MT";
    
    /**
     * The notify policies run from 0 to 2. FRIEND_NOTIFY below numbers differently, so a value
     * from one group cannot be read as the other.
     */
    byte NOTIFY_POLICY_ALL_OFF = 0;//全关，编程根据配置定通知
    byte NOTIFY_POLICY_ALL_ON = 1;//全开
    byte NOTIFY_POLICY_PARTIAL = 2;//部分开
    
    //服务器通知终端 好友通知状态
    byte FRIEND_NOTIFY_SEARCH = 0;//没有从me中找到配置
    /**
     * ON is 1 here, as in NOTIFY_POLICY_ALL_ON, but OFF is 2, the value of NOTIFY_POLICY_PARTIAL.
     * In this group 0 is taken by FRIEND_NOTIFY_SEARCH and does not mean off.
     */
    byte FRIEND_NOTIFY_ON = 1;
    byte FRIEND_NOTIFY_OFF = 2;

    //IMPlatform手机终端支持类型（CLIENTTYPE）
    byte CLIENT_TYPE_PC = 0;        //PC端
    /**
     * Client types fill 0 through 7 with no gaps, so a received byte outside that range matches
     * none of them.
     */
    byte CLIENT_TYPE_MOBILE = 1;    //手机终端
    byte CLIENT_TYPE_WEB = 2;       //WEB终端
    byte CLIENT_TYPE_PAD = 3;       //IPAD
    byte CLIENT_TYPE_Phone = 4;     //标准手机
    byte CLIENT_TYPE_IMSS= 5;       //服务器端
    byte CLIENT_TYPE_NEW_PC = 6;	//NAC悟空终端
    byte CLIENT_TYPE_ESDK = 7;      //ESDK SDK接入
    //群组会话消息接收策略分类
    /**
     * 地域限制
     */
    byte REGION_RESTRICT = 1;
    /**
     * 消息大小限制
     */
    byte CHAT_MESSAGE_SIZE_RESTRICT = 2; 
    
   /**
     *IP 地址 分割 格式
     */
    String IP_PHONE_DELIMIT = ";"; 
    
    //群组消息接收策略类型
    byte GROUP_MSG_POLICY_RECEIVE = 1;  //应答接受消息 
    /**
     * Here receive is 1 and reject is 0. GROUP_MSG_NOTICE_POLICY_RECEIVE and REJECT below carry
     * the same digits as the Strings "1" and "0", so a byte value and its text form must be
     * converted before they are compared.
     */
    byte GROUP_MSG_POLICY_REJECT = 0; //拒绝接受消息

    /**
     * 默认最小 回收线程数
     */
    int RECYCLE_THREAD_NUM = 2;
    
    
    /**
     * These conference types are byte codes. CONFTYPE_CENTER_MODE and CONFTYPE_ZERO further down
     * are boxed Short values of another group.
     */
    byte CONFERENCE_TYPE_ECONF = 0;//CTC 普通会议
    byte CONFERENCE_TYPE_MEDIAX = 1;//MCU 多媒体会议
    
    //会议状态
    byte CONFERECE_STATE_FINISHED = 0;//已结束
    /**
     * States are numbered finished 0, running 1, not started 2, exception 3, so numeric order does
     * not follow a meeting's progress and a range comparison would mix them.
     */
    byte CONFERECE_STATE_IS_BEGINING = 1;//进行中
    byte CONFERECE_STATE_NOT_BEGIN = 2;//未开始        
    byte CONFERECE_STATE_EXCEPTION = 3;//异常
    
    //会议成员状态
	String CONFERECE_ATTSTATUS_STATE_REGISTER = "0";//注册
	
    
    /**
     * Check-in is 0 and check-out is 1. POLICY_BY_ORDER and POLICY_MIN after them are long, so
     * they widen when compared with byte or int values.
     */
    byte HELPER_CHECKIN = 0;//签入
    byte HELPER_CHECKOUT = 1; //签出
    long POLICY_BY_ORDER = 0;//按顺序
    long POLICY_MIN = 1;//最小值优先
    
    /**
     * The hotline scheduling reasons run from 2 to 6, and 0 and 1 are unused. HOTLINE_STATE_BUSY
     * (3) below is a separate state code that equals HOTLINE_REQ_TIMEOUT, so reasons and states
     * must not share a field.
     */
    byte HOTLINE_ALL_BUSY = 2;//队列只有当技能组有坐席请求时被节点调度
    byte HOTLINE_REQ_TIMEOUT = 3;//代表座席被节点拿走的请求超时(默认20s)，重新入队的标志
    byte HOTLINE_NO_HELPERS = 4;//当队列没有任何坐席时被节点调度
    byte HOTLINE_RECOVER_HELPACK  = 5;//当队列有坐席时被节点调度
    byte HOTLINE_QUEUEING = 6;//与有客户在排队情况下有座席签入，节点调度时候定时器定时发送
    
    int IS_CHOOSE_LANGUAGE = 1;//按语言分布计数
    int IS_NOT_CHOOSE_LANGUAGE = 0;//按语言分布不计数
    /**
     * These three long defaults state no unit here. 20000 and 60 differ widely in size, so each
     * one must be read in the unit its user expects before it is changed.
     */
    long DEFAULT_MAX_NOWCOUNT = 5;
    long DEFAULT_TIMEOUT = 20000;
    long DEFAULT_HOTLINEQUEUESTATEPERIOD = 60;
    
    byte HOTLINE_STATE_IDLE = 1;
    byte HOTLINE_STATE_BUSY = 3;
    int DEFAULT_MAX_QUEUE_SIZE = 100;
    byte TRANSFERGROUP_TYPE_MOVE = 0;
    byte TRANSFERGROUP_TYPE_COPY = 1;
    /**
     * Shares the value 4 with RESULT_EXIST but is not one of the RESULT_ codes.
     */
    byte SEND_SMM_FAIL = 0x4;	//短信转发，发送短信请求失败
    

    
    //0:是指消息来自于Espace,
    //1:是指消息来自于电子白板
    byte ESPACE_IM = 0;
    byte DATA_CONFERENCE_IM = 1;
    
    //0:是指默认
    byte AUDIOMODE_DEFAULT = 0;
    
    //Wlan终端IM消息是否外发标记
    byte ISFORWORD_FALSE =0;
    byte ISFORWORD_TRUE =1;
    
    //号码编码规则
    byte QUERY_BY_PHONECODE = 0;
    byte QUERY_BY_USERACCOUNT = 1;    
    byte QUERY_BY_BINDNO = 2;
    byte QUERY_BY_EMAIL = 3;
    byte QUERY_BY_STAFFNO = 4;

    /**
     * Group lookups reuse 0 and 1, so QUERY_BY_GROUPNAME equals QUERY_BY_PHONECODE and
     * QUERY_BY_GROUPID equals QUERY_BY_USERACCOUNT. The kind of query, not the number, decides
     * which meaning applies.
     */
    byte QUERY_BY_GROUPNAME = 0;
    byte QUERY_BY_GROUPID = 1;
    
    /**
     * VIP status is held as the Strings "1" and "0", so it is compared with equals, not against a
     * numeric flag.
     */
    String IS_VIP = "1";
    String IS_NOT_VIP = "0";
    
    //存在IM群组成员
    byte EXIST_IMGROUPMEMBER = 1;
    //不存在IM群组成员
    byte NOT_EXIST_IMGROUPMEMBER = 0;
    
    //不支持I-access的特性
    byte IS_NOT_IACCESS = 0;
    //支持I-access的特性
    byte IS_IACCESS = 1;
    
    byte MESSAGE_FROM_APPSERVER = 0;
    byte MESSAGE_FROM_MAA = 1;
    
    //群组与讨论组类型
    byte TYPE_IMGROUP = 0;
    byte TYPE_DISCUSSGROUP = 1;
    
    //双人群组不加计数
    byte VERSION_FOR_HUAWEIUC = 0;
    byte VERSION_FOR_OTHER = 1;
    
    //修改讨论组PC端支持的类型
    byte DISCUSSGROUP_SUPPORT_ALL = 0;
    /**
     * 0 covers all clients, and 1 and 2 each narrow it to mobile and to PC. CLIENT_TYPE_PC is 0
     * and CLIENT_TYPE_MOBILE is 1, so these codes cannot be used as client types.
     */
    byte DISCUSSGROUP_SUPPORT_MOBILE = 1;
    byte DISCUSSGROUP_SUPPORT_PC = 2;
    
    //是否固定讨论组
    String FIX_DISCUSS_APPLY = "1";
    String FIX_DISCUSS_CANCEL = "0";
    
    
    /**
     * 注册PUSH TOKEN日志用到的字段
     */
    byte REG_PUSH_ADD = 1;
    /**
     * The push-token log codes run from 1 to 6 with no 0. The last three are the BACK forms of add
     * and remove plus a timeout.
     */
    byte REG_PUSH_REMOVE = 2;
    byte REG_PUSH_CLOSE = 3;
    byte REG_PUSH_BACK_ADD = 4;
    byte REG_PUSH_BACK_REMOVE = 5;
    byte REG_PUSH_BACK_TIMEOUT = 6;
    
    /** Push的终端类型 IOS 和Android*/
    byte PUSH_IOS = 1;
    byte PUSH_ANDROID = 2; 

    //群组前端状态属性
    byte FLAG_MUTE_DEMUTE_GROUPNOTICE = 0x01;//群组消息
    /**
     * 0x01 and 0x02 are distinct single bits, so one byte of 0x03 would carry both and a bitwise
     * AND can test each one.
     */
    byte FLAG_FIX_CANCEL_DISCUSSGROUP = 0x02;//是否固定群组
    
    //GROUP_MSG_NOTICEPOLICY  群组消息接收策略类型
    String GROUP_MSG_NOTICE_POLICY_RECEIVE = "1";   //群组消息接收策略 应答接收消息        //终端发送给vsp的状态
    String GROUP_MSG_NOTICE_POLICY_REJECT = "0";    //拒绝接收群消息
    
    //是否生成会话标志  否
    String CHANGE_CHAT_FLAG_NO = "0";
    //是否生成会话标志   是
    String CHANGE_CHAT_FLAG_YES = "1";
    
    //--------------------按时间段离开，不接收PUSH信息开关---------------------------------
    //设置按时间段离开开关
    byte PUSHBYTIMESWITCH_CLOSE = 0;
    byte PUSHBYTIMESWITCH_OPEN = 1;
    
    
 	/**
 	 * Scheme names are lower case and String equals is case-sensitive, so "HTTPS" matches neither
 	 * unless it is lower-cased first.
 	 */
 	String HTTP = "http";
    String HTTPS = "https";

    
    
    //关系圈定义的常量
      //关系
    byte CIRCLE_RELATION_INVITE = 0x00;//邀请
    /**
     * The relation codes 0 to 3 are non-negative. CIRCLE_RELATION_HIDE uses -1, which keeps it
     * outside that range.
     */
    byte CIRCLE_RELATION_DELETE = 0x01;//单向删除
    byte CIRCLE_RELATION_AGREE = 0x02;//同意
    byte CIRCLE_RELATION_REFUSE = 0x03;//拒绝
    byte CIRCLE_RELATION_HIDE = -1;//不通过(server用到）
    
      //与指定用户关系的自定义状态
    byte CIRCLE_SET_STATE_NOT_FRIEND = 0;        //不是圈子好友关系
    /**
     * These per-user states also use 0 to 3, but they form a group apart from the CIRCLE_RELATION
     * codes above.
     */
    byte CIRCLE_SET_STATE_YES_FRIEND = 1;        //是圈子好友关系
    byte CIRCLE_SET_STATE_INVITING = 2;         //邀请中
    byte CIRCLE_SET_STATE_INVITED = 3;			//被邀请中
     
      //关系圈子状态
    String CIRCLE_STATE_NORMAL = "0";//正常
    /**
     * Circle states are Strings, unlike the byte relation and set-state codes above.
     */
    String CIRCLE_STATE_AUDITING = "1";//审核
    String CIRCLE_STATE_INVALID = "2";//解散
    
    
    //查看   权限标志
    byte CIRCLE_AUTH_IFWATCHED = 0x0;		//查看
    byte CIRCLE_AUTH_IFWATCH = 0x1;			//被查看
    
    //话题查询方式
    byte CIRCLE_TOPIC_QUERYTYPE_OLD = 0x0;		//载入旧消息
    byte CIRCLE_TOPIC_QUERYTYPE_NEW = 0x1;		//拉取新消息
    byte CIRCLE_TOPIC_QUERYTYPE_BY_ID= 0x2;		//按查询id
    
    byte CIRCLE_FIRST_USE = 0x1;		//圈子首次使用提示消息（区别于当前的圈子挽留提示消息）
    byte CIRCLE_NOT_FIRST_USE = 0x0;		//不是首次消息
    
    //话题评论模式
    byte COMMENT_MODE_BY_DEFAULT = 0x0;		//默认
    byte COMMENT_MODE_ALL= 0x1;		//查看全部
    
    //-----------------------历史密聊记录查询相关定义----------------------------
    byte HISTORY_QUERY_NOT_FISRT = 0;		//非首次查询
    /**
     * History message types run from 0 to 3, but HISTORY_DEL_CHAT and HISTORY_DEL_GROUPCHAT below
     * start at 1. A single chat is 0 as a query type and 1 as a delete type.
     */
    byte HISTORY_QUERY_FISRT = 1;		    //首次查询
    byte HISTORY_QUERY_MSGTYPE_CHAT = 0;		//单人会话
    byte HISTORY_QUERY_MSGTYPE_GROUPCHAT = 1;	//群组会话
    byte HISTORY_QUERY_MSGTYPE_SMS = 2;		    //短信
    byte HISTORY_QUERY_MSGTYPE_SYS = 3;		    //系统消息
    
    //----------------------删除历史记录----------------------------------------
    byte HISTORY_DEL_CHAT = 0x1;		//删除单人会话记录
    byte HISTORY_DEL_GROUPCHAT = 0x2;		//删除群组会话记录
    
    /**
     * Here by-id is 0 and delete-all is 1, the reverse of RC_DEL_ALL (0) and RC_DEL_BY_ID (1). The
     * two pairs must not be swapped.
     */
    byte HISTORY_DEL_BY_ID = 0;		//按id删除
    byte HISTORY_DEL_ALL = 1;		//全部删除
    
    //---------------------定义大数据上报的recordKey-----------------------------
    byte RC_DEL_ALL = 0;		//删除最近聊天里面的所有联系人
    byte RC_DEL_BY_ID = 1;		//删除最近聊天里面的某个联系人
    
    byte RC_TYPE_P2P = 0;		//0-P2P聊天
    byte RC_TYPE_P2P_CALL = 1;		//1-P2P语音电话
    byte RC_TYPE_GROUP = 2;		//2-群聊天
    byte RC_TYPE_NOTICE = 3;	//3-企业公告
    byte RC_TYPE_PUBLICNUM = 4;	//4-公众号
    byte RC_TYPE_SMS = 5;		//5-短信
    byte RC_TYPE_DISCUSS = 6;	//6-讨论组


    /**
     * As a String contact id, "-1" is matched with equals, and it marks every contact. The byte
     * RC_DEL_ALL (0) expresses the same choice as a record code.
     */
    String RC_DEL_ALL_SIGN = "-1";		//特殊的联系人id，表示全部删除
    
    //------------------是否离摄像头公测--------------------------
    byte IS_LEAVE_BETA = 0x1;		//是离摄像头公测
    
    byte SENDMESSAGE_ERROR = -1;	//发送消息到邮箱的异常标识
    
    //------------------软电话是否外线关联的 参数--------------------------
    String IS_IPPHONE_LINKAGE = "0";		//是软电话外线关联
    /**
     * Here "0" means linked and "1" means not linked, the reverse of IS_VIP and FIX_DISCUSS_APPLY,
     * where "1" means yes.
     */
    String IS_NOT_IPPHONE_LINKAGE = "1";		//不是软电话外线关联,而是分机代接
    
    //------------------默认的用于员工隐私权限字段--------------------------
    String STAFF_IS_SECRECY_PHONE = "1";		//默认的不隐藏电话的权限字段值
    String STAFF_IS_SECRECY_ALL = "2";		//默认的隐藏所有字段值

    //------------------默认的用于员工级别的字段--------------------------
    String USER_LEVEL_IS_DEFAULT = "1";		//默认的用于员工级别字段
    /**
     * The unset level is the long 0 while the default level is the String "1", so the two are
     * checked in different types.
     */
    long USER_LEVEL_NO_SET = 0;		//用户没有设置等级时的默认值。
    String USER_LEVEL_INFO_PERMISSION_ALL = "2";		//全部权限
    String USER_LEVEL_INFO_PERMISSION_COMMON = "1";		//普通员工权限
    String USER_LEVEL_INFO_PERMISSION_NONE = "0";		//没有权限

    //------------------用户中员工base用户信息getUserBaseInfo时需要取的字段,提供给AccountSystem使用--------------------------
    String USER_MEMBER_INFO_TYPE_CREDIT = "credit";
    /**
     * These lower-case keys are plain text, so a lookup by one of them must match its case
     * exactly.
     */
    String USER_MEMBER_INFO_TYPE_DEPTNAME = "deptname";
    String USER_MEMBER_INFO_TYPE_DEPTNAMECN = "deptnamecn";
    String USER_MEMBER_INFO_TYPE_TITLE = "title";
    String USER_MEMBER_INFO_TYPE_SEX = "sex";
    String USER_MEMBER_INFO_TYPE_ADDR = "addr";
    String USER_MEMBER_INFO_TYPE_ZIP = "zip";
    String USER_MEMBER_INFO_TYPE_EMAIL = "email";
    String USER_MEMBER_INFO_TYPE_FAX = "fax";
    String USER_MEMBER_INFO_TYPE_WEBSITE = "website";
    String USER_MEMBER_INFO_TYPE_MOBILE = "mobile";
    String USER_MEMBER_INFO_TYPE_OFFICEPHONE = "officephone";
    String USER_MEMBER_INFO_TYPE_HOMEPHONE = "homephone";
    String USER_MEMBER_INFO_TYPE_OTHERPHONE = "otherphone";
    String USER_MEMBER_INFO_TYPE_OTHERPHONE2 = "otherphone2";
    String USER_MEMBER_INFO_TYPE_SHORTPHONE = "shortphone";

    //--------------------获取个人各种信息时，标识是对私还是对公----------------------------------
    String USER_INFO_PERSONAL = "1";//对私
    String USER_INFO_COMMON = "0";	//对公
    
    //--------------------删除会议的会议类型--------------------------------
    Short CONFTYPE_CENTER_MODE = (short) 1010;//会议中心模式的会议，只能由创建者删除
    /**
     * Both conference-type constants are boxed Short. 1010 lies outside the -128 to 127 range that
     * Short.valueOf caches, so two Short objects holding 1010 must be compared with equals or
     * after unboxing, not with ==.
     */
    Short CONFTYPE_ZERO = (short) 0;
    
    //--------------------登录时候判断AD（ActiveDirectory活动目录）域和ldap域认证
    String AD_AUTH = "1";//AD域认证
    String LDAP_AUTH = "2"; //LDAP域认证
    
    //--------------------获取会议管理员是否已由删除（离开）--------------------------
    Short CONFTYPE_ISUTC_FALSE = (short) 0;//--会议员是否已由删除（离开）为false--
    
    
    //--- sysFirstLoginUpdatePswEnable ---
    // 系统初始化或重置默认密码, 修改密码时, 密码默认过期
    
    String T_SYS_CONFIG_CONFIGNAME_KEY = "sysFirstLoginUpdatePswEnable";
    
    /**
     * The enabled value is the text "true", not a boolean. It goes with the config name in
     * T_SYS_CONFIG_CONFIGNAME_KEY and is compared as a String.
     */
    String SYS_FIRST_LOGIN_UPDATE_PSW_ENABLE_YES = "true";
    /**
     * 密码过期标记：密码过期
     */
    byte PWD_EXPIRE_FLAG_PWD_EXPIRE = 1;
    
    /**
     * 密码过期标记：初始密码
     */
    byte PWD_EXPIRE_FLAG_INIT_PSW = 2;
    
    String SYSAUTHWAY_LOCAL_AUTH = "0";//iMC自身的用户名密码认证
  //--------------------新建群组或者讨论组时候，获取上一次会话消息接口取消周限制开关配置项 sysHistoryGroupmsgDefaultData -----------------------------------
    String HISTORY_GROUPMSG_DEFAULT_DATA = "20000101010101";
}
