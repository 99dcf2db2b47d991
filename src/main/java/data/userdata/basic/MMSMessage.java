/*
 * Holds a multimedia message and converts it through the keyed binary codec under keys 1 to 12:
 * sender, receiver, an ordered list of MMFrame parts, message id, return flag, title, send time,
 * size, server and fee type strings, a type byte and a bind number. encodeMessage and
 * decodeMessage wrap the whole object in a standalone byte array, and toString reuses dump. Frames
 * are nested records, so each part carries its own id, type and bytes.
 */
package data.userdata.basic;

import java.util.List;

import mtk.nbr.BinaryCodecInterface;
import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class MMSMessage implements BinaryCodecInterface
{

	 static final byte KEY_SENDER = 1;

	 static final byte KEY_RECEIVER = 2;

	 static final byte KEY_MMFRAME = 3;

	 static final byte KEY_MSG_ID = 4;

	 static final byte KEY_IS_RETURN = 5;

	 static final byte KEY_SEND_TIME = 6;

	 static final byte KEY_TITLE = 7;

	 static final byte KEY_SIZE = 8;

	 static final byte KEY_SERVER = 9;

	 static final byte KEY_FEE_TYPE = 10;

	 static final byte KEY_MSG_TYPE = 11;

	 static final byte KEY_BINDNO = 12;

    public String sender = null;

    public String receiver = null;

    //mmsframe list
    public List<MMFrame> frameList = null;

    //message id
    public String msgId = null;

    public String isReturn = null;

    //title
    public String title = null;

    //time
    public String sendTime = null;

    //size
    public String size = null;

    /**
     * server and feeType start as the string "0" rather than null, so an unfilled message encodes
     * "0" for both.
     */
    public String server = "0";

    //type of charge
    public String feeType = "0";

    /**
     * A primitive byte starting at 0, which encode writes even when it was never set.
     */
    public byte msgType = 0;

    public String bindNo = null;

    public void decode(BinaryInStream _is) throws CodecException
    {
        sender = _is.read(KEY_SENDER, sender);
        receiver = _is.read(KEY_RECEIVER, receiver);
        // MMFrame.class gives the element type, and the unchecked cast leaves frame element types
        // unverified here.
        frameList = (List<MMFrame>) _is.read(KEY_MMFRAME, frameList, MMFrame.class);
        msgId = _is.read(KEY_MSG_ID, msgId);
        isReturn = _is.read(KEY_IS_RETURN, isReturn);
        // sendTime (key 6) is read before title (key 7), matching encode. The fields are declared
        // in the other order, which does not matter to the codec.
        sendTime = _is.read(KEY_SEND_TIME, sendTime);
        title = _is.read(KEY_TITLE, title);
        size = _is.read(KEY_SIZE, size);
        server = _is.read(KEY_SERVER, server);
        feeType = _is.read(KEY_FEE_TYPE, feeType);
        msgType = _is.read(KEY_MSG_TYPE, msgType);
        bindNo = _is.read(KEY_BINDNO, bindNo);
    }

    public void encode(BinaryOutStream _os)
    {
        _os.write(KEY_SENDER, sender);
        _os.write(KEY_RECEIVER, receiver);
        _os.write(KEY_MMFRAME, frameList);
        _os.write(KEY_MSG_ID, msgId);
        _os.write(KEY_IS_RETURN, isReturn);
        _os.write(KEY_SEND_TIME, sendTime);
        _os.write(KEY_TITLE, title);
        _os.write(KEY_SIZE, size);
        _os.write(KEY_SERVER, server);
        _os.write(KEY_FEE_TYPE, feeType);
        _os.write(KEY_MSG_TYPE, msgType);
        _os.write(KEY_BINDNO, bindNo);
    }

    public void dump(Dumper _os)
    {
        _os.enter(getClass().getName());
        _os.write("sender", sender);
        _os.write("receiver", receiver);
        _os.write("frameList", frameList);
        _os.write("msgId", msgId);
        _os.write("isReturn", isReturn);
        _os.write("sendTime", sendTime);
        _os.write("title", title);
        _os.write("size", size);
        _os.write("server", server);
        _os.write("feeType", feeType);
        _os.write("msgType", msgType);
        _os.write("bindNo", bindNo);
        _os.leave();
    }

    public byte[] encodeMessage()
    {
        BinaryOutStream os = new BinaryOutStream();
        os.write(this);
        return os.getBytes();
    }

    public void decodeMessage(byte[] bytes) throws CodecException
    {
        // Decodes into this instance, so each field's current value, such as "0" for server, is
        // what its read call is given, and bad input raises CodecException.
        BinaryInStream _is = new BinaryInStream(bytes);
        _is.read(this);
    }

    public String toString()
    {
        Dumper d = new Dumper();
        dump(d);
        return d.toString();
    }
}
