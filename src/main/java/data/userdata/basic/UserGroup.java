/*
 * Moves a group record of id, name, type, state and a position index through the binary codec
 * under tags 1 to 5, with decode and encode in the same order. dump prints all five fields.
 */
package data.userdata.basic;

import mtk.nbr.BinaryCodecInterface;
import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

/*
UserGroup类，用来保存用户的好友分组信息
 */
public class UserGroup implements BinaryCodecInterface {
	public Long groupID 	= null;
	public String groupName = null;
	public String type 		= null;
	public String state 	= null;
	/**
	 * index is a primitive long, so it starts at 0 and can never be null, unlike the other four
	 * fields, which start null.
	 */
	public long index       = 0;
	
	final static byte KEY_GROUPID 	= 1;
	final static byte KEY_GROUPNAME = 2;
	final static byte KEY_TYPE 		= 3;
	final static byte KEY_STATE 	= 4;
	/**
	 * KEY_INDEX is declared int while the other tags are byte, so the read and write calls for
	 * index receive an int tag argument.
	 */
	final static int  KEY_INDEX     = 5;

	@Override
	public void decode(BinaryInStream _is) throws CodecException {
		groupID 	= _is.read(KEY_GROUPID, 	groupID);
		groupName 	= _is.read(KEY_GROUPNAME, 	groupName);
		type 		= _is.read(KEY_TYPE, 		type);
		state 		= _is.read(KEY_STATE, 		state);
		index       = _is.read(KEY_INDEX,       index);
		
	}

	@Override
	public void encode(BinaryOutStream _os) {
		_os.write(KEY_GROUPID, 	groupID);
		_os.write(KEY_GROUPNAME, groupName);
		_os.write(KEY_TYPE, 	type);
		_os.write(KEY_STATE, 	state);
		_os.write(KEY_INDEX,    index);
	}

	@Override
	public void dump(Dumper _os) {
		_os.enter(getClass().getName());
		_os.write("groupID", 	groupID);
		_os.write("groupName", 	groupName);
		_os.write("type", 		type);
		_os.write("state", 		state);
		_os.write("index",      index);
		_os.leave();
	}
}
