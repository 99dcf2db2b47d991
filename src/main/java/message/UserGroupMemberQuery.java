/*
 * Asks about a user's groups by carrying the user name and an optional collection of group names.
 * Both are written under keys 0x05 and 0x06 after the base fields, read back in that order, and
 * both appear in the dump.
 */
package message;

import comm.codec.BaseMessage;

import java.util.Collection;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

/**
 * 发送的请求某个用户的组名列表
 */
public class UserGroupMemberQuery extends BaseMessage {
	static final byte KEY_USER = 0x05;
	static final byte KEY_GROUP_LIST = 0x06;
	/**
	 * 要查询的用户
	 */
	public String user = null;
	/**
	 * 需要查询的用户组列表(为null或为空表示只查询属于用户的组列表,不查询用户的好友列表)
	 */
	public Collection<String> groupList = null;

	public UserGroupMemberQuery() {
		super((byte) 119);
	}

	@Override
	public void decode(BinaryInStream _is) throws CodecException {
		super.decode(_is);
		user = _is.read(KEY_USER, user);
		// String.class names the element type so the stream can rebuild the collection entries.
		groupList = _is.read(KEY_GROUP_LIST, groupList, String.class);
	}

	@Override
	public void encode(BinaryOutStream _os) {
		super.encode(_os);
		_os.write(KEY_USER, user);
		_os.write(KEY_GROUP_LIST, groupList);
	}

	@Override
	public void dump(Dumper _os) {
		_os.enter(getClass().getName());
		super.dump(_os);
		_os.write("user", user);
		_os.write("groupList", groupList);
		_os.leave();
	}
}
