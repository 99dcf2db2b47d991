/*
 * Message with code byte 0x87 carrying a group id, a byte payload and its compression details
 * under keys 0x05 to 0x09. decode and encode both handle the data-code key before the data key.
 * userAccount is never encoded or decoded; it lives only on the instance and appears in dump,
 * which leaves out data.
 */
package message;

import comm.codec.BaseMessage;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class GroupFile extends BaseMessage {

	static final byte KEY_GROUPID = 0x05;
	static final byte KEY_DATA = 0x06;
	static final byte KEY_DATACODE = 0x07;
	static final byte KEY_ISCOMPRESS = 0x08;
	static final byte KEY_UNCOMPRESS_SIZE = 0x09;

	public String groupId = null;
	public byte[] data = null;
	/**
	 * dataCode starts at 0x80, and isCompress and uncompressSize start at 0; encode writes these
	 * values unless a caller sets the fields.
	 */
	public byte dataCode = (byte)0x80;
	public byte isCompress = 0x00;
	public int uncompressSize = 0;

	public String userAccount = null;

	public GroupFile() {
		super((byte)0x87);
	}

	public void decode(BinaryInStream _is) throws CodecException {
		super.decode(_is);
		groupId = _is.read(KEY_GROUPID, groupId);
		dataCode = _is.read(KEY_DATACODE, dataCode);
		data = _is.read(KEY_DATA, data);
		isCompress = _is.read(KEY_ISCOMPRESS, isCompress);
		uncompressSize = _is.read(KEY_UNCOMPRESS_SIZE, uncompressSize);
	}

	public void encode(final BinaryOutStream _os) {
		super.encode(_os);
		_os.write(KEY_GROUPID, groupId);
		_os.write(KEY_DATACODE, dataCode);
		_os.write(KEY_DATA, data);
		_os.write(KEY_ISCOMPRESS, isCompress);
		_os.write(KEY_UNCOMPRESS_SIZE, uncompressSize);
	}

	public void dump(final Dumper _os) {
		_os.enter(getClass().getName());
		super.dump(_os);
		_os.write("groupId", groupId);
		_os.write("dataCode", dataCode);
		_os.write("isCompress", isCompress);
		_os.write("uncompressSize", uncompressSize);
		_os.write("userAccount", userAccount);
		_os.leave();
	}
}
