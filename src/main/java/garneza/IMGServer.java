/*
 * Starts and runs the group server process: main hands the arguments to the inherited baseMain,
 * and init builds the server through a fixed chain where each stage runs only if the one before it
 * succeeded. The chain does base setup from the config file, loads the work key, copies the
 * GarneZa section into IMGEnv.cfgMap and parses it into IMGEnv settings, checks the database, and
 * loads data and server lists. It then builds the GroupManager and finally the IMGControler, which
 * is handed that manager. The two fields are later used by start, stop, toString, handleCmd and
 * the queue-size queries, so those calls assume init reached its end.
 */
package garneza;

import com.huawei.ecs.message.process.impl.MsgData;

import comm.env.BaseService;
import comm.env.Env;
import comm.filemanager.Configure;
import comm.monitor.ServiceMonitor;

import data.Data;
import data.cache.BetaServerConfigCache;
import data.cache.CacheManager;
import data.cache.CommonCache;
import data.impl.StringTool;

import imserver.IMEnv;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.util.Properties;

import statics.imgserver.StaticsThreadIMG;

public class IMGServer extends BaseService implements IMGServerConst{

	private IMGControler controller;
	private GroupManager groupManager;

	public IMGServer(){
		super(IMSERVER_LOGPROPERTY_FILE, CFG_SUBDIR);
	}

	/**
	 * Returns false as soon as any stage fails or throws, and a failed stage skips every later
	 * stage in the chain.
	 */
	public boolean init() {
		boolean ret = true;

		try{
			/**
			 * get the path of configuration file and work key file
			 */
			String cfgFile = Env.formatFileName(IMSERVER_CFG_FILE, CFG_SUBDIR);
			String workKeyFile = Env.formatFileName(IMSERVER_WORKKEY_FILE, CFG_SUBDIR);

			IMGEnv.sysLog(20000, "initialize GroupServer!");
			if (!super.initBase(cfgFile)){
				IMGEnv.sysLog(40000,"initialize Group base failed!");
				ret = false;
			}
			else if (!getWorkKey(workKeyFile)){
				IMEnv.sysLog(30000,"get work key from configuration failed!");
				ret = false;
			} else {
				/**
				 * read configuration data from configuration file
				 */
				if (!readCfg(cfgFile)){
					IMGEnv.sysLog(40000,"read configuration failed!");
					ret = false;
				}
				/**
				* test database
				 */
				else if (!testDBServer(IMGEnv.getDbCfgFile())){
					IMGEnv.sysLog(30000,"hibernate config file is not exist.");
					ret = false;
				}
				/**
				 * initialize data from database
				 */
				else if (!initData()){
					IMGEnv.sysLog(40000,"initialize data failed!");
					ret = false;
				}
				/**
				 * initialize group manager
				 */
				else if (!initGroupManager()){
					IMGEnv.sysLog(40000,"initialize GroupManager failed!");
					ret = false;
				}
				/**
				 * initialize workers controller
				 */
				else if (!initWorkerController()){
					IMGEnv.sysLog(40000,"initialize WorkerController failed!");
					ret = false;
				}
				else{
					IMGEnv.sysLog(20000,"Initialize GroupServer successed!");
				}
			}
			// These lines sit outside the if/else chain, so they run even after a failed stage,
			// and an exception in any of them still makes init return false.
			new StaticsThreadIMG().init(this);
			BetaServerConfigCache.instance().init();
			if(IMGEnv.osName.contains(OS_LINUX) && !CommonCache.getInstance().isVersionForHuaweiUC()){
				ServiceMonitor.getInstance().start((byte) 2);
			}
		} catch(Exception e){
			IMGEnv.sysLog(40000,"initialize GroupServer exception:",e);
			ret = false;
		}
		return ret;
	}

	/**
	 * The result reflects only Data.init; the six server-list loads after it don't change a true
	 * result, but an exception from any of them turns it false.
	 */
	private boolean initData(){
         boolean ret = false;
         try {
			// The Data object must be stored before getData is called on the next line.
			IMGEnv.setData(new Data());
			ret = IMGEnv.getData().init(IMGEnv.getDbCfgFile(), null);
			// 缓存IMServer信息
			IMGEnv.initIMServerList();
			IMGEnv.initAlphaIMServerList();
			IMGEnv.initBetaIMServerList();
			// 缓存IMGServer信息
			IMGEnv.initIMGServerList();
			IMGEnv.initAlphaIMGServerList();
			IMGEnv.initBetaIMGServerList();
		} catch (Exception e) {
			IMGEnv.sysLog(30000,"IMGServer::initData error:", e);
			ret = false;
		}
         return ret;
    }

	private boolean initGroupManager(){
		boolean ret = false;

		groupManager = new GroupManager();
		// 初始化消息XML
		MsgData.getInstance().init(IMGEnv.getMsgDataDbCfgFile());
		ret = groupManager.init();
		return ret;
	}

	private boolean initWorkerController(){
		boolean ret = false;
		controller = new IMGControler();
		// The manager is set before controller.init, which is why init runs the manager stage
		// first.
		controller.setGroupManager(groupManager);
		ret = controller.init();
		return ret;
	}

	/**
	 * Reads only the GarneZa section of the file. Validation and parsing happen only when that
	 * section was read, and both work on the shared IMGEnv.cfgMap rather than on props.
	 */
	private boolean readCfg(String cfgFile){
		boolean ret = true;
		/**
		* properties to save the config data
		 */
		Properties props = new Properties();

		try{
			Configure reader = new Configure(cfgFile);
			/**
			* read Group section from configuration file
			 */
			if (!readAGroup(CFG_GROUP_IMSERVER, props, reader)){
				ret = false;
			}
			/**
			 * valid the config data then fetch them to config object
			 */
			if (ret){
				// validCfg and fetchCfg read cfgMap, so the section must be copied in before
				// either runs.
				IMGEnv.cfgMap.putAll(props);

				if (!validCfg()){
					ret = false;
				}else {
					fetchCfg();
				}
			}
			props.clear();
		}catch (IOException e){
			e.printStackTrace();
		}

		return ret;
	}

	/**
	 * Checks nine required keys in a fixed order and stops at the first one that validValueByKey
	 * rejects. MaxSliceSize and msgPath are not checked here, and fetchCfg treats both as
	 * optional.
	 */
	private boolean validCfg(){
		boolean ret = true;

		/**
		 * check the GUID
		 */
		if (!IMGEnv.validValueByKey(IMGEnv.cfgMap, CFG_KEY_GUID)){
			ret = false;
		}
		/**
		 * check the IP
		 */
		else if (!IMGEnv.validValueByKey(IMGEnv.cfgMap, CFG_KEY_IP)){
			ret = false;
		}
		/**
		 * check the Port
		 */
		else if (!IMGEnv.validValueByKey(IMGEnv.cfgMap, CFG_KEY_PORT)){
			ret = false;
		}
		/**
		 * check the BufferSize
		 */
		else if (!IMGEnv.validValueByKey(IMGEnv.cfgMap, CFG_KEY_BUFFERSIZE)){
			ret = false;
		}
		/**
		 * check the WorkerNum
		 */
		else if (!IMGEnv.validValueByKey(IMGEnv.cfgMap, CFG_KEY_WORKERNUM)){
			ret = false;
		}
		/**
		 * check the ResendInterval
		 */
		else if (!IMGEnv.validValueByKey(IMGEnv.cfgMap, CFG_KEY_RESENDINTERVAL)){
			ret = false;
		}
		/**
		 * check the ResendTimes
		 */
		else if (!IMGEnv.validValueByKey(IMGEnv.cfgMap, CFG_KEY_RESENDTIMES)){
			ret = false;
		}
		/**
		 * check the DBCfgFile
		 */
		else if (!IMGEnv.validValueByKey(IMGEnv.cfgMap, CFG_KEY_DBCFGFILE)){
			ret = false;
		}
		/**
		 * check the RelayPort
		 */
		else if (!IMGEnv.validValueByKey(IMGEnv.cfgMap, CFG_KEY_RELAY_PORT)){
			ret = false;
		}
		return ret;
	}

	/**
	 * GUID and IP are taken from the file only when IMGEnv doesn't already hold a value, so a
	 * value set earlier wins. Numbers go through Integer.parseInt, so a non-numeric entry throws
	 * NumberFormatException, which readCfg doesn't catch but init does.
	 */
	private void fetchCfg(){
		String val = null;

		if (StringTool.isEmpty(IMGEnv.getGuID())){
			IMGEnv.setGuID(IMGEnv.getValueByKey(IMGEnv.cfgMap, CFG_KEY_GUID));
			Env.setLocalGUID(IMGEnv.getValueByKey(IMEnv.cfgMap, CFG_KEY_GUID));
			IMGEnv.sysLog(20000,"read imgserver.cfg.xml guid = " + IMGEnv.getGuID());
		}
		if (StringTool.isEmpty(IMGEnv.getIp())){
			IMGEnv.setIp(IMGEnv.getValueByKey(IMGEnv.cfgMap, CFG_KEY_IP));
			IMGEnv.sysLog(20000,"read imgserver.cfg.xml ip = " + IMGEnv.getIp());
		}
		/**
		 * fetch the Port
		 */
		val = IMGEnv.getValueByKey(IMGEnv.cfgMap, CFG_KEY_PORT);
		IMGEnv.setPort(Integer.parseInt(val));
		/**
		 * fetch the RelayPort
		 */
		val = IMGEnv.getValueByKey(IMGEnv.cfgMap, CFG_KEY_RELAY_PORT);
		IMGEnv.setRelayPort(Integer.parseInt(val));
		/**
		 * fetch inetAddress
		 */
		IMGEnv.setAddr(new InetSocketAddress(IMGEnv.getIp(), IMGEnv.getPort()));
		/**
		 * fetch the BufferSize
		 */
		val = IMGEnv.getValueByKey(IMGEnv.cfgMap, CFG_KEY_BUFFERSIZE);
		IMGEnv.setBufferSize(Integer.parseInt(val));
		/**
		 * fetch the WorkerNum
		 */
		val = IMGEnv.getValueByKey(IMGEnv.cfgMap, CFG_KEY_WORKERNUM);
		IMGEnv.setWorkerNum(Integer.parseInt(val));
		// An out-of-range worker count falls back to 10; for example, 0 or 150 becomes 10, while 1
		// and 100 are kept.
		if (IMGEnv.getWorkerNum() < 1 || IMGEnv.getWorkerNum() > 100){
			IMGEnv.setWorkerNum(10);
		}
		/**
		 * fetch the MaxSliceSize
		 */
		val = IMGEnv.getValueByKey(IMGEnv.cfgMap, CFG_KEY_MAXSLICESIZE);
		// When the key is missing, IMGEnv keeps whatever max slice size it already holds.
		if(null != val) {
			IMGEnv.setMaxSliceSize(Integer.parseInt(val));
		}
		/**
		 * fetch the ResendInterval
		 */
		val = IMGEnv.getValueByKey(IMGEnv.cfgMap, CFG_KEY_RESENDINTERVAL);
		IMGEnv.setResendInterval(Integer.parseInt(val));
		// An interval outside 100..10000 resets to 3000; for example, 50 becomes 3000, while 5000
		// is kept.
		if (IMGEnv.getResendInterval() < 100 || IMGEnv.getResendInterval() > 10000){
			IMGEnv.setResendInterval(3000);
		}
		/**
		 * fetch ResendTimes
		 */
		val = IMGEnv.getValueByKey(IMGEnv.cfgMap, CFG_KEY_RESENDTIMES);
		IMGEnv.setResendTimes(Integer.parseInt(val));
		// A count outside 1..5 resets to 3; for example, 0 or 9 becomes 3.
		if (IMGEnv.getResendTimes() < 1 || IMGEnv.getResendTimes() > 5){
			IMGEnv.setResendTimes(3);
		}
		/**
		 * fetch msgpath
		 */
		val = IMGEnv.getValueByKey(IMGEnv.cfgMap, CFG_KEY_MSGPATH);
		try{
			if (!StringTool.isEmpty(val)){
				File f = new File(val);
				// Accepts an existing directory or one that mkdirs can create. An existing plain
				// file, an empty value or a failed mkdirs leaves IMGEnv's current path in place
				// and logs it.
				if ((f.exists()&&f.isDirectory())||f.mkdirs()){
					IMGEnv.setMsgPath(val);
				}else {
					IMGEnv.sysLog(30000," IMGServer::fetchCfg(), msgPath config not right,value= "+val+",use default path:"+IMGEnv.getMsgPath());
				}
			} else {
				IMGEnv.sysLog(30000," IMGServer::fetchCfg(), msgPath config not right,value= "+val+",use default path:"+IMGEnv.getMsgPath());
			}
		} catch (Exception e) {
			IMGEnv.sysLog(30000," IMGServer::fetchCfg(), msgPath config not right,value= "+val+",use default path:"+IMGEnv.getMsgPath(),e);
		}

		/**
		 * fetch DBCfgFile
		 */
		IMGEnv.setDbCfgFile(IMGEnv.getValueByKey(IMGEnv.cfgMap, CFG_KEY_DBCFGFILE));
		/**
		 * fetch msgDataDBCfgFile
		 */
		File file = new File(IMEnv.getMsgDataDbCfgFile());
		// When the message-data file named through IMEnv doesn't exist, IMGEnv falls back to the
		// DBCfgFile value read through IMEnv; initGroupManager later passes this to MsgData.
		if (!file.exists()) {
			IMGEnv.setMsgDataDbCfgFile(IMEnv.getValueByKey(IMEnv.cfgMap, CFG_KEY_DBCFGFILE));
		}
	}

	/**
	 * This needs a successful init; if init stopped before initWorkerController, controller is
	 * null and this call throws.
	 */
	public boolean start(){
		controller.start();
		return true;
	}
	public void stop(){
		// The steps run in order: UDP, data, controller, manager. The first exception skips the
		// remaining steps and is only logged.
		try{
			IMGEnv.getUdp().close();
			IMGEnv.getData().close();
			controller.stop();
			groupManager.stop();
			IMGEnv.sysLog(20000,"stop IM&Presence server successed!");
		}catch(Exception e){
			IMGEnv.sysLog(40000,"stop IM&Presence server exception:",e);
		}
	}

	public void report(){
		String dispStr = toString();
		System.out.print(dispStr);
	}

	/**
	 * Writes the toString text to the dump file in the log directory. If deleting the old file
	 * fails, it still tries to write, and on a write error it prints the target path.
	 */
	public void dump(){
		String dispStr = toString();
		String dumpFile = IMGEnv.formatFileName(IMSERVER_DUMP_FILE, LOG_SUBDIR);
		File file = new File(dumpFile);
		if (file.exists() ){
			if(!file.delete()){
				IMGEnv.sysLog(40000,"dump() file delete fail.");
			}
		}

		OutputStreamWriter writer = null;
		try {
			writer = new OutputStreamWriter(new FileOutputStream(new File(dumpFile)), Charset.defaultCharset());
			writer.write(dispStr);
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
			System.out.println("");
			System.out.println(dumpFile);
		} finally {
			try {
				if (null != writer) {
					writer.close();
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
	}

	/**
	 * A null controller or manager, as left by a failed init, makes this method throw.
	 */
	public String toString(){
		String dispStr = "IMServer : " + IMGEnv.lineSeparator;
		dispStr += "IMServer : ServerID = " + String.valueOf(IMGEnv.getServerID()) + IMGEnv.lineSeparator;
		dispStr += "IMServer : ip = " + IMGEnv.getIp() + IMGEnv.lineSeparator;
		dispStr += "IMServer : port = " + String.valueOf(IMGEnv.getPort()) + IMGEnv.lineSeparator;
		dispStr += "IMServer : bufferSize = " + String.valueOf(IMGEnv.getBufferSize()) + IMGEnv.lineSeparator;
		dispStr += "IMServer : workerNum = " + String.valueOf(IMGEnv.getWorkerNum()) + IMGEnv.lineSeparator;
		dispStr += "IMServer : resendInterval = " + String.valueOf(IMGEnv.getResendInterval()) + IMGEnv.lineSeparator;
		dispStr += "IMServer : resendTimes = " + String.valueOf(IMGEnv.getResendTimes()) + IMGEnv.lineSeparator;
		dispStr += "IMServer : dbCfgFile = " + String.valueOf(IMGEnv.getDbCfgFile()) + IMGEnv.lineSeparator;

		dispStr += IMGEnv.getUdp().toString();

		dispStr += controller.toString();
		dispStr += groupManager.toString();

		return dispStr;
	}

	/**
	 * The reply from handleCmd is discarded here.
	 */
	public void handleCommand(String cmdStr){
		handleCmd(cmdStr, false);
	}

	@Override
	public String handleCmd(String cmdStr, boolean isFromTelnet){
		String ret = super.handleCmd(cmdStr, isFromTelnet);

		if (null != ret){
			return ret;
		}
		try{
			String[] para = cmdStr.split(",");
			if (para[0].equalsIgnoreCase("-dump"))
			{
				dump();
				return "success";
			}

			if (para[0].equalsIgnoreCase("-report"))
			{
				report();
				return "success";
			}

			/** 重新加载缓存数据  */
			if (para[0].equalsIgnoreCase("-reloadCache")) {
				return reloadCache();
			}

			/** 重新加载群组数据：all 或 群组ID */
			if (para[0].equalsIgnoreCase("-reloadGroup")) {
				// For example, "-reloadGroup,all" rebuilds every group and "-reloadGroup,123"
				// reloads one all-digit id. A non-numeric id is rejected without touching the
				// manager, and a missing argument returns "failed".
				if (para.length > 1) {
					if ("all".equalsIgnoreCase(para[1])) {
						if (groupManager.reInit()) {
							return "reloadAllGroup success";
						} else {
							return "reloadAllGroup failed";
						}
					} else if (para[1].matches("\\d+")) {
						if (groupManager.reloadGroup(para[1])) {
							return "reloadGroup " + para[1] + " success";
						} else {
							return "reloadGroup " + para[1] + " failed";
						}
					} else {
						return "reloadGroup " + para[1] + " failed [param Error]";
					}
				} else {
					return "failed";
				}

				/** 重新加载包含副账号的群组数据：all 或 syn */
			} else if (para[0].equalsIgnoreCase("-reloadGroupChangeStaffAccount")) {
				if (para.length > 1) {
					if ("all".equalsIgnoreCase(para[1])) {
						// 加载包含副账号的所有群组数据
						String systime = groupManager.reloadGroupForChangeStaffAccount("19000000000000");
						if (!StringTool.isEmpty(systime)) {
							return "reload All ChangeStaff IMGroup success" + systime;
						} else {
							return "reload All ChangeStaff IMGroup error";
						}
					} else if ("syn".equalsIgnoreCase(para[1])) {
						// 增量加载包含副账号的群组数据
						String systime = groupManager.reloadGroupForChangeStaffAccount();
						if (!StringTool.isEmpty(systime)) {
							return "reload syn ChangeStaff IMGroup success" + systime;
						} else {
							return "reload syn ChangeStaff IMGroup error";
						}
					} else {
						return ret;
					}
				} else {
					return "fail";
				}
				/** 清理讨论组 */
			}
        	else if (para[0].equalsIgnoreCase("-clearDiscussGroup")) {
        		groupManager.clearDiscussGroup();
        		return "clear DiscussGroup success.";
        	}
		} catch (Exception e){
			e.printStackTrace();
		}

		return ret;
	}

	/**
	 * The checks short-circuit: if CacheManager.init fails, neither server list is reloaded, and
	 * the IMG list loads before the IM list. The alpha and beta lists are not refreshed here.
	 */
	private String reloadCache(){
		if (CacheManager.init()
				&& IMGEnv.initIMGServerList()
				&& IMGEnv.initIMServerList()
			) {
			return "reload success!";
		} else {
			return "reload failed!";
		}
	}
	
	 /**
	  * Returns 0 before the controller exists and -1 when the index has no worker; otherwise it
	  * returns the queue length, which can also be 0 for an empty queue.
	  */
	 public int getWorkerQueueSize(int index)
	{
	  if(controller != null){
		  	IMGWorker work = controller.getWorker(index);
	        if(null == work){
	        	return -1;
	        }else{
	        	return work.getQueueSize();
	        }
	  }
	  return 0;
	}
	 
	 /**
	  * Follows the same rules as getWorkerQueueSize, applied to the worker that getPMWorker
	  * returns.
	  */
	 public int getPMWorkerQueueSize(int index){
		  if(controller != null){
			  	IMGWorker work = controller.getPMWorker(index);
		        if(null == work){
		        	return -1;
		        }else{
		        	return work.getQueueSize();
		        }
		  }
		  return 0;
   }
	
	/**
	 * If baseMain returns false, the process exits with status 0; exceptions are printed and main
	 * simply returns.
	 */
	public static void main(String[] args) throws Exception{

		try{

		    IMGServer server = new IMGServer();
		if(!server.baseMain(args))
		{	System.exit(0);
		}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
