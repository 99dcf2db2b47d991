/*
 * Holds one comment entry made of an id, a one-byte type, origin, target, content, a utc value and
 * a GUID, and converts it to and from the binary stream. Each field has its own byte key from 1 to
 * 7, and encode and decode walk the fields in that same key order. dump prints all seven fields
 * inside one section named after the class.
 */
package data.userdata.basic;

import mtk.nbr.BinaryCodecInterface;
import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class CircleComment implements BinaryCodecInterface {
	public static final byte KEY_COMMENTID	= 1;
	public static final byte KEY_TYPE		= 2;
	public static final byte KEY_ORIGIN		= 3;
	public static final byte KEY_TARGET		= 4;
	public static final byte KEY_CONTENT	= 5;
	public static final byte KEY_UTC		= 6;
	public static final byte KEY_COMMENTGUID		= 7;
	
	public Long commentId = null;
	/**
	 * Starts at -128, the lowest byte value, rather than 0, and keeps that value until a caller or
	 * decode sets it.
	 */
	public byte type = -128;
	public String origin = null;
	public String target = null;
	public String content = null;
	public Long utc = null;
	public String commentGUID = null;
	
	@Override
	public void decode(BinaryInStream is) throws CodecException {
		// Each read is passed the field's current value, and its result is stored back in the same
		// field. A key used here must equal the one in encode, or a written field will not be
		// matched on reading.
		commentId = is.read(KEY_COMMENTID, commentId);
		type = is.read(KEY_TYPE, type);
		origin = is.read(KEY_ORIGIN, origin);
		target = is.read(KEY_TARGET, target);
		content = is.read(KEY_CONTENT, content);
		utc = is.read(KEY_UTC, utc);
		commentGUID = is.read(KEY_COMMENTGUID, commentGUID);
	}

	@Override
	public void encode(BinaryOutStream os) {
		os.write(KEY_COMMENTID, commentId);
		os.write(KEY_TYPE, type);
		os.write(KEY_ORIGIN, origin);
		os.write(KEY_TARGET, target);
		os.write(KEY_CONTENT, content);
		os.write(KEY_UTC, utc);
		os.write(KEY_COMMENTGUID, commentGUID);
	}

	@Override
	public void dump(Dumper d) {
		d.enter(getClass().getName());
		d.write("commentId", commentId);
		d.write("type", type);
		d.write("origin", origin);
		d.write("target", target);
		d.write("content", content);
		d.write("utc", utc);
		d.write("commentGUID", commentGUID);
		d.leave();
	}
}
