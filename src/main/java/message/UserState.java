/*
 * Carries one user's state change from origin to target: old and new state bytes with their
 * descriptions, the client type and the client description. encode writes the base fields, then
 * keys 0x05 to 0x0c in order, and decode reads them in the same order. UserGroupState can be
 * seeded from it, UserGroupStateAck.getUserState produces it, and UserStateListAck carries a
 * collection of it.
 */
package message;

import comm.codec.BaseMessage;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class UserState extends BaseMessage {
	static final byte KEY_ORIGIN = 0x05;

	static final byte KEY_TARGET = 0x06;

	static final byte KEY_OLDSTATE = 0x07;

	static final byte KEY_NEWSTATE = 0x08;

	static final byte KEY_OLDSTATEDESC = 0x09;

	static final byte KEY_NEWSTATEDESC = 0x0a;

	static final byte KEY_CLIENTTYPE = 0x0b;

	static final byte KEY_CLIENTDESC = 0x0c;

	// 消息发送者的用户名
	public String origin = null;
	// 状态目标用户的用户名
	public String target = null;

	// 上一次的用户状态
	public byte oldState = -128;

	// 新的用户状态
	public byte newState = -128;

	// 状态旧的描述信息
	public String oldStateDesc = "";

	// 新的状态描述信息
	public String newStateDesc = "";

	// 客户端类型,0:手机 1:网页
	public byte clientType = 0;

	// 用户客户端信息，包括IP地址，客户端的版本号，主机名
	public String clientDesc = null;

	/**
	 * A new UserState starts with both state bytes at -128, empty descriptions, clientType 0 and
	 * null names. The clientType default of 0 differs from the -128 default used by the group
	 * state messages.
	 */
	public UserState() {
		super((byte) 7);
	}

	@Override
	public void decode(BinaryInStream _is) throws CodecException {
		super.decode(_is);
		origin = _is.read(KEY_ORIGIN, origin);
		target = _is.read(KEY_TARGET, target);
		oldState = _is.read(KEY_OLDSTATE, oldState);
		newState = _is.read(KEY_NEWSTATE, newState);
		oldStateDesc = _is.read(KEY_OLDSTATEDESC, oldStateDesc);
		newStateDesc = _is.read(KEY_NEWSTATEDESC, newStateDesc);
		clientType = _is.read(KEY_CLIENTTYPE, clientType);
		clientDesc = _is.read(KEY_CLIENTDESC, clientDesc);
	}

	@Override
	public void encode(BinaryOutStream _os) {
		super.encode(_os);
		_os.write(KEY_ORIGIN, origin);
		_os.write(KEY_TARGET, target);
		_os.write(KEY_OLDSTATE, oldState);
		_os.write(KEY_NEWSTATE, newState);
		_os.write(KEY_OLDSTATEDESC, oldStateDesc);
		_os.write(KEY_NEWSTATEDESC, newStateDesc);
		_os.write(KEY_CLIENTTYPE, clientType);
		_os.write(KEY_CLIENTDESC, clientDesc);
	}

	@Override
	public void dump(Dumper _os) {
		_os.enter(getClass().getName());
		super.dump(_os);
		_os.write("origin", origin);
		_os.write("target", target);
		_os.write("oldState", oldState);
		_os.write("newState", newState);
		_os.write("oldStateDesc", oldStateDesc);
		_os.write("newStateDesc", newStateDesc);
		_os.write("clientType", clientType);
		_os.write("clientDesc", clientDesc);
		_os.leave();
	}
}
