package comm.codec;

import comm.udp.PriorityLevel;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

/**
 * Envelope of a message sent by a third-party (eSDK) application: the inner message body (data) and
 * its code, its priority, the sending application account (from) and the UC account it acts for.
 */
public class ThirdArgMsg extends BaseMessage {
	static final byte KEY_DATA = 5;
	static final byte KEY_MSGCODE = 6;
	static final byte KEY_PRIORITYLEVEL = 7;
	static final byte KEY_FROM = 8;
	static final byte KEY_UCACCOUNT = 9;

	/** NBR body of the inner message */
	public byte[] data = null;
	/** code of the inner message */
	public byte msgCode = -128;
	public PriorityLevel priorityLevel = PriorityLevel.NORMAL;
	public String from = null;
	public String ucAccount = null;

	public ThirdArgMsg() {
		super(IM_THIRD_ARGMSG);
	}

	@Override
	public void encode(BinaryOutStream _os) {
		super.encode(_os);
		_os.write(KEY_DATA, data);
		_os.write(KEY_MSGCODE, msgCode);
		_os.write(KEY_PRIORITYLEVEL, priorityLevel.value());
		_os.write(KEY_FROM, from);
		_os.write(KEY_UCACCOUNT, ucAccount);
	}

	@Override
	public void decode(BinaryInStream _is) throws CodecException {
		super.decode(_is);
		data = _is.read(KEY_DATA, data);
		msgCode = _is.read(KEY_MSGCODE, msgCode);
		priorityLevel = PriorityLevel.valueOf(_is.read(KEY_PRIORITYLEVEL, priorityLevel.value()));
		from = _is.read(KEY_FROM, from);
		ucAccount = _is.read(KEY_UCACCOUNT, ucAccount);
	}

	@Override
	public void dump(Dumper _os) {
		_os.enter(getClass().getName());
		super.dump(_os);
		_os.write("data", data);
		_os.write("msgCode", msgCode);
		_os.write("priorityLevel", priorityLevel);
		_os.write("from", from);
		_os.write("ucAccount", ucAccount);
		_os.leave();
	}
}
