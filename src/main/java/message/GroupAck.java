/*
 * Message with code byte 0x2f reporting on a group operation through six fields: target, group id,
 * a result byte, the operation type, a list of member strings and a fixDiscuss string. decode and
 * encode handle them in that order after the BaseMessage fields, and dump prints all six.
 */
package message;

import comm.codec.BaseMessage;

import java.util.List;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class GroupAck extends BaseMessage {

	public static final byte KEY_TARGET = 0x05;
	public static final byte KEY_GROUPID = 0x06;
	public static final byte KEY_RESULT = 0x07;
	public static final byte KEY_OPTYPE = 0x08;
	/**
	 * The keys jump from 0x08 to 0x0f, so 0x09 to 0x0e are unused in this class.
	 */
	public static final byte KEY_ADDFAILMEMBERLIST = 0x0f;

	public static final byte KEY_FIX_DISCUSS = 0x10;

	public String target;
	public String groupID;
	public byte result;
	public byte opType;

	public List<String> addFailMemberList = null;
	
	public String fixDiscuss;

	public GroupAck() {
		super((byte)0x2f);
	}

	/**
	 * The list read returns a result that must be cast to List<String>, which is why the unchecked
	 * warning is suppressed here.
	 */
	@SuppressWarnings("unchecked")
	public void decode(BinaryInStream _is) throws CodecException {
		super.decode(_is);
		target = _is.read(KEY_TARGET, target);
		groupID = _is.read(KEY_GROUPID, groupID);
		result = _is.read(KEY_RESULT, result);
		opType = _is.read(KEY_OPTYPE, opType);
		// String.class gives read the list's element type; the current field, null unless set, is
		// passed in as well.
		addFailMemberList = (List<String>) _is.read(KEY_ADDFAILMEMBERLIST, addFailMemberList, String.class);
		fixDiscuss = _is.read(KEY_FIX_DISCUSS, fixDiscuss);
	}

	public void encode(final BinaryOutStream _os) {
		super.encode(_os);
		_os.write(KEY_TARGET, target);
		_os.write(KEY_GROUPID, groupID);
		_os.write(KEY_RESULT, result);
		_os.write(KEY_OPTYPE, opType);
		_os.write(KEY_ADDFAILMEMBERLIST, addFailMemberList);
		_os.write(KEY_FIX_DISCUSS, fixDiscuss);
	}

	public void dump(final Dumper _os) {
		_os.enter(getClass().getName());
		super.dump(_os);
		_os.write("target", target);
		_os.write("groupID", groupID);
		_os.write("result", result);
		_os.write("opType", opType);
		_os.write("addFailMemberList", addFailMemberList);
		_os.write("fixDiscuss", fixDiscuss);
		_os.leave();
	}
}
