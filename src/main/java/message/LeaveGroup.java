/*
 * Carries a request to remove members from a group. origin, groupID, flag, members and groupType
 * travel under tags 5 to 9 after the BaseMessage part, and decode, encode and dump walk the fields
 * in that same order.
 */
package message;

import comm.codec.BaseMessage;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class LeaveGroup extends BaseMessage {
	
	/**
	 * Tags are numbered per message class. For example, KEY_GROUPID is 6 here but 7 in
	 * JoinGroupAck.
	 */
	static final byte KEY_ORIGIN = 5;
	// 组编号
	static final byte KEY_GROUPID = 6;
	// 组标识
	static final byte KEY_FLAG = 7;
	// 要踢出的成员 usercode@ecip域,allGroupMember为所有组成员
	static final byte KEY_MEMBERS = 8;
	// MSG_TYPE_GROUP_CHAT或MSG_TYPE_DIS_GROUP_CHAT
	static final byte KEY_GROUPTYPE = 9;
	// 发起者
	public String origin = null;
	// 操作的组
	public String groupID = null;
	// 操作的组的类型
	public byte flag = Byte.MIN_VALUE;
	// 要踢出的成员
	public String members = null;
	// MSG_TYPE_GROUP_CHAT(普通组)或MSG_TYPE_DIS_GROUP_CHAT(讨论组)或MSG_TYPE_FETION_GROUP_CHAT(初期是用在飞信组)
	public byte groupType = 0;

	public LeaveGroup() {
		super((byte) 27);
	}

	/**
	 * members is a single String; per the note on KEY_MEMBERS it holds member addresses or
	 * allGroupMember. Nothing here splits or checks it, so the value passes through as sent.
	 */
	public void decode(BinaryInStream _is) throws CodecException {
		super.decode(_is);
		this.origin = _is.read((byte) 5, this.origin);
		this.groupID = _is.read((byte) 6, this.groupID);
		this.flag = _is.read((byte) 7, this.flag);
		this.members = _is.read((byte) 8, this.members);
		this.groupType = _is.read((byte) 9, this.groupType);
	}

	public void encode(BinaryOutStream _os) {
		super.encode(_os);
		_os.write((byte) 5, this.origin);
		_os.write((byte) 6, this.groupID);
		_os.write((byte) 7, this.flag);
		_os.write((byte) 8, this.members);
		_os.write((byte) 9, this.groupType);
	}

	public void dump(Dumper _os) {
		_os.enter(getClass().getName());
		super.dump(_os);
		_os.write("origin", this.origin);
		_os.write("groupID", this.groupID);
		_os.write("flag", this.flag);
		_os.write("members", this.members);
		_os.write("groupType", this.groupType);
		_os.leave();
	}
}
