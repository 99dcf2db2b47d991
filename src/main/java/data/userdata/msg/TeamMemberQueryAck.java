/*
 * Returns a team member search result with the same shape and tags as the staff search answer: a
 * total count under tag 5 and a Staff list under tag 6.
 */
package data.userdata.msg;

import data.userdata.basic.Staff;

import java.util.List;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

/**	组织成员查询应答*/
public class TeamMemberQueryAck extends DataAck {
	/**	总记录数 */
	public int recordAmount;
	/**	员工列表 */
	public List<Staff> staffList;

	static final byte KEY_RECORDAMOUNT = 5;
	static final byte KEY_STAFFLIST = 6;

	@Override
	public void decode(BinaryInStream _is) throws CodecException {
		super.decode(_is);
		recordAmount = _is.read(KEY_RECORDAMOUNT, recordAmount);
		// The raw List cast is unchecked; Staff.class sets the element type read from the stream.
		staffList = (List) _is.read(KEY_STAFFLIST, staffList, Staff.class);
	}

	@Override
	public void encode(BinaryOutStream _os) {
		super.encode(_os);
		_os.write(KEY_RECORDAMOUNT, recordAmount);
		_os.write(KEY_STAFFLIST, staffList);
	}

	@Override
	public void dump(Dumper _os) {
		_os.enter(getClass().getName());
		super.dump(_os);
		_os.write("recordAmount", recordAmount);
		_os.write("staffList", staffList);
		_os.leave();
	}

}
