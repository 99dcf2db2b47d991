/*
 * Reply that adds a preFileId string at tag 5 to the base result code; GroupFileUploadResult
 * carries a field of the same name, also at tag 5.
 */
package data.groupdata.msg;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class GroupFilePreUploadAck
  extends GroupDataAck
{
  static final byte KEY_PREFILEID = 5;
  public String preFileId = null;
  
  public void decode(BinaryInStream _is)
    throws CodecException
  {
    super.decode(_is);
    this.preFileId = _is.read((byte)5, this.preFileId);
  }
  
  public void encode(BinaryOutStream _os)
  {
    super.encode(_os);
    _os.write((byte)5, this.preFileId);
  }
  
  public void dump(Dumper _os)
  {
    _os.enter(getClass().getName());
    super.dump(_os);
    _os.write("preFileId", this.preFileId);
    _os.leave();
  }
}
