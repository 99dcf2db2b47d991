/*
 * Stand-in for com.huawei.ecs.service.BaseService of the maker's service-data library, written anew from its callers:
 * data/servicedata/ServiceCommonQuery.java, ServiceData.java, data/cache/CommonCache.java, data/Data.java,
 * imserver/UserManager.java, imserver/log/AuditLogManager.java.
 * Reads and writes the service data (servers, regions, system configuration, staff login data, conferences,
 * hotlines...) through Hibernate; shares the database and the session of the egroup data.
 */
package com.huawei.ecs.service;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import org.apache.log4j.Logger;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.criterion.Example;
import org.hibernate.type.StandardBasicTypes;

import com.huawei.ecs.egroup.session.HibernateUtil;
import com.huawei.ecs.service.entity.AppIDURLEntity;
import com.huawei.ecs.service.entity.AreaEntity;
import com.huawei.ecs.service.entity.AreaIPEntity;
import com.huawei.ecs.service.entity.CafAddrMapEntity;
import com.huawei.ecs.service.entity.CodeVersionEntity;
import com.huawei.ecs.service.entity.ComponentEntity;
import com.huawei.ecs.service.entity.ComponentParamEntity;
import com.huawei.ecs.service.entity.CorpInfoEntity;
import com.huawei.ecs.service.entity.DirtyWordEntity;
import com.huawei.ecs.service.entity.EgroupRight;
import com.huawei.ecs.service.entity.HotlineEntity;
import com.huawei.ecs.service.entity.HotlineGroupEntity;
import com.huawei.ecs.service.entity.HotlineMemberEntity;
import com.huawei.ecs.service.entity.LdapConfigEntity;
import com.huawei.ecs.service.entity.MemberInfoType;
import com.huawei.ecs.service.entity.MyConferenceEntity;
import com.huawei.ecs.service.entity.MyConferenceITEntity;
import com.huawei.ecs.service.entity.MyConferenceUCEntity;
import com.huawei.ecs.service.entity.RegionEntity;
import com.huawei.ecs.service.entity.RegionIPDefaultEntity;
import com.huawei.ecs.service.entity.RegionIPEntity;
import com.huawei.ecs.service.entity.ReserveInfoEntity;
import com.huawei.ecs.service.entity.ReserveRecordEntity;
import com.huawei.ecs.service.entity.ReserveRecordUCEntity;
import com.huawei.ecs.service.entity.RoleFunctionEntity;
import com.huawei.ecs.service.entity.ServerAddrEntity;
import com.huawei.ecs.service.entity.ServerEntity;
import com.huawei.ecs.service.entity.StaffInfoEntity;
import com.huawei.ecs.service.entity.SysConfigEntity;
import com.huawei.ecs.service.entity.WhitelistEntity;

public final class BaseService {

	private static final Logger logger = Logger.getLogger(BaseService.class);

	private static final BaseService INSTANCE = new BaseService();

	/** Columns of a day's message log table T_LOG_IM_yyyyMMdd (written by imserver/log/LogDaoUtils.java). */
	private static final String LOG_IM_COLUMNS = "(NAME VARCHAR2(32), OPRTIME VARCHAR2(32), TAGTIME VARCHAR2(32), ORIGIN VARCHAR2(128),"
			+ " VIP VARCHAR2(4), TARGET VARCHAR2(128), ORIGINIP VARCHAR2(64), TARGETIP VARCHAR2(64), CONTENT VARCHAR2(4000),"
			+ " CORPACCOUNT VARCHAR2(128), IMSIZE NUMBER(10), SRCAREAID VARCHAR2(64), DESAREAID VARCHAR2(64), CLIENTTYPE NUMBER(10),"
			+ " CONTENTTYPE NUMBER(10))";

	private BaseService() {
	}

	public static void init(String cfgFile) {
		HibernateUtil.init(cfgFile);
	}

	public static BaseService getInstance() {
		return INSTANCE;
	}

	// ---------------------------------------------------------------- servers

	public List<ServerEntity> getServers(String serverType) {
		return list("getServers", "from ServerEntity s where s.serverType = :type order by s.serverID", "type", serverType);
	}

	public List<ServerEntity> getServersByNode(String serverType, Long nodeID) {
		return list("getServersByNode", "from ServerEntity s where s.serverType = :type and s.nodeID = :node order by s.serverID",
				"type", serverType, "node", nodeID);
	}

	public List<ServerEntity> getServersByGroup(String serverType, String serverGroup) {
		return list("getServersByGroup", "from ServerEntity s where s.serverType = :type and s.serverGroup = :grp order by s.serverID",
				"type", serverType, "grp", serverGroup);
	}

	public List<ServerEntity> getServersByGroupAndNode(String serverType, String serverGroup, Long nodeID) {
		return list("getServersByGroupAndNode", "from ServerEntity s where s.serverType = :type and s.serverGroup = :grp"
				+ " and s.nodeID = :node order by s.serverID", "type", serverType, "grp", serverGroup, "node", nodeID);
	}

	public List<ServerAddrEntity> getServerAddrByType(String serverType) {
		return list("getServerAddrByType", "select a from ServerAddrEntity a, ServerEntity s where a.serverID = s.serverID"
				+ " and s.serverType = :type", "type", serverType);
	}

	public List<ServerAddrEntity> getServerAddrByTypeAndNode(String serverType, Long nodeID) {
		return list("getServerAddrByTypeAndNode", "select a from ServerAddrEntity a, ServerEntity s where a.serverID = s.serverID"
				+ " and s.serverType = :type and s.nodeID = :node", "type", serverType, "node", nodeID);
	}

	/** Node of the local server (the T_SERVER row whose GUID is the configured one); -1 when not found. */
	public Long getLocalNodeID(String guID) {
		List<Long> ids = list("getLocalNodeID", "select s.nodeID from ServerEntity s where s.guID = :guid and s.nodeID is not null",
				"guid", guID);
		return ids.isEmpty() ? Long.valueOf(-1L) : ids.get(0);
	}

	/** IPs of the servers of a type (3: eSDK) that are trusted. */
	public List<String> getTrustServerIp(int serverType) {
		return read("getTrustServerIp", new ArrayList<String>(), s -> cast(s.createSQLQuery(
				"select IP from T_TRUST_SERVER_IP where SERVERTYPE = :type").setInteger("type", serverType).list()));
	}

	// ---------------------------------------------------------------- regions and areas

	public List<RegionIPEntity> getRegionIPs() {
		return list("getRegionIPs", "from RegionIPEntity");
	}

	public List<RegionIPDefaultEntity> getRegionDefaultIPs() {
		return list("getRegionDefaultIPs", "from RegionIPDefaultEntity");
	}

	public List<RegionEntity> getRegions() {
		return list("getRegions", "from RegionEntity r order by r.regionID");
	}

	public List<AreaEntity> getAreas() {
		return list("getAreas", "from AreaEntity a order by a.areaID");
	}

	public List<AreaIPEntity> getAreaIPs() {
		return list("getAreaIPs", "from AreaIPEntity");
	}

	/** Region controls (RegionCtrlEntity) that concern the region of the given IP. */
	public List getCtrlMsg(String staffAccount, String ip) {
		return read("getCtrlMsg", new ArrayList<Object>(), s -> {
			long ipNum = ip2Num(ip);
			Long regionID = null;
			for (Object o : s.createQuery("from RegionIPEntity").list()) {
				RegionIPEntity r = (RegionIPEntity) o;
				if (ipNum >= 0 && ip2Num(r.getStartIP()) <= ipNum && ipNum <= ip2Num(r.getEndIP())) {
					regionID = r.getRegionID();
					break;
				}
			}
			if (null == regionID) {
				return new ArrayList<Object>();
			}
			return s.createQuery("from RegionCtrlEntity c where c.srcRegionID = :r or c.destRegionID = :r")
					.setParameter("r", regionID).list();
		});
	}

	// ---------------------------------------------------------------- system configuration

	public SysConfigEntity getSysConfig(String name) {
		List<SysConfigEntity> l = list("getSysConfig", "from SysConfigEntity c where lower(c.configName) = lower(:name)", "name", name);
		return l.isEmpty() ? null : l.get(0);
	}

	public List<SysConfigEntity> getSysConfigs() {
		return list("getSysConfigs", "from SysConfigEntity");
	}

	public String getTSysConfigValueByName(String name) {
		SysConfigEntity c = getSysConfig(name);
		return null == c ? null : c.getConfigValue();
	}

	/** Values of the given T_SYS_CONFIG names (names compared ignoring case); a missing name maps to "". */
	public Map<String, Object> getTSysConfigValue(List<String> names) {
		Map<String, Object> map = new HashMap<String, Object>();
		if (null == names || names.isEmpty()) {
			return map;
		}
		Map<String, String> byLower = new HashMap<String, String>();
		for (String n : names) {
			map.put(n, "");
			byLower.put(n.toLowerCase(Locale.ENGLISH), n);
		}
		List<SysConfigEntity> l = list("getTSysConfigValue", "from SysConfigEntity c where lower(c.configName) in (:names)",
				"names", byLower.keySet());
		for (SysConfigEntity c : l) {
			map.put(byLower.get(c.getConfigName().toLowerCase(Locale.ENGLISH)), null == c.getConfigValue() ? "" : c.getConfigValue());
		}
		return map;
	}

	/** Stores the initial message id as the T_SYS_CONFIG item configName. */
	public boolean insertInitMsgId(Long initMsgId, String configName) {
		return write("insertInitMsgId", s -> s.createSQLQuery("merge into T_SYS_CONFIG (CONFIGNAME, CONFIGVALUE) key (CONFIGNAME)"
				+ " values (:name, :value)").setString("name", configName).setString("value", String.valueOf(initMsgId))
				.executeUpdate()) >= 0;
	}

	public List<LdapConfigEntity> getLdapConfig() {
		return list("getLdapConfig", "from LdapConfigEntity l order by l.id");
	}

	public List<String> getLogTraceAccount() {
		return read("getLogTraceAccount", null, s -> cast(s.createSQLQuery("select STAFFACCOUNT from T_LOG_TRACE_ACCOUNT").list()));
	}

	public List<CorpInfoEntity> getCorps() {
		return list("getCorps", "from CorpInfoEntity");
	}

	public List<DirtyWordEntity> getDirtyWords() {
		return list("getDirtyWords", "from DirtyWordEntity");
	}

	public List<AppIDURLEntity> getAppIDURLEntities() {
		return list("getAppIDURLEntities", "from AppIDURLEntity");
	}

	public List<CafAddrMapEntity> getCafAddrMapEntityList() {
		return list("getCafAddrMapEntityList", "from CafAddrMapEntity");
	}

	public List<RoleFunctionEntity> getRoleFunctionEntityList() {
		return list("getRoleFunctionEntityList", "from RoleFunctionEntity");
	}

	public List<MemberInfoType> getMemberInfoTypeList() {
		return list("getMemberInfoTypeList", "from MemberInfoType");
	}

	public List<EgroupRight> getEgroupRightList() {
		return list("getEgroupRightList", "from EgroupRight");
	}

	public List<WhitelistEntity> getW3ControlList() {
		return list("getW3ControlList", "from WhitelistEntity w order by w.id");
	}

	public <T> List<T> getListByClass(Class<T> classType) {
		return list("getListByClass", "from " + classType.getName());
	}

	// ---------------------------------------------------------------- panels and components

	public List<ComponentEntity> getComponents() {
		return list("getComponents", "from ComponentEntity c order by c.indexNO");
	}

	public List<ComponentParamEntity> getComponentParams() {
		return list("getComponentParams", "from ComponentParamEntity");
	}

	/**
	 * Panel data of a user: [0] Integer 0, [1] String sync flag ("0": unchanged since updateDataTime, "1": full lists),
	 * [2] String stamp of the data, [3] panels, [4] components of the user's role functions, [5] servers of these
	 * components, [6] parameters of these components.
	 */
	public List getPanelMsg(String staffAccount, Long srcServerIp, String updateDataTime, String syncFlag, int isNeedIcon) {
		return read("getPanelMsg", new ArrayList<Object>(), s -> {
			Object max = s.createSQLQuery("select max(UPDATETIME) from (select UPDATETIME from T_PANEL"
					+ " union all select UPDATETIME from T_COMPONENT) t").uniqueResult();
			String stamp = null == max ? "" : max.toString();
			List<Object> result = new ArrayList<Object>();
			result.add(Integer.valueOf(0));
			if (stamp.equals(updateDataTime)) {
				result.add("0");
				result.add(stamp);
				for (int i = 0; i < 4; i++) {
					result.add(new ArrayList<Object>());
				}
				return result;
			}
			result.add("1");
			result.add(stamp);
			result.add(s.createQuery("from PanelEntity p order by p.indexNO").list());
			List<?> roles = s.createQuery("select s.roleID from StaffInfoEntity s where s.staffAccount = :acc")
					.setString("acc", staffAccount).list();
			Long roleID = roles.isEmpty() ? null : (Long) roles.get(0);
			List<?> components = s.createQuery("from ComponentEntity c where c.functionID is null or c.functionID in"
					+ " (select r.functionID from RoleFunctionEntity r where r.roleID = :role) order by c.indexNO")
					.setParameter("role", null == roleID ? Long.valueOf(-1L) : roleID).list();
			result.add(components);
			Set<Long> serverIDs = new HashSet<Long>();
			Set<Long> componentIDs = new HashSet<Long>();
			for (Object o : components) {
				ComponentEntity c = (ComponentEntity) o;
				componentIDs.add(c.getComponentID());
				if (null != c.getServerID()) {
					serverIDs.add(c.getServerID());
				}
			}
			result.add(serverIDs.isEmpty() ? new ArrayList<Object>() : s.createQuery("from ServerEntity s where s.serverID in (:ids)")
					.setParameterList("ids", serverIDs).list());
			result.add(componentIDs.isEmpty() ? new ArrayList<Object>() : s.createQuery(
					"from ComponentParamEntity p where p.componentID in (:ids)").setParameterList("ids", componentIDs).list());
			return result;
		});
	}

	/** Icons changed after updateDataTime: rows [id, byte[] icon] of the panels (appId 1) or the components (appId 2). */
	public List refreshIcons(String staffAccount, String updateDataTime, byte appId) {
		String hql = (1 == appId) ? "select p.panelID, p.icon from PanelEntity p" : "select c.componentID, c.icon from ComponentEntity c";
		String alias = (1 == appId) ? "p" : "c";
		boolean all = null == updateDataTime || updateDataTime.isEmpty();
		return read("refreshIcons", new ArrayList<Object>(), s -> {
			Query q = s.createQuery(hql + (all ? "" : " where " + alias + ".updateTime > :t"));
			if (!all) {
				q.setString("t", updateDataTime);
			}
			return q.list();
		});
	}

	/**
	 * Pictures a group's avatar is made of: those of its members who have one, in the order they joined;
	 * rows [groupID, picture id, byte[] picture].
	 */
	public List<Object[]> getGroupPic(String groupID) {
		return read("getGroupPic", new ArrayList<Object[]>(), s -> cast(s.createSQLQuery("select u.GROUPID, s.PICID, p.PIC"
				+ " from T_IMGROUPUSER u join T_STAFF s on s.STAFFID = u.USERID left join T_STAFF_PIC p on p.ID = s.PICID"
				+ " where u.GROUPID = :g and u.STATE = '0' and s.PICID is not null order by u.ID")
				.addScalar("GROUPID", StandardBasicTypes.STRING)
				.addScalar("PICID", StandardBasicTypes.STRING).addScalar("PIC", StandardBasicTypes.BINARY)
				.setString("g", groupID).list()));
	}

	// ---------------------------------------------------------------- staff

	public List getStaffInfo(String staffAccount) {
		return list("getStaffInfo", "from StaffInfoEntity s where s.staffAccount = :acc", "acc", staffAccount);
	}

	/** Staffs matching the non-null properties of the example (e.g. the bind number). */
	public List getStaffInfo(StaffInfoEntity example) {
		return read("getStaffInfo", new ArrayList<Object>(), s -> s.createCriteria(StaffInfoEntity.class)
				.add(Example.create(example)).list());
	}

	/** Rows [staffAccount, sha256 password hash, salt, old md5 password]. */
	public List<Object[]> getStaffInfoForAuth(String staffAccount) {
		return list("getStaffInfoForAuth", "select s.staffAccount, s.staffPwd, s.salt, s.oldPwd from StaffInfoEntity s"
				+ " where s.staffAccount = :acc", "acc", staffAccount);
	}

	public List<String> getStaffAccounts() {
		return list("getStaffAccounts", "select s.staffAccount from StaffInfoEntity s");
	}

	/** Rows [staffAccount, bindNo]. */
	public List<Object[]> getStaffAccountAndBindNo() {
		return list("getStaffAccountAndBindNo", "select s.staffAccount, s.bindNo from StaffInfoEntity s");
	}

	public boolean updateStaffInfo(StaffInfoEntity staff) {
		return write("updateStaffInfo", s -> {
			s.update(staff);
			return 1;
		}) >= 0;
	}

	/** Login data of the last login. */
	public boolean updateStaffInfo(String staffAccount, String loginIp, String loginTime, String versionNum, byte clientType) {
		return write("updateStaffInfo", s -> s.createQuery("update StaffInfoEntity set lastLoginIp = :ip, lastLoginDateTime = :t,"
				+ " versionNum = :v, clienttype = :c where staffAccount = :acc").setString("ip", loginIp).setString("t", loginTime)
				.setString("v", versionNum).setByte("c", clientType).setString("acc", staffAccount).executeUpdate()) >= 0;
	}

	/** 0: registered, 1: failed (no staff with this bind number). */
	public int registCafAddress(String bindNo, String cafAddress) {
		return write("registCafAddress", s -> s.createQuery("update StaffInfoEntity set cafAddress = :caf where bindNo = :b")
				.setString("caf", cafAddress).setString("b", bindNo).executeUpdate()) > 0 ? 0 : 1;
	}

	/** 0: reported, 1: failed. */
	public int reportClientTypeAndDes(String bindNo, byte clientType, String des) {
		return write("reportClientTypeAndDes", s -> s.createQuery("update StaffInfoEntity set clienttype = :c, clientDes = :d"
				+ " where bindNo = :b").setByte("c", clientType).setString("d", des).setString("b", bindNo).executeUpdate()) > 0 ? 0 : 1;
	}

	/** Sets the area (T_AREA with this number) of the staff with the bind number. 0: registered, 1: failed. */
	public int registAreaNo(String bindNo, String areaNo) {
		return write("registAreaNo", s -> {
			List<?> ids = s.createQuery("select a.areaID from AreaEntity a where a.areaNo = :no").setString("no", areaNo).list();
			if (ids.isEmpty()) {
				return 0;
			}
			return s.createQuery("update StaffInfoEntity set areaID = :area where bindNo = :b").setParameter("area", ids.get(0))
					.setString("b", bindNo).executeUpdate();
		}) > 0 ? 0 : 1;
	}

	// ---------------------------------------------------------------- logs and statistics

	/** Replaces the version row of the same component and IP. */
	public boolean saveCodeVerionInfoIntoDB(CodeVersionEntity entity) {
		return write("saveCodeVerionInfoIntoDB", s -> {
			s.createQuery("delete from CodeVersionEntity v where v.component = :c and v.ip = :ip")
					.setParameter("c", entity.getComponent()).setParameter("ip", entity.getIp()).executeUpdate();
			s.save(entity);
			return 1;
		}) >= 0;
	}

	/** One row per query name, day and server. */
	public boolean saveQueryStatisticsByDate(String queryName, long maxTime, long avgTime, String serverIp) {
		String day = new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date());
		return write("saveQueryStatisticsByDate", s -> s.createSQLQuery("merge into T_QUERY_STATISTICS (QUERYNAME, STATDATE,"
				+ " SERVERIP, MAXTIME, AVGTIME) key (QUERYNAME, STATDATE, SERVERIP) values (:n, :d, :ip, :max, :avg)")
				.setString("n", queryName).setString("d", day).setString("ip", serverIp).setLong("max", maxTime)
				.setLong("avg", avgTime).executeUpdate()) >= 0;
	}

	/** Creates T_LOG_IM_{date}. 0: created or already there, 1: failed. */
	public int creatTLogImTable(String date) {
		if (null == date || !date.matches("\\d{8}")) {
			logger.error("creatTLogImTable: bad date " + date);
			return 1;
		}
		return write("creatTLogImTable", s -> s.createSQLQuery("CREATE TABLE IF NOT EXISTS T_LOG_IM_" + date + " " + LOG_IM_COLUMNS)
				.executeUpdate()) >= 0 ? 0 : 1;
	}

	// ---------------------------------------------------------------- conferences

	/** Rows [ConferenceEntity, AttendeeEntity] of the conferences the user attends, newest first, page currentPageNum (from 1). */
	public List<Object[]> searchConferenceInfo(String userAccount, int maxRecordNum, int currentPageNum) {
		return read("searchConferenceInfo", new ArrayList<Object[]>(), s -> {
			Query q = s.createQuery("select c, a from ConferenceEntity c, AttendeeEntity a where c.confId = a.confId"
					+ " and lower(a.attAccount) = lower(:acc) order by c.startTime desc").setString("acc", userAccount);
			if (maxRecordNum > 0) {
				q.setFirstResult(Math.max(0, currentPageNum - 1) * maxRecordNum).setMaxResults(maxRecordNum);
			}
			return cast(q.list());
		});
	}

	public int getConferenceRecordNum(String userAccount) {
		Long n = read("getConferenceRecordNum", Long.valueOf(0L), s -> (Long) s.createQuery("select count(*) from ConferenceEntity c,"
				+ " AttendeeEntity a where c.confId = a.confId and lower(a.attAccount) = lower(:acc)").setString("acc", userAccount)
				.uniqueResult());
		return n.intValue();
	}

	/** Rows [AttendeeEntity, EgroupStaffTabEntity] of the attendees of a conference. */
	public List<Object[]> getAttendeeInfo(Long confId) {
		return list("getAttendeeInfo", "select a, t from AttendeeEntity a, EgroupStaffTabEntity t"
				+ " where lower(a.attAccount) = lower(t.staffAccount) and a.confId = :id order by a.id", "id", confId);
	}

	/** Rows [access number, type "LONG"/"SHORT"] of all softswitches. */
	public List<Object[]> getConfAccessCodeList() {
		return read("getConfAccessCodeList", new ArrayList<Object[]>(), s -> cast(s.createSQLQuery(
				"select ACCESSNUMBER, PFXTYPE from T_CONF_ACCESS_CODE").list()));
	}

	/** Rows [access number, type "LONG"/"SHORT"] of a softswitch. */
	public List<Object[]> getConfAccessNum(String softCoId) {
		return read("getConfAccessNum", new ArrayList<Object[]>(), s -> cast(s.createSQLQuery(
				"select ACCESSNUMBER, PFXTYPE from T_CONF_ACCESS_CODE where SOFTCOID = :id").setString("id", softCoId).list()));
	}

	/** Reservations the user made, chairs or attends. */
	public List<ReserveRecordEntity> getConferenceAndInfo(String userAccount, Class<? extends ReserveRecordEntity> recordClass) {
		return list("getConferenceAndInfo", "from " + recordClass.getName() + " r where lower(r.reservePerson) = lower(:acc)"
				+ " or lower(r.dutyPerson) = lower(:acc) or r.reserveId in (select m.reserveId from "
				+ myConferenceClass(recordClass).getName() + " m where lower(m.userId) = lower(:acc))"
				+ " order by r.gmtReserveBeginTime desc", "acc", userAccount);
	}

	public ReserveRecordEntity getReserveRecordEntities(Long reserveId, Class<? extends ReserveRecordEntity> recordClass) {
		return read("getReserveRecordEntities", null, s -> (ReserveRecordEntity) s.get(recordClass, reserveId));
	}

	public ReserveInfoEntity getReserveInfoEntities(String sameReserveFlag, Class<? extends ReserveInfoEntity> infoClass) {
		List<ReserveInfoEntity> l = list("getReserveInfoEntities", "from " + infoClass.getName()
				+ " i where i.sameReserveFlag = :f", "f", sameReserveFlag);
		return l.isEmpty() ? null : l.get(0);
	}

	public List<MyConferenceEntity> getMyConferenceEntitiesByReserveId(Long reserveId, Class<? extends MyConferenceEntity> myClass) {
		return list("getMyConferenceEntitiesByReserveId", "from " + myClass.getName() + " m where m.reserveId = :id order by m.id",
				"id", reserveId);
	}

	/** Accounts of the participants of a reservation. */
	public List<String> getAttendeesByReserveId(Long reserveId, Class<? extends ReserveRecordEntity> recordClass) {
		return list("getAttendeesByReserveId", "select m.userId from " + myConferenceClass(recordClass).getName()
				+ " m where m.reserveId = :id order by m.id", "id", reserveId);
	}

	/** [chairman password, guest password] of a reservation; empty when unknown. */
	public List<String> getConferencePasswords(String sameReserveFlag, Class<? extends ReserveRecordEntity> recordClass) {
		List<Object[]> rows = list("getConferencePasswords", "select r.chairPassword, r.guestPassword from " + recordClass.getName()
				+ " r where r.sameReserveFlag = :f", "f", sameReserveFlag);
		List<String> result = new ArrayList<String>();
		if (!rows.isEmpty()) {
			result.add((String) rows.get(0)[0]);
			result.add((String) rows.get(0)[1]);
		}
		return result;
	}

	// ---------------------------------------------------------------- hotlines

	public List<HotlineEntity> getHotlineEntityList() {
		return list("getHotlineEntityList", "from HotlineEntity h order by h.hotlineId");
	}

	public List<HotlineGroupEntity> getHotlineGroupEntities() {
		return list("getHotlineGroupEntities", "from HotlineGroupEntity");
	}

	/** Groups of a hotline in a language (all its groups when the language is empty). */
	public List<HotlineGroupEntity> getHotlineGroupEntities(long hotlineId, String language) {
		if (null == language || language.isEmpty()) {
			return list("getHotlineGroupEntities", "from HotlineGroupEntity g where g.hotlineId = :h order by g.hotlineGroupId",
					"h", Long.valueOf(hotlineId));
		}
		return list("getHotlineGroupEntities", "from HotlineGroupEntity g where g.hotlineId = :h and g.language = :l"
				+ " order by g.hotlineGroupId", "h", Long.valueOf(hotlineId), "l", language);
	}

	public List<String> getHotlineGroupLanguages(Long hotlineId) {
		return list("getHotlineGroupLanguages", "select distinct g.language from HotlineGroupEntity g where g.hotlineId = :h",
				"h", hotlineId);
	}

	public List<HotlineMemberEntity> getHotlineMemberList() {
		return list("getHotlineMemberList", "from HotlineMemberEntity");
	}

	// ---------------------------------------------------------------- helpers

	private static Class<? extends MyConferenceEntity> myConferenceClass(Class<? extends ReserveRecordEntity> recordClass) {
		return ReserveRecordUCEntity.class.equals(recordClass) ? MyConferenceUCEntity.class : MyConferenceITEntity.class;
	}

	/** Numeric value of a dotted IPv4 address, -1 when it is not one. */
	private static long ip2Num(String ip) {
		if (null == ip) {
			return -1L;
		}
		String[] p = ip.trim().split("\\.");
		if (p.length != 4) {
			return -1L;
		}
		long n = 0;
		try {
			for (String b : p) {
				n = (n << 8) + Integer.parseInt(b);
			}
		} catch (NumberFormatException e) {
			return -1L;
		}
		return n;
	}

	@SuppressWarnings("unchecked")
	private static <T> List<T> cast(List<?> l) {
		return (List<T>) l;
	}

	/** Runs an HQL query with named parameters (name, value, name, value...); empty list on error. */
	private <T> List<T> list(String what, String hql, Object... params) {
		return read(what, new ArrayList<T>(), s -> {
			Query q = s.createQuery(hql);
			for (int i = 0; i + 1 < params.length; i += 2) {
				if (params[i + 1] instanceof java.util.Collection) {
					q.setParameterList((String) params[i], (java.util.Collection<?>) params[i + 1]);
				} else {
					q.setParameter((String) params[i], params[i + 1]);
				}
			}
			return cast(q.list());
		});
	}

	/** Runs a read on the thread's session and closes it; returns onError when the read fails. */
	private <T> T read(String what, T onError, Function<Session, T> work) {
		try {
			return work.apply(HibernateUtil.getSession());
		} catch (RuntimeException e) {
			logger.error(what + " error.", e);
			return onError;
		} finally {
			HibernateUtil.closeSession();
		}
	}

	/** Runs a write in a transaction; returns what the work returns, or -1 when it fails (rolled back). */
	private int write(String what, Function<Session, Integer> work) {
		try {
			HibernateUtil.beginTransaction();
			int n = work.apply(HibernateUtil.getSession()).intValue();
			HibernateUtil.commitTransaction();
			return n;
		} catch (RuntimeException e) {
			try {
				HibernateUtil.rollbackTransaction();
			} catch (RuntimeException e2) {
				logger.error(what + " rollback error.", e2);
			}
			logger.error(what + " error.", e);
			return -1;
		} finally {
			HibernateUtil.closeSession();
		}
	}
}
