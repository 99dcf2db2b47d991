/*
 * Carries one group-membership record, made of two Long ids and a state string. It encodes to and
 * decodes from a keyed binary stream, and can print itself through a Dumper.
 */
package data.userdata.basic;

import mtk.nbr.BinaryCodecInterface;
import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class  UserGroupMember implements BinaryCodecInterface { 
	/**
	 * Each field goes on the wire under its own key, and decode must read a field with the key
	 * encode wrote it under. A key must stay unique within the class.
	 */
	static final byte KEY_GROUPID   =  1;
	static final byte KEY_MEMBERID  =  2;
	static final byte KEY_STATE     =  3;

	public Long groupID;
	public Long memberID;
	public String state;
	

	public UserGroupMember() {
		
	}
	
	public void decode(BinaryInStream _is) throws CodecException {
		groupID  =  _is.read(KEY_GROUPID, groupID);
		memberID  =  _is.read(KEY_MEMBERID, memberID);
		state  =  _is.read(KEY_STATE, state);
	}

	public void encode(BinaryOutStream _os) {
		_os.write(KEY_GROUPID, groupID);
		_os.write(KEY_MEMBERID, memberID);
		_os.write(KEY_STATE, state);
	}
	@Override
	public void dump(Dumper _os) {
		_os.enter(getClass().getName());
		_os.write("groupID",  groupID );
		_os.write("memberID",  memberID );
		_os.write("state",  state );
		_os.leave();
	}
}
