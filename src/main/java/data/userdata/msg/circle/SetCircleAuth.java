/*
 * Request carrying two names, owner and staff, plus type and auth bytes. After DataReq's part,
 * they are coded under tags 5 through 8, in the same order by decode, encode and dump.
 */
package data.userdata.msg.circle;

import data.userdata.msg.DataReq;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class SetCircleAuth extends DataReq {
  public static final byte KEY_OWNER = 5;
  public static final byte KEY_STAFF = 6;
  public static final byte KEY_TYPE = 7;
  public static final byte KEY_AUTH = 8;
  public String owner = null;
  public String staff = null;
  /**
   * Both byte fields start at (byte) 0x80, which wraps to -128, so that value is written whenever
   * a caller leaves them unset; the two strings stay null.
   */
  public byte type = (byte) 0x80;
  public byte auth = (byte) 0x80;
  
  public void decode(BinaryInStream _is) throws CodecException {
    super.decode(_is);
    owner = _is.read(KEY_OWNER, owner);
    staff = _is.read(KEY_STAFF, staff);
    type = _is.read(KEY_TYPE, type);
    auth = _is.read(KEY_AUTH, auth);
  }
  
  public void encode(BinaryOutStream _os) {
    super.encode(_os);
    _os.write(KEY_OWNER, owner);
    _os.write(KEY_STAFF, staff);
    _os.write(KEY_TYPE, type);
    _os.write(KEY_AUTH, auth);
  }
  
  public void dump(Dumper _os) {
    _os.enter(getClass().getName());
    super.dump(_os);
    _os.write("owner", owner);
    _os.write("staff", staff);
    _os.write("type", type);
    _os.write("auth", auth);
    _os.leave();
  }
}
