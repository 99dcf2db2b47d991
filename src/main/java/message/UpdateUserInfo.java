/*
 * Carries a list of User records: the base fields come first, then the list under key 0x05, decode
 * reads them back in the same order, and dump prints the list inside a block named after the
 * class.
 */
package message;

import comm.codec.BaseMessage;

import data.userdata.basic.User;

import java.util.List;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

/**
 * 更新用户信息通知
 */
public class UpdateUserInfo extends BaseMessage {

	static final byte KEY_USERLIST = 0x05;

	public List<User> userList;

	public UpdateUserInfo() {
		super((byte) 118);
	}

	@Override
	public void decode(BinaryInStream _is) throws CodecException {
		super.decode(_is);
		// The element class tells the stream what to build for each list entry, and the result is
		// cast unchecked to List<User>.
		userList = (List<User>) _is.read(KEY_USERLIST, userList, User.class);
	}

	@Override
	public void encode(BinaryOutStream _os) {
		super.encode(_os);
		_os.write(KEY_USERLIST, userList);
	}

	@Override
	public void dump(Dumper _os) {
		_os.enter(getClass().getName());
		super.dump(_os);
		_os.write("userList", userList);
		_os.leave();
	}
}
