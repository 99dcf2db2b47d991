/*
 * Carries a user account, a helper, a hotline group ID and a target account as an IM_ENDHOTLINE
 * message, under keys 5 to 8 after the base fields. encode, decode and dump handle the fields in
 * the same order.
 */
package message;

import comm.codec.BaseMessage;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

/**
 * 结束热线通话请求发送给IM服务器形式的消息。
 * 
 */
public class EndHotline extends BaseMessage
{

    static final byte KEY_USER = 5;

    static final byte KEY_HELPER = 6;

    static final byte KEY_HOTLINEGROUPID = 7;

    static final byte KEY_TARGET = 8;

    /**
     * 用户账号
     */
    public String user = null;

    /**
     * helper工号
     */
    public String helper = null;

    /**
     * 热线群组id
     */
    public Long hotlineGroupId = null;

    /**
     * 请求方账号
     */
    public String target = null;

    /**
     * 构造
     */
    public EndHotline()
    {
        super(IM_ENDHOTLINE);
    }

    @Override
    public void decode(BinaryInStream _is)
            throws CodecException
    {
        super.decode(_is);
        user = _is.read(KEY_USER, user);
        helper = _is.read(KEY_HELPER, helper);
        // hotlineGroupId is a boxed Long, so it starts as null rather than 0, and the read and
        // write calls here use the Long overloads.
        hotlineGroupId = _is.read(KEY_HOTLINEGROUPID, hotlineGroupId);
        target = _is.read(KEY_TARGET, target);
    }

    @Override
    public void encode(BinaryOutStream _os)
    {
        super.encode(_os);
        _os.write(KEY_USER, user);
        _os.write(KEY_HELPER, helper);
        _os.write(KEY_HOTLINEGROUPID, hotlineGroupId);
        _os.write(KEY_TARGET, target);
    }

    @Override
    public void dump(Dumper _os)
    {
        _os.enter(getClass().getName());
        super.dump(_os);
        _os.write("user", user);
        _os.write("helper", helper);
        _os.write("hotlineGroupId", hotlineGroupId);
        _os.write("target", target);
        _os.leave();
    }
}
