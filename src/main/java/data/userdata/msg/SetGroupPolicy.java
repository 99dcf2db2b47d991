/*
 * Sets group-wide settings for one group. Encode always writes all four fields (groupid, flag,
 * policy, groupType) under tags 5 to 8, whatever bits flag holds, and decode reads all four back.
 * Only flag tells the receiver which values to apply.
 */
package data.userdata.msg;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

/**	设置群策略 群主、群管理有操作权*/
public class SetGroupPolicy extends DataReq {
	/**	群编号 */
	public Long groupid;
	/**	设置标示, 第一位表示单独消息, 第二位表示群全体禁言, 第三位表示群发送消息*/
	public byte flag;
	/**	单独消息状态, 1：拒收 2：允许  ,当flag第一位为1时表示修改该参数*/
	public byte policy;
	/**	群全体禁言状态, 1:允许 2:禁言 当flag第二位为1时表示修改该参数*/
	public byte groupType;

	static final byte KEY_GROUPID = 5;
	static final byte KEY_FLAG = 6;
	static final byte KEY_POLICY = 7;
	static final byte KEY_GROUPTYPE = 8;

	@Override
	public void decode(BinaryInStream _is) throws CodecException {
		super.decode(_is);
		groupid = _is.read(KEY_GROUPID, groupid);
		flag = _is.read(KEY_FLAG, flag);
		policy = _is.read(KEY_POLICY, policy);
		groupType = _is.read(KEY_GROUPTYPE, groupType);
	}

	@Override
	public void encode(BinaryOutStream _os) {
		super.encode(_os);
		_os.write(KEY_GROUPID, groupid);
		// policy and groupType are written even when their flag bits are clear. The third flag bit
		// named in the field comment has no matching field in this message.
		_os.write(KEY_FLAG, flag);
		_os.write(KEY_POLICY, policy);
		_os.write(KEY_GROUPTYPE, groupType);
	}

	@Override
	public void dump(Dumper _os) {
		_os.enter(getClass().getName());
		super.dump(_os);
		_os.write("groupid", groupid);
		_os.write("flag", flag);
		_os.write("policy", policy);
		_os.write("groupType", groupType);
		_os.leave();
	}

}
