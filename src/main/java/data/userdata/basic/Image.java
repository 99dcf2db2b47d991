/*
 * Pairs a string id with raw picture bytes for the keyed binary codec.
 */
package data.userdata.basic;

import mtk.nbr.BinaryCodecInterface;
import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class Image implements BinaryCodecInterface
{

	 static final byte KEY_ID = 1;

	 static final byte KEY_PIC = 2;

    public String id;

    public byte[] pic;

    public void decode(BinaryInStream _is) throws CodecException
    {
        id = _is.read(KEY_ID, id);
        pic = _is.read(KEY_PIC, pic);
    }

    public void encode(BinaryOutStream _os)
    {
        _os.write(KEY_ID, id);
        _os.write(KEY_PIC, pic);
    }

    public void dump(Dumper _os)
    {
        _os.enter(getClass().getName());
        _os.write("id", id);
        // dump prints only the array length, not the bytes, and a null array is reported as length
        // 0, so the output does not tell null apart from an empty array.
        if (null == pic)
            _os.write("pic", "byte[] lenth=0");
        else
            _os.write("pic", "byte[] lenth=" + pic.length);
        _os.leave();
    }
}
