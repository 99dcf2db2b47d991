/*
 * Carries a client's status for forwarding: an account, a hardware binding string, a state byte, a
 * client type byte and a type byte, under keys 5 to 9. The defaults are -1 for userState and type
 * and 0 for clientType, so these values show a field that nothing has set. decode, encode and dump
 * handle BaseMessage first and then the five fields in key order.
 */
package message;

import comm.codec.BaseMessage;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

/**
 * 主要完成对client发送过来的状态信息的转发
 */
public class SendIMStatusMessage extends BaseMessage {

	static final byte KEY_USERACCOUNT=5;
	static final byte KEY_BINDNO=6;
	static final byte KEY_USERSTATE=7;
	static final byte KEY_CLIENTTYPE=8;
	static final byte KEY_TYPE=9;

	/**
	 * 登录IAA的用户账号,格式<From>USERID@DOMAIN</From>
	 */
	public String userAccount=null;
	/**
	 * 用户客户端所在计算机系统硬件特征码
	 */
	public String bindNo = null;
	/**
	 * 用户最新状态
	 */
	public byte userState = -1;
	/**
	 * 用户客户端类型 1：mobile；2：pc、Flex
	 */
	public byte clientType = 0;
	
	public byte type = -1;

	public SendIMStatusMessage() {
		super((byte) 68);
	}

	@Override
	public void decode(BinaryInStream _is) throws CodecException {
		super.decode(_is);
		userAccount = _is.read(KEY_USERACCOUNT, userAccount);
		bindNo = _is.read(KEY_BINDNO, bindNo);
		// Each (Byte) cast unboxes into a primitive, so keys 7, 8 and 9 must come back as non-null
		// Bytes.
		userState = (Byte) _is.read(KEY_USERSTATE, userState);
		clientType = (Byte) _is.read(KEY_CLIENTTYPE, clientType);
		type = (Byte) _is.read(KEY_TYPE, type);

	}

	@Override
	public void encode(BinaryOutStream _os) {
		super.encode(_os);
		_os.write(KEY_USERACCOUNT, userAccount);
		_os.write(KEY_BINDNO, bindNo);
		_os.write(KEY_USERSTATE, userState);
		_os.write(KEY_CLIENTTYPE, clientType);
		_os.write(KEY_TYPE, type);
	}

	@Override
	public void dump(Dumper _os) {

		_os.enter(getClass().getName());
		super.dump(_os);
		_os.write("userAccount", this.userAccount);
		_os.write("bindNo", this.bindNo);
		_os.write("userState", this.userState);
		_os.write("clientType", this.clientType);
		_os.write("type", this.type);
		_os.leave();
	}

}
