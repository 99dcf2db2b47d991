/*
 * Defines a message carrying a user, a message number, a payload with a compression flag and raw
 * size, a service name and a notice flag, with tagged binary encode, decode and a debug dump. Both
 * codec methods call the base class first and then use tags 5 through 11 in one order. Tags are
 * not shared between message classes: isCompress is tag 7 here but tag 8 in ServiceDataAck.
 */
package message;

import comm.codec.BaseMessage;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class ServiceNotify extends BaseMessage 
{
	public String user = null; // 主帐号
	public int msgId = Integer.MIN_VALUE; // 消息编号
	public boolean isCompress = false; // 数据是否压缩
	public int rawDataSize = 0; // 原始数据大小
	public byte[] data = null; // 数据内容
	public String sName = null; //服务名
	public boolean needNotice = false; //是否需要通知

	public ServiceNotify ()
	{
		super((byte) -127);
	}

	@Override
	public void decode (BinaryInStream _is) throws CodecException
	{
		super.decode(_is);
		this.user = _is.read(5, this.user);
		this.msgId = _is.read(6, this.msgId);
		this.isCompress = _is.read(7, this.isCompress);
		this.rawDataSize = _is.read(8, this.rawDataSize);
		this.data = _is.read(9, this.data);
		this.sName = _is.read(10, this.sName);
		this.needNotice = _is.read(11, this.needNotice);
	}

	@Override
	public void encode (BinaryOutStream _os)
	{
		super.encode(_os);
		_os.write(5, this.user);
		_os.write(6, this.msgId);
		_os.write(7, this.isCompress);
		_os.write(8, this.rawDataSize);
		_os.write(9, this.data);
		_os.write(10, this.sName);
		_os.write(11, this.needNotice);
	}

	@Override
	public void dump (Dumper _os)
	{
		_os.enter(this.getClass().getName());
		super.dump(_os);
		_os.write("user", this.user);
		_os.write("msgId", this.msgId);
		_os.write("isCompress", this.isCompress);
		_os.write("rawDataSize", this.rawDataSize);
		// The payload appears in the dump by length only, 0 when it is null.
		_os.write("dataSize", this.data == null ? 0 : this.data.length);
		_os.write("sName", this.sName);
		_os.write("needNotice", this.needNotice);
		_os.leave();
	}
}
