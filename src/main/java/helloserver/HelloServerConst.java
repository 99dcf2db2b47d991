/*
 * String constants used by HelloServer: the cfg, bin and log subdirectory names, the configuration
 * group and key names, and the file names it opens, plus the keywords matched by the -set and -get
 * commands. It extends IMConst, so implementing classes see both sets of constants.
 */
package helloserver;

import message.IMConst;

public interface HelloServerConst extends IMConst{

	//配置文件子目录
	public static final String CFG_SUBDIR = "cfg";	
	//bin目录
	public static final String BIN_SUBDIR = "bin";
	//log子目录
	public static final String LOG_SUBDIR = "log";
	
	//系统配置项
	public static final String CFG_GROUP_SYSTEM = "System";
	public static final String CFG_KEY_VERSION = "Version";
	public static final String CFG_KEY_LANGUAGE = "Language";
	
	//日志器配置项
	public static final String CFG_GROUP_LOGGER = "Logger";
	public static final String CFG_KEY_LEVEL = "LogLevel";
	public static final String CFG_KEY_LOGFILESIZE = "LogFileSize";
	public static final String CFG_KEY_LOGBUFFERSIZE = "LogBufferSize";	
	public static final String CFG_KEY_LOGTIMERINTERVAL = "LogTimerInterval";	
	
	//HelloServer配置项
	public static final String CFG_GROUP_IMSERVER = "HelloServer";
	/**
	 * Required by validCfg along with WorkerNum, IP, Port, BufferSize, ResendInterval, ResendTimes
	 * and DBCfgFile.
	 */
	public static final String CFG_KEY_GUID = "GUID";
	public static final String CFG_KEY_WORKERNUM = "WorkerNum";
	public static final String CFG_KEY_IP = "IP";
	public static final String CFG_KEY_PORT = "Port";
	public static final String CFG_KEY_BUFFERSIZE = "BufferSize";
	/**
	 * MaxSliceSize and HelloNum are optional; fetchCfg applies them only when present.
	 */
	public static final String CFG_KEY_MAXSLICESIZE = "MaxSliceSize";
	public static final String CFG_KEY_HELLONUM = "HelloNum";
	
	public static final String CFG_KEY_RESENDINTERVAL = "ResendInterval";	
	public static final String CFG_KEY_RESENDTIMES = "ResendTimes";	
	/**
	 * Its value becomes both the DB config file and, when needed, the fallback for the
	 * message-data DB config file.
	 */
	public static final String CFG_KEY_DBCFGFILE = "DBCfgFile";	
	
	//主配置文件
	public static final String IMSERVER_CFG_FILE = "helloserver_cfg.xml";
	//日志配置文件
	public static final String IMSERVER_LOG_FILE = "helloserver-%g%u.log";
	//日志配置属性文件
	public static final String IMSERVER_LOGPROPERTY_FILE = "helloserverlog.properties";
	//数据导出文件
	public static final String IMSERVER_DUMP_FILE = "helloserver.dat";
	//日志器名称
	public static final String LOGGER_IMSERVER_NAME = "HelloServer Logger";
	// 版本信息
	public static final String IMSERVER_VERSIONPROPERTY_FILE = "version.properties";
	// 用户状态配置文件
	public static final String IMSERVER_USERSATEPROPERTY_FILE = "userstate.properties";
	/**
	 * license文件
	 */
	public static final String LICENCE_FILE = "licence.lic";

	//命令
	public static final String CMD_SET = "-set";
	/**
	 * handleCmd compares these command words case-insensitively against the first comma-separated
	 * field.
	 */
	public static final String CMD_GET = "-get";

	//命令参数
	public static final String CMD_TRACE = "trace";
	public static final String CMD_TRACE_USER = "user";
	public static final String CMD_TRACE_MSG = "msg";
	public static final String CMD_TRACE_ALL = "all";
	
}
