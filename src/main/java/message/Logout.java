/*
 * Carries a logout for one user: the BaseMessage part plus user under tag 5, with decode, encode
 * and dump handling that single field.
 */
package message;

import comm.codec.BaseMessage;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class Logout extends BaseMessage { 
	static final byte KEY_USER = 5;
	public String user = null;

	public Logout() {
		super((byte) 8);
	}

	/**
	 * Returns user as it stands; it is null on a new instance.
	 */
	public String getUser() {
		return this.user;
	}

	public void decode(BinaryInStream _is) throws CodecException {
		super.decode(_is);
		this.user = _is.read((byte) 5, this.user);
	}

	public void encode(BinaryOutStream _os) {
		super.encode(_os);
		_os.write((byte) 5, this.user);
	}

	public void dump(Dumper _os) {
		_os.enter(getClass().getName());
		super.dump(_os);
		_os.write("user", this.user);
		_os.leave();
	}
}
