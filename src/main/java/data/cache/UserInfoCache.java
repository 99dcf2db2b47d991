/*
 * Holds in-memory lookup tables of user records, keyed by email, staff number, staff id, staff
 * account and phone-number suffix. The tables are loaded in full at init and then refreshed by a
 * timer that reschedules itself and pulls only the records changed since the last sync time. Each
 * batch goes through updateCache: records in state "0" are staged in temporary maps and merged
 * into the shared maps at the end, and records in any other state are removed at once. Until IMEnv
 * is marked inited, lookups go to the Redis user-info service instead of the maps. Accounts whose
 * records changed are pushed to their subscribers through the callback given to init.
 */
package data.cache;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;
import com.google.common.collect.Multimaps;
import com.google.common.primitives.Ints;
import com.huawei.ecs.egroup.bean.UserBean;
import com.huawei.ecs.egroup.process.impl.EGroup;
import com.huawei.ecs.service.entity.StaffInfoEntity;

import comm.timer.IfTimer;
import comm.timer.JDKTimer;

import data.egroup.EgroupCommonQuery;
import data.impl.StringTool;

import imserver.IMEnv;
import imserver.UpdateUserinfoCallBack;
import imserver.UserStateManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import redis.RedisResult;
import redis.RedisUtil;
import redis.service.RecentConversationService;
import redis.service.UserInfoCacheService;

/**
 * Unchecked casts are needed because the query results are untyped lists whose second element is
 * cast to List<UserBean>.
 */
@SuppressWarnings("unchecked")
public class UserInfoCache implements IfTimer {

	/**
	 * Eager singleton, reached through getIntance; the constructor is private, so every caller
	 * shares these maps.
	 */
	private static UserInfoCache instance = new UserInfoCache();

	private JDKTimer timer = new JDKTimer("UserInfoCacheTimer");

	/**
	 * Assigned in init and dereferenced by sendUpdateUserInfoMessage; the timer that leads to
	 * those sends is scheduled only after this is set.
	 */
	private UpdateUserinfoCallBack callBack = null;

	/**
	 * Lower bound for the next delta query; advanced to the time returned with each delta result.
	 */
	private String synTimeForUserInfo = null;

	private Map<String, UserBean> emailMap = new ConcurrentHashMap<String, UserBean>();

	private Map<String, UserBean> staffNoMap = new ConcurrentHashMap<String, UserBean>();

	/**
	 * Primary store for account lookups: an account resolves to a staff id through
	 * staffAccountStaffIdMap, then to the bean here.
	 */
	private Map<Long, UserBean> staffIdMap = new ConcurrentHashMap<Long, UserBean>();
	
	/**
	 * Filled and emptied only through putUserInfoToCache and removeUserInfoCache; the timed
	 * refresh never touches it.
	 */
	private Map<String, StaffInfoEntity> userInfoMap = new ConcurrentHashMap<String, StaffInfoEntity>();

	private Map<String, Long> staffAccountStaffIdMap = new ConcurrentHashMap<String, Long>();

	/**
	 * Maps a phone suffix to the set of staff accounts with that suffix. Views returned by get on
	 * a synchronized multimap must be copied under its lock, hence the synchronized blocks in
	 * getUserBeanByPhoneCode.
	 */
	private Multimap<String, String> phoneCodeMap = Multimaps.synchronizedSetMultimap(HashMultimap.<String, String>create());

	private UserInfoCache() {
	}

	public static UserInfoCache getIntance() {
		return instance;
	}

	/**
	 * 初始化
	 */
	public boolean init(UpdateUserinfoCallBack callBack) {
		// The order matters: callback first, then the full load, then the first timer, and only
		// then the inited flag. Any Throwable is logged and yields false, and the flag is then
		// left unset.
		try {
			this.callBack = callBack;
			reInit();

			timer.schedule(this, null, getNextInitTime("updateUserInfoTimer"));

			// Setting this flag switches every lookup method from Redis to the local maps, so it
			// must come after the maps are filled.
			IMEnv.setInited(true);
			return true;
		} catch (Throwable e) {
			IMEnv.sysLog(40000, "", e);
			return false;
		}
	}

	public void reInit() {
		IMEnv.sysLog(20000, "UserInfoCache::reInit start...");
		// The DB time is read before the full load, so records changed while the load runs are
		// fetched again by the first delta rather than missed.
		synTimeForUserInfo = EGroup.getInstance().getDBTime();
		List<Object> retList = EgroupCommonQuery.getAllUserInfo();
		// Query results carry the sync time at index 0 and the user list at index 1; a result with
		// fewer than two elements leaves the maps untouched.
		if (null != retList && retList.size() > 1) {
			updateCache((List<UserBean>) retList.get(1));
			UserInfoCacheService service = RedisUtil.getUserInfoCacheService();
			if (null != service) {
				// Redis is written only when the call succeeds (code 0), this is the init-opt
				// server, and Redis reports its cache as invalid; it is then marked valid, so a
				// later reInit skips the rewrite while that flag holds.
				RedisResult<Boolean> result = service.isValidCache();
				if (result.getRetCode() == 0) {
					if (IMEnv.isInitOptServer()) {
						Boolean isValid = result.getValue();
						if (!isValid) {
							service.setUserInfoList((List<UserBean>) retList.get(1));
							service.setValidCache();
						}
					}
				}
			}
		}
		IMEnv.sysLog(20000, "UserInfoCache::reInit successed");
	}

	public void updateDeltaCache() {
		List<Object> retList = EgroupCommonQuery.getUserInfoListBySynTime(synTimeForUserInfo);
		List<String> userList = null;
		if (null != retList && retList.size() > 1) {
			// The sync time is advanced only when the delta query returned a usable result.
			synTimeForUserInfo = (String) retList.get(0);
			// Must run before updateCache: filter compares each incoming bean with the entry
			// currently in staffIdMap, and after the merge every active bean would match its
			// stored value, so nothing would be reported.
			userList = this.filter((List<UserBean>) retList.get(1));
			updateCache((List<UserBean>) retList.get(1));
			sendUpdateUserInfoMessage(userList);
			if (IMEnv.isInitOptServer()) {
				UserInfoCacheService service = RedisUtil.getUserInfoCacheService();
				if (null != service) {
					// Unlike reInit, deltas are written to Redis without checking the cache
					// validity flag.
					service.setUserInfoList((List<UserBean>) retList.get(1));
				}
			}
		}
	}

	/**
	 * A batch is applied map by map. Removals hit the live maps as each bean is read, but
	 * additions are published only in the putAll calls after the loop. If one key appears twice in
	 * a batch, an active record survives a later inactive one: the removal hits the live map,
	 * while the staged entry is still merged afterwards.
	 */
	public void updateCache(List<UserBean> userList) {
		IMEnv.log(30000, "update userinfo cache size is " + (userList == null ? 0 : userList.size()));
		if (null == userList || userList.isEmpty()) {
			return;
		}
		// update userInfo
		Map<String, UserBean> emailTempMap = new HashMap<String, UserBean>();
		Map<String, UserBean> staffNoTempMap = new HashMap<String, UserBean>();
		Map<Long, UserBean> staffIdTempMap = new HashMap<Long, UserBean>();
		Map<String, Long> staffAccountStaffIdTempMap = new HashMap<String, Long>();
		Multimap<String, String> phoneCodeTempMap = HashMultimap.create();
		for (UserBean bean : userList) {
			if (bean == null) {
				continue;
			}
			if (!StringTool.isEmpty(bean.getEmail())) {
				if("0".equals(bean.getState())) {
					emailTempMap.put(bean.getEmail(), bean);
				} else {
					emailMap.remove(bean.getEmail());
				}
			}
			if (!StringTool.isEmpty(bean.getStaffno())) {
				if("0".equals(bean.getState())) {
					staffNoTempMap.put(bean.getStaffno(), bean);
				} else {
					staffNoMap.remove(bean.getStaffno());
				}
			}
			if (null != bean.getStaffid()) {
				if("0".equals(bean.getState())) {
					staffIdTempMap.put(bean.getStaffid(), bean);
				} else {
					staffIdMap.remove(bean.getStaffid());
				}
			}
			// Both the current and the old account map to the same staff id, so lookups by either
			// name reach the same bean.
			if (!StringTool.isEmpty(bean.getStaffaccount())) {
				if("0".equals(bean.getState())) {
					staffAccountStaffIdTempMap.put(bean.getStaffaccount(), bean.getStaffid());
				} else {
					// Deactivating an account also drops its recent conversations in Redis.
					RecentConversationService service = RedisUtil.getRecentConversationService();
					if (null != service) {
						service.delRecentConversation(bean.getStaffaccount());
					}
					staffAccountStaffIdMap.remove(bean.getStaffaccount());
				}
			}
			if (!StringTool.isEmpty(bean.getOldstaffaccount())) {
				// Skipped when the old account equals the current one, because the block above
				// already handled that key.
				if (!bean.getOldstaffaccount().equals(bean.getStaffaccount())) {
					if("0".equals(bean.getState())) {
						staffAccountStaffIdTempMap.put(bean.getOldstaffaccount(), bean.getStaffid());
					} else {
						staffAccountStaffIdMap.remove(bean.getOldstaffaccount());
					}
				}
			}
			modifyPhoneCodeInfo(phoneCodeTempMap, bean);
		}
		emailMap.putAll(emailTempMap);
		staffNoMap.putAll(staffNoTempMap);
		staffIdMap.putAll(staffIdTempMap);
		staffAccountStaffIdMap.putAll(staffAccountStaffIdTempMap);
		// Multimap putAll adds pairs and never replaces them; a phone-to-account pair is removed
		// only when a record for that account arrives in a non-active state.
		phoneCodeMap.putAll(phoneCodeTempMap);
	}
	
	/**  
     * 功能描述: 获取缓存中配置的后缀数量，如无配置，则使用默认值
     */
	private int lastSuffix(String configname, int defaultValue){
		// The config is re-read on every call. An empty or non-numeric value falls back to the
		// default, while "7" yields 7.
		String configvalue = CommonCache.getInstance().getConfigValue(configname);
		if(!StringTool.isEmpty(configvalue) && StringTool.isNumeric(configvalue)) {
			return Integer.parseInt(configvalue);
		}
		return defaultValue;
	}
	private String getLastSuffixMate(String condition, int lastSuffixMate) {
		// Keeps the last n characters, or the whole string when it is shorter than n. For example,
		// "13812345678" with n = 4 gives "5678", and an 8-digit number with n = 11 is returned
		// unchanged.
		if(lastSuffixMate > condition.length()) {
			return condition;
		}
		return condition.substring(condition.length()-lastSuffixMate, condition.length());
	}
	/**
	 * The mobile number is keyed by the "lastSuffixMate" length and the four other phone fields by
	 * "lastSuffixNumMate"; both default to 11.
	 */
	private void modifyPhoneCodeInfo(Multimap<String, String> phoneCodeTempMap, UserBean bean) {
		if (!StringTool.isEmpty(bean.getHomephone())) {
			if("0".equals(bean.getState())) {
				phoneCodeTempMap.put(getLastSuffixMate(bean.getHomephone(), lastSuffix("lastSuffixNumMate", 11)), bean.getStaffaccount());
			} else {
				phoneCodeMap.remove(getLastSuffixMate(bean.getHomephone(), lastSuffix("lastSuffixNumMate", 11)), bean.getStaffaccount());
			}
		}
		if (!StringTool.isEmpty(bean.getOfficephone())) {
			if("0".equals(bean.getState())) {
				phoneCodeTempMap.put(getLastSuffixMate(bean.getOfficephone(), lastSuffix("lastSuffixNumMate", 11)), bean.getStaffaccount());
			} else {
				phoneCodeMap.remove(getLastSuffixMate(bean.getOfficephone(), lastSuffix("lastSuffixNumMate", 11)), bean.getStaffaccount());
			}
		}
		if (!StringTool.isEmpty(bean.getShortphone())) {
			if("0".equals(bean.getState())) {
				phoneCodeTempMap.put(getLastSuffixMate(bean.getShortphone(), lastSuffix("lastSuffixNumMate", 11)), bean.getStaffaccount());
			} else {
				phoneCodeMap.remove(getLastSuffixMate(bean.getShortphone(), lastSuffix("lastSuffixNumMate", 11)), bean.getStaffaccount());
			}
		}
		if (!StringTool.isEmpty(bean.getOtherphone())) {
			if("0".equals(bean.getState())) {
				phoneCodeTempMap.put(getLastSuffixMate(bean.getOtherphone(), lastSuffix("lastSuffixNumMate", 11)), bean.getStaffaccount());
			} else {
				phoneCodeMap.remove(getLastSuffixMate(bean.getOtherphone(), lastSuffix("lastSuffixNumMate", 11)), bean.getStaffaccount());
			}
		}
		if (!StringTool.isEmpty(bean.getMobile())) {
			if("0".equals(bean.getState())) {
				phoneCodeTempMap.put(getLastSuffixMate(bean.getMobile(), lastSuffix("lastSuffixMate", 11)), bean.getStaffaccount());
			} else {
				phoneCodeMap.remove(getLastSuffixMate(bean.getMobile(), lastSuffix("lastSuffixMate", 11)), bean.getStaffaccount());
			}
		}
	}

	/**
	 * Tries the suffix length used for mobile numbers first, then the length used for other
	 * phones. With both at the default 11 the second try repeats the first. Accounts that no
	 * longer resolve through getUserBeanByStaffAccont are dropped. An empty list is returned,
	 * never null.
	 */
	public List<UserBean> getUserBeanByPhoneCode(String phoneCode) {
		List<UserBean> list = new ArrayList<UserBean>();
		if (!StringTool.isEmpty(phoneCode)) {
			String tempPhoneCode = getLastSuffixMate(phoneCode, lastSuffix("lastSuffixMate", 11));
			Collection<String> temp;
			synchronized (phoneCodeMap) {
				temp = new ArrayList<String>(phoneCodeMap.get(tempPhoneCode));
			}
			if(temp == null || temp.isEmpty()) {
				tempPhoneCode = getLastSuffixMate(phoneCode, lastSuffix("lastSuffixNumMate", 11));
				synchronized (phoneCodeMap) {
					temp = new ArrayList<String>(phoneCodeMap.get(tempPhoneCode));
				}
			}
			if (null != temp) {
				for (String staffaccount : temp) {
					UserBean bean = getUserBeanByStaffAccont(staffaccount);
					if (null != bean) {
						list.add(bean);
					}
				}
			}
		}
		return list;
	}

	/**
	 * This is the pattern of the lookups below: local maps once inited, otherwise Redis. Null
	 * comes back when the Redis service is absent or its call returns a non-zero code. When not
	 * inited, an empty key is passed to Redis as is.
	 */
	public UserBean getUserBeanByEmail(String email) {
		if (IMEnv.isInited()) {
			if (!StringTool.isEmpty(email)) {
				return emailMap.get(email);
			}
		} else {
			UserBean userBean = null;
			UserInfoCacheService service = RedisUtil.getUserInfoCacheService();
			if (null != service) {
				RedisResult<UserBean> result = service.getUserBeanByEmail(email);
				if (result.getRetCode() == 0) {
					userBean = result.getValue();
				}
			}
			return userBean;
		}
		return null;
	}

	/**
	 * Because old accounts are mapped too, a previous account name also returns the current bean.
	 */
	public UserBean getUserBeanByStaffAccont(String staffAccount) {
		if (IMEnv.isInited()) {
			if (StringTool.isEmpty(staffAccount)) {
				return null;
			}
			Long staffId = staffAccountStaffIdMap.get(staffAccount);
			if (null != staffId) {
				return staffIdMap.get(staffId);
			}
		} else {
			UserBean userBean = null;
			UserInfoCacheService service = RedisUtil.getUserInfoCacheService();
			if (null != service) {
				RedisResult<UserBean> result = service.getUserbeanByStaffaccount(staffAccount);
				if (result.getRetCode() == 0) {
					userBean = result.getValue();
				}
			}
			return userBean;
		}
		return null;
	}

	/**
	 * Returns the staff id as a decimal string, e.g. id 42 becomes "42".
	 */
	public String getStaffIdByStaffAccount(String staffAccount) {
		if (IMEnv.isInited()) {
			if (StringTool.isEmpty(staffAccount)) {
				return null;
			}
			Long staffId = staffAccountStaffIdMap.get(staffAccount);
			if (null != staffId) {
				return String.valueOf(staffId);
			}
		} else {
			UserBean userBean = null;
			UserInfoCacheService service = RedisUtil.getUserInfoCacheService();
			if (null != service) {
				RedisResult<UserBean> result = service.getUserbeanByStaffaccount(staffAccount);
				if (result.getRetCode() == 0) {
					userBean = result.getValue();
				}
			}
			if (null != userBean) {
				return String.valueOf(userBean.getStaffid());
			}
		}
		return null;
	}

	/**
	 * The two branches differ on failure: once inited the result is a list, possibly empty; before
	 * init it is null if Redis is unavailable or fails.
	 */
	public List<UserBean> getUserBeanByStaffAccontList(List<String> list) {
		List<UserBean> retList = null;
		if (IMEnv.isInited()) {
			retList = new ArrayList<UserBean>();
			if (null == list || list.isEmpty()) {
				return retList;
			}
			for (String temp : list) {
				UserBean bean = getUserBeanByStaffAccont(temp);
				if (null != bean) {
					retList.add(bean);
				}
			}
		} else {
			UserInfoCacheService service = RedisUtil.getUserInfoCacheService();
			if (null != service) {
				RedisResult<UserBean> result = service.getUserBeanByStaffaccountList(list);
				if (result.getRetCode() == 0) {
					retList = result.getRetListVal();
				}
			}
		}
		return retList;
	}

	/**
	 * Unlike the one-argument version, this always returns a list and keeps only beans modified at
	 * or after modifyTime.
	 */
	public List<UserBean> getUserBeanByStaffAccontList(List<String> list, String modifyTime) {
		List<UserBean> retList = new ArrayList<UserBean>();
		if (null == list || list.isEmpty()) {
			return retList;
		}
		for (String temp : list) {
			UserBean bean = getUserBeanByStaffAccont(temp, modifyTime);
			if (null != bean) {
				retList.add(bean);
			}
		}
		return retList;
	}

	private UserBean getUserBeanByStaffAccont(String staffAccount, String modifyTime) {
		if (StringTool.isEmpty(staffAccount)) {
			return null;
		}
		if (IMEnv.isInited()) {
			Long staffId = staffAccountStaffIdMap.get(staffAccount);
			if (null != staffId) {
				UserBean temp = staffIdMap.get(staffId);
				// The times are compared as strings, so this follows time order only when both use
				// the same fixed-width format; for example, "0005" >= "0003" keeps the bean.
				if (null != temp && temp.getModifytime().compareTo(modifyTime) >= 0) {
					return temp;
				}
			}
		} else {
			UserBean temp = null;
			UserInfoCacheService service = RedisUtil.getUserInfoCacheService();
			if (null != service) {
				RedisResult<UserBean> result = service.getUserbeanByStaffaccount(staffAccount);
				if (result.getRetCode() == 0) {
					temp = result.getValue();
				}
			}
			if (null != temp && temp.getModifytime().compareTo(modifyTime) >= 0) {
				return temp;
			}

		}
		return null;
	}

	/**
	 * Returns the current account only when it differs from the given one, i.e. when an old
	 * account was passed; otherwise null.
	 */
	public String getNewStaffAccountByOldStaffAccont(String staffAccount) {
		if (StringTool.isEmpty(staffAccount)) {
			return null;
		}
		if (IMEnv.isInited()) {
			Long staffId = staffAccountStaffIdMap.get(staffAccount);
			if (null != staffId) {
				UserBean userBean = staffIdMap.get(staffId);
				if (null != userBean) {
					if (null != userBean.getStaffaccount() && !userBean.getStaffaccount().equals(staffAccount)) {
						return userBean.getStaffaccount();
					}
				}
			}
		} else {
			UserBean userBean = null;
			UserInfoCacheService service = RedisUtil.getUserInfoCacheService();
			if (null != service) {
				RedisResult<UserBean> result = service.getUserbeanByStaffaccount(staffAccount);
				if (result.getRetCode() == 0) {
					userBean = result.getValue();
				}
			}
			if (null != userBean) {
				if (null != userBean.getStaffaccount() && !userBean.getStaffaccount().equals(staffAccount)) {
					return userBean.getStaffaccount();
				}
			}
		}
		return null;
	}

	/**
	 * The reverse lookup: given a current account, returns the recorded old account if one exists
	 * and differs from the given one; otherwise null.
	 */
	public String getOldStaffAccountByNewStaffAccont(String staffAccount) {
		if (StringTool.isEmpty(staffAccount)) {
			return null;
		}
		if (IMEnv.isInited()) {
			Long staffId = staffAccountStaffIdMap.get(staffAccount);
			if (null != staffId) {
				UserBean userBean = staffIdMap.get(staffId);
				if (null != userBean) {
					if (!StringTool.isEmpty(userBean.getOldstaffaccount()) && !userBean.getOldstaffaccount().equals(staffAccount)) {
						return userBean.getOldstaffaccount();
					}
				}
			}
		} else {
			UserBean userBean = null;
			UserInfoCacheService service = RedisUtil.getUserInfoCacheService();
			if (null != service) {
				RedisResult<UserBean> result = service.getUserbeanByStaffaccount(staffAccount);
				if (result.getRetCode() == 0) {
					userBean = result.getValue();
				}
			}
			if (null != userBean) {
				if (!StringTool.isEmpty(userBean.getOldstaffaccount()) && !userBean.getOldstaffaccount().equals(staffAccount)) {
					return userBean.getOldstaffaccount();
				}
			}
		}
		return null;
	}

	/**
	 * 判断是工号还是租户账号,工号则转换为租户账号
	 * 
	 * @param staffAccount
	 * @return 初始账号，无则返回传入的账号
	 */
	public String getInitStaffAccountByNewStaffAccont(String staffAccount) {
		// Falls back to returning the input account unchanged whenever no init account is recorded
		// or the lookup fails.
		if (StringTool.isEmpty(staffAccount)) {
			return null;
		}
		UserBean userBean = null;
		if (IMEnv.isInited()) {
			Long staffId = staffAccountStaffIdMap.get(staffAccount);
			if (null != staffId) {
				userBean = staffIdMap.get(staffId);
				if (null != userBean && !StringTool.isEmpty(userBean.getInitstaffaccount())) {
					return userBean.getInitstaffaccount();
				}
			}
		} else {
			UserInfoCacheService service = RedisUtil.getUserInfoCacheService();
			if (null != service) {
				RedisResult<UserBean> result = service.getUserbeanByStaffaccount(staffAccount);
				if (result.getRetCode() == 0) {
					userBean = result.getValue();
				}
			}
			if (null != userBean && !StringTool.isEmpty(userBean.getInitstaffaccount())) {
				return userBean.getInitstaffaccount();
			}
		}
		return staffAccount;
	}

	public UserBean getUserBeanByStaffNo(String staffNo) {
		if (IMEnv.isInited()) {
			if (!StringTool.isEmpty(staffNo)) {
				return staffNoMap.get(staffNo);
			}
		} else {
			UserBean userBean = null;
			UserInfoCacheService service = RedisUtil.getUserInfoCacheService();
			if (null != service) {
				RedisResult<UserBean> result = service.getUserBeanByStaffNo(staffNo);
				if (result.getRetCode() == 0) {
					userBean = result.getValue();
				}
			}
			return userBean;
		}
		return null;
	}

	public UserBean getUserBeanByStaffId(Long staffid) {
		if (IMEnv.isInited()) {
			if (null != staffid) {
				return staffIdMap.get(staffid);
			}
		} else {
			UserBean userBean = null;
			UserInfoCacheService service = RedisUtil.getUserInfoCacheService();
			if (null != service) {
				RedisResult<UserBean> result = service.getUserBeanByStaffId(staffid);
				if (result.getRetCode() == 0) {
					userBean = result.getValue();
				}
			}
			return userBean;
		}
		return null;
	}

	/**
	 * Once inited, the list has one entry per bean in staffIdMap. Before init it is the Redis
	 * account set, or null when Redis is unavailable or fails.
	 */
	public Collection<String> getAccountList() {
		Collection<String> collection = null;
		if (IMEnv.isInited()) {
			collection = new ArrayList<String>();
			for (UserBean bean : staffIdMap.values()) {
				collection.add(bean.getStaffaccount());
			}
		} else {
			UserInfoCacheService service = RedisUtil.getUserInfoCacheService();
			if (null != service) {
				RedisResult<String> result = service.getAllStaffAccountSet();
				if (result.getRetCode() == 0) {
					collection = result.getRetSetVal();
				}
			}
		}
		return collection;
	}

	@Override
	public void onTimer(Object param, long timerID) {

		// Any failure is caught here so that the rescheduling below always runs; each schedule is
		// one-shot, so skipping it would stop all refreshes.
		try {
			updateDeltaCache();
		} catch (Throwable e1) {
			IMEnv.log(40000, "UserInfoCache::onTimer exception:", e1);
		}

		// The interval is re-read each time, so a config change takes effect from the next cycle.
		timer.schedule(this, null, getNextInitTime("updateUserInfoTimer"));
	}

	/**
	 * 获取下次刷新时间
	 * 
	 * @param configKey
	 * @return
	 */
	private Date getNextInitTime(String configKey) {
		// Adds the configured number of minutes to now; for example, an interval of 10 read at
		// 09:00 gives 09:10.
		Calendar ca = Calendar.getInstance();
		ca.add(Calendar.MINUTE, getTimerInterval(configKey));
		return ca.getTime();
	}

	/**
	 * 获取刷新时间间隔（分钟），默认10
	 */
	private int getTimerInterval(String configKey) {
		String interval = CommonCache.getInstance().getConfigValue(configKey);
		// A missing key parses the default "10"; an unparsable value such as "abc" makes tryParse
		// return null, which also gives 10.
		Integer result = Ints.tryParse(interval == null ? "10" : interval);
		if (result == null) {
			return 10;
		} else {
			return result;
		}
	}

	/**
	 * 过滤发送租户账号信息列表
	 * 
	 * @param list
	 * @return
	 */
	private List<String> filter(List<UserBean> list) {
		// Returns null for an empty batch; sendUpdateUserInfoMessage treats null as nothing to
		// send.
		if (null == list || list.isEmpty()) {
			return null;
		}
		List<String> temp = new ArrayList<String>();
		for (UserBean bean : list) {
			// A staff id with no cached entry never matches, so new users are always reported, as
			// are changed records in any state.
			if (null != bean && !bean.equals(staffIdMap.get(bean.getStaffid()))) {
				temp.add(bean.getStaffaccount());
			}
		}
		return temp;
	}

	private void sendUpdateUserInfoMessage(List<String> userList) {
		// Nothing is sent while the update switch is off, even though the cache itself is still
		// updated.
		if (!IMEnv.isUpdateUserInfoSwitch()) {
			return;
		}
		if (null == userList || userList.isEmpty()) {
			return;
		}
		IMEnv.log(30000, "send userinfo size is " + userList.size());
		// Keyed by target account, with the changed beans as values; being a set multimap, a
		// target hears about a given bean once even if it subscribes to both the old and the new
		// account.
		Multimap<String, UserBean> map = HashMultimap.create();
		for (String account : userList) {
			if (StringTool.isEmpty(account)) {
				continue;
			}
			// A group member query is issued per account only while group registration state is
			// disabled.
			if (!CommonCache.getInstance().isRegisterStateForGroup()) {
				callBack.groupMembersQuery(account);
			}

			Collection<String> subscibes = UserStateManager.instance().getSubscribListByAccount(account);
			// The bean is read after updateCache has run, so it reflects the batch just merged.
			UserBean acountBean = getUserBeanByStaffAccont(account);
			if (null != subscibes && !subscibes.isEmpty()) {
				for (String sub : subscibes) {
					map.put(sub, acountBean);
				}
			}
			// Subscribers who followed the user under a previous account are notified too.
			String oldAccount = getOldStaffAccountByNewStaffAccont(account);
			if (!StringTool.isEmpty(oldAccount)) {
				subscibes = UserStateManager.instance().getSubscribListByAccount(oldAccount);
				if (null != subscibes && !subscibes.isEmpty()) {
					for (String sub : subscibes) {
						map.put(sub, acountBean);
					}
				}
			}
			// 给自己也发
			map.put(account, acountBean);
		}
		if (!map.isEmpty()) {
			Set<String> set = map.keySet();
			for (String target : set) {
				// One callback per target, carrying every changed bean for that target in a single
				// call.
				callBack.updateUserinfo(target, map.get(target));
			}
		}
	}
	
	/**
	 * 根据账号获取用户详细信息
	 * @param staffAccount
	 * @return
	 */
	public StaffInfoEntity getUserInfoByStaffAccount(String staffAccount){
		if (StringTool.isEmpty(staffAccount)) {
            return null;
        }
		// This map is independent of the refreshed maps, so its entries stay until removed
		// explicitly.
		return userInfoMap.get(staffAccount);
	}
	
	public void putUserInfoToCache(String staffAccount, StaffInfoEntity staffEntity) {
		// Both arguments must be non-null, since ConcurrentHashMap rejects null keys and values.
		userInfoMap.put(staffAccount, staffEntity);
	}
	
	public void removeUserInfoCache(String staffAccount){
		if (!StringTool.isEmpty(staffAccount)) {
			userInfoMap.remove(staffAccount);
        }
	}
}
