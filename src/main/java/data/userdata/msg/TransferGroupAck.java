/*
 * Acknowledgement for a group transfer that adds no fields and only names itself in a dump.
 */
package data.userdata.msg;

import mtk.util.Dumper;

public class TransferGroupAck extends DataAck{
	/**
	 * 请求成功，返回消息定义  [TRANSFERGROUP]
	 */


	public void dump(Dumper _os) {
		_os.enter(this.getClass().getName());
		super.dump(_os);
		_os.leave();
	}
}
