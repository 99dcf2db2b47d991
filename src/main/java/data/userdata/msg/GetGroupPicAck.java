/*
 * Reply to a group avatar query. It echoes the user name and group ID under keys 5 and 6 and
 * returns image entries under key 7, each coded after the superclass's fields.
 */
package data.userdata.msg;

import data.userdata.basic.Image;

import java.util.List;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class GetGroupPicAck extends DataAck {

	/** 
	 * 查询群组头像的响应
	 * */
	static final byte KEY_USER = 5;
	static final byte KEY_GROUPID = 6;
	static final byte KEY_IDLIST = 7;

	/** 登陆用户名 */
	public String user = null;

	/** 查询的GroupID */
	public String groupID = null;

	/** 返回的头像idList */
	public List<Image> idList = null;

	/** 请求包解包 */
	@Override
	public void decode(BinaryInStream _is) throws CodecException {
		super.decode(_is);

		user = _is.read(KEY_USER, user);
		groupID = _is.read(KEY_GROUPID, groupID);
		// Image.class gives the element type, and the result is cast unchecked to List<Image>.
		idList = (List<Image>) _is.read(KEY_IDLIST, idList, Image.class);

	}

	/** 请求包编码 */
	@Override
	public void encode(BinaryOutStream _os) {
		super.encode(_os);

		_os.write(KEY_USER, user);
		_os.write(KEY_GROUPID, groupID);
		_os.write(KEY_IDLIST, idList);

	}

	/** 包内容的字符串显示 */
	@Override
	public void dump(Dumper _os) {
		_os.enter(getClass().getName());
		super.dump(_os);

		_os.write("user", user);
		_os.write("groupID", groupID);
		_os.write("idList", idList);

		_os.leave();
	}

}
