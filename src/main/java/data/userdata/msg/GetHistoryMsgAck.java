/*
 * Reply to a history message request, carrying a total count under key 5 and a list of records
 * under key 6 after the superclass's fields. Each record pairs a byte code with raw message bytes.
 * A record's dump tries to parse those bytes as a Chat for display.
 */
package data.userdata.msg;

import java.util.List;

import message.Chat;

import mtk.nbr.BinaryCodecInterface;
import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class GetHistoryMsgAck extends DataAck {
	public static final byte KEY_TOTALSIZE = 5;
	public static final byte KEY_RECORDLIST = 6;

	/** 总的消息数 */
	public int totalSize = 0;

	/** 记录列表 */
	public List<Record> list = null;

	/** 请求包编码 */
	@Override
	public void encode(BinaryOutStream _os) {
		super.encode(_os);

		_os.write(KEY_TOTALSIZE, totalSize);
		_os.write(KEY_RECORDLIST, list);
	}

	/** 请求包解包 */
	@Override
	public void decode(BinaryInStream _is) throws CodecException {
		super.decode(_is);

		totalSize = _is.read(KEY_TOTALSIZE, totalSize);
		// Record.class is passed as the element type for the list read.
		list = (List<Record>) _is.read(KEY_RECORDLIST, list, Record.class);

	}

	/** 包内容的字符串显示 */
	@Override
	public void dump(Dumper _os) {
		_os.enter(getClass().getName());
		super.dump(_os);

		_os.write("totalSize", totalSize);
		_os.write("list", list);

		_os.leave();
	}

	/**
	 * 记录
	 */
	public static class Record implements BinaryCodecInterface {
		static final byte KEY_CODE = 1;
		static final byte KEY_DATA = 2;

		/** MC 消息类型 */
		public byte code = Byte.MIN_VALUE;

		/** Message数据 */
		public byte[] data = null;

		/** 编码 */
		@Override
		public void encode(BinaryOutStream os) {
			os.write(KEY_CODE, code);
			os.write(KEY_DATA, data);
		}

		/** 解码 */
		@Override
		public void decode(BinaryInStream is) throws CodecException {
			code = is.read(KEY_CODE, code);
			data = is.read(KEY_DATA, data);
		}

		/** 包内容的字符串显示 */
		@Override
		public void dump(Dumper _os) {
			_os.enter(getClass().getName());

			_os.write("code", code);

			Chat chat = new Chat();

			// If parsing throws CodecException, the raw bytes are written under "data". The Chat
			// object is then written under "data" in every case.
			try {
				chat.decodeMessage(data);
			} catch (CodecException e) {

				_os.write("data", data);

			}

			_os.write("data", chat); // chat bean
			_os.leave();
		}

	}
}
