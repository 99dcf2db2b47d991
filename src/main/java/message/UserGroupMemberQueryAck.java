/*
 * Answers a member query with the queried name and a list of GroupMembers: encode and decode
 * handle the base fields first, then the name under 0x05 and the list under 0x06, and dump prints
 * both.
 */
package message;

import comm.codec.BaseMessage;

import data.userdata.basic.GroupMembers;

import java.util.List;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

/**
 * 服务器回应客户端请求某个用户或组的成员列表
 */
public class UserGroupMemberQueryAck extends BaseMessage {
	static final byte KEY_USER = 0x05;
	static final byte KEY_MEMBER_LIST = 0x06;
	/**
	 * 所查询的用户名，用来给客户端区分查询的是好友还是某个组的成员列表
	 */
	public String user = null;
	/**
	 * 用户或群组成员
	 */
	public List<GroupMembers> memberList = null;

	public UserGroupMemberQueryAck() {
		super((byte) 120);
	}

	@Override
	public void decode(BinaryInStream _is) throws CodecException {
		super.decode(_is);
		user = _is.read(KEY_USER, user);
		// GroupMembers.class tells the stream which type to build for each entry, and the returned
		// value is cast unchecked to List<GroupMembers>.
		memberList = (List<GroupMembers>) _is.read(KEY_MEMBER_LIST, memberList,
				GroupMembers.class);
	}

	@Override
	public void encode(BinaryOutStream _os) {
		super.encode(_os);
		_os.write(KEY_USER, user);
		_os.write(KEY_MEMBER_LIST, memberList);
	}

	@Override
	public void dump(Dumper _os) {
		_os.enter(getClass().getName());
		super.dump(_os);
		_os.write("user", user);
		_os.write("memberList", memberList);
		_os.leave();
	}
}
