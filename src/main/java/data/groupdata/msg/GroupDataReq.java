/*
 * Base request type whose decode, encode and dump do nothing, so subclasses call them first
 * without adding any bytes; their own fields start at tag 5.
 */
package data.groupdata.msg;

import mtk.nbr.BinaryCodecInterface;
import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class GroupDataReq
  implements BinaryCodecInterface
{
  @Override
  public void decode(BinaryInStream _is)
    throws CodecException
  {}
  
  @Override
  public void encode(BinaryOutStream _os) {}
  
  @Override
  public void dump(Dumper _os) {}
  
  public String toString()
  {
    Dumper d = new Dumper();
    dump(d);
    return d.toString();
  }
}
