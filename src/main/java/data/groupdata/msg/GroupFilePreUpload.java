/*
 * Request that names a file, its size and its target group, sent under tags 5, 6 and 7 after the
 * empty base request; decode reads them back in that same order.
 */
package data.groupdata.msg;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class GroupFilePreUpload
  extends GroupDataReq
{
  static final byte KEY_FILENAME = 5;
  static final byte KEY_SIZE = 6;
  static final byte KEY_GROUPID = 7;
  public String fileName = null;
  /**
   * The size is a long written under tag 6 and starts at 0, unlike the String fields that start
   * null.
   */
  public long fileSize = 0L;
  public String groupId = null;
  
  public void decode(BinaryInStream _is)
    throws CodecException
  {
    super.decode(_is);
    this.fileName = _is.read((byte)5, this.fileName);
    this.fileSize = _is.read((byte)6, this.fileSize);
    this.groupId = _is.read((byte)7, this.groupId);
  }
  
  public void encode(BinaryOutStream _os)
  {
    super.encode(_os);
    _os.write((byte)5, this.fileName);
    _os.write((byte)6, this.fileSize);
    _os.write((byte)7, this.groupId);
  }
  
  public void dump(Dumper _os)
  {
    _os.enter(getClass().getName());
    super.dump(_os);
    _os.write("fileName", this.fileName);
    _os.write("fileSize", this.fileSize);
    _os.write("groupId", this.groupId);
    _os.leave();
  }
}
