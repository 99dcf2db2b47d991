/*
 * Holds one frame of a multimedia message, a content id, a content type string and the raw content
 * bytes, for the keyed binary codec under keys 1 to 3. toString reuses dump to render the frame as
 * text.
 */
package data.userdata.basic;

import mtk.nbr.BinaryCodecInterface;
import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class MMFrame implements BinaryCodecInterface
{

	 public static final byte KEY_CONTENTID = 1;

	 public static final byte KEY_CONTENTTYPE = 2;

	 public static final byte KEY_CONTENTDATA = 3;

    //frame content id
    public String contentID = null;

    //frame content type
    public String contentType = null;

    //frame content data
    public byte[] contentData = null;

    public void decode(BinaryInStream _is) throws CodecException
    {
        contentID = _is.read(KEY_CONTENTID, contentID);
        contentType = _is.read(KEY_CONTENTTYPE, contentType);
        contentData = _is.read(KEY_CONTENTDATA, contentData);
    }

    public void encode(BinaryOutStream _os)
    {
        _os.write(KEY_CONTENTID, contentID);
        _os.write(KEY_CONTENTTYPE, contentType);
        _os.write(KEY_CONTENTDATA, contentData);
    }

    public void dump(Dumper _os)
    {
        _os.enter(getClass().getName());
        _os.write("contentID", contentID);
        _os.write("contentType", contentType);
        _os.write("contentData", contentData);
        _os.leave();
    }

    /**
     * Builds a fresh Dumper on each call and returns its text, so the output is whatever dump
     * writes for the three fields, contentData included.
     */
    public String toString()
    {
        Dumper d = new Dumper();
        dump(d);
        return d.toString();
    }
}
