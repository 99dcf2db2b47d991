/*
 * Paged reply to IMGroupQuery. It holds the total record amount, the offset and count of this
 * page, and the IMGroup list, written after the DataAck fields in key order 5 to 8.
 */
package data.userdata.msg;

import data.userdata.basic.IMGroup;

import java.util.List;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class IMGroupQueryAck extends DataAck {
	//总记录数
	static final byte KEY_RECORDAMOUNT = 5;
	public int recordAmount;
	//查询偏移量
	static final byte KEY_OFFSET = 6;
	/**
	 * Key numbers differ from IMGroupQuery: here offset and count are 6 and 7, while the request
	 * uses 7 and 8, so keys cannot be copied between the two classes.
	 */
	public int offset;
	
	static final byte KEY_COUNT = 7;//查询个数
	public int count;
	
	static final byte KEY_IMGROUPLIST =8;
	public List<IMGroup> imGroupList;//群组列表
	
	public IMGroupQueryAck() {
		
	}

	@Override
	public void decode(BinaryInStream _is) throws CodecException {
		super.decode(_is);
		
		recordAmount = _is.read(KEY_RECORDAMOUNT, recordAmount);
		
		offset = _is.read(KEY_OFFSET, offset);
		
		count = _is.read(KEY_COUNT, count);
		
		// The list is read last, after the three ints, matching the write order in encode; the
		// cast is unchecked and relies on IMGroup.class.
		imGroupList = (List<IMGroup>) _is.read(KEY_IMGROUPLIST, imGroupList, IMGroup.class);
		
	}

	@Override
	public void encode(BinaryOutStream _os) {
		super.encode(_os);
		
		_os.write(KEY_RECORDAMOUNT, recordAmount);
		
		_os.write(KEY_OFFSET, offset);
		
		_os.write(KEY_COUNT, count);
		
		_os.write(KEY_IMGROUPLIST,imGroupList);
		
	}

	@Override
	public void dump(Dumper _os) {
		_os.enter(getClass().getName());
		
		super.dump(_os);
		
		_os.write("recordAmount",recordAmount);
		_os.write("offset",offset);
		_os.write("count",count);
		_os.write("imGroupList",imGroupList);
		
		_os.leave();
	}
	
	
	
	
	
	
	
}
