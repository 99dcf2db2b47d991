package data.servicedata;

/**
 * 公用服务数据接口
 */
public interface IfServiceData {
	/**
	 * 修改员工密码(旧密码相符时)
	 */
	boolean changePwd(String staffAccount, String oldPwd, String newPwd);

	/**
	 * 刷新员工登录日期和IP信息
	 */
	boolean reflashStaffLoginTimeAndIp(String staffAccount, String loginIp);

	/**
	 * 刷新员工最后注册的软交换
	 */
	boolean reflashUserSoftCoNo(String staffAccount, Long softCoNoID);
}
