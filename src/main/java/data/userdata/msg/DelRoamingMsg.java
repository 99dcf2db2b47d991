/*
 * A request about roaming messages: a message type, a sender, an operation type and a list of Long
 * message ids. These go after the base account field under keys 5 to 8. Unlike in the sibling
 * classes, these keys are public.
 */
package data.userdata.msg;

import java.util.List;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class  DelRoamingMsg extends DataReq { 
	public static final byte KEY_MSGTYPE           = 5;
	public static final byte KEY_SENDER            = 6;
	public static final byte KEY_OPTTYPE           = 7;
	public static final byte KEY_MSGIDLIST         = 8;
	
	public byte   msgType;
	public String sender;
	public byte   optType;
	public List<Long> msgIdList;

	public DelRoamingMsg() {
		// Both byte fields start at Byte.MIN_VALUE, which is -128, rather than 0. sender and
		// msgIdList start at null.
		msgType = Byte.MIN_VALUE;
		sender = null;
		optType = Byte.MIN_VALUE;
		msgIdList = null;
	}
	
	public void decode(BinaryInStream _is) throws CodecException {
		super.decode(_is);
		msgType    = _is.read(KEY_MSGTYPE, msgType);
		sender     = _is.read(KEY_SENDER, sender);
		optType    = _is.read(KEY_OPTTYPE, optType);
		// Long.class names the list's element type; the cast to List<Long> is unchecked.
		msgIdList  = (List<Long>) _is.read(KEY_MSGIDLIST, msgIdList, Long.class);
	}

	public void encode(BinaryOutStream _os) {
		super.encode(_os);
		_os.write(KEY_MSGTYPE, msgType);
		_os.write(KEY_SENDER, sender);
		_os.write(KEY_OPTTYPE, optType);
		_os.write(KEY_MSGIDLIST, msgIdList);
	}
	@Override
	public void dump(Dumper _os) {
		_os.enter(getClass().getName());
		super.dump(_os);
		_os.write("msgType",  msgType );
		_os.write("sender",   sender  );
		_os.write("optType",  optType );
		_os.write("msgIdList",msgIdList);
		_os.leave();
	}
}
