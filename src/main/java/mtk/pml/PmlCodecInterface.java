package mtk.pml;

import mtk.util.Dumpable;

//============================================================
//
//Name: mtk::pml::PmlCodecInterface
//
//============================================================
/***
 * a class that is read through PmlInStream and written through PmlOutStream
 * must implement interface PmlCodecInterface.
 */
public interface PmlCodecInterface extends Dumpable
{
	// encoding is used for storing data, it's an unit.
	void encode(PmlOutStream _os);
	// decoding is reverse of encoding, its start with encoding data.
	public void decode(PmlInStream _is) throws CodecException;
}
