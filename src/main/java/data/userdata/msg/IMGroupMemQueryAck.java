/*
 * Reply to IMGroupMemQuery. It repeats the request's group id, sync type and stamp fields under
 * the same keys 5 to 7, then adds the member list and an existence flag. Decode reads the five
 * keys in the order encode writes them, after the DataAck fields. The member list is built using
 * IMGroupUser.class.
 */
package data.userdata.msg;

import data.userdata.basic.IMGroupUser;

import java.util.List;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class IMGroupMemQueryAck extends DataAck {
	//群组ID
	static final byte KEY_IMGROUPID = 5;
	public Long imGroupID;
	//同步类型，UPDATE增量更新,FULL全量更新
	static final byte KEY_SYNCTYPE = 6;
	public String syncType;
	//时间戳
	static final byte KEY_STAMP = 7;
	public String stamp;
	//成员，群组名等
	static final byte KEY_MEMBERLIST =8;
	public List<IMGroupUser> memberList;
	//判断是否已有查询,UPDATE增量更新才会有这个值,0者没有没存在,1者存在
	static final byte KEY_EXISTFLAG = 9;
	/**
	 * A new reply starts at 0, the "not present" value listed above.
	 */
	public byte existFlag = 0;
	
	public IMGroupMemQueryAck() {
		
	}

	@Override
	public void decode(BinaryInStream _is) throws CodecException {
		super.decode(_is);
		
		imGroupID = _is.read(KEY_IMGROUPID, imGroupID);
		
		syncType = _is.read(KEY_SYNCTYPE, syncType);
		
		stamp = _is.read(KEY_STAMP, stamp);
		
		// The list read is untyped, so this cast is unchecked; the class argument names the
		// element type.
		memberList = (List<IMGroupUser>) _is.read(KEY_MEMBERLIST, memberList, IMGroupUser.class);
		
		existFlag = _is.read(KEY_EXISTFLAG, existFlag);
	}

	@Override
	public void encode(BinaryOutStream _os) {
		super.encode(_os);
		
		_os.write(KEY_IMGROUPID, imGroupID);

		_os.write(KEY_SYNCTYPE, syncType);
		
		_os.write(KEY_STAMP, stamp);
		
		_os.write(KEY_MEMBERLIST, memberList);
		
		_os.write(KEY_EXISTFLAG, existFlag);
	}

	@Override
	public void dump(Dumper _os) {
		_os.enter(getClass().getName());
		
		super.dump(_os);
		
		_os.write("imGroupID",imGroupID);
		_os.write("syncType",syncType);
		_os.write("stamp",stamp);
		_os.write("memberList",memberList);
		_os.write("existFlag",existFlag);
		
		_os.leave();
	}
	
	

}
