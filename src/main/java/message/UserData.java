/*
 * Wraps a chunk of data for a user together with a pack code and compression details. encode
 * writes the base fields, then user, dataCode, data, isCompress and uncompressSize, and decode
 * reads the same keys in the same order. That order differs from the numeric key order, since 0x07
 * comes before 0x06.
 */
package message;

import comm.codec.BaseMessage;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class UserData extends BaseMessage {
	static final byte KEY_USER = 0x05;

	static final byte KEY_DATA = 0x06;

	static final byte KEY_DATACODE = 0x07;

	static final byte KEY_ISCOMPRESS = 0x08;

	static final byte KEY_UNCOMPRESS_SIZE = 0x09;

	public String user = null;
	// 发送的数据正文
	public byte[] data = null;
	// 数据pack编号
	public byte dataCode = -128;
	// 是否有对数据包进行压缩
	public byte isCompress = 0x00;
	// 压缩前数据包大小
	public int uncompressSize = 0;

	public UserData() {
		super((byte) 21);
	}

	@Override
	public void decode(BinaryInStream _is) throws CodecException {
		super.decode(_is);
		user = _is.read(KEY_USER, user);
		dataCode = _is.read(KEY_DATACODE, dataCode);
		data = _is.read(KEY_DATA, data);
		isCompress = _is.read(KEY_ISCOMPRESS, isCompress);
		uncompressSize = _is.read(KEY_UNCOMPRESS_SIZE, uncompressSize);
	}

	@Override
	public void encode(BinaryOutStream _os) {
		super.encode(_os);
		_os.write(KEY_USER, user);
		_os.write(KEY_DATACODE, dataCode);
		_os.write(KEY_DATA, data);
		_os.write(KEY_ISCOMPRESS, isCompress);
		_os.write(KEY_UNCOMPRESS_SIZE, uncompressSize);
	}

	@Override
	public void dump(Dumper _os) {
		// The data bytes are left out of the dump; only user, dataCode, isCompress and
		// uncompressSize are printed.
		_os.enter(getClass().getName());
		super.dump(_os);
		_os.write("user", user);
		_os.write("dataCode", dataCode);
		_os.write("isCompress", isCompress);
		_os.write("uncompressSize", uncompressSize);
		_os.leave();
	}
}
