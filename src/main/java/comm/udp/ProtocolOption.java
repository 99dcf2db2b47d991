package comm.udp;

import mtk.nbr.BinaryCodecInterface;
import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

/**
 * Options carried by every UDP slice (the last NBR field of UDPSlice): protocol version, position of the
 * slice in the whole message, no-resend flag, encryption type, client address (between servers),
 * session id, priority and staff account.
 */
public class ProtocolOption implements BinaryCodecInterface {
	static final byte KEY_VERSION = 1;
	static final byte KEY_CURRENTPOS = 2;
	static final byte KEY_TOTALSIZE = 3;
	static final byte KEY_NORESEND = 4;
	static final byte KEY_ENCRYPTTYPE = 5;
	static final byte KEY_CLIENTADDR = 6;
	static final byte KEY_SESSIONID = 7;
	static final byte KEY_PRIORITYLEVEL = 8;
	static final byte KEY_STAFFACCOUNT = 9;

	/** protocol version; 3 and above supports the sliding window */
	public int version_ = 0;
	/** position of this slice in the whole message */
	public long currentPos_ = 0;
	/** size of the whole message */
	public long totalSize_ = 0;
	public boolean noResend_ = false;
	public byte encryptType = 0;
	public String clientAddr = null;
	public long sessionId = -1;
	public PriorityLevel priorityLevel = PriorityLevel.NORMAL;
	public String staffAccount = null;

	public ProtocolOption() {
	}

	public ProtocolOption(int ver, long curr, long total, boolean noResend, byte encryptType, String clientAddr,
			long sessionId, PriorityLevel priorityLevel, String staffAccount) {
		this.version_ = ver;
		this.currentPos_ = curr;
		this.totalSize_ = total;
		this.noResend_ = noResend;
		this.encryptType = encryptType;
		this.clientAddr = clientAddr;
		this.sessionId = sessionId;
		this.priorityLevel = (null == priorityLevel) ? PriorityLevel.NORMAL : priorityLevel;
		this.staffAccount = staffAccount;
	}

	@Override
	public void encode(BinaryOutStream _os) {
		_os.write(KEY_VERSION, version_);
		_os.write(KEY_CURRENTPOS, currentPos_);
		_os.write(KEY_TOTALSIZE, totalSize_);
		_os.write(KEY_NORESEND, noResend_);
		_os.write(KEY_ENCRYPTTYPE, encryptType);
		_os.write(KEY_CLIENTADDR, clientAddr);
		_os.write(KEY_SESSIONID, sessionId);
		_os.write(KEY_PRIORITYLEVEL, priorityLevel.value());
		_os.write(KEY_STAFFACCOUNT, staffAccount);
	}

	@Override
	public void decode(BinaryInStream _is) throws CodecException {
		version_ = _is.read(KEY_VERSION, version_);
		currentPos_ = _is.read(KEY_CURRENTPOS, currentPos_);
		totalSize_ = _is.read(KEY_TOTALSIZE, totalSize_);
		noResend_ = _is.read(KEY_NORESEND, noResend_);
		encryptType = _is.read(KEY_ENCRYPTTYPE, encryptType);
		clientAddr = _is.read(KEY_CLIENTADDR, clientAddr);
		sessionId = _is.read(KEY_SESSIONID, sessionId);
		priorityLevel = PriorityLevel.valueOf(_is.read(KEY_PRIORITYLEVEL, priorityLevel.value()));
		staffAccount = _is.read(KEY_STAFFACCOUNT, staffAccount);
	}

	@Override
	public void dump(Dumper _os) {
		_os.enter(getClass().getName());
		_os.write("version", version_);
		_os.write("currentPos", currentPos_);
		_os.write("totalSize", totalSize_);
		_os.write("noResend", noResend_);
		_os.write("encryptType", encryptType);
		_os.write("clientAddr", clientAddr);
		_os.write("sessionId", sessionId);
		_os.write("priorityLevel", priorityLevel);
		_os.write("staffAccount", staffAccount);
		_os.leave();
	}
}
