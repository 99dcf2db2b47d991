/*
 * A reply that adds a list of BatchUser records to the base reply's result code. Each direction
 * handles the base field first and then the list under key 5, and dump nests both under this class
 * name.
 */
package data.userdata.msg;

import data.userdata.basic.BatchUser;

import java.util.List;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class  BatchGetUserInfoByPhoneCodeAck extends DataAck {
	static final byte KEY_BATCHUSERLIST = 5;
	

	public List<BatchUser> batchUserList; 

	public BatchGetUserInfoByPhoneCodeAck() {
		
	}
	
	public void decode(BinaryInStream _is) throws CodecException {
		super.decode(_is);
		batchUserList  =  (List<BatchUser>) _is.read(KEY_BATCHUSERLIST, batchUserList,BatchUser.class);
	}

	public void encode(BinaryOutStream _os) {
		super.encode(_os);
		_os.write(KEY_BATCHUSERLIST, batchUserList);
	}
	@Override
	public void dump(Dumper _os) {
		_os.enter(getClass().getName());
		super.dump(_os);
		_os.write("batchUserList",  batchUserList );
		_os.leave();
	}
}
