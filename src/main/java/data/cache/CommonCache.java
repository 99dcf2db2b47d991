/*
 * Keeps a process-wide, in-memory snapshot of configuration and lookup tables read through the
 * query helpers, and answers lookups from it. reInit rebuilds each table into a local collection
 * and then assigns it to the field, so readers see either the old table or the new one. The order
 * of steps in reInit matters because several later loaders read sysConfigMap. A few tables are
 * also filled lazily on lookup (bindNoMap, accountMap) or changed at runtime (ipPhoneMap through
 * addIPPhone). Most getters turn one sysConfigMap entry into a typed value and fall back to a
 * built-in default when the entry is missing or does not parse.
 */
package data.cache;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;
import com.huawei.ecs.egroup.bean.SBCBean;
import com.huawei.ecs.egroup.bean.UserBean;
import com.huawei.ecs.egroup.entity.DeptEntity;
import com.huawei.ecs.egroup.entity.UserLevelEntity;
import com.huawei.ecs.service.BaseService;
import com.huawei.ecs.service.entity.AppIDURLEntity;
import com.huawei.ecs.service.entity.ComponentEntity;
import com.huawei.ecs.service.entity.ComponentParamEntity;
import com.huawei.ecs.service.entity.CorpInfoEntity;
import com.huawei.ecs.service.entity.DirtyWordEntity;
import com.huawei.ecs.service.entity.EgroupRight;
import com.huawei.ecs.service.entity.HotlineGroupEntity;
import com.huawei.ecs.service.entity.HotlineMemberEntity;
import com.huawei.ecs.service.entity.LdapConfigEntity;
import com.huawei.ecs.service.entity.MemberInfoType;
import com.huawei.ecs.service.entity.RegionEntity;
import com.huawei.ecs.service.entity.RoleFunctionEntity;
import com.huawei.ecs.service.entity.StaffInfoEntity;
import com.huawei.ecs.service.entity.SysConfigEntity;

import data.egroup.EgroupCommonQuery;
import data.impl.StringTool;
import data.servicedata.ServiceCommonQuery;
import data.userdata.basic.ConfCode;

import imserver.IMEnv;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 缓存数据
 * 系统相关配置信息
 * 修改密码等信息
 * 单例
 */
public final class CommonCache
{
    /**
     * Created eagerly when the class loads; with the private constructor, this is the only
     * instance, and every caller reaches it through getInstance.
     */
    private static CommonCache instance = new CommonCache();

    /**
     * Corp id to corp record; replaced as a whole by reInit, even when the query returns nothing.
     */
    private Map<Long, CorpInfoEntity> corpMap = new HashMap<Long, CorpInfoEntity>();

    // 系统配置信息
    private Map<String, String> sysConfigMap = new HashMap<String, String>();

    // 帐号到bindNo的对应关系
    private Map<String, String> bindNoMap = new ConcurrentHashMap<String, String>();

    // BindNo到帐号的对应关系
    private Map<String, String> accountMap = new ConcurrentHashMap<String, String>();

    // 敏感词列表
    private List<String> dirtyWordList = null;

    // 组件参数列表
    private Map<String, Map<String, String>> componentMap = new HashMap<String, Map<String, String>>();

    // IPPhone--List<Account>
    private transient Map<String, List<String>> ipPhoneMap = new ConcurrentHashMap<String, List<String>>();

    // 加载IP电话配置是否成功
    private boolean loadIPhoneSuccess = false;

    /*********************热线相关的Map*********************/
    // userAccount lineGroupId
    private Map<String, Long> hotlineGroupMap = new HashMap<String, Long>();
    
    //<HotlineGroupId,HotlineGroupEntity>
    private Map<Long,HotlineGroupEntity> hotlineGroupInfoMap = new HashMap<Long,HotlineGroupEntity>();
    
    // userAccount nickname
    private Map<String, String> hotlineHelperWithNickname = new HashMap<String, String>();

    // SBCAddress--CafConfig<SBCAccount, CafAddress>
    private Map<String, String> cafAddrMap = new HashMap<String, String>();
    
    // REGIONID--REGIONENTITY
    private Map<Long, RegionEntity> regionIdRoleIdMap = new HashMap<Long, RegionEntity>();
    
    //ROLEID--Set<FUNCTIONID>
    private Map<Long, Set<Long>> roleIdFunctionListMap = new HashMap<Long, Set<Long>>();
    //INFOTYPE--INFONAME
    private Map<String, String> memberInfotypeMap = new HashMap<String, String>();
    //User默认级别
    private long defaultUserLevel = 0;
    // VISTOR level--value(VISITED level--权限值)
    private Map<Long, Map<Long, String>> levelPolicy = new HashMap<Long, Map<Long, String>>();
    // 北向接口account集合
    private  Map<String, String> cafConfigStaffAccountMap = new HashMap<String, String>();
    
    /**
     * 等级groupOrigin映射表<= N(key)的等级映射到originIMGroup（value）
     * 例如： A;B;C ==>
     * { 0(key)， A(value)}
     * {1，B}
     * {2，C}
     * 
     */
    private Map<Byte, String> levelOriginGroupMap = new HashMap<Byte, String>();
    
    // 一级告警源映射<== N(key)的告警源映射使用的origin账号
    private Map<Byte, String> levelAlarmOriginStaffaccountMap = new HashMap<Byte, String>();
    
    // 单位树信息
    private List<DeptEntity> deptList = null;
    /**
     * One SBC IP can map to several beans; HashMultimap keeps each distinct IP-bean pair once.
     */
    private Multimap<String, SBCBean> sbcMap= HashMultimap.create();
    /**
     * Unlike most tables here, this map is cleared and refilled in place by loadAppIDURLMap rather
     * than swapped for a new one.
     */
    private Map<String, String> appIDURLMap = new ConcurrentHashMap<String, String>();
    
    //缓存会议接入码
    private List<ConfCode> confAccessCode = null;  
    
    // 日志跟踪账号集合
    private Set<String> logTraceAccountSet = null;
    
    /**
     * 构造函数
     */
    private CommonCache()
    {
        super();
    }
    
    /**
     * 对类进行实例化
     * 
     * @return 返回CommonCache的实例对象
     */
    public static CommonCache getInstance()
    {
        return instance;
    }
    
    /**
     * 缓存全部数据
     * 
     * @return <br>boolean 缓存数据是否成功
     */
    public boolean init()
    {
        // init reports only success or failure; any exception from reInit becomes false, and the
        // tables assigned before the failing step keep their new contents.
        boolean result;
        try
        {
            this.reInit();
            result = true;
        }
        catch (Exception e)
        {
            result = false;
        }
        return result;
    }
    
    /**
     * 加载会议接入码
     */
    private void loadConfAccessCode(){
    	// The list is built on the side and assigned at the end, so a reader never sees a
    	// half-filled list; an empty or null query result leaves an empty list, not null.
    	List<ConfCode> temp = new ArrayList<ConfCode>();
    	List<Object[]> list = ServiceCommonQuery.getConfAccessCodeList();
        String number;
		String pfxType;
		ConfCode confCode;
        if(null != list && !list.isEmpty()){
            for(Object[] array : list){
                number = (String) array[0];
                pfxType = (String) array[1];
                // Each row is [number, prefix type]; the type "LONG" becomes "1" and any other
                // type becomes "0", e.g. ["8800","LONG"] gives ConfCode("8800","1").
                confCode = new ConfCode(number,pfxType.equals("LONG") ? "1":"0");
                temp.add(confCode);
            }
        }
        this.confAccessCode = temp;
    }
    
    /**
     * 加载IP电话到内存
     */
    private void loadIPPhone()
    {
        // After one successful load the phone map is never rebuilt by later reInit calls; from
        // then on it changes only through addIPPhone. A failed load leaves the flag false, so the
        // next reInit tries again.
        if (this.loadIPhoneSuccess)
        {
            return;
        }
        
        try
        {
            // Rows are [account, phones], and one phone may be shared by several accounts. "100;
            // 200" for account "a" gives 100→[a] and 200→[a]; a second account "b" with "100"
            // makes 100→[a, b].
            Map<String, List<String>> tempMap = new ConcurrentHashMap<String, List<String>>();
            
            List<Object[]> staffList = EgroupCommonQuery.getIPPhoneAndAccount();
            if (null != staffList && !staffList.isEmpty())
            {
                List<String> al;
                for (Object[] objs : staffList)
                {
                    if ((null != objs[0]) && (null != objs[1]))
                    {
                        // Phones are split on ';' and trimmed, and blank pieces are skipped, so
                        // "100;;" yields only "100".
                        String[] ipPhoneArray = ((String)objs[1]).split(";");
                        for (String ipPhone : ipPhoneArray)
                        {
                            ipPhone = ipPhone.trim();
                            if (ipPhone.length() != 0)
                            {
                                al = tempMap.get(ipPhone);
                                if (null == al)
                                {
                                    al = new ArrayList<String>();
                                    tempMap.put(ipPhone, al);
                                }
                                // The same account can be added twice to one phone's list if the
                                // stored phone string repeats that phone.
                                al.add(((String)objs[0]).trim());
                            }
                        }
                    }
                }
            }
            
            // The map is published only after the whole build succeeds; an exception anywhere
            // keeps the previous map and skips the success flag.
            this.ipPhoneMap = tempMap;
            this.loadIPhoneSuccess = true;
            IMEnv.log(20000, "CommonCache::loadIPPhone successed");
        }
        catch (Exception ex)
        {
            // The failure is only logged; reInit carries on with the remaining loaders.
            IMEnv.log(40000, "CommonCache::loadIPPhone failed" + ex.toString());
        }
    }
    

    
    /**
     * 加载SBC相关信息
     */
    private void loadSBCMap(){
    	Multimap<String ,SBCBean> tempMap= HashMultimap.create();
    	List<SBCBean>  list = EgroupCommonQuery.getSbcForSoftcoList();
    	if(null != list && !list.isEmpty()){
    		for(SBCBean bean : list){
    			// Beans without an IP are dropped, and IPs are trimmed, so getSbcBeanSetBySbcIp
    			// needs the trimmed address.
    			if(null != bean && null != bean.getSbcIP()){    			 
    				tempMap.put(bean.getSbcIP().trim(), bean);
    			}
    		}
    	}
    	// The rebuilt multimap replaces the old one whole; an empty query result yields an empty
    	// multimap.
    	this.sbcMap = tempMap;
    }
    
    /**
     * 加载内容
     */
    public void reInit()
    {
        // The department list is whatever the query returns for parent id 1; it is stored as is,
        // null included.
        this.deptList = EgroupCommonQuery.getDeptListByParentId(1L);
        
        // 加载北向接口业务平台账号
        this.loadCafConfigStaffAccount();
        
        // 加载级别与REGION和ROLE的关系
        this.loadRegionIdRoleIdMap();
        
        // 加载ROLE和FUNCTION关系
        this.loadRoleIdFunctionListMap();
        
        // 加载CAF地址
        this.loadCafAddrMap();
        
        // 加载ip电话配置
        this.loadIPPhone();
        
        // 加载热线  
        this.loadhotlineGroupMap();
        
        //加载热线组信息
        this.loadhotlineGroupInfoMap();
        
        //加载AppIDURL
        this.loadAppIDURLMap();
        // 缓存系统信息
        Map<String, String> tmpSysConfigMap = new HashMap<String, String>();
        // This block must run before loadPermissionPolicy, the SBC and conference-code loads and
        // loadLDAPConfig, because all of them read sysConfigMap.
        List<SysConfigEntity> configList = ServiceCommonQuery.getSysConfigs();
        if (null != configList && configList.size() > 0)
        {
            SysConfigEntity tmpConfig = null;
            for (int i = 0; i < configList.size(); i++)
            {
                tmpConfig = configList.get(i);
                // Names are stored lowercased with the default locale; getConfigValue lowercases
                // the requested key the same way, so lookups ignore case.
                tmpSysConfigMap.put(tmpConfig.getConfigName().toLowerCase(Locale.getDefault()),
                    tmpConfig.getConfigValue());
                
                // The lowercase comparison makes "originIMGroup" match however the stored name is
                // cased.
                String compare01 = "originIMGroup".toLowerCase(Locale.getDefault());
                String compare02 = tmpConfig.getConfigName().toLowerCase(Locale.getDefault());
                if(compare01.equals(compare02)){
                	Map<Byte, String> templevelOriginGroupMap = new HashMap<Byte, String>();
                	String originIMGroup = tmpConfig.getConfigValue();
                	if(!StringTool.isEmpty(originIMGroup)){
                		// Example: "g1;g2" gives level 0→g1 and level 1→g2; getOriginGroupByLevel
                		// then reads by exact byte level.
                		String[] arr = originIMGroup.split(";");
                		for(byte k = 0; k < arr.length; k++ ){
                			templevelOriginGroupMap.put(k, arr[k]);
                		}
                		// Only a non-empty value replaces the mapping; an empty or missing value
                		// keeps the mapping from the previous load.
                		this.levelOriginGroupMap = templevelOriginGroupMap;
                	}
                }
                String compare03 = "alarmOriginStaffaccount".toLowerCase(Locale.getDefault());
                String compare04 = tmpConfig.getConfigName().toLowerCase(Locale.getDefault());
                if(compare03.equals(compare04)){
                	Map<Byte, String> templevelAlarmOriginStaffaccountMap = new HashMap<Byte, String>();
                	String alarmOriginStaffaccount = tmpConfig.getConfigValue();
                	// Same scheme as the origin groups: "s0;s1" gives 0→s0 and 1→s1, and an empty
                	// value keeps the previous mapping.
                	if(!StringTool.isEmpty(alarmOriginStaffaccount)){
                		String[] arr = alarmOriginStaffaccount.split(";");
                		for(byte j = 0; j < arr.length; j++ ){
                			templevelAlarmOriginStaffaccountMap.put(j, arr[j]);
                		}
                		this.levelAlarmOriginStaffaccountMap = templevelAlarmOriginStaffaccountMap;
                	}
                }
            }
            // If the config query returns nothing, the previous sysConfigMap stays in place, LDAP
            // entries included.
            sysConfigMap = tmpSysConfigMap;
        }
        
        // 加载权限类型表与等级关系表
        this.loadPermissionPolicy();
        
        // Corp records are keyed by corp id; a later record with the same id replaces an earlier
        // one.
        HashMap<Long,CorpInfoEntity> tmpCorpMap = new HashMap<Long, CorpInfoEntity>();
        List<CorpInfoEntity> list = ServiceCommonQuery.getCorps();
        if (null != list && list.size() > 0)
        {
            CorpInfoEntity tmpCorp = null;
            for (int i = 0; i < list.size(); i++)
            {
                tmpCorp = list.get(i);
                tmpCorpMap.put(tmpCorp.getCorpID(), tmpCorp);
            }
        }
        this.corpMap = tmpCorpMap;
        
        // 缓存脏词
        List<DirtyWordEntity> tmpDirtyList = ServiceCommonQuery.getDirtyWord();
        // A null query result sets dirtyWordList to null, not an empty list, so getDirtyWord
        // callers must handle null.
        List<String> tmpDirtyWordList = null;
        if (null != tmpDirtyList)
        {
            tmpDirtyWordList = new ArrayList<String>(tmpDirtyList.size());
            for (DirtyWordEntity tmp : tmpDirtyList)
            {
                tmpDirtyWordList.add(tmp.getDirtyWord());
            }
        }
        else
        {
            tmpDirtyWordList = null;
        }
        this.dirtyWordList = tmpDirtyWordList;
        
        // 缓存组件
        List<ComponentEntity> components = ServiceCommonQuery.getComponents();
        List<ComponentParamEntity> componentParams = ServiceCommonQuery.getComponentParams();
        
        // If either components or their parameters come back empty, componentMap is left exactly
        // as it was.
        if (components != null && !components.isEmpty() && componentParams != null && !componentParams.isEmpty())
        {
            String guid;
            Long id;
            Map<String, String> keyValueMap;
            Long tempId;
            String tempKey;
            
            for (ComponentEntity tempComponent : components)
            {
                guid = tempComponent.getProgID();
                id = tempComponent.getComponentID();
                // Every component with both an id and a prog id gets an entry, even when no
                // parameter matches it; that entry is then an empty map.
                keyValueMap = new HashMap<String, String>();
                
                if (id != null && guid != null)
                {
                    for (ComponentParamEntity tempComponentParam : componentParams)
                    {
                        tempId = tempComponentParam.getComponentID();
                        if (null != tempId && tempId.equals(id))
                        {
                            tempKey = tempComponentParam.getKey();
                            if (null != tempKey)
                            {
                                keyValueMap.put(tempKey, tempComponentParam.getValue());
                            }
                        }
                    }
                    
                    // Entries are put into the existing map, not a new one, so guids from earlier
                    // loads stay unless the same guid is loaded again.
                    this.componentMap.put(guid, keyValueMap);
                }
            }
        }
        
        // 如果是新的UC环境不加载SBC和超级会议码
        if (!this.isVersionForHuaweiUC()){
        	// 加载sbc
        	this.loadSBCMap();   
        	// 加载超级会议码
        	this.loadConfAccessCode();
        	
        }      
        // LDAP values are written into the sysConfigMap set just above; run any earlier and they
        // would be lost when that map is replaced. Before this step, the SBC map and conference
        // access codes are loaded only when the versionForWhich check in isVersionForHuaweiUC
        // returns false.
        this.loadLDAPConfig();
        
        //加载日志跟踪账号
        this.loadLogTraceAccount();
    }

    /**
     * 统一初始化CafConfig中的账号
     */
    private void loadCafConfigStaffAccount()
    {
        // The map stores each trimmed account as both key and value and is used only for
        // membership tests in containsInCafConfig.
        Map<String, String> tempMap = new HashMap<String, String>();
        List<String> list = EgroupCommonQuery.getCafConfigStaffAccountList();
        if(null != list && !list.isEmpty())
        {
            for(String temp : list)
            {
                tempMap.put(temp.trim(), temp.trim());
            }
        }
        this.cafConfigStaffAccountMap = tempMap;
    }

    /**
     * 初始化ROLE-FUNCTION权限表
     */
    private void loadRoleIdFunctionListMap()
    {
        // Role id to the set of function ids granted to it; repeated role-function rows collapse
        // into one set entry.
        Map<Long, Set<Long>> tempMap = new HashMap<Long, Set<Long>>();
        List<RoleFunctionEntity> list = ServiceCommonQuery.getRoleFunctionEntityList();
        if (null != list && !list.isEmpty())
        {
            Set<Long> tempSet;
            for (RoleFunctionEntity entity : list)
            {
                tempSet = tempMap.get(entity.getRoleID());
                if (null == tempSet)
                {
                    tempSet = new HashSet<Long>();
                    tempMap.put(entity.getRoleID(), tempSet);
                }
                tempSet.add(entity.getFunctionID());
            }
        }
        this.roleIdFunctionListMap = tempMap;
    }

    /**
     * 初始化权限类型表和USERLEVEL等级表，计算出VISITOR对应VISITED的权限
     */
    private void loadPermissionPolicy()
    {
        // When versionForWhich parses to 0, none of the permission tables are rebuilt and the
        // previous ones stay.
        if(CommonCache.getInstance().isVersionForHuaweiUC())
        {
            return;
        }
        
        // memberInfotypeMap maps member info to info type and is replaced only when the query
        // returns rows.
        Map<String, String> tempMemberInfotypeMap = new HashMap<String, String>();
        List<MemberInfoType> memberList = ServiceCommonQuery.getMemberInfoTypeList();
        if(null != memberList && !memberList.isEmpty())
        {
            for(MemberInfoType type : memberList)
            {
                tempMemberInfotypeMap.put(type.getSmemberInfo(), type.getSinfoType());
            }
            this.memberInfotypeMap = tempMemberInfotypeMap;
        }
        // Maps a user-level row id to its level value; rights below refer to row ids, which are
        // translated through this map.
        Map<Long, Long> userLevelMap = new HashMap<Long, Long>();
        List<UserLevelEntity> userLevelList = EgroupCommonQuery.getUserLevelList();
        if(null != userLevelList && !userLevelList.isEmpty())
        {
            for(UserLevelEntity userlevel : userLevelList)
            {
                userLevelMap.put(userlevel.getId(),userlevel.getLevel());
                // Only rows whose default flag is the string "1" set defaultUserLevel; if several
                // rows are flagged, the last one read wins, and if none is flagged the previous
                // value stays.
                if("1".equals(userlevel.getDefaultLevel()))
                {
                    this.defaultUserLevel = userlevel.getLevel();
                }
            }
        }
        
        // Result shape: visitor level → (visited level → right type), e.g. a right from row id 10
        // (level 3) to row id 11 (level 5) gives 3→{5→type}.
        Map<Long, Map<Long, String>>tempLevelPolicy = new HashMap<Long, Map<Long, String>>();
        List<EgroupRight> egroupRightList =ServiceCommonQuery.getEgroupRightList();
        if(null != egroupRightList && !egroupRightList.isEmpty())
        {
            Long visitorLevel;
            Long visitedLevel;
            Map<Long, String> visitedLevelMap = null;
            for(EgroupRight egroupRight : egroupRightList)
            {
                // A right is dropped when either row id has no user-level row, so it never reaches
                // the policy.
                visitorLevel = userLevelMap.get(egroupRight.getVisitorLevel());
                visitedLevel = userLevelMap.get(egroupRight.getVisitedLevel());
                if (null == visitorLevel || null == visitedLevel)
                {
                    continue;
                }
                // Reuses the visitor's inner map when one exists, so several rights for one
                // visitor gather in the same map; a later right for the same visitor and visited
                // level replaces the earlier type.
                visitedLevelMap = null;
                if(null == tempLevelPolicy.get(visitorLevel))
                {
                    visitedLevelMap  = new HashMap<Long, String>();
                }
                else
                {
                    visitedLevelMap = tempLevelPolicy.get(visitorLevel);
                }
                visitedLevelMap.put(visitedLevel, egroupRight.getRightType());
                tempLevelPolicy.put(visitorLevel, visitedLevelMap);
            }
            // levelPolicy is replaced only when rights exist; with none, the previous policy
            // stays.
            this.levelPolicy = tempLevelPolicy;
        }
    }

    /**
     * 初始化REGION-ROLE对应表
     */
    private void loadRegionIdRoleIdMap()
    {
        // Region id to region record; getRoleIdByRegionId reads the role id from these records.
        Map<Long, RegionEntity> tempMap = new HashMap<Long, RegionEntity>();
        List<RegionEntity> list = ServiceCommonQuery.getRegions();
        if(null != list && !list.isEmpty())
        {
            for(RegionEntity entity : list)
            {
                tempMap.put(entity.getRegionID(), entity);
            }
        }
        // Replaced even when empty, so removed regions disappear after a reload.
        this.regionIdRoleIdMap = tempMap;
    }

    /**
     * 获取SBC(SOFTCO)地址-CAF地址对应表<SBC地址,CAF地址>
     */
    private void loadCafAddrMap()
    {
        // Rows are [SBC address, CAF address]; a repeated SBC address keeps the last CAF address
        // read.
        Map<String, String> tempMap = new HashMap<String, String>();
        List<Object[]> list = EgroupCommonQuery.getSbcForCafAddressList();
        if(null != list && !list.isEmpty())
        {
            for(Object[] arr : list)
            {
                tempMap.put((String)arr[0], (String)arr[1]);
            }
        }
        this.cafAddrMap = tempMap;
    }
    
    /**
     * 热线组基本信息加载
     */
    private void loadhotlineGroupInfoMap() {
    	// Hotline group id to group record; getHotLineGroupPolicy and getHotLineGroupMaxCount read
    	// their values from here.
    	Map<Long,HotlineGroupEntity> tempMap = new HashMap<Long,HotlineGroupEntity>();
		List<HotlineGroupEntity> list = BaseService.getInstance().getHotlineGroupEntities();
		if ((null != list) && !(list.isEmpty())) {
			for(HotlineGroupEntity entity : list) {
				if(null != entity) {
					// Null entries are skipped; duplicate group ids keep the last record.
					tempMap.put(entity.getHotlineGroupId(), entity);
				}
			}			
		}
		// Replaced whole, so groups removed at the source disappear after a reload.
		this.hotlineGroupInfoMap = tempMap;
    }
    
    /**
     * 初始化应用Id 和url的对应表
     */
    private void loadAppIDURLMap(){
    	// Clearing before refilling means a lookup during a reload can miss an id that is present
    	// both before and after it.
    	this.appIDURLMap.clear();
    	List<AppIDURLEntity> list = BaseService.getInstance().getAppIDURLEntities();
    	if(null != list && !list.isEmpty()){
    		for(AppIDURLEntity entity : list){
    			if(null != entity){
    				this.appIDURLMap.put(entity.getAppID(), entity.getAppURL());
    			}
    		}
    	}
    	
    	// The map is dumped only when debug logging is on, because it can be large.
    	if(IMEnv.isDebugEnabled())
    	{
    	    IMEnv.log(10000, "CommonCache::loadAppIDURLMap() appIDURLMap is:" + this.appIDURLMap.toString());
    	}
    }
    
    /**
     * 热线人员分组
     */
    private void loadhotlineGroupMap() {
    	 // 员工帐号 + 热线组id
    	Map<String, Long> tempStringLongMap = new HashMap<String, Long>();
    	// 员工帐号 + 热线助理昵称
    	Map<String, String> tempStringStringMap = new HashMap<String, String>();

    	String staffAccount;
    	String nickname;
    	Long hotLineGroupId;
    	// Builds two maps keyed by staff account from the same member rows: account → group id and
    	// account → nickname.
    	List<HotlineMemberEntity> list = BaseService.getInstance().getHotlineMemberList();
    	if (null != list && !list.isEmpty()) {
    		for (HotlineMemberEntity entity : list) {
    			// 员工帐号
    			staffAccount = entity.getStaffAccount();
    			// 热线组id
    			hotLineGroupId = entity.getHotlineGroupId();
    			// 热线助理
    			nickname =  entity.getNickname();

    			// Members without an account are skipped; if an account appears twice, its last
    			// row sets both its group and its nickname, and either value may be null.
    			if (null != staffAccount) {
    				tempStringLongMap.put(staffAccount, hotLineGroupId);
    				tempStringStringMap.put(staffAccount, nickname);
    			}
    		}
    	}
    	// Both maps are swapped in together; containsHotlineMember tests keys of the nickname map,
    	// so any account kept here counts as a member.
    	this.hotlineGroupMap = tempStringLongMap;
    	this.hotlineHelperWithNickname = tempStringStringMap;
    }
    
    /**
     * 把查询出来的 LDAP 服务器的配置放到SysConfigMap 中
     */
    private void loadLDAPConfig()
    {
        // Only the first LDAP config row is used; any further rows are ignored.
        List<LdapConfigEntity> list = BaseService.getInstance().getLdapConfig();
        if (null != list && !list.isEmpty())
        {
            LdapConfigEntity entity = list.get(0);
            if (null != entity)
            {
                // The address is stored as "server:port", e.g. server "ldap.local" and port 389
                // give "ldap.local:389". All keys are lowercased to match getConfigValue.
                sysConfigMap.put("sysLDAPAddr".toLowerCase(Locale.getDefault()), entity.getServerAddress() + ":"
                        + entity.getServerPort());
                
                sysConfigMap.put("sysLDAPDomain".toLowerCase(Locale.getDefault()), entity.getDomain());
                
                sysConfigMap.put("syncLdapSSL".toLowerCase(Locale.getDefault()), entity.getSslSign());
                
                sysConfigMap.put("sysLdapServerType".toLowerCase(Locale.getDefault()), entity.getServerType());
                
                sysConfigMap.put("sysLdapRootPath".toLowerCase(Locale.getDefault()), entity.getRootPath());
            }
        }
    }
    
    /**
     * 日志跟踪账号初始化
     */
    private void loadLogTraceAccount()
    {
        // Blank accounts are dropped. A null result keeps the previous set, while an empty list
        // installs an empty set.
        List<String> list =  BaseService.getInstance().getLogTraceAccount();
        Set<String> tmpSet = new HashSet<String>();
        
        if(null != list)
        {
            if(!list.isEmpty())
            {
                for(String account : list)
                {
                    if(!StringTool.isEmpty(account))
                    {
                        tmpSet.add(account);
                    }
                }
            }
            // Until the first non-null load, logTraceAccountSet stays null, and so does
            // getLogTraceAccountSet.
            this.logTraceAccountSet = tmpSet;
        }
    }
    /**
     * 获取企业信息
     *
     * @param corpID id
     * @return 企业信息
     */
    public CorpInfoEntity getCorpInfo(Long corpID)
    {
        // Returns null for an unknown id.
        return corpMap.get(corpID);
    }
    
    /**
     * 获取企业ID
     *
     * @return corpID id
     */
    public Long getCorpId()
    {
        // Returns the key of the first entry in HashMap iteration order; with more than one corp,
        // which key comes first is not defined by HashMap.
        Set<Map.Entry<Long, CorpInfoEntity>> set = this.corpMap.entrySet();
        if (!set.isEmpty())
        {
            for (Iterator iterator = set.iterator(); iterator.hasNext();)
            {
                Map.Entry<Long, CorpInfoEntity> entry = (Map.Entry<Long, CorpInfoEntity>)iterator.next();
                return entry.getKey();
            }
        }
        
        // With no corps cached, the id 1 is returned.
        return 1L;
    }
    
    /**
     * 获取某个系统配置参数的值，当没有此配置项时，返回null
     * 
     * @param key  key
     * @return Value
     */
    public String getConfigValue(String key)
    {
        // A null key returns "", while an unknown key returns null; callers that test with
        // StringTool.isEmpty get the same answer for both.
        if(null == key)
        {
            return "";
        }
        
        // Lowercasing with the default locale matches how reInit and loadLDAPConfig stored the
        // keys, so "RSALength" and "rsalength" find the same entry.
        return this.sysConfigMap.get(key.toLowerCase(Locale.getDefault()));
    }
    
    /**
     * 获取某个系统配置参数的整数值，当没有此配置项或不是数字时，返回缺省值
     * 
     * @param configname configname
     * @param defaultValue 缺省值
     * @return Value
     */
    public int getConfigValue(String configname, int defaultValue)
    {
        int result;
        String configvalue = this.getConfigValue(configname);
        // "12" gives 12; a missing, empty, or non-numeric value gives defaultValue. What counts as
        // numeric is decided by StringTool.isNumeric.
        if ((!StringTool.isEmpty(configvalue)) && StringTool.isNumeric(configvalue))
        {
            result = Integer.parseInt(configvalue);
            return result;
        }
        return defaultValue;
    }
    
    /**
     * 获取某个系统配置参数的整数值，当没有此配置项或不是数字时，返回缺省值
     * 
     * @param configname configname
     * @param defaultValue 缺省值
     * @return value
     */
    public int lastSuffix(String configname, int defaultValue)
    {
        // Reads and converts the value exactly as getConfigValue(String, int) does: numeric text
        // is parsed, anything else yields defaultValue.
        int result;
        String configvalue = this.getConfigValue(configname);
        if ((!StringTool.isEmpty(configvalue)) && StringTool.isNumeric(configvalue))
        {
            result = Integer.parseInt(configvalue);
            return result;
        }
        return defaultValue;
    }
    
    /**
     * 获取密钥的长度
     * 
     * @return RSALength 密钥长度
     */
    public String getRSALength()
    {
        // The fixed-key getters below lowercase their key here, and getConfigValue lowercases it
        // again, which has no further effect; each returns null when the entry is absent.
        return this.getConfigValue("RSALength".toLowerCase(Locale.getDefault()));
    }
    
    /**
     * 获取升级服务器前缀
     * 
     * @return 配置值
     */
    public String getUpdateServerPrefix()
    {
        return this.getConfigValue("updateServerPrefix".toLowerCase(Locale.getDefault()));
    }
    
    /**
     * 获取修改密码URL
     * 
     * @return 配置值
     */
    public String getPwdUrl()
    {
        return this.getConfigValue("pwdurl".toLowerCase(Locale.getDefault()));
    }
    
    /**
     * 获取注册UC账号URL
     * 
     * @return 配置值
     */
    public String getRegisterUrl()
    {
        return this.getConfigValue("registerurl".toLowerCase(Locale.getDefault()));
    }
    
    /**
     * 获取修改绑定号码的URL
     * 
     * @return 配置值
     */
    public String getChangeBindNOUrl()
    {
        return this.getConfigValue("changbindnourl".toLowerCase(Locale.getDefault()));
    }
    
    /**
     * 获取应用服务的终端端口
     * 
     * @return 配置值
     */
    public String getAppAgentPort()
    {
        return this.getConfigValue("appAgentUdpPortWithIM".toLowerCase(Locale.getDefault()));
    }
    
    /**
     * 获取消息服务的终端端口
     * 
     * @return 配置值
     */
    public String getMsgAgentPort()
    {
        return this.getConfigValue("msgAgentUdpPortWithIM".toLowerCase(Locale.getDefault()));
    }
    
    /**
     * 获取帮助url
     * 
     * @return 配置值
     */
    public String getUserHelpUrl()
    {
        return this.getConfigValue("userHelpUrl".toLowerCase(Locale.getDefault()));
    }
    
    /**
     * 获取忘记密码url
     * 
     * @return 配置值
     */
    public String getForgetPwdUrl()
    {
        return this.getConfigValue("forgetPwdUrl".toLowerCase(Locale.getDefault()));
    }
    
    /**
     * 获取开户帮助url
     * 
     * @return 配置值
     */
    public String getEstablishAnAccountHelpUrl()
    {
        return this.getConfigValue("establishAnAccountHelpUrl".toLowerCase(Locale.getDefault()));
    }
    
    /**
     * 获取登录失败url
     * 
     * @return 配置值
     */
    public String getLoginFailUrl()
    {
        return this.getConfigValue("loginFailCueUrl".toLowerCase(Locale.getDefault()));
    }
    
    /**
     * 获取VPN 域名
     * 
     * @return 配置值
     */
    public String getIAccessId()
    {
        return this.getConfigValue("vpnname".toLowerCase(Locale.getDefault()));
    }
    
    /**
     * 获取下载url
     * 
     * @return 配置值
     */
    public String getDownloadUrl()
    {
        return this.getConfigValue("downloadUrl".toLowerCase(Locale.getDefault()));
    }
    
    /**
     * 获取更新报告url
     * 
     * @return 配置值
     */
    public String getUpdateReportUrl()
    {
        return this.getConfigValue("updateReportUrl".toLowerCase(Locale.getDefault()));
    }
    
    /**
     * 获取检测网络地址
     * 
     * @return 返回检测网络地址
     */
    public String getNetErrorUrl()
    {
        return this.getConfigValue("netErrorUrl".toLowerCase(Locale.getDefault()));
    }
    
    /**
     * 获取eProxyPort
     * 
     * @return 返回eProxyPort
     */
    public String getEProxyPort()
    {
        return this.getConfigValue("eProxyPort".toLowerCase(Locale.getDefault()));
    }
    
    /**
     * 获取userPortalUrl
     * 
     * @return 返回userPortalUrl
     */
    public String getUserPortalUrl()
    {
        return this.getConfigValue("userPortalUrl".toLowerCase(Locale.getDefault()));
    }
    
    /**
     * 获取bindno
     * 
     * @param acc 帐号
     * @return returnString
     */
    public String getBindNoByAcc(String acc)
    {
        // Cache-aside lookup: the account's staff record is queried only on a miss, and only
        // non-null results are cached, so an account without a bind number is queried on every
        // call.
        String bindNo = null;
        
        // 先从缓存中取,取不到再查询员工信息
        bindNo = this.bindNoMap.get(acc);
        if (null == bindNo)
        {
            StaffInfoEntity staff = ServiceCommonQuery.getStaffInfoByAccount(acc);
            if (null != staff)
            {
                bindNo = staff.getBindNo();
                if (null != bindNo)
                {
                    // Entries are never evicted or refreshed, not even by reInit, so a bind number
                    // that changes later stays stale in this map.
                    this.bindNoMap.put(acc, bindNo);
                }
            }
        }
        
        return bindNo;
    }
    
    /**
     * 获取帐号
     * 
     * @param bindNo bindNo
     * @return returnString
     */
    public String getAccByBindNo(String bindNo)
    {
        // Reverse of getBindNoByAcc with its own map; the two maps are filled independently, so
        // one can hold a pair the other lacks.
        String account = null;
        
        // 先从缓存中取,取不到再查询员工信息
        account = this.accountMap.get(bindNo);
        if (null == account)
        {
            StaffInfoEntity staff = ServiceCommonQuery.getStaffInfoByBindNo(bindNo);
            if (null != staff)
            {
                account = staff.getStaffAccount();
                if (null != account)
                {
                    this.accountMap.put(bindNo, account);
                }
            }
        }
        
        return account;
    }
    
    /**
     * 获取敏感词
     *
     * @return dirtyWord
     */
    public List<String> getDirtyWord()
    {
        // Returns the cached list itself, which is null when the last dirty-word query returned
        // null.
        return this.dirtyWordList;
    }
    
    /**
     * 获取组件
     *
     * @param guid guid
     * @param key key
     * @return value 值
     */
    public String getComponentParamValue(String guid, String key)
    {
        // Returns null when no components are cached, when the guid is unknown, or when the guid
        // has no such key.
        if (componentMap == null || componentMap.isEmpty())
        {
            return null;
        }
        
        Map<String, String> temp = componentMap.get(guid);
        if (null == temp)
        {
            return null;
        }
        return this.componentMap.get(guid).get(key);
    }
    
    /**
     * 通过IP电话获取帐号
     * 
     * @param ipPhone 电话号码
     * @return list
     */
    public List<String> getAccountByIPPhone(String ipPhone)
    {
        // Returns the live list held in the map, or null if the phone is unknown.
        return this.ipPhoneMap.get(ipPhone);
    }
    
    /**
     * 绑定account和IP电话
     * 
     * @param account account
     * @param ipPhone ipPhone
     */
    public void addIPPhone(String account, String ipPhone)
    {
        // First removes the account from every phone's list, so its old phones no longer resolve
        // to it. Phones left with empty lists stay in the map.
        Collection<List<String>> valueArray = this.ipPhoneMap.values();
        if (!valueArray.isEmpty())
        {
            for (List<String> tempList : valueArray)
            {
                if ((null != tempList) && tempList.contains(account.trim()))
                {
                    tempList.remove(account.trim());
                }
            }
        }
        
        List<String> lst = null;
        
        // Then the account is attached to each trimmed, non-blank phone in the ';'-separated
        // input. If "a" was on 100, addIPPhone("a", "200;300") leaves 100→[] and puts a on 200 and
        // 300.
        String[] ipPhones = ipPhone.split(";");
        for (String str : ipPhones)
        {
            if (str != null && !str.trim().equals(""))
            {
                lst = this.ipPhoneMap.get(str.trim());
                if (null == lst)
                {
                    lst = new ArrayList<String>();
                    this.ipPhoneMap.put(str.trim(), lst);
                }
                // The contains check stops the account from being added twice when the same phone
                // appears twice in the input.
                if (!lst.contains(account.trim()))
                {
                    lst.add(account.trim());
                }
            }
        }
    }
    
    /**
     * 获取热线组Id
     * 
     * @param userAccount
     * @return hotLineGroupId
     */
    public Long getHotLineGroupId(String userAccount){
    	// Returns null for an unknown account, or when the stored group id was null.
    	Long hotLineGroupId = null;
		if(hotlineGroupMap != null && !hotlineGroupMap.isEmpty()){
			hotLineGroupId = hotlineGroupMap.get(userAccount);
		}
		return hotLineGroupId;
    }

    /**
     * 获取热线助理昵称
     * 
     * @param userAccount
     * @return nickname
     */
    public String getHotLineNickname(String userAccount){
    	// Returns null for a non-member, or for a member whose nickname is null.
    	String nickname = null;
		if(hotlineHelperWithNickname != null && !hotlineHelperWithNickname.isEmpty()){
			nickname = hotlineHelperWithNickname.get(userAccount);
		}
		return nickname;
    }
    
    /**
     * 从Map中获取热线组策略
     * 
     * @param hotlineGroupId 热线组Id
     * @return policy
     */
    public long getHotLineGroupPolicy(Long hotlineGroupId) {
		// The policy is 0 when the group is unknown or the table is empty.
		long policy = 0L;
		if (hotlineGroupInfoMap != null && !hotlineGroupInfoMap.isEmpty()) {
			HotlineGroupEntity entity = hotlineGroupInfoMap.get(hotlineGroupId);
			if (entity != null) {
				policy = entity.getPolicy();
			}
		}
		return policy;

	}
    
    /**
     * 从Map中获取热线组最大排队数
     * 
     * @param hotlineGroupId 热线组Id
     * @return maxCount
     */
    public long getHotLineGroupMaxCount(Long hotlineGroupId) {
		// The maximum queue count is 5 when the group is unknown or the table is empty.
		long maxCount = 5L;
		if (hotlineGroupInfoMap != null && !hotlineGroupInfoMap.isEmpty()) {
			HotlineGroupEntity entity = hotlineGroupInfoMap.get(hotlineGroupId);
			if (entity != null) {
				maxCount = entity.getMaxCount();
			}
		}
		return maxCount;
	}
    
    /**
     * getHotLineGroupTimeOut
     * 
     * @return 超时时间（毫秒）
     */
    public long getHotLineGroupTimeOut() {
		// The config value is in seconds and the result in milliseconds: "30" gives 30000; a
		// missing value leaves 20000.
		long timeout = 20000L;
		String timeoutStr = getConfigValue("hotlineTimeout".toLowerCase(Locale.getDefault()));
		if (null != timeoutStr && !timeoutStr.equals("")) {
			try {
				timeout = Long.parseLong(timeoutStr) * 1000;
			} catch (NumberFormatException e) {
				// A non-numeric value prints the stack trace and keeps 20000.
				e.printStackTrace();				
			}
		}
		return timeout;
	}
    

    /**
     * 从配置表取叫号机最大等待数
     * @return 最大等待数
     */
    public int getMaxHotlineQueneLength() {
		// Missing or non-numeric values make parseInt throw NumberFormatException, which is
		// swallowed, leaving 100.
		int max = 100;
		String maxStr = CommonCache.getInstance().getConfigValue("hotline_quene_length");
		try {
			max = Integer.parseInt(maxStr);
		} catch (NumberFormatException e) {
		}
		return max;
	}

    /**
     * 获取热线排队状态周期
     * @return 周期
     */
    public long getHotlineQueueStatePeriod() {
		// The period is returned as configured, with no unit conversion; missing or unparsable
		// values leave 60.
		long period = 60L;
		String periodStr = CommonCache.getInstance().getConfigValue("hotlineQueueStatePeriod");
		try {
			period = Long.parseLong(periodStr);
		} catch (NumberFormatException e) {
		}
		return period;
	}
    
    /**
     * 判断针对新的UC环境
     * @return true | false
     */
    public boolean isVersionForHuaweiUC()
    {
        // Missing or unparsable values keep 1, so the answer is true only when versionForWhich
        // parses to exactly 0; reInit and loadPermissionPolicy branch on this.
        byte version = 1;
        String versionStr = CommonCache.getInstance().getConfigValue("versionForWhich");
        try
        {
        	version = Byte.parseByte(versionStr);
        }
        catch (NumberFormatException e)
        {
        }
        return version == 0;
    }
    
    /**
     * 注册状态是否只针对群处理（配置值为1时为true）
     * @return true | false
     */
    public boolean isRegisterStateForGroup()
    {
        // Only a value that parses to 1 gives true; missing or unparsable values keep 2 and give
        // false.
        byte registerStateForGroup = 2;
        String value = CommonCache.getInstance().getConfigValue("registerStateForGroup");
        try
        {
            registerStateForGroup = Byte.parseByte(value);
        }
        catch (NumberFormatException e)
        {
        }

        return registerStateForGroup == 1;
    }
    
    /**
     * 判断是否需要修改传递消息的格式
     * @return true | false
     */
    public boolean needChangeChatFlag()
    {
        // Exact string comparison: only "1" enables it, and " 1" does not.
        String value = CommonCache.getInstance().getConfigValue("changeChatFlag");
        return "1".equals(value);
    }
    
    /**
     * 判断是否需要启用用户级别功能
     * @return true 表示需要
     */
    public boolean isTurnOnUserLevel(){
    	String value = CommonCache.getInstance().getConfigValue("userLevel_isUsed");
    	if (StringTool.isEmpty(value)){
    		return false;
    	}
    	// Unlike needChangeChatFlag, the value is trimmed first, so " 1 " counts as enabled.
    	return value.trim().equals("1");
    }
    
    /**
     * 获取Lucene的存储类型
     * @return 存储类型
     */
    public String getLuceneDirectoryStoreTpye(){
    	// Returns the stored text unchanged, null when absent.
    	return this.getConfigValue("luceneStoreType".toLowerCase(Locale.getDefault()));
    }
    
    /**
     * 获取能够支持临时讨论组的开关
     * @return 开关值，默认2
     */
    public byte getDiscussGroupSupportSwitch()
    {
    	// Returns the raw parsed byte with no range check; a missing or unparsable value gives 2.
    	byte supportSwitch = 2;
    	String str = CommonCache.getInstance().getConfigValue("discussgroupSupportSwitch");
    	try
    	{
	    	supportSwitch = Byte.parseByte(str);
    	} catch (NumberFormatException e)
    	{
    	}
    	
    	return supportSwitch;
    }
    
    /**
     * 获取CAF地址
     *
     * @param sbcAddr SBC(SOFTCO)地址
     * @return CAF地址
     */
    public String getCafAddr(String sbcAddr)
    {
        // Looks up by exact SBC address; an address with no mapping gives null.
        return cafAddrMap.get(sbcAddr);
    }
    
    /**
     * 根据regionId获取region信息
     * 
     * @param regionId regionId
     * @return regionEntity
     */
    public RegionEntity getRegionEntityByRegionId(Long regionId)
    {
        // Returns the whole region record, or null for an unknown region.
        return regionIdRoleIdMap.get(regionId);
    }
    
    /**
     * 根据regionId获取roleId
     * 
     * @param regionId regionId
     * @return roleID
     */
    public Long getRoleIdByRegionId(Long regionId)
    {
        // Returns null when the region is unknown; otherwise whatever role id the record holds.
        RegionEntity entity = this.regionIdRoleIdMap.get(regionId);
        return (null != entity)? entity.getRoleID():null;
    }
    
    /**
     * 获取两个角色共有的功能列表
     * 
     * @param roleId1 roleId1
     * @param roleId2 roleId2
     * @return functionList
     */
    public List<Long> getFunctionList(Long roleId1, Long roleId2)
    {

        // Intersects the two roles' function sets. Roles {1,2,3} and {2,3,4} give [2,3] in HashSet
        // order, and an unknown role gives an empty list.
        Set<Long> fSet1 = roleIdFunctionListMap.get(roleId1);
        Set<Long> fSet2 = roleIdFunctionListMap.get(roleId2);
        
        List<Long> functionList = new ArrayList<Long>();
        if(null != fSet1 && null != fSet2)
        {
            // Works on copies because retainAll changes its receiver, and the sets in
            // roleIdFunctionListMap are shared cache data.
            Set<Long> copySet1 = new HashSet<Long>();
            copySet1.addAll(fSet1);
            
            Set<Long> copySet2 = new HashSet<Long>();
            copySet2.addAll(fSet2);
            
            copySet1.retainAll(copySet2);
            functionList.addAll(copySet1);
        }
        
        return functionList;
    }
    
    /**
     * 是否为CafConfig中的账号
     *
     * @param staffAccout 员工账号
     * @return 是否存在
     */
    public boolean containsInCafConfig(String staffAccout)
    {
        // Exact, case-sensitive match against the trimmed accounts from loadCafConfigStaffAccount.
        return this.cafConfigStaffAccountMap.containsKey(staffAccout);
    }
    
    /**
     * 不起三方认证的origin账号
     *
     * @param staffAccout 员工账号
     * @return 是否存在
     */
    public boolean containsInNoThirdAuthAccountMap(String staffAccout)
    {
        // Checks the values of the alarm-origin level map, so an account listed for any level
        // matches.
        return this.levelAlarmOriginStaffaccountMap.containsValue(staffAccout);
    }
    
    /**
     * 获取report要使用的account
     *
     * @param level 等级
     * @return 账号
     */
    public String getOriginAccountByLevel(byte level)
    {
        // The level must be one of the positions from the semicolon list; any other level gives
        // null.
        return this.levelAlarmOriginStaffaccountMap.get(level);
    }
    
    /**
     * 获取report要使用的group
     *
     * @param level 等级
     * @return 群
     */
    public String getOriginGroupByLevel(byte level)
    {
        // Same lookup over the originIMGroup list; a level beyond it gives null.
        return this.levelOriginGroupMap.get(level);
    }
    
    /**
     * containsHotlineMember
     *
     * @param account 员工账号
     * @return 是否存在
     */
    public boolean containsHotlineMember(String account)
    {
        // Membership is a key test on the nickname map, so a member whose nickname is null still
        // counts.
        return this.hotlineHelperWithNickname.containsKey(account);
    }
    
    /**
     * 获取单位树
     *
     * @return 单位树
     */
    public List<DeptEntity> getDeptList()
    {
        // Returns the list held in the cache, not a copy; null if the department query returned
        // null.
        return this.deptList;
    }
    
    /**
     * 获取SBC信息
     *
     * @param sbcip SBC地址ip
     * @return SBC信息集合
     */
    public Collection<SBCBean> getSbcBeanSetBySbcIp(String sbcip)
    {
        // HashMultimap returns an empty collection, never null, for an IP with no beans.
        return this.sbcMap.get(sbcip);
    }

    /**
     * Roaming counts as open when isRoamingOpen is missing, empty, or exactly "true"; the
     * comparison is case-sensitive, so "TRUE" counts as closed.
     */
    public boolean isRoamingOpen()
    {
    	String isRoamingOpen = CommonCache.getInstance().getConfigValue("isRoamingOpen");
    	
    	return StringTool.isEmpty(isRoamingOpen) || "true".equals(isRoamingOpen);
    }
    
    /**
     * getInsertMaxQueueSize
     *
     * @return 最大队列长度
     */
    public int getInsertMaxQueueSize()
    {
    	// Missing or unparsable values leave the default of 10000.
    	int maxQueueSize = 10000;
    	String maxQueueSizeStr = CommonCache.getInstance().getConfigValue("insertMaxQueueSize");
    	try
    	{
    		maxQueueSize = Integer.parseInt(maxQueueSizeStr);
    	}catch(NumberFormatException e){
    		
    	}
    	return maxQueueSize;
    }
    
    /**
     * 获取最近会话长度
     * @return 长度
     */
    public int getRecentConversationLength()
    {
        // Uses 200 when the value is missing or StringTool reports it as non-numeric.
        String length = CommonCache.getInstance().getConfigValue("RecentConversationLength");
        
        if ((!StringTool.isEmpty(length)) && StringTool.isNumeric(length))
        {
        	return Integer.parseInt(length);
        }
        return 200;
    }
    
    /**
     * 获取msgId
     * @return id的初始值
     */
	public Long getInitMsgId(boolean isHuaweiUC) {
		// With the flag set, the key is "initMsgId:" plus this node's GUID, so each node can have
		// its own start id; getConfigValue lowercases the whole key. A missing or non-numeric
		// value gives 0.
		String initMsgId = CommonCache.getInstance().getConfigValue(isHuaweiUC ? "initMsgId:" + IMEnv.getGuID() : "initMsgId");
		if (StringTool.isEmpty(initMsgId)) {
			return 0L;
		}
		if (StringTool.isNumeric(initMsgId)) {
			return Long.parseLong(initMsgId);
		}

		return 0L;
	}
	/**
	 * 每批群通知的个数
	 * @return int batchnum
	 */
	public int getGroupBatchNotifyNum(){
		
		// Any non-empty value goes straight to parseInt, so a non-numeric value raises
		// NumberFormatException in the caller; an empty value gives 50.
		String num = CommonCache.getInstance().getConfigValue("groupNotifyBatchNum");
		if (!StringTool.isEmpty(num)){
			
			return Integer.parseInt(num);
		}
		return 50;
	}
	
	/**
	 * 判断使用漫游的那一套逻辑
	 * 
	 * @return 返回true 即走新的漫游逻辑
	 */
	public boolean needNewRoamingLogic()
	{
		// An empty value means true; otherwise the value must parse as an int, and only 1 gives
		// true, while a non-numeric value raises NumberFormatException.
		String result = CommonCache.getInstance().getConfigValue("needNewRoamingLogic");
		if (!StringTool.isEmpty(result)){
			return Integer.parseInt(result) == 1;
		}
		return true;
	}
	
	/**
	 * 判断是否需要开启redis
	 * 
	 * @return true | false
	 */
	public boolean isRedisOpen()
	{
		// Same rule as needNewRoamingLogic: empty means true, 1 means true, any other int means
		// false.
		String result = CommonCache.getInstance().getConfigValue("isRedisOpen");
		if (!StringTool.isEmpty(result)){
			return Integer.parseInt(result) == 1;
		}
		return true;
	}
	
	/**
	 * 根据配置获取清理讨论组的时间
	 */
	public String getClearDiscussGroupTime(){
		
		// The day count comes from clearDiscussGroupTime, defaulting to 7 when it is missing or
		// not numeric.
		int time = this.getConfigValue("clearDiscussGroupTime", 7);
		
		String result = "";
		/** 获取配置的时间的零点 */
		Calendar ca = Calendar.getInstance();
		// Goes back that many days from now and sets hour, minute and second to 0 in the default
		// time zone; milliseconds stay set but are dropped by the format.
		ca.add(Calendar.DAY_OF_MONTH, -time);
		ca.set(Calendar.HOUR_OF_DAY, 0);
		ca.set(Calendar.MINUTE, 0);
		ca.set(Calendar.SECOND, 0);
		
		// The result is 14 digits in yyyyMMddHHmmss form and always ends in "000000", e.g.
		// midnight seven days before today.
		result = new SimpleDateFormat("yyyyMMddHHmmss").format(ca.getTime());

		return result;
	}

	
	/**
	 * Returns the conference access codes, which stay null until loadConfAccessCode has run;
	 * reInit skips that load when versionForWhich parses to 0.
	 */
	public List<ConfCode> getConfAccessCode() {
		return confAccessCode;
	}
	
	/**
	 * Returns the URL registered for an application id.
	 */
	public String getAppURLByAppID(String appID){
		if(null == appID) {
			// A null id gives "", while an unknown id gives null from the map.
			return "";
		}
		
		return this.appIDURLMap.get(appID);
	}

	
	/**
	 * visitor级别和对visited的权限值
	 * @param visitor 
	 * @return 
	 */
	public Map<Long, String> getPolicyLevel(long visitor)
	{
	    // Visitor level 0 stands for "no level", so the policy of the default level is used; an
	    // unknown level gives null.
	    if(0==visitor)
	    {
	        return this.levelPolicy.get(this.defaultUserLevel);
	    }
		return this.levelPolicy.get(visitor);
	}
	
	/**
	 * @return 默认的USERLEVEL的值
	 */
	public long getDefaultUserLevel()
	{
	    // Set by loadPermissionPolicy from the row flagged "1"; it is 0 until such a row is
	    // loaded.
	    return this.defaultUserLevel;
	}

    /**
     * Returns the live policy map, visitor level → (visited level → right type), without a copy.
     */
    public Map<Long, Map<Long, String>> getLevelPolicy()
    {
        return levelPolicy;
    }

    /**
     * Returns the live member info → info type map.
     */
    public Map<String, String> getMemberInfotypeMap()
    {
        return memberInfotypeMap;
    }
    
    /**
     * Returns the set itself, which is null until loadLogTraceAccount gets a non-null list.
     */
    public Set<String> getLogTraceAccountSet()
    {
        return this.logTraceAccountSet;
    }
    
    /**
     *通过staffaccount 获取 用户级别
     */
    public long getUserLevelByStaffAccount(String staffAccount){
    	// Starts from the default level so that an account UserInfoCache does not know still gets
    	// a level.
    	long visistorLevel = CommonCache.getInstance().getDefaultUserLevel();
    	// When the account is known, its bean's level replaces the default.
    	UserBean visitorUser = UserInfoCache.getIntance().getUserBeanByStaffAccont(staffAccount);
    	if(null != visitorUser)
        {
            visistorLevel = visitorUser.getUserlevel();
        }
    	return visistorLevel;
    }
    
    /**
     * 获取加密密钥。
     * @return 配置值
     */
    public String getWorkingCryptKey()
    {
    	// Returns the raw configured value, or null when it is not set.
    	return CommonCache.getInstance().getConfigValue("workingCryptKey");
    }
}
