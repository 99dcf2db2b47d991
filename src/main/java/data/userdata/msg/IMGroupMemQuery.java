/*
 * Request for the members of one IM group. The group id, sync type and timestamp follow the
 * DataReq fields, and decode reads the three keys in the same order encode writes them.
 */
package data.userdata.msg;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class IMGroupMemQuery extends DataReq {
	//群组ID
	static final byte KEY_IMGROUPID = 5;
	/**
	 * This is a boxed Long, so a new request starts with a null group id.
	 */
	public Long imGroupID;
	//同步类型，UPDATE增量更新,FULL全量更新
	static final byte KEY_SYNCTYPE = 6;
	/**
	 * A plain String; the values named in the comment above are not checked in this class.
	 */
	public String syncType;
	//时间戳
	static final byte KEY_STAMP = 7;
	public String stamp;
	
	public IMGroupMemQuery() {
	}
	@Override
	public void decode(BinaryInStream _is) throws CodecException {
		super.decode(_is);
		
		imGroupID = _is.read(KEY_IMGROUPID, imGroupID);
		
		syncType = _is.read(KEY_SYNCTYPE, syncType);
		
		stamp = _is.read(KEY_STAMP, stamp);
		
	}
	@Override
	public void encode(BinaryOutStream _os) {
		super.encode(_os);
		_os.write(KEY_IMGROUPID, imGroupID);
		_os.write(KEY_SYNCTYPE, syncType);
		_os.write(KEY_STAMP, stamp);
	}


	@Override
	public void dump(Dumper _os) {
		_os.enter(getClass().getName());
		
		super.dump(_os);
		
		_os.write("imGroupID",imGroupID);
		_os.write("syncType",syncType);
		_os.write("stamp",stamp);
		
		_os.leave();
	}
}
