/*
 * Message with code byte 0x2e describing a group and an operation on it through twelve fields
 * under keys 0x05 to 0x10. decode fills the fields after the BaseMessage part, encode writes them
 * in the same order, and dump prints every one. The keys are public, so other classes can use the
 * same numbers, and changing a key affects them as well.
 */
package message;

import comm.codec.BaseMessage;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class Group extends BaseMessage {

	public static final byte KEY_ORIGIN = 0x05;
	public static final byte KEY_GROUPID = 0x06;
	public static final byte KEY_NAME = 0x07;
	public static final byte KEY_CAPACITY = 0x08;
	public static final byte KEY_OWNER = 0x09;
	public static final byte KEY_JOINFLAG = 0x0a;
	public static final byte KEY_MANIFESTO = 0x0b;
	public static final byte KEY_DESC = 0x0c;
	public static final byte KEY_OPTYPE = 0x0d;
	public static final byte KEY_GROUPTYPE = 0x0e;
	public static final byte KEY_INVITELIST = 0x0f;
	public static final byte KEY_FIX_DISCUSS = 0x10;

	public String origin;
	public String groupID;
	public String name;
	/**
	 * A boxed Integer, unlike the byte fields, so it can hold null; with no initializer it starts
	 * as null.
	 */
	public Integer capacity;
	public String owner;
	/**
	 * joinFlag and opType are primitive bytes with no initializer, so they start at 0, the same
	 * value groupType sets explicitly.
	 */
	public byte joinFlag;
	public String manifesto;
	public String desc;
	public byte opType;
	public byte groupType = 0;
	public String invitelist = null;
	/**
	 * Encoded under key 0x10 as a boolean; GroupAck uses the same key number for a String field
	 * with the same name.
	 */
	public boolean fixDiscuss = false;

	public Group() {
		super((byte)0x2e);
	}

	/**
	 * Reads the fields in the same order encode writes them, after the BaseMessage part.
	 */
	public void decode(BinaryInStream _is) throws CodecException {
		super.decode(_is);
		origin = _is.read(KEY_ORIGIN, origin);
		groupID = _is.read(KEY_GROUPID, groupID);
		name = _is.read(KEY_NAME, name);
		capacity = _is.read(KEY_CAPACITY, capacity);
		owner = _is.read(KEY_OWNER, owner);
		joinFlag = _is.read(KEY_JOINFLAG, joinFlag);
		manifesto = _is.read(KEY_MANIFESTO, manifesto);
		desc = _is.read(KEY_DESC, desc);
		opType = _is.read(KEY_OPTYPE, opType);
		groupType = _is.read(KEY_GROUPTYPE, groupType);
		invitelist = _is.read(KEY_INVITELIST, invitelist);
		fixDiscuss = _is.read(KEY_FIX_DISCUSS, fixDiscuss);
	}

	public void encode(final BinaryOutStream _os) {
		super.encode(_os);
		_os.write(KEY_ORIGIN, origin);
		_os.write(KEY_GROUPID, groupID);
		_os.write(KEY_NAME, name);
		_os.write(KEY_CAPACITY, capacity);
		_os.write(KEY_OWNER, owner);
		_os.write(KEY_JOINFLAG, joinFlag);
		_os.write(KEY_MANIFESTO, manifesto);
		_os.write(KEY_DESC, desc);
		_os.write(KEY_OPTYPE, opType);
		_os.write(KEY_GROUPTYPE, groupType);
		_os.write(KEY_INVITELIST, invitelist);
		_os.write(KEY_FIX_DISCUSS, fixDiscuss);
	}

	public void dump(final Dumper _os) {
		_os.enter(getClass().getName());
		super.dump(_os);
		_os.write("origin", origin);
		_os.write("groupID", groupID);
		_os.write("name", name);
		_os.write("capacity", capacity);
		_os.write("owner", owner);
		_os.write("joinFlag", joinFlag);
		_os.write("manifesto", manifesto);
		_os.write("desc", desc);
		_os.write("opType", opType);
		_os.write("groupType", groupType);
		_os.write("invitelist", invitelist);
		_os.write("fixDiscuss", fixDiscuss);
		_os.leave();
	}
}
