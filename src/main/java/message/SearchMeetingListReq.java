/*
 * Carries a meeting list search request: the requester's account under key 5, a list of meeting id
 * strings under key 6 and a sort-key string under key 7. All three start null. decode, encode and
 * dump handle BaseMessage first and then the fields in key order.
 */
package message;

import comm.codec.BaseMessage;

import java.util.List;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class SearchMeetingListReq extends BaseMessage {
	
	static final byte KEY_USERACCOUNT = 5;
	static final byte KEY_MEETING_IDS = 6;
	static final byte KEY_ORDERBY = 7;
	
	/**
	 *请求者userId，<User>usercount@domain</User>	
	 */
	public String userAccount = null;
	
	/**
	 * 多个MeetingId
	 */
	public List<String> meetingIds = null;
	
	/**
	 * 排序依据
	 */
	public String orderBy = null;

	public SearchMeetingListReq(){
		super((byte) 69);
	}
	@Override
	public void decode(BinaryInStream _is) throws CodecException {
		super.decode(_is);
		
		this.userAccount = _is.read(KEY_USERACCOUNT, this.userAccount);
		// String.class supplies the element type for the erased list, and the result is cast
		// unchecked.
		this.meetingIds = (List<String>) _is.read(KEY_MEETING_IDS, this.meetingIds, String.class);
		this.orderBy = _is.read(KEY_ORDERBY, this.orderBy);
		
	}

	@Override
	public void encode(BinaryOutStream _os) {
		super.encode(_os);
		_os.write(KEY_USERACCOUNT, userAccount);
		_os.write(KEY_MEETING_IDS, meetingIds);
		_os.write(KEY_ORDERBY, orderBy);
	}

	@Override
	public void dump(Dumper _os) {
		_os.enter(getClass().getName());
		super.dump(_os);
		_os.write("userAccount", userAccount);
		_os.write("meetingIds", meetingIds);
		_os.write("orderBy", orderBy);
		_os.leave();
	}

}
