/*
 * Request carrying only an int count under tag 5, coded after DataReq's part.
 */
package data.userdata.msg.circle;

import data.userdata.msg.DataReq;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class QueryTopicId extends DataReq {
  static final byte KEY_COUNT = 5;
  /**
   * This field has no initializer, so an unset count is written as 0, unlike the default of 5 in
   * the list requests.
   */
  public int count;

  public void decode(BinaryInStream is) throws CodecException {
    super.decode(is);
    this.count = is.read(KEY_COUNT, count);
  }

  public void encode(BinaryOutStream os) {
    super.encode(os);
    os.write(KEY_COUNT, count);
  }

  public void dump(Dumper os) {
    os.enter(getClass().getName());
    super.dump(os);
    os.write("count", count);
    os.leave();
  }
}
