/*
 * Request carrying one topic id to delete. The DataReq part is coded first, then topicId under tag
 * 5, and decode and encode share that tag through KEY_TOPICID.
 */
package data.userdata.msg.circle;

import data.userdata.msg.DataReq;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class DeleteCircleTopic extends DataReq {
  public static final byte KEY_TOPICID = 5;
  public Long topicId = null;

  public void decode(BinaryInStream _is) throws CodecException {
    super.decode(_is);
    topicId = _is.read(KEY_TOPICID, topicId);
  }

  public void encode(BinaryOutStream _os) {
    super.encode(_os);
    _os.write(KEY_TOPICID, topicId);
  }

  public void dump(Dumper _os) {
    _os.enter(getClass().getName());
    super.dump(_os);
    _os.write("topicId", topicId);
    _os.leave();
  }
}
