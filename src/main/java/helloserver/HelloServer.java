/*
 * Runs a server process on the BaseService framework, reading its settings into the static
 * HelloServerEnv state that every other method reads. The static main builds an instance and hands
 * the arguments to baseMain. init runs its setup steps in a strict order: base setup, work key,
 * configuration, DB config check, data, then worker controller. The first step that fails skips
 * the rest of that chain. start, stop, toString and the command handlers all use the worker
 * controller built during init. handleCmd parses comma-separated operator commands that the base
 * class does not recognise.
 */
package helloserver;

import com.huawei.ecs.egroup.bean.StaffAndDeptBean;
import data.impl.StringTool;
import com.huawei.ecs.egroup.lucene.LuceneOperator;
import com.huawei.ecs.egroup.process.impl.EGroupNativeAdapter;

import comm.env.BaseService;
import comm.env.Env;
import comm.filemanager.Configure;
import comm.udp.UDP;

import data.Data;
import data.cache.BetaServerConfigCache;
import data.cache.CacheManager;
import data.cache.UserInfoCache;
import data.egroup.EgroupCommonQuery;

import imserver.DatabaseCheck;
import imserver.LogTraceManager;
import imserver.pwdservice.PwdRetryManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Properties;

import record.RecordFileOperator;

/**
 * HelloServerConst is implemented so its key and command names, and those of IMConst, can be used
 * unqualified.
 */
public class HelloServer extends BaseService implements HelloServerConst{

	//工作线程管理
	
	private HelloServerController controller;

	/**
	 * Passes only the log property file name and the cfg subdirectory to the base class; the
	 * controller field stays null until initWorkerController runs.
	 */
	public HelloServer()
	{
		//基类构造函数，设置Log配置文件名和配置文件子目录
		super(HelloServerConst.IMSERVER_LOGPROPERTY_FILE, HelloServerConst.CFG_SUBDIR);
		
		
	}

	/*
	 *  实现基类Init 方法
	 */
	@Override
	public boolean init() {
		
		// ret starts true, and each else-if step runs only if every earlier step succeeded. The
		// DatabaseCheck, log trace, beta cache and restart-time steps below the chain run whatever
		// ret is.
		boolean ret = true;
		// 取配置文件全路径
		String cfgFile = Env.formatFileName(HelloServerConst.IMSERVER_CFG_FILE, HelloServerConst.CFG_SUBDIR);
		
		HelloServerEnv.sysLog(20000, "initialize HelloServer!");
		
		//初始化基类
		if(!super.initBase(cfgFile)){
			HelloServerEnv.sysLog(30000, "initialize IM's base failed!");
			ret = false;
		}
		
		else if(!getWorkKey(Env.formatFileName("workKey.properties", HelloServerConst.CFG_SUBDIR))){
			HelloServerEnv.sysLog(30000, "get work key from configuration failed!");
			ret = false;
		}
		//初始化配置
		else if(!readCfg(cfgFile)){
			HelloServerEnv.sysLog(30000, "read configuration failed!");
			ret = false;
		}
		else if(!testDBServer(HelloServerEnv.getDbCfgFile()))
		{
			HelloServerEnv.sysLog(30000, "hibernate config file is not exist.");
			ret = false;
		}
		//初始化数据
		else if(!initData()){
			HelloServerEnv.sysLog(30000, "initialize data failed!");
			ret = false;
		}
		//初始化work管理
		else if(!initWorkerController()){
			HelloServerEnv.sysLog(30000, "initialize WorkerController failed!");
			ret = false;
		}
		
		// 初始化数据库检查
		DatabaseCheck.getInstance().init(false);
		HelloServerEnv.sysLog(20000, "DatabaseCheck.getInstance().init() successed!");
		
		initLogTraceManager();
		
		BetaServerConfigCache.instance().init();
		
		//记录初始化完成的时间
		HelloServerEnv.setRestartInitTime(System.currentTimeMillis());
		
		return ret;
	}
	
	/**
	 * Replaces the shared Data object with a new one and initialises it from the DB config file.
	 * The three server lists are built after Data.init, even if it returned false, so ret reflects
	 * only Data.init. Any exception is logged and turned into false.
	 */
	private boolean initData()
	{
		HelloServerEnv.sysLog(20000, "initData() start.");
		
		boolean ret = false;
		
		try{
			HelloServerEnv.setData(new Data());
			//初始化数据
			ret = HelloServerEnv.getData().init(HelloServerEnv.getDbCfgFile(), null, 0);
			
			HelloServerEnv.initIMServerList();
			HelloServerEnv.initAlphaIMServerList();
			HelloServerEnv.initBetaIMServerList();
			
		}catch (Exception e) {
			HelloServerEnv.sysLog(40000, "HelloServer::initData ", e);
			ret = false;
		}
		
		HelloServerEnv.sysLog(20000, "initData() end.");
		
		return ret;
	}

	//初始化工作线程管理
	private boolean initWorkerController(){
		boolean ret = false;
		
		// 生成工作线程管理类
		controller = new HelloServerController();
		
		// 初始化工作线程
		ret = controller.init();
		
		return ret;
	}
	
	private void initLogTraceManager()
	{
		
		// Passes null as the user manager to the log trace singleton.
		LogTraceManager.getInstance().setUserManager(null);
		
	}

	//读取配置文件
	private boolean readCfg(String cfgFile) {
		
		boolean ret = true;
		Properties props = new Properties();
		
		try{
			//读取配置文件
			Configure reader = new Configure(cfgFile);
			
			if(!readAGroup(HelloServerConst.CFG_GROUP_IMSERVER, props, reader)){
				ret = false;
			}
			
			if(ret)
			{
				//将配置项读到配置列表中
				HelloServerEnv.cfgMap.putAll(props);
				// 验证一下，有效配置才继续
				if(!validCfg()){
					ret = false;
				}
				else{
					fetchCfg();
				}
			}
			
			// The entries already live in cfgMap, so the temporary copy is emptied.
			props.clear();
		
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		
		return ret;
		
	}
	
	/**
	 * Checks eight required keys in a fixed order: GUID, IP, Port, BufferSize, WorkerNum,
	 * ResendInterval, ResendTimes and DBCfgFile. It stops at the first one validValueByKey
	 * rejects. HelloNum and MaxSliceSize are not checked here, and fetchCfg reads them only when
	 * present.
	 */
	private boolean validCfg()
	{
		boolean ret = true;
		
		if(!HelloServerEnv.validValueByKey(HelloServerEnv.cfgMap, HelloServerConst.CFG_KEY_GUID)){
			ret = false;
		}
		else if(!HelloServerEnv.validValueByKey(HelloServerEnv.cfgMap, HelloServerConst.CFG_KEY_IP)){
			ret = false;
		}
		else if(!HelloServerEnv.validValueByKey(HelloServerEnv.cfgMap, HelloServerConst.CFG_KEY_PORT)){
			ret = false;
		}
		else if(!HelloServerEnv.validValueByKey(HelloServerEnv.cfgMap, HelloServerConst.CFG_KEY_BUFFERSIZE)){
			ret = false;
		}
		else if(!HelloServerEnv.validValueByKey(HelloServerEnv.cfgMap, HelloServerConst.CFG_KEY_WORKERNUM)){
			ret = false;
		}
		else if(!HelloServerEnv.validValueByKey(HelloServerEnv.cfgMap, HelloServerConst.CFG_KEY_RESENDINTERVAL)){
			ret = false;
		}
		else if(!HelloServerEnv.validValueByKey(HelloServerEnv.cfgMap, HelloServerConst.CFG_KEY_RESENDTIMES)){
			ret = false;
		}
		else if(!HelloServerEnv.validValueByKey(HelloServerEnv.cfgMap, HelloServerConst.CFG_KEY_DBCFGFILE)){
			ret = false;
		}
		return ret;
	}
	
	/**
	 * Converts cfgMap strings into typed HelloServerEnv settings with Integer.parseInt. A
	 * non-numeric value throws NumberFormatException, which readCfg does not catch because it only
	 * catches IOException. Out-of-range worker, resend interval and resend count values are
	 * replaced with defaults.
	 */
	private void fetchCfg()
	{
		String val = null;
		
		// GUID and IP are taken from the file only while HelloServerEnv has none yet, so a value
		// already set elsewhere wins.
		if(StringTool.isEmpty(HelloServerEnv.getGuID()))
		{
			HelloServerEnv.setGuID(HelloServerEnv.getValueByKey(HelloServerEnv.cfgMap, HelloServerConst.CFG_KEY_GUID));
			Env.setLocalGUID(HelloServerEnv.getValueByKey(HelloServerEnv.cfgMap, HelloServerConst.CFG_KEY_GUID));
			HelloServerEnv.sysLog(20000, "read helloserver.cfg.xml guid = "+ HelloServerEnv.getGuID());
		}
		if(StringTool.isEmpty(HelloServerEnv.getIp()))
		{
			HelloServerEnv.setIp(HelloServerEnv.getValueByKey(HelloServerEnv.cfgMap, HelloServerConst.CFG_KEY_IP));
			HelloServerEnv.sysLog(20000, "read helloserver.cfg.xml ip = "+ HelloServerEnv.getIp());
		}
		//读取HelloServer的监听端口
		val = HelloServerEnv.getValueByKey(HelloServerEnv.cfgMap, HelloServerConst.CFG_KEY_PORT);
		HelloServerEnv.setPort(Integer.parseInt(val));
		//绑定地址
		HelloServerEnv.setAddr (new InetSocketAddress(HelloServerEnv.getIp(), HelloServerEnv.getPort()));
		//GetAsAddr 应答本socket的ip和端口（GUID 为某IM服务器时由 initIMServerList 换成该服务器）
		HelloServerEnv.getLocalServer().ip = HelloServerEnv.getIp();
		HelloServerEnv.getLocalServer().port = HelloServerEnv.getPort();
		//读取buffer
		val = HelloServerEnv.getValueByKey(HelloServerEnv.cfgMap, HelloServerConst.CFG_KEY_BUFFERSIZE);
		HelloServerEnv.setBufferSize(Integer.parseInt(val));
		//读取controller中的worker个数
		val = HelloServerEnv.getValueByKey(HelloServerEnv.cfgMap, HelloServerConst.CFG_KEY_WORKERNUM);
		HelloServerEnv.setWorkerNum(Integer.parseInt(val));
		//worker个数检查
		if(HelloServerEnv.getWorkerNum()<1 || HelloServerEnv.getWorkerNum()>100)
		{
			HelloServerEnv.setWorkerNum(10);
		}
		
		// HelloNum is optional; when it is absent, the existing max hello number is left
		// unchanged.
		val = HelloServerEnv.getValueByKey(HelloServerEnv.cfgMap, HelloServerConst.CFG_KEY_HELLONUM);
		if(null != val)
		{
			HelloServerEnv.setMaxHelloNum(Integer.parseInt(val));
		}
		
		//读取MaxSliceSize
		val = HelloServerEnv.getValueByKey(HelloServerEnv.cfgMap, HelloServerConst.CFG_KEY_MAXSLICESIZE);
		if(null != val)
		{
			HelloServerEnv.setMaxSliceSize(Integer.parseInt(val));
		}
		
		//读取ResendInterval
		val = HelloServerEnv.getValueByKey(HelloServerEnv.cfgMap, HelloServerConst.CFG_KEY_RESENDINTERVAL);
		HelloServerEnv.setResendInterval(Integer.parseInt(val));
		
		//重发间隔检查
		if(HelloServerEnv.getResendInterval()<100|| HelloServerEnv.getResendInterval()>10000){
			HelloServerEnv.setResendInterval(3000);
		}
		
		//读取ResendTimes
		val = HelloServerEnv.getValueByKey(HelloServerEnv.cfgMap, HelloServerConst.CFG_KEY_RESENDTIMES);
		HelloServerEnv.setResendTimes(Integer.parseInt(val));
		
		//重发次数检查
		if(HelloServerEnv.getResendTimes()<1|| HelloServerEnv.getResendTimes()>5){
			HelloServerEnv.setResendTimes(3);
		}
		
		//读取DbCfgFile
		HelloServerEnv.setDbCfgFile(HelloServerEnv.getValueByKey(HelloServerEnv.cfgMap, HelloServerConst.CFG_KEY_DBCFGFILE));
		
		// If the message-data DB config path currently set does not exist on disk, it falls back
		// to the main DBCfgFile value.
		File file = new File(HelloServerEnv.getMsgDataDbCfgFile());
		if(!file.exists())
		{
			HelloServerEnv.setMsgDataDbCfgFile(HelloServerEnv.getValueByKey(HelloServerEnv.cfgMap, HelloServerConst.CFG_KEY_DBCFGFILE));
		}
	}

	/**
	 * Only starts the worker threads; it assumes init assigned controller.
	 */
	@Override
	public boolean start() 
	{
		// 启动worker线程
		controller.start();
		
		return true;
	}
	
	/*
	 * 服务关闭和退出处理
	 */
	@Override
	public void stop() {
		
		// Closes the UDP socket first, then the data layer, then the workers, then the history
		// record writer. An exception at any step skips the remaining steps and is logged.
		try{
			
			//关闭网络
			
			HelloServerEnv.getUdp().close();
			
			HelloServerEnv.getData().close();
			//停止各工作线程，作一次关闭
			controller.stop();
			
			//停止历史消息写入
			
			HelloServerEnv.stopRecordWriter();
			HelloServerEnv.sysLog(20000,"stop IM&Presence server successed!");
			
		}
		catch (Exception e) {
			HelloServerEnv.sysLog(40000,"stop IM&Presence server exception:", e);
		}
		
	}
	
	public void report()
	{
		// Prints the same status text that toString builds to standard output, without a trailing
		// newline.
		String dispStr = toString();			
		System.out.print(dispStr);		
	}
	
	/**
	 * Writes content to a file in the log subdirectory using the platform default charset, and
	 * reports the outcome as a message rather than throwing. An existing file is deleted first; if
	 * the delete fails, this is only logged, and the FileOutputStream then overwrites the file
	 * anyway.
	 */
	public String dump(String content, String fileName)
	{
		String returnStr=null;
		String dumpFile = HelloServerEnv.formatFileName(fileName, HelloServerConst.LOG_SUBDIR);		
		File file = new File(dumpFile);
		if(file.exists()){
			if(!file.delete())
			{
				HelloServerEnv.log(30000, "Delete dumpFile :"+file.getAbsolutePath()+" failed!");
			}
		}
		Writer writer = null;
		try {  
		    writer = new OutputStreamWriter(  
		    		new FileOutputStream(new File(dumpFile)), Charset.defaultCharset());  
		    writer.write(content);
			returnStr = "save into file:"+dumpFile+" success!";  
		} catch (IOException e) {  
		    e.printStackTrace();  
			returnStr = "save into file:"+dumpFile+" error!";  
		} finally {  
		    if (null != writer) {  
		        try {  
		            writer.close();  
		        } catch (IOException e) {  
		            e.printStackTrace();  
		        }  
		    }  
		}  
		return returnStr;
	}
	/**服务器状态信息**/
	@Override
	public String toString(){
		// The buffer is presized to 5 KB. The output is the configuration snapshot followed by the
		// UDP and controller descriptions, so it needs both a UDP object and a controller.
		StringBuilder dispStr = new StringBuilder(5*1024);
		
		dispStr.append("HelloServer : ").append(HelloServerEnv.lineSeparator);
		dispStr.append("HelloServer : ServerID = ").append(HelloServerEnv.getServerID()).append(HelloServerEnv.lineSeparator);
		dispStr.append("HelloServer : ip = ").append(HelloServerEnv.getIp()).append(HelloServerEnv.lineSeparator);
		dispStr.append("HelloServer : port = ").append(HelloServerEnv.getPort()).append(HelloServerEnv.lineSeparator);
		dispStr.append("HelloServer : bufferSize = ").append(HelloServerEnv.getBufferSize()).append(HelloServerEnv.lineSeparator);
		dispStr.append("HelloServer : workerNum = ").append(HelloServerEnv.getWorkerNum()).append(HelloServerEnv.lineSeparator);
		dispStr.append("HelloServer : resendInterval = ").append(HelloServerEnv.getResendInterval()).append(HelloServerEnv.lineSeparator);
		dispStr.append("HelloServer : resendTimes = ").append(HelloServerEnv.getResendTimes()).append(HelloServerEnv.lineSeparator);
		dispStr.append("HelloServer : dbCfgFile = ").append(HelloServerEnv.getDbCfgFile()).append(HelloServerEnv.lineSeparator);
		dispStr.append(HelloServerEnv.getUdp().toString());
		
		dispStr.append(controller.toString());
	
		return dispStr.toString();
	}
	
	/**
	 * Console entry point: calls handleCmd with isFromTelnet false and treats a null result as an
	 * unknown command.
	 */
	public void handleCommand(String cmdStr)
	{
		
		String cmdRet = handleCmd(cmdStr, false);
		
		if(null == cmdRet)
		{
			System.out.println(" Command not found!");
		}
		else
		{
			System.out.println(cmdRet);
		}	
		
	}
	
	@Override
	public String handleCmd(String cmdStr, boolean isFromTelnet)
	{
		// The base class gets the first chance to handle the command; any non-null reply from it
		// is returned unchanged.
		String ret = super.handleCmd(cmdStr, isFromTelnet);
		
		if(null != ret) return ret;
		
		try{
			// For example, "-set,trace,user,u1" splits into {"-set","trace","user","u1"}. The
			// command words are compared case-insensitively. A command that matches no branch
			// leaves ret null.
			String[] para = cmdStr.split(",");
			if(para[0].equalsIgnoreCase(HelloServerConst.CMD_SET))
			{
				// The length check guards para[3]; a shorter -set command falls through and
				// returns null.
				if(para.length>=4 && para[1].equalsIgnoreCase(HelloServerConst.CMD_TRACE))
				{
					if(para[2].equalsIgnoreCase(HelloServerConst.CMD_TRACE_USER))
					{
						setTraceUser(para[3]);
						ret = "changed trace user to " +HelloServerEnv.getTraceUser();
					}else if(para[2].equalsIgnoreCase(HelloServerConst.CMD_TRACE_MSG))
					{
						setTraceMsg(para[3]);
						ret = "changed trace msg to " +HelloServerEnv.getTraceMsg();
					}
				}
			}else if(para[0].equalsIgnoreCase(HelloServerConst.CMD_GET) )
			{
				if(para.length>=2 && para[1].equalsIgnoreCase(HelloServerConst.CMD_TRACE))
				{
					ret = " trace user = " +HelloServerEnv.getTraceUser() +HelloServerEnv.lineSeparator
							+ " traceMsg ="+ HelloServerEnv.getTraceMsg();
				}
			}
			else if(para.length>=2 && para[0].equalsIgnoreCase("-history"))
			{
				if(para[1].equalsIgnoreCase("open"))
				{
					HelloServerEnv.startRecordWriter();
					ret = " write history msg opened ";
				}else if(para[1].equalsIgnoreCase("close"))
				{
					HelloServerEnv.stopRecordWriter();
					ret = " write history msg closed ";
				}else if(para[1].equalsIgnoreCase("status"))
				{
					
					if(HelloServerEnv.getRecordHistoryMsgStatus())
					{
						ret = " write history msg status is on ";
					}else
					{
						ret = " write history msg status is off ";
					}
					
				}
			}
			else if(para.length>=2 && para[0].equalsIgnoreCase("-report"))
			{
				if(para[1].equalsIgnoreCase("serverlist"))
				{
					ret = getServerListStr();
				}
			}
			else if(para[0].equalsIgnoreCase("-dump"))
			{
				if(para.length>=3 && para[1].equalsIgnoreCase("worker") && para[2].equalsIgnoreCase("detail"))
				{
					String workerInfo = controller.toString();
					ret = dump(workerInfo,"wokerinfo.txt");
				}else if(para.length>=3 && para[1].equalsIgnoreCase("recv") && para[2].equalsIgnoreCase("recvmap"))
				{
					// The cast assumes the shared UDP object is a UDP instance; a
					// ClassCastException is caught below and becomes "param error.".
					String recvMapDump = ((UDP)HelloServerEnv.getUdp()).getRecvMapDump();
					ret = dump(recvMapDump,"recvmap.txt");
				}else if(para.length>=3 && para[1].equalsIgnoreCase("recv") && para[2].equalsIgnoreCase("relayrecvmap"))
				{
					String recvMapDump = ((UDP)HelloServerEnv.getRelayUDP()).getRecvMapDump();
					ret = dump(recvMapDump,"relayrecvmap.txt");
				}
				else if(para.length>=3 && para[1].equalsIgnoreCase("send") && para[2].equalsIgnoreCase("sendmap"))
				{
					String recvMapDump = ((UDP)HelloServerEnv.getUdp()).getSendMapDump();
					ret = dump(recvMapDump,"sendmap.txt");
				}else if(para.length>=3 && para[1].equalsIgnoreCase("send") && para[2].equalsIgnoreCase("relaysendmap"))
				{
					String recvMapDump = ((UDP)HelloServerEnv.getRelayUDP()).getSendMapDump();
					ret = dump(recvMapDump,"relaysendmap.txt");
				}
			}
			else if(para[0].equalsIgnoreCase("-reloadCache"))
			{
				ret = reloadCache();
			}
			else if(para[0].equalsIgnoreCase("-clean"))
			{
				if(para.length>=3 && para[1].equalsIgnoreCase("recv") && para[2].equalsIgnoreCase("expired"))
				{
					ret = ((UDP)HelloServerEnv.getUdp()).forceCheckRecvExpired();
				}
				else if(para.length>=3 && para[1].equalsIgnoreCase("send") && para[2].equalsIgnoreCase("sendingslicequeue"))
				{
					((UDP)HelloServerEnv.getUdp()).clearSendingSliceQueue();
					ret = "clear sending slice queue successfully";
				}
				
			}else if(para[0].equalsIgnoreCase("-ClearRecordQ"))
			{
				ret =RecordFileOperator.getInstance().clearQueue();
			}
			else if(para.length >= 2 && para[0].equalsIgnoreCase("-setLoginNumPerSecond")){
				HelloServerEnv.setMaxHelloNum(Integer.parseInt(para[1]));
				ret = "Set " + Integer.parseInt(para[1]) + " success.";
			}
			else if(para[0].equalsIgnoreCase("-getLoginNumPerSecond"))
			{
				ret = "LoginNumPerSecond = " + HelloServerEnv.getMaxHelloNum();
			}
			else if(para[0].equalsIgnoreCase("-initUserInfoCache")){
				UserInfoCache.getIntance().reInit();
				ret = "reinit userinfo cache success";
			}
			else if(para[0].equalsIgnoreCase("-initChangeCache")){
				UserInfoCache.getIntance().updateDeltaCache();
				ret = "updateDeltaCache() success";
			}
			else if(para.length >= 3 && para[0].equalsIgnoreCase("-unlockUser")) {
				String userAccount = para[1];
				String ip = para[2];
				String sessionKey = PwdRetryManager.getInstance().getPasswdStrategySessionkey(ip, userAccount);
				if (PwdRetryManager.getInstance().removeSession(sessionKey)) {
					ret = "unlock successful " + userAccount + " " + ip;
				} else {
					ret = "unlock fail " + userAccount + " " + ip;
				}
			}
			else if(para[0].equalsIgnoreCase("-unlockAllUser")) {
				PwdRetryManager.getInstance().unlockAllAccount();
				ret = "unlock all User success.";
			}
			else if(para.length >= 2 && para[0].equalsIgnoreCase("-setQueryStatisticsSwitch"))
			{
				
			}
			else if(para.length >= 2 && para[0].equalsIgnoreCase("-setOfflineMaxSerialParallel")){
				HelloServerEnv.setOfflineMaxSerialParallel(Integer.parseInt(para[1]));
				ret = "HelloServerEnv.offlineMaxSerialParallel = " + HelloServerEnv.getOfflineMaxSerialParallel();
			}
			else if(para[0].equalsIgnoreCase("-getOfflineMaxSerialParallel")){
				ret = "HelloServerEnv.offlineMaxSerialParallel = " + HelloServerEnv.getOfflineMaxSerialParallel();
			}
			else if(para[0].equalsIgnoreCase("-initIndex"))
			{
				// 3 为SQL Server数据库类型
				if( EGroupNativeAdapter.getDbType() == 3)
				{
					LuceneOperator.initAllStaffLuceneIndex(EgroupCommonQuery.getAllStaffAndDeptBean());
					ret = "init success";
				}
				else
				{
					ret = "init fail.not sqlserver version.";
				}
			}
			else if(para.length >= 2 && para[0].equalsIgnoreCase("-findStaffIdByLucene"))
			{
				// As with -initIndex, the Lucene lookup is done only for database type 3.
				if( EGroupNativeAdapter.getDbType() == 3)
				{
					String staffId = para[1]; 
					
					List<StaffAndDeptBean> list = LuceneOperator.getStaffAndDeptBeanByProperies("staffId", staffId); 
					// A null result list is reported as size 0.
					ret = "result size = " + (null == list ? 0 : list.size());
					
				}
				else
				{
					ret = "find fail.not sqlserver version.";
				}
			}
			else if(para[0].equalsIgnoreCase("-disableSyncSend"))
			{
				// Passes null as the UDP sync sender.
				HelloServerEnv.getUdp().setSyncSender(null);
				ret = "Disable the udp sync send";
			}
			
		}catch (RuntimeException e) {
			// Any runtime failure inside a command, such as a bad number or a failed cast, becomes
			// this reply instead of propagating.
			ret = "param error.";
		}
		
		return ret;
	}

	
	
	/**
	 * 重新加载缓存项
	 */
	private String reloadCache() {
		
		 // The three server lists are rebuilt only when CacheManager.init reports success;
		 // otherwise they keep their current contents.
		 if (CacheManager.init())
		 {
			 HelloServerEnv.initIMServerList();
			 HelloServerEnv.initBetaIMServerList();
			 HelloServerEnv.initAlphaIMServerList();
	           return "reload success!";
		 }
		return "reload failed!";
	}

	//返回serverList内容
	private String getServerListStr()
	{
		// Each entry is written as "name ip:port", with entries appended back to back without a
		// separator. getServerList() is called again on each iteration.
		StringBuilder sb = new StringBuilder();
		ServerItem tmpItem = null;
		
		for(int i=0; i<HelloServerEnv.getServerList().size(); i++){
			tmpItem = HelloServerEnv.getServerList().get(i);
			sb.append(tmpItem.name).append(' ').append(tmpItem.ip).append(':').append(tmpItem.port);
		}

		return sb.toString();
	}
	
	private void setTraceUser(String user)
	{
			HelloServerEnv.sysLog(20000, "IMServer :: setTraceUser() User = " + user);
			HelloServerEnv.setTraceUser(user);
	}
	
	private void setTraceMsg(String msgType)
	{
			HelloServerEnv.sysLog(20000, "IMServer :: setTraceUser() Msg = " + msgType);
			HelloServerEnv.setTraceMsg(msgType);
	}
	
	@Override
	protected String getCmdList()
	{
		
		// Appends a fixed help text to the base class's command list.
		return super.getCmdList() + Env.lineSeparator
				+ "command list..............." + Env.lineSeparator
				+ Env.lineSeparator
				+ "[-display].......display the command list!" + Env.lineSeparator
				+ "[-verbose].......output info to console!" + Env.lineSeparator
				+ "[-silent]........hiding output!" + Env.lineSeparator
				+ "[-level].........change the log level，ex：level=info,warn,debug" + Env.lineSeparator
				+ "[-exit]..........exit this process!";
		
	}
	
	/**
	 * Returns -1 both when controller is still null and when getWorker has no worker at that
	 * index; otherwise it returns that worker's queue size.
	 */
	public int getWorkerQueueSize(int index)
	{
		if(controller != null)
		{
			HelloServerWorker work = controller.getWorker(index);
			
			if(null == work){
				return -1;
			}
			
			return work.getQueueSize();
		}
		
		return -1;
		
	}
	
	/**
	 * baseMain receives the raw arguments; when it returns false the process exits with status 0,
	 * and exceptions are only printed.
	 */
	public static void main(String[] args) throws Exception {
		
		try{
			// 创建HelloServer对象
			HelloServer server = new HelloServer();
			
			// 调用基类的main函数
			if(!server.baseMain(args)){
				System.exit(0);			
			}
			
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	
	}

}
