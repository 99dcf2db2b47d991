/*
 * Carries a discussion group operation: origin and target accounts, a group ID, a flag byte, a
 * list of string parameters and a command string. These go under keys 5 to 10 after the base
 * fields. encode and decode handle the fields in the same order, and dump lists them for logs. A
 * copy constructor builds a second message from the fields of an existing one.
 */
package message;

import comm.codec.BaseMessage;

import java.util.List;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

/**
 * 讨论组操作消息
 * 
 */
public class DiscussOperation extends BaseMessage
{

    static final byte KEY_ORIGIN = 5;

    static final byte KEY_TARGET = 6;

    static final byte KEY_GROUPID = 7;

    static final byte KEY_FLAG = 8;

    static final byte KEY_PARAM = 9;

    static final byte KEY_CMD = 10;

    /**
     * 发起方
     */
    public String origin = null;

    /**
     * 接受方
     */
    public String target = null;

    /**
     * 讨论组群ID
     */
    public String groupID = null;

    /**
     * 标志
     */
    public byte flag = -128;

    /**
     * 参数
     */
    public List<String> param = null;

    /**
     * 操作命令类型
     */
    public String cmd = null;

    /**
     * 构造
     */
    public DiscussOperation()
    {
        super(IM_DISCUSS_OPERATION);
    }

    /**
     * 拷贝构造函数
     * 
     * @param msg
     */
    public DiscussOperation(DiscussOperation msg)
    {
        // Only the six fields declared here are copied, and the base part is built anew by super.
        // param is shared rather than duplicated, so a change to the list through either message
        // shows in both.
        super(IM_DISCUSS_OPERATION);
        this.origin = msg.origin;
        this.target = msg.target;
        this.groupID = msg.groupID;
        this.flag = msg.flag;
        this.param = msg.param;
        this.cmd = msg.cmd;
    }

    @Override
    public void decode(BinaryInStream _is)
            throws CodecException
    {
        super.decode(_is);
        origin = _is.read(KEY_ORIGIN, origin);
        target = _is.read(KEY_TARGET, target);
        groupID = _is.read(KEY_GROUPID, groupID);
        flag = _is.read(KEY_FLAG, flag);
        // String.class makes each list element decode as a String; the cast to List is unchecked.
        param = (List<String>) _is.read(KEY_PARAM, param, String.class);
        cmd = _is.read(KEY_CMD, cmd);
    }

    @Override
    public void encode(BinaryOutStream _os)
    {
        super.encode(_os);
        _os.write(KEY_ORIGIN, origin);
        _os.write(KEY_TARGET, target);
        _os.write(KEY_GROUPID, groupID);
        _os.write(KEY_FLAG, flag);
        _os.write(KEY_PARAM, param);
        _os.write(KEY_CMD, cmd);
    }

    @Override
    public void dump(Dumper _os)
    {
        _os.enter(getClass().getName());
        super.dump(_os);
        _os.write("origin", origin);
        _os.write("target", target);
        _os.write("groupID", groupID);
        _os.write("flag", flag);
        _os.write("param", param);
        _os.write("cmd", cmd);
        _os.leave();
    }

}
