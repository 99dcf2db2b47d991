/*
 * Request naming a group, an id and a count under tags 5, 6 and 7, written after the empty base
 * request and read back in the same order.
 */
package data.groupdata.msg;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class GroupFileRoaming
  extends GroupDataReq
{
  static final byte KEY_GROUPID = 5;
  static final byte KEY_ID = 6;
  static final byte KEY_COUNT = 7;
  public String groupId = null;
  public String id = null;
  /**
   * count starts at Integer.MIN_VALUE, the lowest int, until decode or a caller sets it.
   */
  public int count = Integer.MIN_VALUE;
  
  public void decode(BinaryInStream _is)
    throws CodecException
  {
    super.decode(_is);
    this.groupId = _is.read((byte)5, this.groupId);
    this.id = _is.read((byte)6, this.id);
    this.count = _is.read((byte)7, this.count);
  }
  
  public void encode(BinaryOutStream _os)
  {
    super.encode(_os);
    _os.write((byte)5, this.groupId);
    _os.write((byte)6, this.id);
    _os.write((byte)7, this.count);
  }
  
  public void dump(Dumper _os)
  {
    _os.enter(getClass().getName());
    super.dump(_os);
    _os.write("groupId", this.groupId);
    _os.write("id", this.id);
    _os.write("count", this.count);
    _os.leave();
  }
}
