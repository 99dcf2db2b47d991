/*
 * Sets a per-group message policy for one group. Encode writes groupid under tag 5 and the policy
 * byte under tag 6 after the base request fields, and decode reads them back in the same order.
 */
package data.userdata.msg;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

/**	设置群单独消息策略，在群成员允许单独消息时生效*/
public class SetGroupMsgPolicy extends DataReq {
	/**	群编号 */
	public Long groupid;
	/**	消息策略，1：拒收 2：允许 */
	public byte policy;

	static final byte KEY_GROUPID = 5;
	static final byte KEY_POLICY = 6;

	@Override
	public void decode(BinaryInStream _is) throws CodecException {
		super.decode(_is);
		groupid = _is.read(KEY_GROUPID, groupid);
		// The byte is passed through as it is; nothing here limits it to the 1 or 2 named in the
		// field comment.
		policy = _is.read(KEY_POLICY, policy);
	}

	@Override
	public void encode(BinaryOutStream _os) {
		super.encode(_os);
		_os.write(KEY_GROUPID, groupid);
		_os.write(KEY_POLICY, policy);
	}

	@Override
	public void dump(Dumper _os) {
		_os.enter(getClass().getName());
		super.dump(_os);
		_os.write("groupid", groupid);
		_os.write("policy", policy);
		_os.leave();
	}

}
