/*
 * Holds the process-wide static configuration and shared state of the hello server: UDP address
 * and tuning values, worker count, trace filters, the UDP endpoints, the data access object and
 * the tables of known IM servers. The init*ServerList methods load server lists from
 * ServerAddrCache into serverList, alphaIMServerMap and betaIMServerMap, add every loaded entry to
 * allServerList, and choose localServer and serverID by matching server names against guID, so
 * setGuID must be called before them. Routing methods map a user account to a server, preferring
 * entries configured in BetaServerConfigCache and otherwise hashing the account over serverList.
 * It also filters and truncates trace logs, maps numeric levels to log4j calls, and lazily starts
 * a record writer that persists BaseRecord entries.
 */
package helloserver;

import comm.env.Env;
import comm.udp.IfUDP;

import data.Data;
import data.IfData;
import data.ServerData;
import data.cache.BetaServerConfigCache;
import data.cache.ServerAddrCache;
import data.impl.StringTool;

import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

import record.BaseRecord;
import record.CommonRecordOperator;
import record.RecordFileOperator;

public class HelloServerEnv extends Env
{
    public static final int MAX_THREAD_COUNTS = 16;
    /**
     * 默认的字符集
     */
    public static final String DEFAULT_CHARSET = "UTF-8";

    public static final int NEED_COMPRESS_SIZE = 800;
    
    /**
     * Integer.MIN_VALUE means no ID has been assigned; the init methods replace it with the local
     * server's position in the loaded list, offset by 100 for the alpha list and 200 for the beta
     * list.
     */
    private static int serverID = Integer.MIN_VALUE;
    /**
     * 本机GUID
     */
    private static String guID = null;
    private static SocketAddress addr;
    private static String ip = "";
    private static int port = -1;
    private static int bufferSize = -1;
    /**
     * Read by HelloServerController.init to decide how many workers to create.
     */
    private static int workerNum = 10;
    private static int maxSliceSize = -1;
    private static boolean isNeedResend = true;
    /**
     * Evaluates to 3000 and is passed unchanged to the UDP endpoint as its resend interval.
     */
    private static int resendInterval = 3 * 1000;
    private static int resendTimes = 3;
    private static String dbCfgFile;
    private static String msgDataDbCfgFile = "./cfg/hibernateMsgData.cfg.xml";
    private static int maxHelloNum =24;
    /**
     * Stays an empty ServerItem until an init method finds a loaded server whose name matches
     * guID; the last matching init call wins.
     */
    private static ServerItem localServer = new ServerItem();
    private static List<ServerItem> serverList = new ArrayList<ServerItem>();
    /**
     * Both server maps are keyed by server IP, so a later entry with the same IP replaces an
     * earlier one.
     */
    private static Map<String,ServerItem> alphaIMServerMap = new LinkedHashMap<String,ServerItem>();
    private static Map<String,ServerItem> betaIMServerMap = new LinkedHashMap<String,ServerItem>();
    /**
     * Union of every server loaded by the three init methods; entries are only ever added, and
     * getServerItemByIP scans it in insertion order.
     */
    private static Set<ServerItem> allServerList = new LinkedHashSet<ServerItem>();
    private static IfUDP udp;
    private static IfUDP relayUDP;
    private static IfData data = new Data();
    private static String traceUser = "all";
    private static String traceMsg = "all";
    private static volatile boolean isStaffQueryEnabled = true;
    
    /**
     * Guards startRecordWriter and stopRecordWriter so the writer service is started or shut down
     * at most once per cycle.
     */
    private static boolean isRecordWriterRunning = false;
    private static CommonRecordOperator recordWriter;
    private static final Logger sysLogger = Logger.getLogger("sysLogger");
    private static int offlineMaxSerialParallel = 1;
    private static boolean auditChatContentIsSecret = true;
    private static boolean isRecordWriterEnable = true;
    private static long restartInitTime = 0;
    /*------------------------------------------------------------------------
        Private Function 
    -------------------------------------------------------------------------*/
    
    /**
     * 根据配置文件查询当前用户的IM服务器
     * 
     * @param userAccount
     * @return
     */
    private static ServerItem getCurrentIMServerItemByConfig(String userAccount)
    {
        // Only accounts marked as beta users get a configured server; its IP is resolved against
        // allServerList, so an IP that no init method loaded also yields null.
        if (BetaServerConfigCache.instance().isBetaServerUser(userAccount))
        {
            String currentIMServer = BetaServerConfigCache.instance().getCurrentIMServer(userAccount);
            return HelloServerEnv.getServerItemByIP(currentIMServer);
        }
        
        return null;
    }
    
    /**
     * 根据配置文件查询用户的灰度升级服务器 记录灰度目标版本升级的服务器列表
     * 
     * @param userAccount
     * @return
     */
    private static ServerItem getBetaIMServerItemByConfig(String userAccount)
    {
        // Uses the hello-specific beta check and looks the configured IP up in the beta map first,
        // so a beta entry wins over an alpha entry with the same IP; an empty configured value
        // yields null.
        if (BetaServerConfigCache.instance().isBetaServerUserForHello(userAccount))
        {
            String betaIMServer = BetaServerConfigCache.instance().getBetaIMServer(userAccount);
            if (!StringTool.isEmpty(betaIMServer))
            {
                if(null != betaIMServerMap.get(betaIMServer))
                {
                    return betaIMServerMap.get(betaIMServer);
                }
                // 防止betaConfig定义的值根本就不是在betaIMServer中而是alphaIMserver
                return alphaIMServerMap.get(betaIMServer);
            }
        }
        return null;
    }
    
    /**
     * 根据自然用户, 用户分布到HelloServer Cluster 上
     * 
     * @param userAccount
     * @return
     */
    private static ServerItem getServerItemByStatic(String userAccount)
    {
        // A null or empty account, or an empty server list, gives null.
        if (!StringTool.isEmpty(userAccount))
        {
            int intUser = userAccount.hashCode();
            if (serverList != null && serverList.size() > 0)
            {
                // With hashCode 10 and 3 servers, 10 % 3 is 1 and the second server is chosen;
                // Math.abs keeps negative remainders in range.
                int sID = Math.abs(intUser % serverList.size());
                return serverList.get(sID);
            }
        }
        return null;
    }
    
    /**
     * 根据自然用户, 用户分布到HelloServer Cluster 上
     * 
     * @param userAccount
     * @return
     */
    private static ServerItem getServerItemByStatic(String userAccount,String ip)
    {
    	ServerItem retServer = null;
        if (!StringTool.isEmpty(userAccount))
        {
            int intUser = userAccount.hashCode();
            if (serverList != null && serverList.size() > 0)
            {
                int sID = Math.abs(intUser % serverList.size());
                ServerItem server = serverList.get(sID);
                // Asks the address cache for the chosen server's address as seen from the given
                // IP; when found, a new ServerItem is built so the shared serverList entry is not
                // modified, otherwise the shared entry itself is returned.
                ServerData serverData = ServerAddrCache.getInstance().getIMServerAddr(server.serverID,ip);
                if (null != serverData)
                {
                	retServer = new ServerItem();
                	retServer.name = serverData.name;
                	retServer.serverID = serverData.serverID;
                	retServer.ip = serverData.ip;
                	retServer.port = serverData.port;
                }
                else
                	retServer = server;
                // Whichever item is returned carries the name of the hashed serverList entry.
                retServer.name = server.name;
            }
        }
        return retServer;
    }
    
    
    /*------------------------------------------------------------------------
        Public Function 
    -------------------------------------------------------------------------*/
    public static ServerItem getLocalServer()
    {
        return localServer;
    }
    
    /**
     * 获取当前的IM用户所在的对应的IM服务器，这个IMserver对应的向，
     *  优先值是betaConfig配置的IPserver， 
     *  其次才是自然字符串散列对应的服务器
     * @param userAccount
     * @return
     */
    public static ServerItem getServerForHello(String userAccount,String ip)
    {
        // 对于灰度业务，一定要对应到相应的期望值
        ServerItem retServer = getBetaIMServerItemByConfig(userAccount);
        // Unlike getServer, this path uses the hello-specific beta configuration with the beta and
        // alpha maps, and the IP-aware hash fallback.
        if (retServer == null)
        {
            retServer = getServerItemByStatic(userAccount,ip);
        }
        if(null == retServer)
        {
            log(40000,"Error When finding IMServer For user:" + userAccount + ".");
        }
        return retServer;
    }
    
    /**
     * 获取当前的IM用户所在的对应的IM服务器，这个IMserver对应的向，
     *  优先值是betaConfig配置的IPserver， 
     *  其次才是自然字符串散列对应的服务器
     * @param userAccount
     * @return
     */
    public static ServerItem getServer(String userAccount)
    {
        // 对于灰度业务，一定要对应到相应的期望值
        ServerItem retServer = getCurrentIMServerItemByConfig(userAccount);
        // Falls back to the plain account hash over serverList when the account has no configured
        // current server; a null result is logged at level 40000 before being returned.
        if (retServer == null)
        {
            retServer = getServerItemByStatic(userAccount);
        }
        if(null == retServer)
        {
            log(40000,"Error When finding IMServer For user:" + userAccount + ".");
        }
        return retServer;
    }
    
    /**
     * 根据IP获取控制台地址
     * 
     * @param ip
     * @return
     */
    public static String getConsoleAddr(String ip)
    {
        return ServerAddrCache.getInstance().getConsoleAddr(ip);
    }
    
    public static boolean isLocalUser(String userAccount)
    {
        // Compares the local server with the routed server using ServerItem.equals, so the result
        // depends on how that class defines equality.
        if (localServer.equals(getServer(userAccount)))
        {
            return true;
        }
        return false;
    }
    
    public static void log(int level,String log,String user,String msgType)
    {
        log(level,log,user,msgType,null);
    }
        
    public static void log(int level,String log,String user,String msgType,Exception e)
    {
        // traceUser、traceMsg 为 all 时不做过滤
        boolean isNeedLog = true;
    
        // With traceUser set to anything but all, only entries whose user matches it ignoring case
        // are kept; a null user never matches.
        if (!("all".equalsIgnoreCase(traceUser)) && (!traceUser.equalsIgnoreCase(user)))
        {
            isNeedLog = false;
        }
        // The message type filter applies only to entries that passed the user filter and works
        // the same way against traceMsg.
        if (isNeedLog && !("all".equalsIgnoreCase(getTraceMsg())) && (!getTraceMsg().equalsIgnoreCase(msgType)))
        {
            isNeedLog = false;
        }
        if (isNeedLog)
        {
            // Long entries are cut to their first 500 characters; an 800-character message keeps
            // characters 0 to 499.
            if (log.length() > 500)
            {
                log = log.substring(0,500);
            }
            log(level,log,e);
        }
    }
    
    /**
     * System Log.
     * 
     * @param level
     * @param log
     */
    public static void sysLog(int level,String log)
    {
        sysLog(level,log,null);
    }
    
    public static void sysLog(int level,String log,Throwable e)
    {
        if (sysLogger != null)
        {
            // 10000 maps to debug, 30000 to warn, 40000 to error and 50000 to fatal; any other
            // level, such as 20000, is logged as info.
            switch (level)
            {
            case 10000:
                sysLogger.debug(log,e);
                break;
            case 30000:
                sysLogger.warn(log,e);
                break;
            case 40000:
                sysLogger.error(log,e);
                break;
            case 50000:
                sysLogger.fatal(log,e);
                break;
            default:
                sysLogger.info(log,e);
                break;
            }
        }
    }

    public static void startRecordWriter()
    {
        // The writer's file type is the text of serverID, so it should start after serverID has
        // been assigned; before that it would be -2147483648.
        if(!isRecordWriterRunning)
        {
            recordWriter = RecordFileOperator.getInstance();
            recordWriter.setFileType(String.valueOf(serverID));
            recordWriter.startService();
            isRecordWriterRunning = true;
        }
    }
    
    public static void stopRecordWriter()
    {
        if(isRecordWriterRunning)
        {
            // Clearing the flag and dropping the reference lets a later writeLogRecord call start
            // a fresh writer.
            isRecordWriterRunning = false;
            if(null != recordWriter)
            {
                recordWriter.shutdownService();
            }
            recordWriter = null;
        }
    }
    
    public static boolean getRecordHistoryMsgStatus()
    {
        return isRecordWriterRunning;
    }
    
    public static void writeLogRecord(BaseRecord record1)
    {
        // When writing is disabled the record is dropped; otherwise the writer is started on first
        // use.
        if(isRecordWriterEnable)
        {
	        if(null == recordWriter)
	        {
	            startRecordWriter();
	        }
	        recordWriter.add(record1);
        }
    }
    
    public static void initIMServerList()
    {
        List<ServerData> tmpList = ServerAddrCache.getInstance().getIMServers();
        List<ServerItem> tmpServerList = null;
        int tmpServerID = Integer.MIN_VALUE;
        // An empty source list leaves the current serverList, localServer and serverID as they
        // were.
        if (tmpList.size() > 0)
        {
            tmpServerList = new ArrayList<ServerItem>(tmpList.size());
            for (int i = 0; i < tmpList.size(); i++)
            {
                ServerData data1 = tmpList.get(i);
                ServerItem item = new ServerItem();
                item.name = data1.name;
                item.serverID = data1.serverID;
                item.ip = data1.ip;
                item.port = data1.port;
                tmpServerList.add(item);
                // getGuID must be non-null here, since equalsIgnoreCase is called on it.
                if (HelloServerEnv.getGuID().equalsIgnoreCase(data1.name))
                {
                    // The local ID is the zero-based list position, so a match on the third entry
                    // gives serverID 2; isServerToInsertGroupContent compares against this value.
                    tmpServerID = i;
                    localServer = item;
                }
            }
        }
        
        if (null != tmpServerList && tmpServerList.size() > 0)
        {
            // The list is replaced as a whole, while allServerList keeps every entry loaded so
            // far.
            serverList = tmpServerList;
            allServerList.addAll(tmpServerList);
            // 否则保留原有的ID
            if (tmpServerID != Integer.MIN_VALUE)
            {
                serverID = tmpServerID;
            }
        }
    }
    
    /**
     * 加载alpha区域的IM服务器列表
     */
    public static void initAlphaIMServerList()
    {
        List<ServerData> tmpList = ServerAddrCache.getInstance().getAlphaIMServers();
        Map<String,ServerItem> tmpServerList = null;
        int tmpServerID = Integer.MIN_VALUE;
        if (tmpList.size() > 0)
        {
            tmpServerList = new LinkedHashMap<String,ServerItem>(tmpList.size());
            for (int i = 0; i < tmpList.size(); i++)
            {
                ServerData data1 = tmpList.get(i);
                ServerItem item = new ServerItem();
                item.name = data1.name;
                item.serverID = data1.serverID;
                item.ip = data1.ip;
                item.port = data1.port;
                // Entries are keyed by IP for the lookups in getBetaIMServerItemByConfig.
                tmpServerList.put(item.ip, item);
                if (HelloServerEnv.getGuID().equalsIgnoreCase(data1.name))
                {
                    // Alpha IDs start at 100, so a match on the second alpha entry gives serverID
                    // 101.
                    tmpServerID = i + 100;
                    localServer = item;
                }
            }
        }
        
        if (null != tmpServerList && tmpServerList.size() > 0)
        {
            alphaIMServerMap = tmpServerList;
            allServerList.addAll(tmpServerList.values());
            // 否则保留原有的ID
            if (tmpServerID != Integer.MIN_VALUE)
            {
                serverID = tmpServerID;
            }
        }
    }
    
    /**
     * 加载灰度升级的IM服务器列表
     */
    public static void initBetaIMServerList()
    {
        List<ServerData> tmpList = ServerAddrCache.getInstance().getBetaIMServers();
        Map<String,ServerItem> tmpServerList = null;
        int tmpServerID = Integer.MIN_VALUE;
        if (tmpList.size() > 0)
        {
            tmpServerList = new LinkedHashMap<String,ServerItem>(tmpList.size());
            for (int i = 0; i < tmpList.size(); i++)
            {
                ServerData data1 = tmpList.get(i);
                ServerItem item = new ServerItem();
                item.name = data1.name;
                item.serverID = data1.serverID;
                item.ip = data1.ip;
                item.port = data1.port;
                tmpServerList.put(item.ip, item);
                if (HelloServerEnv.getGuID().equalsIgnoreCase(data1.name))
                {
                    // Beta IDs start at 200, so a match on the first beta entry gives serverID
                    // 200.
                    tmpServerID = i + 200;
                    localServer = item;
                }
            }
        }
        
        if (null != tmpServerList && tmpServerList.size() > 0)
        {
            betaIMServerMap = tmpServerList;
            allServerList.addAll(tmpServerList.values());
            // 否则保留原有的ID
            if (tmpServerID != Integer.MIN_VALUE)
            {
                serverID = tmpServerID;
            }
        }
    }

    public static void setMaxHelloNum(int maxHelloNum)
    {
        HelloServerEnv.maxHelloNum = maxHelloNum;
    }
    
    public static int getMaxHelloNum()
    {
        return maxHelloNum;
    }
    
    public static String getTraceUser()
    {
        return traceUser;
    }

    public static void setTraceUser(String traceUser)
    {
        HelloServerEnv.traceUser = traceUser;
    }

    /**
     * @return the addr
     */
    public static SocketAddress getAddr()
    {
        return addr;
    }
    
    /**
     * @param addr
     *            the addr to set
     */
    public static void setAddr(SocketAddress addr)
    {
        HelloServerEnv.addr = addr;
    }
    
    /**
     * @return the ip
     */
    public static String getIp()
    {
        return ip;
    }
    
    /**
     * @param ip
     *            the ip to set
     */
    public static void setIp(String ip)
    {
        HelloServerEnv.ip = ip;
    }
    
    /**
     * @return the workerNum
     */
    public static int getWorkerNum()
    {
        return workerNum;
    }
    
    /**
     * @param workerNum
     *            the workerNum to set
     */
    public static void setWorkerNum(int workerNum)
    {
        HelloServerEnv.workerNum = workerNum;
    }
    
	public static int getOfflineMaxSerialParallel()
	{
		return offlineMaxSerialParallel;
	}
	
	public static void setOfflineMaxSerialParallel(int offlineMaxSerialParallel)
	{
		HelloServerEnv.offlineMaxSerialParallel = offlineMaxSerialParallel;
	}
    
    /**
     * @return the udp
     */
    public static IfUDP getUdp()
    {
        return udp;
    }
    
    /**
     * @param udp
     *            the udp to set
     */
    public static void setUdp(IfUDP udp)
    {
        HelloServerEnv.udp = udp;
    }
    
    /**
     * @return the data
     */
    public static IfData getData()
    {
        return data;
    }
    
    /**
     * @param data
     *            the data to set
     */
    public static void setData(IfData data)
    {
        HelloServerEnv.data = data;
    }
    
    /**
     * @return the relayUDP
     */
    public static IfUDP getRelayUDP()
    {
        return relayUDP;
    }
    
    /**
     * @param relayUDP
     *            the relayUDP to set
     */
    public static void setRelayUDP(IfUDP relayUDP)
    {
        HelloServerEnv.relayUDP = relayUDP;
    }
    
    /**
     * @return the serverList
     */
    public static List<ServerItem> getServerList()
    {
        return serverList;
    }
    
    /**
     * @param serverList
     *            the serverList to set
     */
    public static void setServerList(List<ServerItem> serverList)
    {
        HelloServerEnv.serverList = serverList;
    }
    
    /**
     * @return the serverID
     */
    public static int getServerID()
    {
        return serverID;
    }
    
    /**
     * @param serverID
     *            the serverID to set
     */
    public static void setServerID(int serverID)
    {
        HelloServerEnv.serverID = serverID;
    }
    
    /**
     * @param guID
     *            the guID to set
     */
    public static void setGuID(String guID)
    {
        HelloServerEnv.guID = guID;
    }
    
    /**
     * @return the guID
     */
    public static String getGuID()
    {
        return guID;
    }
    
    /**
     * @param bufferSize
     *            the bufferSize to set
     */
    public static void setBufferSize(int bufferSize)
    {
        HelloServerEnv.bufferSize = bufferSize;
    }
    
    /**
     * @return the bufferSize
     */
    public static int getBufferSize()
    {
        return bufferSize;
    }
    
    /**
     * @param maxSliceSize
     *            the maxSliceSize to set
     */
    public static void setMaxSliceSize(int maxSliceSize)
    {
        HelloServerEnv.maxSliceSize = maxSliceSize;
    }
    
    /**
     * @return the maxSliceSize
     */
    public static int getMaxSliceSize()
    {
        return maxSliceSize;
    }
    
    /**
     * @param isNeedResend
     *            the isNeedResend to set
     */
    public static void setNeedResend(boolean isNeedResend)
    {
        HelloServerEnv.isNeedResend = isNeedResend;
    }
    
    /**
     * @return the isNeedResend
     */
    public static boolean isNeedResend()
    {
        return isNeedResend;
    }
    
    /**
     * @param resendInterval
     *            the resendInterval to set
     */
    public static void setResendInterval(int resendInterval)
    {
        HelloServerEnv.resendInterval = resendInterval;
    }
    
    /**
     * @return the resendInterval
     */
    public static int getResendInterval()
    {
        return resendInterval;
    }
    
    /**
     * @param resendTimes
     *            the resendTimes to set
     */
    public static void setResendTimes(int resendTimes)
    {
        HelloServerEnv.resendTimes = resendTimes;
    }
    
    /**
     * @return the resendTimes
     */
    public static int getResendTimes()
    {
        return resendTimes;
    }
    
    /**
     * @param dbCfgFile
     *            the dbCfgFile to set
     */
    public static void setDbCfgFile(String dbCfgFile)
    {
        HelloServerEnv.dbCfgFile = dbCfgFile;
    }
    
    /**
     * @return the dbCfgFile
     */
    public static String getDbCfgFile()
    {
        return dbCfgFile;
    }
    
    /**
     * @param port
     *            the port to set
     */
    public static void setPort(int port)
    {
        HelloServerEnv.port = port;
    }
    
    /**
     * @return the port
     */
    public static int getPort()
    {
        return port;
    }

    /**
     * @param traceMsg the traceMsg to set
     */
    public static void setTraceMsg(String traceMsg)
    {
        HelloServerEnv.traceMsg = traceMsg;
    }

    /**
     * @return the traceMsg
     */
    public static String getTraceMsg()
    {
        return traceMsg;
    }

    
    public static boolean isStaffQueryEnabled()
    {
        return isStaffQueryEnabled;
    }
    
    
    public static void setStaffQueryEnabled(boolean isStaffQueryEnabled)
    {
        HelloServerEnv.isStaffQueryEnabled = isStaffQueryEnabled;
    }
    
    
    public static boolean isRecordWriterEnable()
    {
        return isRecordWriterEnable;
    }
    
    
    public static void setRecordWriterEnable(boolean isRecordWriterEnable)
    {
        HelloServerEnv.isRecordWriterEnable = isRecordWriterEnable;
    }
    
    
    public static boolean isAuditChatContentIsSecret()
    {
        return auditChatContentIsSecret;
    }
    
    
    public static void setAuditChatContentIsSecret(boolean auditChatContentIsSecret)
    {
        HelloServerEnv.auditChatContentIsSecret = auditChatContentIsSecret;
    }
    
    
    /**
     * The server tables are returned as the stored objects themselves; a later init call assigns
     * new maps and lists rather than changing these.
     */
    public static Map<String,ServerItem> getAlphaIMServerMap()
    {
        return alphaIMServerMap;
    }
    
    
    public static void setAlphaIMServerMap(Map<String,ServerItem> alphaIMServerMap)
    {
        HelloServerEnv.alphaIMServerMap = alphaIMServerMap;
    }
    
    
    public static Map<String,ServerItem> getBetaIMServerMap()
    {
        return betaIMServerMap;
    }
    
    
    public static void setBetaIMServerMap(Map<String,ServerItem> betaIMServerMap)
    {
        HelloServerEnv.betaIMServerMap = betaIMServerMap;
    }

    public static Set<ServerItem> getAllServerList()
    {
        return allServerList;
    }

    public static String getMsgDataDbCfgFile()
    {
        return msgDataDbCfgFile;
    }

    public static void setMsgDataDbCfgFile(String msgDataDbCfgFile)
    {
        HelloServerEnv.msgDataDbCfgFile = msgDataDbCfgFile;
    }
    
    /**
     * 落地frd、mem
     */			
    public static boolean isRedisOptServer() 
    {
        // The local server is the designated one only when it equals the first entry of
        // serverList.
        return localServer.equals(serverList.get(0));
    }
    
    /**
     * 落地群消息
     */	
    public static boolean isGroupMsgIntoDBServer() 
    {
        // With no beta servers the first serverList entry is chosen; otherwise the first beta
        // entry in insertion order is chosen.
        if(betaIMServerMap.isEmpty())
        {
        	return localServer.equals(serverList.get(0));
        }
        else
        {
            ServerItem betaItem = betaIMServerMap.entrySet().iterator().next().getValue();
            if(null != betaItem)
            {
                return localServer.equals(betaItem);
            }
        }
        
        return false;
    }
    /**
     * 根据groupID判断群ID落地到的数据库
     */
    public static boolean isServerToInsertGroupContent(String groupId)
    {
        // The group ID is parsed as a long and reduced with Long.hashCode; for group 7 and 3
        // servers, 7 % 3 is 1, so only the server with serverID 1 returns true.
        int groupidhash = Long.valueOf(groupId).hashCode();
        return (Math.abs(groupidhash % serverList.size()) == serverID);
    }
    
    /**
     * 通过IP获取ServerItem(serverid,name等信息)
     * @param ip
     * @return
     */
    public static ServerItem getServerItemByIP(String ip)
    {
        // Returns the first loaded server whose IP equals the argument, or null when none matches.
        for(ServerItem temp : allServerList)
        {
            if(temp.ip.equals(ip))
            {
                return temp;
            }
        }
        return null;
    }

    public static long getRestartInitTime()
    {
        return restartInitTime;
    }
    
    public static void setRestartInitTime(long restartInitTime)
    {
        HelloServerEnv.restartInitTime = restartInitTime;
    }
    /**
     * 
     * 判断当前登录终端的媒体格式是否支持现需要发送的contentType，
     * 从而判定是否需要转换
     * 
     * @param clientType
     * @param contentTypeForMobile
     * @return
     */
    public static boolean needToConvertToNotice(Byte clientType, Byte contentTypeForMobile)
    {
        // A missing content type is treated as 0, which is never above the threshold, so no
        // conversion is needed.
        if(null == contentTypeForMobile)
        {
            contentTypeForMobile = 0;
        }
        byte mediaType = 0;
        // Client type 0 allows content types up to 4 and every other client type allows up to 5;
        // for client type 0, content type 5 needs conversion and 4 does not.
        if (clientType == 0)
            mediaType = 4;
        else
            mediaType = 5;
        if (contentTypeForMobile > mediaType)
        {
            return true;
        }
        
        return false;
    }
}
