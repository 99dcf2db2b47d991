/*
 * Group notification message with code 29. It carries the origin, the target, the groupID, an
 * operation flag, a member string, originName, owner, groupName, groupType, an isBmu flag,
 * modifyUser and a msgId under keys 5 to 16. decode and encode handle the BaseMessage fields first
 * and then every key in ascending order, and dump prints the same twelve fields. Adding a field
 * means a new key constant plus matching lines in all three methods.
 */
package message;

import comm.codec.BaseMessage;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

/**
 * 群通知<br>
 *  5 origin String:消息的发起者
 *  6 target String:群成员
 *  7 groupID String:群的URI
 *  8 flag byte:操作
 *  9 member String:群成员列表
 *  10 originName String : 操作发起者的姓名
 *  11 owner String : 群主
 *  12 groupName String : 群名
 *  13 groupType byte : 群类型
 *  14 isBmu boolean : 是否为默认BMU群
 *  15 modifyUser String : 修改此群的用户Id
 *  16 msgId long : 消息id
 *  */
public class NotifyGroup extends BaseMessage
{
    static final byte KEY_ORIGIN = 5;

    static final byte KEY_TARGET = 6;
    
    static final byte KEY_GROUPID = 7;
    
    static final byte KEY_FLAG = 8;

    static final byte KEY_MEMBER = 9;

    static final byte KEY_ORIGINNAME = 10;

    static final byte KEY_OWNER =  11;

    static final byte KEY_GROUPNAME = 12;

    static final byte KEY_GROUPTYPE = 13;

    static final byte KEY_IS_BMU = 14;
    
    static final byte KEY_MODIFYUSER = 15;
    
    static final byte KEY_MSGID = 16;

    public String origin = null;

    public String target = null;

    public String groupID = null;

    public byte flag = -128;

    /**
     * member is a single String rather than a collection, so a list of members travels inside one
     * string value.
     */
    public String member = null;

    public String originName = null;

    public String owner = null;

    public String groupName = null;

    /**
     * Unlike flag, which starts at -128, groupType starts at 0, isBmu at false and msgId at 0, so
     * unset values encode as these zeros.
     */
    public byte groupType = 0;
    
    public boolean isBmu = false;
    
    public String modifyUser = null;

    public long msgId = 0L;

    public NotifyGroup()
    {
        super((byte) 29);
    }

    public void decode(BinaryInStream _is) throws CodecException
    {
        super.decode(_is);

        origin = _is.read(KEY_ORIGIN, origin);
        target = _is.read(KEY_TARGET, target);
        groupID = _is.read(KEY_GROUPID, groupID);
        flag = _is.read(KEY_FLAG, flag);
        member = _is.read(KEY_MEMBER, member);
        originName = _is.read(KEY_ORIGINNAME, originName);
        owner = _is.read(KEY_OWNER, owner);
        groupName = _is.read(KEY_GROUPNAME, groupName);
        groupType = _is.read(KEY_GROUPTYPE, groupType);
        // isBmu and modifyUser follow the same key-and-current-value pattern as the other fields;
        // their keys 14 and 15 come before msgId's 16, matching encode.
        isBmu = _is.read(KEY_IS_BMU,isBmu);
        modifyUser = _is.read(KEY_MODIFYUSER,modifyUser);
        msgId = _is.read(KEY_MSGID, msgId);
    }

    public void encode(BinaryOutStream _os)
    {
        super.encode(_os);

        _os.write(KEY_ORIGIN, origin);
        _os.write(KEY_TARGET, target);
        _os.write(KEY_GROUPID, groupID);
        _os.write(KEY_FLAG, flag);
        _os.write(KEY_MEMBER, member);
        _os.write(KEY_ORIGINNAME, originName);
        _os.write(KEY_OWNER, owner);
        _os.write(KEY_GROUPNAME, groupName);
        _os.write(KEY_GROUPTYPE, groupType);
        _os.write(KEY_IS_BMU, isBmu);
        _os.write(KEY_MODIFYUSER, modifyUser);
        _os.write(KEY_MSGID, msgId);
    }

    public void dump(Dumper _os)
    {
        _os.enter(getClass().getName());
        super.dump(_os);

        _os.write("origin", origin);
        _os.write("target", target);
        _os.write("groupID", groupID);
        _os.write("flag", flag);
        _os.write("member", member);
        _os.write("originName", originName);
        _os.write("owner", owner);
        _os.write("groupName", groupName);
        _os.write("groupType",groupType);
        _os.write("isBmu", isBmu);
        _os.write("modifyUser", modifyUser);
        _os.write("msgId", msgId);
        _os.leave();
    }

}
