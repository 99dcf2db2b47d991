/*
 * Holds constants only: default sizes and intervals, console messages, logger and appender names,
 * command keywords and config group and key names. BaseService implements this interface and uses
 * these names unqualified; a command matches as CMD_LINE_TAG followed by a keyword, e.g. "-" and
 * "level" give "-level". The System keys are checked and copied into Env by BaseService.initBase,
 * and the Telnet keys are read from Env.cfgMap by its startTelnetServer. CMD_LENGTH_OVER is the
 * message for the 80-byte console read limit in baseMain. DEF_FILE_SIZE works out to 16,777,216
 * and DEF_FLUSH_INTERVAL to 600,000.
 */
package comm.env;

/**
 * 常量存储类，功能概述：存储 baseservice 系列用到的所有常量
 * 
 */
public interface BaseServiceConst {

    /* 系统工作缺省参数 */
    /* 缺省日志文件大小，16 兆 */
    public static final int DEF_FILE_SIZE = 16 * 1024 * 1024;

    /* 缺省刷新时间间隔，60*10s */
    public static final int DEF_FLUSH_INTERVAL = 60 * 10 * 1000;

    /* 网络输入输出缓冲区大小 */
    public static final int DEF_BUFFER_SIZE = 1024 * 1024;

    /* 缺省软件产品 xml 版本 */
    public static final int XML_FORMAT = 0;

    /* 缺省的不完整日志文件的计数 */
    public static final int DEF_FILE_COUNT = 10;

    /* 错误信息常量定义 */
    /* 命令长度溢出 */
    public static final String CMD_LENGTH_OVER = "Command must be less than 80 characters！";

    /* 命令不合法 */
    public static final String CMD_UNAVAILABLE = "Command not existed!";

    /* telnet 不支持的命令 */
    public static final String CMD_UNAVAILABLE_ONTELNET = " This command doesn't supported on telnet!";

    /* 配置文件 cfg 配置 */
    /* cfg.xml 根节点名称 */
    public static final String CONFIG_ROOTNAME = "Config";

    /* res日志配置文件，log 配置 */
    /* res.xml 根节点名称 */
    public static final String RESOURCE_ROOTNAME = "Resource";

    /**
     * 日志文件命名(命名于资源文件中的参数项)
     */
    /* 系统管理员命令行日志名称 */
    public static final String LOG_INFOLOGNAME = "infoLogger";


    /* 系统管理员命令行日志附加参数 */
    public static final String LOG_INFOAPPENDER = "infoAppender";


    /* 系统诊断日志名称 */
    public static final String LOG_DEBUGLOGNAME = "debugLogger";


    /* 系统诊断日志附加参数 */
    public static final String LOG_DEBUGAPPENDER = "debugAppender";


    /* 根日志名称 */
    public static final String LOG_ROORLOGNAME = "rootLogger";


    /* 全局 appender 控制台 */
    public static final String LOG_STDAPPENDER = "stdout";


    /**
     * 命令行参数
     */
    /* res命令行系列组名 */
    public static final String RES_GROUP_NAME_CMD = "Command";


    /**
     * telnet服务
     */
    /* 命令行前缀 */
    public static final String CMD_LINE_TAG = "-";

    /* 命令提示 */
    public static final String RES_CMD_HINT = "hint";

    /* 显示命令行 */
    public static final String RES_CMD_DISPLAY = "display";

    /* 隐藏命令行 */
    public static final String RES_CMD_HIDE = "hide";

    /* 打开详细输出 */
    public static final String RES_CMD_VERBOSE = "verbose";

    /* 关闭详细输出  */
    public static final String RES_CMD_SILENT = "silent";

    /* 日志级别 */
    public static final String RES_CMD_LOGLEVEL = "level";

    /* 状态自检 */
    public static final String RES_CMD_DUMP = "dump";


    /* 详细上报消息 */
    public static final String RES_CMD_REPORT = "report";

    /* 退出 */
    public static final String RES_CMD_EXIT = "exit";


    /**
     * 是否打印心跳
     */

    public static final String RES_CMD_PRINTHEARBEAT = "printhb";


    /**
     * Counterpart of RES_CMD_PRINTHEARBEAT; as a command name it would be combined with
     * CMD_LINE_TAG like the other keywords.
     */
    public static final String RES_CMD_CLOSEPRINTHEARBEAT = "closeprinthb";

    /* 开启telnet */

    public static final String RES_CMD_OPENTELNET ="opentelnet";

    /* 关闭telnet*/
    public static final String RES_CMD_CLOSETELNET = "closetelnet";


    /* 配置文件中cfg系统参数系列组名 */
    public static final String CFG_GROUP_NAME_SYSTEM = "System";




    /*
     * 系统基本参数 版本
     */
    public static final String CFG_SYSTEM_ATTR_VERSION = "Version";

    /* 系统基本参数 系统语言 */
    public static final String CFG_SYSTEM_ATTR_LANGUAGE = "Language";

    /**
     * 是否输出详细信息到控制台
     */
    public static final String CFG_SYSTEM_ATTR_VERBOSE = "Verbose";

    /**
     * 配置文件中cfg TelnetServer参数系列组名
     */
    public static final String CFG_GROUP_NAME_TELNET = "Telnet";

    /**
     * TelnetServer监听 IP地址
     */
    public static final String CFG_TELNET_ATTR_LISTENIP = "ListenIP";

    /**
     * telnet 监听端口
     */
    public static final String CFG_TELNET_ATTR_LISTENPORT = "ListenPort";

    /**
     *telnet 用户名
     */
    public static final String CFG_TELNET_ATTR_USERNAME = "UserName";

    /**
     *telnet 密码
     */
    public static final String CFG_TELNET_ATTR_PASSWORD = "Password";

    /**
     * telnet 开启标志
     */
    public static final String CFG_TELNET_ATTR_ISSTARTUP = "IsStartUp";
    /**
     * telnet 是否开启，1开启，0不开启
     */

    public static final int STARTTELNET_TRUE=1;

    /**
     * Any IsStartUp value other than STARTTELNET_TRUE, this one included, leaves the telnet server
     * created but not started in BaseService.startTelnetServer.
     */
    public static final int STARTTELNET_FALSE=0;

}
