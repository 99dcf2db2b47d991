/*
 * Carries a message from origin to target with a flag byte, a compression marker, an uncompressed
 * size, a content byte array, a Long id and a UTC time, under keys 5, 6 and 8 to 13. Each new
 * instance draws msgId from IMEnv's chat ID generator and stamps utc with the current epoch
 * milliseconds. The copy constructor duplicates all eight fields. decode, encode and dump each
 * handle BaseMessage first and then the fields in key order.
 */
package message;

import comm.codec.BaseMessage;

import imserver.IMEnv;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class SMM extends BaseMessage {
	static final byte KEY_ORIGIN = 5;
	static final byte KEY_TARGET = 6;
	
	public String origin=null;
	public String target=null;
	public byte flag=-128;
	public byte isCompress=0;
	public int uncompressSize=0;
	public byte[] content=null;
	/**
	 * The initializer runs for every construction, including the copy constructor, so each new
	 * object takes one id from the generator.
	 */
	public long msgId=IMEnv.getChatIDGenerator().getNextLongID();	
	public long utc=System.currentTimeMillis();
	
	
	static final byte KEY_FLAG = 8;
	static final byte KEY_ISCOMPRESS = 9;
	static final byte KEY_UNCOMPRESS_SIZE = 10;
	static final byte KEY_CONTENT = 11;
	static final byte KEY_MSGID = 12;
	static final byte KEY_UTC = 13;


	public SMM() {
		super((byte) 22);
	}
	

	/**
	 * Field initializers run before this body, so a new msgId is drawn and then replaced by
	 * smm.msgId. The copy keeps the same id and utc as its source. content is a shared array
	 * reference, so changes to its bytes show in both objects.
	 */
	public SMM(SMM smm) {
		super((byte) 22);
		this.origin = smm.origin;
		this.target = smm.target;
		this.flag = smm.flag;
		this.isCompress = smm.isCompress;
		this.uncompressSize = smm.uncompressSize;
		this.content = smm.content;
		this.msgId = smm.msgId;
		this.utc = smm.utc;
	}


	@Override
	public void decode(BinaryInStream _is) throws CodecException {
		super.decode(_is);
		origin = _is.read(KEY_ORIGIN, origin);
		target = _is.read(KEY_TARGET, target);
		flag =(Byte) _is.read(KEY_FLAG, flag);
		isCompress=(Byte) _is.read(KEY_ISCOMPRESS, isCompress);
		// The casts on this and the other primitive fields need non-null boxed values from the
		// stream.
		uncompressSize = (Integer) _is.read(KEY_UNCOMPRESS_SIZE, uncompressSize);
		content = _is.read(KEY_CONTENT, content);
		msgId =(Long) _is.read(KEY_MSGID, msgId);
		utc =(Long) _is.read(KEY_UTC, utc);
	}

	@Override
	public void encode(BinaryOutStream _os) {
		super.encode(_os);
		_os.write(KEY_ORIGIN, origin);
		_os.write(KEY_TARGET, target);
		_os.write(KEY_FLAG, flag);
		_os.write(KEY_ISCOMPRESS, isCompress);
		_os.write(KEY_UNCOMPRESS_SIZE, uncompressSize);
		_os.write(KEY_CONTENT, content);
		_os.write(KEY_MSGID, msgId);
		_os.write(KEY_UTC, utc);
	}

	@Override
	public void dump(Dumper _d) {
		_d.enter(getClass().getName());
		
		super.dump(_d);
		_d.write("origin", origin);
		_d.write("target", target);
		_d.write("flag", flag);
		_d.write("isCompress", isCompress);
		_d.write("uncompressSize", uncompressSize);
		_d.write("content", content);
		_d.write("msgId", msgId);
		_d.write("utc", utc);
		_d.leave();
	}
	

}
