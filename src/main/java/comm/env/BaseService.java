/*
 * Supplies the common life cycle for the server processes. The constructor configures log4j, and
 * initBase merges the System and Telnet config groups into the shared Env.cfgMap, checks them and
 * copies version, language and verbose into Env. baseMain records an IPv4 argument as the GUID and
 * IP for IMServer, IMGServer or HelloServer, then calls the subclass's init and start and may open
 * telnet. It then reads console commands until exit clears exitFlag, and finally calls stop.
 * Console input and telnet's onCmd both go through handleCmd. getWorkKey loads the key that
 * testDBServer needs to decode a database password before it waits for the database.
 */
package comm.env;

import com.huawei.espace.SecurityUtil;

import comm.filemanager.Configure;
import comm.telnet.IfTelnet;
import comm.telnet.TelnetServer;

import data.cache.CommonCache;
import data.impl.StringTool;

import helloserver.HelloServer;
import helloserver.HelloServerEnv;

import garneza.IMGEnv;
import garneza.IMGServer;

import imserver.IMEnv;
import imserver.IMServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.hibernate.util.DTDEntityResolver;

/**
 * 服务基类，功能概述：读取配置、处理命令行、启动 telnet 服务
 *
 */
public abstract class BaseService implements IfTelnet,BaseServiceConst{
    /**
     * Condition of the console loop in baseMain; only the exit command sets it to false, which
     * ends the loop and leads to stop().
     */
    private boolean exitFlag = true;
    /**
     * Null while no telnet server is held; startTelnetServer sets it and closetelnet clears it,
     * and opentelnet checks it so a second server is not created.
     */
    private TelnetServer telnetServer = null;

    /**
     * 服务启动
     * @return 是否启动成功
     */
    protected abstract boolean start();
    /**
     * 初始化
     * @return 初始化成功
     */
    protected abstract boolean init();
    /**
     * 服务停止
     */
    protected abstract void stop();

    /**
     * 构造函数
     */
    public BaseService(String logFile,String cfgDir)
    {
        // Log4j is configured before any subclass code runs, from fileName under subDir of the
        // working directory, e.g. "log.properties" with "conf" gives user.dir/conf/log.properties.
        org.apache.log4j.PropertyConfigurator.configure(Env.formatFileName(logFile, cfgDir));
    }
   
    /**
     * @param cfgFile 配置文件路径
     * @return 是否成功
     */
    protected boolean initBase(String cfgFile) {

        // fetchCfg runs even when readCfg fails, so Env values are still taken from whatever
        // Env.cfgMap already holds; the returned flag is the only sign of failure.
        boolean ret = true;

        // 读配置文件
        if (!readCfg(cfgFile)) {
            ret = false;
        }
        
        fetchCfg();
        
        return ret;
    }

    /**
     * @param cfgFile 配置文件路径
     * @return 是否成功
     */
    private boolean readCfg(String cfgFile) {
        boolean ret = true;
        // Both groups are collected here first, so a failure in either group leaves Env.cfgMap
        // untouched.
        Properties props = new Properties();
        try {
            Configure reader = new Configure(cfgFile);

            // 读系统部分配置
            if (!readAGroup(CFG_GROUP_NAME_SYSTEM, props, reader)) {
                ret = false;
            }
            
            if (!readAGroup(CFG_GROUP_NAME_TELNET, props, reader)) { 
                ret = false;
            }

            // Values reach Env.cfgMap only when both groups were read; validation then runs on the
            // merged map.
            if (ret) {

                //把配置文件值保存在 Map中
                Env.cfgMap.putAll(props);

                //验证参数正确性，每加入一个新的验证项，需要往该方法中增加一段。
                if (!validCfg()) {
                    ret = false;
                }
            }
            else {
                // 读取配置文件失败，则清空 props 对象，回收内存。
                props.clear();
            }
        }
        catch (Exception e) {
            // Any exception from Configure or the group reads is printed and turned into a false
            // result rather than thrown.
            e.printStackTrace();
            ret = false;
        }
        return ret;
    }

    /**
     * @param groupName 组名
     * @param props 读取结果
     * @param reader 配置文件访问类
     * @return 是否成功
     */
    protected boolean readAGroup(String groupName, Properties props, Configure reader) {
        boolean ret = true;

        // Keys of the group are merged into props; Properties.putAll replaces an existing key, so
        // a later group overrides an earlier one with the same key. A null map marks the group as
        // missing.
        Map<String, String> tmpMap = reader.getArgs(groupName).toMap();
        if (null != tmpMap) {
            props.putAll(tmpMap);
        }
        else {
            ret = false;
        }
        return ret;
    }

    /**
     * 验证参数正确性，每加入一个新的验证项，需要往该方法中增加一段
     * @return 是否成功
     */
    private boolean validCfg() {

        // The checks stop at the first missing key, so only that one is logged, e.g. a config
        // lacking both Version and Language logs just Version.
        boolean ret = true;

        if (!Env.validValueByKey(Env.cfgMap, CFG_SYSTEM_ATTR_VERSION)) {
            ret = false;
        }
        else if (!Env.validValueByKey(Env.cfgMap, CFG_SYSTEM_ATTR_LANGUAGE)) {
            ret = false;
        }
        else if (!Env.validValueByKey(Env.cfgMap, CFG_SYSTEM_ATTR_VERBOSE)) {
            ret = false;
        }

        return ret;
    }


    /**
     * 取得配置文件中的值
     */
    private void fetchCfg() {

        // No validity check here; a missing key yields null, which getValueByKey logs before it is
        // stored.
        Env.setVersion(Env.getValueByKey(Env.cfgMap, CFG_SYSTEM_ATTR_VERSION));
        
        Env.setLang(Env.getValueByKey(Env.cfgMap, CFG_SYSTEM_ATTR_LANGUAGE));
        
        String val = Env.getValueByKey(Env.cfgMap, CFG_SYSTEM_ATTR_VERBOSE);
        if (null != val && val.length() > 0) {
            // Verbose is parsed as an integer: 0 turns console output off and 1 turns it on, while
            // any other number leaves the current setting. A non-numeric value makes parseInt
            // throw NumberFormatException, which is not caught here.
            int intVal = Integer.parseInt(val);
            if (intVal == 0) {
                Env.setVerbose(false);
            }
            else if (intVal == 1) {
                Env.setVerbose(true);
            }
        }
    }


    @Override
    public String onCmd(String cmd, ArrayList params) {
        // The command and every parameter are joined with no separator, e.g. "-level" with
        // parameter "=debug" becomes "-level=debug", the same form the console loop passes to
        // handleCmd.
        StringBuffer cmdStr = new StringBuffer(cmd);
        for (int i = 0; i < params.size(); i++) {
            cmdStr.append(params.get(i));
        }

        String cmdResult = handleCmd(cmdStr.toString(), true /*fromTelnet*/);
        // handleCmd returns null for unknown commands and also for a level command without "=".
        if (null == cmdResult) {
            return " cmd not found!";
        }
        return cmdResult;
    }

    /**
      *
      * 返回命令行列表信息
      *
      * @return String 命令行列表信息
      *
     */
    protected  String getCmdList() {
        // Lists display, verbose, silent, level and exit; opentelnet and closetelnet are accepted
        // by handleCmd but not shown here.
        String cmdList = Env.lineSeparator 
                         +"command list..............."+Env.lineSeparator+Env.lineSeparator
                         +"[-display].......display the command list!"+Env.lineSeparator
                         +"[-verbose].......output info to console!"+Env.lineSeparator
                         +"[-silent]........hiding output!"+Env.lineSeparator
                         +"[-level].........change the log level，ex：level=info,warn,debug"+Env.lineSeparator
                         +"[-exit]..........exit this process!";
                          
        return cmdList;
    }
    
    /**
     * 设置日志级别，debug 使用诊断日志，其他级别使用命令行日志
     * 
     * @param strLevel 日志级别名称
     */
    private synchronized void setLogLevel(String strLevel)
    {
        // Null, empty and "reset" leave the logger as it is. "debug" makes debugLogger the current
        // logger at DEBUG. Any other name sets infoLogger to Level.toLevel of that name, and log4j
        // turns an unrecognised name into DEBUG.
        if((strLevel != null) && (!"".equalsIgnoreCase(strLevel)) && (!"reset".equalsIgnoreCase(strLevel)))
        {
            if("debug".equalsIgnoreCase(strLevel))
            {
                Logger debugLogger = Logger.getLogger("debugLogger");
                debugLogger.setLevel(Level.DEBUG);
                Env.setCurrentLogger(debugLogger);
            }
            else
            {
                Logger infoLogger = Logger.getLogger("infoLogger");
                infoLogger.setLevel(Level.toLevel(strLevel.toLowerCase(Locale.getDefault())));
                Env.setCurrentLogger(infoLogger);
            }
        }
    }
    /**
      *
      * 处理命令行
      *
      * @param  cmdStr 命令行字符串
      *
      * @param  isFromTelent 区分telnet or console
      *
      * @return String 输出处理结果
      *
      * @see BaseServiceConst
      *
     */
    protected String handleCmd(String cmdStr, boolean isFromTelent) {

        // Commands must match exactly, including the leading "-", and only level is matched by
        // prefix. A null result means the command was not recognised.
        String retString = null;
        if (cmdStr.equals(CMD_LINE_TAG + RES_CMD_VERBOSE)) {
            Env.setVerbose(true);
            retString = "set verbose ok!";
        }
        else if (cmdStr.equals(CMD_LINE_TAG + RES_CMD_SILENT)) {
            Env.setVerbose(false);
            retString = "set silent ok!";
        }
        else if (cmdStr.equals(CMD_LINE_TAG + RES_CMD_DISPLAY)) {
            retString = getCmdList();
        }
        else if (cmdStr.equals(CMD_LINE_TAG+RES_CMD_OPENTELNET)){

            // Opening and closing telnet are only allowed from the process console; from a telnet
            // session both return CMD_UNAVAILABLE_ONTELNET.
            if (!isFromTelent) {
                //仅在系统命令行开启telnet server
                if (null == telnetServer) {
                    // startTelnetServer sets telnetServer itself; when IsStartUp is not 1 it
                    // creates the server object without starting it.
                    startTelnetServer();
                    retString = "Open TelnetServer success";
                    Env.log(20000, retString);
                }
                else {
                    retString = "Open TelnetServer failed or exist.";
                    Env.log(20000, retString);
                }
            }
            else {
                retString = CMD_UNAVAILABLE_ONTELNET;
            }
        }
        else if (cmdStr.equals(CMD_LINE_TAG+RES_CMD_CLOSETELNET)) {
            if(!isFromTelent){
                if (null != telnetServer) {
                    telnetServer.stopTelnet();
                    // Dropping the reference after stopping lets a later opentelnet create a new
                    // server.
                    telnetServer = null;
                }
                retString = "Stopped TelnetServer";
                Env.log(20000, retString);
            }
            else {
                retString = CMD_UNAVAILABLE_ONTELNET;
            }
        }
        else if (cmdStr.startsWith(CMD_LINE_TAG + RES_CMD_LOGLEVEL)) {

            // Example: "-level = warn" loses "-level", leaving " = warn", which trims to "= warn",
            // and the text after "=" gives "warn". Without "=" the result stays null, which
            // callers treat as an unknown command.
            String cmd = cmdStr.substring(CMD_LINE_TAG.length() + RES_CMD_LOGLEVEL.length());
            cmd = cmd.trim();

            if(cmd.startsWith("="))
            {
                int loc = cmd.indexOf("=");

                String strLevel = cmd.substring(loc+1);
                strLevel = strLevel.trim();
                setLogLevel(strLevel);
                retString = "change log Level to " +strLevel;
            }

        }
        else if (cmdStr.equals(CMD_LINE_TAG + RES_CMD_EXIT)) {
            exitFlag = false;
            try {
                // Closing System.in ends further console input; baseMain's loop sees exitFlag
                // false on its next pass and stops.
                System.in.close();
            }
            catch (IOException e) {
                e.printStackTrace();
            }
            retString = "ready to exit ";
        }
        return retString;
    }
    /**
     * 进程入口
     * 
     * @param args 命令行参数
     */   
    protected boolean baseMain(String[] args) {
        String arg = null;
        //在各子类初始化之前，设置并打印出各子系统的guID和IP地址
        for (int i = 0; i < args.length; i++) {
            
            arg = args[i];
           
            if(arg !=null && arg.equals(CMD_LINE_TAG + RES_CMD_VERBOSE)) {
                Env.setVerbose(true);
            }
            
            if (this instanceof IMServer){
                IMEnv.sysLog(20000, "IMServer main() arg = " + arg);
                if(arg != null && !StringTool.isEmpty(arg) && StringTool.isIPv4Address(arg)) {
                    IMEnv.setGuID("IMServer" + arg);
                    IMEnv.setIp(arg);
                    IMEnv.sysLog(20000, "guid = " + IMEnv.getGuID() + " " + "ip = " + IMEnv.getIp());
                } else {
                    IMEnv.sysLog(40000, "IP is invalid. " + arg);
                }
            }else if (this instanceof IMGServer){
                IMGEnv.sysLog(20000, "IMGServer main() arg = " + arg);
                if(!StringTool.isEmpty(arg) && StringTool.isIPv4Address(arg)) {
                    IMGEnv.setGuID("IMGServer" + arg);
                    IMGEnv.setIp(arg);
                    IMGEnv.sysLog(20000, "guid = " + IMGEnv.getGuID() + " " + "ip = " + IMGEnv.getIp());
                } else {
                    IMGEnv.sysLog(40000, "IP is invalid. " + arg);
                }
            } else if (this instanceof HelloServer){
                HelloServerEnv.sysLog(20000, "HelloServer main() arg = " + arg);
                if(!StringTool.isEmpty(arg) && StringTool.isIPv4Address(arg)) {
                    HelloServerEnv.setGuID("HelloServer" + arg);
                    HelloServerEnv.setIp(arg);
                    HelloServerEnv.sysLog(20000, "guid = " + HelloServerEnv.getGuID() + " " + "ip = " + HelloServerEnv.getIp());
                } else {
                    HelloServerEnv.sysLog(40000, "IP is invalid. " + arg);
                }
            }
        }
        //初始化系统
        if (!init()) {
            // A failed init ends baseMain before telnet is opened or start runs.
            return false;
        }
        //按版本判断是否打开telnet
        if (CommonCache.getInstance().isVersionForHuaweiUC()) {
            //打开telnet
            startTelnetServer();
        }
        //启动服务
        if (!start()) {
            // start runs only after init succeeded and after the optional telnet server was
            // started.
            return false;
        }

        int len = 0;
        String cmdStr = null;
        String tmpStr = null;

        // A read that fills all 80 bytes is rejected with CMD_LENGTH_OVER, so a command plus its
        // line terminator must fit in 79 bytes.
        byte[] bytes = new byte[80];/* 命令长度须少于 80 个字符 */

        while (exitFlag) {
            // Reset before each read so that a thrown exception is handled the same way as end of
            // input.
            len = -1;
            try {
                len = System.in.read(bytes);
            }
            catch (Exception e /*IOException*/) {
                len = -1;
            }

            if (len >= 80) {
                System.out.println(CMD_LENGTH_OVER);
                System.out.println("");
                continue;
            }

            if (len > 0) {
                // The last byte read is dropped, which for a typed line is the newline, and trim
                // removes a carriage return or spaces, e.g. "-exit\r\n" (7 bytes) becomes "-exit".
                tmpStr = new String(bytes, 0, len - 1, Charset.defaultCharset());
                cmdStr = tmpStr.trim();

                String cmdResult = handleCmd(cmdStr, false /*fromTelnet*/);
                if (null == cmdResult) {
                    System.out.println(CMD_UNAVAILABLE);
                    continue;
                }
                else {
                    System.out.println(cmdResult);
                    continue;
                }

            }
            else if (len == -1) {/*无输入或读取失败*/
                try {
                    // End of input or a read error pauses one second before the next read, so a
                    // closed stdin does not spin the loop.
                    Thread.sleep(1000);
                }
                catch (InterruptedException e) {}
                continue;
            }
            else {
                // A zero-length read is ignored.
                continue;
            }
        }
        // stop is reached only through the exit path; baseMain returns false in every case, a
        // normal exit included.
        stop();
        return false;
    }


    /**
     * 启动telnet 服务
     */
    public void startTelnetServer(){
        // ListenPort and IsStartUp are parsed before the server is built, so a missing or
        // non-numeric value throws NumberFormatException, is logged as a warning and leaves
        // telnetServer unchanged.
        try {
            //Telnet远程访问配置
            //telnet 服务监听IP地址
            String listenIP = Env.getValueByKey(Env.cfgMap, CFG_TELNET_ATTR_LISTENIP);
        
            //telnet 服务监听端口号
            int listenPort = Integer.parseInt(Env.getValueByKey(Env.cfgMap, CFG_TELNET_ATTR_LISTENPORT));
        
            //telnet 登录用户名
            String userName = Env.getValueByKey(Env.cfgMap, CFG_TELNET_ATTR_USERNAME);
        
            //telnet 远程访问密码
            String password = Env.getValueByKey(Env.cfgMap, CFG_TELNET_ATTR_PASSWORD);
            
            //telnet 开启标志
            int isStartUp = Integer.parseInt(Env.getValueByKey(Env.cfgMap, CFG_TELNET_ATTR_ISSTARTUP));
            
            // The server object is kept even when IsStartUp is not STARTTELNET_TRUE, so a later
            // opentelnet finds it and reports that it exists.
            telnetServer = new TelnetServer(listenIP, listenPort, userName, password, this, 10, 10 * 60);
            
            if(isStartUp == STARTTELNET_TRUE){
                
                telnetServer.startTelnetServer();
                
                Env.log(20000 , "start TelnetServer successfully!\n" );
            }

        }
        catch (NumberFormatException ex) {
            Env.log(30000 , "Cann't start TelnetServer");
        }
        catch (Exception e) {
            Env.log(30000 , e.toString());
        }
    }
    
    /**
     * Copies each property child by its name attribute and trimmed text, and adds a
     * "hibernate."-prefixed copy for names lacking that prefix, e.g. "connection.url" is stored
     * under both "connection.url" and "hibernate.connection.url". testDBServer can then look up
     * the prefixed form either way.
     */
    private void addProperties(Element parent, Properties properties) {
        Iterator itr = parent.elementIterator("property");
        while (itr.hasNext()) {
            Element node = (Element) itr.next();
            String name = node.attributeValue("name");
            String value = node.getText().trim();
            properties.setProperty(name, value);
            if ( !name.startsWith("hibernate") ) {
                properties.setProperty("hibernate." + name, value);
            }        
        }
    }
    /**
     * Returns true only when the workKey property is present; it then stores the key in Env and
     * installs the key SecurityUtil derives from it. A missing or unreadable file, or a missing
     * property, gives false.
     */
    protected boolean getWorkKey(String workKeyFile) {
        IMEnv.sysLog(20000,"getWorkKey start. ");
        
        boolean ret = false;
        FileInputStream in = null;
        
        try {
            Properties props = new Properties(); 
            in = new FileInputStream(new File(workKeyFile));
            props.load(in);
            in.close();
            String workKey = props.getProperty("workKey");
            if(null != workKey) {
                Env.setPrivateWorkKey(workKey);
                //生成KEY 
                byte[] decryptKey = SecurityUtil.getKey(workKey);
                SecurityUtil.setDecryptKey(decryptKey);       
                ret = true; 
            }
            else {
                IMEnv.sysLog(20000, "getWorkKey failed, workkey is null.");
            }
        } catch (FileNotFoundException e) {
            Env.log(40000, "An error occured within the getWorkKey method.", e);
        } catch (IOException e) {
            Env.log(40000, "An error occured within the getWorkKey method.", e);
        }finally{
            // Closes the stream when load threw before the explicit close in the try block.
            if(null != in) {
                try {
                    in.close();
                } catch (IOException e) {
                    Env.log(40000, "getWorkKey close reader error.", e);
                }
            }
        }
        IMEnv.sysLog(20000,"getWorkKey end. ");
        return ret;
    }
    
    /**
     * Returns false at once when the file is missing or cannot be parsed. Otherwise it reads the
     * connection settings from session-factory and decodes the password with the key getWorkKey
     * stored in Env. It then blocks, retrying every 60 seconds, until a connection succeeds,
     * closes that connection and returns true.
     */
    protected boolean testDBServer(String dbConfigFile) {
        IMEnv.sysLog(20000,"testDBServer start. ");
        File file = new File(dbConfigFile);
        if(file.exists() && file.isFile()) {
           SAXReader saxReader=new SAXReader(); 
           //设置dtd文件解析器
           saxReader.setEntityResolver(new DTDEntityResolver());        
           Document doc=null;
           try {
            doc=saxReader.read(file);               
            } catch (DocumentException e) {
            Env.log(40000,"hibernate.cfg.xml error.", e); 
            }
            if((null == doc) ) {
                return false;
            }
            Element sfNode = doc.getRootElement().element("session-factory");
            Properties conf = new Properties();
            addProperties(sfNode, conf);
            String url = conf.getProperty("hibernate.connection.url");
            String username = conf.getProperty("hibernate.connection.username");
            String password = SecurityUtil.decode(conf.getProperty("hibernate.connection.password"), Env.getPrivateWorkKey());
            // A failed decode is only logged; the connection attempts still run with a null
            // password.
            if (null == password) {
                Env.log(40000,"decode database password error.");
            }
            String driver = conf.getProperty("hibernate.connection.driver_class");
            Connection con = null;
            // 连接不上时每 60 秒重试一次，直到连接成功
            while(true) {
                try {
                    
                    // The driver class is loaded on each attempt before getConnection; a failure
                    // of either is logged and retried after the sleep below.
                    Class.forName(driver);
                    con = DriverManager.getConnection(url, username, password);
                } catch (Exception e) {
                    Env.log(40000, "db server error.", e);
                }finally{
                    // The connection only proves that the database can be reached and is closed at
                    // once, with a close error ignored. Breaking here leaves the loop without
                    // sleeping.
                    if(null != con) {
                            try {
                                con.close();
                            } catch (SQLException e) {   
                            }
                            break;
                         }
                    try {
                        // Interruption is ignored, so the loop keeps retrying until a connection
                        // succeeds.
                        Thread.sleep(60000);
                    } catch (InterruptedException e) {            
                    }
                }

            }
            IMEnv.sysLog(20000,"testDBServer end. ");
            return true;
        }else {
            return false;
        }

    }

}
