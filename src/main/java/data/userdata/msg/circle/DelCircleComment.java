/*
 * Request naming one comment, by topic id and comment id, for deletion. decode and encode handle
 * the DataReq part first, then the two Long fields under tags 5 and 6, and dump nests them under
 * the class name.
 */
package data.userdata.msg.circle;

import data.userdata.msg.DataReq;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class DelCircleComment extends DataReq {
  public static final byte KEY_TOPICID = 5;
  public static final byte KEY_COMMENTID = 6;
  public Long topicId = null;
  public Long commentId = null;
  
  public void decode(BinaryInStream _is) throws CodecException {
    super.decode(_is);
    // Each read receives the field's current value, which is null unless a caller set it, and the
    // result replaces that field.
    topicId = _is.read(KEY_TOPICID, topicId);
    commentId = _is.read(KEY_COMMENTID, commentId);
  }
  
  public void encode(BinaryOutStream _os) {
    super.encode(_os);
    _os.write(KEY_TOPICID, topicId);
    _os.write(KEY_COMMENTID, commentId);
  }
  
  public void dump(Dumper _os) {
    _os.enter(getClass().getName());
    super.dump(_os);
    _os.write("topicId", topicId);
    _os.write("commentId", commentId);
    _os.leave();
  }
}
