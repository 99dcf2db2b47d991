/*
 * Reply holding a list of account strings. DataAck's part is coded first, then the list under tag
 * 5, which decode reads with String as the element type.
 */
package data.userdata.msg.circle;

import data.userdata.msg.DataAck;

import java.util.List;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class GetBidirectionalFriendListAck extends DataAck {
  static final byte KEY_ACCOUNTLIST = 5;
  public List<String> accountList;
  
  public void decode(BinaryInStream is) throws CodecException {
    super.decode(is);
    // String.class is passed to read as the element type; the cast to List<String> is unchecked at
    // runtime.
    this.accountList = (List<String>) is.read(KEY_ACCOUNTLIST, accountList, String.class);
  }

  public void encode(BinaryOutStream os) {
    super.encode(os);
    os.write(KEY_ACCOUNTLIST, accountList);
  }

  public void dump(Dumper os) {
    os.enter(getClass().getName());
    super.dump(os);
    os.write("accountList", accountList);
    os.leave();
  }
}
