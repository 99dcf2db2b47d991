/*
 * Reply carrying the requested comments as a list of CircleComment. DataAck's part is coded first,
 * then the list under tag 5, and dump nests it under the class name.
 */
package data.userdata.msg.circle;

import data.userdata.basic.CircleComment;
import data.userdata.msg.DataAck;

import java.util.List;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class GetCircleCommentListAck extends DataAck {
  public static final byte KEY_COMMENTLIST = 5;
  public List<CircleComment> commentList = null;
  
  public void decode(BinaryInStream _is) throws CodecException {
    super.decode(_is);
    // CircleComment.class is given to read as the element type; the cast is unchecked, so element
    // types are not verified here.
    commentList = (List<CircleComment>) _is.read(KEY_COMMENTLIST, commentList, CircleComment.class);
  }
  
  public void encode(BinaryOutStream _os) {
    super.encode(_os);
    _os.write(KEY_COMMENTLIST, commentList);
  }
  
  public void dump(Dumper _os) {
    _os.enter(getClass().getName());
    super.dump(_os);
    _os.write("commentList", commentList);
    _os.leave();
  }
}
