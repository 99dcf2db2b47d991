/*
 * Request for a page of a group's files: group id, query key, query type, offset and count go
 * under tags 5 to 9 after the empty base request, and decode reads them in the same order.
 */
package data.groupdata.msg;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class GroupFileQuery
  extends GroupDataReq
{
  static final byte KEY_GROUPID = 5;
  static final byte KEY_QUERYKEY = 6;
  static final byte KEY_QUERYTYPE = 7;
  static final byte KEY_OFFSET = 8;
  static final byte KEY_COUNT = 9;
  public String groupId = null;
  public String queryKey = null;
  /**
   * The numeric fields start at the lowest value of their type, -128 for the byte and
   * Integer.MIN_VALUE for the ints, until decode or a caller sets them; the int query types 0 and
   * 1 in IMGConst fit in this byte.
   */
  public byte queryType = -128;
  public int offset = Integer.MIN_VALUE;
  public int count = Integer.MIN_VALUE;
  
  public void decode(BinaryInStream _is)
    throws CodecException
  {
    super.decode(_is);
    this.groupId = _is.read((byte)5, this.groupId);
    this.queryKey = _is.read((byte)6, this.queryKey);
    this.queryType = _is.read((byte)7, this.queryType);
    this.offset = _is.read((byte)8, this.offset);
    this.count = _is.read((byte)9, this.count);
  }
  
  public void encode(BinaryOutStream _os)
  {
    super.encode(_os);
    _os.write((byte)5, this.groupId);
    _os.write((byte)6, this.queryKey);
    _os.write((byte)7, this.queryType);
    _os.write((byte)8, this.offset);
    _os.write((byte)9, this.count);
  }
  
  public void dump(Dumper _os)
  {
    _os.enter(getClass().getName());
    super.dump(_os);
    _os.write("groupId", this.groupId);
    _os.write("queryKey", this.queryKey);
    _os.write("queryType", this.queryType);
    _os.write("offset", this.offset);
    _os.write("count", this.count);
    _os.leave();
  }
}
