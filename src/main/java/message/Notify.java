/*
 * Generic notification message with code 45. It carries origin, target, a flag byte and a
 * description under keys 5 to 8, encoded and decoded in that key order after the BaseMessage
 * fields.
 */
package message;

import comm.codec.BaseMessage;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

/**
通用消息通知
*/
public class Notify extends BaseMessage
{
    /** 信息发送者号码 */
    static final byte KEY_ORIGIN = 5;
    
    /** 信息接收者号码 */
    static final byte KEY_TARGET = 6;
    
    /** 标记 */
    static final byte KEY_FLAG = 7;
    
    /** 具体描述 */
    static final byte KEY_DESC = 8;

    public String origin = null;

    public String target = null;

    /**
     * flag starts at -128, Byte.MIN_VALUE, while the three strings start as null; encode writes
     * whatever values are present.
     */
    public byte flag = -128;

    public String desc = null;

    public Notify()
    {
        super((byte) 45);
    }

    public void decode(BinaryInStream _is) throws CodecException
    {
        super.decode(_is);
        origin = _is.read(KEY_ORIGIN, origin);
        target = _is.read(KEY_TARGET, target);
        flag = _is.read(KEY_FLAG, flag);
        desc = _is.read(KEY_DESC, desc);
    }

    public void encode(BinaryOutStream _os)
    {
        super.encode(_os);
        _os.write(KEY_ORIGIN, origin);
        _os.write(KEY_TARGET, target);
        _os.write(KEY_FLAG, flag);
        _os.write(KEY_DESC, desc);
    }

    /**
     * dump nests the base fields and these four inside an enter/leave pair named after the runtime
     * class, so a subclass shows its own name.
     */
    public void dump(Dumper _os)
    {
        _os.enter(getClass().getName());
        super.dump(_os);
        _os.write("origin", origin);
        _os.write("target", target);
        _os.write("flag", flag);
        _os.write("desc", desc);
        _os.leave();
    }

}
