/*
 * Holds one hotline's record (a numeric id, name, contact strings, welcome text, raw picture
 * bytes, a language-choice flag, a language list and a bbs string) and converts it to and from a
 * keyed binary form. encode writes each field under its own one-byte key, and decode reads them
 * back under the same keys in the same order. dump prints every field by name for diagnostics.
 */
package data.userdata.basic;

import java.util.List;

import mtk.nbr.BinaryCodecInterface;
import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class Hotline implements BinaryCodecInterface
{

	 /**
	  * Keys 1 through 10 tag the fields on the wire, and encode and decode share these constants,
	  * so renumbering one changes the format that both sides must agree on.
	  */
	 static final byte KEY_HOTLINEID = 1;

	 static final byte KEY_HOTLINENAME = 2;

	 static final byte KEY_DESCRIPTION = 3;

	 static final byte KEY_PHONE = 4;

	 static final byte KEY_EMAIL = 5;

	 static final byte KEY_HOTLINEWELCOME = 6;

	 static final byte KEY_PICTURE = 7;

	 static final byte KEY_ISCHOOSELANGUAGE = 8;

	 static final byte KEY_LANGUAGES = 9;

	 static final byte KEY_BBS = 10;

    public long hotlineId;

    public String hotlineName;

    public String description;

    public String phone;

    public String email;

    public String hotlineWelcome;

    public byte[] picture;

    /**
     * Held as an int, not a boolean, and passed through encode and decode unchanged, so any int
     * value round-trips.
     */
    public int isChooseLanguage;

    public List<String> languages;

    public String bbs;

    public void decode(BinaryInStream _is) throws CodecException
    {
        // Each read is given the key and the field's current value, and its result is assigned
        // back, so whatever the field holds before decode is what the stream call receives for
        // that key.
        hotlineId = _is.read(KEY_HOTLINEID, hotlineId);
        hotlineName = _is.read(KEY_HOTLINENAME, hotlineName);
        description = _is.read(KEY_DESCRIPTION, description);
        phone = _is.read(KEY_PHONE, phone);
        email = _is.read(KEY_EMAIL, email);
        hotlineWelcome = _is.read(KEY_HOTLINEWELCOME, hotlineWelcome);
        picture = _is.read(KEY_PICTURE, picture);
        isChooseLanguage = _is.read(KEY_ISCHOOSELANGUAGE, isChooseLanguage);
        // String.class names the element type, and the cast to List<String> is unchecked, so
        // element types are not verified at this line.
        languages = (List<String>) _is.read(KEY_LANGUAGES, languages, String.class);
        bbs = _is.read(KEY_BBS, bbs);
    }

    public void encode(BinaryOutStream _os)
    {
        _os.write(KEY_HOTLINEID, hotlineId);
        _os.write(KEY_HOTLINENAME, hotlineName);
        _os.write(KEY_DESCRIPTION, description);
        _os.write(KEY_PHONE, phone);
        _os.write(KEY_EMAIL, email);
        _os.write(KEY_HOTLINEWELCOME, hotlineWelcome);
        _os.write(KEY_PICTURE, picture);
        _os.write(KEY_ISCHOOSELANGUAGE, isChooseLanguage);
        _os.write(KEY_LANGUAGES, languages);
        _os.write(KEY_BBS, bbs);
    }

    public void dump(Dumper _os)
    {
        _os.enter(getClass().getName());
        _os.write("hotlineId", hotlineId);
        _os.write("hotlineName", hotlineName);
        _os.write("description", description);
        _os.write("phone", phone);
        _os.write("email", email);
        _os.write("hotlineWelcome", hotlineWelcome);
        _os.write("picture", picture);
        _os.write("isChooseLanguage", isChooseLanguage);
        _os.write("languages", languages);
        _os.write("bbs", bbs);
        _os.leave();
    }
}
