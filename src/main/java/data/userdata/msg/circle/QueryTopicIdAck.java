/*
 * Reply carrying a map from Long to Long under tag 5, after DataAck's part. decode passes both the
 * key class and the value class to read.
 */
package data.userdata.msg.circle;

import data.userdata.msg.DataAck;

import java.util.Map;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class QueryTopicIdAck extends DataAck {
  /**
   * Unlike most tag constants here, this one is not public, so only this package can refer to it.
   */
  static final byte KEY_TOPICIDINFO = 5;
  public Map<Long, Long> topicIdMap = null;
  
  public void decode(BinaryInStream _is) throws CodecException {
    super.decode(_is);
    topicIdMap = _is.read(KEY_TOPICIDINFO, topicIdMap, Long.class, Long.class);
  }
  
  public void encode(BinaryOutStream _os) {
    super.encode(_os);
    _os.write(KEY_TOPICIDINFO, topicIdMap);
  }
  
  public void dump(Dumper _os) {
    _os.enter(getClass().getName());
    super.dump(_os);
    _os.write("topicIdMap", topicIdMap);
    _os.leave();
  }
}
