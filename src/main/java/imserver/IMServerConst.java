package imserver;

import message.IMConst;

/**
 * IMServer 常量定义接口
 */
public interface IMServerConst extends IMConst
{
    // IMServer - 配置文件子目录名字
    String CFG_SUBDIR = "cfg";

    // IMServer - bin子目录名字
    String BIN_SUBDIR = "bin";

    // IMServer - 日志子目录名字
    String LOG_SUBDIR = "log";

    // IMServer - 系统配置Group名字
    String CFG_GROUP_SYSTEM = "System";

    // 系统配置 - Version字段
    String CFG_KEY_VERSION = "Version";

    // 系统配置 - 语种字段
    String CFG_KEY_LANGUAGE = "Language";

    // IMServer - Logger配置Group名字
    String CFG_GROUP_LOGGER = "Logger";

    // Logger - log level字段名
    String CFG_KEY_LEVEL = "LogLevel";

    // Logger - log file最大尺寸字段名
    String CFG_KEY_LOGFILESIZE = "LogFileSize";

    // IMServer - log buffer最大尺寸字段名
    String CFG_KEY_LOGBUFFERSIZE = "LogBufferSize";

    // Logger - log 定时器打印日志时间间隔字段名
    String CFG_KEY_LOGTIMERINTERVAL = "LogTimerInterval";

    // Heartbeat - heart beat配置Group名字
    String CFG_GROUP_HEARTBEAT = "Heartbeat";

    // Heartbeat - Interval字段名
    String CFG_KEY_HEARTBEAT_INTERVAL = "Interval";

    // Heartbeat - loss times字段名
    String CFG_KEY_HEARTBEAT_MAXLOSTTIMES = "MaxLostTimes";

    // IMServer - IM Server 配置Group名字
    String CFG_GROUP_IMSERVER = "IMServer";

    /************************************************************************/
    /* IM Server 配置              */
    /************************************************************************/
    // IM Server - 身份ID字段名字
    String CFG_KEY_GUID = "GUID";

    // IMSevrer - IM Server IP字段名字
    String CFG_KEY_IP = "IP";

    // IMSevrer - IM Server UDP Port字段名字
    String CFG_KEY_PORT = "Port";
    
    // IMSevrer - IM Server Relay Port字段名字
    String CFG_KEY_RELAY_PORT = "RelayPort";

    // IMSevrer - IM Server UDP 状态(含心跳)端口字段名字
    String CFG_KEY_STATEUDPPORT = "StateUDPPort";
    
    // IMSevrer - IM Server UDP 接受消息缓冲区大小
    String CFG_KEY_BUFFERSIZE = "BufferSize";
    
    // IMServer - IM Server UDP 心跳间隔字段名字
    String CFG_KEY_HBINTERVAL = "HBInterval";
    
    // IMServer - IM Server UDP 心跳失败重试次数字段名字
    String CFG_KEY_HBLOSTTIMES = "HBLostTimes";
    
    // IMServer - IM Server UDP 工作线程数字段
    String CFG_KEY_WORKERNUM = "WorkerNum";
    
    // IMServer - IM Server Hello发送次数字段
    String CFG_KEY_HELLONUM = "HelloNum";
    
    // IMServer - IM Server 数据传输最大切片大小
    String CFG_KEY_MAXSLICESIZE = "MaxSliceSize";

    // IMServer - IM Server 数据传输重传间隔
    String CFG_KEY_RESENDINTERVAL = "ResendInterval";
    
    // IMServer - IM Server 数据传输重传次数
    String CFG_KEY_RESENDTIMES = "ResendTimes";

    // IMServer - IM Server DB配置文件字段名
    String CFG_KEY_DBCFGFILE = "DBCfgFile";

    // IMServer - IM Server MsgDataDB配置文件字段名
    String CFG_KEY_MSGDATE_DBCFGFILE = "msgDataDBCfgFile";

    // IMServer - IM Server EquipIP字段名
    String CFG_KEY_EQUIP_IP = "EquipIP";

    // IMServer - IM Server EquipPort字段名
    String CFG_KEY_EQUIP_PORT = "EquipPort";

    // IMServer - IM Server msgPath字段名
    String CFG_KEY_MSGPATH = "msgPath";

    // IMServer - IM Server offMsgPath字段名
    String CFG_KEY_OFFMSGPATH = "offMsgPath";

    // IMServer - IM Server offMsgSaveDays字段名
    String CFG_KEY_OFFMSGKEEYDAYS = "offMsgSaveDays";

    // IMServer - IM Server offlineMsgNum字段名
    String CFG_KEY_OFFLINEMSGNUM = "offlineMsgNum";

    // IMServer - IM Server authFlag字段名
    String CFG_KEY_AUTHFLAG = "authFlag";

    // IMServer - IM Server authInitFile字段名
    String CFG_KEY_AUTHINITFILE = "authInitFile";

    // IMServer - IM Server 配置authType字段名
    String CFG_KEY_AUTHTYPE = "authType";

    // IMServer - 配置文件名字
    String IMSERVER_CFG_FILE = "imserver_cfg.xml";

    // IMServer - 日志文件
    String IMSERVER_LOG_FILE = "imserver-%g%u.log";

    // IMServer - 日志属性配置文件 
    String IMSERVER_LOGPROPERTY_FILE = "imserverlog.properties";

    // IMServer - 暂停(shutdown)时dump现场文件名
    String IMSERVER_DUMP_FILE = "imserver.dat";

    // IMServer - Logger名字
    String LOGGER_IMSERVER_NAME = "IMServer Logger";

    // IMServer - 版本号配置文件名字
    String IMSERVER_VERSIONPROPERTY_FILE = "version.properties";
    
    // IMServer - 用户状态配置文件名字
    String IMSERVER_USERSATEPROPERTY_FILE = "userstate.properties";
    
    // IMServer - work key配置文件名字
    String IMSERVER_WORKKEY_FILE = "workKey.properties";

    // IMServer - license文件名
    String LICENCE_FILE = "licence.lic";

    // IMServer - 设置命令
    String CMD_SET = "-set";

    // IMServer - 获取命令
    String CMD_GET = "-get";

    // IMServer - Trace 命令
    String CMD_TRACE = "trace";

    // IMServer - user Trace 命令
    String CMD_TRACE_USER = "user";

    // IMServer - msg Trace 命令
    String CMD_TRACE_MSG = "msg";

    // IMServer - all Trace 命令
    String CMD_TRACE_ALL = "all";
    
    // 系统类型
    public static final String OS_LINUX = "linux";
}
