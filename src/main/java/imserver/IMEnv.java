/*
 * Holds the IM server's process-wide settings as static fields, builds the production, alpha and
 * beta server tables from ServerAddrCache, and routes users and groups to servers. User routing
 * first asks BetaServerConfigCache for an explicit assignment and otherwise hashes the account
 * over the production list; group routing picks a list by the group's server group, then indexes
 * by group ID. It also filters and forwards trace and system logs, runs the message record writer,
 * and sends alarm chats and SMS through the EquipManager. Because the tables read these fields
 * while being built, setGuID, setRelayPort and setEquipPort must run before the init*ServerList
 * methods, and setGuID must run before setMsgPath.
 */
package imserver;

import comm.codec.BaseMessage;
import comm.env.Env;
import comm.udp.IfUDP;

import data.Data;
import data.IfData;
import data.ServerData;
import data.cache.BetaServerConfigCache;
import data.cache.CommonCache;
import data.cache.ServerAddrCache;
import data.cache.UserIMGroupFriendInfoCache;
import data.impl.StringTool;
import data.userdata.basic.SMSMessage;

import imserver.utils.DateTimeTools;

import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import message.SMM;

import mtk.util.GlobalTimedID;

import org.apache.log4j.Logger;

import record.BaseRecord;
import record.CommonRecordOperator;
import record.RecordFileOperator;
import record.SimpleRecordLogger;

import sapi.EquipMsg;

/**
 * Every member is static, so all callers in the process share one copy of each setting and server
 * table.
 */
public class IMEnv extends Env {
	/** 系统最大并行线程数 */
	public final static int MAX_THREAD_COUNTS = 0x10;

	/** 默认的字符集 */
	public final static String DEFAULT_CHARSET = "UTF-8";

	/** 需要压缩的消息大小阈值 */
	public final static int NEED_COMPRESS_SIZE = 800;

	/**
	 * Area code string kept as a public constant for other classes; nothing in this class reads
	 * it.
	 */
	public static final String DEFAULT_AREA_NO = "0755";

	public static final String ECONSOLE_SYSTEM_MESSAGE_ORIGIN = "eConsoleSytemMessage";

	/**
	 * 本服务器ID
	 */
	private static int serverID = Integer.MIN_VALUE;

	/**
	 * 本服务器全局唯一ID
	 */
	private static String guID = null;

	/**
	 * 服务器建立套接字的IP:PORT
	 */
	private static SocketAddress addr;

	/**
	 * 服务器建立套接字的IP
	 */
	private static String ip = "";

	/**
	 * 服务器建立套接字的端口
	 */
	private static int port = -1;

	/**
	 * 服务器UDP 转发数据 端口
	 */
	private static int relayPort = -1;

	// 状态请求UDP端口
	private static int stateUDPPort = -1;


	/**
	 * 网络消息缓冲区大小
	 */
	private static int bufferSize = -1;

	/**
	 * Heartbeat interval setting, read and written through getHbInterval and setHbInterval; the
	 * unit depends on the callers that use it.
	 */
	private static int hbInterval = 10000;

	/** 用户心跳最多丢失次数 */
	private static byte hbLostTimes = 5;

	/**
	 * 工作线程数量
	 */
	private static int workerNum = 10;

	/**
	 * 最大数据块大小
	 */
	private static int maxSliceSize = -1;

	/** 是否开启重传功能 */
	private static boolean isNeedResend = true;

	/**
	 * 重传间隔
	 */
	private static int resendInterval = 3000;

	/**
	 * 重传次数
	 */
	private static int resendTimes = 3;

	/**
	 * 系统数据库配置文件
	 */
	private static String dbCfgFile;

	/**
	 * 消息数据库配置文件
	 */
	private static String msgDataDbCfgFile = "./cfg/hibernateMsgData.cfg.xml";

	/**
	 * 设备服务器IP
	 */
	private static String equipIP = null;

	/**
	 * 设备服务器PORT
	 */
	private static int equipPort = -1;

	/**
	 * 消息留存路径
	 */
	private static String msgPath = "../logfile/im";

	/**
	 * 离线消息存储位置
	 */
	private static String offMsgPath = "../logfile/im/offMsg";

	/**
	 * 离线消息保存时间
	 */
	private static int offMsgKeeyDays = 7;

	/**
	 * 离线消息个数
	 */
	private static int offlineMsgNum = 20;

	/**
	 * 是否本地验证
	 */
	private static boolean isLocalAuth = true;

	/**
	 * 验证初始化配制文件
	 */
	private static String authInitFile = null;

	/** 验证类型 */
	private static String authType = null;

	/**
	 * Limit exposed through getMaxHelloNum and setMaxHelloNum; no logic in this class reads it.
	 */
	private static int maxHelloNum = 24;

	/**
	 * 本地服务器结点
	 */
	private static ServerItem localServer = new ServerItem();

	/**
	 * 生产环境IMserver列表
	 */
	private static List<ServerItem> serverList = new ArrayList<ServerItem>();

	/**
	 *灰度环境IMserver列表
	 */
	private static List<ServerItem> alphaServerList = new ArrayList<ServerItem>();

	/**
	 *Beta环境IMserver列表
	 */
	private static List<ServerItem> betaServerList = new ArrayList<ServerItem>();

	/**
	 *灰度环境IMserver列表
	 */
	private static Map<String, ServerItem> alphaIMServerMap = new LinkedHashMap<String, ServerItem>();

	/**
	 *Beta环境IMserver列表
	 */
	private static Map<String, ServerItem> betaIMServerMap = new LinkedHashMap<String, ServerItem>();

	/**
	 *所有IMserver列表
	 */
	private static Set<ServerItem> allServerList = new LinkedHashSet<ServerItem>();

	/**
	 * 生产环境IMGserver列表
	 */
	private static List<ServerItem> groupServerList = new ArrayList<ServerItem>();

	/**
	 * 灰度环境IMGserver列表
	 */
	private static List<ServerItem> alphaIMGServerList = new ArrayList<ServerItem>();

	/**
	 * Beta环境IMGserver列表
	 */
	private static List<ServerItem> betaIMGServerList = new ArrayList<ServerItem>();

	/**
	 * UDP管理类
	 */
	private static IfUDP udp;

	/**
	 * 中转UDP管理类
	 */
	private static IfUDP relayUDP;

	/**
	 * 数据存取类
	 */
	private static IfData data = new Data();

	/**
	 * 跟踪某用户
	 */
	private static String traceUser = "all";

	/**
	 * 跟踪某消息
	 */
	private static String traceMsg = "all";

	/**
	 * 控制是否开启在线用户查询功能
	 */
	private static volatile boolean isStaffQueryEnabled = true;

	/**
	 * 消息记录服务是否正在运行
	 */
	private static boolean isRecordWriterRunning = false;

	/**
	 * 消息记录器
	 */
	private static CommonRecordOperator recordWriter;

	/**
	 * Named log4j logger that sysLog writes to, separate from the trace logging inherited from
	 * Env.
	 */
	private static final Logger sysLogger = Logger.getLogger("sysLogger");

	/**
	 * 是否支持第一次发送消息后，即使超时，也不需要再次发送获取结果。 对于状态查询一般都是true
	 */
	private static boolean isStateNoResend = true;

	/**
	 * 有关用户在线统计信息的查询，默认不开放此功能
	 */
	private static boolean canQueryStatistics = false;

	/** 判断是否可以鉴别内部和外部推荐用户 */
	private static boolean canWLILOCurrent = true;

	/** 设备管理器 */
	private static EquipManager equipManager;

	/** 设备告警总开关 */
	private static boolean alarmSwitch = true;

	/**
	 * Flag exposed through its getter and setter; no logic in this class reads it.
	 */
	private static boolean updateUserInfoSwitch = true;

	/** 单个用户离线消息最大大小 */
	private static long offlineMsgMaxSize = 5 * 1024 * 1024L;

	/** 单个用户离线消息队列最大长度 */
	private static int offlineQueueMaxSize = 1000;

	/**
	 * 离线消息串行线程数
	 */
	private static int offlineMaxSerialParallel = 1;

	/** 是否支持审计组处理消息的日志内容是加密的 */
	private static boolean auditChatContentIsSecret = true;

	/** 是否开启记录日志写入服务 */
	private static boolean isRecordWriterEnable = true;

	/**
	 * Chat ID source, built first with the no-argument constructor and replaced with one seeded by
	 * the local serverID once an init method finds this server in its list.
	 */
	private static GlobalTimedID chatIDGenerator = new GlobalTimedID();

	/**
	 * Created at most once, by lazyInitializeRecordLogger; volatile so the unsynchronized null
	 * checks in setMsgPath and trackChatFlow see the object once another thread has published it.
	 */
	private volatile static SimpleRecordLogger simpleRecordLogger = null;

	/**
	 * Value stored and returned only through its getter and setter.
	 */
	private static long restartInitTime = 0;

	/**
	 * Group name of this server, taken from the matching ServerItem during list initialization; it
	 * starts as "production" when no list contains this server.
	 */
	private static String serverGroup = "production";

	/**
	 * Volatile so that a setInited call on one thread is seen by isInited on another.
	 */
	private static volatile boolean isInited = false;

	/**
	 * Returns the server that BetaServerConfigCache assigns to the account, looked up by IP among
	 * all loaded servers, or null if the account is not a beta user or the IP is unknown.
	 */
	private static ServerItem getCurrentIMServerItemByConfig(String userAccount) {
		if (BetaServerConfigCache.instance().isBetaServerUser(userAccount)) {
			String currentIMServer = BetaServerConfigCache.instance().getCurrentIMServer(userAccount);
			return getServerItemByIP(currentIMServer);
		}

		return null;
	}

	private static ServerItem getBetaIMServerItemByConfig(String userAccount) {

		// Hello routing uses its own beta check and looks in the beta map first, then the alpha
		// map; both maps are keyed by server IP.
		if (BetaServerConfigCache.instance().isBetaServerUserForHello(userAccount)) {
			String betaIMServer = BetaServerConfigCache.instance().getBetaIMServer(userAccount);

			if (!StringTool.isEmpty(betaIMServer)) {
				if (null != betaIMServerMap.get(betaIMServer))
					return betaIMServerMap.get(betaIMServer);
				else
					return alphaIMServerMap.get(betaIMServer);
			}
		}

		return null;
	}

	/**
	 * Hash routing over the production list: the remainder of hashCode can be negative, and abs
	 * keeps the index in 0..size-1. For example, a hash of -7 with 3 servers gives -7 % 3 = -1, so
	 * index 1.
	 */
	private static ServerItem getServerItemByStatic(String userAccount) {
		// Returns null for an empty account or an empty production list.
		if (!StringTool.isEmpty(userAccount)) {
			int intUser = userAccount.hashCode();

			if (serverList != null && serverList.size() > 0) {
				int sID = Math.abs(intUser % serverList.size());
				return serverList.get(sID);
			}
		}

		return null;

	}


	/**
	 * Same hashing as the one-argument overload, but asks ServerAddrCache for an address of the
	 * chosen server that matches the client IP.
	 */
	private static ServerItem getServerItemByStatic(String userAccount, String ip) {
		ServerItem retServer = null;
		if (!StringTool.isEmpty(userAccount)) {
			int intUser = userAccount.hashCode();

			if (serverList != null && serverList.size() > 0) {
				int sID = Math.abs(intUser % serverList.size());
				ServerItem server = serverList.get(sID);
				ServerData serverData = ServerAddrCache.getInstance().getIMServerAddr(server.serverID, ip);

				// With an IP-specific entry a fresh ServerItem is built from it; this copy carries
				// name, ID, IP, port, addr and pwd but not relayAddr or equipAddr. Without one,
				// the shared list item itself is returned.
				if (null != serverData) {
					retServer = new ServerItem();
					retServer.name = serverData.name;
					retServer.serverID = serverData.serverID;
					retServer.ip = serverData.ip;
					retServer.port = serverData.port;
					retServer.addr = new InetSocketAddress(retServer.ip, retServer.port);

					retServer.pwd = serverData.pwd;

				} else {
					retServer = server;
				}
				retServer.name=server.name;
			}
		}
		return retServer;
	}



	/**
	 * 获取服务器IP:PORT
	 */
	public static SocketAddress getServerAddr(String userAccount) {
		// Resolves the server through getServer and returns its relay address (server IP plus the
		// global relay port), not its main addr; logs an error and returns null when nothing is
		// found.
		SocketAddress sAddress = null;
		ServerItem retServer = getServer(userAccount);
		if (null != retServer) {
			sAddress = retServer.relayAddr;
		}

		if (null == sAddress) {
			log(40000, "Error When finding IMServer For user:" + userAccount + ".");
		}

		return sAddress;
	}

	/**
	 * Same resolution as getServerAddr, but returns the server's equipment address (server IP plus
	 * the global equipment port).
	 */
	public static SocketAddress getEquipServerAddr(String userAccount) {
		SocketAddress sAddress = null;
		ServerItem retServer = getServer(userAccount);

		if (null != retServer) {
			sAddress = retServer.equipAddr;
		}

		if (null == sAddress) {
			log(40000, "Error When finding IMServer For user:" + userAccount + ".");
		}

		return sAddress;
	}


	/**
	 * The group ID must be a decimal number, since Long.parseLong throws NumberFormatException
	 * otherwise; an empty or null ID skips the lookup and logs an error.
	 */
	public static SocketAddress getGroupServerAddr(String groupID) {
		SocketAddress sAddress = null;
		if (groupID != null && groupID.length() > 0) {
			long id = Long.parseLong(groupID);

			List<ServerItem> serverList =null;
			String serverGroup= UserIMGroupFriendInfoCache.getIntance().getServerGroupBy(groupID);
			// Chooses the IMG list for the group's recorded server group; an unknown group name or
			// an empty chosen list falls back to the production IMG list.
			if(serverGroup.equals("production")){
				serverList = getGroupServerList();
			}else if(serverGroup.equals("alpha")){
				serverList = getAlphaGroupServerList();
			}else if(serverGroup.equals("beta")){
				serverList = getBetaGroupServerList();
			}
			if (serverList == null || serverList.size() == 0){
				serverList = getGroupServerList();
			}

			if (serverList != null && serverList.size() > 0) {
				// The index is the numeric ID modulo the list size; for example, group 10 with 3
				// IMG servers selects index 1.
				int index = (int)(id % serverList.size());

				ServerItem server = serverList.get(index);
				sAddress = server.addr;
			}

		}

		if (null == sAddress) {
			log(40000, "Error When finding IMGServer For group" + groupID);

		}

		return sAddress;
	}

	public static ServerItem getLocalServer() {
		return localServer;
	}

	// 取得Server
	public static ServerItem getServerForHello(String userAccount, String ip) {
		ServerItem retServer = getBetaIMServerItemByConfig(userAccount);

		if (retServer == null)
			retServer = getServerItemByStatic(userAccount,ip);

		if (null == retServer) {
			log(40000, "Error When finding IMServer For user:" + userAccount + ".");
		}

		return retServer;
	}

	// 取得Server
	public static ServerItem getServer(String userAccount) {
		ServerItem retServer = getCurrentIMServerItemByConfig(userAccount);

		if (retServer == null)
			retServer = getServerItemByStatic(userAccount);

		if (null == retServer) {
			log(40000, "Error When finding IMServer For user:" + userAccount + ".");
		}
		return retServer;
	}


	// 取得Console服务器地址
	public static String getConsoleAddr(String ip) {
		return ServerAddrCache.getInstance().getConsoleAddr(ip);
	}



	/**
	 * 判断用户是否为本实例连接用户
	 */
	public static boolean isLocalUser(String userAccount) {
		// Compares this server with the user's routed server using ServerItem.equals; a user that
		// cannot be routed gives null and so false.
		if (localServer.equals(getServer(userAccount))) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 写用户跟踪日至
	 */
	public static void log(int level, String log, String user, String msgType) {
		log(level, log, user, msgType, null);
	}

	/**
	 * 写用户跟踪日至
	 */
	public static void log(int level, String log, String user, String msgType, Exception e) {

		boolean isNeedLog = true;

		// The constant is written first, so a null user or msgType simply fails the match;
		// traceUser and traceMsg themselves must not be null.
		if (!"all".equalsIgnoreCase(traceUser) && !traceUser.equalsIgnoreCase(user)) {
			isNeedLog = false;
		}

		if (isNeedLog) {
			if (!"all".equalsIgnoreCase(getTraceMsg()) && !getTraceMsg().equalsIgnoreCase(msgType)) {
				isNeedLog = false;
			}
		}

		if (isNeedLog) {
			// 如果字符串太长，则截断
			if (log.length() > 500) {
				log = log.substring(0, 500);
			}
			log(level, log, e);
		}
	}

	/**
	 * 写系统日志
	 */
	public static void sysLog(int level, String log) {
		sysLog(level, log, null);
	}

	/**
	 * 写系统日志
	 */
	public static void sysLog(int level, String log, Throwable e) {
		// Maps numeric levels onto log4j: 10000 debug, 30000 warn, 40000 error, 50000 fatal; any
		// other value, 20000 for example, is logged as info.
		if (sysLogger != null) {
			switch (level) {
				case 10000:
					sysLogger.debug(log, e);
					break;
				case 40000:
					sysLogger.error(log, e);
					break;
				case 50000:
					sysLogger.fatal(log, e);
					break;
				case 30000:
					sysLogger.warn(log, e);
					break;
				default:
					sysLogger.info(log, e);
			}
		}
	}

	/**
	 * 初始化消息存储服务
	 */
	public static void startRecordWriter() {
		// The running flag makes repeated calls harmless. Records go under msgPath with the
		// current serverID as file type, so serverID is still Integer.MIN_VALUE if this runs
		// before an init method has found the local server.
		if (!isRecordWriterRunning) {
			recordWriter = RecordFileOperator.getInstance();
			recordWriter.setFilePath(getMsgPath());
			recordWriter.setFileType(String.valueOf(serverID));
			recordWriter.startService();
			isRecordWriterRunning = true;
		}
	}

	/**
	 * 停止消息存储服务
	 */
	public static void stopRecordWriter() {
		// The flag is cleared and the writer reference dropped, so a later writeLogRecord call
		// starts the service again.
		if (isRecordWriterRunning) {
			isRecordWriterRunning = false;
			if (null != recordWriter)
				recordWriter.shutdownService();
			recordWriter = null;
		}
	}

	/**
	 * 判断历史消息服务是否启动
	 */
	public static boolean getRecordHistoryMsgStatus() {
		return isRecordWriterRunning;
	}

	/**
	 * 加入消息存储服务，回自动判定是否存储
	 *
	 * @param record1
	 */
	public static void writeLogRecord(BaseRecord record1) {

		// When recording is disabled, records are dropped silently; when enabled, a missing writer
		// is started first.
		if (isRecordWriterEnable) {

			// 当recordWriter由于某种原因未启动时重新启动一次
			if (null == recordWriter) {
				startRecordWriter();
			}
			recordWriter.add(record1);

		}
	}

	/**
	 * 初始化IM服务地址列表
	 */
	public static void initIMServerList() {
		// Rebuilds the production list from ServerAddrCache. Each item's relay and equipment
		// addresses use the global relay and equipment ports, so those must be set first;
		// InetSocketAddress rejects the default -1 with IllegalArgumentException.
		List<ServerData> tmpList = ServerAddrCache.getInstance().getIMServers();
		List<ServerItem> tmpServerList = null;
		int tmpServerID = Integer.MIN_VALUE;
		if (tmpList.size() > 0) {
			tmpServerList = new ArrayList<ServerItem>(tmpList.size());
			for (int i = 0; i < tmpList.size(); i++) {
				ServerData data = tmpList.get(i);
				ServerItem item = new ServerItem();

				item.name = data.name;
				item.serverID = data.serverID;
				item.ip = data.ip;
				item.port = data.port;
				item.addr = new InetSocketAddress(item.ip, item.port);
				item.relayAddr = new InetSocketAddress(item.ip, IMEnv.getRelayPort());
				item.equipAddr = new InetSocketAddress(item.ip, IMEnv.getEquipPort());
				item.pwd = data.pwd;
				item.serverGroup=data.serverGroup;

				tmpServerList.add(item);

				// The local server is the entry whose name matches the GUID, ignoring case, so
				// setGuID must run first or this line throws NullPointerException; its position
				// becomes the serverID.
				if (getGuID().equalsIgnoreCase(data.name)) {
					tmpServerID = i;
					localServer = item;
					serverGroup=localServer.serverGroup;
				}
			}

			// localServer may already have been set by an earlier init call, so this error is
			// logged only when no list loaded so far has matched.
			if (null == localServer.addr) {
				IMEnv.sysLog(40000, "can't find local server. please check GUID and IP config in DB and cfg files, GUID=" + getGuID()+". HelloServer Can ignore this one.");
			}
		}
		// An empty source list leaves the previous production list in place. allServerList only
		// grows here: items are added and never removed.
		if (null != tmpServerList && tmpServerList.size() > 0) {
			serverList = tmpServerList;
			allServerList.addAll(tmpServerList);
			if (tmpServerID != Integer.MIN_VALUE) {
				serverID = tmpServerID;
				// The chat ID generator is rebuilt with the new serverID so that IDs from this
				// server follow the local slot.
				chatIDGenerator = new GlobalTimedID(tmpServerID, 1000);
			}
		}
	}

	/**
	 * 初始化IM运营服务地址列表
	 */
	public static void initAlphaIMServerList() {
		List<ServerData> tmpList = ServerAddrCache.getInstance().getAlphaIMServers();
		Map<String, ServerItem> tmpServerList = null;
		List<ServerItem> tmpAlphaServerList = null;
		int tmpServerID = Integer.MIN_VALUE;
		if (tmpList.size() > 0) {
			tmpServerList = new LinkedHashMap<String, ServerItem>(tmpList.size());
			tmpAlphaServerList = new ArrayList<ServerItem>(tmpList.size());
			for (int i = 0; i < tmpList.size(); i++) {
				ServerData data = tmpList.get(i);
				ServerItem item = new ServerItem();

				item.name = data.name;
				item.serverID = data.serverID;
				item.ip = data.ip;
				item.port = data.port;
				item.addr = new InetSocketAddress(item.ip, item.port);
				item.relayAddr = new InetSocketAddress(item.ip, IMEnv.getRelayPort());
				item.equipAddr = new InetSocketAddress(item.ip, IMEnv.getEquipPort());
				item.pwd = data.pwd;
				item.serverGroup=data.serverGroup;

				// Keyed by IP, so two entries with the same IP leave only the later one in the
				// map, while the list keeps both.
				tmpServerList.put(item.ip, item);
				tmpAlphaServerList.add(item);

				if (getGuID().equalsIgnoreCase(data.name)) {
					// Alpha servers get serverID 100 + position, so the third alpha entry gives
					// 102; this keeps their IDs apart from production positions.
					tmpServerID = i + 100;
					localServer = item;
					serverGroup=localServer.serverGroup;
				}
			}

			if (null == localServer.addr) {
				IMEnv.sysLog(40000, "can't find local server. please check GUID and IP config in DB and cfg files, GUID=" + getGuID()+". HelloServer Can ignore this one.");
			}
		}
		if (null != tmpServerList && tmpServerList.size() > 0) {
			alphaIMServerMap = tmpServerList;
			alphaServerList = tmpAlphaServerList;
			allServerList.addAll(tmpServerList.values());
			if (tmpServerID != Integer.MIN_VALUE) {
				serverID = tmpServerID;
				chatIDGenerator = new GlobalTimedID(tmpServerID, 1000);
			}
		}
	}

	/**
	 * 初始化IMBeta服务地址列表
	 */
	public static void initBetaIMServerList() {
		List<ServerData> tmpList = ServerAddrCache.getInstance().getBetaIMServers();
		Map<String, ServerItem> tmpServerList = null;
		List<ServerItem> tmpBetaServerList = null;
		int tmpServerID = Integer.MIN_VALUE;
		if (tmpList.size() > 0) {
			tmpServerList = new LinkedHashMap<String, ServerItem>(tmpList.size());
			tmpBetaServerList = new ArrayList<ServerItem>(tmpList.size());
			for (int i = 0; i < tmpList.size(); i++) {
				ServerData data = tmpList.get(i);
				ServerItem item = new ServerItem();

				item.name = data.name;
				item.serverID = data.serverID;
				item.ip = data.ip;
				item.port = data.port;
				item.addr = new InetSocketAddress(item.ip, item.port);
				item.relayAddr = new InetSocketAddress(item.ip, IMEnv.getRelayPort());
				item.equipAddr = new InetSocketAddress(item.ip, IMEnv.getEquipPort());
				item.pwd = data.pwd;
				item.serverGroup=data.serverGroup;

				tmpServerList.put(item.ip, item);
				tmpBetaServerList.add(item);

				if (getGuID().equalsIgnoreCase(data.name)) {
					// Beta servers get serverID 200 + position, so the first beta entry gives 200.
					tmpServerID = i + 200;
					localServer = item;
					serverGroup=localServer.serverGroup;
				}
			}

			if (null == localServer.addr) {
				IMEnv.sysLog(40000, "can't find local server. please check GUID and IP config in DB and cfg files, GUID=" + getGuID()+". HelloServer Can ignore this one.");
			}
		}
		if (null != tmpServerList && tmpServerList.size() > 0) {
			betaIMServerMap = tmpServerList;
			betaServerList =  tmpBetaServerList;
			allServerList.addAll(tmpServerList.values());
			if (tmpServerID != Integer.MIN_VALUE) {
				serverID = tmpServerID;
				chatIDGenerator = new GlobalTimedID(tmpServerID, 1000);
			}
		}
	}

	/**
	 * 初始化IMG服务地址列表
	 */
	public static void initIMGServerList() {
		// IMG items carry only name, ID, IP, port, addr and group, with no relay, equipment or
		// password data. An empty source leaves the current list unchanged.
		List<ServerData> tmpList = ServerAddrCache.getInstance().getIMGServers();
		List<ServerItem> tmpServerList = null;
		if (tmpList.size() > 0) {
			tmpServerList = new ArrayList<ServerItem>(tmpList.size());
			for (int i = 0; i < tmpList.size(); i++) {
				ServerData data = tmpList.get(i);
				ServerItem item = new ServerItem();
				item.name = data.name;
				item.serverID = data.serverID;
				item.ip = data.ip;
				item.port = data.port;
				item.addr = new InetSocketAddress(item.ip, item.port);
				item.serverGroup=data.serverGroup;
				tmpServerList.add(item);
			}
		}
		if (null != tmpServerList) {
			setGroupServerList(tmpServerList);
		}
	}

	/**
	 * Same construction as initIMGServerList, applied to the alpha IMG servers.
	 */
	public static void initAlphaIMGServerList() {
		List<ServerData> tmpList = ServerAddrCache.getInstance().getAlphaIMGServers();
		List<ServerItem> tmpServerList = null;
		if (tmpList.size() > 0) {
			tmpServerList = new ArrayList<ServerItem>(tmpList.size());
			for (int i = 0; i < tmpList.size(); i++) {
				ServerData data = tmpList.get(i);
				ServerItem item = new ServerItem();
				item.name = data.name;
				item.serverID = data.serverID;
				item.ip = data.ip;
				item.port = data.port;
				item.addr = new InetSocketAddress(item.ip, item.port);
				item.serverGroup=data.serverGroup;
				tmpServerList.add(item);
			}
		}
		if (null != tmpServerList) {
			setAlphaGroupServerList(tmpServerList);
		}
	}

	/**
	 * Same construction as initIMGServerList, applied to the beta IMG servers.
	 */
	public static void initBetaIMGServerList() {
		List<ServerData> tmpList = ServerAddrCache.getInstance().getBetaIMGServers();
		List<ServerItem> tmpServerList = null;
		if (tmpList.size() > 0) {
			tmpServerList = new ArrayList<ServerItem>(tmpList.size());
			for (int i = 0; i < tmpList.size(); i++) {
				ServerData data = tmpList.get(i);
				ServerItem item = new ServerItem();
				item.name = data.name;
				item.serverID = data.serverID;
				item.ip = data.ip;
				item.port = data.port;
				item.addr = new InetSocketAddress(item.ip, item.port);
				item.serverGroup=data.serverGroup;
				tmpServerList.add(item);
			}
		}
		if (null != tmpServerList) {
			setBetaGroupServerList(tmpServerList);
		}
	}


	public static void setMaxHelloNum(int maxHelloNum) {
		IMEnv.maxHelloNum = maxHelloNum;
	}

	public static int getMaxHelloNum() {
		return maxHelloNum;
	}

	public static void setStateNoResend(boolean isStateNoResend) {
		IMEnv.isStateNoResend = isStateNoResend;
	}

	public static boolean isStateNoResend() {
		return isStateNoResend;
	}

	/**
	 * Wraps the text in an EquipMsg with its level as the single content byte and hands it to the
	 * EquipManager, which must already be set.
	 */
	public static void sendAlarmChat(String rtfContent, byte level) {

		EquipMsg eMsg = new EquipMsg();
		eMsg.contentType = 0x1D;
		eMsg.content = rtfContent;
		eMsg.content_bytes = new byte[]{level};

		getEquipManager().handleAlarmChat(eMsg);

	}

	public static boolean isLocalServer(String imserverip) {
		return localServer.ip.equals(imserverip);
	}

	/**
	 * Sends only when an "alarmedSMS" target list is configured and the level reaches "SMSLevel".
	 * A missing or non-numeric SMSLevel leaves the threshold at 3, so a level-2 alarm is then
	 * dropped and a level-3 alarm is sent.
	 */
	public static void sendAlarmSMS(String content, byte level) {
		String alarmedSMSTarget = CommonCache.getInstance().getConfigValue("alarmedSMS");
		String levelStr = CommonCache.getInstance().getConfigValue("SMSLevel");
		byte configLevel = 3;

		try {
			configLevel = Byte.parseByte(levelStr);
		} catch (NumberFormatException e) {
		}

		if (!StringTool.isEmpty(alarmedSMSTarget) && level >= configLevel) {
			// The sender account depends on the alarm level; if none is configured for that level,
			// no SMS is sent.
			String origin = CommonCache.getInstance().getOriginAccountByLevel(level);

			if (!StringTool.isEmpty(origin))
				sendAlarmSMS(origin, Arrays.asList(alarmedSMSTarget.split(";")), content);

		}
	}

	/**
	 * Joins the mobile numbers with a trailing ';' ("a" and "b" give "a;b;") and uses that string
	 * as both SMS receiver and SMM target. The encoded SMSMessage goes to the EquipManager as a
	 * client SMM.
	 */
	private static void sendAlarmSMS(String originAccount, List<String> targetMobileNoList, String content) {

		if (null != originAccount && null != targetMobileNoList && !targetMobileNoList.isEmpty()) {

			StringBuffer temp = new StringBuffer("");

			for (String no : targetMobileNoList) {
				temp.append(no).append(";");
			}

			SMSMessage smsMessage = new SMSMessage();
			smsMessage.content = content;
			smsMessage.receiver = temp.toString();
			smsMessage.msgId = "eServerAlarmSMS";
			smsMessage.feeType = "0";
			smsMessage.server = "eServer";
			smsMessage.needReturn = "0";
			smsMessage.sendMethod = "0";
			smsMessage.msgType = 0;
			smsMessage.sendTime = DateTimeTools.getCurrentDateTime(3);

			SMM smm = new SMM();
			smm.origin = originAccount;
			smm.target = temp.toString();
			smm.flag = 0;
			smm.content = smsMessage.encodeMessage();

			IMEnv.getEquipManager().handleClientSMM(smm);
		}
	}

	public static String getTraceUser() {
		return traceUser;
	}

	public static void setTraceUser(String traceUser) {
		IMEnv.traceUser = traceUser;
	}

	public static boolean isCanWLILOCurrent() {
		return canWLILOCurrent;
	}

	public static void setCanWLILOCurrent(boolean canWLILOCurrent) {
		IMEnv.canWLILOCurrent = canWLILOCurrent;
	}

	public static boolean isCanQueryStatistics() {
		return canQueryStatistics;
	}

	public static void setCanQueryStatistics(boolean canQueryStatistics) {
		IMEnv.canQueryStatistics = canQueryStatistics;
	}

	public static SocketAddress getAddr() {
		return addr;
	}

	public static void setAddr(SocketAddress addr) {
		IMEnv.addr = addr;
	}

	public static String getIp() {
		return ip;
	}

	public static void setIp(String ip) {
		IMEnv.ip = ip;
	}

	public static int getWorkerNum() {
		return workerNum;
	}

	public static void setWorkerNum(int workerNum) {
		IMEnv.workerNum = workerNum;
	}

	public static boolean isAlarmSwitch() {
		return alarmSwitch;
	}

	public static void setAlarmSwitch(boolean alarmSwitch) {
		IMEnv.alarmSwitch = alarmSwitch;
	}

	public static String getOffMsgPath() {
		return offMsgPath;
	}

	public static void setOffMsgPath(String offMsgPath) {
		IMEnv.offMsgPath = offMsgPath;
	}

	public static int getOffMsgKeeyDays() {
		return offMsgKeeyDays;
	}

	public static void setOffMsgKeeyDays(int offMsgKeeyDays) {
		IMEnv.offMsgKeeyDays = offMsgKeeyDays;
	}

	public static long getOfflineMsgMaxSize() {
		return offlineMsgMaxSize;
	}

	public static void setOfflineMsgMaxSize(long offlineMsgMaxSize) {
		IMEnv.offlineMsgMaxSize = offlineMsgMaxSize;
	}

	public static int getOfflineMaxSerialParallel() {
		return offlineMaxSerialParallel;
	}

	public static void setOfflineMaxSerialParallel(int offlineMaxSerialParallel) {
		IMEnv.offlineMaxSerialParallel = offlineMaxSerialParallel;
	}

	public static IfUDP getUdp() {
		return udp;
	}

	public static void setUdp(IfUDP udp) {
		IMEnv.udp = udp;
	}

	public static int getOfflineQueueMaxSize() {
		return offlineQueueMaxSize;
	}

	public static void setOfflineQueueMaxSize(int offlineQueueMaxSize) {
		IMEnv.offlineQueueMaxSize = offlineQueueMaxSize;
	}

	public static IfData getData() {
		return data;
	}

	public static void setData(IfData data) {
		IMEnv.data = data;
	}

	public static IfUDP getRelayUDP() {
		return relayUDP;
	}

	public static void setRelayUDP(IfUDP relayUDP) {
		IMEnv.relayUDP = relayUDP;
	}

	public static List<ServerItem> getServerList() {
		return serverList;
	}

	public static void setServerList(List<ServerItem> serverList) {
		IMEnv.serverList = serverList;
	}

	public static int getServerID() {
		return serverID;
	}

	public static void setServerID(int serverID) {
		IMEnv.serverID = serverID;
	}

	public static void setGuID(String guID) {
		IMEnv.guID = guID;
	}
	
	/**
	 * msgPath和guID就绪后初始化消息记录器 <br>
	 *  采用同步双重检查，用volatile在保证线程安全的同时降低边际同步开销
	 */
	private static synchronized void lazyInitializeRecordLogger(String guID){		
		if (simpleRecordLogger == null) {
			simpleRecordLogger= SimpleRecordLogger.getRecordLogger(msgPath, guID);
		}
	}
	
	

	public static String getGuID() {
		return guID;
	}

	public static void setUpdateUserInfoSwitch(boolean updateUserInfoSwitch) {
		IMEnv.updateUserInfoSwitch = updateUserInfoSwitch;
	}

	public static boolean isUpdateUserInfoSwitch() {
		return updateUserInfoSwitch;
	}

	public static void setEquipIP(String equipIP) {
		IMEnv.equipIP = equipIP;
	}

	public static String getEquipIP() {
		return equipIP;
	}

	public static void setEquipPort(int equipPort) {
		IMEnv.equipPort = equipPort;
	}

	public static int getEquipPort() {
		return equipPort;
	}

	public static void setBufferSize(int bufferSize) {
		IMEnv.bufferSize = bufferSize;
	}

	public static int getBufferSize() {
		return bufferSize;
	}

	public static void setMaxSliceSize(int maxSliceSize) {
		IMEnv.maxSliceSize = maxSliceSize;
	}

	public static int getMaxSliceSize() {
		return maxSliceSize;
	}

	public static void setNeedResend(boolean isNeedResend) {
		IMEnv.isNeedResend = isNeedResend;
	}

	public static boolean isNeedResend() {
		return isNeedResend;
	}

	public static void setResendInterval(int resendInterval) {
		IMEnv.resendInterval = resendInterval;
	}

	public static int getResendInterval() {
		return resendInterval;
	}

	public static void setResendTimes(int resendTimes) {
		IMEnv.resendTimes = resendTimes;
	}

	public static int getResendTimes() {
		return resendTimes;
	}

	public static void setLocalAuth(boolean isLocalAuth) {
		IMEnv.isLocalAuth = isLocalAuth;
	}

	public static boolean isLocalAuth() {
		return isLocalAuth;
	}

	public static void setAuthType(String authType) {
		IMEnv.authType = authType;
	}

	public static String getAuthType() {
		return authType;
	}

	public static void setDbCfgFile(String dbCfgFile) {
		IMEnv.dbCfgFile = dbCfgFile;
	}

	public static String getDbCfgFile() {
		return dbCfgFile;
	}

	public static void setEquipManager(EquipManager equipManager) {
		IMEnv.equipManager = equipManager;
	}

	public static EquipManager getEquipManager() {
		return equipManager;
	}

	public static void setStateUDPPort(int stateUDPPort) {
		IMEnv.stateUDPPort = stateUDPPort;
	}

	public static int getStateUDPPort() {
		return stateUDPPort;
	}

	public static void setPort(int port) {
		IMEnv.port = port;
	}

	public static int getPort() {
		return port;
	}

	public static void setRelayPort(int relayPort) {
		IMEnv.relayPort = relayPort;
	}

	public static int getRelayPort() {
		return relayPort;
	}

	public static void setHbInterval(int hbInterval) {
		IMEnv.hbInterval = hbInterval;
	}

	public static int getHbInterval() {
		return hbInterval;
	}

	public static byte getHbLostTimes() {
		return hbLostTimes;
	}

	public static void setHbLostTimes(byte hbLostTimes) {
		IMEnv.hbLostTimes = hbLostTimes;
	}

	public static void setMsgPath(String msgPath) {
		IMEnv.msgPath = msgPath;
		// lazy simpleRecordLogger initialization
		if(guID!=null && simpleRecordLogger==null){
			lazyInitializeRecordLogger(guID);
		}
	}

	public static String getMsgPath() {
		return msgPath;
	}

	public static void setOfflineMsgNum(int offlineMsgNum) {
		IMEnv.offlineMsgNum = offlineMsgNum;
	}

	public static int getOfflineMsgNum() {
		return offlineMsgNum;
	}

	public static void setAuthInitFile(String authInitFile) {
		IMEnv.authInitFile = authInitFile;
	}

	public static String getAuthInitFile() {
		return authInitFile;
	}

	public static void setTraceMsg(String traceMsg) {
		IMEnv.traceMsg = traceMsg;
	}

	public static String getTraceMsg() {
		return traceMsg;
	}

	public static void setGroupServerList(List<ServerItem> groupServerList) {
		IMEnv.groupServerList = groupServerList;
	}

	public static void setAlphaGroupServerList(List<ServerItem> groupServerList) {
		IMEnv.alphaIMGServerList = groupServerList;
	}

	public static void setBetaGroupServerList(List<ServerItem> groupServerList) {
		IMEnv.betaIMGServerList = groupServerList;
	}

	public static List<ServerItem> getGroupServerList() {
		return groupServerList;
	}

	public static List<ServerItem> getAlphaGroupServerList() {
		return alphaIMGServerList;
	}

	public static List<ServerItem> getBetaGroupServerList() {
		return betaIMGServerList;
	}

	public static boolean isStaffQueryEnabled() {
		return isStaffQueryEnabled;
	}

	public static void setStaffQueryEnabled(boolean isStaffQueryEnabled) {
		IMEnv.isStaffQueryEnabled = isStaffQueryEnabled;
	}

	public static boolean isRecordWriterEnable() {
		return isRecordWriterEnable;
	}

	public static void setRecordWriterEnable(boolean isRecordWriterEnable) {
		IMEnv.isRecordWriterEnable = isRecordWriterEnable;
	}

	public static boolean isAuditChatContentIsSecret() {
		return auditChatContentIsSecret;
	}

	public static void setAuditChatContentIsSecret(boolean auditChatContentIsSecret) {
		IMEnv.auditChatContentIsSecret = auditChatContentIsSecret;
	}

	public static GlobalTimedID getChatIDGenerator() {
		return chatIDGenerator;
	}

	
	public static void trackChatFlow(BaseMessage baseMsg,
			boolean isForSend) {
		// Chat tracking happens only after setMsgPath has created the logger; until then these
		// calls do nothing.
		if (simpleRecordLogger != null) {
			simpleRecordLogger.addChat(baseMsg,isForSend);
		}
	}

	public static void trackOffChatFlow(BaseMessage offchat,
			int offMsgFlow) {
		if (simpleRecordLogger != null) {
			simpleRecordLogger.addOffChat(offchat,offMsgFlow);
		}
	}

	public static Map<String, ServerItem> getAlphaIMServerMap() {
		return alphaIMServerMap;
	}

	public static void setAlphaIMServerMap(Map<String, ServerItem> alphaIMServerMap) {
		IMEnv.alphaIMServerMap = alphaIMServerMap;
	}

	public static Map<String, ServerItem> getBetaIMServerMap() {
		return betaIMServerMap;
	}

	public static void setBetaIMServerMap(Map<String, ServerItem> betaIMServerMap) {
		IMEnv.betaIMServerMap = betaIMServerMap;
	}

	public static Set<ServerItem> getAllServerList() {
		return allServerList;
	}

	public static String getMsgDataDbCfgFile() {
		return msgDataDbCfgFile;
	}

	public static void setMsgDataDbCfgFile(String msgDataDbCfgFile) {
		IMEnv.msgDataDbCfgFile = msgDataDbCfgFile;
	}

	public static String getServerGroup() {
		return serverGroup;
	}

	public static void setServerGroup(String serverGroup) {
		IMEnv.serverGroup = serverGroup;
	}
	
	/**
	 * True when this server is the first entry of the production, beta or alpha list. The
	 * production list is read without an emptiness check, so it must hold at least one entry.
	 */
	public static boolean isInitOptServer(){
		if(localServer.equals(serverList.get(0))){
			return true;
		}
		if(!betaServerList.isEmpty()&&localServer.equals(betaServerList.get(0))){
			return true;
		}
		if(!alphaServerList.isEmpty()&&localServer.equals(alphaServerList.get(0))){
			return true;
		}
		return false;
	}
	
	public static boolean isGroupMsgIntoDBServer(){
		// The beta map keeps insertion order, so its first value is the first beta server loaded;
		// without beta servers, the first production server is chosen.
		if(betaIMServerMap.isEmpty()){
			return localServer.equals(serverList.get(0));
		}else{
			ServerItem betaItem=betaIMServerMap.entrySet().iterator().next().getValue();
			if(null!=betaItem){
				return localServer.equals(betaItem);
			}
		}
		return false;
	}

	/**
	 * Hashes the numeric group ID over the production list size and compares the result with
	 * serverID. For example, group 25 with 4 servers gives 1, so only serverID 1 answers true;
	 * alpha and beta IDs start at 100 and 200, so servers with them get false.
	 */
	public static boolean isServerToInsertGroupContent(String groupId){
		int groupidhash=Long.valueOf(groupId).hashCode();
		return Math.abs(groupidhash%serverList.size())==serverID;
	}	
	
	/**
	 * Linear search over all loaded servers in insertion order; returns the first with an equal
	 * IP, or null.
	 */
	public static ServerItem getServerItemByIP(String ip){
		for(ServerItem temp:allServerList){
			if(temp.ip.equals(ip)){
				return temp;
			}
		}
		return null;
	}

	public static long getRestartInitTime() {
		return restartInitTime;
	}
	public static void setRestartInitTime(long restartInitTime) {
		IMEnv.restartInitTime = restartInitTime;
	}

	public static boolean isInited() {
		return isInited;
	}

	public static void setInited(boolean isInited) {
		IMEnv.isInited = isInited;
	}

	/**
	 * Limits are 4 for clientType 0 and 9 for any other client type; a null content type counts as
	 * 0. For example, type 7 gives true for client 0 and false for client 1. clientType must not
	 * be null, because unboxing it would throw.
	 */
	public static boolean needToConvertToNotice(Byte clientType, Byte contentTypeForMobile) {
		if(null==contentTypeForMobile){
			contentTypeForMobile=0x00;
		}
		byte mediaType=0;
		// PC客户端与移动客户端的内容类型上限不同
		if(clientType==0x00){
			mediaType=4;
		}else{
			mediaType=9;
		}
		if(contentTypeForMobile>mediaType){
			return true;
		}
		return false;
	}

}
