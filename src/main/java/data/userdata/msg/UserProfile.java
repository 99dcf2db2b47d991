/*
 * Request for the user's current profile data, carrying a sync type string under key 5 and a stamp
 * string under key 6. Decode, encode and dump handle the base request's fields first, then these
 * two in the same order.
 */
package data.userdata.msg;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class UserProfile extends DataReq{
	/**
	 * 用户当前的联系人信息 [USERPROFILE] 
	 */

	//关键字
	static final byte KEY_SYNCTYPE  = 5;
	static final byte KEY_STAMP  = 6;


	//成员变量
	/**
	 * 同步类型 M
	 */

	public String syncType ;

	/**
	 * 时间戳 O
	 */

	public String stamp ;

	public UserProfile(){
	}

	public void decode(BinaryInStream _is) throws CodecException{
		super.decode(_is);
		// Each read is given the key and the field's current value.
		syncType = _is.read(KEY_SYNCTYPE, syncType);
		stamp = _is.read(KEY_STAMP, stamp);
	}


	public void encode(BinaryOutStream _os){
		super.encode(_os);
		_os.write(KEY_SYNCTYPE ,syncType);
		_os.write(KEY_STAMP ,stamp);
	}


	public void dump(Dumper _os) {
		_os.enter(this.getClass().getName());
		super.dump(_os);
		_os.write("syncType", syncType);
		_os.write("stamp", stamp);
		_os.leave();
	}
}
