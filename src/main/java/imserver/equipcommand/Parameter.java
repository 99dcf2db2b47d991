/*
 * Binary payload contract for commands that carry structured data; FAILED and SUCCESS are the
 * return codes stored into it.
 */
package imserver.equipcommand;

import mtk.nbr.BinaryCodecInterface;
import mtk.nbr.CodecException;

public interface Parameter extends BinaryCodecInterface {
	public static final byte FAILED = 0;
	public static final byte SUCCESS = 1;

	public byte[] encodeMessage();

	public void decodeMessage(byte[] message) throws CodecException;

}
