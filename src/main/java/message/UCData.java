/*
 * Defines a message carrying a user and a data string under tags 5 and 6, with tagged binary
 * encoding and a debug dump.
 */
package message;

import comm.codec.BaseMessage;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class UCData extends BaseMessage
{
	static final byte KEY_USER = 5;
	static final byte KEY_DATA = 6;
	public String user = null;
	public String data = null;

	public UCData()
	{
		super((byte) 38);
	}

	@Override
	public void decode(BinaryInStream _is) throws CodecException
	{
		super.decode(_is);
		this.user = _is.read(KEY_USER, this.user);
		this.data = _is.read(KEY_DATA, this.data);
	}

	@Override
	public void encode(BinaryOutStream _os)
	{
		super.encode(_os);
		_os.write(KEY_USER, this.user);
		_os.write(KEY_DATA, this.data);
	}

	@Override
	public void dump(Dumper _os)
	{
		_os.enter(this.getClass().getName());
		super.dump(_os);
		_os.write("user", this.user);
		// The data field is written to the dump under the label "pwdUrl", so dump output shows it
		// by that name.
		_os.write("pwdUrl", this.data);
		_os.leave();
	}
}
