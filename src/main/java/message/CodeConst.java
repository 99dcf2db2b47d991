/*
 * Defines the one-byte type code for each message kind; the message classes in this package pass
 * constants with these names to the BaseMessage constructor to tag each instance with its type.
 * Many codes come in pairs, with the reply at the next value, such as IM_HELLO at 0x01 and
 * IM_HELLOACK at 0x02, or IM_CHATLIST at 0x7C and IM_CHATACK at 0x7D. No two constants share a
 * value, so a new code must avoid every value already listed. Fields of an interface are always
 * public, static and final, so the final public modifiers change nothing.
 */
package message;

/**
 * The (byte) cast is needed only from 0x80 upward, where the int literal is beyond the byte range
 * of -128 to 127 and wraps to a negative number. So 0xFF is stored as -1 and 0x8D as -115.
 * Compared as signed bytes, IM_INVALID and every code from 0x81 on sort below IM_HEARTBEAT;
 * masking with 0xFF gives back 0 to 255. The values are not contiguous: 0x0C, 0x0D, 0x10, 0x11,
 * 0x13, 0x14, 0x51 to 0x59, 0x61 and 0x80 have no constant.
 */
public interface CodeConst
{
    /**
     * 无效消息
     */
    final public byte IM_INVALID = (byte) 0XFF;

    /**
     * 心跳消息
     */
    final public byte IM_HEARTBEAT = (byte) 0x00;

    /**
     * IM客户端登陆hello消息，需要应答
     */
    final public byte IM_HELLO = (byte) 0x01;

    /**
     * IM登陆hello消息应答
     */
    final public byte IM_HELLOACK = (byte) 0x02;

    /**
     * IM登录消息
     */
    final public byte IM_LOGIN = (byte) 0x03;

    /**
     * IM登录应答消息
     */
    final public byte IM_LOGINACK = (byte) 0x04;

    /**
     * 聊天消息。 是客户端之间传送交互的消息主体。
     */
    final public byte IM_CHAT = (byte) 0x05;

    /**
     * 聊天状态消息。
     */
    final public byte IM_CHATSTATE = (byte) 0x06;

    /**
     * 用户状态消息
     */
    final public byte IM_USERSTATE = (byte) 0x07;

    /**
     * 用户退出(用户主动)
     */
    final public byte IM_LOGOUT = (byte) 0x08;

    /**
     * 用户退出(用户主动)应答
     */
    final public byte IM_LOGOUTACK = (byte) 0x09;

    /**
     * 呼叫IM_HELP帮助请求(客户端)
     */
    final public byte IM_HELP = (byte) 0x0A;

    /**
     * 呼叫IM_HELP帮助请求(基础平台)
     */
    final public byte IM_HELPACK = (byte) 0x0B;

    /**
     * 在线好友查询(客户端主动)
     */
    final public byte IM_ONLINESEARCH = (byte) 0x0E;

    /**
     * 在线好友查询(基础平台)
     */
    final public byte IM_ONLINESEARCHACK = (byte) 0x0F;

    /**
     * 框架平台给API模块的回应消息
     */
    final public byte IM_SMMACK = (byte) 0x12;

    /**
     * 用户结构化数据消息
     */
    final public byte IM_USERDATA = (byte) 0x15;

    /**
     * 框架平台和API模块间消息
     */
    final public byte IM_SMM = (byte) 0x16;

    /**
     * 用户的点对点控制
     */
    final public byte IM_P2PCONTROL = (byte) 0x17;

    /**
     * 用户的点对点控制应答
     */
    final public byte IM_P2PCONTROLACK = (byte) 0x18;

    /**
     * 加入临时组
     */
    final public byte IM_JOINGROUP = (byte) 0x19;

    /**
     * 加入临时组应答
     */
    final public byte IM_JOINGROUPACK = (byte) 0x1A;

    /**
     * 离开临时组
     */
    final public byte IM_LEAVEGROUP = (byte) 0x1B;

    /**
     * 离开临时组应答
     */
    final public byte IM_LEAVEGROUPACK = (byte) 0x1C;

    /**
     * 临时组状态变化通知
     */
    final public byte IM_NOTIFYGROUP = (byte) 0x1D;

    /**
     * 临时组交互
     */
    final public byte IM_TEMPGROUP = (byte) 0x1E;

    /**
     * 群组管理消息
     */
    final public byte IM_MANAGEGROUP = (byte) 0x1F;

    /**
     * 好友消息，服务器内部消息
     */
    final public byte IM_FRIEND = (byte) 0x20;

    /**
     * 好友应答消息，服务器内部消息
     */
    final public byte IM_FRIENDACK = (byte) 0x21;

    /**
     * 踢出
     */
    final public byte IM_KICKOUT = (byte) 0x22;

    /**
     * 获取应用服务地址
     */
    final public byte IM_GETASADDR = (byte) 0x23;

    /**
     * 获取应用服务地址应答消息
     */
    final public byte IM_GETASADDRACK = (byte) 0x24;

    /**
     * 获取登录服务地址
     */
    final public byte IM_GETSYSURL = (byte) 0x25;

    /**
     * 结构化接口消息
     */
    final public byte IM_UCDATA = (byte) 0x26;

    /**
     * MS数据传输
     */
    final public byte IM_APPDATA = (byte) 0x27;

    /**
     * 认证消息
     */
    final public byte IM_AUTH = (byte) 0x28;

    /**
     * 0x29 sits between IM_AUTH and IM_ONLINEUSERNOTIFY. It has no ack at the next value, because
     * 0x2a is taken by IM_ONLINEUSERNOTIFY. Names also mix the IM_ prefix with others such as
     * SEARCH_MEETING_LIST_REQ, SOFTCO_IPPHONE_STATE, MAA_REGISTERPUSH and QUERY_OTHER_SESSION, all
     * in the same value space.
     */
    final public byte IM_GETUSERSTATE = (byte) 0x29;

    /**
     * 在线用户推送通知
     */
    final public byte IM_ONLINEUSERNOTIFY = (byte) 0x2a;

    /**
     * 获取用户列表
     */
    final public byte IM_GETUSERNUM = (byte) 0x2b;

    /**
     * 获取用户列表应答
     */
    final public byte IM_GETUSERNUMACK = (byte) 0x2c;

    /**
     * 通告类消息
     */
    final public byte IM_NOTIFY = (byte) 0x2d;

    /**
     * 会话组类消息
     */
    final public byte IM_GROUP = (byte) 0x2e;

    /**
     * 会话组类消息应答
     */
    final public byte IM_GROUPACK = (byte) 0x2f;

    /**
     * 查看指定成员的状态
     */
    final public byte IM_PEEK_USERSTATE = (byte) 0x30;

    /**
     * 查看指定成员的状态应答
     */
    final public byte IM_PEEK_USERSTATE_ACK = (byte) 0x31;

    /**
     * 普通用户离线消息的存取（用户自己）
     */
    final public byte IM_PEEK_OFFLINE_MESSAGE = (byte) 0x32;

    /**
     * 普通用户离线消息的存取应答（用户自己）
     */
    final public byte IM_PEEK_OFFLINE_MESSAGE_ACK = (byte) 0x33;

    /**
     * 运维工具消息
     */
    final public byte IM_CLEAN_USER_DATA_MESSAGE = (byte) 0x34;

    /**
     * 运维工具应答消息
     */
    final public byte IM_CLEAN_USER_DATA_MESSAGE_ACK = (byte) 0x35;

    /**
     * 高拍仪控制消息
     */
    final public byte IM_HPCOUNTER_CTRL_MESSAGE = (byte) 0x36;

    /**
     * 高拍仪应答消息
     */
    final public byte IM_HPCOUNTER_CTRL_MESSAGE_ACK = (byte) 0x37;

    /**
     * P2P送达量，应答量统计消息
     */
    final public byte IM_P2P_STATISTIC_MESSAGE = (byte) 0x38;

    /**
     * im-server 导出用户session
     */
    final public byte IM_DUMP_USER_SESSION_MESSAGE = (byte) 0x39;

    /**
     * 意图识别类
     */
    final public byte IM_STAFFQUEY_CONTROL_MESSAGE = (byte) 0x3a;

    /**
     * 向服务器发出注册用户状态
     */
    final public byte IM_REGISTER_STATE_MESSAGE = (byte) 0x3b;

    /**
     * IM_REGISTER_STATE_MESSAGE 应答
     */
    final public byte IM_REGISTER_STATE_MESSAGE_ACK = (byte) 0x3c;

    /**
     * IM_CHAT_UNDELIVER_NOTIFY 离线通知
     */
    final public byte IM_CHAT_UNDELIVER_NOTIFY = (byte) 0x3d;

    /**
     * IM_SET_USER_STATE 设置用户状态
     */
    final public byte IM_SET_USER_STATE = (byte) 0x3e;

    /**
     * IMSETUSERSTATEACK 设置用户状态应答
     */
    final public byte IM_SET_USER_STATE_ACK = (byte) 0x3f;

    /**
     * 音频质量统计
     */
    final public byte IM_AUDIO_QUALITY_STATISTIC_MESSAGE = (byte) 0x40;

    /**
     * 获取数字证书请求
     */
    final public byte IM_GET_CERTIFICATE = (byte) 0x41;

    /**
     * 获取数字证书请求应答
     */
    final public byte IM_GET_CERTIFICATE_ACK = (byte) 0x42;

    /**
     * 回收应用服务器内部消息
     */
    final public byte IM_RECYCLE_APP_MESSAGE = (byte) 0x43;

    /**
     * 发送应用服务器状态
     */
    final public byte IM_TO_APPSERVER_STATE_MESSAGE = (byte) 0x44;

    /**
     * 查询会议列表请求
     */
    final public byte SEARCH_MEETING_LIST_REQ = (byte) 0x45;

    /**
     * 查询会议列表应答
     */
    final public byte SEARCH_MEETING_LIST_ACK = (byte) 0x46;

    /**
     * 支持座席请求多个用户状态
     */
    final public byte IM_HELPERACTION = (byte) 0x47;

    /**
     * 支持座席请求多个用户状态应答
     */
    final public byte IM_HELPERACTIONACK = (byte) 0x48;

    /**
     * 结束热线通话
     */
    final public byte IM_ENDHOTLINE = (byte) 0x49;

    /**
     * 推送客户状态
     */
    final public byte IM_PUSHUSERSTATE = (byte) 0x4A;

    /**
     * 同步用户状态
     */
    final public byte IM_SYNCUSERSTATE = (byte) 0x4B;

    /**
     * 同步用户状态应答
     */
    final public byte IM_SYNCUSERSTATEACK = (byte) 0x4C;

    /**
     * 客户用户状态变化通知同步IM-Server
     */
    final public byte IM_SYNCUSERSTATEMSG = (byte) 0x4D;

    /**
     * 参会人员操作是否打开摄像头或者开始屏幕共享
     */
    final public byte IM_USERACTIONNOTIFY = (byte) 0x4E;

    /**
     * 0x4F is followed by IM_HELPQUEUESTATUS at 0x50. After that the sequence skips 0x51 to 0x59
     * and resumes at 0x5A with IM_DISCUSS_OPERATION.
     */
    final public byte IM_HELPERSTATE = (byte) 0x4F;

    /**
     * 一个工号的排队状况
     */
    final public byte IM_HELPQUEUESTATUS = (byte) 0x50;

    /**
     * 讨论组操作
     */
    final public byte IM_DISCUSS_OPERATION = (byte) 0x5A;

    /**
     * 成员圈评论
     */
    final public byte IM_PUBCIRCLECOMMENT = (byte) 0x5B;

    /**
     * 成员圈评论应答
     */
    final public byte IM_PUBCIRCLECOMMENTACK = (byte) 0x5C;

    /**
     * 成员圈发帖
     */
    final public byte IM_PUBCIRCLETOPIC = (byte) 0x5D;

    /**
     * 成员圈发帖应答
     */
    final public byte IM_PUBCIRCLETOPICACK = (byte) 0x5E;

    /**
     * 设置成员圈关系
     */
    final public byte IM_SETCIRCLERELATION = (byte) 0x5F;

    /**
     * 设置成员圈关系应答
     */
    final public byte IM_SETCIRCLERELATIONACK = (byte) 0x60;

    /**
     * 群组推送消息
     */
    final public byte IM_USERGROUP_STATE = (byte) 0x62;

    /**
     * 群组设置用户状态应答
     */
    final public byte IM_USERGROUP_STATE_ACK = (byte) 0x63;

    /**
     * 设备状态消息
     */
    final public byte IM_EQUIPMSG = (byte) 0x64;

    /**
     * 客户端协议处理消息
     */
    final public byte IM_GENERAL = (byte) 0x65;

    /**
     * 客户端协议处理应答消息
     */
    final public byte IM_GENERALACK = (byte) 0x66;

    /**
     * IM服务器发送客户端协议处理通知消息（类似IM）
     */
    final public byte IM_GENERALNOTIFY = (byte) 0x67;

    /**
     * 日志上报，会话方调整状态
     */
    final public byte IM_ERRORREPORT = (byte) 0x68;

    /**
     * P2P数据类
     */
    final public byte IM_P2PDATA = (byte) 0x69;

    /**
     * SOFTCO软电话状态信息获取
     */
    final public byte SOFTCO_IPPHONE_STATE = (byte) 0x6A;

    /**
     * SOFTCO软电话状态信息应答
     */
    final public byte SOFTCO_IPPHONE_STATE_ACK = (byte) 0x6B;

    /**
     * 用户状态通知
     */
    final public byte IM_NOTIFYUSERSTATE = (byte) 0x6C;

    /**
     * 用户状态更新
     */
    final public byte IM_UPDATESTATE = (byte) 0x6D;

    /**
     * 返回用户状态集合
     */
    final public byte IM_USERSTATELIST = (byte) 0x6E;

    /**
     * 返回用户状态集合应答
     */
    final public byte IM_USERSTATELISTACK = (byte) 0x6F;

    /**
     * 全量同步用户状态
     */
    final public byte IM_FULLSYNCUSERSTATE = (byte) 0x70;

    /**
     * 全量同步用户状态应答
     */
    final public byte IM_FULLSYNCUSERSTATEACK = (byte) 0x71;

    /**
     * 群聊消息
     */
    final public byte IM_GROUPCHAT = (byte) 0x72;

    /**
     * 注册凭证地址
     */
    final public byte IM_REGISTERCAFADDRESS = (byte) 0x73;

    /**
     * 注册凭证地址应答
     */
    final public byte IM_REGISTERCAFADDRESSACK = (byte) 0x74;

    /**
     * 获取统计信息
     */
    final public byte IM_QUERY_STATISTICS = (byte) 0x75;

    /**
     * 更新用户信息
     */
    final public byte IM_UPDATEUSERINFO = (byte) 0x76;

    /**
     * 群组成员查询
     */
    final public byte IM_USERGROUP_MEMBER_QUERY = (byte) 0x77;

    /**
     * 群组成员查询应答
     */
    final public byte IM_USERGROUP_MEMBER_QUERYACK = (byte) 0x78;

    /**
     * 查询注册用户资料
     */
    final public byte IM_QUERY_REGISTER_USERINFO = (byte) 0x79;

    /**
     * 客户端MAA服务注册消息
     */
    final public byte MAA_REGISTERPUSH = (byte) 0x7A;

    /**
     * MAA服务发送推送消息到移动客户端
     */
    final public byte MAA_PUSHNOTICE = (byte) 0x7B;

    /**
     * 对话框
     */
    final public byte IM_CHATLIST = (byte) 0x7C;

    /**
     * IM_CHATLIST应答
     */
    final public byte IM_CHATACK = (byte) 0x7D;

    /**
     * 服务会话消息
     */
    final public byte IM_SERVICEDATA = (byte) 0x7E;

    /**
     * 服务会话应答消息
     */
    final public byte IM_SERVICEDATAACK = (byte) 0x7F;

    /**
     * 0x81 follows IM_SERVICEDATAACK at 0x7F and leaves 0x80 unassigned. As a byte it holds -127,
     * the first negative code in the sequence. Values keep rising through IM_UPDATETOKEN_ACK at
     * 0x91, which holds -111.
     */
    final public byte IM_SERVICENOTIFY = (byte) 0x81;

    /**
     * 消息已读通知
     */
    final public byte IM_MSGREADNOTICE = (byte) 0x82;

    /**
     * 多终端踢下线同步
     */
    final public byte IM_MULTIDEVICEOPTNOTICE = (byte) 0x83;

    /**
     * 转协议服务器 需切换IM服务器消息
     */
    final public byte IM_SWITCHIMSERVER = (byte) 0x84;

    /**
     * 转协议服务器 需切换IM服务器应答消息
     */
    final public byte IM_SWITCHIMSERVERACK = (byte) 0x85;

    /**
     * 转发消息
     */
    final public byte IM_TRANSFERMSG = (byte) 0x86;

    /**
     * 0x87 and IM_GROUPNOTICE at 0x88 sit between IM_TRANSFERMSG and MAA_PUSH_TRANS and have no
     * ack codes of their own; as bytes they hold -121 and -120.
     */
    final public byte IM_GROUPFILE = (byte) 0x87;

    /**
     * From here to the end, the codes rise by exactly one each, with no gaps, up to 0x91.
     */
    final public byte IM_GROUPNOTICE = (byte) 0x88;

    /**
     * MAA推送转发消息
     */
    final public byte MAA_PUSH_TRANS = (byte) 0x89;

    /**
     * 查询其他会话状态
     */
    final public byte QUERY_OTHER_SESSION = (byte) 0x8a;

    /**
     * 查询其他会话状态应答
     */
    final public byte QUERY_OTHER_SESSION_ACK = (byte) 0x8b;

    /**
     * 申请通话消息
     */
    final public byte IM_THIRD_ARGMSG = (byte) 0x8c;

    /**
     * 客户端性能数据上报
     */
    final public byte IM_CLIENTPERFORMANCEDATAREPORT = (byte) 0x8D;
    
    /**
     * 新版SDK发送的系统通知消息
     */
    final public byte IM_SYSTEMNOTICEFORESDK = (byte) 0x8E;

    /**
     * IM_SYSTEMNOTICEFORESDK应答
     */
    final public byte IM_SYSTEMNOTICEFORESDK_ACK = (byte) 0x8F;

    /**
     * 客户端更新核心系统token
     */
    final public byte IM_UPDATETOKEN = (byte) 0x90;

    /**
     * 核心系统更新token应答
     */
    final public byte IM_UPDATETOKEN_ACK = (byte) 0x91;
}
