/*
 * Request that identifies a user by numeric staff id, by account string or by both. Both fields
 * are written after the DataReq fields and read back in the same order.
 */
package data.userdata.msg;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class GetUserInfo extends DataReq {
	static final byte KEY_STAFFID = 5;// 用户id
	/**
	 * This is a boxed Long, so a new request starts with a null id rather than 0.
	 */
	public Long staffId;
	
	static final byte KEY_STAFFACCOUNT = 6;// 用户账号
	public String staffAccount;

	public GetUserInfo() {
	}

	@Override
	public void decode(BinaryInStream _is) throws CodecException {
		super.decode(_is);

		staffId = _is.read(KEY_STAFFID, staffId);
		
		staffAccount = _is.read(KEY_STAFFACCOUNT, staffAccount);

	}

	@Override
	public void encode(BinaryOutStream _os) {

		super.encode(_os);

		_os.write(KEY_STAFFID, staffId);
		
		_os.write(KEY_STAFFACCOUNT, staffAccount);

	}

	@Override
	public void dump(Dumper _os) {
		_os.enter(getClass().getName());

		super.dump(_os);

		_os.write("staffId", staffId);
		
		_os.write("staffAccount", staffAccount);

		_os.leave();
	}

}
