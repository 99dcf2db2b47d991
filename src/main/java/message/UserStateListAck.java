/*
 * Answers a UserStateList with the user and a collection of UserState messages, one nested message
 * per entry. encode and decode handle the base fields, then the user under 0x05 and the collection
 * under 0x06.
 */
package message;

import comm.codec.BaseMessage;

import java.util.Collection;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

/**
 * user,userstatelist合并成UserStateListAck
 * 从用户信息变更到现在期间，好友的状况列表
 */
public final class UserStateListAck extends BaseMessage {
	static final byte KEY_USER = 0x05;

	static final byte KEY_STATELIST = 0x06;

	// 用户自己
	public String user;
	// 好友的状态列表
	public Collection<UserState> stateList;

	public UserStateListAck() {
		super((byte) 111);
	}

	@Override
	public void encode(BinaryOutStream _os) {
		super.encode(_os);
		_os.write(KEY_USER, user);
		_os.write(KEY_STATELIST, stateList);
	}

	@Override
	public void decode(BinaryInStream _is) throws CodecException {
		super.decode(_is);
		user = _is.read(KEY_USER, user);
		// UserState.class lets the stream build each nested state message when reading the
		// collection.
		stateList = _is
				.read(KEY_STATELIST, stateList, UserState.class);
	}

	@Override
	public void dump(Dumper _os) {
		_os.enter(getClass().getName());
		super.dump(_os);
		_os.write("user", user);
		_os.write("stateList", stateList);
		_os.leave();
	}
}
