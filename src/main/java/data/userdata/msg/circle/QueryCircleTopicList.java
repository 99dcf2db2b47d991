/*
 * Request carrying an owner name, a count, a list of topic ids and two mode bytes. After DataReq's
 * part, these go under tags 5 through 9, in the same order in decode, encode and dump.
 */
package data.userdata.msg.circle;

import data.userdata.msg.DataReq;

import java.util.List;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class QueryCircleTopicList extends DataReq {
  public static final byte KEY_OWNER = 5;
  public static final byte KEY_COUNT = 6;
  public static final byte KEY_TOPICIDLIST = 7;
  public static final byte KEY_QUERYTYPE = 8;
  public static final byte KEY_LIKECOMMENTMODE = 9;
  public String owner = null;
  /**
   * Unset fields keep their initializers: count 5, owner and topicIdList null, queryType -128 from
   * the wrapped (byte) 0x80, and likeCommentMode 0.
   */
  public int count = 5;
  public List<Long> topicIdList = null;
  public byte queryType = (byte) 0x80;
  public byte likeCommentMode = 0x0;
  
  public void decode(BinaryInStream _is) throws CodecException {
    super.decode(_is);
    owner = _is.read(KEY_OWNER, owner);
    count = _is.read(KEY_COUNT, count);
    // Long.class is the element type passed to read; the cast to List<Long> is unchecked.
    topicIdList = (List<Long>) _is.read(KEY_TOPICIDLIST, topicIdList, Long.class);
    queryType = _is.read(KEY_QUERYTYPE, queryType);
    likeCommentMode = _is.read(KEY_LIKECOMMENTMODE, likeCommentMode);
  }
  
  public void encode(BinaryOutStream _os) {
    super.encode(_os);
    _os.write(KEY_OWNER, owner);
    _os.write(KEY_COUNT, count);
    _os.write(KEY_TOPICIDLIST, topicIdList);
    _os.write(KEY_QUERYTYPE, queryType);
    _os.write(KEY_LIKECOMMENTMODE, likeCommentMode);
  }
  
  public void dump(Dumper _os) {
    _os.enter(getClass().getName());
    super.dump(_os);
    _os.write("owner", owner);
    _os.write("count", count);
    _os.write("topicIdList", topicIdList);
    _os.write("queryType", queryType);
    _os.write("likeCommentMode", likeCommentMode);
    _os.leave();
  }
}
