package comm.codec;

import comm.idgenerator.IDGenerator;
import comm.sec.AES;
import comm.sec.Sec;
import comm.udp.PriorityLevel;

import message.CodeConst;

import mtk.nbr.BinaryCodecInterface;
import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;
import mtk.util.Util;

/**
 * Base of every message: the message type (code), a sequence number unique to each new message (sno),
 * a time stamp, and the NBR body codec. The base owns the NBR tags 1-4 (1 sno, 2 stamp, 3-4 reserved);
 * the subclasses start theirs at 5.<br>
 * Body encryption (per session): 1 XOR with the key, 2 AES/ECB, 3 AES/CBC with the IV in front.
 */
public abstract class BaseMessage implements BinaryCodecInterface, CodeConst {
	/** separator between a key and its value in the delimited text data (message.UserItem) */
	public static final char DELIMITER_TAG4 = '\u0004';
	/** separator after a value in the delimited text data (message.UserItem) */
	public static final char DELIMITER_TAG5 = '\u0005';

	public static final byte ARITH_XOR = 1;
	public static final byte ARITH_AES = 2;
	public static final byte ARITH_AES_CBC = 3;

	public static final byte KEY_SNO = 1;
	public static final byte KEY_STAMP = 2;

	/** NBR struct frame of an encoded body: FF 01 28 ... FF 01 29 */
	private static final byte[] NEST_BEGIN = { -1, 1, 40 };
	private static final byte[] NEST_END = { -1, 1, 41 };

	/** message type (message.CodeConst) */
	public byte code;

	/** sequence number; an answer carries the sno of its request */
	public long sno = IDGenerator.nextLongID();

	/** time stamp (ms since 1970) */
	public long stamp = System.currentTimeMillis();

	/** sending priority (not encoded) */
	private PriorityLevel priorityLevel = PriorityLevel.NORMAL;

	/** id of the client session the message came in (not encoded) */
	private long sessionId = -1;

	/** the message is delivered/stored as an offline message (not encoded) */
	private boolean offLine = false;

	protected BaseMessage(byte code) {
		this.code = code;
	}

	@Override
	public void encode(BinaryOutStream _os) {
		_os.write(KEY_SNO, sno);
		_os.write(KEY_STAMP, stamp);
	}

	@Override
	public void decode(BinaryInStream _is) throws CodecException {
		sno = _is.read(KEY_SNO, sno);
		stamp = _is.read(KEY_STAMP, stamp);
	}

	@Override
	public void dump(Dumper _os) {
		_os.write("code", code);
		_os.write("sno", sno);
		_os.write("stamp", stamp);
	}

	/** the NBR body of the message */
	public byte[] encodeMessage() {
		BinaryOutStream os = new BinaryOutStream();
		os.write(this);
		return os.getBytes();
	}

	/** the NBR body encrypted with the session key by the given algorithm (plain without key or algorithm) */
	public byte[] encodeMessage(byte[] key, byte arith) {
		byte[] body = encodeMessage();
		if (null == key) {
			return body;
		}
		switch (arith) {
		case ARITH_XOR:
			return Sec.cryptic(body, key);
		case ARITH_AES:
			return AES.encrypt(body, key);
		case ARITH_AES_CBC:
			return AES.encryptCBC(key, body);
		default:
			return body;
		}
	}

	/** decodes an NBR body; the body must be one whole NBR struct */
	public void decodeMessage(byte[] body) throws CodecException {
		if (null == body || body.length < NEST_BEGIN.length + NEST_END.length
				|| !framed(body)) {
			throw new CodecException("not a whole message body: " + getClassName()
					+ ", length " + (null == body ? -1 : body.length));
		}
		BinaryInStream is = new BinaryInStream(body);
		is.read(this);
	}

	/** decrypts the body with the session key by the given algorithm, then decodes it */
	public void decodeMessage(byte[] body, byte[] key, byte arith) throws CodecException {
		byte[] plain = body;
		if (null != key && null != body) {
			switch (arith) {
			case ARITH_XOR:
				plain = Sec.cryptic(body, key);
				break;
			case ARITH_AES:
				plain = AES.decrypt(body, key);
				break;
			case ARITH_AES_CBC:
				plain = AES.decryptCBC(key, body);
				break;
			default:
				break;
			}
			if (null == plain) {
				throw new CodecException("cannot decrypt " + getClassName() + " (algorithm " + arith + ")");
			}
		}
		decodeMessage(plain);
	}

	private static boolean framed(byte[] body) {
		int end = body.length - NEST_END.length;
		for (int i = 0; i < NEST_BEGIN.length; ++i) {
			if (body[i] != NEST_BEGIN[i] || body[end + i] != NEST_END[i]) {
				return false;
			}
		}
		return true;
	}

	public PriorityLevel getPriorityLevel() {
		return priorityLevel;
	}

	public void setPriorityLevel(PriorityLevel priorityLevel) {
		this.priorityLevel = (null == priorityLevel) ? PriorityLevel.NORMAL : priorityLevel;
	}

	public long getSessionId() {
		return sessionId;
	}

	public void setSessionId(long sessionId) {
		this.sessionId = sessionId;
	}

	public boolean isOffLine() {
		return offLine;
	}

	public void setOffLine(boolean offLine) {
		this.offLine = offLine;
	}

	/** simple name of the message class */
	public String getClassName() {
		return Util.getClassName(this);
	}

	/** one-line summary for the logs */
	public String info() {
		return "@" + getClassName() + " #" + sno;
	}

	/** true when the message is sent once, without resend */
	public boolean no_resend() {
		return false;
	}

	@Override
	public String toString() {
		return new Dumper(true).p(this).toString();
	}
}
