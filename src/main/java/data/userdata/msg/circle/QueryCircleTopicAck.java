/*
 * Reply carrying one CircleTopic under tag 5 after DataAck's part. decode hands CircleTopic.class
 * to read, and the field stays null until decode or a caller sets it.
 */
package data.userdata.msg.circle;

import data.userdata.basic.CircleTopic;
import data.userdata.msg.DataAck;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class QueryCircleTopicAck extends DataAck {
  public static final byte KEY_TOPIC = 5;
  public CircleTopic topic = null;
  
  public void decode(BinaryInStream _is) throws CodecException {
    super.decode(_is);
    topic = _is.read(KEY_TOPIC, topic, CircleTopic.class);
  }
  
  public void encode(BinaryOutStream _os) {
    super.encode(_os);
    _os.write(KEY_TOPIC, topic);
  }
  
  public void dump(Dumper _os) {
    _os.enter(getClass().getName());
    super.dump(_os);
    _os.write("topic", topic);
    _os.leave();
  }
}
