/*
 * Carries a user account, an int result and a text description as an
 * IM_CLEAN_USER_DATA_MESSAGE_ACK message. encode and decode handle the base message fields first
 * and then keys 5 to 7, and dump writes the three fields inside an entry named after the class.
 */
package message;

import comm.codec.BaseMessage;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

/**
 * 运维工具应答消息
 * 
 */
public class CleanUserDataMessageAck extends BaseMessage
{

    static final byte KEY_USER = 5;

    static final byte KEY_RESULT = 6;

    static final byte KEY_CONTENT = 7;

    /**
     * 用户账号
     */
    public String user = null;

    /**
     * 操作结果
     */
    public int result = 1;

    /**
     * 信息描述
     */
    public String content = null;

    /**
     * 构造
     */
    public CleanUserDataMessageAck()
    {
        super(IM_CLEAN_USER_DATA_MESSAGE_ACK);
    }

    @Override
    public void decode(BinaryInStream _is)
            throws CodecException
    {
        // Base fields are read before the three own keys, in the same order encode writes them.
        // Each read passes in the field's current value, which on a fresh instance is null, 1 and
        // null.
        super.decode(_is);
        user = _is.read(KEY_USER, user);
        result = _is.read(KEY_RESULT, result);
        content = _is.read(KEY_CONTENT, content);

    }

    @Override
    public void encode(BinaryOutStream _os)
    {
        super.encode(_os);
        _os.write(KEY_USER, user);
        _os.write(KEY_RESULT, result);
        _os.write(KEY_CONTENT, content);
    }

    @Override
    public void dump(Dumper _os)
    {
        _os.enter(getClass().getName());
        super.dump(_os);
        _os.write("user", user);
        _os.write("result", result);
        _os.write("content", content);
        _os.leave();

    }

}
