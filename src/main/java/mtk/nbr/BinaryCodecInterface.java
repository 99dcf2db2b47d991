/*
 * Defines the contract for types that write their fields into a BinaryOutStream and read them back
 * from a BinaryInStream.
 */
package mtk.nbr;

import mtk.util.Dumpable;

public interface BinaryCodecInterface extends Dumpable {

  public abstract void encode(BinaryOutStream _os);
  
  public abstract void decode(BinaryInStream _is) throws CodecException;
  
}
