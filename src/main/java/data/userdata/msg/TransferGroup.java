/*
 * Request that moves entries from a source group, optionally to a destination group, with an
 * optional list of long ids and a scope type byte. Decode, encode and dump handle the base
 * request's fields first, then keys 5 to 8 in the same order each way.
 */
package data.userdata.msg;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class TransferGroup extends DataReq{
	/**
	 * - 转移分组，请求消息定义  [TRANSFERGROUP]
	 */

	//关键字
	static final byte KEY_SOURCEGROUPID  = 5;
	static final byte KEY_DESTGROUPID  = 6;
	static final byte KEY_IDLIST = 7;
	static final byte KEY_TYPE = 8;


	//成员变量
	/**
	 * 源组属性  M
	 */

	public Long sourceGroupID;

	/**
	 * 目标组属性  O
	 */

	public Long destGroupID;

	/**
	 * 长id列表属性  O
	 */

	public java.util.List<Long> idList;


	/**
	 * 可见范围类型  OD
	 */

	public byte type;

	public TransferGroup(){
		// A byte field is already 0 by default, so this makes that starting value explicit; it
		// changes only when decode or a caller sets it.
		type = 0;
	}

	public void decode(BinaryInStream _is) throws CodecException{
		super.decode(_is);
		sourceGroupID = _is.read(KEY_SOURCEGROUPID, sourceGroupID);
		destGroupID = _is.read(KEY_DESTGROUPID, destGroupID);
		// Long.class tells the read to build each list element as a Long; the result is cast to
		// the typed list without a check.
		idList = (java.util.List<Long>)_is.read(KEY_IDLIST, idList   ,  Long.class);
		type = _is.read(KEY_TYPE, type);
	}


	public void encode(BinaryOutStream _os){
		super.encode(_os);
		_os.write(KEY_SOURCEGROUPID ,sourceGroupID);
		_os.write(KEY_DESTGROUPID ,destGroupID);
		_os.write(KEY_IDLIST ,idList );
		_os.write(KEY_TYPE ,type);
	}


	public void dump(Dumper _os) {
		_os.enter(this.getClass().getName());
		super.dump(_os);
		_os.write("sourceGroupID", sourceGroupID);
		_os.write("destGroupID", destGroupID);
		_os.write("idList", idList);
		_os.write("type", type);
		_os.leave();
	}
}
