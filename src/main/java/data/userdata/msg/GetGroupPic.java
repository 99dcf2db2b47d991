/*
 * Request for group avatar images. It carries a user name, a group ID and a count, each coded
 * after the superclass's fields.
 */
package data.userdata.msg;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class GetGroupPic extends DataReq {

	/** 
	 * 查询群组头像的请求
	 * */
	static final byte KEY_GROUPID = 6;
	static final byte KEY_COUT = 7;

	/** 登陆用户名 */
	public String user = null;

	/** 查询的GroupID */
	public String groupID = null;

	/** 需要获取的 idList个数 */
	public int cout = 4;

	/** 请求包解包 */
	@Override
	public void decode(BinaryInStream _is) throws CodecException {
		super.decode(_is);

		// The user name goes under the literal key 1 rather than a named constant, and encode uses
		// the same 1 so that the pair stays matched.
		user = _is.read(1, user);
		groupID = _is.read(KEY_GROUPID, groupID);
		// cout starts at 4, so a newly built request asks for four entries unless the caller sets
		// it. That starting value is also what decode passes to read for key 7.
		cout = _is.read(KEY_COUT, cout);
	}

	/** 请求包编码 */
	@Override
	public void encode(BinaryOutStream _os) {
		super.encode(_os);

		_os.write(1, user);
		_os.write(KEY_GROUPID, groupID);
		_os.write(KEY_COUT, cout);
	}

	/** 包内容的字符串显示 */
	@Override
	public void dump(Dumper _os) {
		_os.enter(getClass().getName());
		super.dump(_os);

		_os.write("user", user);
		_os.write("groupID", groupID);
		_os.write("cout", cout);

		_os.leave();
	}
}
