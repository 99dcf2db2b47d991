/*
 * Reply listing a group's files: after the base result code it carries a record count at tag 5 and
 * a list of GroupFile records at tag 6.
 */
package data.groupdata.msg;

import data.groupdata.basic.GroupFile;

import java.util.List;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class GroupFileQueryAck
  extends GroupDataAck
{
  static final byte KEY_RECORDAMOUNT = 5;
  static final byte KEY_GROUPFILELIST = 6;
  public int recordAmount;
  public List<GroupFile> groupFileList;
  
  public void decode(BinaryInStream _is)
    throws CodecException
  {
    super.decode(_is);
    this.recordAmount = _is.read((byte)5, this.recordAmount);
    // GroupFile.class is given to read as the element type of the list under tag 6; the raw List
    // cast makes the return assignable to the generic field.
    this.groupFileList = ((List)_is.read((byte)6, this.groupFileList, GroupFile.class));
  }
  
  public void encode(BinaryOutStream _os)
  {
    super.encode(_os);
    _os.write((byte)5, this.recordAmount);
    _os.write((byte)6, this.groupFileList);
  }
  
  public void dump(Dumper _os)
  {
    _os.enter(getClass().getName());
    super.dump(_os);
    _os.write("recordAmount", this.recordAmount);
    _os.write("groupFileList", this.groupFileList);
    _os.leave();
  }
}
