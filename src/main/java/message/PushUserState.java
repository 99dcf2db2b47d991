/*
 * Carries a pushed user-state update: an account string, a one-byte state, a push time and an IM
 * server IP under keys 5 to 8. decode, encode and dump each call the BaseMessage version first and
 * then handle the four fields in key order.
 */
package message;

import comm.codec.BaseMessage;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class PushUserState extends BaseMessage {

	/**
	 * Wire keys for the four fields. decode and encode must use the same key for each field.
	 */
	static final byte KEY_USERACCOUNT = 5;
	static final byte KEY_USERSTATE = 6;
	static final byte KEY_PUSHTIME = 7;
	static final byte KEY_IMSERVERIP = 8;


	/**
	 * 推送消息的用户账号,格式<User>USERID@DOMAIN</User>
	 */
	public String userAccount = null;
	/**
	 * 用户最新状态
	 */
	public byte userState = -128;
	/**
	 * 状态推送的服务器时间UTC时间戳，格式：yyyyMMddhhmmss 24小时制
	 */
	public long pushTime = 0;
	/**
	 * IM服务器IP：根据用户状态来返回不同的IM服务器，当用户离线，不返回此字段
	 */
	public String imServerIp = null;

	public PushUserState(){
		super((byte) 74);
	}

	@Override
	public void decode(BinaryInStream _is) throws CodecException {
		super.decode(_is);
		userAccount=_is.read(KEY_USERACCOUNT, userAccount);
		// userState and pushTime are primitives, so these casts need a non-null Byte and Long from
		// the stream. Before any decode, their values are -128 and 0.
		userState=(Byte)_is.read(KEY_USERSTATE, userState);
		pushTime=(Long)_is.read(KEY_PUSHTIME, pushTime);
		imServerIp=_is.read(KEY_IMSERVERIP, imServerIp);
	}

	@Override
	public void encode(BinaryOutStream _os) {
		super.encode(_os);
		_os.write(KEY_USERACCOUNT, userAccount);
		_os.write(KEY_USERSTATE, userState);
		_os.write(KEY_PUSHTIME, pushTime);
		_os.write(KEY_IMSERVERIP, imServerIp);
	}

	@Override
	public void dump(Dumper _os) {
		_os.enter(this.getClass().getName());
		super.dump(_os);
		_os.write("userAccount", userAccount);
		_os.write("userState", userState);
		_os.write("pushTime", pushTime);
		_os.write("imServerIp", imServerIp);
		_os.leave();
	}

}
