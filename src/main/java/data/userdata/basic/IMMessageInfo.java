/*
 * Carries a message's type byte, sender and numeric id through the keyed binary codec. Its keys
 * are 5, 6 and 7, and they are public, unlike the keys of most records here.
 */
package data.userdata.basic;

import mtk.nbr.BinaryCodecInterface;
import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class IMMessageInfo implements BinaryCodecInterface
{

    public static final byte KEY_MSGTYPE = 5;

    public static final byte KEY_SENDER = 6;

    public static final byte KEY_MSGID = 7;

    public byte msgtype = Byte.MIN_VALUE;// 消息类型，链路等处理具体类型

    public String sender;// 发送方

    /**
     * Long.MIN_VALUE is the initial value, so an instance encoded before msgid is set sends that
     * value rather than 0.
     */
    public long msgid = Long.MIN_VALUE;// 消息编号

    @Override
    public void dump(Dumper _os)
    {
        _os.enter(getClass().getName());
        _os.write("msgtype", msgtype);
        _os.write("sender", sender);
        _os.write("msgid", msgid);
        _os.leave();
    }

    @Override
    public void encode(BinaryOutStream _os)
    {
        _os.write(KEY_MSGTYPE, msgtype);
        _os.write(KEY_SENDER, sender);
        _os.write(KEY_MSGID, msgid);
    }

    @Override
    public void decode(BinaryInStream _is) throws CodecException
    {
        msgtype = _is.read(KEY_MSGTYPE, msgtype);
        sender = _is.read(KEY_SENDER, sender);
        msgid = _is.read(KEY_MSGID, msgid);
    }

}
