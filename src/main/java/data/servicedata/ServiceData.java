/*
 * Singleton that changes staff records on top of ServiceCommonQuery and BaseService. Most update
 * methods follow one path: load the staff entity by account, return false if none is found, change
 * a few fields, then save through BaseService.updateStaffInfo and return its success flag. Some
 * methods skip the load and hand their arguments straight to BaseService. init is expected to run
 * first, since it is the only place BaseService.init is called, guarded by a static flag.
 */
package data.servicedata;

import com.huawei.ecs.service.BaseService;
import com.huawei.ecs.service.entity.CodeVersionEntity;
import com.huawei.ecs.service.entity.StaffInfoEntity;

import data.cache.CommonCache;
import data.egroup.EgroupCommonQuery;

import imserver.IMEnv;
import imserver.utils.TimeUtils;

import java.util.List;

import redis.service.CircleSetToRedisService;

/**
 * 公用服务查询数据对象
 * 
 * 
 * ServiceData
 */
public final class ServiceData implements IfServiceData {
	/**
	 * Set only after BaseService.init returns, so later init calls, even with another config file,
	 * do nothing.
	 */
	private static boolean isInit = false;

	/**
	 * Eagerly created; the private constructor keeps this the only instance.
	 */
	private static ServiceData instance = new ServiceData();

	private ServiceData() {
	}

	public static void init(String dbCfgFile) {
		// Only the first call reaches BaseService.init; if that call throws, isInit stays false
		// and a later call tries again.
		if (!isInit) {
			BaseService.init(dbCfgFile);
			isInit = true;
		}
	}

	/**
	 * 获取单例
	 * 
	 * @return instance
	 */
	public static ServiceData getInstance() {
		return instance;
	}

	/**
	 * 修改密码
	 * 
	 * @param staffAccount
	 *            员工帐号
	 * @param oldPwd
	 *            原密码
	 * @param newPwd
	 *            新密码
	 * @return boolean
	 */
	@Override
	public boolean changePwd(String staffAccount, String oldPwd, String newPwd) {
		boolean result = false;
		StaffInfoEntity staff = ServiceCommonQuery.getStaffInfoByAccount(staffAccount);
		// The update happens only when the account exists and the stored password equals oldPwd
		// exactly (case-sensitive String.equals); otherwise the method returns false without
		// touching the record.
		if (null != staff && staff.getStaffPwd().equals(oldPwd)) {
			staff.setStaffPwd(newPwd);
			// The change time is set on the same entity, so password and timestamp are written by
			// one update call.
			staff.setLastmodpwdtime(TimeUtils.getCurrentTime());

			// Returns true only when the save reports success; a failed save leaves result false
			// even though the entity was changed in memory.
			if (BaseService.getInstance().updateStaffInfo(staff)) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * 刷新员工登录日期和IP信息
	 * 
	 * @param staffAccount
	 *            员工帐号
	 * @param loginIp
	 *            登陆IP
	 * @return boolean
	 */
	@Override
	public boolean reflashStaffLoginTimeAndIp(String staffAccount, String loginIp) {
		boolean result = false;
		// An unknown account returns false without any database write.
		StaffInfoEntity staff = ServiceCommonQuery.getStaffInfoByAccount(staffAccount);
		if (null != staff) {
			staff.setLastLoginIp(loginIp);
			staff.setLastLoginDateTime(TimeUtils.getCurrentTime());
			if (BaseService.getInstance().updateStaffInfo(staff)) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * 刷新员工登录日期、IP、版本号和客户端类型信息
	 * 
	 * @param staffAccount
	 *            员工帐号
	 * @param loginIp
	 *            登陆IP
	 * @param versionNum
	 *            版本号
	 * @param clienttype
	 *            客户端类型
	 * @return boolean
	 */
	public boolean reflashStaffLoginTimeAndIpAndVersionNum(String staffAccount, String loginIp, String versionNum, byte clienttype) {
		boolean result = false;
		// Updates by account without loading the entity first, so no existence check happens here;
		// the result depends only on the BaseService return value.
		if (BaseService.getInstance().updateStaffInfo(staffAccount, loginIp, TimeUtils.getCurrentTime(), versionNum, clienttype)) {
			result = true;
		}
		return result;
	}

	/**
	 * 通过员工帐号获得员工信息
	 * 
	 * */
	public StaffInfoEntity getUserInfoByAccount(String staffAccount) {
		// Same as ServiceCommonQuery.getStaffInfoByAccount: null for an unknown account.
		StaffInfoEntity staff = ServiceCommonQuery.getStaffInfoByAccount(staffAccount);

		return staff;
	}

	/**
	 * 刷新用户所在的softSwitch地址信息
	 * 
	 * @param staffAccount
	 *            员工ID
	 * @param softSwitchAddress
	 *            软交换地址
	 * @return boolean
	 */
	public boolean reflashUserSoftSwitchAddress(String staffAccount, String softSwitchAddress) {
		boolean result = false;
		StaffInfoEntity staff = ServiceCommonQuery.getStaffInfoByAccount(staffAccount);
		if (null != staff) {

			staff.setSoftSwitchAddress(softSwitchAddress);
			// Maps the soft-switch address through CommonCache; when no mapping exists the
			// soft-switch address itself is stored as the CAF address, so the field is set on both
			// paths.
			String cafAddress = CommonCache.getInstance().getCafAddr(softSwitchAddress);
			if (cafAddress != null) {
				staff.setCafAddress(cafAddress);
			} else {
				staff.setCafAddress(softSwitchAddress);
			}

			if (BaseService.getInstance().updateStaffInfo(staff)) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * 为用户登录设置第一次使用圈子的标示
	 * 
	 * @param staffAccount
	 *            员工帐号
	 * @return boolean
	 */
	public boolean updateFirstUseCircle(String staffAccount) {
		boolean result = false;
		StaffInfoEntity staff = ServiceCommonQuery.getStaffInfoByAccount(staffAccount);
		if (null == staff)
			return false;
		String isFirstUse = "1";
		String cStatus = staff.getCircleFirstUsed();
		// Friends are added to circles only when the stored flag is exactly "1"; a null or any
		// other value skips straight to the reset.
		if (cStatus != null && cStatus.equals(isFirstUse)) {
			// 将用户的双向好友放入圈子中
			List<Object[]> FriendList = EgroupCommonQuery.getBidirectionalFriendIDList(staff.getStaffID());
			if (FriendList != null) {
				for (Object[] op : FriendList) {
					// op[0] goes through toString and Long.parseLong; a non-numeric value throws
					// NumberFormatException, and the flag reset below is then skipped.
					IMEnv.getData().agreeCircleRelation(staff.getStaffID(), Long.parseLong(op[0].toString()));
				}
				// 将好友列表写入Redis圈子缓存
				CircleSetToRedisService.setToCircleReids(staffAccount, FriendList);
			}
		}
		// The reset to "0" runs on every path that found the staff, even when the flag was already
		// "0", so each such call writes one update.
		staff.setCircleFirstUsed(String.valueOf(0));
		if (BaseService.getInstance().updateStaffInfo(staff)) {
			result = true;
		}
		return result;
	}

	/**
	 * 刷新用户所在的softCoNoID
	 * 
	 * @param staffAccount
	 *            员工ID
	 * @param softCoNoID
	 *            员工所在软交换局站ID
	 * @return boolean
	 */
	@Override
	public boolean reflashUserSoftCoNo(String staffAccount, Long softCoNoID) {
		boolean result = false;
		StaffInfoEntity staff = ServiceCommonQuery.getStaffInfoByAccount(staffAccount);
		if (null != staff) {

			// softCoNoID is stored as the staff area ID; getUserLastSoftCoAreaID reads the same
			// field back.
			staff.setAreaID(softCoNoID);
			if (BaseService.getInstance().updateStaffInfo(staff)) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * 获得员工上次登录并存放到数据库中的softCoNoID地址
	 * 
	 * @param staffAccount
	 *            员工ID
	 * @return Long
	 */
	public Long getUserLastSoftCoAreaID(String staffAccount) {

		// null means either an unknown account or a stored null area ID; callers cannot tell these
		// apart.
		Long areaID = null;
		StaffInfoEntity staff = ServiceCommonQuery.getStaffInfoByAccount(staffAccount);

		if (null != staff) {
			areaID = staff.getAreaID();
		}

		return areaID;
	}
	
	/**
	 *  获得员工的激活状态
	 * @param staffAccount 员工ID
	 * @return
	 */
	public Long isActive(String staffAccount) {

		// As with getUserLastSoftCoAreaID, null covers both an unknown account and a null stored
		// value.
		Long isActive = null;
		StaffInfoEntity staff = ServiceCommonQuery.getStaffInfoByAccount(staffAccount);

		if (null != staff) {
			isActive = staff.getIsActive();
		}

		return isActive;
	}

	/**
	 * 将软件版本信息写入数据库中
	 * 
	 * @param codeVersionEntity
	 * @return boolean
	 */
	public boolean saveCodeVerionInfoIntoDB(CodeVersionEntity codeVersionEntity) {

		// Returns the BaseService save result unchanged.
		return BaseService.getInstance().saveCodeVerionInfoIntoDB(codeVersionEntity);
	}



	/**
	 * 注册手机用户的漫游地址
	 * 
	 * @param bindNo 绑定号码
	 * @param cafAddress caf地址
	 * 
	 * @return int
	 */
	public int registCafAddress(String bindNo, String cafAddress) {

		// The int result is passed on from BaseService without interpretation.
		return BaseService.getInstance().registCafAddress(bindNo, cafAddress);
	}

	public int reportClientTypeAndDes(String bindNo, byte clientType, String des) {

		// Reports client type and description by bind number; the int result comes straight from
		// BaseService.
		return BaseService.getInstance().reportClientTypeAndDes(bindNo, clientType, des);
	}

	/**
	 * 保存每天最长访问时间和最大访问次数记录
	 * 
	 * @param id
	 * @param maxtime
	 * @param avgtime
	 * @param serverip
	 * @return
	 */
	public boolean saveQueryStatisticsByDate(String id, long maxtime, long avgtime, String serverip) {
		// maxtime and avgtime are forwarded as given; this method does no aggregation itself.
		return BaseService.getInstance().saveQueryStatisticsByDate(id, maxtime, avgtime, serverip);
	}

	/**
	 * 注册局站号
	 * 
	 * @param bindNo 绑定号码
	 * 
	 * @param areaNo 局站号
	 * @return int
	 */
	public int registAreaNo(String bindNo, String areaNo) {

		// Delegates with the bind number and area number; the int result is BaseService's.
		return BaseService.getInstance().registAreaNo(bindNo, areaNo);
	}

	/**
	 * 插入初始消息ID
	 * 
	 * @param nodeId
	 * @param strValue
	 * @return
	 */
	public boolean insertInitMsgId(Long nodeId, String strValue) {
		// Returns the BaseService insert result unchanged.
		return BaseService.getInstance().insertInitMsgId(nodeId, strValue);
	}



}
