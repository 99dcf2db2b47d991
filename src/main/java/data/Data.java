/*
 * Acts as the data-access facade behind the IfData interface. It turns string IDs and account
 * names into the Long IDs and beans used by EgroupCommonQuery, MsgCommonQuery, ServiceCommonQuery
 * and the EGroupdata and CommonCache singletons, and maps results back into transport objects such
 * as User and Gang. init must run first: it sets up the static egroup and service data, loads the
 * common cache, schedules this object on a 60-second timer that reloads that cache, optionally
 * starts a DataWorker for pushed data, and reads data.properties. Pushed data then flows from
 * onData into the worker, and close stops it. Most remaining methods check their arguments, answer
 * bad input with null or a numeric status code, and otherwise forward the call unchanged.
 */
package data;

import b2s.sec.Sec;

import com.alibaba.fastjson.JSON;
import com.huawei.ecs.egroup.bean.CircleCommentBean;
import com.huawei.ecs.egroup.bean.CircleTopicBean;
import com.huawei.ecs.egroup.bean.GroupFileBean;
import com.huawei.ecs.egroup.bean.IMGroupBean;
import com.huawei.ecs.egroup.bean.IMGroupUserBean;
import com.huawei.ecs.egroup.common.IfResult;
import com.huawei.ecs.egroup.entity.CircleEntity;
import com.huawei.ecs.egroup.entity.DeleteFileTaskEntity;
import com.huawei.ecs.egroup.entity.GroupFileEntity;
import com.huawei.ecs.egroup.entity.JoinGroupMessageEntity;
import com.huawei.ecs.egroup.entity.StaffEntity;
import com.huawei.ecs.egroup.entity.UploadFileTaskEntity;
import com.huawei.ecs.message.bean.GroupCacheItem;
import com.huawei.ecs.message.bean.RecordBean;
import com.huawei.ecs.message.bean.UnReadChatListBean;
import com.huawei.ecs.message.process.IfSendMsg;
import com.huawei.ecs.service.BaseService;

import comm.env.Env;
import comm.timer.IfTimer;
import comm.timer.JDKTimer;

import data.cache.CacheManager;
import data.cache.CommonCache;
import data.cache.UserInfoCache;
import data.egroup.EGroupdata;
import data.egroup.EgroupCommonQuery;
import data.impl.StringTool;
import data.msgdata.MsgCommonQuery;
import data.servicedata.ServiceCommonQuery;
import data.servicedata.ServiceData;
import data.userdata.process.DataConvert;

import imserver.IMEnv;
import imserver.utils.ToolUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;

import redis.RedisUtil;
import redis.service.RecentConversationService;

public class Data implements IfData, IfTimer {
	/**
	 * Resolved through Env.formatFileName with the "cfg" argument when init opens it; the only key
	 * read from it is DATA_CLIENT_VERSION.
	 */
	private static final String DATA_PROPERTIES = "data.properties";

	private static final String DATA_CLIENT_VERSION = "data.client.version";

	protected Logger logger = Logger.getLogger(Data.class);

	/**
	 * Loaded once in init. If the file can't be opened or read it stays empty, and
	 * getClientVersion then returns null.
	 */
	private Properties dataProps = new Properties();

	/**
	 * Set only when init gets a non-null pusher. onData and workQueueSizes check it for null, but
	 * clearUserData and userDataStatus call it directly, so they need init to have been given a
	 * pusher.
	 */
	private DataWorker dataWorker = null;

	/**
	 * Drives onTimer; init schedules it once, and nothing in this class cancels it.
	 */
	private JDKTimer timer = new JDKTimer("CacheManagerTimer");

	/**
	 * Passes a thread count of 0 and leaves what that means to DataWorker.
	 */
	@Override
	public boolean init(String dbCfgFile, IfDataPusher dataPusher) {

		return init(dbCfgFile, dataPusher, 0);
	}

	@Override
	public boolean init(String dbCfgFile, IfDataPusher dataPusher, int threadNum) {
		// Declared outside the try so that the finally block can close the stream whether loading
		// succeeds or throws.
		FileInputStream input = null;
		// The order matters: the static egroup and service data come first, then the cache. The
		// timer and worker start only after the cache loads, so a failed cache load leaves no
		// timer or worker running.
		try {
			// egroup global static variable
			EGroupdata.init(dbCfgFile);
			// service global static variable
			ServiceData.init(dbCfgFile);

			// load common cache data
			if(!CacheManager.init()){
				// The only false result. Every later step either succeeds or is caught below, so
				// init still returns true when data.properties is missing.
				return false;
			}

			// init cache manager timer
			timer.schedule(this, null, 60000L, 60000L);

			// start dataWorker to deal with pushed data
			if (null != dataPusher) {
				// Without a pusher no worker exists, and onData drops everything it receives.
				dataWorker = new DataWorker(dataPusher, threadNum);
			}
			// load properties of data
			input = new FileInputStream(new File(Env.formatFileName(DATA_PROPERTIES, "cfg")));
			// Loaded last, so a missing properties file affects only getClientVersion and does not
			// undo the cache, timer or worker set up above.
			dataProps.load(input);
		} catch (IOException e) {
			// Only IOException is caught here. A runtime exception from the earlier setup steps
			// propagates to the caller.
			logger.warn("Data::init Exception:" + e);
		} finally {
			try {
				if (null != input) {
					// A failure to close is swallowed so that it cannot hide the init result.
					input.close();
				}
			} catch (IOException e) {
			}
		}

		return true;
	}

	@Override
	public void close() {
		if (null != dataWorker) {
			dataWorker.stopWork();
		}
	}

	/**
	 * auth login
	 */
	@Override
	public byte auth(String userAccount, String psw) {

		// The result has three values: 22 when no staff row is found, 2 once a row is found, and 0
		// only when both the hash check and the account check below pass.
		byte authFlag = 22;

		// Row layout as used here: staff[0] is the stored account, staff[1] the stored digest, and
		// staff[2] the value passed to Sec.sha256 together with the supplied password.
		Object[] staff = ServiceCommonQuery.getStaffInfoForAuth(userAccount).get(0);

		if (null != staff) {

			authFlag = 2;
			String shaEncodeStr = Sec.sha256(psw, (String) staff[2]);
			// Both comparisons use String.equals, so they are exact. A row whose stored account
			// differs from userAccount in case or spacing still yields 2, even when the digest
			// matches.
			if (null != shaEncodeStr && shaEncodeStr.equals((String) staff[1]) && userAccount.equals((String) staff[0])) {
				authFlag = 0;
			}
		}
		// The guard keeps the string concatenation from running when debug logging is off.
		if (logger.isDebugEnabled()) {
			logger.debug("auth( userAccount = " + userAccount + " ) : return authFlag = " + authFlag);
		}
		return authFlag;

	}

	@Override
	public String getClientVersion() {
		// Returns null when the key is absent, including when init could not read the file.
		return dataProps.getProperty(DATA_CLIENT_VERSION);
	}

	@Override
	public String getUserAccByBindNo(String bindNo) {
		return CommonCache.getInstance().getAccByBindNo(bindNo);
	}

	@Override
	public long getServerTime() {
		return System.currentTimeMillis();
	}

	@Override
	public User getUser(String userAccount) {
		// Returns null for an empty account without querying the store.
		if (StringTool.isEmpty(userAccount)) {
			return null;
		}

		User user = null;
		StaffEntity staff = EgroupCommonQuery.getStaffByAccount(userAccount);
		// The returned staff must carry exactly the requested account; otherwise the result is
		// null, as when nothing is found.
		if (null != staff && userAccount.equals(staff.getStaffaccount())) {
			user = new User();
			user.name = staff.getStaffname();
			user.alias = staff.getNickname(); // 给新增字段提供支持
			user.isVip = staff.getIsvip(); // 给新增字段提供支持
			// smid goes through ToolUtil.complementZero with width 7 before it is exposed as smId.
			user.smId = ToolUtil.complementZero(staff.getSmid(), 7);
			user.bindNo = staff.getBindno();
			// Byte.parseByte throws NumberFormatException for null, empty, non-numeric or
			// out-of-range text, so all of those end up as sex 2.
			try {
				user.sex = Byte.parseByte(staff.getSex());
			} catch (NumberFormatException e) {
				user.sex = 2;
			}
		}
		return user;
	}

	public String getUserMobile(String userAccount) {
		return EGroupdata.getInstance().getUserMobile(userAccount);
	}

	@Override
	public String getUserBindNo(String userAccount) {
		return CommonCache.getInstance().getBindNoByAcc(userAccount);
	}

	/**
	 * get friend list of user , @ return list , empty list if error , */
	@Override
	public ArrayList<String> getFriends(String userAccount) {
		// Never returns null. A null list from the query gives an empty list, and null entries are
		// skipped; for example [a, null, b] becomes [a, b].
		ArrayList<String> buddyList = null;

		List<String> friendAccs = EgroupCommonQuery.getStaffFriendAccs(userAccount);
		if (null != friendAccs) {
			// Sized to the raw list, so the capacity can exceed the final size when null entries
			// are dropped.
			buddyList = new ArrayList<String>(friendAccs.size());
			for (String staffAccount : friendAccs) {
				if (null != staffAccount) {
					buddyList.add(staffAccount);
				}
			}
		} else {
			buddyList = new ArrayList<String>(0);
		}

		return buddyList;
	}

	/** valid friend list */
	@Override
	public ArrayList<String> getSinglelFriends(String userAccount) {
		// Same contract as getFriends, with no null result and null accounts removed, but the
		// accounts come from getSingleStaffFriendAccs.
		ArrayList<String> buddyList = null;

		List<String> friendAccs = EgroupCommonQuery.getSingleStaffFriendAccs(userAccount);
		if (null != friendAccs) {
			buddyList = new ArrayList<String>(friendAccs.size());
			for (String staffAccount : friendAccs) {
				if (null != staffAccount) {
					buddyList.add(staffAccount);
				}
			}
		} else {
			buddyList = new ArrayList<String>(0);
		}

		return buddyList;

	}

	@Override
	public ArrayList<Gang> getGangListByThread(int serverIndex, int totalNum, int threadIndex, int totalThread,
			String serverGroup) {
		// Unlike the friend lookups, this returns null rather than an empty list when the query
		// yields nothing.
		ArrayList<Gang> gangList = null;
		// The server and thread partition arguments are passed through unchanged; which groups
		// belong to which slice is decided by the query.
		List<IMGroupBean> list = EgroupCommonQuery.getIMGroupsByThread(serverIndex, totalNum,
				threadIndex, totalThread, serverGroup);
		if (list != null) {
			gangList = new ArrayList<Gang>();
			Gang gang = null;
			for (IMGroupBean entity : list) {
				gang = new Gang();
				// Fields are assigned in order, so a parse failure keeps everything set before the
				// failing line. joinFlag is then forced to 2 and the partly filled gang is still
				// added to the list.
				try {
					gang.id = Long.toString(entity.getId());
					gang.name = entity.getName();
					gang.manifesto = entity.getManifesto();
					gang.owner = entity.getOwneraccount();
					gang.capacity = entity.getCapacity().intValue();
					gang.joinFlag = Byte.parseByte(entity.getJoinflag());
					// A null group type is read as "0" before parsing, so it never reaches the
					// catch block.
					gang.groupType = Byte
							.parseByte(entity.getGrouptype() == null ? "0" : entity.getGrouptype());
					gang.lastactivetime = entity.getLastactivetime();
					gang.usedspace = entity.getUsedspace();
					gang.singlefilespace = entity.getSinglefilespace();
					gang.lastgroupfileuploadtime = entity.getLastgroupfileuploadtime();
				} catch (NumberFormatException e) {
					gang.joinFlag = 2;
					IMEnv.log(40000, "get group List"
							+ (entity.getId() == null ? "null" : entity.getId()), e);
				}

				// Added whether or not parsing succeeded above.
				gangList.add(gang);
			}
		} else {
			logger.warn("No Group matched");
		}
		return gangList;

	}

	@Override
	public Gang getGangByID(String id) {
		Gang gang = null;
		// Long.valueOf throws NumberFormatException for a non-numeric id, and nothing here catches
		// it.
		Long groupId = Long.valueOf(id);
		IMGroupBean imGroup = EGroupdata.getInstance().findIMGroupByID(groupId);
		// Only groups whose state is "0" are returned. Any other state gives null, just as a
		// missing group does.
		if (imGroup != null && "0".equals(imGroup.getState())) {
			gang = new Gang();
			gang.id = Long.toString(imGroup.getId());
			gang.name = imGroup.getName();
			gang.manifesto = imGroup.getManifesto();
			gang.owner = imGroup.getOwneraccount();
			gang.capacity = imGroup.getCapacity().intValue();
			// Exception is caught, so a null grouptype (NumberFormatException) falls back to type
			// 0 in the same way bad text does.
			try {
				gang.groupType = Byte.parseByte(imGroup.getGrouptype());
			} catch (Exception e) {
				gang.groupType = 0;
			}
			// Any unparsable joinflag, null included, falls back to 2, the same default the
			// thread-partitioned listing uses.
			try {
				gang.joinFlag = Byte.parseByte(imGroup.getJoinflag());
			} catch (Exception e) {
				gang.joinFlag = 2;
			}
			gang.usedspace = imGroup.getUsedspace();
			gang.singlefilespace = imGroup.getSinglefilespace();
			gang.lastgroupfileuploadtime = imGroup.getLastgroupfileuploadtime();
		} else {
			logger.warn("No Group matched");
		}
		return gang;
	}

	@Override
	public ArrayList<String> getGangUsers(String gangID) {
		// Returns null rather than an empty list when the group has no members or the lookup
		// returns null.
		ArrayList<String> userList = null;

		List<IMGroupUserBean> imGroupUserList = EGroupdata.getInstance().getIMGroupMembers(
				Long.valueOf(gangID));
		if (imGroupUserList != null && imGroupUserList.size() > 0) {
			userList = new ArrayList<String>(imGroupUserList.size());
			for (int i = 0; i < imGroupUserList.size(); i++) {
				IMGroupUserBean member = imGroupUserList.get(i);
				String userAccount = member.getUseraccount();
				// Accounts are copied as stored, including any null account.
				userList.add(userAccount);
			}
		} else {
			logger.warn("No Users for gangID<groupID> :" + gangID);
		}
		return userList;
	}

	@Override
	public List<IMGroupUserBean> getIMGroupUserBeanUsers(String gangID) {
		List<IMGroupUserBean> imGroupUserList = EGroupdata.getInstance().getIMGroupMembers(
				Long.valueOf(gangID));
		return imGroupUserList;
	}

	@Override
	public List<GroupCacheItem> getUserInIMGroups(String user) {
		// Each row is read as [Long groupId, String createTime, String serverGroup]; a different
		// row shape would throw ClassCastException or ArrayIndexOutOfBoundsException.
		List<Object[]> imGroupIdList = EGroupdata.getInstance().getUserInGroups(user);
		List<GroupCacheItem> resultList = new ArrayList<GroupCacheItem>();
		if (null != imGroupIdList) {
			for (Object[] object : imGroupIdList) {
				if (null != object) {
					Long groupId = (Long) object[0];
					String createTimeStr = (String) object[1];
					// An empty or null server group is reported as "production".
					String serverGroup = StringTool.isEmpty((String) object[2]) ? "production"
							: (String) object[2];
					// A create time that isn't numeric stays 0 before the UTC conversion below.
					Long createTime = 0l;
					if (StringTool.isNumeric(createTimeStr)) {
						createTime = Long.parseLong(createTimeStr);
					}
					// Rows with a null or non-positive group id are skipped, and so is any row
					// whose converted create time comes out as 0.
					if (null != groupId && groupId > 0) {
						createTime = DataConvert.convertToUtc(createTime);
						if (createTime != 0l) {
							// The cached value is not the raw time: the chat ID generator's
							// getNextLongID derives an ID from the UTC create time.
							GroupCacheItem item = new GroupCacheItem(String.valueOf(groupId),
									IMEnv.getChatIDGenerator().getNextLongID(createTime.longValue()), serverGroup);
							resultList.add(item);
						}
					}
				}
			}
		}
		return resultList;
	}

	@Override
	public List<GroupCacheItem> getUserInIMGroupsAndDiscussG(String user) {
		// Same row handling as getUserInIMGroups; only the source query differs, since it also
		// returns discussion groups.
		List<Object[]> imGroupIdList = EGroupdata.getInstance().getUserInGroupsAndDiscussG(user);
		List<GroupCacheItem> resultList = new ArrayList<GroupCacheItem>();
		if (null != imGroupIdList) {
			for (Object[] object : imGroupIdList) {
				if (null != object) {
					Long groupId = (Long) object[0];
					String createTimeStr = (String) object[1];
					String serverGroup = StringTool.isEmpty((String) object[2]) ? "production"
							: (String) object[2];
					Long createTime = 0l;
					if (StringTool.isNumeric(createTimeStr)) {
						createTime = Long.parseLong(createTimeStr);
					}
					if (null != groupId && groupId > 0) {
						// 转换为0时区毫秒数
						createTime = DataConvert.convertToUtc(createTime);
						if (createTime != 0l) {
							GroupCacheItem item = new GroupCacheItem(String.valueOf(groupId),
									IMEnv.getChatIDGenerator().getNextLongID(createTime.longValue()), serverGroup);
							resultList.add(item);
						}
					}
				}
			}
		}
		return resultList;
	}

	@Override
	public boolean removeUserFromIMGroup(String groupID, String userAccount) {
		// groupID must be numeric, or Long.valueOf throws before the store is reached.
		return EGroupdata.getInstance().removeUserFromIMGroup(Long.valueOf(groupID), userAccount);
	}

	@Override
	public int addUserToIMGroup(String groupID, String userAccount) {
		// Translates store codes into this interface's codes: 0 becomes 0, -1010 becomes 1006,
		// -2001 becomes 2002, and any other value becomes 1001. For example, -7 returns 1001.
		int ret = EGroupdata.getInstance().addUserToIMGroup(Long.valueOf(groupID), userAccount);
		if (ret == 0) {// 添加成功
			return 0;
		}
		if (ret == -1010) {// 群超员
			return 1006;
		}
		if (ret == -2001) {// 超个人群上限
			return 2002;
		}
		return 1001;
	}



	@Override
	public IfResult addFriend(String origin, String target, Long groupId) {
		return EGroupdata.getInstance().addFriend(origin, target, groupId);
	}

	@Override
	public boolean needSendAddFriendMsg(String target, String origin) {
		return EGroupdata.getInstance().needSendAddFriendMsg(target, origin);
	}

	@Override
	public boolean delFriend(String origin, String target, Long groupID) {
		return EGroupdata.getInstance().delFriend(origin, target, groupID);
	}

	@Override
	public List<String> getStaffAccounts() {
		return BaseService.getInstance().getStaffAccounts();
	}

	@Override
	public void onData(IfDataPusher.QueueData queueData) {

		// Queue data that arrives before a worker exists, or when init got no pusher, is silently
		// dropped.
		if (null != dataWorker) {
			dataWorker.onData(queueData);
		}
	}

	/**
	 * Runs every 60 seconds after an initial 60-second delay. It reloads the common cache and
	 * ignores CacheManager.init's boolean, so a failed reload is not reported from here.
	 */
	@Override
	public void onTimer(Object param, long timerID) {
		// 重新加载common cache data
		CacheManager.init();
	}

	@Override
	public void addJoinGroupMessage(JoinGroupMessageEntity bean) {
		EGroupdata.getInstance().addJoinGroupMessage(bean);
	}

	@Override
	public int delJoinGroupMessage(JoinGroupMessageEntity bean) {
		return EGroupdata.getInstance().delJoinGroupMessage(bean);
	}

	@Override
	public List<JoinGroupMessageEntity> queryJoinGroupMessage() {
		return EGroupdata.getInstance().queryJoinGroupMessage();

	}



	@Override
	public Object[] addGang(Gang gang, String isFixdisscuss) {
		// Result contract: rets[0] is the new group ID as a string, or null; rets[1] is a byte
		// status. The status starts at 1 and stays 1 on success, so callers detect success by a
		// non-null rets[0].
		Object[] rets = new Object[2];
		rets[0] = null;
		rets[1] = (byte) 1;

		// A missing owner, or an owner with no staff record, returns status 1 with no ID.
		if (null == gang.owner) {
			return rets;
		}

		StaffEntity staff = EgroupCommonQuery.getStaffByAccount(gang.owner);

		if (null == staff) {
			return rets;
		}

		// 超群主数校验
		if (0 == gang.groupType) {
			// Used when the IMGroupNumLimitInner config value is missing or not an integer; the
			// parse failure is only logged.
			int maxOwnImGroupNum = 6;
			try {
				String tmpValue = CommonCache.getInstance().getConfigValue("IMGroupNumLimitInner");
				maxOwnImGroupNum = Integer.parseInt(tmpValue);
			} catch (Exception e) {
				IMEnv.log(40000, "IMGroupNumLimit parse int Exception");
			}

			// The count is compared with >=, so with a limit of 6 an owner who already owns 6
			// groups is refused with status 32.
			if (EGroupdata.getInstance().getIMGCountByOwnerId(staff.getStaffid()) >= maxOwnImGroupNum) {
				rets[1] = (byte) 32;
				return rets;
			}
		}
		// 临时讨论组
		else if (1 == gang.groupType) {
			// Default limit for type-1 groups, overridden by DiscussGroupNumLimit when that value
			// parses as an integer.
			int maxOwnDiscussGroupNum = 1000;

			try {
				String tmpValue = CommonCache.getInstance().getConfigValue("DiscussGroupNumLimit");
				maxOwnDiscussGroupNum = Integer.parseInt(tmpValue);
			} catch (Exception e) {
				IMEnv.log(40000, "DiscussGroupNumLimit parse int Exception");
			}

			// An owner at or over the discussion-group limit gets status 35.
			if (EGroupdata.getInstance().getDiscussGCountByOwnerId(staff.getStaffid()) >= maxOwnDiscussGroupNum) {
				rets[0] = null;
				rets[1] = (byte) 35;
				return rets;
			}
		}// 其他类型群不做处理
		else {
			// Any group type other than 0 or 1 is refused with status 11 before anything is
			// written.
			rets[1] = (byte) 11;
			return rets;
		}

		// The owner is stored by staff ID and corp ID from the looked-up staff, not by the account
		// string in the gang.
		IMGroupBean bean = new IMGroupBean();
		bean.setName(gang.name);
		bean.setCapacity(Long.valueOf(gang.capacity));
		bean.setOwnerid(staff.getStaffid());
		bean.setCorpid(staff.getCorpid());
		bean.setManifesto(gang.manifesto);
		bean.setDesc(gang.desc);
		bean.setJoinflag(String.valueOf(gang.joinFlag));
		bean.setGrouptype(String.valueOf(gang.groupType));
		bean.setUsedspace(gang.usedspace);
		bean.setLastgroupfileuploadtime(gang.lastgroupfileuploadtime);
		bean.setSinglefilespace(gang.singlefilespace);
		bean.setFixdiscuss(isFixdisscuss);
		bean.setServergroup(gang.serverGroup);
		Long groupID = EGroupdata.getInstance().addIMGroup(bean);
		// A null ID from addIMGroup leaves rets[0] null while rets[1] remains 1.
		rets[0] = (null == groupID ? null : String.valueOf(groupID));

		return rets;
	}

	@Override
	public int delGang(String gangID) {
		// Only the ID is set on the bean; parseLong throws for a non-numeric gangID.
		IMGroupBean bean = new IMGroupBean();
		bean.setId(Long.parseLong(gangID));
		return EGroupdata.getInstance().delIMGroup(bean);
	}

	public int modifyGroupActiveTime(Long groupId) {
		return EGroupdata.getInstance().modifyIMGroupActiveTime(groupId);
	}

	@Override
	public int modifyGang(Gang gang, boolean needUpdateLastActiveTime) {

		// Name, manifesto and desc are copied even when null; capacity is set only when present.
		// What a null field means on update depends on modifyIMGroup.
		IMGroupBean bean = new IMGroupBean();
		bean.setId(Long.parseLong(gang.id));
		bean.setName(gang.name);
		if (null != gang.capacity) {
			bean.setCapacity(Long.valueOf(gang.capacity));
		}
		bean.setManifesto(gang.manifesto);
		bean.setDesc(gang.desc);
		// joinFlag and groupType are always stringified, so they are always sent.
		bean.setJoinflag(String.valueOf(gang.joinFlag));
		bean.setGrouptype(String.valueOf(gang.groupType));
		return EGroupdata.getInstance().modifyIMGroup(bean, needUpdateLastActiveTime);
	}

	@Override
	public int shiftGang(String gangID, String targetOwner) {
		// get owner's ID value by given new owner's account
		StaffEntity staff = EgroupCommonQuery.getStaffByAccount(targetOwner);
		// 1005 means the target account has no staff record.
		if (null == staff) {
			return 1005;
		}
		// 超群主数校验
		int maxOwnImGroupNum = 6;
		// The same owner limit as addGang for type-0 groups: 6 unless IMGroupNumLimitInner parses
		// as an integer.
		try {
			String tmpValue = CommonCache.getInstance().getConfigValue("IMGroupNumLimitInner");
			maxOwnImGroupNum = Integer.parseInt(tmpValue);
		} catch (Exception e) {
			IMEnv.log(40000, "IMGroupNumLimit parse int Exception");
		}

		// Counts groups the target already owns, not counting the one being transferred; a target
		// at the limit gets 2001.
		if (EGroupdata.getInstance().getIMGCountByOwnerId(staff.getStaffid()) >= maxOwnImGroupNum) {
			return 2001;
		}

		IMGroupBean bean = new IMGroupBean();
		bean.setId(Long.parseLong(gangID));
		// Only the ID and the new owner ID are set, and the active time is not updated (false).
		bean.setOwnerid(staff.getStaffid());

		return EGroupdata.getInstance().modifyIMGroup(bean, false);
	}

	@Override
	public int shiftDiscussGang(String gangID, String targetOwner) {
		// get owner's ID value by given new owner's account
		StaffEntity staff = EgroupCommonQuery.getStaffByAccount(targetOwner);

		// An unknown target account gets 1005, as in shiftGang.
		if (null == staff) {

			return 1005;
		}

		// 超群主数校验
		int maxOwnDiscussGroupNum = 1000;
		// Default 1000 unless DiscussGroupNumLimit parses as an integer; parse failures are only
		// logged.
		try {
			String tmpValue = CommonCache.getInstance().getConfigValue("DiscussGroupNumLimit");
			maxOwnDiscussGroupNum = Integer.parseInt(tmpValue);
		} catch (Exception e) {
			IMEnv.log(40000, "DiscussGroupNumLimit parse int Exception");
		}

		// A target already owning the limit or more gets 2001, the same code shiftGang uses for
		// its own limit.
		if (EGroupdata.getInstance().getDiscussGCountByOwnerId(staff.getStaffid()) >= maxOwnDiscussGroupNum) {
			return 2001;
		}

		IMGroupBean bean = new IMGroupBean();
		bean.setId(Long.parseLong(gangID));
		bean.setOwnerid(staff.getStaffid());
		return EGroupdata.getInstance().modifyIMGroup(bean, false);

	}

	@Override
	public int modifyIMGroupUserForFixDiscuss(String gangID, String userAccount, String fixDiscuss) {

		// The user is checked first, so an unknown user gets 1005 even when fixDiscuss is also
		// invalid.
		StaffEntity staff = EgroupCommonQuery.getStaffByAccount(userAccount);
		if (null == staff) {
			return 1005;
		}
		// Only "0" or "1" is accepted; anything else, null included, returns 1001.
		if (!"1".equals(fixDiscuss) && !"0".equals(fixDiscuss)) {
			return 1001;
		}
		// Defaults to 10 when the config value is missing.
		int fixdiscusscount = CommonCache.getInstance().getConfigValue("fixdiscusscount", 10);
		// The limit applies only when setting "1". Setting "0" always passes. The count is taken
		// with the cache's clear-discuss-group time.
		if ("1".equals(fixDiscuss)
				&& EGroupdata.getInstance().getFixDiscussGroupCountByStaffId(
						staff.getStaffid(), CommonCache.getInstance().getClearDiscussGroupTime()) >= fixdiscusscount) {
			return 2004;
		}
		return EGroupdata.getInstance().updateIMGroupUserForFixDiscuss(Long.valueOf(Long.parseLong(gangID)),
				userAccount, fixDiscuss);

	}

	@Override
	public int modifyIMGroupUserForFixDiscuss(String gangID) {
		// An empty or non-numeric ID is refused with 1003 before Long.parseLong can throw.
		if (StringTool.isEmpty(gangID) || !StringTool.isNumeric(gangID)) {
			return 1003;
		}
		return EGroupdata.getInstance().updateIMGroupUserForFixDiscuss(Long.valueOf(Long.parseLong(gangID)));

	}

	@Override
	public int updateCircleIfWatched(String ownerAccount, String userAccount, String ifWatched) {
		Long ownerId = EgroupCommonQuery.getStaffIdByAccount(ownerAccount);
		Long userId = EgroupCommonQuery.getStaffIdByAccount(userAccount);
		// Both accounts must resolve to staff IDs, or 1005 is returned before the store is
		// touched.
		if (null == ownerId || null == userId) {
			return 1005;
		}
		return EGroupdata.getInstance().updateCircleIfWatched(ownerId, userId, ifWatched);
	}

	@Override
	public int updateCircleIfWatch(String ownerAccount, String userAccount, String ifWatch) {
		Long ownerId = EgroupCommonQuery.getStaffIdByAccount(ownerAccount);
		Long userId = EgroupCommonQuery.getStaffIdByAccount(userAccount);
		if (null == ownerId || null == userId) {
			return 1005;
		}
		return EGroupdata.getInstance().updateCircleIfWatch(ownerId, userId, ifWatch);
	}

	@Override
	public int addTopicComment(String ownerAccount, Long topicId, String type, String userAccount, String content,
			Long id, String commentGUID) {
		Long ownerId = EgroupCommonQuery.getStaffIdByAccount(ownerAccount);
		// 1005 covers an unknown owner, a null topic ID, a missing type and, just below, a topic
		// that isValidTopic rejects.
		if (null == ownerId || null == topicId || null == type || type.isEmpty()) {
			return 1005;
		}

		if (!EgroupCommonQuery.isValidTopic(topicId)) {
			return 1005;
		}
		Long userId = EgroupCommonQuery.getStaffIdByAccount(userAccount);
		// An unknown commenting user is stored as -1 instead of refusing the comment.
		if (null == userId) {
			userId = -1l;
		}
		if (!StringTool.isEmpty(content)) {
			// Each single quote is doubled before storing; for example it's becomes it''s.
			content = content.replaceAll("'", "''");
		}
		return EGroupdata.getInstance().addTopicComment(ownerId, topicId, type, userId, content, id, commentGUID);
	}

	@Override
	public int addTopic(Long topicId, String ownerAccount, String content, List<String> umList, Long contentType,
			String newcontent, String topicGUID) {

		Long ownerId = EgroupCommonQuery.getStaffIdByAccount(ownerAccount);
		if (null == ownerId) {
			return 1005;
		}

		// With no users the stored value is an empty string; otherwise it is a JSON array, e.g.
		// ["a","b"].
		String um = "";
		if (null != umList && !umList.isEmpty()) {
			um = JSON.toJSONString(umList);
		}
		return EGroupdata.getInstance().addTopic(topicId, ownerId, content, um, contentType, newcontent, topicGUID);

	}

	@Override
	public int inviteCircleRelation(String ownerAccount, String userAccount) {
		Long ownerId = EgroupCommonQuery.getStaffIdByAccount(ownerAccount);
		Long userId = EgroupCommonQuery.getStaffIdByAccount(userAccount);
		if (null == ownerId || null == userId) {
			return 1005;
		}

		// If the two users are already circle friends, the invite turns straight into an
		// agreement.
		if (EgroupCommonQuery.isCircleFriend(ownerId, userId)) {
			return agreeCircleRelation(ownerAccount, userAccount);
		}

		// The arguments are swapped on purpose: this looks for the other user's row toward the
		// owner. If that row is in state "1", the two invites meet and both become agreed.
		CircleEntity entity = EgroupCommonQuery.getCircleByOwnerIdAndUserId(userId, ownerId);
		if (null != entity && "1".equals(entity.getState())) {

			return agreeCircleRelation(ownerAccount, userAccount);
		}

		// Otherwise only the owner-to-user row is set to "1".
		return EGroupdata.getInstance().setCircleState(ownerId, userId, "1");
	}

	@Override
	public int deleteCircleRelation(String ownerAccount, String userAccount) {
		Long ownerId = EgroupCommonQuery.getStaffIdByAccount(ownerAccount);
		Long userId = EgroupCommonQuery.getStaffIdByAccount(userAccount);
		if (null == ownerId || null == userId) {
			return 1005;
		}
		// Sets both directions to "2" and passes both accounts on to the store.
		return EGroupdata.getInstance().setBidirectionalCircleState(ownerId, userId, "2",
				ownerAccount, userAccount);
	}

	@Override
	public int agreeCircleRelation(String ownerAccount, String userAccount) {
		Long ownerId = EgroupCommonQuery.getStaffIdByAccount(ownerAccount);
		Long userId = EgroupCommonQuery.getStaffIdByAccount(userAccount);
		if (null == ownerId || null == userId) {
			return 1005;
		}
		// Sets both directions to "0" and passes the accounts.
		return EGroupdata.getInstance().setBidirectionalCircleState(ownerId, userId, "0",
				ownerAccount, userAccount);
	}

	/**
	 * ID-based overload that skips the account lookup and passes null accounts.
	 */
	@Override
	public int agreeCircleRelation(Long ownerId, Long userId) {

		if (null == ownerId || null == userId) {
			return 1005;
		}
		return EGroupdata.getInstance().setBidirectionalCircleState(ownerId, userId, "0",
				null, null);
	}

	@Override
	public int refuseCircleRelation(String ownerAccount, String userAccount) {
		Long ownerId = EgroupCommonQuery.getStaffIdByAccount(ownerAccount);
		Long userId = EgroupCommonQuery.getStaffIdByAccount(userAccount);
		if (null == ownerId || null == userId) {
			return 1005;
		}
		// Uses the same state "2" as deleteCircleRelation but passes null accounts.
		return EGroupdata.getInstance().setBidirectionalCircleState(ownerId, userId, "2",
				null, null);
	}

	@Override
	public int hideCircleRelation(String ownerAccount, String userAccount, byte hide) {
		Long ownerId = EgroupCommonQuery.getStaffIdByAccount(ownerAccount);
		Long userId = EgroupCommonQuery.getStaffIdByAccount(userAccount);
		if (null == ownerId || null == userId) {
			return 1005;
		}
		return EGroupdata.getInstance().setCircleHideState(ownerId, userId, hide);
	}

	@Override
	public CircleTopicBean queryCircleTopic(String userAccount, Long topicId, byte likeCommentMode) {

		Long userId = EgroupCommonQuery.getStaffIdByAccount(userAccount);
		if (null == userId) {
			return null;
		}
		// The comment cap is 100 by default and maxCircleCommentCount overrides it when it parses.
		// A non-numeric value is ignored.
		int maxCount = 100;
		String temp = CommonCache.getInstance().getConfigValue("maxCircleCommentCount");
		if (!StringTool.isEmpty(temp)) {
			try {
				maxCount = Integer.parseInt(temp);
			} catch (NumberFormatException e) {
			}
		}

		// Mode 0 overrides the configured cap with 5.
		if (0 == likeCommentMode) {
			maxCount = 5;
		}

		CircleTopicBean bean = EgroupCommonQuery.getTopicByTopicId(userId, topicId, maxCount);
		return bean;
	}

	@Override
	public List<CircleTopicBean> queryCircleTopicList(String userAccount, String ownerAccount, int count,
			List<Long> topicIdList, byte queryType, byte likeCommentMode) {

		// An unknown user or owner gives null, while no matching topics give an empty list.
		List<CircleTopicBean> ret = new ArrayList<CircleTopicBean>();
		Long userId = EgroupCommonQuery.getStaffIdByAccount(userAccount);
		if (null == userId) {
			return null;
		}

		List<Long> tempList = null;
		// Query type 2 uses the caller's topic IDs as they are. Other types ask for the owner's
		// topics when ownerAccount is set, or for the user's own topics when it is not.
		if (2 == queryType) {
			tempList = topicIdList;
		}
		else {
			if (!StringTool.isEmpty(ownerAccount)) {
				Long ownerId = EgroupCommonQuery.getStaffIdByAccount(ownerAccount);
				if (null == ownerId) {
					return null;
				}

				// Only the first ID in topicIdList is used, as the starting point passed to the
				// query; with no IDs, null is passed instead.
				if (null != topicIdList && !topicIdList.isEmpty()) {
					tempList = EgroupCommonQuery.getTopicListByOwnerId(ownerId, userId, count, topicIdList.get(0), queryType);
				}
				else {
					tempList = EgroupCommonQuery.getTopicListByOwnerId(ownerId, userId, count, null, queryType);
				}
			}
			else {
				if (null != topicIdList && !topicIdList.isEmpty()) {
					tempList = EgroupCommonQuery.getTopicListByUserId(userId, count, topicIdList.get(0), queryType);
				}
				else {
					tempList = EgroupCommonQuery.getTopicListByUserId(userId, count, null, queryType);
				}
			}
		}

		if (null != tempList && !tempList.isEmpty()) {
			// Same cap rule as queryCircleTopic, so 100 by default, the config value when it
			// parses, and 5 in mode 0.
			int maxCount = 100;
			String temp = CommonCache.getInstance().getConfigValue("maxCircleCommentCount");
			if (!StringTool.isEmpty(temp)) {
				try {
					maxCount = Integer.parseInt(temp);
				} catch (NumberFormatException e) {
				}
			}

			if (0 == likeCommentMode) {
				maxCount = 5;
			}

			// Each topic is loaded one by one. IDs with no bean are left out, so the result can be
			// shorter than tempList.
			for (Long id : tempList) {
				CircleTopicBean bean = EgroupCommonQuery.getTopicByTopicId(userId, id, maxCount);
				if (null != bean) {
					ret.add(bean);
				}
			}
		}

		return ret;
	}

	@Override
	public List<CircleCommentBean> getCircleCommentList(String userAccount, Long topicId, Long commentId, String type,
			int count, byte queryType) {
		Long userId = EgroupCommonQuery.getStaffIdByAccount(userAccount);
		if (null == userId || null == topicId) {
			return null;
		}

		// A missing comment ID is passed as -1.
		if (null == commentId) {
			commentId = -1l;
		}

		// A count below 1 becomes 5.
		if (count < 1) {
			count = 5;
		}

		return EgroupCommonQuery.getCommentListByTopicId(userId, topicId, commentId, type, count, queryType);
	}

	@Override
	public List<Object[]> queryTopicId(String userAccount, int count) {

		Long userId = EgroupCommonQuery.getStaffIdByAccount(userAccount);
		if (null == userId) {
			return null;
		}
		// A count below 1 becomes 100.
		if (count < 1) {
			count = 100;
		}
		return EgroupCommonQuery.queryTopicId(userId, count);
	}

	@Override
	public List<String> getNewTopicNoticeAccountList(String ownerAccount) {
		Long ownerId = EgroupCommonQuery.getStaffIdByAccount(ownerAccount);
		if (null == ownerId) {
			return null;
		}
		return EgroupCommonQuery.getNewTopicNoticeAccountList(ownerId);
	}

	@Override
	public List<String> getNewTopicNoticeAccountList(Long topicId, String ownerAccount, String targetAccount) {
		Long ownerId = EgroupCommonQuery.getStaffIdByAccount(ownerAccount);
		if (null == ownerId) {
			return null;
		}
		Long targetId = EgroupCommonQuery.getStaffIdByAccount(targetAccount);
		if (null == targetId) {
			// An unknown target is passed as -1 instead of failing the lookup.
			targetId = -1l;
		}
		return EgroupCommonQuery.getNewTopicNoticeAccountList(topicId, ownerId, targetId);
	}

	@Override
	public void clearUserData() {
		// Calls the worker directly, so this needs init to have created a worker.
		dataWorker.restartWork();
	}

	@Override
	public String userDataStatus() {
		return dataWorker.workerStatus();
	}

	public int[] workQueueSizes() {
		if (dataWorker != null) {
			return dataWorker.workQueueSizes();
		}
		// Returns two zeros when there is no worker.
		return new int[] { 0, 0 };
	}

	@Override
	public com.huawei.ecs.egroup.common.IfResult getHistoryChatMsgByFirst(String sender, String receiver, int count,
			Long initMsgId, boolean needNewRoamingLogic) {
		// The count is fixed before the arguments are checked, so count 0 becomes 10.
		if (count < 1) {
			count = 10;
		}
		if (StringTool.isEmpty(sender) || StringTool.isEmpty(receiver)) {
			return null;
		}
		return MsgCommonQuery.getHistoryChatMsgByFirst(sender, receiver, count, initMsgId, needNewRoamingLogic);
	}

	@Override
	public List<RecordBean> getHistoryChatMsgByMsgId(String sender, String receiver, int count, Long msgId,
			Long initMsgId, boolean needNewRoamingLogic) {
		if (count < 1) {
			count = 10;
		}
		// A missing or non-positive message ID is replaced by Long.MAX_VALUE, the largest long.
		if (null == msgId || msgId <= 0) {
			msgId = Long.MAX_VALUE;
		}
		if (StringTool.isEmpty(sender) || StringTool.isEmpty(receiver)) {
			IMEnv.log(40000, "param error.");
			return null;
		}
		return MsgCommonQuery.getHistoryChatMsgByMsgId(msgId, sender, receiver, count, initMsgId, needNewRoamingLogic);
	}

	@Override
	public com.huawei.ecs.egroup.common.IfResult getHistoryGroupMsgByFirst(String groupId, String receiver, int count,
			Long initMsgId, String receiverCreateTime) {
		if (count < 1) {
			count = 10;
		}
		// groupId must be digits, since it is parsed with Long.parseLong below.
		if (StringTool.isEmpty(groupId) || StringTool.isEmpty(receiver) || !StringTool.isNumeric(groupId)) {
			IMEnv.log(40000, "param error.");
			return null;
		}
		return MsgCommonQuery.getHistoryGroupMsgByFirst(Long.parseLong(groupId), receiver, count, initMsgId,
				receiverCreateTime);
	}

	@Override
	public List<RecordBean> getHistoryGroupMsgByMsgId(String groupId, String receiver, int count, Long msgId,
			Long initMsgId, String receiverCreateTime) {
		if (count < 1) {
			count = 10;
		}
		if (null == msgId || msgId <= 0) {
			msgId = Long.MAX_VALUE;
		}
		if (StringTool.isEmpty(groupId) || StringTool.isEmpty(receiver) || !StringTool.isNumeric(groupId)) {
			IMEnv.log(40000, "param error.");
			return null;
		}
		return MsgCommonQuery.getHistoryGroupMsgByMsgId(Long.parseLong(groupId), msgId, receiver, count, initMsgId,
				receiverCreateTime);
	}

	@Override
	public com.huawei.ecs.egroup.common.IfResult getHistorySMSByFirst(String sender, String receiver, int count,
			Long initMsgId, boolean needNewRoamingLogic) {
		if (count < 1) {
			count = 10;
		}
		if (StringTool.isEmpty(sender) || StringTool.isEmpty(receiver)) {
			return null;
		}
		return MsgCommonQuery.getHistorySMSByFirst(sender, receiver, count, initMsgId, needNewRoamingLogic);
	}

	@Override
	public List<RecordBean> getHistorySMSByMsgId(String sender, String receiver, int count, Long msgId, Long initMsgId,
			boolean needNewRoamingLogic) {
		if (count < 1) {
			count = 10;
		}
		if (null == msgId || msgId <= 0) {
			msgId = Long.MAX_VALUE;
		}
		if (StringTool.isEmpty(sender) || StringTool.isEmpty(receiver)) {
			IMEnv.log(40000, "param error.");
			return null;
		}
		return MsgCommonQuery.getHistorySMSByMsgId(msgId, sender, receiver, count, initMsgId, needNewRoamingLogic);
	}

	@Override
	public com.huawei.ecs.egroup.common.IfResult getHistorySysMsgByFirst(String receiver, int count) {
		if (count < 1) {
			count = 10;
		}
		if (StringTool.isEmpty(receiver)) {
			IMEnv.log(40000, "param error.");
			return null;
		}
		return MsgCommonQuery.getHistorySysMsgByFirst(receiver, count);
	}

	@Override
	public List<RecordBean> getHistorySysMsgByMsgId(Long msgId, String receiver, int count) {
		if (count < 1) {
			count = 10;
		}
		if (null == msgId || msgId <= 0) {
			msgId = Long.MAX_VALUE;
		}
		if (StringTool.isEmpty(receiver)) {
			IMEnv.log(40000, "param error.");
			return null;
		}
		return MsgCommonQuery.getHistorySysMsgByMsgId(msgId, receiver, count);
	}

	@Override
	public int setReadMsg(Long msgId, String sender, String receiver, byte msgtype) {
		// Only msgId and receiver are required; an empty sender passes this check.
		if (null == msgId || StringTool.isEmpty(receiver)) {
			IMEnv.log(40000, "param error.");
			return 1001;
		}
		// The sender is mapped to its initial account only for msgtype 0. The receiver is always
		// mapped.
		if (0 == msgtype) {
			sender = UserInfoCache.getIntance().getInitStaffAccountByNewStaffAccont(sender);
		}
		receiver = UserInfoCache.getIntance().getInitStaffAccountByNewStaffAccont(receiver);
		return MsgCommonQuery.setReadMsg(msgId, sender, receiver, msgtype);
	}

	@Override
	public List<UnReadChatListBean> getUnReadMsgList(String receiver, int pagesize, byte msgtype, long maxMsgid,
			Map groupMap, IfSendMsg ifSendMsg) {

		return MsgCommonQuery.getUnReadMsgList(receiver, pagesize, msgtype, maxMsgid, groupMap, ifSendMsg);

	}

	@Override
	public List<RecordBean> getUnReadMsgListOther(String receiver, int pagesize, byte msgtype, long maxMsgid,
			Map groupMap, IfSendMsg ifSendMsg) {

		return MsgCommonQuery.getUnReadMsgListOther(receiver, pagesize, msgtype, maxMsgid, groupMap, ifSendMsg);

	}

	@Override
	public int deleteAllMsg(String sender, String receiver, Long initMsgId) {
		if (StringTool.isEmpty(sender) || StringTool.isEmpty(receiver)) {
			IMEnv.log(40000, "param error.");
			return 1001;
		}
		return MsgCommonQuery.deleteAllMsg(sender, receiver, initMsgId);
	}

	@Override
	public int deleteAllGroupMsg(String groupId, String receiver, Long initMsgId) {
		// Unlike deleteAllMsg, this also requires initMsgId.
		if (StringTool.isEmpty(groupId) || StringTool.isEmpty(receiver) || !StringTool.isNumeric(groupId)
				|| (null == initMsgId)) {
			IMEnv.log(40000, "param error.");
			return 1001;
		}
		return MsgCommonQuery.deleteAllGroupMsg(Long.parseLong(groupId), receiver, initMsgId);
	}

	@Override
	public int deleteMsgById(List<Long> msgIdList, String sender, String receiver, Long initMsgId) {
		if (StringTool.isEmpty(sender) || StringTool.isEmpty(receiver)) {
			IMEnv.log(40000, "param error.");
			return 1001;
		}
		return MsgCommonQuery.deleteMsgById(msgIdList, sender, receiver, initMsgId);
	}

	@Override
	public int deleteGroupMsgById(String groupId, List<Long> msgIdList, String receiver) {
		if (StringTool.isEmpty(groupId) || StringTool.isEmpty(receiver) || !StringTool.isNumeric(groupId)) {
			IMEnv.log(40000, "param error.");
			return 1001;
		}
		return MsgCommonQuery.deleteGroupMsgById(Long.parseLong(groupId), msgIdList, receiver);
	}

	@Override
	public int clearOverMsg(String unreadCleartime, String hisCleartime) {
		return MsgCommonQuery.clearOverMsg(unreadCleartime, hisCleartime);
	}

	@Override
	public int clearGroupMsgReadTable(String groupId) {
		return MsgCommonQuery.clearGroupMsgReadTable(groupId);
	}

	@Override
	public int delCircleComment(Long topicId, Long commentId, String userAccount) {
		// Missing arguments and an unknown user both return 1001.
		if (null == topicId || null == commentId || StringTool.isEmpty(userAccount)) {
			IMEnv.log(40000, "param error.");
			return 1001;
		}
		Long ownerId = EgroupCommonQuery.getStaffIdByAccount(userAccount);
		if (null == ownerId) {
			IMEnv.log(40000, "param error.");
			return 1001;
		}
		return EGroupdata.getInstance().delCircleComment(topicId, commentId, ownerId);
	}

	@Override
	public int delCircleTopic(Long topicId, String userAccount) {
		if (null == topicId || StringTool.isEmpty(userAccount)) {
			IMEnv.log(40000, "param error.");
			return 1001;
		}
		Long ownerId = EgroupCommonQuery.getStaffIdByAccount(userAccount);
		if (null == ownerId) {
			IMEnv.log(40000, "param error.");
			return 1001;
		}
		return EGroupdata.getInstance().delCircleTopic(topicId, ownerId);
	}



	@Override
	public StaffEntity getStaffAccountForRC(String staffAccount) {
		StaffEntity staff = EgroupCommonQuery.getStaffByAccount(staffAccount);
		return staff;
	}

	@Override
	public int delRecentConversation(String userAccount, String conversationId, byte type, byte flag) {
		// With no recent-conversation service, 0 is returned before the arguments are checked.
		RecentConversationService service = RedisUtil.getRecentConversationService();
		if (null == service) {
			return 0; //return 0 logically
		}
		int result = 1001;
		if (null == userAccount || null == conversationId) {
			IMEnv.log(40000, "param error.");
			return result;
		}

		// Flag 1 deletes one conversation and flag 0 deletes them all. Any other flag deletes
		// nothing, yet 0 is still returned.
		if (flag == 1) {
			//delete one recent conversation
			service.delRecentConversation(userAccount, conversationId, type);
		} else if (flag == 0) {
			//clean up all recent conversation
			service.delRecentConversation(userAccount);
		}

		result = 0;
		return result;
	}

	@Override
	public int addGroupFile(GroupFileEntity groupFile) {
		// Every listed field must be present. A single missing one returns 1003 and nothing is
		// stored.
		if (null == groupFile || StringTool.isEmpty(groupFile.getPreFileId())
				|| StringTool.isEmpty(groupFile.getFileId()) || null == groupFile.getGroupId()
				|| StringTool.isEmpty(groupFile.getStaffAccount()) || StringTool.isEmpty(groupFile.getStaffName())
				|| null == groupFile.getFileSize() || StringTool.isEmpty(groupFile.getFileName())
				|| StringTool.isEmpty(groupFile.getUploadTime()) || StringTool.isEmpty(groupFile.getModifyTime())
				|| StringTool.isEmpty(groupFile.getState())) {
			IMEnv.log(40000, "param error.");
			return 1003;
		}
		return EGroupdata.getInstance().addGroupFile(groupFile);
	}

	@Override
	public int deleteGroupFileByFileIdAndGroupId(String fileId, Long groupId, String state, Long fileSize,
			String currentTime) {
		// fileSize is the only argument allowed to be null.
		if (StringTool.isEmpty(fileId) || null == groupId || StringTool.isEmpty(state)
				|| StringTool.isEmpty(currentTime)) {
			IMEnv.log(40000, "param error.");
			return 1003;
		}
		return EGroupdata.getInstance().deleteGroupFileByFileIdAndGroupId(fileId, groupId, state, fileSize, currentTime);
	}

	@Override
	public List<Long> getGroupFileUseSpaceByGroupId(Long groupId) {
		if (null == groupId) {
			IMEnv.log(40000, "param error.");
			return null;
		}
		return EgroupCommonQuery.getGroupFileUseSpaceByGroupId(groupId);
	}

	@Override
	public List<Long> getGroupFileSingleLimited(Long groupId) {
		if (null == groupId) {
			IMEnv.log(40000, "param error.");
			return null;
		}
		return EgroupCommonQuery.getGroupFileSingleLimited(groupId);
	}

	@Override
	public int getTotalGroupFileByQueryKey(Long groupId, byte queryType, String queryKey) {
		// A null group ID gives a total of 0 rather than an error code.
		if (null == groupId) {
			IMEnv.log(40000, "param error.");
			return 0;
		}
		return EgroupCommonQuery.getTotalGroupFileByQueryKey(groupId, queryType, queryKey);
	}

	@Override
	public List<GroupFileBean> getGroupFileListByQueryKey(Long groupId, int offset, byte queryType, String queryKey,
			int count) {
		if (null == groupId) {
			IMEnv.log(40000, "param error.");
			return null;
		}
		return EgroupCommonQuery
				.getGroupFileListByQueryKey(groupId, offset, queryType, queryKey, count);
	}

	@Override
	public int getTotalGroupFileRoamById(Long groupId) {
		if (null == groupId) {
			IMEnv.log(40000, "param error.");
			return 0;
		}
		return EgroupCommonQuery.getTotalGroupFileRoamById(groupId);
	}

	@Override
	public int addGroupUseSpaceByGroupId(Long IncreUseValue, Long groupId, String preFileId, String state) {
		// state is not checked and goes to the store as given.
		if (null == IncreUseValue || null == groupId || StringTool.isEmpty(preFileId)) {
			IMEnv.log(40000, "param error.");
			return 1003;
		}
		return EGroupdata.getInstance().addGroupUseSpaceByGroupId(IncreUseValue, groupId, preFileId, state);
	}

	@Override
	public int increUpdateGroupUseSpaceByGroupId(Long increValue, Long groupId) {
		if (null == increValue || null == groupId) {
			IMEnv.log(40000, "param error.");
			return 1003;
		}
		return EGroupdata.getInstance().increUpdateGroupUseSpaceByGroupId(increValue, groupId);
	}

	@Override
	public List<Long> getFileSizeByFileId(String fileId, Long groupId) {
		if (StringTool.isEmpty(fileId) || null == groupId) {
			IMEnv.log(40000, "param error.");
			return null;
		}
		return EgroupCommonQuery.getFileSizeByFileId(fileId, groupId);
	}

	@Override
	public List<Long> getFileSizeByPreFileId(String preFileId) {
		if (StringTool.isEmpty(preFileId)) {
			IMEnv.log(40000, "param error.");
			return null;
		}
		return EgroupCommonQuery.getFileSizeByPreFileId(preFileId);
	}

	@Override
	public List<GroupFileBean> getGroupFileListForRoam(String fileId, Long groupId, int count) {
		if (null == groupId) {
			IMEnv.log(40000, "param error.");
			return null;
		}
		return EgroupCommonQuery.getGroupFileListForRoam(fileId, groupId, count);
	}

	@Override
	public List<String> getOwnerOfGroupFile(Long groupId, String fileId) {
		if (null == groupId || StringTool.isEmpty(fileId)) {
			IMEnv.log(40000, "param error.");
			return null;
		}
		return EgroupCommonQuery.getOwnerOfGroupFile(groupId, fileId);
	}

	@Override
	public int cleanTopicAndCommoent(String cleanTimeStr) {
		return EGroupdata.getInstance().cleanTopicAndCommoent(cleanTimeStr);
	}

	@Override
	public int cleanImgroupAndGroupUser(String cleanTimeStr) {
		return EGroupdata.getInstance().cleanImgroupAndGroupUser(cleanTimeStr);
	}


	@Override
	public Map<Long, Long> getNeedReleaseGroupSpace(int serverIndex, int totalNum, String currentTime, String fileType) {
		// Unlike the other checks here, missing arguments return null without logging.
		if (StringTool.isEmpty(currentTime) || StringTool.isEmpty(fileType))
			return null;
		return EgroupCommonQuery.getNeedReleaseGroupSpace(serverIndex, totalNum, currentTime, fileType);
	}

	@Override
	public List<UploadFileTaskEntity> getUploadFileTaskByPreFileId(String preFileId) {
		if (StringTool.isEmpty(preFileId)) {
			IMEnv.log(40000, "param error.");
			return null;
		}
		return EgroupCommonQuery.getUploadFileTaskByPreFileId(preFileId);
	}

	@Override
	public int clearExpirePreDeleteTask(int serverIndex, int totalNum, String currentTime, String fileType) {
		return EGroupdata.getInstance().clearExpirePreDeleteTask(serverIndex, totalNum, currentTime, fileType);
	}

	@Override
	public int setPreUploadTask(UploadFileTaskEntity uploadFileTask) {
		// All listed fields are required; a missing one returns 1003.
		if (null == uploadFileTask || StringTool.isEmpty(uploadFileTask.getPreFileId())
				|| StringTool.isEmpty(uploadFileTask.getSrvID()) || null == uploadFileTask.getGroupId()
				|| StringTool.isEmpty(uploadFileTask.geteTime()) || StringTool.isEmpty(uploadFileTask.getfName())
				|| null == uploadFileTask.getfSize() || StringTool.isEmpty(uploadFileTask.getState())) {
			IMEnv.log(40000, "param error.");
			return 1003;
		}
		return EGroupdata.getInstance().setPreUploadTask(uploadFileTask);
	}

	@Override
	public int setPreDeleteTask(DeleteFileTaskEntity deleteFileTask) {
		// Needs the task ID, group ID, time and state; otherwise 1003 is returned.
		if (null == deleteFileTask || StringTool.isEmpty(deleteFileTask.getDeleteTaskId())
				|| null == deleteFileTask.getGroupId() || StringTool.isEmpty(deleteFileTask.geteTime())
				|| StringTool.isEmpty(deleteFileTask.getState())) {
			IMEnv.log(40000, "param error.");
			return 1003;
		}
		return EGroupdata.getInstance().setPreDeleteTask(deleteFileTask);
	}

	@Override
	public int getUnReadMsgCountByTime(String ucAccount, long timeStamp, byte msgType, Map groupMap) {
		// Forwarded unchecked; argument validation is left to MsgCommonQuery.
		return MsgCommonQuery.getUnReadMsgCountByTime(ucAccount, timeStamp, msgType, groupMap);
	}
}
