/*
 * Request for one topic by id, with a likeCommentMode byte. DataReq's part is coded first, then
 * topicId under tag 5 and likeCommentMode under tag 6, read back in the order they were written.
 */
package data.userdata.msg.circle;

import data.userdata.msg.DataReq;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class QueryCircleTopic extends DataReq {
  public static final byte KEY_TOPICID = 5;
  public static final byte KEY_LIKECOMMENTMODE = 6;
  public Long topicId = null;
  /**
   * Starts at 0 when the caller does not set it, while topicId starts at null.
   */
  public byte likeCommentMode = 0x0;
  
  public void decode(BinaryInStream _is) throws CodecException {
    super.decode(_is);
    topicId = _is.read(KEY_TOPICID, topicId);
    likeCommentMode = _is.read(KEY_LIKECOMMENTMODE, likeCommentMode);
  }
  
  public void encode(BinaryOutStream _os) {
    super.encode(_os);
    _os.write(KEY_TOPICID, topicId);
    _os.write(KEY_LIKECOMMENTMODE, likeCommentMode);
  }
  
  public void dump(Dumper _os) {
    _os.enter(getClass().getName());
    super.dump(_os);
    _os.write("topicId", topicId);
    _os.write("likeCommentMode", likeCommentMode);
    _os.leave();
  }
}
