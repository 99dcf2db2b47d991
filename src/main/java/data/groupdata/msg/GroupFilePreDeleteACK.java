/*
 * Reply that adds one string, preDeleteFileId, under tag 5 after the result code at tag 1 that its
 * base class writes and reads first.
 */
package data.groupdata.msg;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class GroupFilePreDeleteACK
  extends GroupDataAck
{
  static final byte KEY_PREDELETEFILEID = 5;
  public String preDeleteFileId = null;
  
  public void decode(BinaryInStream _is)
    throws CodecException
  {
    super.decode(_is);
    this.preDeleteFileId = _is.read((byte)5, this.preDeleteFileId);
  }
  
  public void encode(BinaryOutStream _os)
  {
    super.encode(_os);
    _os.write((byte)5, this.preDeleteFileId);
  }
  
  public void dump(Dumper _os)
  {
    // Opening the section here puts the base result code and this field under one heading.
    _os.enter(getClass().getName());
    super.dump(_os);
    _os.write("preDeleteFileId", this.preDeleteFileId);
    _os.leave();
  }
}
