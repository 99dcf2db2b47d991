/*
 * Marks a list of messages as read. The IMMessageInfo records travel as one list under tag 5 after
 * the base request fields.
 */
package data.userdata.msg;

import data.userdata.basic.IMMessageInfo;

import java.util.List;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

/**	消息已读*/
public class SetMsgRead extends DataReq {
	/**
	 * Public, unlike the package-private tags in the other messages here, so code outside the
	 * package can use this tag.
	 */
	public static final byte KEY_READMESSAGE = 5;
	/**	已读消息信息列表 */
	public List<IMMessageInfo> messageread;
	
	@Override
	public void decode(BinaryInStream _is) throws CodecException {
		super.decode(_is);
		// The raw List cast is unchecked; IMMessageInfo.class alone tells the stream what each
		// element is.
		messageread = (List) _is.read(KEY_READMESSAGE, messageread, IMMessageInfo.class);
	}
	
	@Override
	public void encode(BinaryOutStream _os) {
		super.encode(_os);
		_os.write(KEY_READMESSAGE, messageread);
	}


	@Override
	public void dump(Dumper _os) {
		_os.enter(getClass().getName());
		super.dump(_os);
		_os.write("messageread", messageread);
		_os.leave();
	}

}
