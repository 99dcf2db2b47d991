/*
 * Adds or removes a user group. Encode writes the opType byte under tag 5 and a UserGroup object
 * under tag 6 after the base request fields, and decode and dump use the same order.
 */
package data.userdata.msg;

import data.userdata.basic.UserGroup;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

/**	添加、删除分组*/
public class SetUserGroup extends DataReq {
	/**	0：添加分组 1：删除分组 */
	public byte opType;
	public UserGroup userGroup;	

	static final byte KEY_OPTYPE = 5;
	static final byte KEY_USERGROUP = 6;

	@Override
	public void decode(BinaryInStream _is) throws CodecException {
		super.decode(_is);
		opType = _is.read(KEY_OPTYPE, opType);
		// UserGroup.class tells the stream which type to build for the nested group record.
		userGroup = _is.read(KEY_USERGROUP, userGroup, UserGroup.class);
	}

	@Override
	public void encode(BinaryOutStream _os) {
		super.encode(_os);
		_os.write(KEY_OPTYPE, opType);
		_os.write(KEY_USERGROUP, userGroup);
	}

	@Override
	public void dump(Dumper _os) {
		_os.enter(getClass().getName());
		super.dump(_os);
		_os.write("opType", opType);
		_os.write("userGroup", userGroup);
		_os.leave();
	}

}
