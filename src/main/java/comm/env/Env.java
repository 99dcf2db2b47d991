/*
 * Holds process-wide static state: system properties read once, the cfgMap that BaseService fills,
 * version, language, GUID, work key, the verbose flag and the logger used by log. Helpers build
 * paths under the working directory, load properties files, and look up or check config keys,
 * logging any that are missing. log maps the numeric levels 10000 to 50000 onto debug, info, warn,
 * error and fatal and sends any other value to info. It also prints the message to standard output
 * while verbose is on.
 */
package comm.env;

import comm.timer.JDKTimer;

import imserver.IMEnv;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Locale;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * 环境类 
 * 
 */
public class Env{
    /* 系统全局常量 */
    /* 换行分隔符 */
    public static final String lineSeparator = (System.getProperties())
            .getProperty("line.separator");


    /* 文件分隔符 */
    public static final String fileSeparator = (System.getProperties())
            .getProperty("file.separator");

    /* OS 名字 */
    public static final String osName = (System.getProperties()).getProperty("os.name"
            ).toLowerCase(Locale.getDefault());


    /* 全局参数 */

    /* 配置参数项  */
    public static final Properties cfgMap = new Properties();

    /* 版本号  */
    private static String version = null;
    
    /* 系统语言 */
    private static String lang = null;

   /* 本地 GUID */
    private static String localGUID = null;

    /* 系统运行管理员命令行日志文件 */
    public static final Logger logger = Logger.getLogger("infoLogger");


    /* UsrNumCache 定时器*/
    public static final JDKTimer timer = new JDKTimer("UsrNumCacheTimer");

    /* 命令行是否打开详细输出（消息输出到控制台） */
    private static boolean isVerbose = true;

    /**
     * Starts as infoLogger; the setter ignores null, so it never becomes null through
     * setCurrentLogger.
     */
    private static Logger currentLogger = logger;
    public static void setCurrentLogger(Logger newLogger) {
        if(null != newLogger) {
            currentLogger = newLogger;
        }
    }
    /**
     * Set by BaseService.getWorkKey and read by its testDBServer to decode the database password.
     */
    private static String privateWorkKey = null;
    
    /**
     * 功能概述 根据资源目录及文件名获取文件绝对路径
     */
    public static String formatFileName(String fileName, String subDir) {
        // Example: user.dir "/opt/app", subDir "conf" and fileName "a.xml" give
        // "/opt/app/conf/a.xml", using the platform separator; the file is not checked for
        // existence.
        String curPath = (System.getProperties()).getProperty("user.dir");

        StringBuffer buf = new StringBuffer() ;
        buf.append(curPath).append(Env.fileSeparator).append(subDir).append(Env.fileSeparator).append(fileName);

        String formatFile = buf.toString();

        return formatFile;
    }

    /**
     * 功能概述 加载资源目录下的属性文件
     */
    public static Properties loadPropertiesFile ( String fileName, String subDir ) {
        FileInputStream input = null;
        Properties prop = new Properties();
        
        try {
            // A missing or unreadable file is logged through IMEnv, and the Properties object is
            // still returned, empty or partly loaded.
            input = new FileInputStream(new File( Env.formatFileName(fileName, subDir)));
            prop.load(input);
        } catch (FileNotFoundException e) {
            IMEnv.sysLog(40000, "loadProperties init fail." , e);
        } catch (IOException e) {
            IMEnv.sysLog(40000, "loadProperties init fail." , e);
        }finally{
            if(null != input) {
                try {
                    input.close();
                } catch (IOException e) {
                    IMEnv.sysLog(40000, "loadProperties init fail." , e);
                }
            }
        }
        return prop;
    }
    


    /**
     * 功能概述 通过 key 值取得相应 value
     * @param props 配置
     * @param property 键
     */
    public static String getValueByKey(Properties props, String property){
        // A null or empty value is logged at Integer.MIN_VALUE, which log's switch sends to info,
        // and is still returned to the caller.
        String val =(String)props.get(property);
        
        if (null == val || val.length() == 0) {
            log(Integer.MIN_VALUE,
                " Env::getValueByKey(), not exist！ Property = " + property);
        }

        return val;
    }

    public static String getValueByKey(Properties props, int intKey) {
        // The int key is looked up as its decimal string, e.g. 5 as "5".
        String property = String.valueOf(intKey);

        String val =(String)props.get(property);

        if (null == val || val.length() == 0) {
            log(Integer.MIN_VALUE,
                "Env::getValueByKey(), not exited！ Property = " + property);
        }

        return val;
    }

   /**
    * 判断配置项是否存在 
    * @param props
    * @param property 值
    * @return 存在 true，不存在 false 
    */
    public static boolean validValueByKey(Properties props, String property){
        
        boolean ret = true;
        // An empty value counts as missing, just like an absent key.
        String val =(String)props.get(property);
        
        if (null == val || val.length() == 0) {
            ret = false;
            log(Integer.MIN_VALUE,
                "Env::getValueByKey(), not exited! Property = " + property);
        }

        return ret;
    } 

    /**
     * 判断整数键对应的配置项是否存在
     *
     * @param intKey
     *            the int key
     * @return the boolean
     */
    public static boolean validValueByKey(Properties props, int intKey) {
       boolean ret = true;
        String property = Integer.toString(intKey);

        String val =(String)props.get(property);

        if (null == val || val.length() == 0) {
            ret = false;
            log(Integer.MIN_VALUE,
                " Env::validValueByKey(), not exist！ Property = " + property);
        }

        return ret;
    }

    /**
     * log 方法
     */
    public static void log(int level, String log, Throwable e) {

        // e may be null; the two-argument overload passes null.
        if(currentLogger != null) {
            switch(level)
            {
                case 10000:
                    currentLogger.debug(log, e);
                    break;
                case 20000:
                    currentLogger.info(log, e);
                    break;
                case 30000:
                    currentLogger.warn(log, e);
                    break;
                case 40000:
                    currentLogger.error(log, e);
                    break;
                case 50000:
                    currentLogger.fatal(log, e);
                    break;
                // Integer.MIN_VALUE, used by the key lookups, and any other unlisted level land
                // here.
                default:
                    currentLogger.info(log, e);
            }         
        }
            //输出到控制台
        if(isVerbose) {
            // Console output depends only on the verbose flag, not on the logger's level.
            System.out.println(log);
        }
    }

    /**
     * Log.
     */
    public static void log(int level, String log) {

        log(level, log, null);
    }

    /**
     * Checks if is debug enabled.
     *
     * @return the boolean
     */
    public static boolean isDebugEnabled() {
        // Reflects whichever logger is current, so after "-level=debug" it reports debugLogger's
        // level.
        return currentLogger.isDebugEnabled();
    }

    /**
     * Checks if is info enabled.
     *
     * @return the boolean
     */
    public static boolean isInfoEnabled() {

        return currentLogger.isInfoEnabled();
    }

    /**
     * Checks if is verbose.
     *
     * @return the boolean
     */
    public static boolean isVerbose() {
        return isVerbose;
    }

    /**
     * Sets the verbose.
     *
     * @param isVerbose
     *            the is verbose
     */
    public static void setVerbose(boolean isVerbose) {
        // Read by log on every call; the Verbose config value and BaseService's verbose and silent
        // commands set it.
        Env.isVerbose = isVerbose;
    }

    /**
     * Gets the version.
     */
    public static String getVersion() {
        return version;
    }

    /**
     * Sets the version.
     *
     * @param version
     *            the new version
     */
    public static void setVersion(String version) {
        Env.version = version;
    }

    public static String getLang() {
        return lang;
    }
    public static void setLang(String lang) {
        Env.lang = lang;
    }
    public static String getLocalGUID() {
        return localGUID;
    }

    /**
     * Sets the local GUID.
     *
     * @param localGUID
     */
    public static void setLocalGUID(String localGUID) {

        Env.localGUID = localGUID;
    }

    public static String getPrivateWorkKey() {
        return privateWorkKey;
    }

    public static void setPrivateWorkKey(String privateWorkKey) {
        Env.privateWorkKey = privateWorkKey;
    }
}
