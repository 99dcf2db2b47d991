/*
 * Carries a state change for a user or a group: old and new state bytes with their descriptions,
 * the client type and description, the name and group list it concerns, and a query-only flag. It
 * can be built empty or seeded from a UserState, and UserGroupStateAck can later be built from it.
 * encode writes the base fields, then keys 0x05 through 0x0d in ascending order, and decode reads
 * them in that same order.
 */
package message;

import comm.codec.BaseMessage;

import java.util.Collection;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

/**
 * <pre>
 * 群组的状态更新消息
 * 
 * 群组也和用户一样,也是有个用户账号名/联系方式的.
 * 
 * 如果清清群有三个人,晓晓,周周,壮壮.
 * 
 * 如果是晓晓将自己的状态信息变了,那么通知不用发给晓晓.只要发给朋友周周和壮壮就行.
 * 
 * 而发给清清群的登陆用户周周,要将用户标记为清清群.
 * 
 * 如果是清清群的管理员周周将清清群的状态信息变了,则要想群发给所有成员晓晓和壮壮.
 * 
 * 而发给晓晓并标记为是群组清清群.
 * </pre>
 */
public class UserGroupState extends BaseMessage {
	static final byte KEY_USER = 0x05;

	static final byte KEY_GROUP_LIST = 0x06;

	static final byte KEY_OLDSTATE = 0x07;

	static final byte KEY_NEWSTATE = 0x08;

	static final byte KEY_OLDSTATEDESC = 0x09;

	static final byte KEY_NEWSTATEDESC = 0x0a;

	static final byte KEY_CLIENTTYPE = 0x0b;

	static final byte KEY_CLIENTDESC = 0x0c;

	/**
	 * 是否只查询状态
	 */
	static final byte KEY_ISONLYQUERYSTATE = 0x0d;
	/**
	 * 若为空表示是好友的状态
	 */
	public String user = null;
	/**
	 * 不为空表示是来自用户所属组的状态
	 */
	public Collection<String> groupList = null;

	/**
	 * Both state bytes start at -128, the lowest byte value, until they are set from a UserState
	 * or by decode.
	 */
	public byte oldState = -128;

	public byte newState = -128;

	/**
	 * The descriptions start as empty strings, unlike clientDesc, which starts null.
	 */
	public String oldStateDesc = "";

	public String newStateDesc = "";

	public byte clientType = -128;

	/**
	 * 用户的客户端信息
	 */
	public String clientDesc = null;
	/**
	 * 是否只查询的状态
	 */
	public boolean isOnlyQueryState = false;

	public UserGroupState() {
		super((byte) 98);
	}

	/**
	 * Copies only the state and client fields, so user, groupList and isOnlyQueryState keep their
	 * defaults; the UserState's origin and target are not carried over.
	 */
	public UserGroupState(UserState userState) {
		super((byte) 98);
		oldState = userState.oldState;
		oldStateDesc = userState.oldStateDesc;
		newState = userState.newState;
		newStateDesc = userState.newStateDesc;
		clientType = userState.clientType;
		clientDesc = userState.clientDesc;
	}

	@Override
	public void decode(BinaryInStream _is) throws CodecException {
		super.decode(_is);
		user = _is.read(KEY_USER, user);
		groupList = _is.read(KEY_GROUP_LIST, groupList, String.class);
		oldState = _is.read(KEY_OLDSTATE, oldState);
		newState = _is.read(KEY_NEWSTATE, newState);
		oldStateDesc = _is.read(KEY_OLDSTATEDESC, oldStateDesc);
		newStateDesc = _is.read(KEY_NEWSTATEDESC, newStateDesc);
		clientType = _is.read(KEY_CLIENTTYPE, clientType);
		clientDesc = _is.read(KEY_CLIENTDESC, clientDesc);
		isOnlyQueryState = _is.read(KEY_ISONLYQUERYSTATE, isOnlyQueryState);
	}

	@Override
	public void encode(BinaryOutStream _os) {
		super.encode(_os);
		_os.write(KEY_USER, user);
		_os.write(KEY_GROUP_LIST, groupList);
		_os.write(KEY_OLDSTATE, oldState);
		_os.write(KEY_NEWSTATE, newState);
		_os.write(KEY_OLDSTATEDESC, oldStateDesc);
		_os.write(KEY_NEWSTATEDESC, newStateDesc);
		_os.write(KEY_CLIENTTYPE, clientType);
		_os.write(KEY_CLIENTDESC, clientDesc);
		_os.write(KEY_ISONLYQUERYSTATE, isOnlyQueryState);
	}

	@Override
	public void dump(Dumper _os) {
		_os.enter(getClass().getName());
		super.dump(_os);
		_os.write("user", user);
		_os.write("groupList", groupList);
		_os.write("oldState", oldState);
		_os.write("newState", newState);
		_os.write("oldStateDesc", oldStateDesc);
		_os.write("newStateDesc", newStateDesc);
		_os.write("clientType", clientType);
		_os.write("clientDesc", clientDesc);
		// The isOnlyQueryState value appears in dump output under the label isNeedMembersState.
		_os.write("isNeedMembersState", isOnlyQueryState);
		_os.leave();
	}
}
