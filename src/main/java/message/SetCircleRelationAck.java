/*
 * Defines a reply message holding a target account and a result byte under tags 5 and 6, with
 * tagged binary encoding and a debug dump.
 */
package message;

import comm.codec.BaseMessage;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class SetCircleRelationAck extends BaseMessage
{
	public static final byte KEY_TARGET = 5;
	public static final byte KEY_RESULT = 6;// 结果码
	public String target = null;
	/**
	 * (byte) 0x80 is -128, the value result keeps until decode or a caller sets it.
	 */
	public byte result = ((byte) 0x80);

	public SetCircleRelationAck()
	{
		super((byte) 96);
	}

	@Override
	public void decode(BinaryInStream _is) throws CodecException
	{
		super.decode(_is);
		this.target = _is.read(KEY_TARGET, this.target);
		// Read after the base class fields and target, in the same position encode writes it.
		this.result = _is.read(KEY_RESULT, this.result);
	}

	@Override
	public void encode(BinaryOutStream _os)
	{
		super.encode(_os);
		_os.write(KEY_TARGET, this.target);
		_os.write(KEY_RESULT, this.result);
	}

	@Override
	public void dump(Dumper _os)
	{
		_os.enter(this.getClass().getName());
		super.dump(_os);
		_os.write("target", this.target);
		_os.write("result", this.result);
		_os.leave();
	}
}
