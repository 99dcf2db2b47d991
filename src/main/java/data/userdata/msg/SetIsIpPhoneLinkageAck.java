/*
 * Answers the linkage request with no fields of its own. Only dump is overridden, to nest the base
 * output under the class name.
 */
package data.userdata.msg;

import mtk.util.Dumper;

/**	IP电话联动请求ACK*/
public class SetIsIpPhoneLinkageAck extends DataAck {
	@Override
	public void dump(Dumper _os) {
		_os.enter(getClass().getName());
		super.dump(_os);
		_os.leave();
	}
}
