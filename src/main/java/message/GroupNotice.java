/*
 * Message with code byte 0x88 carrying nine fields under keys 0x05 to 0x0d: origin, target, group
 * id, a type byte, a file id, an operation byte, a timestamp string, and total and remaining
 * sizes. decode, encode and dump each handle the BaseMessage part first and then the fields in key
 * order.
 */
package message;

import comm.codec.BaseMessage;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class GroupNotice extends BaseMessage {

	static final byte KEY_ORIGIN = 0x05;
	static final byte KEY_TARGET = 0x06;
	static final byte KEY_GROUPID = 0x07;
	static final byte KEY_TYPE = 0x08;
	static final byte KEY_FILEID = 0x09;
	static final byte KEY_OPTTYPE = 0x0a;
	static final byte KEY_TIMESTAMP = 0x0b;
	static final byte KEY_TOTALSIZE = 0x0c;
	static final byte KEY_REMAINSIZE = 0x0d;

	public String origin = null;
	public String target = null;
	public String groupId = null;
	/**
	 * type starts at 0xff and opttype at 0x80 rather than 0, so encode writes these values when
	 * the fields are never assigned.
	 */
	public byte type = (byte)0xff;
	public String fileId = null;
	public byte opttype = (byte)0x80;
	/**
	 * The timestamp travels as a string, not as a number.
	 */
	public String timeStamp = null;
	/**
	 * totalSize and remainSize are boxed Long, so they can stay null when unset, unlike the byte
	 * fields.
	 */
	public Long totalSize = null;
	public Long remainSize = null;

	public GroupNotice() {
		super((byte)0x88);
	}

	public void decode(BinaryInStream _is) throws CodecException {
		super.decode(_is);
		origin = _is.read(KEY_ORIGIN, origin);
		target = _is.read(KEY_TARGET, target);
		groupId = _is.read(KEY_GROUPID, groupId);
		type = _is.read(KEY_TYPE, type);
		fileId = _is.read(KEY_FILEID, fileId);
		opttype = _is.read(KEY_OPTTYPE, opttype);
		timeStamp = _is.read(KEY_TIMESTAMP, timeStamp);
		totalSize = _is.read(KEY_TOTALSIZE, totalSize);
		remainSize = _is.read(KEY_REMAINSIZE, remainSize);
	}

	public void encode(final BinaryOutStream _os) {
		super.encode(_os);
		_os.write(KEY_ORIGIN, origin);
		_os.write(KEY_TARGET, target);
		_os.write(KEY_GROUPID, groupId);
		_os.write(KEY_TYPE, type);
		_os.write(KEY_FILEID, fileId);
		_os.write(KEY_OPTTYPE, opttype);
		_os.write(KEY_TIMESTAMP, timeStamp);
		_os.write(KEY_TOTALSIZE, totalSize);
		_os.write(KEY_REMAINSIZE, remainSize);
	}

	public void dump(final Dumper _os) {
		_os.enter(getClass().getName());
		super.dump(_os);
		_os.write("origin", origin);
		_os.write("target", target);
		_os.write("groupId", groupId);
		_os.write("type", type);
		_os.write("fileId", fileId);
		_os.write("opttype", opttype);
		_os.write("timeStamp", timeStamp);
		_os.write("totalSize", totalSize);
		_os.write("remainSize", remainSize);
		_os.leave();
	}

}
