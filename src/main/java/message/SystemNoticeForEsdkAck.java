/*
 * Defines the reply to SystemNoticeForEsdk, carrying one result code under tag 5, with tagged
 * binary encoding and a debug dump. Codes 0, 3 and 11 are the ones SystemNoticeForEsdk.execute
 * sends.
 */
package message;

import comm.codec.BaseMessage;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class SystemNoticeForEsdkAck extends BaseMessage
{

	//结果码
	static final byte KEY_RESULTCODE = 5;

	//0:成功；1下发失败；3没有找到发送对象；11参数非法；
	public byte resultCode;

	public SystemNoticeForEsdkAck ()
	{
		super((byte) -113);
	}

	@Override
	public void decode (BinaryInStream _is) throws CodecException
	{
		super.decode(_is);
		this.resultCode = _is.read(KEY_RESULTCODE, this.resultCode);
	}

	@Override
	public void encode (BinaryOutStream _os)
	{
		super.encode(_os);
		_os.write(KEY_RESULTCODE, this.resultCode);
	}

	@Override
	public void dump (Dumper _os)
	{
		_os.enter(this.getClass().getName());
		super.dump(_os);
		_os.write("resultCode", this.resultCode);
		_os.leave();
	}
}
