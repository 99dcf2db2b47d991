/*
 * Static query helpers that forward each lookup to the BaseService singleton, or in two cases to
 * the CommServiceDao singleton, and return the result unchanged; only the two staff lookups reduce
 * a list to its first element. Most server lookups share one shape: a type code string, sometimes
 * with a group name, selects the servers. A locId of -1 searches every node, while any other value
 * limits the search to that node through the ...ByNode or ...AndNode variant. Several ServerEntity
 * methods have a ServerAddrEntity twin that passes the same type code to the address queries. The
 * class keeps no state, so calls need no order.
 */
package data.servicedata;

import com.huawei.ecs.service.BaseService;
import com.huawei.ecs.service.dao.CommServiceDao;
import com.huawei.ecs.service.entity.AreaEntity;
import com.huawei.ecs.service.entity.AreaIPEntity;
import com.huawei.ecs.service.entity.CafAddrMapEntity;
import com.huawei.ecs.service.entity.ComponentEntity;
import com.huawei.ecs.service.entity.ComponentParamEntity;
import com.huawei.ecs.service.entity.CorpInfoEntity;
import com.huawei.ecs.service.entity.DirtyWordEntity;
import com.huawei.ecs.service.entity.EgroupRight;
import com.huawei.ecs.service.entity.HotlineEntity;
import com.huawei.ecs.service.entity.HotlineGroupEntity;
import com.huawei.ecs.service.entity.MemberInfoType;
import com.huawei.ecs.service.entity.MyConferenceEntity;
import com.huawei.ecs.service.entity.RegionCtrlEntity;
import com.huawei.ecs.service.entity.RegionEntity;
import com.huawei.ecs.service.entity.RegionIPDefaultEntity;
import com.huawei.ecs.service.entity.RegionIPEntity;
import com.huawei.ecs.service.entity.ReserveInfoEntity;
import com.huawei.ecs.service.entity.ReserveRecordEntity;
import com.huawei.ecs.service.entity.RoleFunctionEntity;
import com.huawei.ecs.service.entity.ServerAddrEntity;
import com.huawei.ecs.service.entity.ServerEntity;
import com.huawei.ecs.service.entity.StaffInfoEntity;
import com.huawei.ecs.service.entity.SysConfigEntity;
import com.huawei.ecs.service.entity.WhitelistEntity;

import java.util.List;

/**
 * 
 * 公用查询方法
 */
public class ServiceCommonQuery {
	
	/**
	 * 根据员工id获取员工对象
	 * @param staffAccount
	 * @return StaffInfo
	 */
	public static StaffInfoEntity getStaffInfoByAccount(String staffAccount){
		// Takes the first row of the account lookup; an empty list yields null, so callers such as
		// the ServiceData update methods treat null as an unknown account and return false.
		List result = BaseService.getInstance().getStaffInfo(staffAccount);
		if(!result.isEmpty()){
			return (StaffInfoEntity) result.get(0);
		}else{
			return null;
		}
	}
	
	/**
	 * 根据绑定号码获得员工信息
	 * @param bindNo
	 * @return
	 */
	public static StaffInfoEntity getStaffInfoByBindNo(String bindNo) {
		// Builds a probe entity carrying only the bind number and hands it to the entity-taking
		// getStaffInfo overload; every other field of the probe stays at its default value.
		StaffInfoEntity staffInfo = new StaffInfoEntity();
		staffInfo.setBindNo(bindNo);
		List result = BaseService.getInstance().getStaffInfo(staffInfo);
 		// Unlike getStaffInfoByAccount, a null list is also accepted here and mapped to null; when
 		// several rows match, only the first is returned.
 		if(null!=result&&result.size()>0){ 			
 			return (StaffInfoEntity) result.get(0);
 		}else
 			return null;
	}
	/**获得员工的通知信息
	 * @param staffAccount  员工ID
	 * @param srcServerIp   本机IP
	 * @param updateDataTime 最后一次获得数据的更新时间
	 * @param syncFlag 同步标记
	 * @param isNeedIcon  是否需要获取图标信息
	 * @return
	 */
	public static List getPanelMsg(String staffAccount, Long srcServerIp, String updateDataTime, String syncFlag, int isNeedIcon) {
		// Passes all five arguments straight through; no defaults or checks are applied here to
		// updateDataTime, syncFlag or the int isNeedIcon flag.
		return  BaseService.getInstance().getPanelMsg(staffAccount, srcServerIp, updateDataTime, syncFlag, isNeedIcon);
	}
	
	/**刷新图标资源的信息
	 * @param staffAccount 员工ID
	 * @param updateDataTime 最后一次获得数据的更新时间
	 * @param appId 查询类型
	 * 
	 * @return
	 */
	public static List refreshIcons(String staffAccount, String updateDataTime, byte appId) {
		// The byte appId is forwarded unchanged together with the account and the last update
		// time.
		return BaseService.getInstance().refreshIcons(staffAccount, updateDataTime, appId);
	}
	
	/**获得员工的控制信息
	 * @param staffAccount 员工ID
	 * @param ip IP地址
	 * 
	 * @return
	 */
	public static List getCtrlMsg(String staffAccount, String ip) {
		// Delegates with the IP as a String, whereas getPanelMsg takes the server IP as a Long.
		return BaseService.getInstance().getCtrlMsg(staffAccount, ip);
	}
    
    /**
     * 使用外町返回的IMGroup地址
     * 获取DataConf地址
     * @return
     */
    public static List<ServerEntity> getDataConfAddrs(Long locId){
    	// A locId of -1 selects servers of type code "20" on all nodes; any other value keeps only
    	// those on that node. The comparison unboxes locId, so a null locId throws
    	// NullPointerException instead of reaching either branch.
    	if(-1==locId){
    		return BaseService.getInstance().getServers("20");
    	}else{
    		return BaseService.getInstance().getServersByNode("20", locId);
    	}
    }
	
	/**
	 * 使用外町返回的IMSer地址
	 * 获取UM地址
	 * @return
	 */
	public static List<ServerEntity> getUMAddrs(Long locId){
		// Same -1 versus single-node split as getDataConfAddrs, with type code "24";
		// getUMServerAddrs uses the same code for the address rows.
		if(-1==locId){
    		return BaseService.getInstance().getServers("24");
    	}else{
    		return BaseService.getInstance().getServersByNode("24", locId);
    	}
	}
	
	/**
	 * 获取ESight地址
	 * @return
	 */
	public static List<ServerEntity> getESightAddrs(Long locId){
		// Type code "23" with the -1 all-nodes rule; getESightServerAddrs queries the address rows
		// for the same code.
		if(-1==locId){
    		return BaseService.getInstance().getServers("23");
    	}else{
    		return BaseService.getInstance().getServersByNode("23", locId);
    	}
	}
	
	/**
	 * 使用外町返回的IMSer地址
	 * 获取IMSer地址
	 * @return
	 */
	public static List<ServerEntity> getIMServers(Long locId){
		// Type code "0"; getIMAddrs is the matching address-row query.
		if(-1==locId){
    		return BaseService.getInstance().getServers("0");
    	}else{
    		return BaseService.getInstance().getServersByNode("0", locId);
    	}
	}
	
	/**
	 * 使用外町返回的ESDK地址
	 * 获取ESDKSer地址
	 * @return
	 */
	public static List<ServerEntity> getESDKServers(Long locId){
		// Type code "25"; this class offers no address-row counterpart for it.
		if(-1==locId){
    		return BaseService.getInstance().getServers("25");
    	}else{
    		return BaseService.getInstance().getServersByNode("25", locId);
    	}
	}
	
	/**
	 * 获取ESDK的Server信任的ip
	 * @return
	 */
	public static List<String> getESDKTrustIpList() {
		// Passes the int 3 rather than a string type code like the server lookups, and returns
		// plain IP strings instead of entities.
		return BaseService.getInstance().getTrustServerIp(3);
	}
	
	/**
	 * 使用外町返回的IMSer地址
	 * 获取IMSer_AlphaTest地址
	 * @return
	 */
	public static List<ServerEntity> getAlphaIMServers(Long locId){
		if(-1==locId){
			// Group-filtered variant: type "21" narrowed to the "alpha" group, so one type code
			// can hold both the alpha and the beta lists.
			return BaseService.getInstance().getServersByGroup("21", "alpha");
			
		}else{
			return BaseService.getInstance().getServersByGroupAndNode("21", "alpha", locId);
			 
		}
			
	}
	
	/**
	 * 使用外町返回的IMSer地址
	 * 获取IMSer_BetaTest地址
	 * @return
	 */
	public static List<ServerEntity> getBetaIMServers(Long locId){
		// Type "21" with group "beta"; differs from getAlphaIMServers only in the group name.
		if(-1==locId){
			return BaseService.getInstance().getServersByGroup("21", "beta");
		}else{
			return BaseService.getInstance().getServersByGroupAndNode("21", "beta", locId);
		}
			
	}
	
	/**
	 * 使用外町返回的IMGroup地址
	 * 获取IMGroup地址
	 * @param locId
	 * @return
	 */
	public static List<ServerEntity> getIMGServers(Long locId){
		// Type "1" in the "production" group; -1 searches every node, any other locId only that
		// node.
		if(-1==locId){
			return BaseService.getInstance().getServersByGroup("1", "production");
		}else{
			return BaseService.getInstance().getServersByGroupAndNode("1", "production", locId);
		}
		
	}
	
	/**
	 * 使用外町返回的IMGroup地址
	 * 获取IM AlphaTest的地址
	 * @param locId
	 * @return
	 */
	public static List<ServerEntity> getAlphaIMGServers(Long locId){
		// Uses code "22", not the "1" of getIMGServers, so production and test servers of this
		// kind sit under different type codes.
		if(-1==locId){
			return BaseService.getInstance().getServersByGroup("22", "alpha");
		}else{
			return BaseService.getInstance().getServersByGroupAndNode("22", "alpha", locId);
		}
	} 
	
	/**
	 * 使用外町返回的IMGroup地址
	 * 获取IM BetaTest的地址
	 * @param locId
	 * @return
	 */
	public static List<ServerEntity> getBetaIMGServers(Long locId){
		// Type "22" with group "beta", paired with getAlphaIMGServers.
		if(-1==locId){
			return BaseService.getInstance().getServersByGroup("22", "beta");
		}else{
			return BaseService.getInstance().getServersByGroupAndNode("22", "beta", locId);
		}
	}
	
	/**
	 * 使用外町返回的IMSer地址
	 * 获取控制台地址
	 * @return
	 */
	public static List<ServerEntity> getConsoleServers(Long locId){
		// Type "3" with the -1 all-nodes rule; getConsoleAddrs reads the address rows for the same
		// code.
		if(-1==locId){
    		return BaseService.getInstance().getServers("3");
    	}else{
    		return BaseService.getInstance().getServersByNode("3", locId);
    	}
	}
	
	/**
	 * 使用外町返回的IMSer地址
	 * 获取SoftX地址
	 * @return
	 */
	public static List<ServerEntity> getSoftXServers(Long locId){
		// Type "5"; getSoftXAddrs is the matching address-row query.
		if(-1==locId){
    		return BaseService.getInstance().getServers("5");
    	}else{
    		return BaseService.getInstance().getServersByNode("5", locId);
    	}
	}
	
	/**
	 * 使用外町返回的IMSer地址
	 * 获取更新服务器地址
	 * @return
	 */
	public static List<ServerEntity> getUpdateServers(Long locId){
		// Type "4"; getUpdateAddrs is the matching address-row query.
		if(-1==locId){
    		return BaseService.getInstance().getServers("4");
    	}else{
    		return BaseService.getInstance().getServersByNode("4", locId);
    	}
	}
	
	/**
	 * 使用外町返回的IMSer地址
	 * 获取MsgAgent地址
	 * @return
	 */
	public static List<ServerEntity> getMsgAgentServers(Long locId){
		// Type "6"; only the ServerEntity form is offered in this class.
		if(-1==locId){
    		return BaseService.getInstance().getServers("6");
    	}else{
    		return BaseService.getInstance().getServersByNode("6", locId);
    	}
	}
	
	/**
	 * 使用外町返回的IMSer地址
	 * 获取AsAgent地址
	 * @return
	 */
	public static List<ServerEntity> getAsAgentServers(Long locId){
		// Type "12"; like getMsgAgentServers it has no address-row twin here.
		if(-1==locId){
    		return BaseService.getInstance().getServers("12");
    	}else{
    		return BaseService.getInstance().getServersByNode("12", locId);
    	}
	}
	
	/**
	 * 使用外町返回的IMSer地址
	 * 获取IMSer地址
	 * @return
	 */
	public static List<ServerAddrEntity> getIMAddrs(Long locId){
		// Address-row query for type "0", the code getIMServers uses; the same -1 rule and the
		// same NullPointerException on a null locId apply.
		if(-1==locId){
    		return BaseService.getInstance().getServerAddrByType("0");
    	}else{
    		return BaseService.getInstance().getServerAddrByTypeAndNode("0", locId);
    	}
	}
	
	/**
	 * 使用外町返回的IMSer地址
	 * 获取控制台地址
	 * @return
	 */
	public static List<ServerAddrEntity> getConsoleAddrs(Long locId){
		// Address rows for type "3", matching getConsoleServers.
		if(-1==locId){
    		return BaseService.getInstance().getServerAddrByType("3");
    	}else{
    		return BaseService.getInstance().getServerAddrByTypeAndNode("3", locId);
    	}
	}
	
	/**
	 * 使用外町返回的IMSer地址
	 * 获取SoftX地址
	 * @return
	 */
	public static List<ServerAddrEntity> getSoftXAddrs(Long locId){
		// Address rows for type "5", matching getSoftXServers.
		if(-1==locId){
    		return BaseService.getInstance().getServerAddrByType("5");
    	}else{
    		return BaseService.getInstance().getServerAddrByTypeAndNode("5", locId);
    	}
	}
	
	/**
	 * 使用外町返回的IMSer地址
	 * 获取更新服务器地址
	 * @return
	 */
	public static List<ServerAddrEntity> getUpdateAddrs(Long locId){
		// Address rows for type "4", matching getUpdateServers.
		if(-1==locId){
    		return BaseService.getInstance().getServerAddrByType("4");
    	}else{
    		return BaseService.getInstance().getServerAddrByTypeAndNode("4", locId);
    	}
	}
	
	/**
	 * 使用外町返回的IMSer地址
	 * 获取DataConf服务器地址
	 * @return
	 */
	public static List<ServerAddrEntity> getDataConfServerAddrs(Long locId){
		// Address rows for type "20", the code getDataConfAddrs uses for ServerEntity rows.
		if(-1==locId){
    		return BaseService.getInstance().getServerAddrByType("20");
    	}else{
    		return BaseService.getInstance().getServerAddrByTypeAndNode("20", locId);
    	}
	}
	
	/**
	 * 使用外町返回的IMSer地址
	 * 获取UnitedMessage地址
	 * @return
	 */
	public static List<ServerAddrEntity> getUMServerAddrs(Long locId){
		// Address rows for type "24", matching getUMAddrs.
		if(-1==locId){
    		return BaseService.getInstance().getServerAddrByType("24");
    	}else{
    		return BaseService.getInstance().getServerAddrByTypeAndNode("24", locId);
    	}
	}
	
	/**
	 * 使用外町返回的IMSer地址
	 * 获取ESight地址
	 * @return
	 */
	public static List<ServerAddrEntity> getESightServerAddrs(Long locId){
		// Address rows for type "23", matching getESightAddrs.
		if(-1==locId){
    		return BaseService.getInstance().getServerAddrByType("23");
    	}else{
    		return BaseService.getInstance().getServerAddrByTypeAndNode("23", locId);
    	}
	}
	
	/**
	 * 获取区域与IP对应表
	 * @return
	 */
	public static List<RegionIPEntity> getRegionIPs(){
		// No locId or type filter is applied; the whole list is returned.
		return BaseService.getInstance().getRegionIPs();
	}
	
	/**
	 * 获取区域与企业代码对应表
	 * @return
	 */
	public static List<RegionEntity> getRegions(){
		// Unfiltered list, like getRegionIPs.
		return BaseService.getInstance().getRegions();
	}
	
	/**
	 * 获取系统配置
	 * @return
	 */
	public static SysConfigEntity getSysConfig(String name){
		// Returns the whole entry for one name; getTSysConfigValueByName returns only its value
		// string.
		return BaseService.getInstance().getSysConfig(name);
	}
	
	/**获取所以分公司的信息
	 * @return List<CorpInfoEntity>
	 */
	public static List<CorpInfoEntity> getCorps(){
		// No filter; every entry BaseService returns is passed on.
		return BaseService.getInstance().getCorps();
	}
	
	/**获得所有系统配置信息
	 * @return List<SysConfigEntity>
	 */
	public static List<SysConfigEntity> getSysConfigs(){
		// Full list; use getSysConfig when only one named entry is needed.
		return BaseService.getInstance().getSysConfigs();
	}
	
	/**
	 * 获取本地网络的Tunnel服务器地址
	 * 获取Tunnel服务器列表
	 * @param locId
	 * @return
	 */
	public static List<ServerEntity> getTunnelServers(Long locId){
		if(-1==locId){
    		// Type "7" with the -1 all-nodes rule; getTunnelAddrs reads the address rows for the
    		// same code.
    		return BaseService.getInstance().getServers("7");
    	}else{
    		return BaseService.getInstance().getServersByNode("7", locId);
    	}
	}
	
	/**
	 * 获取本地网络的Tunnel服务器地址
	 * 获取Tunnel服务器地址列表
	 * @param locId
	 * @return
	 */
	public static List<ServerAddrEntity> getTunnelAddrs(Long locId){
		// Address rows for type "7", matching getTunnelServers.
		if(-1==locId){
    		return BaseService.getInstance().getServerAddrByType("7");
    	}else{
    		return BaseService.getInstance().getServerAddrByTypeAndNode("7", locId);
    	}
	}
	
	/**
	 * 获取所有用户的账号和绑定号码
	 * @return List<Object[]>
	 */
	public static List<Object[]> getStaffAccountAndBindNo(){
		// Each row is an untyped Object[] whose column order is set by BaseService, so callers
		// index it by position.
		return BaseService.getInstance().getStaffAccountAndBindNo();
	}
	
	/**
	 * 获取敏感词列表
	 * @return List<DirtyWordEntity>
	 */
	public static List<DirtyWordEntity> getDirtyWord(){
		// The method name is singular, but it delegates to getDirtyWords and returns the whole
		// list.
		return BaseService.getInstance().getDirtyWords();
	}
	
	/**
	 * 根据类型获得相应动态列表 
	 * @param <T>
	 * @param classType 实体类型
	 * @return
	 */
	public static <T> List<T> getListByClass(Class<T> classType){
		// The element type follows classType, so the caller chooses which entity list comes back
		// without a dedicated method.
		return BaseService.getInstance().getListByClass(classType);
	}

	/**
	 * 使用外町返回的IMSer地址
	 * 获取P2P Agent服务器列表
	 * @param locId
	 * @return
	 */
	public static List<ServerEntity> getP2PAgentServers(Long locId) {
		// Type "8"; getP2PAgentAddrs reads the address rows for the same code.
		if(-1==locId){
    		return BaseService.getInstance().getServers("8");
    	}else{
    		return BaseService.getInstance().getServersByNode("8", locId);
    	}
	}
	
	/**
	 * 使用外町返回的IMSer地址
	 * 获取P2P Agent服务器列表
	 * @param locId
	 * @return
	 */
	public static List<ServerAddrEntity> getP2PAgentAddrs(Long locId) {
		// Address rows for type "8", matching getP2PAgentServers.
		if(-1==locId){
    		return BaseService.getInstance().getServerAddrByType("8");
    	}else{
    		return BaseService.getInstance().getServerAddrByTypeAndNode("8", locId);
    	}
	}
	
	/**
	 * 获取局站列表
	 * @return
	 */
	public static List<AreaEntity> getAreas(){
		// Unfiltered list; getAreaIPs holds the related IP list.
		return BaseService.getInstance().getAreas();
	}
	
	/**
	 * 获取局站IP列表
	 * @return
	 */
	public static List<AreaIPEntity> getAreaIPs(){
		// Unfiltered list, returned as given by BaseService.
		return BaseService.getInstance().getAreaIPs();
	}

	/**
	 * Reads region controls straight from CommServiceDao rather than through BaseService, keyed by
	 * the fixed value 33L; getFileTransferRegionControl runs the same query with 66L.
	 */
	public static List<RegionCtrlEntity> getChatRegionControl() {
		return CommServiceDao.getInstance().getRegionControl(33L);
	}

	/**
	 * Same DAO query as getChatRegionControl, differing only in the key 66L.
	 */
	public static List<RegionCtrlEntity> getFileTransferRegionControl() {
	    return CommServiceDao.getInstance().getRegionControl(66L);
    }
	/**
	 * 获取附加组件列表
	 * 
	 * */
	public static List<ComponentEntity> getComponents() {
		// Unfiltered list; getComponentParams supplies the related parameter list.
		return BaseService.getInstance().getComponents();
	}
	
	/**
	 * 获取附加组件参数列表
	 * */
	public static List<ComponentParamEntity> getComponentParams() {
		// Unfiltered parameter list, returned unchanged.
		return BaseService.getInstance().getComponentParams();
	}
	
	/**
	 * 获取EAgent服务器地址
	 * 获取EAgent地址
	 * @return
	 */
	public static List<ServerAddrEntity> getAppServerAddrs(Long locId){
		// Address rows for type "9"; getAppServers uses the same code for ServerEntity rows.
		if(-1==locId){
    		return BaseService.getInstance().getServerAddrByType("9");
    	}else{
    		return BaseService.getInstance().getServerAddrByTypeAndNode("9", locId);
    	}
	}
	
	/**
	 * 获取EAgent服务器地址
	 * 获取EAgent地址列表
	 * @return
	 */
	public static List<ServerEntity> getAppServers(Long locId){
		// Type "9" with the -1 all-nodes rule.
		if(-1==locId){
    		return BaseService.getInstance().getServers("9");
    	}else{
    		return BaseService.getInstance().getServersByNode("9", locId);
    	}
	}
	
	/**
	 * 获取ESF服务器地址列表
	 * 获取ESF正式环境的IP。
	 * @return
	 */
	public static List<ServerEntity> getESFServers(Long locId){
		// Type "97" in group "production"; getBetaESFServers differs only in the group name, and
		// no alpha variant exists for this code.
		if(-1==locId){
			return BaseService.getInstance().getServersByGroup("97", 
					"production");
		}else{
			return BaseService.getInstance().getServersByGroupAndNode("97", 
					"production", locId);
		}
	}
	
	/**
	 * 获取ESF服务器地址列表
	 * 获取betatest环境的Esf服务器的地址
	 * @return
	 */
	public static List<ServerEntity> getBetaESFServers(Long locId){
		// Type "97" in group "beta", paired with getESFServers.
		if(-1==locId){
			return BaseService.getInstance().getServersByGroup("97", 
					"beta");
		}else{
			return BaseService.getInstance().getServersByGroupAndNode("97", 
					"beta", locId);
		}
	}

	/**
	 * 获取指定的会议室地址列表。
	 * @param eccId 预约id
	 * @param entityClass 会议室实体类型。
	 * @return 获取到的会议室entity列表。
	 */
	@SuppressWarnings("unchecked")
	public static List<MyConferenceEntity> getMyConferenceEntitiesByReserveId(
			Long eccId, Class<? extends MyConferenceEntity> entityClass) {
		// entityClass picks which MyConferenceEntity subtype BaseService queries, but the result
		// is typed as the base class, so callers cast to reach subtype fields.
		return BaseService.getInstance().getMyConferenceEntitiesByReserveId(eccId, entityClass);
	}

	/**
	 * Returns a single record although the BaseService method it calls is named in the plural;
	 * entityClass picks the record subtype.
	 */
	@SuppressWarnings("unchecked")
	public static ReserveRecordEntity getReserveRecordEntity(Long eccSoftCoId, Class<? extends ReserveRecordEntity> entityClass) {
		return BaseService.getInstance().getReserveRecordEntities(eccSoftCoId, entityClass);
	}

	/**
	 * Keyed by the sameReserveFlag string rather than a numeric id, and returns one entity of the
	 * subtype given by entityClass.
	 */
	@SuppressWarnings("unchecked")
	public static ReserveInfoEntity getReserveInfoEntity(
			String sameReserveFlag, Class<? extends ReserveInfoEntity> entityClass) {
		return BaseService.getInstance().getReserveInfoEntities(sameReserveFlag, entityClass);
	}
	
	/**
	 * Returns every record BaseService finds for the account, typed as the base class whatever
	 * subtype entityClass names.
	 */
	@SuppressWarnings("unchecked")
	public static List<ReserveRecordEntity> getConferenceAndInfo(String userAccount,
			Class<? extends ReserveRecordEntity> entityClass) {
		return BaseService.getInstance().getConferenceAndInfo(userAccount,entityClass);
	}
	/**
	 * 根据主持人或者是会议名，获取相关的会议信息
	 * @param userAccount 用户账户。
	 * @param maxRecordNum 本次分页。
	 * @param currentPageNum 第几页。
	 * @return 查询结果。
	 */
	public static List<Object[]> searchConferenceInfo(String userAccount ,int maxRecordNum ,int currentPageNum){
		// maxRecordNum is the page size and currentPageNum selects the page; both are forwarded
		// unchanged, so paging rules live in BaseService.
		return BaseService.getInstance().searchConferenceInfo(userAccount ,maxRecordNum ,currentPageNum);
	}
	/**
	 * 获得定时会议的记录条数
	 * @param userAccount 用户账户。
	 * @return 会议记录条数。
	 */
	public static int getConferenceRecordNum(String userAccount){
		// Returns a plain int count for the account, forwarded without change.
		return BaseService.getInstance().getConferenceRecordNum(userAccount);
	}

	/**
	 * Each Object[] row has the column order chosen by BaseService.
	 */
	public static List<Object[]> getConfAccessNum(String softcoId) {
		return BaseService.getInstance().getConfAccessNum(softcoId);
	}

	/**
	 * 获得图片列表
	 * @param groupID
	 * @return
	 */
	public static List<Object[]> getGroupPic(String groupID){
		// Rows come back as Object[] for the given group id.
		return BaseService.getInstance().getGroupPic(groupID);
	}

	/**
	 * Attendee rows for one conference id, as untyped Object[] arrays.
	 */
	public static List<Object[]> getAttendeeInfo(Long confID) {
		return BaseService.getInstance().getAttendeeInfo(confID);
	}
	
	
	/**
	 * Returns attendee strings for a reservation; entityClass selects which record subtype is
	 * queried.
	 */
	public static List<String> getAttendeesByReserveId(Long reserveId, Class<? extends ReserveRecordEntity> entityClass) {
		return BaseService.getInstance().getAttendeesByReserveId(reserveId, entityClass);
	}
	
	/**
	 * Looks up by the shared reservation flag string rather than an id; entityClass selects the
	 * record subtype.
	 */
	public static List<String> getConferencePasswords(String sameReserverFlag, Class<? extends ReserveRecordEntity> entityClass) {
		return BaseService.getInstance().getConferencePasswords(sameReserverFlag, entityClass);
	}
	
	/**
	 * 获取热线信息列表
	 * @return
	 */
	public static List<HotlineEntity> getHotlineEntityList() {
		// Unfiltered hotline list.
		return BaseService.getInstance().getHotlineEntityList();
	}

	/**
	 * 获取热线技能组信息
	 * @param hotlineId
	 * @param lang
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public static List<HotlineGroupEntity> getHotlineGroupEntities(long hotlineId, String lang) {
		// Filters by hotline id and language; the no-argument overload below returns the groups
		// without these filters.
		return BaseService.getInstance().getHotlineGroupEntities(hotlineId, lang);
	}

	/**
	 * Overload without hotline or language filter.
	 */
	public static List<HotlineGroupEntity> getHotlineGroupEntities() {
		return BaseService.getInstance().getHotlineGroupEntities();
	}

	/**
	 * 获取指定热线技能组语言信息
	 * @param HotlineId
	 * @return
	 */
	public static List<String> getHotlineGroupLanguages(Long HotlineId) {
		// Returns only language strings for the hotline, not the group entities.
		return BaseService.getInstance().getHotlineGroupLanguages(HotlineId);
	}
	
	/**
	 * 获取w3c访问控制列表。
	 * @return
	 */
	public static List<WhitelistEntity> getW3ControlList() {
		// Unfiltered list, returned unchanged.
		return BaseService.getInstance().getW3ControlList();
	}

    /**
     * 获取地址映射列表
     * @return
     */
    public static List<CafAddrMapEntity> getCafAddrMapEntityList() {
        // Full mapping list; ServiceData reads single mappings through CommonCache.getCafAddr
        // instead.
        return BaseService.getInstance().getCafAddrMapEntityList();
    }

    /**
     * Unfiltered list.
     */
    public static List<RoleFunctionEntity> getRoleFunctionEntityList() {
        return BaseService.getInstance().getRoleFunctionEntityList();
    }
    /**
     * 获取成员权限。
     * @return
     */
    public static List<MemberInfoType> getMemberInfoTypeList() {
        // Unfiltered list of MemberInfoType entries.
        return BaseService.getInstance().getMemberInfoTypeList();
    }

    /**
     * Unfiltered list.
     */
    public static List<EgroupRight> getEgroupRightList() {
        return BaseService.getInstance().getEgroupRightList();
    }

    /**
     * Returns only the value string for the name, unlike getSysConfig, which returns the whole
     * entity.
     */
    public static String getTSysConfigValueByName(String name) {
        return BaseService.getInstance().getTSysConfigValueByName(name);
    }
    
    /**
     * Unfiltered list of default region IP entries.
     */
    public static List<RegionIPDefaultEntity> getRegionDefaultIPs(){
		return BaseService.getInstance().getRegionDefaultIPs();
    }

    /**
     * 获得和指定用户相关的用户信息
     * @param staffAccount 指定用户的account
     * @return
     */
    public static List<Object[]> getStaffInfoForAuth(String staffAccount) {
        // Rows come back as Object[] keyed by the given account.
        return BaseService.getInstance().getStaffInfoForAuth(staffAccount);
    }

    public static List<Object[]> getConfAccessCodeList() {
		// Unfiltered rows as Object[].
		return BaseService.getInstance().getConfAccessCodeList();
    }

	/**
	 * 获取本局的r4nodeid
	 * @param guID
	 * @return Long
	 */
    public static Long getLocalNodeID(String guID){
    	// Passes the GUID through and returns the Long from BaseService unchanged.
    	return BaseService.getInstance().getLocalNodeID(guID);
    }
    
    
    /**
     * 创建消息统计存放结果的表
     * @param date 表名后缀
     * @return int
     */
    public static int creatTLogImTable(String date) {
    	// date is the table-name suffix, so each distinct suffix targets its own table; the int
    	// result comes straight from BaseService.
    	return BaseService.getInstance().creatTLogImTable(date);
    }
    
    
}
