/*
 * Base reply type that carries a result code under tag 1, which each reply subclass in this
 * package encodes and decodes before its own fields, which start at tag 5.
 */
package data.groupdata.msg;

import mtk.nbr.BinaryCodecInterface;
import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class GroupDataAck
  implements BinaryCodecInterface
{
  static final byte KEY_RESULTCODE = 1;
  public int resultCode = -1;
  
  @Override
  public void decode(BinaryInStream _is) throws CodecException
  {
    this.resultCode = _is.read((byte)1, this.resultCode);
  }
  
  @Override
  public void encode(BinaryOutStream _os)
  {
    _os.write((byte)1, this.resultCode);
  }
  
  @Override
  public void dump(Dumper _os)
  {
    // Writes no enter and leave pair; subclasses wrap this call in their own class-named section.
    _os.write("resultCode", this.resultCode);
  }
  
  public String toString()
  {
    Dumper d = new Dumper();
    dump(d);
    return d.toString();
  }
}
