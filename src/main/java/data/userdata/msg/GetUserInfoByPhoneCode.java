/*
 * Search request for users. queryKey holds the text and type says which kind of number it is; both
 * are written after the DataReq fields.
 */
package data.userdata.msg;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class GetUserInfoByPhoneCode extends DataReq {
	static final byte KEY_QUERYKEY = 5;// 查询关键字
	public String queryKey;

	static final byte KEY_TYPE = 6;// 查询关键字类型 1：手机号搜索 2:短号搜索
	/**
	 * This is a primitive byte, so a new request starts with type 0 until a caller sets it.
	 */
	public byte type;

	public GetUserInfoByPhoneCode() {
	}

	@Override
	public void decode(BinaryInStream _is) throws CodecException {
		super.decode(_is);

		queryKey = _is.read(KEY_QUERYKEY, queryKey);

		type = _is.read(KEY_TYPE, type);

	}

	@Override
	public void encode(BinaryOutStream _os) {

		super.encode(_os);

		_os.write(KEY_QUERYKEY, queryKey);

		_os.write(KEY_TYPE, type);

	}

	@Override
	public void dump(Dumper _os) {
		_os.enter(getClass().getName());

		super.dump(_os);

		_os.write("queryKey", queryKey);

		_os.write("type", type);

		_os.leave();
	}

}
