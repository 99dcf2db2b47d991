/*
 * Reply with no fields of its own: it encodes and decodes only the result code of GroupDataAck,
 * and dump wraps that code in a section named after this class.
 */
package data.groupdata.msg;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class GroupFileDeleteResultAck
  extends GroupDataAck
{
  public void decode(BinaryInStream _is)
    throws CodecException
  {
    super.decode(_is);
  }
  
  public void encode(BinaryOutStream _os)
  {
    super.encode(_os);
  }
  
  public void dump(Dumper _os)
  {
    _os.enter(getClass().getName());
    super.dump(_os);
    _os.leave();
  }
}
