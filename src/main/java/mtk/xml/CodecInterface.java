package mtk.xml;

import mtk.util.Dumpable;

/**
 * Interface required for implementing class that encode and decode data
 * using some encoding scheme.
 *
 */
public interface CodecInterface extends Dumpable {

	/**
	 * Encodes data in the implementing class to the OutputStream.
	 * @param os
	 */
	void encode(OutputStream os);

	/**
	 * Decodes data from the InputStream into value objects of implementing class.
	 * @param is
	 * @throws CodecException
	 */
	void decode(InputStream is) throws CodecException;

}
