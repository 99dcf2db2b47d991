/*
 * Carries the reply to a meeting list search: the requester's account under key 5, a list of
 * MeetingInfo under key 6 and a one-byte return code under key 7. returnCode starts at -128 until
 * decode or a caller sets it. decode, encode and dump handle BaseMessage first and then the three
 * fields in key order.
 */
package message;

import comm.codec.BaseMessage;

import data.userdata.basic.MeetingInfo;

import java.util.List;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class SearchMeetingListAck extends BaseMessage {
	
	static final byte KEY_USERACCOUNT = 5;
	static final byte KEY_MEETINGS = 6;
	static final byte KET_RETURECODE = 7;
	
	/**
	 *请求者userId，<User>usercount@domain</User>	
	 */
	public String userAccount = null;
	
	/**
	 * 列表中的每一个Meeting
	 */
	public List<MeetingInfo> meetings = null;
	
	public byte returnCode = -128;
	
	public SearchMeetingListAck() {
		super((byte) 70);

	}
	
	@Override
	public void decode(BinaryInStream _is) throws CodecException {
		super.decode(_is);
		this.userAccount = _is.read(KEY_USERACCOUNT, this.userAccount);
		// MeetingInfo.class tells the stream which element type to build, because the list's
		// generic type is erased. The cast is unchecked.
		this.meetings = (List<MeetingInfo>) _is.read(KEY_MEETINGS, this.meetings, MeetingInfo.class);
		// The (Byte) cast unboxes into returnCode, so key 7 must yield a non-null Byte.
		this.returnCode = (Byte) _is.read(KET_RETURECODE, returnCode);
	}

	@Override
	public void encode(BinaryOutStream _os) {
		super.encode(_os);
		_os.write(KEY_USERACCOUNT, userAccount);
		_os.write(KEY_MEETINGS, meetings);
		_os.write(KET_RETURECODE, returnCode);
	}

	@Override
	public void dump(Dumper _os) {
		_os.enter(getClass().getName());
		super.dump(_os);
		_os.write("userAccount", userAccount);
		_os.write("meetings", meetings);
		_os.write("returnCode", returnCode);
		_os.leave();
	}
}
