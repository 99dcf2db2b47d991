/*
 * Runs the IM server process: main passes its arguments to BaseService.baseMain and exits when
 * that returns false, while init, start, stop and the command handlers are the entry points
 * defined here. init walks a fixed chain of required steps (base setup, work key, the IMServer
 * config group, database config, then the user, help, equip, BMU, user-state and worker managers)
 * and stops at the first failure. After that it links the managers to each other and starts
 * caches, background loaders and other services whose failures are only logged. Configuration
 * flows from the XML file into IMEnv.cfgMap and then into IMEnv's static settings, which later
 * steps read, so readCfg must run before the managers are built. handleCmd parses comma-separated
 * console and telnet commands that inspect or adjust IMEnv, the worker controller, the help
 * manager and the user-state config at runtime.
 */
package imserver;

import b2s.BmuManager;
import b2s.LicenceUtil;

import com.huawei.ecs.egroup.bean.StaffAndDeptBean;
import data.impl.StringTool;
import com.huawei.ecs.egroup.lucene.LuceneOperator;
import com.huawei.ecs.egroup.process.impl.EGroupNativeAdapter;
import com.huawei.espace.alarm.Alarm;

import comm.env.BaseService;
import comm.env.Env;
import comm.filemanager.Configure;
import comm.monitor.ServiceMonitor;
import comm.sec.PKIUtils;
import comm.udp.UDP;
import comm.udp.UDPMsgSyncSender;

import data.Data;
import data.cache.BetaServerConfigCache;
import data.cache.CacheManager;
import data.cache.CommonCache;
import data.cache.UserIMGroupFriendInfoCache;
import data.cache.UserInfoCache;
import data.egroup.EgroupCommonQuery;
import data.servicedata.ServiceData;

import imserver.log.AuditLogManager;
import imserver.pwdservice.PwdRetryManager;
import imserver.roaming.RecentConversationManager;
import imserver.roaming.RoamingMsgManager;
import imserver.userstate.UserStateConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Queue;
import java.util.Set;

import record.RecordFileOperator;

import redis.RedisResult;
import redis.RedisUtil;
import redis.service.FriendAndIMGroupCacheService;
import redis.service.UserInfoCacheService;

import s2s.ChannelManager;

import statics.StaticsThread;
import statics.roaming.StaticsThreadRoaming;

/**
 * Holds the four managers and the worker controller that init builds; every field stays null until
 * its init step runs, which is why the count and queue getters below test for null first.
 */
public class IMServer extends BaseService implements IMServerConst {
    
    /**
     * Created in initWorkerController; start, stop, the worker clear and resume commands and the
     * queue-size getters all go through it.
     */
    private WorkerController controller;
    /**
     * Built first among the managers because HelpManager, EquipManager, the worker controller, the
     * user-state callback, the BMU manager and the channel manager all receive it.
     */
    private UserManager userManager;
    private HelpManager helpManager;
    private EquipManager equipManager;
    /**
     * Set to the ChannelManager singleton in initChannelManager, which runs after every required
     * step has passed.
     */
    private ChannelManager channelManager;
    /**
     * Passes the log properties file name and the cfg folder name to BaseService; no other state
     * is set until init.
     */
    public IMServer() {
        super("imserverlog.properties", "cfg");
    }

    public boolean init() {
        // Runs before the required chain and its result is not checked; the Redis-backed cache
        // services fetched later in init come from RedisUtil.
        RedisUtil.init();
        boolean ret = true;
        // Both paths are resolved against the cfg folder; the same cfgFile is handed to initBase
        // and then to readCfg, so the base settings and the IMServer group are read from one file.
        String cfgFile = Env.formatFileName("imserver_cfg.xml", "cfg");
        String workKeyFile = Env.formatFileName("workKey.properties", "cfg");
        IMEnv.sysLog(20000, "initialize IMServer!");
        // Each else-if step runs only when every earlier one returned true, so the first failure
        // logs its reason, sets ret to false and skips every later step, including all the
        // optional services in the final else.
        if (!super.initBase(cfgFile)) {
            IMEnv.sysLog(30000, "initialize IM's base failed!");
            ret = false;
        } else if (!getWorkKey(workKeyFile)) {
            IMEnv.sysLog(30000, "get work key from configuration failed!");
            ret = false;
        } else if (!readCfg(cfgFile)) {
            IMEnv.sysLog(30000, "read configuration failed!");
            ret = false;
        } else if (!testDBServer(IMEnv.getDbCfgFile())) {
            IMEnv.sysLog(30000, "hibernate config file is not exist.");
            ret = false;
        }
        else if (!initUserManager()) {
            IMEnv.sysLog(30000, "initialize UserManager failed!");
            ret = false;
        }//以上几项初始化必须成功
        else if (!initData()) {
            IMEnv.sysLog(30000, "initialize data failed!");
            ret = false;
        } else if(null == PKIUtils.getInstance()) {
            IMEnv.sysLog(30000, "initialize PKI failed!");
            ret = false;
        } else if (!initHelpManager()) {
            IMEnv.sysLog(30000, "initialize HelpManager failed!");
            ret = false;
        } else if (!initEquipManager()) {
            IMEnv.sysLog(30000, "initialize EquipManager failed!");
            ret = false;
        } else if (!initBmuManager()) {
            IMEnv.sysLog(30000, "initialize BmuManager failed!");
            ret = false;
        } else if (!initUserStateManager()) {
            IMEnv.sysLog(30000, "initialize UserStateManager failed!");
            ret = false;
        } else if (!initWorkerController()) {
            IMEnv.sysLog(30000, "initialize WorkerController failed!");
            ret = false;
        } else {
            // From here on ret stays true: the remaining steps only write logs when they fail and
            // never end startup.
            initLogTraceManager();
            if (!IMEnv.isLocalAuth()) {
                ThirdAuth.getInstance();
            }
            // The reverse links are set only now because HelpManager and EquipManager were each
            // constructed with userManager, so these references can only be added once all three
            // objects exist.
            userManager.setEquipManager(equipManager);
            userManager.setHelpManager(helpManager);
            IMEnv.sysLog(20000, "Initialize IMServer successed!");
            
            // A failed CodeVersionInfo init is logged and startup carries on to the next step.
            if (!(new CodeVersionInfo()).init())
            {
            	IMEnv.sysLog(30000, "initialize CodeVersionInfo failed!");
            	//注意，不影响运行，仅提供查看代码版本的方法
            }
            IMEnv.sysLog(20000, "CodeVersionInfo().init() successed!");
            
            // Alarm gets its sender here; the -testAlarm command later raises an alarm through
            // this same singleton.
            Alarm.getInstance().init(new AlarmSendToolImpl());
            IMEnv.sysLog(20000, "Alarm.getInstance().init successed!");
            // On a linux host outside the UC version the service monitor is started; on any other
            // host, or in the UC version, DatabaseCheck.init(false) runs instead, never both.
            if (IMEnv.osName.contains("linux")
            		&& !CommonCache.getInstance().isVersionForHuaweiUC()) {
            	ServiceMonitor.getInstance().start((byte) 1);
            }
            else
            {
            	DatabaseCheck.getInstance().init(false);
            }
            IMEnv.sysLog(20000, "DatabaseCheck.getInstance().init() successed!");
            
            //初始化数据库中的起始id
            boolean isHuaweiUC = CommonCache.getInstance().isVersionForHuaweiUC();
            // The starting message id is created once: when the stored value is 0, a new id is
            // drawn from the chat id generator for the current time and stored under initMsgId, or
            // under initMsgId: followed by the GUID from fetchCfg in the UC version.
            // CommonCache.reInit then reloads the cache so later reads see the stored id. A failed
            // insert is only logged and reInit still runs.
            if (CommonCache.getInstance().getInitMsgId(isHuaweiUC).longValue() == 0L) {
                Long initMsgId = IMEnv.getChatIDGenerator().getNextLongID(System.currentTimeMillis());
                String configName = isHuaweiUC ? "initMsgId:"
                        + IMEnv.getGuID()
                        : "initMsgId";
                if (!ServiceData.getInstance().insertInitMsgId(initMsgId, configName)) {
                    IMEnv.sysLog(40000, "insertInitMsgId fail when starting imserver at the first time!");
                }
                CommonCache.getInstance().reInit();
            }
            
            // RoamingMsgManager always gets userManager; RecentConversationManager is only
            // initialised when Redis is switched on in CommonCache.
            RoamingMsgManager.getInstance().init(userManager);
            if (CommonCache.getInstance().isRedisOpen()) {
            	RecentConversationManager.getInstance().init();
            }
            
            (new StaticsThreadRoaming()).init(this);
            IMEnv.sysLog(20000, "RoamingMsgManager.getInstance().init successed!");
            // initLicence, initLucene and initAuditLogManager each decide internally whether to
            // act, so these success lines are logged even when a step did nothing.
            initLicence();
            IMEnv.sysLog(20000, "initLicence() successed!");
            initLucene();
            IMEnv.sysLog(20000, "initLucene() successed!");
            initAuditLogManager();
            IMEnv.sysLog(20000, "initAuditLogManager() successed!");
            
            //初始化推送对象
            MAAPushManager.getInstance().init();
            
            //初始化内部应用Server的Config配置信息
            BetaServerConfigCache.instance().init();
            
            // Started after the push and beta-server config setup; its outcome is not checked.
            PubHistoryCleanManager.getInstance().start();
            
            // User info loading: when the Redis user-info service exists and isValidCache returns
            // code 0, UserInfoCache.init runs on a background thread and startup does not wait for
            // it; with no service or any other return code it runs inline on this thread.
            boolean needInitUserInfo = true;
    		UserInfoCacheService userInfoService = RedisUtil.getUserInfoCacheService();
    		if (null != userInfoService)
    		{
    			RedisResult<Boolean> result = userInfoService.isValidCache();
    			if (result.getRetCode() == 0)
    			{
    				needInitUserInfo = false;
    				//Redis服务可用，且缓存中已经有用户信息，直接加载本地文件中的用户临时信息
    				Thread thread = new Thread(new Runnable()
    				{
    					public void run()
    					{
    						if (!UserInfoCache.getIntance().init(userManager))
            				{
            					IMEnv.sysLog(40000, "UserInfoCache.getIntance().init failed!");
            				}
    					}
    				});
    				// The thread is unnamed and not kept, so nothing waits for or joins it; a
    				// failure inside only produces a log line.
    				thread.start();
    			}
    		}
    		
    		// needInitUserInfo is still true only when the background path was not taken, so
    		// UserInfoCache.init runs exactly once on either path.
    		if (needInitUserInfo && !UserInfoCache.getIntance().init(userManager))
    		{
    			IMEnv.sysLog(40000, "UserInfoCache.getIntance().init failed!");
    			// 不终止启动流程，如果用户数过多，修改此处代码时要仔细考虑
    		}
    		
    		// Same pattern for the friend and IM group cache, with the named Runnable
    		// InitUserIMGroupFriendInfoCache used for the background case.
    		boolean needInitFriendAndGroupCache = true;
    		FriendAndIMGroupCacheService friendAndIMGroupService = RedisUtil.getFriendAndIMGroupCacheService();
    		if (null != friendAndIMGroupService)
    		{
    			RedisResult<Boolean> result = friendAndIMGroupService.isValidCache();
    			if (result.getRetCode() == 0)
    			{
    				needInitFriendAndGroupCache = false;
    				//Redis服务可用，且缓存中已经有好友和群组信息，在后台线程中初始化
    				Thread thread = new Thread(new InitUserIMGroupFriendInfoCache());
    				thread.start();
    			}
    		}
    		
    		if (needInitFriendAndGroupCache && !UserIMGroupFriendInfoCache.getIntance().init())
            {
                IMEnv.sysLog(40000, "UserIMGroupFriendInfoCache.getIntance().init failed!");
                // 不终止启动流程，如果用户数过多，修改此处代码时要仔细考虑
            }
    		// Channel manager setup is the last step; catching Throwable as well as Exception
    		// means even an Error thrown from it is logged and init still returns true.
    		try{
        		initChannelManager();
    		}catch(Exception e)
    		{
    			IMEnv.sysLog(40000, "iinitChannelManager failed!",e);
    		}catch(Throwable e1)
    		{
    			IMEnv.sysLog(40000, "iinitChannelManager failed!",e1);
    		}
            // Recorded only on the success path, after every optional step above has been
            // attempted.
            IMEnv.setRestartInitTime(System.currentTimeMillis());
        }

        return ret;
    }
    
    /**
     * Background task used by init when the Redis friend and group cache is valid; it performs the
     * same UserIMGroupFriendInfoCache init as the inline path and only logs when that fails.
     */
    static class InitUserIMGroupFriendInfoCache implements Runnable {
        public void run() {
        	if (!UserIMGroupFriendInfoCache.getIntance().init())
            {
                IMEnv.sysLog(40000, "UserIMGroupFriendInfoCache.getIntance().init failed!");
                // 不终止启动流程，如果用户数过多，修改此处代码时要仔细考虑
            }
        }
    }
    
    /**
     * Builds the search index on a separate thread when EGroupNativeAdapter reports db type 3 or
     * the server is not the UC version; in every other case no index build is started here. The
     * -initIndex command can rebuild it later for db type 3.
     */
    private void initLucene() {
        if(EGroupNativeAdapter.getDbType() == 3
                || !CommonCache.getInstance().isVersionForHuaweiUC()) {
            Thread thread = new Thread(new InitLuceneIndexManager());
            thread.start();
        }
    }
    
    /**
     * Runs LuceneIndexManager.init on its own thread, so init returns without waiting for indexing
     * to finish.
     */
    static class InitLuceneIndexManager implements Runnable {
        public void run() {
            LuceneIndexManager.getInstance().init();
        }
    }
    
    /**
     * Licence info is loaded only outside the UC version; nothing is reported back to init either
     * way.
     */
    private void initLicence() {
            if(!CommonCache.getInstance().isVersionForHuaweiUC()) {
                LicenceUtil.initLicenceInfo();
            }
    }
    
    /**
     * Same UC-version guard as initLicence; the audit manager is also driven at runtime by the
     * -rankDo command.
     */
    private void initAuditLogManager() {
        if (!CommonCache.getInstance().isVersionForHuaweiUC()) {
            AuditLogManager.instance().init();
        }
    }

    /**
     * Initialises the query-statistics and login-record managers, starts two managers as named
     * threads and hands them to userManager, whose queue getters are read by
     * getClientTypeAndDesQueueSize and getRegistCafAddrQueueSize. The return value is only
     * Data.init's result; the server-list loads after it run either way, and any Exception from
     * the whole block makes the result false.
     */
    private boolean initData() {
        IMEnv.sysLog(20000, "initData() start.");
        boolean ret = false;
        try {
        	QueryStatisticsManager.getInstance().init();
        	TlogloginRecordManager.getInstance().init();
        	
        	ClientTypeAndDesManager clientTypeAndDesManager = new ClientTypeAndDesManager();
        	clientTypeAndDesManager.setName("ClientTypeAndDesManager");
        	clientTypeAndDesManager.start();
        	userManager.setClientTypeAndDesManager(clientTypeAndDesManager);
        	
        	RegistCafAddrManager registCafAddrManager = new RegistCafAddrManager();
        	registCafAddrManager.setName("RegistCafAddrManager");
        	registCafAddrManager.start();
        	userManager.setRegistCafAddrManager(registCafAddrManager);
        	
        	(new StaticsThread()).init(this);
            IMEnv.setData(new Data());
            // Data.init gets the database config file set by fetchCfg, the user manager, and four
            // times the worker count; with WorkerNum 10 that is 40.
            ret = IMEnv.getData().init(IMEnv.getDbCfgFile(), userManager, 4 * IMEnv.getWorkerNum());
            // These load the IM and IMG server lists into IMEnv; reloadCache repeats the same six
            // loads after a successful cache reload.
            IMEnv.initIMServerList();
            IMEnv.initAlphaIMServerList();
            IMEnv.initBetaIMServerList();
            IMEnv.initIMGServerList();
            IMEnv.initAlphaIMGServerList();
            IMEnv.initBetaIMGServerList();
        } catch (Exception e) {
            IMEnv.sysLog(40000, "IMServer::initData ", e);
            ret = false;
        }
    	
        IMEnv.sysLog(20000, "initData() end.");
        return ret;
    }
    
    /**
     * The field is assigned before init, so it is set even when init fails, though that failure
     * then stops the chain in init.
     */
    private boolean initUserManager() {
        boolean ret = false;
        userManager = new UserManager();//需要控制顺序
        ret = userManager.init();//需要控制顺序
        return ret;
    }
    
    /**
     * HelpManager is built around the existing userManager, so initUserManager must already have
     * run.
     */
    private boolean initHelpManager() {
        boolean ret = false;
        helpManager = new HelpManager(userManager);
        ret = helpManager.init();
        return ret;
    }
    
    /**
     * EquipManager is published to IMEnv only when its init succeeds; on failure the field is
     * still set but the chain stops.
     */
    private boolean initEquipManager() {
        boolean ret = false;
        equipManager = new EquipManager(userManager);
        ret = equipManager.init();
        if (ret) {
            IMEnv.setEquipManager(equipManager);
        }
        return ret;
    }
    
    /**
     * The user manager is always handed to BmuManager; its init runs only outside the UC version,
     * and inside it this step reports success without initialising anything.
     */
    private boolean initBmuManager() {
        BmuManager.instance().setManager(userManager);
        if (!CommonCache.getInstance().isVersionForHuaweiUC()) {
        	return BmuManager.instance().init();
        }
        return true;
    }

    /**
     * Both managers are set on the controller before controller.init runs; start and stop later
     * act on this same controller.
     */
    private boolean initWorkerController() {
        boolean ret = false;
        controller = new WorkerController();
        //为controller设置管理类,回调的时候使用
        controller.setUserManager(userManager);
        controller.setHelpManager(helpManager);
        ret = controller.init();
        return ret;
    }

    /**
     * Gives the trace manager the user manager; this runs only after the whole required chain has
     * passed.
     */
    private void initLogTraceManager() {
        LogTraceManager.getInstance().setUserManager(userManager);
    }
    
    /**
     * Builds a fresh UserStateConfig from userstate.properties, then overwrites its IP, port,
     * buffer, slice and resend settings with the values fetchCfg stored in IMEnv, so those
     * settings come from imserver_cfg.xml rather than the properties file. The callback is set on
     * the manager even when init returns false; the returned result decides whether init
     * continues.
     */
    private boolean initUserStateManager(){
        Properties prop = Env.loadPropertiesFile("userstate.properties", "cfg");
        UserStateConfig config = new UserStateConfig();
        config.loadAllProperties(prop);
        config.setIp(IMEnv.getIp());
        config.setPort(IMEnv.getStateUDPPort());
        config.setBufferSize(IMEnv.getBufferSize());
        config.setMaxSliceSize(IMEnv.getMaxSliceSize());
        config.setNeedResend(IMEnv.isNeedResend());
        config.setResendInterval(IMEnv.getResendInterval());
        config.setResendTimes(IMEnv.getResendTimes());
        
        boolean ret = UserStateManager.instance().init(config);
        UserStateManager.instance().setCallback(userManager);
        
        return ret;
    }

    /**
     * Takes the ChannelManager singleton and initialises it with userManager; init wraps this call
     * in a catch for any Throwable.
     */
    private void initChannelManager(){
    	channelManager = ChannelManager.getInstance();
    	channelManager.init(userManager);
    	
    }
    
    /**
     * Used by -reinitUSConfig: reloads userstate.properties into the config object the running
     * manager already holds rather than building a new one, so the change reaches that live
     * instance; the IMEnv values applied in initUserStateManager are not reapplied here.
     */
    private void initUserStateConfig(){
        Properties prop = Env.loadPropertiesFile("userstate.properties", "cfg");
        UserStateConfig config = UserStateManager.instance().getConfig();
        config.loadAllProperties(prop);
    }

    /**
     * Reads the IMServer group of cfgFile into a temporary Properties, copies it into
     * IMEnv.cfgMap, checks the required keys and then stores typed values through fetchCfg, which
     * runs only when validCfg passes. An IOException is printed and does not change ret.
     */
    private boolean readCfg(String cfgFile) {
        boolean ret = true;
        Properties props = new Properties();
        try {
            Configure reader = new Configure(cfgFile);
            if (!readAGroup("IMServer", props, reader)) {
                ret = false;
            }
            if (ret) {
                IMEnv.cfgMap.putAll(props);
                if (!validCfg()) {
                    ret = false;
                } else {
                    fetchCfg();
                }
            }
            // The temporary copy is cleared once its entries are in IMEnv.cfgMap, which from then
            // on is the only place later code reads them from.
            props.clear();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Checks thirteen required keys in a fixed order with IMEnv.validValueByKey and returns false
     * at the first one that fails; the keys after it are not checked in that case.
     */
    private boolean validCfg() {
        boolean ret = true;
        if (!IMEnv.validValueByKey(IMEnv.cfgMap, "GUID")) {
            ret = false;
        } else if (!IMEnv.validValueByKey(IMEnv.cfgMap, "IP")) {
            ret = false;
        } else if (!IMEnv.validValueByKey(IMEnv.cfgMap, "Port")) {
            ret = false;
        } else if (!IMEnv.validValueByKey(IMEnv.cfgMap, "BufferSize")) {
            ret = false;
        } else if (!IMEnv.validValueByKey(IMEnv.cfgMap, "HBInterval")) {
            ret = false;
        } else if (!IMEnv.validValueByKey(IMEnv.cfgMap, "HBLostTimes")) {
            ret = false;
        } else if (!IMEnv.validValueByKey(IMEnv.cfgMap, "WorkerNum")) {
            ret = false;
        } else if (!IMEnv.validValueByKey(IMEnv.cfgMap, "ResendInterval")) {
            ret = false;
        } else if (!IMEnv.validValueByKey(IMEnv.cfgMap, "ResendTimes")) {
            ret = false;
        } else if (!IMEnv.validValueByKey(IMEnv.cfgMap, "DBCfgFile")) {
            ret = false;
        } else if (!IMEnv.validValueByKey(IMEnv.cfgMap, "EquipIP")) {
            ret = false;
        } else if (!IMEnv.validValueByKey(IMEnv.cfgMap, "EquipPort")) {
            ret = false;
        } else if (!IMEnv.validValueByKey(IMEnv.cfgMap, "RelayPort")) {
            ret = false;
        }
        return ret;
    }

    /**
     * 1.如果参数合法,保存到全局变量中
     * 2.如果参数非法,取默认值
     */
    private void fetchCfg() {
        // Values go into IMEnv's static settings. Several numeric settings are clamped, so an
        // out-of-range value is replaced by a fixed default instead of failing startup; optional
        // keys that are missing leave IMEnv's existing value in place.
        String val = null;
        // GUID and IP are taken from the file only when IMEnv has none yet, so a value already set
        // keeps priority; the GUID is also given to Env as the local GUID.
        if (StringTool.isEmpty(IMEnv.getGuID())) {
            IMEnv.setGuID(IMEnv.getValueByKey(IMEnv.cfgMap, "GUID"));
            Env.setLocalGUID(IMEnv.getValueByKey(IMEnv.cfgMap, "GUID"));
            IMEnv.sysLog(20000, "read imserver.cfg.xml guid = " + IMEnv.getGuID());
        }
        
        if(StringTool.isEmpty(IMEnv.getIp())) {
            IMEnv.setIp(IMEnv.getValueByKey(IMEnv.cfgMap, "IP"));
            IMEnv.sysLog(20000, "read imserver.cfg.xml ip = " + IMEnv.getIp());
        }
        val = IMEnv.getValueByKey(IMEnv.cfgMap, "Port");
        IMEnv.setPort(Integer.parseInt(val));
        
        val = IMEnv.getValueByKey(IMEnv.cfgMap, "RelayPort");
        IMEnv.setRelayPort(Integer.parseInt(val));
        
        val = IMEnv.getValueByKey(IMEnv.cfgMap, "StateUDPPort");
        IMEnv.setStateUDPPort(Integer.parseInt(val));
        
        // The socket address is built only after both the IP and the port are assigned above, so
        // it must stay after both.
        IMEnv.setAddr(new InetSocketAddress(IMEnv.getIp(), IMEnv.getPort()));
        val = IMEnv.getValueByKey(IMEnv.cfgMap, "BufferSize");
        IMEnv.setBufferSize(Integer.parseInt(val));
        val = IMEnv.getValueByKey(IMEnv.cfgMap, "HBInterval");
        IMEnv.setHbInterval(Integer.parseInt(val));
        val = IMEnv.getValueByKey(IMEnv.cfgMap, "HBLostTimes");
        // HBLostTimes is parsed as a byte and must be 3 to 10; for example 2 or 12 becomes 5,
        // while 7 is kept.
        IMEnv.setHbLostTimes(Byte.parseByte(val));
        if (IMEnv.getHbLostTimes() < 3 || IMEnv.getHbLostTimes() > 10) {
            IMEnv.setHbLostTimes((byte) 5);
        }
        val = IMEnv.getValueByKey(IMEnv.cfgMap, "WorkerNum");
        // WorkerNum outside 1 to 100 becomes 10, e.g. 0 becomes 10; initData later sizes Data with
        // four times this value.
        IMEnv.setWorkerNum(Integer.parseInt(val));
        if (IMEnv.getWorkerNum() < 1 || IMEnv.getWorkerNum() > 100) {
            IMEnv.setWorkerNum(10);
        }
        // HelloNum is optional; the same setting can be changed at runtime with
        // -setLoginNumPerSecond.
        val = IMEnv.getValueByKey(IMEnv.cfgMap, "HelloNum");
        if (null != val) {
            IMEnv.setMaxHelloNum(Integer.parseInt(val));
        }
        val = IMEnv.getValueByKey(IMEnv.cfgMap, "MaxSliceSize");
        if (null != val) {
            IMEnv.setMaxSliceSize(Integer.parseInt(val));
        }
        val = IMEnv.getValueByKey(IMEnv.cfgMap, "ResendInterval");
        // ResendInterval must be 100 to 10000, otherwise 3000 is used; for example 50 becomes
        // 3000.
        IMEnv.setResendInterval(Integer.parseInt(val));
        if (IMEnv.getResendInterval() < 100 || IMEnv.getResendInterval() > 10000) {
            IMEnv.setResendInterval(3000);
        }
        val = IMEnv.getValueByKey(IMEnv.cfgMap, "ResendTimes");
        // ResendTimes must be 1 to 5, otherwise 3; for example 6 becomes 3. Both resend values are
        // later copied into the user-state config.
        IMEnv.setResendTimes(Integer.parseInt(val));
        if (IMEnv.getResendTimes() < 1 || IMEnv.getResendTimes() > 5) {
            IMEnv.setResendTimes(3);
        }
        IMEnv.setDbCfgFile(IMEnv.getValueByKey(IMEnv.cfgMap, "DBCfgFile"));

        // msgDataDBCfgFile may override the message-data config path; whichever path results, when
        // no file exists there the DBCfgFile path is used instead, so a missing or wrong entry
        // falls back to the main database config.
        String tempVal = IMEnv.getValueByKey(IMEnv.cfgMap, "msgDataDBCfgFile");
        if (null != tempVal) {
            IMEnv.setMsgDataDbCfgFile(tempVal);
        }
        File file = new File(IMEnv.getMsgDataDbCfgFile());
        if(!file.exists()) {
            IMEnv.setMsgDataDbCfgFile(IMEnv.getValueByKey(IMEnv.cfgMap, "DBCfgFile"));
        }
        IMEnv.setEquipIP(IMEnv.getValueByKey(IMEnv.cfgMap, "EquipIP"));
        val = IMEnv.getValueByKey(IMEnv.cfgMap, "EquipPort");
        IMEnv.setEquipPort(Integer.parseInt(val));

        // msgPath is used when it is an existing directory or can be created; otherwise IMEnv
        // keeps its current path and a log line names it. A missing key makes new File(null) throw
        // NullPointerException, which the catch below turns into the same log.
        val = IMEnv.getValueByKey(IMEnv.cfgMap, "msgPath");
        File f;
        try {
            f = new File(val);
            if (f.exists() && f.isDirectory()) {
                IMEnv.setMsgPath(val);
            } else if (f.mkdirs()) {
                IMEnv.setMsgPath(val);
            } else {
                IMEnv.sysLog(30000, " IMServer::fetchCfg(), msgPath config not right,value= " + val + ",use default path:" + IMEnv.getMsgPath());
            }
        } catch (Exception e) {
            IMEnv.sysLog(30000, " IMServer::fetchCfg(), msgPath config not right,value= " + val + ",use default path:" + IMEnv.getMsgPath(), e);
        }

        // Same rule as msgPath, applied to the offline message folder.
        val = IMEnv.getValueByKey(IMEnv.cfgMap, "offMsgPath");
        try {
            f = new File(val);
            if (f.exists() && f.isDirectory()) {
                IMEnv.setOffMsgPath(val);
            } else if (f.mkdirs()) {
                IMEnv.setOffMsgPath(val);
            } else {
                IMEnv.sysLog(30000, " IMServer::fetchCfg(), offMsgPath config not right,value= " + val + ",use default path:" + IMEnv.getOffMsgPath());
            }
        } catch (Exception e) {
            IMEnv.sysLog(30000, " IMServer::fetchCfg(), offMsgPath config not right,value= " + val + ",use default path:" + IMEnv.getOffMsgPath(), e);
        }

        // offMsgSaveDays above 100 is reset to 7, e.g. 150 becomes 7; only the upper bound is
        // checked.
        val = IMEnv.getValueByKey(IMEnv.cfgMap, "offMsgSaveDays");
        if (null != val) {
            IMEnv.setOffMsgKeeyDays(Integer.parseInt(val));
            if (IMEnv.getOffMsgKeeyDays() > 100) {
                IMEnv.setOffMsgKeeyDays(7);
            }
        }

        // offlineMsgNum must be 10 to 100, otherwise 20; for example 5 becomes 20.
        val = IMEnv.getValueByKey(IMEnv.cfgMap, "offlineMsgNum");
        if (null != val) {
            IMEnv.setOfflineMsgNum(Integer.parseInt(val));
            if (IMEnv.getOfflineMsgNum() < 10 || IMEnv.getOfflineMsgNum() > 100) {
                IMEnv.setOfflineMsgNum(20);
            }
        }

        // Any authFlag other than "0" switches off local authentication and reads the auth init
        // file and auth type; a missing flag or "0" leaves the existing auth settings. init
        // creates the ThirdAuth instance only when local auth is off.
        val = IMEnv.getValueByKey(IMEnv.cfgMap, "authFlag");
        if (null != val && !"0".equals(val)) {
            IMEnv.setLocalAuth(false);
            IMEnv.setAuthInitFile(IMEnv.getValueByKey(IMEnv.cfgMap, "authInitFile"));
            IMEnv.setAuthType(IMEnv.getValueByKey(IMEnv.cfgMap, "authType"));
        }
    }

    /**
     * Starts the user manager, then the worker controller, then the equip manager; all three
     * fields are set in init, so start needs a successful init first. Always returns true.
     */
    public boolean start() {
        userManager.start();//需要控制顺序
        controller.start();
        equipManager.start();
        return true;
    }
    
    /**
     * Closes the UDP channel and the data layer, then the equip manager, worker controller, user
     * and help managers, and finally the history record writer. All steps share one try, so an
     * exception in any step skips every later one and is only logged.
     */
    public void stop() {
        try {
            IMEnv.getUdp().close();
            IMEnv.getData().close();
            equipManager.close();
            controller.stop();
            userManager.stop();
            helpManager.stop();
            IMEnv.stopRecordWriter();
            IMEnv.sysLog(20000, "stop IM&Presence server successed!");
        } catch (Exception e) {
            IMEnv.sysLog(40000, "stop IM&Presence server exception:", e);
        }
    }

    /**
     * Prints the toString snapshot to standard output without a trailing newline.
     */
    public void report() {
        String dispStr = toString();
        System.out.print(dispStr);
    }
    
    /**
     * 将一个字符串写入文件中
     * @param content		要写入文件的字符串
     * @param fileName		生成的文件名
     */
    public String dump(String content, String fileName)
    {
    	// Resolves fileName inside the log folder and removes any existing file of that name
    	// before writing; a failed delete is only logged and the write still goes ahead, and
    	// FileOutputStream then truncates the old content. The returned text reports success or
    	// error to the command caller.
    	String returnStr = null;
    	String dumpFile = IMEnv.formatFileName(fileName, "log");
    	
        File file = new File(dumpFile);
        if (file.exists())
    	{
        	if (!file.delete())
        	{
        		IMEnv.log(30000, "Delete dumpFile :" 
            		+ file.getAbsolutePath() + " failed!");
        	}
    	}
    	
    	Writer writer = null;
    	try 
    	{
    		// Content is encoded with the platform default charset, so the dump's bytes depend on
    		// the host's settings.
    		writer = new OutputStreamWriter(new FileOutputStream(new File(dumpFile)), Charset.defaultCharset());
    		writer.write(content);
    		returnStr = "save into file:" + dumpFile + " success!";
		} 
    	catch (IOException e) 
		{
			e.printStackTrace();
			returnStr = "save into file:" + dumpFile + " error!";
		}
    	finally
    	{
    		// The writer is closed in finally so the file handle is released on both the success
    		// and the error path; a close failure is only printed.
    		if (null != writer)
    		{
    			try 
    			{
					writer.close();
				} 
				catch (IOException e) 
				{
					e.printStackTrace();
				}
    		}
    	}
    	return returnStr;
    }

    public String toString() {
        // Starts with room for 5 * 1024 = 5120 characters. After the IMEnv settings it appends the
        // UDP channel and the controller, user, help and equip managers' own text, so it needs
        // init to have set all of them.
        StringBuilder dispStr = new StringBuilder(5 * 1024);
        dispStr.append("IMServer : ").append(IMEnv.lineSeparator);
        dispStr.append("IMServer : ServerID = ").append(IMEnv.getServerID()).append(IMEnv.lineSeparator);
        dispStr.append("IMServer : ip = ").append(IMEnv.getIp()).append(IMEnv.lineSeparator);
        dispStr.append("IMServer : port = ").append(IMEnv.getPort()).append(IMEnv.lineSeparator);
        dispStr.append("IMServer : bufferSize = ").append(IMEnv.getBufferSize()).append(IMEnv.lineSeparator);
        dispStr.append("IMServer : hbInterval = ").append(IMEnv.getHbInterval()).append(IMEnv.lineSeparator);
        dispStr.append("IMServer : hbLostTimes = ").append(IMEnv.getHbLostTimes()).append(IMEnv.lineSeparator);
        dispStr.append("IMServer : workerNum = ").append(IMEnv.getWorkerNum()).append(IMEnv.lineSeparator);
        dispStr.append("IMServer : resendInterval = ").append(IMEnv.getResendInterval()).append(IMEnv.lineSeparator);
        dispStr.append("IMServer : resendTimes = ").append(IMEnv.getResendTimes()).append(IMEnv.lineSeparator);
        dispStr.append("IMServer : dbCfgFile = ").append(IMEnv.getDbCfgFile()).append(IMEnv.lineSeparator);
        dispStr.append("IMServer : equipIP = ").append(IMEnv.getEquipIP()).append(IMEnv.lineSeparator);
        dispStr.append("IMServer : equipPort = ").append(IMEnv.getEquipPort()).append(IMEnv.lineSeparator);
        dispStr.append(IMEnv.getUdp().toString());
        dispStr.append(controller.toString());
        dispStr.append(userManager.toString());
        dispStr.append(helpManager.toString());
        dispStr.append(equipManager.toString());
        return dispStr.toString();
    }

    // 命令行处理方法
    public void handleCommand(String cmdStr) {
        // Runs the same handler as telnet with isFromTelnet false; a null result means no handler
        // matched and is printed as not found.
        String cmdRet = handleCmd(cmdStr, false);
        if (null == cmdRet) {
            System.out.println(" Command not found!");
        } else {
            System.out.println(cmdRet);
        }
    }

    // telnet,命令行处理方法
    public String handleCmd(String cmdStr, boolean isFromTelnet) {
        // Commands known to BaseService win: a non-null answer from super.handleCmd is returned
        // without any parsing here.
        String ret = super.handleCmd(cmdStr, isFromTelnet);
        if (null != ret) {
            return ret;
        }
        try {
	        // Arguments are comma separated with the command first, e.g. "-set,trace,user,u1"
	        // splits into four parts and sets the trace user to u1. A command or subcommand that
	        // matches nothing leaves ret null.
	        String[] para = cmdStr.split(",");
	        if (para[0].equalsIgnoreCase("-set")) {
	            // 设置服务状态
	            if (para.length >= 4) {
	                if (para[1].equalsIgnoreCase("trace")) {
	                    if (para[2].equalsIgnoreCase("user")) { // "",表示清空设定用户
	                        setTraceUser(para[3]);
	                        ret = "changed trace user to " + IMEnv.getTraceUser();
	                    } else if (para[2].equalsIgnoreCase("msg")) {
	                        setTraceMsg(para[3]);
	                        ret = "changed trace msg to " + IMEnv.getTraceMsg();
	                    }
	                }
	            }
	        } else if (para[0].equalsIgnoreCase("-get")) {
	            // 查询服务状态
	            if (para.length >= 2) {
	                if (para[1].equalsIgnoreCase("trace")) {
	                    ret = " trace user = " + IMEnv.getTraceUser() + IMEnv.lineSeparator + " traceMsg =" + IMEnv.getTraceMsg();
	                }
	            }
	        } else if (para.length >= 2 && para[0].equalsIgnoreCase("-history")) {
	            // 历史消息服务控制
	            if (para[1].equalsIgnoreCase("open")) {
	                // open and close start and stop the history record writer, which stop also
	                // closes; status reads its current state.
	                IMEnv.startRecordWriter();
	                ret = " write history msg opened ";
	            } else if (para[1].equalsIgnoreCase("close")) {
	                IMEnv.stopRecordWriter();
	                ret = " write history msg closed ";
	            } else if (para[1].equalsIgnoreCase("status")) {
	                if (IMEnv.getRecordHistoryMsgStatus()) {
	                    ret = " write history msg status is on ";
	                } else {
	                    ret = " write history msg status is off ";
	                }
	            }
	        } else if (para.length >= 2 && para[0].equalsIgnoreCase("-report")) {
	            // 服务上报
	            if (para[1].equalsIgnoreCase("serverlist")) {
	                // Lists the servers held in IMEnv's server list.
	                ret = getServerListStr();
	            } else if (para[1].equalsIgnoreCase("onlineuser") && para.length >= 3 && para[2].equalsIgnoreCase("num")) {
	                // "-report,onlineuser,num" gives the local count; adding detail gives the
	                // per-GUID text and total gives the overall count.
	                if (para.length >= 4 && para[3].equalsIgnoreCase("detail")) {
	                    ret = userManager.getUserNumCache().getUserNumInAll();
	                } else if (para.length >= 4 && para[3].equalsIgnoreCase("total")) {
	                    ret = String.valueOf(userManager.getUserNumCache().getUserNumTotal());
	                } else {
	                    ret = String.valueOf(userManager.getUserNumCache().getUserNumLocal());
	                }
	            }
	        } else if (para[0].equalsIgnoreCase("-dump")) {
	            // 导出数据
	            if (para.length >= 3 && para[1].equalsIgnoreCase("worker") && para[2].equalsIgnoreCase("detail")) {
	            	// Writes the controller's worker text into wokerinfo.txt in the log folder;
	            	// the other dump targets cast the main or relay channel to UDP to reach its
	            	// send or receive map dump.
	            	String workerInfo = controller.toString();
	            	ret = dump(workerInfo, "wokerinfo.txt");
	            } else if (para.length >= 3 && para[1].equalsIgnoreCase("recv") && para[2].equalsIgnoreCase("recvmap")) {
	                String recvMapDump = ((UDP) IMEnv.getUdp()).getRecvMapDump();
	                ret = dump(recvMapDump, "recvmap.txt");
	            } else if (para.length >= 3 && para[1].equalsIgnoreCase("recv") && para[2].equalsIgnoreCase("relayrecvmap")) {
	                String recvMapDump = ((UDP) IMEnv.getRelayUDP()).getRecvMapDump();
	                ret = dump(recvMapDump, "relayrecvmap.txt");
	            } else if (para.length >= 3 && para[1].equalsIgnoreCase("send") && para[2].equalsIgnoreCase("sendmap")) {
	                String recvMapDump = ((UDP) IMEnv.getUdp()).getSendMapDump();
	                ret = dump(recvMapDump, "sendmap.txt");
	            } else if (para.length >= 3 && para[1].equalsIgnoreCase("send") && para[2].equalsIgnoreCase("relaysendmap")) {
	                String recvMapDump = ((UDP) IMEnv.getRelayUDP()).getSendMapDump();
	                ret = dump(recvMapDump, "relaysendmap.txt");
	            }
	        } else if (para[0].equalsIgnoreCase("-reloadCache")) {
	            // Reloads the caches and, only on success, the outside address and server lists.
	            ret = reloadCache();
	        } else if (para[0].equalsIgnoreCase("-clean")) {
	            // 清理数据
	            if (para.length >= 3 && para[1].equalsIgnoreCase("recv") && para[2].equalsIgnoreCase("expired")) {
	                // Forces an expiry check on the receive side of the main UDP channel and
	                // returns its report as the reply.
	                ret = ((UDP) IMEnv.getUdp()).forceCheckRecvExpired();
	            } else if (para.length >= 3 && para[1].equalsIgnoreCase("send") && para[2].equalsIgnoreCase("sendingslicequeue")) {
	                ((UDP) IMEnv.getUdp()).clearSendingSliceQueue();
	                ret = "clear sending slice queue successfully";
	            }
	        } else if (para[0].equalsIgnoreCase("-ClearRecordQ")) {
	            ret = RecordFileOperator.getInstance().clearQueue();
	        } else if (para.length >= 2 && para[0].equalsIgnoreCase("-setLoginNumPerSecond")) {
	            // A non-numeric value throws NumberFormatException, a RuntimeException, so the
	            // catch at the end answers "param error." and nothing is changed.
	            IMEnv.setMaxHelloNum(Integer.parseInt(para[1]));
	            ret = "Set " + Integer.parseInt(para[1]) + " success.";
	        } else if (para[0].equalsIgnoreCase("-getLoginNumPerSecond")) {
	            ret = "LoginNumPerSecond = " + IMEnv.getMaxHelloNum();
	        } else if (para[0].equalsIgnoreCase("-getLoginHelper")) {
	            ret = displayLoginHelper();
	        } else if (para[0].equalsIgnoreCase("-getH")) {
	            ret = displayHotlineServiceInfo();
	        } else if (para[0].equalsIgnoreCase("-getHReq")) {
	            ret = displayHotlineReqQueue();
	        } else if (para[0].equalsIgnoreCase("-clearhReq")) {
	            // Empties every hotline request queue held by the help manager at once.
	            helpManager.getReqQueueMap().clear();
	            ret = "clear success!";
	        } else if (para.length >= 2 && para[0].equalsIgnoreCase("-clearWoker")) {
	            // Worker commands take the worker index as the second argument; "worker" and
	            // "pmWorker" select the pool, and the Force variants pass true to resumeWorker.
	            controller.clearWorker("worker", Integer.parseInt(para[1]));
	            ret = "clear success!";
	        } else if (para.length >= 2 && para[0].equalsIgnoreCase("-clearpmWoker")) {
	            controller.clearWorker("pmWorker", Integer.parseInt(para[1]));
	            ret = "clear success!";
	        } else if (para.length >= 2 && para[0].equalsIgnoreCase("-resumeWoker")) {
	            controller.resumeWorker("worker", Integer.parseInt(para[1]),false);
	            ret = "resumeWoker success!";
	        } else if (para.length >= 2 && para[0].equalsIgnoreCase("-resumepmWoker")) {
	            controller.resumeWorker("pmWorker", Integer.parseInt(para[1]),false);
	            ret = "resumepmWoker success!";
	        } else if (para.length >= 2 && para[0].equalsIgnoreCase("-resumeWokerForce")) {
	            controller.resumeWorker("worker", Integer.parseInt(para[1]),true);
	            ret = "resumeWokerForce success!";
	        } else if (para.length >= 2 && para[0].equalsIgnoreCase("-resumepmWokerForce")) {
	            controller.resumeWorker("pmWorker", Integer.parseInt(para[1]),true);
	            ret = "resumepmWokerForce success!";
	        } else if (para[0].equalsIgnoreCase("-openStateResend")) {
	        	// The flag is negative: setting StateNoResend to false turns state resending on,
	        	// and true turns it off.
	        	IMEnv.setStateNoResend(false);
            	ret = "UserState is resended";
            } else if (para[0].equalsIgnoreCase("-closeStateResend")) {
            	IMEnv.setStateNoResend(true);  
            	ret = "UserState is not resended";
            } else if (para[0].equalsIgnoreCase("-getResendStatus")) {
            	if(!IMEnv.isStateNoResend()){
            		ret = "IMEnv.isStateNoResend = " + IMEnv.isStateNoResend() + " . UserState is resended";
            	}else{
            		ret = "IMEnv.isStateNoResend = " + IMEnv.isStateNoResend() + " . UserState is not resended";
            	}
            }  else if (para[0].equalsIgnoreCase("-forceCheckOut")) {
  	           // Without an account argument para[1] throws ArrayIndexOutOfBoundsException, which
  	           // the catch at the end answers with "param error.".
  	           String userAccount = para[1];
  	           ret = forceCheckOut(userAccount);
  	        } else if (para[0].equalsIgnoreCase("-initUserInfoCache")) {
  	        	// Rebuilds the whole user info cache on this thread; -initChangeCache applies only
  	        	// the delta.
  	        	UserInfoCache.getIntance().reInit();
  	        	ret = "reinit userinfo cache success";
  	        } else if (para[0].equalsIgnoreCase("-initChangeCache")) {
                UserInfoCache.getIntance().updateDeltaCache();
                ret = "updateDeltaCache() success";
  	        } else if (para[0].equalsIgnoreCase("-closeAlarm")) {
  	        	IMEnv.setAlarmSwitch(false);
  	        	ret = "close Alarm success";
  	        } else if (para[0].equalsIgnoreCase("-openAlarm")) {
  	        	IMEnv.setAlarmSwitch(true);
  	        	ret = "open Alarm success";
  	        } else if (para[0].equalsIgnoreCase("-getAlarm")) {
  	        	ret = "now alarm switch is " + IMEnv.isAlarmSwitch();
  	        } else if (para[0].equalsIgnoreCase("-UserStateLogSwitch")) {
  	        	// Toggles the user-state debug flag and reports the new value in the reply.
  	        	UserStateManager.setDebugOn(!UserStateManager.isDebugOn());
  	        	ret = "set UserStateManager DebugOn " + UserStateManager.isDebugOn();
  	        } else if (para[0].equalsIgnoreCase("-reinitUSConfig")) {
  	        	initUserStateConfig();
  	        	ret = "reinit UserStateConfig success.";
  	        } else if (para.length >= 3 && para[0].equalsIgnoreCase("-resetUSConfig")) {
  	        	String fieldName = para[1];
  	        	String value = para[2];
  	        	// Sets one UserStateConfig field by name on the live config, e.g.
  	        	// "-resetUSConfig,<field>,true".
  	        	ret = resetUserStateConfigByFieldName(fieldName, value);
  	        } else if (para.length >= 2 && para[0].equalsIgnoreCase("-getUSConfig")) {
  	        	String fieldName = para[1];
  	        	ret = getUserStateConfigByFieldName(fieldName);
  	        } else if(para.length >= 3 && para[0].equalsIgnoreCase("-unlockUser")) {
                String userAccount = para[1];
                String ip = para[2];
                // The lock is found through a session key looked up from the IP and the account,
                // so the IP given must be the one the lock was recorded for.
                String sessionKey = PwdRetryManager.getInstance().getPasswdStrategySessionkey(ip, userAccount);
                if(PwdRetryManager.getInstance().removeSession(sessionKey)) {
                    ret = "unlock successful " + userAccount + " " + ip;
                } else {
                    ret = "unlock fail " + userAccount + " " + ip;
                }
            } else if (para[0].equalsIgnoreCase("-unlockAllUser")) {
                PwdRetryManager.getInstance().unlockAllAccount();
                ret = "unlock all User success.";
            } else if (para[0].equalsIgnoreCase("-getQueryStatisticsSwitch")) {
                ret = "IMEnv.canQueryStatistics = " + IMEnv.isCanQueryStatistics();
            } else if (para.length >= 2 && para[0].equalsIgnoreCase("-setQueryStatisticsSwitch")) {
  	        	String queryStatisticsSwitch = para[1];
  	        	// Only lowercase "true" or "false" is accepted, since equals is case-sensitive;
  	        	// anything else answers "parameter error." without changing the switch.
  	        	if(queryStatisticsSwitch == null){
                    ret = "parameter error.";
  	        	}else if(queryStatisticsSwitch.equals("true")){
  	        		IMEnv.setCanQueryStatistics(true);
  	        		ret = "IMEnv.canQueryStatistics = " + IMEnv.isCanQueryStatistics();
  	        	}else if(queryStatisticsSwitch.equals("false")){
                    IMEnv.setCanQueryStatistics(false);
                    ret = "IMEnv.canQueryStatistics = " + IMEnv.isCanQueryStatistics();
  	        	}else{
  	        		ret = "parameter error.";
  	        	}
  	        } else if (para[0].equalsIgnoreCase("-getCanWLILOCurrentSwitch")) {
                ret = "IMEnv.canWLILOCurrent = " + IMEnv.isCanWLILOCurrent();
            } else if (para.length >= 2 && para[0].equalsIgnoreCase("-setOffQueueSize")) {
                // The offline queue size takes any integer as given; no range check is applied
                // here.
                IMEnv.setOfflineQueueMaxSize(Integer.parseInt(para[1]));
                ret = "IMEnv.offlineQueueMaxSize = " + IMEnv.getOfflineQueueMaxSize();
            } else if (para[0].equalsIgnoreCase("-getOffQueueSize")) {
                ret = "IMEnv.offlineQueueMaxSize = " + IMEnv.getOfflineQueueMaxSize();
            } else if (para.length >= 2 && para[0].equalsIgnoreCase("-setOfflineMaxSerialParallel")) {
                IMEnv.setOfflineMaxSerialParallel(Integer.parseInt(para[1]));
                ret = "IMEnv.offlineMaxSerialParallel = " + IMEnv.getOfflineMaxSerialParallel();
            } else if (para[0].equalsIgnoreCase("-getOfflineMaxSerialParallel")) {
                ret = "IMEnv.offlineMaxSerialParallel = " + IMEnv.getOfflineMaxSerialParallel();
            } else if (para.length >= 2 && para[0].equalsIgnoreCase("-setCanWLILOCurrentSwitch")) {
  	        	String canWLILOCurrentSwitch = para[1];
  	        	if(canWLILOCurrentSwitch == null){
                    ret = "parameter error.";
  	        	}else if(canWLILOCurrentSwitch.equals("true")){
  	        		IMEnv.setCanWLILOCurrent(true);
  	        		ret = "IMEnv.canWLILOCurrent = " + IMEnv.isCanWLILOCurrent();
  	        	}else if(canWLILOCurrentSwitch.equals("false")){
                    IMEnv.setCanWLILOCurrent(false);
                    ret = "IMEnv.canWLILOCurrent = " + IMEnv.isCanWLILOCurrent();
  	        	}else{
  	        		ret = "parameter error.";
  	        	}
  	        } else if (para[0].equalsIgnoreCase("-testAlarm")) {
  	            if(IMEnv.isAlarmSwitch()) {
  	                // The test alarm is raised only while the alarm switch is on; the reply is the
  	                // same either way.
  	                Alarm.getInstance().error("test 测试 alarm 告警");
  	            }
  	            ret = "test success.";
  	        } else if (para[0].equalsIgnoreCase("-initIndex")) {
  	            // The index commands act only when EGroupNativeAdapter reports db type 3, one of
  	            // the cases in which initLucene builds the index at startup.
  	            if(EGroupNativeAdapter.getDbType() == 3) {
  	                LuceneOperator.initAllStaffLuceneIndex(EgroupCommonQuery.getAllStaffAndDeptBean());
  	                ret = "init success";
  	            } else {
  	                ret = "init fail.not sqlserver version.";
  	            }
  	        } else if (para.length >= 2 && para[0].equalsIgnoreCase("-findStaffIdByLucene")) {
  	            if(EGroupNativeAdapter.getDbType() == 3) {
  	                String staffId = para[1];
  	                List<StaffAndDeptBean> list = LuceneOperator.getStaffAndDeptBeanByProperies("staffId", staffId);
  	                // A null result list is reported as size 0.
  	                ret = "result size = " + (list == null ? 0 : list.size());
  	            } else {
                  ret = "find fail.not sqlserver version.";
  	            }
  	        }  else if (para[0].equalsIgnoreCase("-rankDo")) {
                 AuditLogManager.instance().rankDo();
                 ret = "Audit Log insert DB success.";
            }  else if (para[0].equalsIgnoreCase("-enableSyncSend")) {
                // Installs a new synchronous sender for c2s on the main UDP channel;
                // -disableSyncSend sets it back to null.
                IMEnv.getUdp().setSyncSender(new UDPMsgSyncSender("c2s", userManager));
                ret = "Enable the udp sync send";
            }  else if (para[0].equalsIgnoreCase("-disableSyncSend")) {
                IMEnv.getUdp().setSyncSender(null);
                ret = "Disable the udp sync send";
            }  else if (para[0].equalsIgnoreCase("-reloadIMCache")) {
                // 该命令不做任何处理
            }  else if (para[0].equalsIgnoreCase("-printMap")) {
                // Replies with the user-state manager's subscriber map text.
                ret = UserStateManager.instance().getSubscriberMap();
            }
        } catch (RuntimeException e) {
            ret = "param error.";
        }
        return ret;
    }

    /**
     * Reads a declared field of UserStateConfig by reflection from the live config. Only boolean
     * and int fields are reported; for any other type the reply stays "fail. ", and when the
     * lookup throws, the exception text is appended to it.
     */
    private String getUserStateConfigByFieldName(String fieldName) {
        String ret = "fail. ";
        UserStateConfig config = UserStateManager.instance().getConfig();
        try {
            Field field = UserStateConfig.class.getDeclaredField(fieldName);
            field.setAccessible(true);
            Class<?> clazz = field.getType();
            if (clazz.getName().equals("boolean")) {
            	ret = String.valueOf(field.getBoolean(config));
            }
            
            if (clazz.getName().equals("int")) {
            	ret = String.valueOf(field.getInt(config));
            }

        }  catch (SecurityException e) {
        	ret = ret +" " + e;
        } catch (IllegalArgumentException e) {
        	ret = ret +" " + e;
        } catch (NoSuchFieldException e) {
        	ret = ret +" " + e;
        } catch (IllegalAccessException e) {
        	ret = ret +" " + e;
        } catch (Exception e) {
        	ret = ret +" " + e;
        }
        
        return ret;
    }

    /**
     * Writes a field by reflection: "true" or "false" in any case is stored as a boolean, and any
     * other value is parsed as an int. An unknown name, a type mismatch or a non-numeric value
     * throws before the field is written, and the exception is appended to the fail message.
     */
    private String resetUserStateConfigByFieldName(String fieldName,
            String value) {
        String ret = "reset UserStateConfig By FieldName "+fieldName+" fail.";
        UserStateConfig config = UserStateManager.instance().getConfig();
        try {
            Field field = UserStateConfig.class.getDeclaredField(fieldName);
            field.setAccessible(true);
            if("true".equalsIgnoreCase(value) || "false".equalsIgnoreCase(value)) {
            	field.set(config, Boolean.parseBoolean(value));
            	ret = "reset UserStateConfig By FieldName "+fieldName +" " +value +" successfully.";
            } else {
            	field.set(config, Integer.parseInt(value));
            	ret = "reset UserStateConfig By FieldName "+fieldName +" " +value +" successfully.";
            }
        } catch (NumberFormatException e) {
        	ret = ret +" " + e;
        } catch (SecurityException e) {
        	ret = ret +" " + e;
        } catch (NoSuchFieldException e) {
        	ret = ret +" " + e;
        } catch (IllegalArgumentException e) {
        	ret = ret +" " + e;
        } catch (IllegalAccessException e) {
        	ret = ret +" " + e;
        }
        return ret;
    }

    /**
     * Logs the helper out through the help manager with the force flag true and reports success or
     * failure from its boolean result.
     */
    private String forceCheckOut(String userAccount) {
        String ret = null;
        boolean result = helpManager.onHelperLogout(userAccount, true);
        if (result) {
            ret = "CheckOut " + userAccount + " success .";
        } else {
            ret = "CheckOut " + userAccount + " fail .";
        }

        return ret;
    }

    /**
     * Lists each hotline group and its helpers with a running number that restarts at 1 per group;
     * a helper whose state is 1 shows as IDLE and any other state as BUSY.
     */
    private String displayLoginHelper() {
        StringBuilder sb = new StringBuilder();
        Set<Map.Entry<Long, Map<String, HelpManager.HelperInfo>>> entrySet =  helpManager.getHotlineGroupMap().entrySet();
        if (entrySet != null && !entrySet.isEmpty()) {
            for (Map.Entry<Long, Map<String, HelpManager.HelperInfo>>  entry : entrySet) {
                sb.append("HOTLINEGROUPID : " + entry.getKey()).append(IMEnv.lineSeparator);
                sb.append("serial").append("     ").append("USERACCOUNT").append("     ").append("state").append(IMEnv.lineSeparator);
                Set<Map.Entry<String, HelpManager.HelperInfo>>  entrySetInfo = entry.getValue().entrySet();
                int i = 0;
                if (entrySetInfo != null && !entrySetInfo.isEmpty()) {
                    for (Map.Entry<String, HelpManager.HelperInfo> entryInfo : entrySetInfo) {
                        sb.append(++i + "          ");
                        sb.append(entryInfo.getKey()).append("        ");
                        if (entryInfo.getValue().state == 1) {
                            sb.append("IDLE");
                        } else {
                            sb.append("BUSY");
                        }
                        sb.append(IMEnv.lineSeparator);
                    }
                } else {
                    sb.append("Helpers is empty").append(IMEnv.lineSeparator);
                }
            }
        } else {
            sb.append("queue is empty");
        }
        return sb.toString();
    }

    /**
     * Lists the waiting request accounts for each hotline group in queue iteration order, numbered
     * from 1 per group.
     */
    private String displayHotlineReqQueue() {
        StringBuilder sb = new StringBuilder();
        Set<Map.Entry<Long, Queue<HelpReqDealer.HelperReqInfo>>> entrySet = helpManager.getReqQueueMap().entrySet();
        if (entrySet != null && !entrySet.isEmpty()) {
            for (Map.Entry<Long, Queue<HelpReqDealer.HelperReqInfo>>  entry : entrySet) {
                sb.append("HOTLINEGROUPID : " + entry.getKey()).append(IMEnv.lineSeparator);
                sb.append("serial").append("     ").append("USERACCOUNT").append(IMEnv.lineSeparator);
                Queue<HelpReqDealer.HelperReqInfo>  queue = entry.getValue();
                int i = 0;
                if (queue != null && !queue.isEmpty()) {
                    for (HelpReqDealer.HelperReqInfo  req : queue) {
                        sb.append(++i + "          ");
                        sb.append(req.userAccount).append(IMEnv.lineSeparator);
                    }
                } else {
                    sb.append("queue is empty").append(IMEnv.lineSeparator);
                }
            }
        } else {
            sb.append("queue is empty");
        }
        return sb.toString();
    }

    /**
     * For each hotline group lists its helpers and, when the helper-users map has an entry for a
     * helper, that set's size and contents; helpers without an entry show only their account. An
     * empty group map yields an empty string here, unlike the other two displays.
     */
    private String displayHotlineServiceInfo() {
        StringBuilder sb = new StringBuilder();
        Set<Map.Entry<Long, Map<String, HelpManager.HelperInfo>>> entrySet =  helpManager.getHotlineGroupMap().entrySet();
        if (entrySet != null && !entrySet.isEmpty()) {
            //foreach 组
            for (Map.Entry<Long, Map<String, HelpManager.HelperInfo>>  entry : entrySet) {
                sb.append("HOTLINEGROUPID : " + entry.getKey()).append(IMEnv.lineSeparator);
                sb.append("serial").append("     ").append("HELPERACCOUNT").append("     ").append("SIZE").append("     ").append("CLIENTLIST").append(IMEnv.lineSeparator);
                  Set<String>  helperInfoSet = entry.getValue().keySet();
                int i = 0;
                //foreach 单个用户信息
                for (String  tempHelper : helperInfoSet) {
                    sb.append(++i + "          ");
                    sb.append(tempHelper).append("        ");
                    if (helpManager.getHelperUsersMap()!=null) { //用户服务数
                        helpManager.getHelperUsersMap().get(tempHelper);
                        if (helpManager.getHelperUsersMap().get(tempHelper) != null) {
                            sb.append(((Set) helpManager.getHelperUsersMap().get(tempHelper)).size());
                            sb.append("     ").append(helpManager.getHelperUsersMap().get(tempHelper));// 客户端列表
                        }
                    }
                    sb.append(IMEnv.lineSeparator);
                }

                sb.append(IMEnv.lineSeparator);
            }
        }
        return sb.toString();
    }

    /**
     * Only refreshes the equip manager's outside address and the IMG and IM server lists when
     * CacheManager.init succeeds; otherwise nothing else is touched.
     */
    private String reloadCache() {
        if (CacheManager.init()) {
            equipManager.initOutAddr();
            IMEnv.initIMGServerList();
            IMEnv.initAlphaIMGServerList();
            IMEnv.initBetaIMGServerList();
            IMEnv.initIMServerList();
            IMEnv.initBetaIMServerList();
            IMEnv.initAlphaIMServerList();
            return "reload success!";
        } else {
            return "reload failed!";
        }
    }

    /**
     * Each entry is appended as name, a space, then ip:port, with nothing between one entry and
     * the next.
     */
    private String getServerListStr() {
        StringBuilder sb = new StringBuilder();
        ServerItem tmpItem = null;
        for (int i = 0; i < IMEnv.getServerList().size(); i++) {
            tmpItem = IMEnv.getServerList().get(i);
            sb.append(tmpItem.name).append(' ').append(tmpItem.ip).append(':').append(tmpItem.port);
        }
        return sb.toString();
    }

    /**
     * setTraceUser 的说明.
     * 
     * @param user 用户
     */
    private void setTraceUser(String user) {
        // The new value is logged before IMEnv is changed; -get,trace reads it back.
        IMEnv.sysLog(20000, "IMServer :: setTraceUser() User = " + user);
        IMEnv.setTraceUser(user);
    }

    /**
     * setTraceMsg 的说明.
     * 
     * @param msgType 消息类型
     */
    private void setTraceMsg(String msgType) {
        // Stores the traced message type that -get,trace reports after logging the new value.
        IMEnv.sysLog(20000, "IMServer :: setTraceUser() Msg = " + msgType);
        IMEnv.setTraceMsg(msgType);
    }

    protected String getCmdList() {
        // Appends this server's help lines after the base service's own command list.
        return super.getCmdList() + Env.lineSeparator + "command list..............." + Env.lineSeparator + Env.lineSeparator + "[-display].......display the command list!"
                + Env.lineSeparator + "[-verbose].......output info to console!" + Env.lineSeparator
                + "[-silent]........hiding output!" + Env.lineSeparator + "[-level].........change the log level，ex：level=info,warn,debug" + Env.lineSeparator
                + "[-exit]..........exit this process!";
    }

    /**
     * The user-count getters return 0, or null for the per-GUID text, until userManager and its
     * user-number cache exist.
     */
    public int getOnlineUsers() {
    	if (null != userManager && null != userManager.getUserNumCache())
    	{
    		return userManager.getUserNumCache().getUserNumLocal();
    	}
        return 0;
    }
    
    public int getOnlineMobUsers() {
    	if (null != userManager && null != userManager.getUserNumCache())
    	{
    		// The mobile, pad and web counts are counters read with get().
    		return userManager.getUserNumCache().getLocalMobUserNum().get();
    	}
        return 0;
    }
    
    public int getOnlinePadUsers() {
    	if (null != userManager && null != userManager.getUserNumCache())
    	{
    		return userManager.getUserNumCache().getLocalPadUserNum().get();
    	}
        return 0;
    }
    
    public int getOnlineWebUsers() {
    	if (null != userManager && null != userManager.getUserNumCache())
    	{
    		return userManager.getUserNumCache().getLocalWebUserNum().get();
    	}
        return 0;
    }
    
    public int getTotalUserNum() {
        if (null != userManager && null != userManager.getUserNumCache())
        {
            return userManager.getUserNumCache().getUserNumTotal();
        }
        return 0;
    }

    public String getUserNumByGUID() {
    	if (null != userManager && null != userManager.getUserNumCache())
    	{
    		return userManager.getUserNumCache().getUserNumInAll();
    	}
        return null;
    }

    /**
     * Returns -1 both when the controller is not built yet and when no worker exists at that
     * index, so -1 is distinct from an empty queue of 0.
     */
    public int getWorkerQueueSize(int index) {
        if (controller != null) {
            Worker work = controller.getWorker(index);
            if(null == work) {
                return -1;
            }
            return work.getQueueSize();
        }
        return -1;
    }
    
    /**
     * Same rule as getWorkerQueueSize, applied to the PM worker pool.
     */
    public int getPMWorkerQueueSize(int index) {
        if (controller != null) {
            Worker work = controller.getPMWorker(index);
            if(null == work) {
                return -1;
            }
            return work.getQueueSize();
        }
        return -1;
    }
    
    /**
     * The controller's combined queue size, or -1 before the controller exists.
     */
    public int getQueueSize() {
        if (controller != null) {
            return controller.getQueueSize();
        }
        return -1;
    }

    /**
     * Returns the help manager's live map, the same one -clearhReq empties, or null before the
     * help manager exists.
     */
    public Map<Long, Queue<HelpReqDealer.HelperReqInfo>> getReqQueueMap() {
        Map<Long, Queue<HelpReqDealer.HelperReqInfo>> tempMap = null;
        if (helpManager != null) {
            tempMap = helpManager.getReqQueueMap();
        }
        return tempMap;
    }

    /**
     * 登录记录线程的队列大小
     */
    public int getTlogloginQueueSize(){
      // Reads the login-record manager that initData initialises.
      return TlogloginRecordManager.getInstance().getQueueSize();
    }
    
    /**
     * 客户端苹果推送表差异信息 队列大小。
     */
    public int getClientTypeAndDesQueueSize(){
    	// Needs initData to have given userManager this manager; the two getters below read what
    	// it set.
    	return userManager.getClientTypeAndDesManager().getQueueSize();
    }
    
    /**
     * 注册用户的ip地址 ，记录表队列大小。
     */
    public int getRegistCafAddrQueueSize(){
    	return userManager.getRegistCafAddrManager().getQueueSize();
    }

    /**
     * A false result from baseMain exits with status 0; an exception is printed and main then
     * returns normally.
     */
    public static void main(String[] args) throws Exception {
        try {
            IMServer server = new IMServer();
            if (!server.baseMain(args)) {
                System.exit(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	
}
