/*
 * Request that carries an old and a new password. decode and encode first run DataReq's step, then
 * read or write the two strings under tags 5 and 6. dump logs both only through
 * StringTool.replace.
 */
package data.userdata.msg;

import data.impl.StringTool;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

/**
 * 修改SoftX用户的密码
 */
public class ModifyPwd extends DataReq
{
    /**
     * Each KEY_ byte pairs a field with its wire tag, so decode and encode must use the same tag
     * for the same field.
     */
    static final byte KEY_OLDPWD = 5;
    public String oldPwd;
    static final byte KEY_NEWPWD = 6;
    public String newPwd;

    @Override
    public void decode(BinaryInStream _is) throws CodecException
    {
        super.decode(_is);
        // The current field value is passed in with the tag, and the value that read returns
        // replaces it.
        oldPwd = _is.read(KEY_OLDPWD, oldPwd);
        newPwd = _is.read(KEY_NEWPWD, newPwd);
    }

    @Override
    public void encode(BinaryOutStream _os)
    {
        super.encode(_os);
        _os.write(KEY_OLDPWD, oldPwd);
        _os.write(KEY_NEWPWD, newPwd);
    }

    @Override
    public void dump(Dumper _os)
    {
        _os.enter(getClass().getName());
        super.dump(_os);
        // 密码在日志中做掩码处理
        _os.write("oldPwd", StringTool.replace(oldPwd));
        _os.write("newPwd", StringTool.replace(newPwd));
        _os.leave();
    }

}
