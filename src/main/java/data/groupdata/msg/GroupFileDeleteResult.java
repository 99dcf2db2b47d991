/*
 * Request carrying the file id and group id, written under tags 5 and 6 after the empty base
 * request and read back in the same order.
 */
package data.groupdata.msg;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class GroupFileDeleteResult
  extends GroupDataReq
{
  static final byte KEY_FILEID = 5;
  static final byte KEY_GROUPID = 6;
  public String fileId = null;
  public String groupId = null;
  
  public void decode(BinaryInStream _is)
    throws CodecException
  {
    super.decode(_is);
    this.fileId = _is.read((byte)5, this.fileId);
    this.groupId = _is.read((byte)6, this.groupId);
  }
  
  public void encode(BinaryOutStream _os)
  {
    super.encode(_os);
    _os.write((byte)5, this.fileId);
    _os.write((byte)6, this.groupId);
  }
  
  public void dump(Dumper _os)
  {
    // The class-named section wraps the base dump and both fields, so toString shows them nested
    // under one heading.
    _os.enter(getClass().getName());
    super.dump(_os);
    _os.write("fileId", this.fileId);
    _os.write("groupId", this.groupId);
    _os.leave();
  }
}
