/*
 * Reply that adds a file id under tag 5 and an upload time under tag 6, both strings, to the base
 * result code; GroupFile carries fields of the same names at tags 1 and 2.
 */
package data.groupdata.msg;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class GroupFileUploadResultAck
  extends GroupDataAck
{
  static final byte KEY_FILEID = 5;
  static final byte KEY_UPLOADTIME = 6;
  public String fileId = null;
  public String uploadTime = null;
  
  public void decode(BinaryInStream _is)
    throws CodecException
  {
    super.decode(_is);
    this.fileId = _is.read((byte)5, this.fileId);
    this.uploadTime = _is.read((byte)6, this.uploadTime);
  }
  
  public void encode(BinaryOutStream _os)
  {
    super.encode(_os);
    _os.write((byte)5, this.fileId);
    _os.write((byte)6, this.uploadTime);
  }
  
  public void dump(Dumper _os)
  {
    _os.enter(getClass().getName());
    super.dump(_os);
    _os.write("fileId", this.fileId);
    _os.write("uploadTime", this.uploadTime);
    _os.leave();
  }
}
