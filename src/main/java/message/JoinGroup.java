/*
 * Carries a discussion-group invitation notice as message type 25, holding sender, target, group
 * id, name, description, type, a flag, the sender's name and a message id. decode and encode each
 * call the base class first and then handle the nine fields in the same key order, 0x5 through
 * 0xd. A new field needs its own unused key and matching lines in decode, encode and dump, or it
 * will not travel with the message.
 */
package message;

import comm.codec.BaseMessage;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

/**
 * 讨论组通知邀请请求指令
 */

public class JoinGroup extends BaseMessage
{
    static final byte KEY_ORIGIN = 0x5;
    static final byte KEY_TARGET = 0x6;
    static final byte KEY_GROUPID = 0x7;
    static final byte KEY_NAME = 0x8;
    static final byte KEY_FLAG = 0x9;
    static final byte KEY_DESC = 0xa;// 讨论组描述字段
    static final byte KEY_ORIGINNAME = 0xb;
    static final byte KEY_GROUPTYPE = 0xc;
    static final byte KEY_MSGID = 0xd;

    public String origin = null;
    public String target = null;
    public String groupID = null;
    public String name = null;
    /**
     * flag starts at -128, the lowest byte value, while groupType and msgId start at 0, so an
     * unset flag can be told apart from a zero one.
     */
    public byte flag = -128;
    public String desc = null;
    public String originName = null;
    public byte groupType = 0;
    public long msgId = 0;

    public JoinGroup()
    {
        super((byte) 25);
    }

    @Override
    public void decode(BinaryInStream s) throws CodecException
    {
        super.decode(s);
        origin = s.read(KEY_ORIGIN, origin);
        target = s.read(KEY_TARGET, target);
        groupID = s.read(KEY_GROUPID, groupID);
        name = s.read(KEY_NAME, name);
        flag = s.read(KEY_FLAG, flag);
        desc = s.read(KEY_DESC, desc);
        originName = s.read(KEY_ORIGINNAME, originName);
        groupType = s.read(KEY_GROUPTYPE, groupType);
        msgId = s.read(KEY_MSGID, msgId);
    }

    @Override
    public void encode(BinaryOutStream s)
    {
        super.encode(s);
        s.write(KEY_ORIGIN, origin);
        s.write(KEY_TARGET, target);
        s.write(KEY_GROUPID, groupID);
        s.write(KEY_NAME, name);
        s.write(KEY_FLAG, flag);
        s.write(KEY_DESC, desc);
        s.write(KEY_ORIGINNAME, originName);
        s.write(KEY_GROUPTYPE, groupType);
        s.write(KEY_MSGID, msgId);
    }

    @Override
    public void dump(Dumper s)
    {
        s.enter(getClass().getName());
        super.dump(s);
        s.write("origin", origin);
        s.write("target", target);
        s.write("groupID", groupID);
        s.write("name", name);
        s.write("flag", flag);
        s.write("desc", desc);
        s.write("originName", originName);
        s.write("groupType", groupType);
        s.write("msgId", msgId);
        s.leave();
    }
}
