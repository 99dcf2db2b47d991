package garneza;

import message.IMConst;

/**
 * Names shared by the server through implements. readCfg looks the keys up in the GarneZa section.
 * Only the keys checked in validCfg are required; MaxSliceSize and msgPath are optional.
 * IsNeedResend and msgDataDBCfgFile are not read by IMGServer. IMSERVER_CFG_FILE and
 * IMSERVER_WORKKEY_FILE are resolved under CFG_SUBDIR, and the dump file under LOG_SUBDIR.
 */
public interface IMGServerConst extends IMConst{
	/**
	  * config sub directory
	  */
	 String  CFG_SUBDIR = "cfg";
	 
	 /**
	  * bin sub directory
	  */
	 String  BIN_SUBDIR = "bin";
	 
	 /**
	  * log sub directory
	  */
	 String LOG_SUBDIR = "log";
	 
	 /**
	 * #########################################################
	 * #########################################################
	 * system configuration
	 */
	/**
	 * section：System
	 */
	String CFG_GROUP_SYSTEM = "System";
	/**
	 * system version
	 */
	String CFG_KEY_VERSION = "Version";
	/**
	 * system language
	 */
	String CFG_KEY_LANGUAGE = "Language";


	/**
	 * #########################################################
	 * #########################################################
	 * log configuration
	 */
	/**
	 * section：Logger
	 */
	String CFG_GROUP_LOGGER        = "Logger";

	/**
	 * level
	 */
	String CFG_KEY_LEVEL = "LogLevel";
	/**
	 * filelimit
	 */
	String CFG_KEY_LOGFILESIZE = "LogFileSize";
	/**
	 * bufferlimit
	 */
	String CFG_KEY_LOGBUFFERSIZE = "LogBufferSize";
	/**
	 * timerinterval
	 */
	String CFG_KEY_LOGTIMERINTERVAL = "LogTimerInterval";
	
	
	/**
	 * ########################################################
	 * ########################################################
	 * IMGServer configuration
	 */	
	
    /**
	 * section：GarneZa
	 */
	String CFG_GROUP_IMSERVER = "GarneZa";
	/**
	 * GUID
	 */
	String CFG_KEY_GUID = "GUID";
	/**
	 * IP
	 */
	String CFG_KEY_IP = "IP";
	/**
	 * port
	 */
	String CFG_KEY_PORT = "Port";

	/**
	 * RelayPort
	 */
	String CFG_KEY_RELAY_PORT = "RelayPort";

	/**
	 * bufferSize
	 */
	String CFG_KEY_BUFFERSIZE = "BufferSize";
	/**
	 * workerNum
	 */
	String CFG_KEY_WORKERNUM = "WorkerNum";
	
	/**
	 * 发送消息分片最大大小
	 */
	String CFG_KEY_MAXSLICESIZE = "MaxSliceSize";

	/**
	 * isNeedResend
	 */
	String CFG_KEY_ISNEEDRESEND = "IsNeedResend";
	/**
	 * resendInterval
	 */
	String CFG_KEY_RESENDINTERVAL = "ResendInterval";
	/**
	 * resendTimes
	 */
	String CFG_KEY_RESENDTIMES = "ResendTimes";
	/**
	 * DBCfgFile
	 */
	String CFG_KEY_DBCFGFILE = "DBCfgFile";

	/**
	 * msgDataDBCfgFile
	 */
	String CFG_KEY_MSGDATE_DBCFGFILE = "msgDataDBCfgFile";

	/**
	 * msgPath 服务器上消息转存的路径
	 */
	String CFG_KEY_MSGPATH = "msgPath";
	
	 /**
     * IMGServer cfg file
     */
    String IMSERVER_CFG_FILE = "garneza_cfg.xml";
    /**
	  * IMServer log file
	  */
	 String  IMSERVER_LOG_FILE = "imserver-%g%u.log";
	 
	 /**
	  * IMServer log property file
	  */
	 String  IMSERVER_LOGPROPERTY_FILE = "imserverlog.properties";
	 
	 /**
	  * IMServer dump file
	  */
	 String  IMSERVER_DUMP_FILE = "imserver.dat";
	
	 /**
	  * IMServer log name
	  */
	 String  LOGGER_IMSERVER_NAME = "IMServer Logger";
	 
	 /**
	  * workkey config file
	  */
	 String  IMSERVER_WORKKEY_FILE = "workKey.properties";
	 
	 /**
	  * cmd:set
	  */
	 String  CMD_SET = "-set"; 
	 /**
	  * cmd:get
	  */
	 String  CMD_GET = "-get"; 
	 /**
	  * cmd:trace
	  */
    String  CMD_TRACE = "trace"; 
    /**
     * IMGServer's -reloadGroup compares against its own "all" literal, not this constant.
     */
    String  CMD_TRACE_ALL = "all";
    
    /** linux操作系统 */
    String OS_LINUX = "linux";
}
