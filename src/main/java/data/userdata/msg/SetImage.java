/*
 * Sends a new custom avatar as one Image object under tag 5, after the base request fields. Dump
 * prints it nested under the class name.
 */
package data.userdata.msg;

import data.userdata.basic.Image;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

/**	设置个性头像*/
public class SetImage extends DataReq {
	public Image image;	

	static final byte KEY_IMAGE = 5;

	@Override
	public void decode(BinaryInStream _is) throws CodecException {
		super.decode(_is);
		// Image.class tells the stream which type to build for the nested record.
		image = _is.read(KEY_IMAGE, image, Image.class);
	}

	@Override
	public void encode(BinaryOutStream _os) {
		super.encode(_os);
		_os.write(KEY_IMAGE, image);
	}

	@Override
	public void dump(Dumper _os) {
		_os.enter(getClass().getName());
		super.dump(_os);
		_os.write("image", image);
		_os.leave();
	}

}
