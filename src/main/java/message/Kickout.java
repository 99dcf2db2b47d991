/*
 * Carries a kick-out notice for one user: the BaseMessage part, then user under tag 5 and kickFlag
 * under tag 6, with dump printing both.
 */
package message;

import comm.codec.BaseMessage;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class Kickout extends BaseMessage {
	static final byte KEY_USER = 5;
	static final byte KEY_KICKFLAG = 6;
	public String user = null;

	// 踢的标识：0，表示有随后的登录；1，表示因强制踢而退出登录
	public byte kickFlag = 0;

	public Kickout() {
		super((byte) 34);
	}

	public String getUser() {
		return this.user;
	}

	/**
	 * The base part is read before tags 5 and 6, the same order in which encode writes them.
	 */
	public void decode(BinaryInStream _is) throws CodecException {
		super.decode(_is);
		this.user = _is.read((byte) 5, this.user);
		this.kickFlag = _is.read((byte) 6, this.kickFlag);
	}

	public void encode(BinaryOutStream _os) {
		super.encode(_os);
		_os.write((byte) 5, this.user);
		_os.write((byte) 6, this.kickFlag);
	}

	public void dump(Dumper _os) {
		_os.enter(getClass().getName());
		super.dump(_os);
		_os.write("user", this.user);
		_os.write("kickFlag", this.kickFlag);
		_os.leave();
	}
}
