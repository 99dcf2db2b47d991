/*
 * Defines a message carrying an origin, a target, a group id, a flag byte and a parameter string
 * under tags 5 through 9, with tagged binary encoding and a debug dump. decode and encode handle
 * the base class first, then the five fields in the same tag order. Adding a field therefore means
 * a new tag in both methods, plus a line in dump.
 */
package message;

import comm.codec.BaseMessage;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class TempGroup extends BaseMessage
{
	static final byte KEY_ORIGIN = 5;
	static final byte KEY_TARGET = 6;
	static final byte KEY_GROUPID = 7;
	static final byte KEY_FLAG = 8;
	static final byte KEY_PARAM = 9;
	public String origin = null;
	public String target = null;
	public String groupID = null;
	/**
	 * (byte) 0x80 is -128, the flag value until decode or a caller sets it.
	 */
	public byte flag = ((byte) 0x80);
	public String param = null;

	public TempGroup()
	{
		super((byte) 30);
	}

	@Override
	public void decode(BinaryInStream _is) throws CodecException
	{
		super.decode(_is);
		this.origin = _is.read(KEY_ORIGIN, this.origin);
		this.target = _is.read(KEY_TARGET, this.target);
		this.groupID = _is.read(KEY_GROUPID, this.groupID);
		this.flag = _is.read(KEY_FLAG, this.flag);
		this.param = _is.read(KEY_PARAM, this.param);
	}

	@Override
	public void encode(BinaryOutStream _os)
	{
		super.encode(_os);
		_os.write(KEY_ORIGIN, this.origin);
		_os.write(KEY_TARGET, this.target);
		_os.write(KEY_GROUPID, this.groupID);
		_os.write(KEY_FLAG, this.flag);
		_os.write(KEY_PARAM, this.param);
	}

	@Override
	public void dump(Dumper _os)
	{
		_os.enter(this.getClass().getName());
		super.dump(_os);
		_os.write("origin", this.origin);
		_os.write("target", this.target);
		_os.write("groupID", this.groupID);
		_os.write("flag", this.flag);
		_os.write("param", this.param);
		_os.leave();
	}
}
