/*
 * Reply to GetImage that carries one Image object and a sync timestamp string. Decode reads the
 * Image by key and passes Image.class so the stream can build the nested object. Encode and dump
 * handle the fields in the same order, after the parent's fields.
 */
package data.userdata.msg;

import data.userdata.basic.Image;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class GetImageAck extends DataAck {
	static final byte KEY_IMAGE = 5;// 图片
	public Image image;

	static final byte KEY_SYNCTIME = 6;// 同步时间戳
	public String syncTime;

	public GetImageAck() {
	}

	@Override
	public void decode(BinaryInStream _is) throws CodecException {
		super.decode(_is);

		image = _is.read(KEY_IMAGE, image, Image.class);

		syncTime = _is.read(KEY_SYNCTIME, syncTime);

	}

	@Override
	public void encode(BinaryOutStream _os) {

		super.encode(_os);

		_os.write(KEY_IMAGE, image);

		_os.write(KEY_SYNCTIME, syncTime);

	}

	@Override
	public void dump(Dumper _os) {
		_os.enter(getClass().getName());

		super.dump(_os);

		_os.write("image", image);

		_os.write("syncTime", syncTime);

		_os.leave();
	}

}
