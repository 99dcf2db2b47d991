/*
 * Defines a message holding a map of users to state bytes, a sync time and a server IP string,
 * with tagged binary encoding and a debug dump.
 */
package message;

import comm.codec.BaseMessage;

import java.util.Map;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

/**
 * 用户状态同步消息
 */
public class SyncUserStateMsg extends BaseMessage
{
	static final byte KEY_USERSTATEMAP = 5;// <用户,状态>
	static final byte KEY_SYNCTIME = 6;
	static final byte KEY_IMSERVERIP = 7;

	public Map<String, Byte> userStateMap = null;
	public long syncTime = 0;
	public String imServerIp = null;

	public SyncUserStateMsg()
	{
		super((byte) 77);
	}

	@Override
	public void decode(BinaryInStream _is) throws CodecException {
		super.decode(_is);
		// The codec methods use literal tags 5, 6 and 7, which equal the KEY_ constants above. A
		// change to a constant does not reach these lines, so both must be edited together. The
		// map is read with String keys and Byte values.
		this.userStateMap = _is.read((byte) 5, this.userStateMap, String.class, Byte.class);
		this.syncTime = _is.read((byte) 6, this.syncTime);
		this.imServerIp = _is.read((byte) 7, this.imServerIp);
	}

	@Override
	public void encode(BinaryOutStream _os) {
		super.encode(_os);
		_os.write((byte) 5, this.userStateMap);
		_os.write((byte) 6, this.syncTime);
		_os.write((byte) 7, this.imServerIp);
	}

	@Override
	public void dump(Dumper _os) {
		_os.enter(this.getClass().getName());
		super.dump(_os);
		_os.write("userStateMap", this.userStateMap);
		_os.write("syncTime", this.syncTime);
		_os.write("imServerIp", this.imServerIp);
		_os.leave();
	}
}
