/*
 * Reply carrying a list of CircleTopic under tag 5 after DataAck's part. It is read with
 * CircleTopic as the element type and printed by dump beneath the class name.
 */
package data.userdata.msg.circle;

import data.userdata.basic.CircleTopic;
import data.userdata.msg.DataAck;

import java.util.List;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class QueryCircleTopicListAck extends DataAck {
  public static final byte KEY_TOPICLIST = 5;
  public List<CircleTopic> topicList = null;
  
  public void decode(BinaryInStream _is) throws CodecException {
    super.decode(_is);
    // The cast to List<CircleTopic> is unchecked, so a mismatched element type would only surface
    // when the entries are used.
    topicList = (List<CircleTopic>) _is.read(KEY_TOPICLIST, topicList, CircleTopic.class);
  }
  
  public void encode(BinaryOutStream _os) {
    super.encode(_os);
    _os.write(KEY_TOPICLIST, topicList);
  }
  
  public void dump(Dumper _os) {
    _os.enter(getClass().getName());
    super.dump(_os);
    _os.write("topicList", topicList);
    _os.leave();
  }
}
