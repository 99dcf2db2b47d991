/*
 * Request for a page of comments on one topic. After DataReq's part, it codes five fields under
 * tags 5 through 9, in the same order in decode, encode and dump. Fields a caller leaves unset
 * keep their initializers: count 5, null ids, and -128 in both byte fields.
 */
package data.userdata.msg.circle;

import data.userdata.msg.DataReq;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class GetCircleCommentList extends DataReq {
  public static final byte KEY_TOPICID = 5;
  public static final byte KEY_COMMENTTYPE = 6;
  public static final byte KEY_COUNT = 7;
  public static final byte KEY_COMMENTID = 8;
  public static final byte KEY_QUERYTYPE = 9;
  public Long topicId = null;
  /**
   * (byte) 0x80 wraps the int 128 to -128, and that is the value passed to write if the caller
   * leaves this field unset.
   */
  public byte commentType = (byte) 0x80;
  public int count = 5;
  public Long commentId = null;
  public byte queryType = (byte) 0x80;
  
  public void decode(BinaryInStream _is) throws CodecException {
    super.decode(_is);
    topicId = _is.read(KEY_TOPICID, topicId);
    commentType = _is.read(KEY_COMMENTTYPE, commentType);
    count = _is.read(KEY_COUNT, count);
    commentId = _is.read(KEY_COMMENTID, commentId);
    queryType = _is.read(KEY_QUERYTYPE, queryType);
  }
  
  public void encode(BinaryOutStream _os) {
    super.encode(_os);
    _os.write(KEY_TOPICID, topicId);
    _os.write(KEY_COMMENTTYPE, commentType);
    _os.write(KEY_COUNT, count);
    _os.write(KEY_COMMENTID, commentId);
    _os.write(KEY_QUERYTYPE, queryType);
  }
  
  public void dump(Dumper _os) {
    _os.enter(getClass().getName());
    super.dump(_os);
    _os.write("topicId", topicId);
    _os.write("commentType", commentType);
    _os.write("count", count);
    _os.write("commentId", commentId);
    _os.write("queryType", queryType);
    _os.leave();
  }
}
