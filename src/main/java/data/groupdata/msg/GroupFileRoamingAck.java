/*
 * Reply for a roaming request: after the base result code it carries a total at tag 5, start and
 * end file ids at tags 6 and 7, and a GroupFile list at tag 8, read back in the same order.
 */
package data.groupdata.msg;

import data.groupdata.basic.GroupFile;

import java.util.List;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class GroupFileRoamingAck
  extends GroupDataAck
{
  static final byte KEY_TOTAL = 5;
  static final byte KEY_STARTFILEID = 6;
  static final byte KEY_ENDFILEID = 7;
  static final byte KEY_GROUPFILELIST = 8;
  public int total;
  /**
   * The two file ids are boxed Long, unlike the String fileId of GroupFile, so they start null
   * rather than 0.
   */
  public Long startFileId;
  public Long endFileId;
  public List<GroupFile> groupFileList;
  
  public void decode(BinaryInStream _is)
    throws CodecException
  {
    super.decode(_is);
    this.total = _is.read((byte)5, this.total);
    this.startFileId = _is.read((byte)6, this.startFileId);
    this.endFileId = _is.read((byte)7, this.endFileId);
    // As in GroupFileQueryAck, GroupFile.class is passed as the element type of the list.
    this.groupFileList = ((List)_is.read((byte)8, this.groupFileList, GroupFile.class));
  }
  
  public void encode(BinaryOutStream _os)
  {
    super.encode(_os);
    _os.write((byte)5, this.total);
    _os.write((byte)6, this.startFileId);
    _os.write((byte)7, this.endFileId);
    _os.write((byte)8, this.groupFileList);
  }
  
  public void dump(Dumper _os)
  {
    _os.enter(getClass().getName());
    super.dump(_os);
    _os.write("total", this.total);
    _os.write("startFileId", this.startFileId);
    _os.write("endFileId", this.endFileId);
    _os.write("groupFileList", this.groupFileList);
    _os.leave();
  }
}
