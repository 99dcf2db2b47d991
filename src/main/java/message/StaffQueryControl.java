/*
 * Defines a message carrying a user, a password and a type byte under tags 5, 6 and 7, with tagged
 * binary encoding and a debug dump. In the dump the password is passed through StringTool.replace
 * instead of being written as it stands.
 */
package message;

import comm.codec.BaseMessage;

import data.impl.StringTool;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

/**
 * 联系人查询控制消息
 */
public class StaffQueryControl extends BaseMessage
{
	static final byte KEY_USER = 5;
	static final byte KEY_PASSWORD = 6;
	static final byte KEY_TYPE = 7;
	public String user = null;
	public String password = null;
	/**
	 * type starts at 1 rather than 0, so an instance that is never decoded or set sends 1.
	 */
	public byte type = 1;

	public StaffQueryControl ()
	{
		super((byte) 58);
	}

	@Override
	public void decode (BinaryInStream _is) throws CodecException
	{
		super.decode(_is);
		this.user = _is.read(KEY_USER, this.user);
		this.password = _is.read(KEY_PASSWORD, this.password);
		this.type = _is.read(KEY_TYPE, this.type);
	}

	@Override
	public void encode (BinaryOutStream _os)
	{
		super.encode(_os);
		_os.write(KEY_USER, this.user);
		_os.write(KEY_PASSWORD, this.password);
		_os.write(KEY_TYPE, this.type);
	}

	@Override
	public void dump (Dumper _os)
	{
		_os.enter(this.getClass().getName());
		super.dump(_os);
		_os.write("user", this.user);
		_os.write("password", StringTool.replace(this.password));
		_os.write("type", this.type);
		_os.leave();
	}
}
