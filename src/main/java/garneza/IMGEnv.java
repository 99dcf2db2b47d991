package garneza;

import comm.codec.BaseMessage;
import comm.env.Env;
import comm.udp.IfUDP;

import data.IfData;
import data.ServerData;
import data.cache.BetaServerConfigCache;
import data.cache.ServerAddrCache;
import data.impl.StringTool;

import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

import record.SimpleRecordLogger;

public class IMGEnv extends Env {

	public static final int MAX_THREAD_COUNTS = 16;
	public final static String DEFAULT_CHARSET = "UTF-8";
	private static String guID = null;
	private static int serverID = Integer.MIN_VALUE;
	private static SocketAddress addr;
	private static String ip = "";
	private static int port = -1;
    private static int relayPort = -1;
	private static int bufferSize = -1;
	private static int workerNum = 10;
	private static int maxSliceSize = -1;
	public static final boolean isNeedResend = true;
	private static int resendInterval = 3000;
	private static int resendTimes = 3;
	private static String dbCfgFile;
	private static String msgDataDbCfgFile = "./cfg/hibernateMsgData.cfg.xml";
	private static List<ServerItem> serverList = new ArrayList<ServerItem>();
	private static Map<String, ServerItem> alphaIMServerMap = new LinkedHashMap<String, ServerItem>();
	private static Map<String, ServerItem> betaIMServerMap = new LinkedHashMap<String, ServerItem>();
	private static Set<ServerItem> allServerList = new LinkedHashSet<ServerItem>();
	private static List<ServerItem> groupServerList = new ArrayList<ServerItem>();
	private static List<ServerItem> alphaGroupServerList = new ArrayList<ServerItem>();
	private static List<ServerItem> betaGroupServerList = new ArrayList<ServerItem>();
	
	private static IfUDP udp;
	private static IfData data;
	private static String msgPath = "../logfile/im";
	private static String serverGroup = "production";
	private final static Logger sysLogger = Logger.getLogger("imgSysLogger");
	private static SimpleRecordLogger simpleRecordLogger = null;
	
	private static ServerItem getCurrentIMServerItemByConfig(String userAccount)
	{
		if( BetaServerConfigCache.instance().isBetaServerUser(userAccount) )
		{
			String currentIMServer = BetaServerConfigCache.instance().getCurrentIMServer(userAccount);
			return getServerItemByIP(currentIMServer);
		}
		return null;
	}
	
	public static SocketAddress getServerAddr(String userAccount)
	{
		SocketAddress sAddress = null;
		ServerItem retServer = getServer(userAccount);
		if( null != retServer )
		{
			sAddress = retServer.relayAddr;
		}
		if( null == sAddress ){
			log(40000, "Error When finding IMServer For user:" + userAccount + ".");
		}
		return sAddress;
	}
	private static ServerItem getServerItemByStatic(String userAccount)
	{
		if(!StringTool.isEmpty(userAccount))
		{
			int intUser = userAccount.hashCode();
			if ((serverList != null) && (serverList.size() > 0))
			{
				int sID = Math.abs(intUser % serverList.size()); 
				return serverList.get(sID);
			}
		}
		return null;
	}
	
	public static ServerItem getServer(String userAccount)
	{
		ServerItem retServer = null;
		retServer = getCurrentIMServerItemByConfig(userAccount);
		
		if( retServer == null )
		{
			retServer = getServerItemByStatic(userAccount);
		}
		
		if( null == retServer ){
			log(40000, "Error When finding IMServer For user:" + userAccount + ".");
		}
		return retServer;
	}
	public static void sysLog(int level, String log)
	{
		sysLog( level, log, null );
	}
	public static void sysLog(int level, String log, Exception e)
	{
		if (sysLogger != null)
		{
			switch (level)
			{
			case 10000:
				sysLogger.debug(log, e);
				break;
			case 40000:
				sysLogger.error(log, e);
				break;
			case 30000:
				sysLogger.warn(log, e);
				break;
			case 50000:
				sysLogger.fatal(log, e);
				break;
			default:
				sysLogger.info(log, e);
				break;
			}
		}
	}
	
	public static boolean initIMServerList()
	{
		List<ServerData> tmpList = ServerAddrCache.getInstance().getIMServers();
		List<ServerItem> tmpServerList = null;
		if ( tmpList.size() > 0 )
		{
			tmpServerList = new ArrayList<ServerItem>(tmpList.size());
			for (int i = 0; i < tmpList.size(); i++)
			{
				ServerData serverData = tmpList.get(i);
				ServerItem item = new ServerItem();
				item.ip = serverData.ip;
				item.relayAddr = new InetSocketAddress(item.ip, relayPort);
				tmpServerList.add(item);
			}
		}
		
		if (( null != tmpServerList) && (tmpServerList.size() > 0) )
		{
			serverList = tmpServerList;
			allServerList.addAll(tmpServerList);
			return true;
		}
		return false;
	}
    
    public static void initAlphaIMServerList()
    {
        List<ServerData> tmpList = ServerAddrCache.getInstance().getAlphaIMServers();
        Map<String, ServerItem> tmpServerList = null;
        if ( tmpList.size() > 0 )
        {
            tmpServerList = new LinkedHashMap<String, ServerItem>(tmpList.size());
            for (int i = 0; i < tmpList.size(); i++)
            {
                ServerData serverData = tmpList.get(i);
                ServerItem item = new ServerItem();
                item.ip = serverData.ip;
                item.relayAddr = new InetSocketAddress(item.ip, getRelayPort());
                tmpServerList.put(item.ip, item); 
            }
        }
        
        if (( null != tmpServerList) && (tmpServerList.size() > 0) )
        {
            alphaIMServerMap.putAll(tmpServerList);
            allServerList.addAll(tmpServerList.values());
        }
    }
    
    public static void initBetaIMServerList()
    {
        List<ServerData> tmpList = ServerAddrCache.getInstance().getBetaIMServers();
        Map<String, ServerItem> tmpServerList = null;
        if ( tmpList.size() > 0 )
        {
            tmpServerList = new LinkedHashMap<String, ServerItem>(tmpList.size());
            for (int i = 0; i < tmpList.size(); i++)
            {
                ServerData serverData = tmpList.get(i);
                ServerItem item = new ServerItem();
                item.ip = serverData.ip;
                item.relayAddr = new InetSocketAddress(item.ip, getRelayPort());
                tmpServerList.put(item.ip, item); 
            }
        }
        
        if (( null != tmpServerList) && (tmpServerList.size() > 0) )
        {
            betaIMServerMap.putAll(tmpServerList);
            allServerList.addAll(tmpServerList.values());
        }
    }

	public static boolean initIMGServerList()
	{
		List<ServerData> tmpList = ServerAddrCache.getInstance().getIMGServers();
		List<ServerItem> tmpServerList = null;
		int tmpServerID = Integer.MIN_VALUE;
		tmpServerList = new ArrayList<ServerItem>(tmpList.size());
		for (int i = 0; i < tmpList.size(); i++)
		{
			ServerData serverData = tmpList.get(i);
			if (guID.equalsIgnoreCase(serverData.name)) {
				tmpServerID = i;
			}
			ServerItem item = new ServerItem();
			item.ip = serverData.ip;
			tmpServerList.add(item);
		}
		groupServerList = tmpServerList;

		if (tmpServerID < 0)
		{
			sysLog(30000, "IMGEnv::initIMGServerList can't find suited IMGServer in DB,GUID=" + guID+", try to find suited AlphaIMGServer");
			return false;
		}

		serverID = tmpServerID;
		serverGroup = "production";
		return true;
	}
	
	public static boolean initAlphaIMGServerList()
	{
		List<ServerData> tmpList = ServerAddrCache.getInstance().getAlphaIMGServers();
		List<ServerItem> tmpServerList = null;
		int tmpServerID = Integer.MIN_VALUE;
		tmpServerList = new ArrayList<ServerItem>(tmpList.size());
		for (int i = 0; i < tmpList.size(); i++)
		{
			ServerData serverData = tmpList.get(i);
			if (guID.equalsIgnoreCase(serverData.name)) {
				tmpServerID = i;
			}
			ServerItem item = new ServerItem();
			item.ip = serverData.ip;
			tmpServerList.add(item);
		}
		alphaGroupServerList = tmpServerList;

		if (tmpServerID < 0)
		{
			sysLog(30000, "IMGEnv::initAlphaIMGServerList can't find suited IMGServer in DB,GUID=" + guID+", try to find suited BetaIMGServer");
			return false;
		}

		serverID = tmpServerID;
		serverGroup = "alpha";
		return true;
	}
	
	public static boolean initBetaIMGServerList()
	{
		List<ServerData> tmpList = ServerAddrCache.getInstance().getBetaIMGServers();
		List<ServerItem> tmpServerList = null;
		int tmpServerID = Integer.MIN_VALUE;
		tmpServerList = new ArrayList<ServerItem>(tmpList.size());
		for (int i = 0; i < tmpList.size(); i++)
		{
			ServerData serverData = tmpList.get(i);
			if (guID.equalsIgnoreCase(serverData.name)) {
				tmpServerID = i;
			}
			ServerItem item = new ServerItem();
			item.ip = serverData.ip;
			tmpServerList.add(item);
		}
		betaGroupServerList = tmpServerList;

		if (tmpServerID < 0)
		{
			sysLog(30000, "IMGEnv::initBetaIMGServerList can't find suited IMGServer in DB,GUID=" + guID);
			return false;
		}

		serverID = tmpServerID;
		serverGroup = "beta";
		return true;
	}

	public static int getServerID() {
		return serverID;
	}

	public static void setServerID(int serverID) {
		IMGEnv.serverID = serverID;
	}

	public static SocketAddress getAddr() {
		return addr;
	}

	public static void setAddr(SocketAddress addr) {
		IMGEnv.addr = addr;
	}

	public static String getIp() {
		return ip;
	}

	public static void setIp(String ip) {
		IMGEnv.ip = ip;
	}

	public static int getPort() {
		return port;
	}

	public static void setPort(int port) {
		IMGEnv.port = port;
	}

	public static int getRelayPort() {
		return relayPort;
	}

	public static void setRelayPort(int relayPort) {
		IMGEnv.relayPort = relayPort;
	}

	public static int getBufferSize() {
		return bufferSize;
	}

	public static void setBufferSize(int bufferSize) {
		IMGEnv.bufferSize = bufferSize;
	}

	public static int getWorkerNum() {
		return workerNum;
	}

	public static void setWorkerNum(int workerNum) {
		IMGEnv.workerNum = workerNum;
	}

	public static int getMaxSliceSize() {
		return maxSliceSize;
	}

	public static void setMaxSliceSize(int maxSliceSize) {
		IMGEnv.maxSliceSize = maxSliceSize;
	}

	public static String getDbCfgFile() {
		return dbCfgFile;
	}

	public static void setDbCfgFile(String dbCfgFile) {
		IMGEnv.dbCfgFile = dbCfgFile;
	}

	public static String getMsgDataDbCfgFile() {
		return msgDataDbCfgFile;
	}

	public static void setMsgDataDbCfgFile(String msgDataDbCfgFile) {
		IMGEnv.msgDataDbCfgFile = msgDataDbCfgFile;
	}
	
	public static List<ServerItem> getServerList() {
		return serverList;
	}

	public static void setServerList(List<ServerItem> serverList) {
		IMGEnv.serverList = serverList;
	}
	
	public static List<ServerItem> getGroupServerList() {
		return groupServerList;
	}

	public static void setGroupServerList(List<ServerItem> groupServerList) {
		IMGEnv.groupServerList = groupServerList;
	}
	public static List<ServerItem> getAlphaGroupServerList() {
		return alphaGroupServerList;
	}

	public static void setAlphaGroupServerList(List<ServerItem> alphaGroupServerList) {
		IMGEnv.alphaGroupServerList = alphaGroupServerList;
	}
	public static List<ServerItem> getBetaGroupServerList() {
		return betaGroupServerList;
	}

	public static void setBetaGroupServerList(List<ServerItem> betaGroupServerList) {
		IMGEnv.betaGroupServerList = betaGroupServerList;
	}
	public static IfUDP getUdp() {
		return udp;
	}

	public static void setUdp(IfUDP udp) {
		IMGEnv.udp = udp;
	}

	public static IfData getData() {
		return data;
	}

	public static void setData(IfData data) {
		IMGEnv.data = data;
	}

	public static String getGuID() {
		return guID;
	}

	public static void setGuID(String guID) {
		IMGEnv.guID = guID;
	}

	public static String getServerGroup() {
		return serverGroup;
	}

	public static void setServerGroup(String serverGroup) {
		IMGEnv.serverGroup = serverGroup;
	}
	
	private static synchronized void lazyInitializeRecordLogger(final String guID){
		if(simpleRecordLogger  == null){
			simpleRecordLogger = SimpleRecordLogger.getRecordLogger(msgPath, guID);
		}
	}
	
	public static int getResendInterval() {
		return resendInterval;
	}

	public static void setResendInterval(int resendInterval) {
		IMGEnv.resendInterval = resendInterval;
	}

	public static int getResendTimes() {
		return resendTimes;
	}

	public static void setResendTimes(int resendTimes) {
		IMGEnv.resendTimes = resendTimes;
	}
	
	public static void setMsgPath(final String aMsgPath){
		msgPath = aMsgPath;
		if(guID != null && simpleRecordLogger == null){
			lazyInitializeRecordLogger(guID);
		}
	}
	
	public static String getMsgPath(){
		return msgPath;
	}
	
	//用于追踪指定员工的聊天记录
	public static void trackChatFlow(final BaseMessage baseMsg, final boolean isForSend){
		if(simpleRecordLogger != null){
			simpleRecordLogger.addChat(baseMsg, isForSend);
		}
	}
	public static Set<ServerItem> getAllServerList() {
		return allServerList;
	}
	public static ServerItem getServerItemByIP(final String ip){
		for(ServerItem temp :allServerList){
			if(temp.ip.equals(ip)){
				return temp;
			}
		}
		return null;
	}
}
