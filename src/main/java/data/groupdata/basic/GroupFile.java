/*
 * Holds one group file's record as public fields and moves it through the mtk.nbr tagged binary
 * codec and the Dumper text view. decode and encode visit the eight fields in the same order, each
 * under its own byte tag from 1 to 8, so a record written by encode is read back by decode field
 * for field.
 */
package data.groupdata.basic;

import mtk.nbr.BinaryCodecInterface;
import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class GroupFile
  implements BinaryCodecInterface
{
  /**
   * Tags 1 to 8 match the literal bytes used in decode and encode; a change here must be made
   * there too, or the two sides of the wire disagree.
   */
  static final byte KEY_FILEID = 1;
  static final byte KEY_UPLOADTIME = 2;
  static final byte KEY_UPLOADUSERACCOUNT = 3;
  static final byte KEY_UPLOADUSERNAME = 4;
  static final byte KEY_FILEURL = 5;
  static final byte KEY_FILESIZE = 6;
  static final byte KEY_FILENAME = 7;
  static final byte KEY_PREFILEID = 8;
  public String fileId;
  public String uploadTime;
  public String uploadUserAccount;
  public String uploadUserName;
  public String fileURL;
  /**
   * The only numeric field; it is read and written as a long under tag 6, unlike the seven String
   * fields.
   */
  public long fileSize;
  public String fileName;
  public String preFileId;
  
  @Override
  public void decode(BinaryInStream _is) throws CodecException
  {
    this.fileId = _is.read((byte)1, this.fileId);
    this.uploadTime = _is.read((byte)2, this.uploadTime);
    this.uploadUserAccount = _is.read((byte)3, this.uploadUserAccount);
    this.uploadUserName = _is.read((byte)4, this.uploadUserName);
    this.fileURL = _is.read((byte)5, this.fileURL);
    this.fileSize = _is.read((byte)6, this.fileSize);
    this.fileName = _is.read((byte)7, this.fileName);
    this.preFileId = _is.read((byte)8, this.preFileId);
  }
  
  @Override
  public void encode(BinaryOutStream _os)
  {
    _os.write((byte)1, this.fileId);
    _os.write((byte)2, this.uploadTime);
    _os.write((byte)3, this.uploadUserAccount);
    _os.write((byte)4, this.uploadUserName);
    _os.write((byte)5, this.fileURL);
    _os.write((byte)6, this.fileSize);
    _os.write((byte)7, this.fileName);
    _os.write((byte)8, this.preFileId);
  }
  
  @Override
  public void dump(Dumper _os)
  {
    _os.enter(getClass().getName());
    _os.write("fileId", this.fileId);
    _os.write("uploadTime", this.uploadTime);
    _os.write("uploadUserAccount", this.uploadUserAccount);
    _os.write("uploadUserName", this.uploadUserName);
    _os.write("fileURL", this.fileURL);
    _os.write("fileSize", this.fileSize);
    _os.write("fileName", this.fileName);
    _os.write("preFileId", this.preFileId);
    _os.leave();
  }
}
