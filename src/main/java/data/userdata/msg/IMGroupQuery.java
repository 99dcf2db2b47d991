/*
 * Paged IM group search. A query string, an amount flag, offset, count and query type follow the
 * DataReq fields. Decode and encode handle keys 5 to 9 in the same order as they are declared.
 */
package data.userdata.msg;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class IMGroupQuery extends DataReq {
	//IM群组查询条件
	static final byte KEY_QUERYKEY = 5;
	public String queryKey;
	//是否需要展示人数，默认为false不需要
	static final byte KEY_ISNEEDAMOUNT = 6;
	/**
	 * A String rather than a boolean, so a new request leaves it null.
	 */
	public String isNeedAmount;
	static final byte KEY_OFFSET = 7;//查询偏移量
	/**
	 * offset and count are primitive ints, so a new request sends 0 for both unless a caller sets
	 * them.
	 */
	public int offset;
	
	static final byte KEY_COUNT = 8;//查询个数
	public int count;
	//0 带出自己参与没有成员的群组
	//1 带出自己参与有成员的普通群组
	//2 带出自己参与既有成员也有批量发送的群组
	static final byte KEY_QUERYTYPE = 9;//查询类型
	/**
	 * Starts at 0, the first of the three query types listed above.
	 */
	public byte queryType=0;
	
	public IMGroupQuery(){
		
	}

	@Override
	public void decode(BinaryInStream _is) throws CodecException {
		super.decode(_is);
		
		queryKey = _is.read(KEY_QUERYKEY, queryKey);
		
		isNeedAmount = _is.read(KEY_ISNEEDAMOUNT, isNeedAmount);
		
		offset = _is.read(KEY_OFFSET, offset);
		
		count = _is.read(KEY_COUNT, count);
		
		queryType = _is.read(KEY_QUERYTYPE, queryType);
		
	}

	@Override
	public void encode(BinaryOutStream _os) {
		super.encode(_os);
		
		_os.write(KEY_QUERYKEY, queryKey);
		
		_os.write(KEY_ISNEEDAMOUNT, isNeedAmount);
		
		_os.write(KEY_OFFSET, offset);
		
		_os.write(KEY_COUNT, count);
		
		_os.write(KEY_QUERYTYPE, queryType);
		
	}

	@Override
	public void dump(Dumper _os) {
		_os.enter(getClass().getName());
		
		super.dump(_os);
		
		_os.write("queryKey",queryKey);
		_os.write("isNeedAmount",isNeedAmount);
		_os.write("offset",offset);
		_os.write("count",count);
		_os.write("queryType",queryType);
		
		_os.leave();
	}
	
	
}
