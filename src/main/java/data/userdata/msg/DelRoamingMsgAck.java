/*
 * A reply carrying only the result code; dump nests it under this class name.
 */
package data.userdata.msg;

import mtk.util.Dumper;

public class  DelRoamingMsgAck extends DataAck { 
	
	public DelRoamingMsgAck() {
		
	}
	
	public void dump(Dumper _os) {
		_os.enter(getClass().getName());
		super.dump(_os);
		_os.leave();
	}
}
