/*
 * Carries a message between origin and target accounts with the origin's name, a flag byte, an
 * optional group ID, a notify flag and a message ID, under keys 5 to 11 after the base fields.
 * encode, decode and dump all use the same field order.
 */
package message;

import comm.codec.BaseMessage;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class Friend
        extends BaseMessage
{

    static final byte KEY_ORIGIN = 5;

    static final byte KEY_TARGET = 6;

    static final byte KEY_ORIGINNAME = 7;

    static final byte KEY_FLAG = 8;

    static final byte KEY_GROUPID = 9;

    static final byte KEY_ISNEEDNOTIFY = 10;

    static final byte KEY_MSGID = 11;

    public String origin = null;

    public String target = null;

    public String originName = null;

    public byte flag = -128;

    /**
     * groupID is a boxed Long that starts at null, while msgId is a primitive long that starts at
     * 0.
     */
    public Long groupID = null;

    /**
     * 是否通知用户
     */
    public boolean isNeedNotify = true;

    /**
     * 消息ID
     */
    public long msgId = 0L;

    /**
     * 构造函数。
     */
    public Friend()
    {
        super(IM_FRIEND);
    }

    @Override
    public void decode(BinaryInStream _is)
            throws CodecException
    {
        super.decode(_is);
        origin = _is.read(KEY_ORIGIN, origin);
        target = _is.read(KEY_TARGET, target);
        // Both decode and encode handle flag (key 8) before originName (key 7), out of key order.
        // The two methods match each other, so a new field should go into both at the same place.
        flag = _is.read(KEY_FLAG, flag);
        originName = _is.read(KEY_ORIGINNAME, originName);
        groupID = _is.read(KEY_GROUPID, groupID);
        isNeedNotify = _is.read(KEY_ISNEEDNOTIFY, isNeedNotify);
        msgId = _is.read(KEY_MSGID, msgId);
    }

    @Override
    public void encode(BinaryOutStream _os)
    {
        super.encode(_os);
        _os.write(KEY_ORIGIN, origin);
        _os.write(KEY_TARGET, target);
        _os.write(KEY_FLAG, flag);
        _os.write(KEY_ORIGINNAME, originName);
        _os.write(KEY_GROUPID, groupID);
        _os.write(KEY_ISNEEDNOTIFY, isNeedNotify);
        _os.write(KEY_MSGID, msgId);
    }

    @Override
    public void dump(Dumper _os)
    {
        _os.enter(getClass().getName());
        super.dump(_os);
        _os.write("origin", origin);
        _os.write("target", target);
        _os.write("flag", flag);
        _os.write("originName", originName);
        _os.write("groupID", groupID);
        _os.write("isNeedNotify", isNeedNotify);
        _os.write("msgId", msgId);
        _os.leave();
    }
}
