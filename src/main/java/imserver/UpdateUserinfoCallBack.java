package imserver;

import com.huawei.ecs.egroup.bean.UserBean;

import java.util.Collection;

/**
 * 用户信息缓存变化时的回调(UserInfoCache -> UserManager)
 */
public interface UpdateUserinfoCallBack {
	/** 查询用户所在群的成员状态 */
	void groupMembersQuery(String user);

	/** 通知 target 其联系人的用户信息已更新 */
	void updateUserinfo(String target, Collection<UserBean> list);
}
