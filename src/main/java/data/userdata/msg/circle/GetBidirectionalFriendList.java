/*
 * Request with no fields of its own; only dump is overridden, nesting DataReq's output under the
 * class name.
 */
package data.userdata.msg.circle;

import data.userdata.msg.DataReq;

import mtk.util.Dumper;

public class GetBidirectionalFriendList extends DataReq {

  public void dump(Dumper _os) {
    _os.enter(getClass().getName());
    super.dump(_os);
    _os.leave();
  }
}
