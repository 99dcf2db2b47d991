/*
 * A request naming one conversation by id, with a type byte and a flag byte. These go after the
 * base account field, under keys 5 to 7, in both directions.
 */
package data.userdata.msg;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class  DelRecentConversationMsg extends DataReq { 
	static final byte KEY_CONVERSATIONID = 5;
	static final byte KEY_TYPE = 6;
	static final byte KEY_FLAG = 7;
	
	public String conversationId;
	public byte type;
	public byte flag;

	public DelRecentConversationMsg() {
		this.conversationId = null;
		// type and flag start at Byte.MIN_VALUE, which is -128, rather than Java's default of 0.
		// An object sent without setting them carries -128 in both fields.
		this.type = Byte.MIN_VALUE;
		this.flag = Byte.MIN_VALUE;
	}
	
	public void decode(BinaryInStream _is) throws CodecException {
		super.decode(_is);
		conversationId  =  _is.read(KEY_CONVERSATIONID, conversationId);
		type  =  _is.read(KEY_TYPE, type);
		flag  =  _is.read(KEY_FLAG, flag);
	}

	public void encode(BinaryOutStream _os) {
		super.encode(_os);
		_os.write(KEY_CONVERSATIONID, conversationId);
		_os.write(KEY_TYPE, type);
		_os.write(KEY_FLAG, flag);
	}
	@Override
	public void dump(Dumper _os) {
		_os.enter(getClass().getName());
		super.dump(_os);
		_os.write("conversationId",  conversationId );
		_os.write("type",  type );
		_os.write("flag",  flag );
		_os.leave();
	}
}
