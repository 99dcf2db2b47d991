/*
 * Holds one hotline group's record, a numeric id plus four strings for name, description, language
 * and service welcome, and moves it through the keyed binary codec. encode and decode use keys 1
 * to 5 in the same order, and dump names each field for diagnostics.
 */
package data.userdata.basic;

import mtk.nbr.BinaryCodecInterface;
import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class HotlineGroup implements BinaryCodecInterface
{
	static final byte KEY_HOTLINEGROUPID = 1;

	static final byte KEY_HOTLINEGROUPNAME = 2;

	static final byte KEY_DESCRIPTION = 3;

	static final byte KEY_LANGUAGE = 4;

	static final byte KEY_SERVICEWELCOME = 5;

    /**
     * A primitive long, so it is never null, and an instance that was never filled encodes 0 here.
     */
    public long hotlineGroupId;

    public String hotlineGroupName;

    public String description;

    public String language;

    public String serviceWelcome;

    public void decode(BinaryInStream _is) throws CodecException
    {
        // Fields are read in key order 1 to 5, mirroring encode, and each read is handed the
        // field's current value.
        hotlineGroupId = _is.read(KEY_HOTLINEGROUPID, hotlineGroupId);
        hotlineGroupName = _is.read(KEY_HOTLINEGROUPNAME, hotlineGroupName);
        description = _is.read(KEY_DESCRIPTION, description);
        language = _is.read(KEY_LANGUAGE, language);
        serviceWelcome = _is.read(KEY_SERVICEWELCOME, serviceWelcome);
    }

    public void encode(BinaryOutStream _os)
    {
        _os.write(KEY_HOTLINEGROUPID, hotlineGroupId);
        _os.write(KEY_HOTLINEGROUPNAME, hotlineGroupName);
        _os.write(KEY_DESCRIPTION, description);
        _os.write(KEY_LANGUAGE, language);
        _os.write(KEY_SERVICEWELCOME, serviceWelcome);
    }


    public void dump(Dumper _os)
    {
        _os.enter(getClass().getName());
        _os.write("hotlineGroupId", hotlineGroupId);
        _os.write("hotlineGroupName", hotlineGroupName);
        _os.write("description", description);
        _os.write("language", language);
        _os.write("serviceWelcome", serviceWelcome);
        _os.leave();
    }
}
