/*
 * A request that adds a list of query-key strings and a type byte to the base request's account
 * field. encode and decode call the base first, so key 1 is handled before keys 5 and 6.
 */
package data.userdata.msg;

import java.util.List;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class  BatchGetUserInfoByPhoneCode extends DataReq { 
	/**
	 * These keys are numbered from 5, clear of the base request's key 1.
	 */
	static final byte KEY_BATCHQUERYKEY = 5;
	static final byte KEY_TYPE          = 6;

	public List<String> batchQueryKey;	
	public byte type;

	public BatchGetUserInfoByPhoneCode() {
		
	}
	
	public void decode(BinaryInStream _is) throws CodecException {
		super.decode(_is);
		batchQueryKey  =  (List<String>) _is.read(KEY_BATCHQUERYKEY, batchQueryKey,String.class);
		type  =  _is.read(KEY_TYPE, type);
	}

	public void encode(BinaryOutStream _os) {
		super.encode(_os);
		_os.write(KEY_BATCHQUERYKEY, batchQueryKey);
		_os.write(KEY_TYPE, type);
	}
	@Override
	public void dump(Dumper _os) {
		_os.enter(getClass().getName());
		super.dump(_os);
		
		_os.write("batchQueryKey",  batchQueryKey );
		_os.write("type",  type );
		_os.leave();
	}
}
