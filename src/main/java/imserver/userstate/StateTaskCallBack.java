package imserver.userstate;

import java.net.SocketAddress;
import java.util.Collection;
import java.util.List;

import message.UpdateState;

/**
 * Callbacks a state task uses to report state changes and to look up group members and user
 * addresses.
 */
public interface StateTaskCallBack {
	public void stateChanged(UpdateState stateupdate);

    /**
     * 用户上下线时获取群组成员回调方法
     * @param groupId
     * @param members
     */
	public void groupMembersQuery(String groupId, Collection<String> members, boolean ifEgroup, Byte paraId);

	/**
     * 群体状态变化信息上报
     * @param update
     */
	public void groupStateChanged(UpdateState update, Collection<String> multicastIdList);

	/**
	 * 所有在线用户汇报各自接收的联系人状态列表
	 */
	public void statesCacheUpdate();
	/**
	 * 是否支持联系人状态列表
	 * @param fromid
	 * @param remote
	 * @return
	 */
	public boolean isSupportStateList(String fromid, SocketAddress remote);

	public List<SocketAddress> getUserAddr(String to,boolean online);
	/**
	 * 查询用户登陆的IP地址，并排除自身IP
	 * @param to
	 * @return
	 */
	public List<SocketAddress> getUserAddr(String to);
	/**
	 * clientType is a boxed Byte, so null can be passed.
	 */
	public List<SocketAddress> getUserAddrByClientType(String to,Byte clientType);
}
