/*
 * Read notice for a chat message with code -126, which is unsigned 130. It carries sender, message
 * type, target and message id under keys 5 to 8. decode and encode handle the BaseMessage fields
 * first and then the keys in ascending order, and dump prints the same four fields.
 */
package message;

import comm.codec.BaseMessage;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

/**
 * 会话消息已读通知
 * 5 from String：消息发送方
 * 6 msgtype byte：消息类型
 * 7 to String：发送目标地址
 * 8 msgid long：需要通知read状态的会话消息的msgid
*/
public class MsgReadNotice extends BaseMessage
{
    public static final byte KEY_FROM = 5;
    public static final byte KEY_MSGTYPE = 6;
    public static final byte KEY_TO = 7;
    public static final byte KEY_MSGID = 8;

    /**
     * 会话消息发送方
     */
    public String from = null;

    /**
     * 会话消息Type
     */
    public byte msgtype = -128;

    /**
     * 会话消息发送目标地址
     */
    public String to;

    /**
     * 会话消息id
     */
    public long msgid = Long.MIN_VALUE;


    public MsgReadNotice()
    {
        super((byte) -126);
    }

    public void decode(BinaryInStream _is) throws CodecException
    {
        super.decode(_is);

        from = _is.read(KEY_FROM, from);
        msgtype = _is.read(KEY_MSGTYPE, msgtype);
        to = _is.read(KEY_TO, to);
        // msgid starts at Long.MIN_VALUE and to has no initializer, so both keep those values
        // until decode or a caller sets them; encode writes them as they are.
        msgid = _is.read(KEY_MSGID, msgid);
    }

    public void encode(BinaryOutStream _os)
    {
        super.encode(_os);

        _os.write(KEY_FROM, from);
        _os.write(KEY_MSGTYPE, msgtype);
        _os.write(KEY_TO, to);
        _os.write(KEY_MSGID, msgid);
    }

    public void dump(Dumper _os)
    {
        _os.enter(getClass().getName());
        super.dump(_os);

        _os.write("from", from);
        _os.write("msgtype", msgtype);
        _os.write("to", to);
        _os.write("msgid", msgid);
        _os.leave();
    }
    
}
