/*
 * Request that reports how an upload ended: seven fields under tags 5 to 11 follow the empty base
 * request, and decode reads them in the same order encode writes them.
 */
package data.groupdata.msg;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class GroupFileUploadResult
  extends GroupDataReq
{
  /**
   * Tags 5 to 11 must stay equal to the literal bytes in decode and encode; preFileId sits at tag
   * 5 here as in GroupFilePreUploadAck.
   */
  static final byte KEY_PREFILEID = 5;
  static final byte KEY_GROUPID = 6;
  static final byte KEY_UPLOADUSERACCOUNT = 7;
  static final byte KEY_FILENAME = 8;
  static final byte KEY_FILESIZE = 9;
  static final byte KEY_FILEURL = 10;
  static final byte KEY_RESULT = 11;
  public String preFileId = null;
  public String groupId = null;
  public String uploadUserAccount = null;
  public String fileName = null;
  /**
   * fileSize is a long but starts at -2147483648, which is Integer.MIN_VALUE widened, not
   * Long.MIN_VALUE.
   */
  public long fileSize = -2147483648L;
  public String fileURL = null;
  /**
   * result is a byte starting at -128; IMGConst gives upload states as ints 0 and 1, which a byte
   * holds.
   */
  public byte result = -128;
  
  public void decode(BinaryInStream _is)
    throws CodecException
  {
    super.decode(_is);
    this.preFileId = _is.read((byte)5, this.preFileId);
    this.groupId = _is.read((byte)6, this.groupId);
    this.uploadUserAccount = _is.read((byte)7, this.uploadUserAccount);
    this.fileName = _is.read((byte)8, this.fileName);
    this.fileSize = _is.read((byte)9, this.fileSize);
    this.fileURL = _is.read((byte)10, this.fileURL);
    this.result = _is.read((byte)11, this.result);
  }
  
  public void encode(BinaryOutStream _os)
  {
    super.encode(_os);
    _os.write((byte)5, this.preFileId);
    _os.write((byte)6, this.groupId);
    _os.write((byte)7, this.uploadUserAccount);
    _os.write((byte)8, this.fileName);
    _os.write((byte)9, this.fileSize);
    _os.write((byte)10, this.fileURL);
    _os.write((byte)11, this.result);
  }
  
  public void dump(Dumper _os)
  {
    _os.enter(getClass().getName());
    super.dump(_os);
    _os.write("preFileId", this.preFileId);
    _os.write("groupId", this.groupId);
    _os.write("uploadUserAccount", this.uploadUserAccount);
    _os.write("fileName", this.fileName);
    _os.write("fileSize", this.fileSize);
    _os.write("fileURL", this.fileURL);
    _os.write("result", this.result);
    _os.leave();
  }
}
