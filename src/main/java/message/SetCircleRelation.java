/*
 * Defines a message with an origin account, a map of contact accounts to relation bytes, a map of
 * contact accounts to hide bytes and a first-use byte, with tagged binary encoding and a debug
 * dump. The public KEY_ constants give each field's tag and are used by both codec methods, so
 * editing one constant changes read and write together.
 */
package message;

import comm.codec.BaseMessage;

import java.util.Map;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class SetCircleRelation extends BaseMessage
{
	public static final byte KEY_ORIGIN = 5;
	public static final byte KEY_STAFFRELATIONMAP = 6;// 联系人变更Map
	public static final byte KEY_ISFIRSTUSE = 7;// 是否初次设置关系
	public static final byte KEY_STAFFHIDEMAP = 8;// 联系人隐藏Map
	public String origin = null;
	// <联系人主帐号,联系人关系>
	public Map<String, Byte> staffRelationMap = null;
	public Map<String, Byte> staffHideMap = null;
	public byte isFirstUse = 0;

	public SetCircleRelation()
	{
		super((byte) 95);
	}

	@Override
	public void decode(BinaryInStream _is) throws CodecException
	{
		super.decode(_is);
		this.origin = _is.read(KEY_ORIGIN, this.origin);
		// The map is read with String keys and Byte values; the tag order here (6, then 7, then 8)
		// matches encode rather than the order the fields are declared.
		this.staffRelationMap = _is.read(KEY_STAFFRELATIONMAP, this.staffRelationMap, String.class, Byte.class);
		this.isFirstUse = _is.read(KEY_ISFIRSTUSE, this.isFirstUse);
		this.staffHideMap = _is.read(KEY_STAFFHIDEMAP, this.staffHideMap, String.class, Byte.class);
	}

	@Override
	public void encode(BinaryOutStream _os)
	{
		super.encode(_os);
		_os.write(KEY_ORIGIN, this.origin);
		_os.write(KEY_STAFFRELATIONMAP, this.staffRelationMap);
		_os.write(KEY_ISFIRSTUSE, this.isFirstUse);
		_os.write(KEY_STAFFHIDEMAP, this.staffHideMap);
	}

	@Override
	public void dump(Dumper _os)
	{
		_os.enter(this.getClass().getName());
		super.dump(_os);
		_os.write("origin", this.origin);
		_os.write("staffRelationMap", this.staffRelationMap);
		_os.write("isFirstUse", this.isFirstUse);
		_os.write("staffHideMap", this.staffHideMap);
		_os.leave();
	}
}
