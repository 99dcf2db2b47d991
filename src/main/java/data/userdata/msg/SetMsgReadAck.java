/*
 * Answers a read mark with no fields of its own. Dump only nests the base output under the class
 * name.
 */
package data.userdata.msg;

import mtk.util.Dumper;

/**	消息已读应答*/
public class SetMsgReadAck extends DataAck {
	@Override
	public void dump(Dumper _os) {
		_os.enter(getClass().getName());
		super.dump(_os);
		_os.leave();
	}
}
