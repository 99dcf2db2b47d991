/*
 * Carries a user account and a password as an IM_DUMP_USER_SESSION_MESSAGE, under keys 5 and 6
 * after the base fields.
 */
package message;

import comm.codec.BaseMessage;

import data.impl.StringTool;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

/**
 * 导出用户session消息
 * 
 */
public class DumpUserSession extends BaseMessage
{

    static final byte KEY_USER = 5;

    static final byte KEY_PASSWORD = 6;

    /**
     * 用户账号
     */
    public String user = null;

    /**
     * 密码
     */
    public String password = null;

    /**
     * 构造
     */
    public DumpUserSession()
    {
        super(IM_DUMP_USER_SESSION_MESSAGE);
    }

    @Override
    public void decode(BinaryInStream _is)
            throws CodecException
    {
        super.decode(_is);
        user = _is.read(KEY_USER, user);
        password = _is.read(KEY_PASSWORD, password);
    }

    @Override
    public void encode(BinaryOutStream _os)
    {
        super.encode(_os);
        _os.write(KEY_USER, user);
        _os.write(KEY_PASSWORD, password);
    }

    @Override
    public void dump(Dumper _os)
    {
        _os.enter(getClass().getName());
        super.dump(_os);
        _os.write("user", user);
        // encode writes password exactly as held, while dump writes whatever StringTool.replace
        // returns for it; user is dumped unchanged.
        _os.write("password", StringTool.replace(password));
        _os.leave();
    }

}
