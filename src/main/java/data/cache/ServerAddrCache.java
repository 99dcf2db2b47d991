/*
 * Keeps an in-memory snapshot of server and address data loaded through ServiceCommonQuery, and
 * answers which address a client should use based on the region its IP falls in. reInit rebuilds
 * the tables. For each kind of server it keeps either one default address, taken from the first
 * row, or a map keyed by server ID, plus per-region overrides keyed by region ID or by
 * "serverID_regionID". Lookups map an IP to a region through regionMap, fall back to
 * defaultRegionID or defaultInternetRegionID, then try the regional override before the default.
 * Until init or reInit runs, the maps are empty and the defaults are null.
 */
package data.cache;

import com.huawei.ecs.service.entity.RegionCtrlEntity;
import com.huawei.ecs.service.entity.RegionEntity;
import com.huawei.ecs.service.entity.RegionIPDefaultEntity;
import com.huawei.ecs.service.entity.RegionIPEntity;
import com.huawei.ecs.service.entity.ServerAddrEntity;
import com.huawei.ecs.service.entity.ServerEntity;

import comm.env.Env;

import data.ServerData;
import data.impl.StringTool;
import data.servicedata.ServiceCommonQuery;

import imserver.IMEnv;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Singleton: the constructor is private and getInstance returns the one instance created when the
 * class loads.
 */
public class ServerAddrCache {
    /**
     * Maps IP ranges to region IDs. TreeMap.get matches keys by IPSegment's compareTo, not by
     * equals or hashCode, so IPSegment's ordering decides which range a single address falls in.
     */
    private TreeMap<IPSegment, Long> regionMap = new TreeMap<IPSegment, Long>();
    /**
     * Segments of the local network. When this set is non-empty, an address with no region that is
     * also not contained here goes to defaultInternetRegionID instead of defaultRegionID.
     */
    private TreeSet<IPSegment> localIPSet = new TreeSet<IPSegment>();
    /**
     * Taken from the region row whose isDefault is "1". It stays null until such a row is loaded,
     * and keeps its last value if a later reload has no default row.
     */
    private Long defaultRegionID;
    /**
     * Region given to unmatched addresses outside localIPSet; reInit never reassigns it, so it
     * stays 2.
     */
    private Long defaultInternetRegionID = 2L;
    /**
     * Region rows keyed by region ID; read by isUseTunnel and getRegionName.
     */
    private Map<Long, RegionEntity> regionInfoMap = new ConcurrentHashMap<Long, RegionEntity>();

    /**
     * Server maps keyed by server ID. Rows whose default address is null are left out, because
     * convert2ServerData returns null for them.
     */
    private Map<Long, ServerData> imServerMap = new ConcurrentHashMap<Long, ServerData>();
    private Map<Long, ServerData> alphaIMServerMap = new ConcurrentHashMap<Long, ServerData>();
    private Map<Long, ServerData> betaIMServerMap = new ConcurrentHashMap<Long, ServerData>();
    private Map<Long, ServerData> imGServerMap = new ConcurrentHashMap<Long, ServerData>();
    private Map<Long, ServerData> alphaIMGServerMap = new ConcurrentHashMap<Long, ServerData>();
    private Map<Long, ServerData> betaIMGServerMap = new ConcurrentHashMap<Long, ServerData>();
    private Map<Long, ServerData> eSDKServerMap = new ConcurrentHashMap<Long, ServerData>();
    /**
     * Holds whatever ServiceCommonQuery returns, with no null or empty check, and
     * getESDKTrustIpList hands it out as is.
     */
    private List<String> eSDKTrustIpList = new ArrayList<String>();
    /**
     * Per-region IM server addresses keyed "serverID_regionID"; server 12 in region 3 is stored
     * under "12_3".
     */
    private Map<String, ServerData> imAddrMap = new ConcurrentHashMap<String, ServerData>();

    /**
     * Default address of the first console row, or null when there are no rows; console overrides
     * are keyed by region ID.
     */
    private String defaultConsoleAddr = null;
    private Map<Long, String> consoleAddrMap = new ConcurrentHashMap<Long, String>();

    /**
     * First server's default address split on ';'. A bind number hashes into this array to pick
     * one entry.
     */
    private String[] defaultSoftXAddrArray = null;
    /**
     * Filled from the config value only when that value is non-empty; otherwise the array from an
     * earlier reload is kept.
     */
    private String[] softxAddrNotForHuaweiArray = null;
    /**
     * Region ID to address array, split on ';'. Regions with an empty address string are not
     * stored.
     */
    private Map<Long, String[]> softXAddrListMap = new ConcurrentHashMap<Long, String[]>();

    private String defaultUpdateAddr = null;
    private Map<Long, String> updateAddrMap = new ConcurrentHashMap<Long, String>();

    private String defaultMsgAgentAddr = null;
    private String defaultAsAgentAddr = null;

    /**
     * Both maps are used as sets: the key is "sourceRegion;destRegion", the value is always an
     * empty string, and the presence of the key means restricted.
     */
    private Map<String, String> regionControlChat = new ConcurrentHashMap<String, String>();
    private Map<String, String> regionControlFileTransfer = new ConcurrentHashMap<String, String>();

    /**
     * tunnelMap holds server ID to default address; tunnelAddrMap holds "serverID_regionID" to the
     * regional address.
     */
    private Map<Long, String> tunnelMap = new ConcurrentHashMap<Long, String>();
    private Map<String, String> tunnelAddrMap = new ConcurrentHashMap<String, String>();

    /**
     * Region control rows stored unfiltered; getRegionCtrl picks the rows that touch a region.
     */
    private List<RegionCtrlEntity> regionCtrlList = new ArrayList<RegionCtrlEntity>();
    private Map<Long, String> p2pAgentMap = new ConcurrentHashMap<Long, String>();
    private Map<String, String> p2pAgentAddrMap = new ConcurrentHashMap<String, String>();

    private Map<Long, ServerData> appServerMap = new ConcurrentHashMap<Long, ServerData>();
    private Map<Long, ServerData> esfServerMap = new ConcurrentHashMap<Long, ServerData>();
    private Map<Long, ServerData> betaEsfServerMap = new ConcurrentHashMap<Long, ServerData>();
    private Map<String, ServerData> appAddrMap = new ConcurrentHashMap<String, ServerData>();
    private String defaultAppServerAddr = null;

    private String defaultDataConferAddr = null;
    private Map<Long, String> dataConferAddrMap = new ConcurrentHashMap<Long, String>();

    private String defaultESightAddr = null;
    private Map<Long, String> eSightAddrMap = new ConcurrentHashMap<Long, String>();

    private String defaultUMAddr = null;
    private Map<Long, String> umServerAddrMap = new ConcurrentHashMap<Long, String>();

    /**
     * -1 means the node ID is not known. init treats that as a failure only when the "ifMultiNode"
     * config value is "0".
     */
    private Long localNodeID = -1L;
    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static ServerAddrCache instance = new ServerAddrCache();

    private ServerAddrCache() {
    }

    /**
     * Loads the cache.
     * @return false if loading failed
     */
    public boolean init() {
        try {
            reInit();
            // Returns true unless the config value is "0" and reInit could not get a node ID,
            // which leaves localNodeID at -1. Any exception during loading makes init return
            // false, for example a NumberFormatException from a non-numeric port. Tables already
            // replaced before the exception keep their new contents.
            return !"0".equals(CommonCache.getInstance().getConfigValue("ifMultiNode")) || -1L != localNodeID;
        }
        catch (Exception e) {
            return false;
        }
    }

    /**
     * Rebuilds the cached tables in a fixed order. Every list block follows the same pattern: a
     * non-empty list is built into a fresh map that then replaces the field, while a null or empty
     * list clears the current map in place. appServerMap must be refreshed before
     * defaultAppServerAddr is derived from it.
     */
    public void reInit() {
        String ifMultiNode = CommonCache.getInstance().getConfigValue("ifMultiNode");
        // The node ID is looked up by the local GUID only when the config value is "0". Otherwise
        // every query below runs with the current localNodeID, which is -1 unless it was set
        // earlier.
        if ("0".equals(ifMultiNode)) {
            Long tempID = ServiceCommonQuery.getLocalNodeID(Env.getLocalGUID());
            // On a failed lookup the method returns before touching any table, so all previously
            // loaded data remain in place.
            if ((-1L == tempID)) {
                IMEnv.log(40000, "getLocalNodeID failed ! ");
                return;
            }
            this.localNodeID = tempID;
        }

        ServerEntity tmpServer = null;
        // Every per-node query passes localNodeID, so the rows returned depend on the node
        // resolved above.
        List<ServerEntity> imSList = ServiceCommonQuery.getIMServers(localNodeID);
        if (null != imSList && imSList.size() > 0) {
            // The map is filled before it is assigned, so the field is only ever pointed at a
            // complete map. Duplicate server IDs keep the last row.
            Map<Long, ServerData> tmpImServerMap = new ConcurrentHashMap<Long, ServerData>();
            for (int i = 0; i < imSList.size(); i++) {
                tmpServer = imSList.get(i);
                ServerData tmpData = convert2ServerData(tmpServer);
                if (null != tmpData) {
                    tmpImServerMap.put(tmpServer.getServerID(), tmpData);
                }
            }

            imServerMap = tmpImServerMap;
        }
        else {
            // Clearing in place empties the map that callers already read from.
            imServerMap.clear();
        }

        List<ServerEntity> alphaIMSList = ServiceCommonQuery.getAlphaIMServers(localNodeID);
        if (null != alphaIMSList && alphaIMSList.size() > 0) {
            Map<Long, ServerData> tmpImServerMap = new ConcurrentHashMap<Long, ServerData>();
            for (int i = 0; i < alphaIMSList.size(); i++) {
                tmpServer = alphaIMSList.get(i);
                ServerData tmpData = convert2ServerData(tmpServer);
                if (null != tmpData) {
                    tmpImServerMap.put(tmpServer.getServerID(), tmpData);
                }
            }
            alphaIMServerMap = tmpImServerMap;
        }
        else {
            alphaIMServerMap.clear();
        }

        List<ServerEntity> betaIMSList = ServiceCommonQuery.getBetaIMServers(localNodeID);
        if (null != betaIMSList && betaIMSList.size() > 0) {
            Map<Long, ServerData> tmpImServerMap = new ConcurrentHashMap<Long, ServerData>();
            for (int i = 0; i < betaIMSList.size(); i++) {
                tmpServer = betaIMSList.get(i);
                ServerData tmpData = convert2ServerData(tmpServer);
                if (null != tmpData) {
                    tmpImServerMap.put(tmpServer.getServerID(), tmpData);
                }
            }

            betaIMServerMap = tmpImServerMap;
        }
        else {
            betaIMServerMap.clear();
        }

        List<ServerEntity> imGSList = ServiceCommonQuery.getIMGServers(localNodeID);
        if (null != imGSList && imGSList.size() > 0) {
            Map<Long, ServerData> tmpImGServerMap = new ConcurrentHashMap<Long, ServerData>();
            for (int i = 0; i < imGSList.size(); i++) {
                tmpServer = imGSList.get(i);
                ServerData tmpData = convert2ServerData(tmpServer);
                if (null != tmpData) {
                    tmpImGServerMap.put(tmpServer.getServerID(), tmpData);
                }
            }

            imGServerMap = tmpImGServerMap;
        }
        else {
            imGServerMap.clear();
        }

        List<ServerEntity> alphaIMGSList = ServiceCommonQuery.getAlphaIMGServers(localNodeID);
        if (null != alphaIMGSList && alphaIMGSList.size() > 0) {
            Map<Long, ServerData> tmpImGServerMap = new ConcurrentHashMap<Long, ServerData>();
            for (int i = 0; i < alphaIMGSList.size(); i++) {
                tmpServer = alphaIMGSList.get(i);
                ServerData tmpData = convert2ServerData(tmpServer);
                if (null != tmpData) {
                    tmpImGServerMap.put(tmpServer.getServerID(), tmpData);
                }
            }

            alphaIMGServerMap = tmpImGServerMap;
        }
        else {
            alphaIMGServerMap.clear();
        }

        List<ServerEntity> betaIMGSList = ServiceCommonQuery.getBetaIMGServers(localNodeID);
        if (null != betaIMGSList && betaIMGSList.size() > 0) {
            Map<Long, ServerData> tmpImGServerMap = new ConcurrentHashMap<Long, ServerData>();
            for (int i = 0; i < betaIMGSList.size(); i++) {
                tmpServer = betaIMGSList.get(i);
                ServerData tmpData = convert2ServerData(tmpServer);
                if (null != tmpData) {
                    tmpImGServerMap.put(tmpServer.getServerID(), tmpData);
                }
            }

            betaIMGServerMap = tmpImGServerMap;
        }
        else {
            betaIMGServerMap.clear();
        }

        List<ServerEntity> consoleList = ServiceCommonQuery.getConsoleServers(localNodeID);
        if (null != consoleList && consoleList.size() > 0) {
            // Only the first row sets the default console address; any further rows are ignored.
            tmpServer = consoleList.get(0);
            defaultConsoleAddr = tmpServer.getDefaultAddr();
        }
        else {
            defaultConsoleAddr = null;
        }

        List<ServerAddrEntity> consoleAddrList = ServiceCommonQuery.getConsoleAddrs(localNodeID);
        if (null != consoleAddrList && consoleAddrList.size() > 0) {
            ServerAddrEntity tmpServerAddr = null;
            // Sized to the row count. If two rows share a region ID, the later row's address wins.
            Map<Long, String> tmpConsoleAddrMap = new ConcurrentHashMap<Long, String>(consoleAddrList.size());
            for (int i = 0; i < consoleAddrList.size(); i++) {
                tmpServerAddr = consoleAddrList.get(i);
                tmpConsoleAddrMap.put(tmpServerAddr.getRegionID(), tmpServerAddr.getAddr());
            }

            consoleAddrMap = tmpConsoleAddrMap;
        }
        else {
            consoleAddrMap.clear();
        }

        List<ServerEntity> appSList = ServiceCommonQuery.getAppServers(localNodeID);
        if (null != appSList && !appSList.isEmpty()) {
            Map<Long, ServerData> tmpAppServerMap = new ConcurrentHashMap<Long, ServerData>();
            for (int i = 0; i < appSList.size(); i++) {
                tmpServer = appSList.get(i);
                ServerData tmpData = convert2ServerData(tmpServer);
                if (null != tmpData) {
                    tmpAppServerMap.put(tmpServer.getServerID(), tmpData);
                }
            }

            appServerMap = tmpAppServerMap;
        }
        else {
            appServerMap.clear();
        }
        
        List<ServerEntity> betaEsfSList = ServiceCommonQuery.getBetaESFServers(localNodeID);
        if (null != betaEsfSList && !betaEsfSList.isEmpty()) {
            Map<Long, ServerData> tmpBetaESFServerMap = new ConcurrentHashMap<Long, ServerData>();
            for (int i = 0; i < betaEsfSList.size(); i++) {
                tmpServer = betaEsfSList.get(i);
                ServerData tmpData = convert2ServerData(tmpServer);
                if (null != tmpData) {
                    tmpBetaESFServerMap.put(tmpServer.getServerID(), tmpData);
                }
            }

            betaEsfServerMap = tmpBetaESFServerMap;
        }
        else {
        	betaEsfServerMap.clear();
        }
        
        List<ServerEntity> esfSList = ServiceCommonQuery.getESFServers(localNodeID);
        if (null != esfSList && !esfSList.isEmpty()) {
            Map<Long, ServerData> tmpESFServerMap = new ConcurrentHashMap<Long, ServerData>();
            for (int i = 0; i < esfSList.size(); i++) {
                tmpServer = esfSList.get(i);
                ServerData tmpData = convert2ServerData(tmpServer);
                if (null != tmpData) {
                    tmpESFServerMap.put(tmpServer.getServerID(), tmpData);
                }
            }

            esfServerMap = tmpESFServerMap;
        }
        else {
        	esfServerMap.clear();
        }

        List<ServerAddrEntity> appServerAddrList = ServiceCommonQuery.getAppServerAddrs(localNodeID);
        if (null != appServerAddrList && appServerAddrList.size() > 0) {
            ServerAddrEntity tmpServerAddr = null;
            Map<String, ServerData> tmpAppAddrMap = new ConcurrentHashMap<String, ServerData>(appServerAddrList.size());
            for (int i = 0; i < appServerAddrList.size(); i++) {
                tmpServerAddr = appServerAddrList.get(i);
                ServerData tmpData = convert2ServerData(tmpServerAddr);
                if (null != tmpData) {
                    // Key format matches the lookup in getAppServerAddr: server 4 in region 2
                    // becomes "4_2".
                    tmpAppAddrMap.put(tmpServerAddr.getServerID() + "_" + tmpServerAddr.getRegionID(), tmpData);
                }
            }

            appAddrMap = tmpAppAddrMap;
        }
        else {
            appAddrMap.clear();
        }

        // getAppServers sorts by server ID, so this takes the IP of the lowest-ID app server. It
        // depends on appServerMap having been refreshed above.
        if (!getAppServers().isEmpty()) {
            defaultAppServerAddr = getAppServers().get(0).ip;
        }
        else {
            defaultAppServerAddr = null;
        }

        List<ServerEntity> softXList = ServiceCommonQuery.getSoftXServers(localNodeID);
        if (null != softXList && softXList.size() > 0) {
            tmpServer = softXList.get(0);
            // A default of "a;b" becomes ["a", "b"]. Entries are trimmed only when one is picked,
            // not here.
            defaultSoftXAddrArray = tmpServer.getDefaultAddr().split(";"); //$NON-NLS-1$
            if (IMEnv.isDebugEnabled()) {
                IMEnv.log(10000, "defaultSoftXAddrArray = " + Arrays.toString(defaultSoftXAddrArray)); //$NON-NLS-1$
            }
        }
        else {
            defaultSoftXAddrArray = null;
        }

        // Optional override list from configuration, also ';'-separated. An empty value leaves the
        // previous array unchanged.
        String softx = CommonCache.getInstance().getConfigValue("notForHuaweiSoftxAddr");
        if (!StringTool.isEmpty(softx)) {
            softxAddrNotForHuaweiArray = softx.split(";"); //$NON-NLS-1$
        }

        List<ServerAddrEntity> softXAddrList = ServiceCommonQuery.getSoftXAddrs(localNodeID);
        if (null != softXAddrList && softXAddrList.size() > 0) {
            ServerAddrEntity tmpServerAddr = null;
            Map<Long, String[]> tmpSoftXAddrMap = new ConcurrentHashMap<Long, String[]>(softXAddrList.size());
            for (int i = 0; i < softXAddrList.size(); i++) {
                tmpServerAddr = softXAddrList.get(i);
                String[] valueArray = null;
                String value = tmpServerAddr.getAddr();
                // An empty address leaves valueArray null and the region unstored, so lookups for
                // that region fall through to defaultSoftXAddrArray.
                if (!StringTool.isEmpty(value)) {
                    valueArray = value.split(";"); //$NON-NLS-1$
                }

                if (null != valueArray) {
                    tmpSoftXAddrMap.put(tmpServerAddr.getRegionID(), valueArray);
                }
            }

            softXAddrListMap = tmpSoftXAddrMap;
            if (IMEnv.isDebugEnabled()) {
                // Logs the whole per-region map, using the same label as the default array.
                IMEnv.log(10000, "defaultSoftXAddrArray = " + softXAddrListMap); //$NON-NLS-1$
            }
        }
        else {
            softXAddrListMap.clear();
        }

        List<ServerEntity> msgAgentList = ServiceCommonQuery.getMsgAgentServers(localNodeID);
        if (null != msgAgentList && msgAgentList.size() > 0) {
            tmpServer = msgAgentList.get(0);
            defaultMsgAgentAddr = tmpServer.getDefaultAddr();
        }
        else {
            defaultMsgAgentAddr = null;
        }

        List<ServerEntity> asAgentList = ServiceCommonQuery.getAsAgentServers(localNodeID);
        if (null != asAgentList && asAgentList.size() > 0) {
            tmpServer = asAgentList.get(0);
            defaultAsAgentAddr = tmpServer.getDefaultAddr();
        }
        else {
            defaultAsAgentAddr = null;
        }

        List<ServerEntity> updateList = ServiceCommonQuery.getUpdateServers(localNodeID);
        if (null != updateList && updateList.size() > 0) {
            tmpServer = updateList.get(0);
            defaultUpdateAddr = tmpServer.getDefaultAddr();
        }
        else {
            defaultUpdateAddr = null;
        }

        List<ServerAddrEntity> updateAddrList = ServiceCommonQuery.getUpdateAddrs(localNodeID);
        if (null != updateAddrList && updateAddrList.size() > 0) {
            ServerAddrEntity tmpServerAddr = null;
            Map<Long, String> tmpUpdateAddrMap = new ConcurrentHashMap<Long, String>(updateAddrList.size());
            for (int i = 0; i < updateAddrList.size(); i++) {
                tmpServerAddr = updateAddrList.get(i);
                tmpUpdateAddrMap.put(tmpServerAddr.getRegionID(), tmpServerAddr.getAddr());
            }

            updateAddrMap = tmpUpdateAddrMap;
        }
        else {
            updateAddrMap.clear();
        }

        List<ServerAddrEntity> addrList = ServiceCommonQuery.getIMAddrs(localNodeID);
        if (null != addrList && addrList.size() > 0) {
            ServerAddrEntity tmpServerAddr = null;
            Map<String, ServerData> tmpImAddrMap = new ConcurrentHashMap<String, ServerData>(addrList.size());
            for (int i = 0; i < addrList.size(); i++) {
                tmpServerAddr = addrList.get(i);
                ServerData tmpData = convert2ServerData(tmpServerAddr);
                if (null != tmpData) {
                    tmpImAddrMap.put(tmpServerAddr.getServerID() + "_" + tmpServerAddr.getRegionID(), tmpData);
                }
            }

            imAddrMap = tmpImAddrMap;
        }
        else {
            imAddrMap.clear();
        }

        // Region ranges are fetched without a node ID, unlike the server queries.
        List<RegionIPEntity> regionIPList = ServiceCommonQuery.getRegionIPs();
        if (null != regionIPList && regionIPList.size() > 0) {
            RegionIPEntity tmpRegionIP = null;
            TreeMap<IPSegment, Long> tmpRegionMap = new TreeMap<IPSegment, Long>();
            for (int i = 0; i < regionIPList.size(); i++) {
                tmpRegionIP = regionIPList.get(i);
                // Segments that compare equal overwrite each other, so the later row's region
                // wins.
                tmpRegionMap.put(new IPSegment(tmpRegionIP.getStartIP(), tmpRegionIP.getEndIP()),
                    tmpRegionIP.getRegionID());
            }

            regionMap = tmpRegionMap;
        }
        else {
            regionMap.clear();
        }

        List<ServerEntity> tcList = ServiceCommonQuery.getTunnelServers(localNodeID);
        if (null != tcList && tcList.size() > 0) {
            Map<Long, String> tmpTunnelMap = new ConcurrentHashMap<Long, String>(tcList.size());
            for (int i = 0; i < tcList.size(); i++) {
                tmpServer = tcList.get(i);
                tmpTunnelMap.put(tmpServer.getServerID(), tmpServer.getDefaultAddr());
            }

            tunnelMap = tmpTunnelMap;
        }
        else {
            tunnelMap.clear();
        }

        List<ServerAddrEntity> tunnelAddrList = ServiceCommonQuery.getTunnelAddrs(localNodeID);
        if (null != tunnelAddrList && tunnelAddrList.size() > 0) {
            ServerAddrEntity tmpServerAddr = null;
            Map<String, String> tmpTunnelAddrMap = new ConcurrentHashMap<String, String>(tunnelAddrList.size());
            for (int i = 0; i < tunnelAddrList.size(); i++) {
                tmpServerAddr = tunnelAddrList.get(i);
                tmpTunnelAddrMap.put(tmpServerAddr.getServerID() + "_" + tmpServerAddr.getRegionID(),
                    tmpServerAddr.getAddr());
            }

            tunnelAddrMap = tmpTunnelAddrMap;
        }
        else {
            tunnelAddrMap.clear();
        }

        // Only a null result clears the map. An empty list still builds and assigns a new empty
        // map, which has the same effect.
        List<RegionEntity> tmpRegionList = ServiceCommonQuery.getRegions();
        if (null != tmpRegionList) {
            Map<Long, RegionEntity> tmpRegionInfoMap = new ConcurrentHashMap<Long, RegionEntity>(tmpRegionList.size());
            RegionEntity tmpRegion = null;
            for (int i = 0; i < tmpRegionList.size(); i++) {
                tmpRegion = tmpRegionList.get(i);
                // If several rows are marked "1", the last one in list order becomes the default.
                if ("1".equals(tmpRegion.getIsDefault())) {
                    defaultRegionID = tmpRegion.getRegionID();
                }

                tmpRegionInfoMap.put(tmpRegion.getRegionID(), tmpRegion);
            }

            regionInfoMap = tmpRegionInfoMap;
        }
        else {
            regionInfoMap.clear();
        }

        // Assigned directly without a null or empty check.
        regionCtrlList = ServiceCommonQuery.getListByClass(RegionCtrlEntity.class);

        List<ServerEntity> p2pAgentList = ServiceCommonQuery.getP2PAgentServers(localNodeID);
        if (null != p2pAgentList && p2pAgentList.size() > 0) {
            Map<Long, String> tmpP2PAgentMap = new ConcurrentHashMap<Long, String>(p2pAgentList.size());
            for (int i = 0; i < p2pAgentList.size(); i++) {
                tmpServer = p2pAgentList.get(i);
                tmpP2PAgentMap.put(tmpServer.getServerID(), tmpServer.getDefaultAddr());
            }
            p2pAgentMap = tmpP2PAgentMap;
        }
        else {
            p2pAgentMap.clear();
        }

        List<ServerAddrEntity> p2pAgentAddrList = ServiceCommonQuery.getP2PAgentAddrs(localNodeID);
        if (null != p2pAgentAddrList && p2pAgentAddrList.size() > 0) {
            ServerAddrEntity tmpServerAddr = null;
            Map<String, String> tmpP2PAgentAddrMap = new ConcurrentHashMap<String, String>(p2pAgentAddrList.size());
            for (int i = 0; i < p2pAgentAddrList.size(); i++) {
                tmpServerAddr = p2pAgentAddrList.get(i);
                tmpP2PAgentAddrMap.put(tmpServerAddr.getServerID() + "_" + tmpServerAddr.getRegionID(),
                        tmpServerAddr.getAddr());
            }
            p2pAgentAddrMap = tmpP2PAgentAddrMap;
        }
        else {
            p2pAgentAddrMap.clear();
        }

        // Rows come back as a raw List of Object[]; getRegionControlMap turns them into key sets.
        List regionChatLst = ServiceCommonQuery.getChatRegionControl();
        regionControlChat = getRegionControlMap(regionChatLst);

        List regionFileTransferLst = ServiceCommonQuery.getFileTransferRegionControl();
        regionControlFileTransfer = getRegionControlMap(regionFileTransferLst);

        // The remaining tables are loaded by helpers that follow the same fill-or-clear pattern.
        initDataConferAddr();

        initESightAddr();
        
        initLocalIPSet();
        
        initUMServerAddr();

        initEsdkServerList();
        
        initEsdkTrustIpList();
    }

    /**
     * Loads the IP segments that belong to the local network.
     */
    private void initLocalIPSet() {

        // Replaces localIPSet with the segments from the default-region IP rows, or empties it. An
        // empty set turns off the internet-region fallback in getRegionID, getRegionName and
        // getSoftXAddr.
        List<RegionIPDefaultEntity> regionIPList = ServiceCommonQuery.getRegionDefaultIPs();
        if (null != regionIPList && regionIPList.size() > 0) {
            RegionIPDefaultEntity tmpRegionIP = null;
            TreeSet<IPSegment> tmpSet = new TreeSet<IPSegment>();
            for (int i = 0; i < regionIPList.size(); i++) {
                tmpRegionIP = regionIPList.get(i);
                tmpSet.add(new IPSegment(tmpRegionIP.getStartIP(), tmpRegionIP.getEndIP()));
            }

            localIPSet = tmpSet;
        }
        else {
            localIPSet.clear();
        }
    }

    /**
     * The stored strings may hold several ';'-separated addresses; getDataConfAddrList splits them
     * at lookup time.
     */
    private void initDataConferAddr() {
        ServerEntity tmpServer = null;
        List<ServerEntity> dataConferList = ServiceCommonQuery.getDataConfAddrs(localNodeID);
        if (null != dataConferList && dataConferList.size() > 0) {
            tmpServer = dataConferList.get(0);
            defaultDataConferAddr = tmpServer.getDefaultAddr();
        }
        else {
            defaultDataConferAddr = null;
        }

        List<ServerAddrEntity> dataConferAddrList = ServiceCommonQuery.getDataConfServerAddrs(localNodeID);
        if (null != dataConferAddrList && dataConferAddrList.size() > 0) {
            ServerAddrEntity tmpServerAddr = null;
            Map<Long, String> tmpMap = new ConcurrentHashMap<Long, String>(dataConferAddrList.size());
            for (int i = 0; i < dataConferAddrList.size(); i++) {
                tmpServerAddr = dataConferAddrList.get(i);
                tmpMap.put(tmpServerAddr.getRegionID(), tmpServerAddr.getAddr());
            }

            dataConferAddrMap = tmpMap;
        }
        else {
            dataConferAddrMap.clear();
        }
    }

    /**
     * Same shape as the data-conference loader. The stored strings are split on ';' later by
     * getUMAddrList.
     */
    private void initUMServerAddr() {
        ServerEntity tmpServer = null;
        List<ServerEntity> umList = ServiceCommonQuery.getUMAddrs(localNodeID);
        if (null != umList && umList.size() > 0) {
            tmpServer = umList.get(0);
            defaultUMAddr = tmpServer.getDefaultAddr();
        }
        else {
            defaultUMAddr = null;
        }

        List<ServerAddrEntity> umListAddrList = ServiceCommonQuery.getUMServerAddrs(localNodeID);
        if (null != umListAddrList && umListAddrList.size() > 0) {
            ServerAddrEntity tmpServerAddr = null;
            Map<Long, String> tmpMap = new ConcurrentHashMap<Long, String>(umListAddrList.size());
            for (int i = 0; i < umListAddrList.size(); i++) {
                tmpServerAddr = umListAddrList.get(i);
                tmpMap.put(tmpServerAddr.getRegionID(), tmpServerAddr.getAddr());
            }

            umServerAddrMap = tmpMap;
        }
        else {
            umServerAddrMap.clear();
        }
    }

    /**
     * Loads one default address and a per-region map; getESightAddr reads both, and
     * getCertDowloadAddr builds on its result.
     */
    private void initESightAddr() {
        ServerEntity tmpServer = null;
        List<ServerEntity> eSightList = ServiceCommonQuery.getESightAddrs(localNodeID);
        if (null != eSightList && eSightList.size() > 0) {
            tmpServer = eSightList.get(0);
            defaultESightAddr = tmpServer.getDefaultAddr();
        }
        else {
            defaultESightAddr = null;
        }

        List<ServerAddrEntity> eSightAddrList = ServiceCommonQuery.getESightServerAddrs(localNodeID);
        if (null != eSightAddrList && eSightAddrList.size() > 0) {
            ServerAddrEntity tmpServerAddr = null;
            Map<Long, String> tmpMap = new ConcurrentHashMap<Long, String>(eSightAddrList.size());
            for (int i = 0; i < eSightAddrList.size(); i++) {
                tmpServerAddr = eSightAddrList.get(i);
                tmpMap.put(tmpServerAddr.getRegionID(), tmpServerAddr.getAddr());
            }

            eSightAddrMap = tmpMap;
        }
        else {
            eSightAddrMap.clear();
        }
    }

    /**
     * Builds eSDKServerMap by server ID the same way the IM server maps are built, skipping rows
     * with a null default address.
     */
    private void initEsdkServerList() {
        ServerEntity tmpServer = null;
        List<ServerEntity> imSList = ServiceCommonQuery.getESDKServers(localNodeID);
        if (null != imSList && imSList.size() > 0) {
            Map<Long, ServerData> tmpServerMap = new ConcurrentHashMap<Long, ServerData>();
            for (int i = 0; i < imSList.size(); i++) {
                tmpServer = imSList.get(i);
                ServerData tmpData = convert2ServerData(tmpServer);
                if (null != tmpData) {
                    tmpServerMap.put(tmpServer.getServerID(), tmpData);
                }
            }

            eSDKServerMap = tmpServerMap;
        }
        else {
            eSDKServerMap.clear();
        }
    }

    /**
     * Replaces the list reference on every reload; readers holding the old list keep seeing it.
     */
    private void initEsdkTrustIpList() {
        eSDKTrustIpList = ServiceCommonQuery.getESDKTrustIpList();
    }
    
    /**
     * Builds "source;dest" keys from rows of (region, region, type):
     * type "2" blocks both directions, "3" only the reverse, "4" only the forward one.
     */
    private Map<String, String> getRegionControlMap(List regionControlLst) {
        // Worked example with row (5, 7, "2"): the keys "5;7" and "7;5" are both added. Type "3"
        // adds only "7;5" and type "4" adds only "5;7". Rows with any other type add nothing. Each
        // element is cast to Object[], so a row of another shape throws ClassCastException.
        Map<String, String> tmpMap = new ConcurrentHashMap<String, String>();
        if (null != regionControlLst && regionControlLst.size() > 0) {
            for (int i = 0; i < regionControlLst.size(); i++) {
                Object[] obj = (Object[]) regionControlLst.get(i);
                if ("2".equals(obj[2])) {
                    tmpMap.put(obj[0] + ";" + obj[1], "");
                    tmpMap.put(obj[1] + ";" + obj[0], "");
                }
                else if ("3".equals(obj[2])) {
                    tmpMap.put(obj[1] + ";" + obj[0], "");
                }
                else if ("4".equals(obj[2])) {
                    tmpMap.put(obj[0] + ";" + obj[1], "");
                }
            }
        }
        return tmpMap;
    }

    public boolean isChatRestrict(Long sourceRegion, Long destRegion) {
        // Builds the key by string concatenation, so regions 5L and 7L check "5;7". This matches
        // only when the stored row values print the same way as a Long.
        return regionControlChat.containsKey(sourceRegion + ";" + destRegion);
    }

    public boolean isFileRestrict(Long sourceRegion, Long destRegion) {
        return regionControlFileTransfer.containsKey(sourceRegion + ";" + destRegion);
    }

    /**
     * Uses the region's tunnel flag: "1" means true. An address with no matching range uses
     * defaultRegionID. The result is false when neither lookup finds a region row.
     */
    public boolean isUseTunnel(String ip) {
        Long regionID = regionMap.get(new IPSegment(ip));
        if (null == regionID) {
            regionID = defaultRegionID;
        }

        RegionEntity region = regionInfoMap.get(regionID);
        if (null != region) {
            return "1".equals(region.getUserTunnel());
        }

        return false;
    }

    /**
     * Gets the single instance of ServerAddrCache.
     * @return single instance of ServerAddrCache
     */
    public static ServerAddrCache getInstance() {
        return instance;
    }

    /**
     * 获取ConsoleAddr.
     * @param ip
     */
    public String getConsoleAddr(String ip) {
        // With no ranges loaded or a null IP, no region lookup is attempted. Otherwise the
        // region's override is used if one exists, and the default console address otherwise.
        if (null == regionMap || regionMap.size() < 1 || null == ip) {
            return defaultConsoleAddr;
        }

        String addr = null;
        Long regionID = regionMap.get(new IPSegment(ip));
        if (null == regionID) {
            regionID = defaultRegionID;
        }

        if (null != regionID) {
            addr = consoleAddrMap.get(regionID);
        }

        if (null == addr) {
            addr = defaultConsoleAddr;
        }

        return addr;
    }

    public ServerData getAppServerAddr(Long serverID, String ip) {
        ServerData addr = null;
        // With no regional app addresses loaded, the region lookup is skipped and the server's
        // default entry is returned, which may be null.
        if (appAddrMap.size() < 1) {
            return appServerMap.get(serverID);
        }

        Long regionID = regionMap.get(new IPSegment(ip));
        if (null == regionID) {
            regionID = defaultRegionID;
        }

        if (null != regionID) {
            // Key built as in reInit; for server 4 and region 2 it is "4_2". A miss falls back to
            // appServerMap below.
            String key = serverID + "_" + regionID;
            addr = appAddrMap.get(key);
        }

        if (null == addr) {
            addr = appServerMap.get(serverID);
        }

        return addr;
    }

    public String getAppAgentAddr() {
        // Returns the default console address; there is no separate agent field for this.
        return defaultConsoleAddr;
    }

    public String getAsAgentAddr() {
        return defaultAsAgentAddr;
    }

    public String getMsgAgentAddr() {
        return defaultMsgAgentAddr;
    }

    public String getDefaultAppServerAddr() {
        return defaultAppServerAddr;
    }

    /**
     * 获取SoftX Agent地址
     * @param ip
     * @return 返回SoftX Agent地址.
     */
    public String getSoftXAddrForNotHuawei(String ip) {
        // Delegates with an empty bind number, so the first override entry is used when the
        // override list exists.
        return getSoftXAddrForNotHuawei(ip, "");
    }

    /**
     * 获取SoftX Agent地址
     * @param ip
     * @param bindNo
     * @return 返回SoftX Agent地址.
     */
    public String getSoftXAddrForNotHuawei(String ip, String bindNo) {
        String addr = null;
        // The configured override list is consulted before any region logic.
        if (softxAddrNotForHuaweiArray != null && softxAddrNotForHuaweiArray.length > 0) {
            if (StringTool.isEmpty(bindNo)) {
                addr = softxAddrNotForHuaweiArray[0].trim();
            }
            else {
                int hashCode = bindNo.hashCode();
                // Taking the modulo before Math.abs keeps the index inside the array even for a
                // negative hash. For example, "a".hashCode() is 97, and 97 % 3 gives index 1; a
                // hash of -7 gives -1, then 1.
                int index = Math.abs(hashCode % softxAddrNotForHuaweiArray.length);
                addr = softxAddrNotForHuaweiArray[index].trim();
            }
        }

        // When the override list is absent or the picked entry is blank, selection falls back to
        // the region-based lookup.
        if (StringTool.isEmpty(addr)) {
            addr = getSoftXAddr(ip, bindNo);
        }

        return addr;
    }

    /**
     * 获取SoftX Agent地址
     * @param ip
     * @return 返回SoftX Agent地址.
     */
    public String getSoftXAddr(String ip) {
        return getSoftXAddr(ip, "");
    }

    /**
     * 获取SoftX Agent地址
     * @param ip
     * @param bindNo
     * @return 返回SoftX Agent地址.
     */
    public String getSoftXAddr(String ip, String bindNo) {
        // Delegates with isvpn false, so unmatched addresses outside localIPSet use
        // defaultInternetRegionID.
        return getSoftXAddr(ip, bindNo, false);
    }
    
    /**
     * 获取SoftX Agent地址
     * @param ip
     * @param bindNo
     * @return 返回SoftX Agent地址.
     */
    public String getSoftXAddr(String ip, String bindNo, boolean isvpn) {
        String addr = null;
        // Resolution order: the IP's range region, then a fallback region, then that region's
        // address array, then defaultSoftXAddrArray. With a bind number, the same number always
        // maps to the same entry as long as the array is unchanged.
        Long regionID = regionMap.get(new IPSegment(ip));
        if (null == regionID) {            
            // For VPN requests, or when localIPSet is empty or contains the IP, the fallback is
            // defaultRegionID; otherwise it is the internet region.
            if (!isvpn && !localIPSet.isEmpty() && !localIPSet.contains(new IPSegment(ip))) {
                regionID = defaultInternetRegionID;
            } else {
                regionID = defaultRegionID;
            }
        }

        if (null != regionID) {
            String[] addrArray = softXAddrListMap.get(regionID);
            if (null != addrArray && addrArray.length > 0) {
                if (StringTool.isEmpty(bindNo)) {
                    addr = addrArray[0].trim();
                }
                else {
                    int hashCode = bindNo.hashCode();
                    // Same hash-to-index rule as the override list: Math.abs(hash % length) lies
                    // between 0 and length - 1.
                    int index = Math.abs(hashCode % addrArray.length);
                    addr = addrArray[index].trim();
                }
            }
        }

        // The default array is used only when the region step produced no address.
        if ((null == addr) && (null != defaultSoftXAddrArray) && (defaultSoftXAddrArray.length > 0)) {
            if (StringTool.isEmpty(bindNo)) {
                addr = defaultSoftXAddrArray[0].trim();
            }
            else {
                int hashCode = bindNo.hashCode();
                int index = Math.abs(hashCode % defaultSoftXAddrArray.length);
                addr = defaultSoftXAddrArray[index].trim();
            }
        }
        return addr;
    }

    public String[] getSoftXAddrArray(String ip) {
        // Returns an empty array when no ranges are loaded. It returns null when the resolved
        // region has no stored array or no region could be resolved.
        if (null == regionMap || regionMap.size() < 1) {
            return new String[0];
        }

        String[] addrList = null;
        Long regionID = regionMap.get(new IPSegment(ip));
        if (null == regionID) {
            regionID = defaultRegionID;
        }

        if (null != regionID) {
            addrList = softXAddrListMap.get(regionID);
        }

        return addrList;
    }

    public List<String> getTunnelAddr(String ip) {
        // Returns one address per tunnel server, choosing the regional override when present and
        // the server's default otherwise. Order follows ConcurrentHashMap iteration, not server
        // ID.
        List<String> addrList = new ArrayList<String>(tunnelMap.size());
        if (null == regionMap || regionMap.isEmpty()) {
            addrList.addAll(tunnelMap.values());
            return addrList;
        }

        String tmpAddr = null;
        Long regionID = regionMap.get(new IPSegment(ip));
        if (null == regionID) {
            regionID = defaultRegionID;
        }

        if (null != regionID) {
            // Both maps must be non-empty. Without regional overrides, the list stays empty here
            // and is filled with the defaults below.
            if (!tunnelMap.isEmpty() && !tunnelAddrMap.isEmpty()) {
                Iterator<Long> tunnelIDIte = tunnelMap.keySet().iterator();
                if (null != tunnelIDIte) {
                    while (tunnelIDIte.hasNext()) {
                        Long tunelID = tunnelIDIte.next();
                        tmpAddr = tunnelAddrMap.get(tunelID + "_" + regionID);
                        if (StringTool.isEmpty(tmpAddr)) {
                            // ConcurrentHashMap holds no null values, so this default is never
                            // null once found.
                            tmpAddr = tunnelMap.get(tunelID);
                        }
                        addrList.add(tmpAddr);
                    }
                }
            }
        }

        // Covers the cases where no region resolved or an override map is empty.
        if (addrList.size() == 0) {
            addrList.addAll(tunnelMap.values());
        }

        return addrList;
    }

    public String getUpdateAddr(String ip) {
        // Without ranges the default update address is returned directly; otherwise the regional
        // override is used if present, then the default.
        if (null == regionMap || regionMap.size() < 1) {
            return defaultUpdateAddr;
        }

        String addr = null;
        Long regionID = regionMap.get(new IPSegment(ip));
        if (null == regionID) {
            regionID = defaultRegionID;
        }

        if (null != regionID) {
            addr = updateAddrMap.get(regionID);
        }

        if (null == addr) {
            addr = defaultUpdateAddr;
        }

        return addr;
    }

    public ServerData getIMServerAddr(Long serverID, String ip) {
        ServerData addr = null;
        // Same resolution as getAppServerAddr, but over the IM maps: the "serverID_regionID"
        // override is tried first, then the server's default entry.
        if (imAddrMap.size() < 1) {
            return imServerMap.get(serverID);
        }

        Long regionID = regionMap.get(new IPSegment(ip));
        if (null == regionID) {
            regionID = defaultRegionID;
        }

        if (null != regionID) {
            String key = serverID + "_" + regionID;
            addr = imAddrMap.get(key);
        }

        if (null == addr) {
            addr = imServerMap.get(serverID);
        }

        return addr;
    }

    public ServerData getIMGServerAddr(Long serverID) {
        // No region handling: returns the server's default entry, or null if the ID is unknown.
        return imGServerMap.get(serverID);
    }

    public List<ServerData> getIMServers() {
        // Returns a new list ordered by ascending server ID, because the keys are sorted before
        // the values are read. The other server-list getters follow the same scheme.
        List<ServerData> list = new ArrayList<ServerData>();
        Set<Long> keySet = imServerMap.keySet();
        Long[] arrays = new Long[keySet.size()];
        arrays = keySet.toArray(arrays);
        Arrays.sort(arrays);
        ServerData tmp = null;
        for (int i = 0; i < arrays.length; i++) {
            tmp = imServerMap.get(arrays[i]);
            list.add(tmp);
        }
        return list;
    }
    
    public List<ServerData> getAlphaIMServers() {
        List<ServerData> list = new ArrayList<ServerData>();
        Set<Long> keySet = alphaIMServerMap.keySet();
        Long[] arrays = new Long[keySet.size()];
        arrays = keySet.toArray(arrays);
        Arrays.sort(arrays);
        ServerData tmp = null;
        for (int i = 0; i < arrays.length; i++) {
            tmp = alphaIMServerMap.get(arrays[i]);
            list.add(tmp);
        }
        return list;
    }

    public List<ServerData> getBetaIMServers() {
        List<ServerData> list = new ArrayList<ServerData>();
        Set<Long> keySet = betaIMServerMap.keySet();
        Long[] arrays = new Long[keySet.size()];
        arrays = keySet.toArray(arrays);
        Arrays.sort(arrays);
        ServerData tmp = null;
        for (int i = 0; i < arrays.length; i++) {
            tmp = betaIMServerMap.get(arrays[i]);
            list.add(tmp);
        }
        return list;
    }

    public List<ServerData> getIMGServers() {
        List<ServerData> list = new ArrayList<ServerData>();
        Set<Long> keySet = imGServerMap.keySet();
        Long[] arrays = new Long[keySet.size()];
        arrays = keySet.toArray(arrays);
        Arrays.sort(arrays);
        ServerData tmp = null;
        for (int i = 0; i < arrays.length; i++) {
            tmp = imGServerMap.get(arrays[i]);
            list.add(tmp);
        }
        return list;
    }

    public List<ServerData> getAlphaIMGServers() {
        List<ServerData> list = new ArrayList<ServerData>();
        Set<Long> keySet = alphaIMGServerMap.keySet();
        Long[] arrays = new Long[keySet.size()];
        arrays = keySet.toArray(arrays);
        Arrays.sort(arrays);
        ServerData tmp = null;
        for (int i = 0; i < arrays.length; i++) {
            tmp = alphaIMGServerMap.get(arrays[i]);
            list.add(tmp);
        }
        return list;
    }

    public List<ServerData> getBetaIMGServers() {
        List<ServerData> list = new ArrayList<ServerData>();
        Set<Long> keySet = betaIMGServerMap.keySet();
        Long[] arrays = new Long[keySet.size()];
        arrays = keySet.toArray(arrays);
        Arrays.sort(arrays);
        ServerData tmp = null;
        for (int i = 0; i < arrays.length; i++) {
            tmp = betaIMGServerMap.get(arrays[i]);
            list.add(tmp);
        }
        return list;
    }

    public List<ServerData> getAppServers() {
        // Ordered by server ID; reInit relies on element 0 being the lowest ID for
        // defaultAppServerAddr.
        List<ServerData> list = new ArrayList<ServerData>();
        Set<Long> keySet = appServerMap.keySet();
        Long[] arrays = new Long[keySet.size()];
        arrays = keySet.toArray(arrays);
        Arrays.sort(arrays);
        ServerData tmp = null;
        for (int i = 0; i < arrays.length; i++) {
            tmp = appServerMap.get(arrays[i]);
            list.add(tmp);
        }
        return list;
    }
    
    public List<ServerData> getBetaESFServers() {
        List<ServerData> list = new ArrayList<ServerData>();
        Set<Long> keySet = betaEsfServerMap.keySet();
        Long[] arrays = new Long[keySet.size()];
        arrays = keySet.toArray(arrays);
        Arrays.sort(arrays);
        ServerData tmp = null;
        for (int i = 0; i < arrays.length; i++) {
        	tmp = betaEsfServerMap.get(arrays[i]);
            list.add(tmp);
        }
        return list;
    }
    
    public List<ServerData> getESFServers() {
        List<ServerData> list = new ArrayList<ServerData>();
        Set<Long> keySet = esfServerMap.keySet();
        Long[] arrays = new Long[keySet.size()];
        arrays = keySet.toArray(arrays);
        Arrays.sort(arrays);
        ServerData tmp = null;
        for (int i = 0; i < arrays.length; i++) {
        	tmp = esfServerMap.get(arrays[i]);
            list.add(tmp);
        }
        return list;
    }

    public List<String> getP2PAgentAddr(String ip) {
        // Mirrors getTunnelAddr over the P2P agent maps: a regional override per agent when
        // present, and all default addresses when no region resolves or an override map is empty.
        List<String> addrList = new ArrayList<String>(p2pAgentMap.size());
        if (null == regionMap || regionMap.isEmpty()) {
            addrList.addAll(p2pAgentMap.values());
            return addrList;
        }

        String tmpAddr = null;
        Long regionID = regionMap.get(new IPSegment(ip));
        if (null == regionID) {
            regionID = defaultRegionID;
        }

        if (null != regionID) {
            if (!p2pAgentMap.isEmpty() && !p2pAgentAddrMap.isEmpty()) {
                Iterator<Long> p2pAgentIDIte = p2pAgentMap.keySet().iterator();
                if (null != p2pAgentIDIte) {
                    while (p2pAgentIDIte.hasNext()) {
                        Long p2pAgentID = p2pAgentIDIte.next();
                        tmpAddr = p2pAgentAddrMap.get(p2pAgentID + "_" + regionID);
                        if (StringTool.isEmpty(tmpAddr)) {
                            tmpAddr = p2pAgentMap.get(p2pAgentID);
                        }
                        addrList.add(tmpAddr);
                    }
                }
            }
        }

        if (addrList.size() == 0) {
            addrList.addAll(p2pAgentMap.values());
        }

        return addrList;
    }

    public List<RegionCtrlEntity> getRegionCtrl(String ip) {
        // Resolves the region with the internet fallback and keeps every control row whose source
        // or destination equals it.
        Long regionID = getRegionID(ip);
        List<RegionCtrlEntity> retCtrl = new ArrayList<RegionCtrlEntity>();
        for (RegionCtrlEntity tmpCtrl : regionCtrlList) {
            if ((regionID.equals(tmpCtrl.getSrcRegionID())) || (regionID.equals(tmpCtrl.getDestRegionID()))) {
                retCtrl.add(tmpCtrl);
            }
        }

        return retCtrl;
    }

    public Long getRegionID(String ip) {
        // An address inside a range uses that range's region. Otherwise, when localIPSet is
        // non-empty and does not contain the address, it uses defaultInternetRegionID; in every
        // other case defaultRegionID, which may be null.
        Long regionID = regionMap.get(new IPSegment(ip));
        if (null == regionID) {
            if (!localIPSet.isEmpty() && !localIPSet.contains(new IPSegment(ip))) {
                regionID = defaultInternetRegionID;
            } else {
                regionID = defaultRegionID;
            }
        }

        return regionID;
    }

    public String getRegionName(String ip) {
        // Resolves the region the same way getRegionID does, then returns that region row's name,
        // or null when no row exists.
        String regionName = null;
        Long regionID = regionMap.get(new IPSegment(ip));
        if (null == regionID) {
            if (!localIPSet.isEmpty() && !localIPSet.contains(new IPSegment(ip))) {
                regionID = defaultInternetRegionID;
            } else {
                regionID = defaultRegionID;
            }
        }

        RegionEntity entity = regionInfoMap.get(regionID);
        if (null != entity) {
            regionName = entity.getName();
        }

        return regionName;
    }

    public List<ServerData> getESDKServers() {
        // Returns eSDK servers ordered by ascending server ID, in a new list each call.
        List<ServerData> list = new ArrayList<ServerData>();
        Set<Long> keySet = eSDKServerMap.keySet();
        Long[] arrays = new Long[keySet.size()];
        arrays = keySet.toArray(arrays);
        Arrays.sort(arrays);
        ServerData tmp = null;
        for (int i = 0; i < arrays.length; i++) {
            tmp = eSDKServerMap.get(arrays[i]);
            list.add(tmp);
        }
        return list;
    }
    
    public List<String> getESDKTrustIpList() {
        return eSDKTrustIpList;
    }

    /**
     * 将IP地址转为long整数
     * @param ip IP地址
     * @return 长整数
     */
    public static Long convertIP2Long(String ip) {
        Long ipLong = 0L;
        if (null == ip) {
            return ipLong;
        }

        String[] strArray = ip.split("\\.");
        if (strArray.length < 4) {
            return ipLong;
        }

        Long tmp = null;
        for (int i = 0; i < 4; i++) {
            tmp = Long.valueOf(strArray[i]);
            ipLong += (tmp << (8 * (3 - i)));
        }

        return ipLong;
    }

    private ServerData convert2ServerData(ServerAddrEntity tmpServerAddr) {
        ServerData serverData = new ServerData();
        if (null != tmpServerAddr && tmpServerAddr.getAddr() != null) {
            // The server ID is narrowed to int. The address is split at its first ':' into host
            // and port; without a ':', ip and port keep ServerData's initial values. No name or
            // credentials are copied from this entity.
            serverData.serverID = (int) tmpServerAddr.getServerID().longValue();
            String addr = tmpServerAddr.getAddr();
            int index = addr.indexOf(':');
            if (index != -1) {
                serverData.ip = addr.substring(0, index);
                serverData.port = Integer.parseInt(addr.substring(index + 1));
            }
            return serverData;
        }
        return null;
    }

    private static ServerData convert2ServerData(ServerEntity server) {
        ServerData serverData = new ServerData();
        // Same host:port split as the address variant. It also copies the GUID as name, plus
        // password, server group and salt. A null entity or null default address yields null, and
        // callers then skip the row.
        if (null != server && server.getDefaultAddr() != null) {
            serverData.name = server.getGuID();
            serverData.serverID = server.getServerID().intValue();

            String addr = server.getDefaultAddr();
            int index = addr.indexOf(':');
            if (index != -1) {
                serverData.ip = addr.substring(0, index);
                serverData.port = Integer.parseInt(addr.substring(index + 1));
            }
            serverData.pwd = server.getPwd();
            serverData.serverGroup = server.getServerGroup();
            serverData.salt = server.getSalt();

            return serverData;
        }
        return null;
    }

    public Map<String, String> getRegionControlFileTransfer() {
        // Returns the live map, so callers see later reloads only if reInit replaces the map they
        // are holding.
        return regionControlFileTransfer;
    }

    public List<String> getDataConfAddrList(String ip) {
        // Without ranges, the default is split on ';'. A missing address becomes "", and
        // "".split(";") yields a list with one empty string, never an empty list.
        if (null == regionMap || regionMap.size() < 1) {
            return Arrays.asList((null == defaultDataConferAddr ? "" : defaultDataConferAddr).split(";"));
        }

        String addr = null;
        Long regionID = regionMap.get(new IPSegment(ip));
        if (null == regionID) {
            regionID = defaultRegionID;
        }

        if (null != regionID) {
            addr = dataConferAddrMap.get(regionID);
        }

        if (null == addr) {
            addr = defaultDataConferAddr;
        }

        return Arrays.asList((null == addr ? "" : addr).split(";"));
    }

    public String getDataConfAddrListString(String ip) {
        // Same resolution as getDataConfAddrList but returns the unsplit string, with "" in place
        // of null.
        if (null == regionMap || regionMap.size() < 1) {
            return (null == defaultDataConferAddr ? "" : defaultDataConferAddr);
        }

        String addr = null;
        Long regionID = regionMap.get(new IPSegment(ip));
        if (null == regionID) {
            regionID = defaultRegionID;
        }

        if (null != regionID) {
            addr = dataConferAddrMap.get(regionID);
        }

        if (null == addr) {
            addr = defaultDataConferAddr;
        }

        return (null == addr ? "" : addr);
    }

    private List<String> getUMAddrList(String ip) {
        if (null == regionMap || regionMap.size() < 1) {
            return Arrays.asList((null == defaultUMAddr ? "" : defaultUMAddr).split(";"));
        }

        // Unlike the data-conference lookup, this uses getRegionID, so unmatched addresses outside
        // localIPSet use the internet region's entry.
        Long regionID = getRegionID(ip);
        String addr = umServerAddrMap.get(regionID);
        if (null == addr) {
            addr = defaultUMAddr;
        }

        return Arrays.asList((null == addr ? "" : addr).split(";"));
    }
    
    public List<String> getUMAddrListForHuaweiUC(String ip, String httpOrHttps) {
        // Returns a single config value for "http" or "https", and an empty list for any other
        // scheme; the IP takes no part in the result.
        List<String> ret = new ArrayList<String>();
        if ("http".equals(httpOrHttps)) {
            ret.add(CommonCache.getInstance().getConfigValue("umServerHttp"));
        }
        else if ("https".equals(httpOrHttps)) {
            ret.add(CommonCache.getInstance().getConfigValue("umServerHttps"));
        }
        return ret;
    }

    public List<String> getUMAddrList(String ip, String httpOrHttps) {
        List<String> ret = new ArrayList<String>();
        List<String> addrList = getUMAddrList(ip);
        if ("http".equals(httpOrHttps)) {
            String addr = null;
            for (String temp : addrList) {
                addr = "http://" + temp + ":" + CommonCache.getInstance().getConfigValue("httpPort")
                    + CommonCache.getInstance().getConfigValue("umContext");
                ret.add(addr);
            }
        }
        else if ("https".equals(httpOrHttps)) {
            String addr = null;
            for (String temp : addrList) {
                addr = "https://" + temp + ":" + CommonCache.getInstance().getConfigValue("httpsPort")
                    + CommonCache.getInstance().getConfigValue("umContext");
                ret.add(addr);
            }
        }
        return ret;
    }

    public String getESightAddr(String ip) {
        // Same resolution as getConsoleAddr: null IP or no ranges returns the default; otherwise
        // the regional override, then the default.
        if (null == regionMap || regionMap.size() < 1 || null == ip) {
            return defaultESightAddr;
        }

        String addr = null;
        Long regionID = regionMap.get(new IPSegment(ip));
        if (null == regionID) {
            regionID = defaultRegionID;
        }

        if (null != regionID) {
            addr = eSightAddrMap.get(regionID);
        }

        if (null == addr) {
            addr = defaultESightAddr;
        }

        return addr;
    }
    
    public String getCertDowloadAddr(String ip) {
        String tempValue = CommonCache.getInstance().getConfigValue("certDowloadAddr");
        String addr = getESightAddr(ip);
        if(!StringTool.isEmpty(addr) && !StringTool.isEmpty(tempValue)){
            return "https://" + addr + tempValue;
        }
        
        return tempValue;
    }
    
    public Long getLocalNodeID() {
        return localNodeID;
    }

    public void setLocalNodeID(Long localNodeID) {
        // Set this before reInit so that the per-node queries use the given ID; reInit overwrites
        // it when the config value is "0".
        this.localNodeID = localNodeID;
    }

}
