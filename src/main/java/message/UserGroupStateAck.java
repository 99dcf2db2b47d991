/*
 * Acknowledges a group state change and fans it out. It holds the same state and client fields as
 * UserGroupState, but with a list of GroupMembers in place of a list of group names. It can be
 * built from a UserGroupState and is encoded as the base fields plus keys 0x05 through 0x0d in
 * order, then decoded in the same order. getUserState turns it into a separate UserState for each
 * recipient.
 */
package message;

import comm.codec.BaseMessage;

import data.userdata.basic.GroupMembers;

import java.util.List;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class UserGroupStateAck extends BaseMessage {
	static final byte KEY_USER = 0x05;

	static final byte KEY_MEMBER_LIST = 0x06;

	static final byte KEY_OLDSTATE = 0x07;

	static final byte KEY_NEWSTATE = 0x08;

	static final byte KEY_OLDSTATEDESC = 0x09;

	static final byte KEY_NEWSTATEDESC = 0x0a;

	static final byte KEY_CLIENTTYPE = 0x0b;

	static final byte KEY_CLIENTDESC = 0x0c;

	static final byte KEY_ISONLYQUERYSTATE = 0x0d;
	/**
	 * 可能是群组或用户,同时也是群成员发送者(来自谁)
	 */
	public String user = null;
	/**
	 * 不为空表示是来自用户所属组的状态
	 */
	public List<GroupMembers> memberList = null;

	public byte oldState = -128;

	public byte newState = -128;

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

	public UserGroupStateAck() {
		super((byte) 99);
	}

	/**
	 * Copies user and the state and client fields, but memberList stays null and the source's
	 * groupList is dropped. isOnlyQueryState stays false even when the source has it set.
	 */
	public UserGroupStateAck(UserGroupState userGroupState) {
		super((byte) 99);
		user = userGroupState.user;
		oldState = userGroupState.oldState;
		oldStateDesc = userGroupState.oldStateDesc;
		newState = userGroupState.newState;
		newStateDesc = userGroupState.newStateDesc;
		clientType = userGroupState.clientType;
		clientDesc = userGroupState.clientDesc;
	}

	@Override
	public void decode(BinaryInStream _is) throws CodecException {
		super.decode(_is);
		user = _is.read(KEY_USER, user);
		// GroupMembers.class names the element type, and the result is cast unchecked to
		// List<GroupMembers>.
		memberList = (List<GroupMembers>) _is.read(KEY_MEMBER_LIST,
				memberList, GroupMembers.class);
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
		_os.write(KEY_MEMBER_LIST, memberList);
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
		_os.write("memberList", memberList);
		_os.write("oldState", oldState);
		_os.write("newState", newState);
		_os.write("oldStateDesc", oldStateDesc);
		_os.write("newStateDesc", newStateDesc);
		_os.write("clientType", clientType);
		_os.write("clientDesc", clientDesc);
		_os.write("isOnlyQueryState", isOnlyQueryState);
		_os.leave();
	}

	/**
	 * Builds a new UserState addressed to target, with this message's user as origin and copies of
	 * the state and client fields; memberList and isOnlyQueryState are not carried. For example,
	 * with user set to a group's name and target set to one member, the result reports the group's
	 * change to that member. Each call returns a fresh object, so one ack can yield a UserState
	 * for each member.
	 */
	public UserState getUserState(String target) {
		UserState userState = new UserState();
		userState.origin = this.user;
		userState.target = target;
		userState.oldState = this.oldState;
		userState.oldStateDesc = this.oldStateDesc;
		userState.newState = this.newState;
		userState.newStateDesc = this.newStateDesc;
		userState.clientType = this.clientType;
		userState.clientDesc = this.clientDesc;
		return userState;
	}
}
