/*
 * Holds an IM group's record and converts it through the keyed binary codec under keys 1 to 14:
 * id, name, owner, several status strings, a member list of IMGroupUser entries, policy and type
 * bytes, and file upload details. decode reads the keys in the order encode writes them. dump
 * lists the same fields but prints desc before memberList. Each member entry is itself a record
 * with a nested User, so the member list nests a further record for each member.
 */
package data.userdata.basic;

import java.util.List;

import mtk.nbr.BinaryCodecInterface;
import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class IMGroup implements BinaryCodecInterface
{

    static final byte KEY_ID = 1;

    static final byte KEY_NAME = 2;

    static final byte KEY_OWNER = 3;

    static final byte KEY_CAPACITY = 4;

    static final byte KEY_MANIFESTO = 5;

    static final byte KEY_JOINFLAG = 6;

    static final byte KEY_STATE = 7;

    static final byte KEY_MEMBERLIST = 8;

    static final byte KEY_DESC = 9;

    static final byte KEY_POLICY = 10;

    static final byte KEY_GROUPTYPE = 11;

    static final byte KEY_FIXDISCUSS = 12;

    static final byte KEY_LASTGROUPFILEUPLOADTIME = 13;

    static final byte KEY_SINGLEFILESPACE = 14;

    /**
     * Boxed Long, so unlike the byte fields below it can be null when no id has been set.
     */
    public Long id;

    public String name;

    public String owner;

    public String capacity;

    public String manifesto;

    public String joinFlag;

    public String state;

    public List<IMGroupUser> memberList;

    public String desc;

    /**
     * Starts at 1 rather than 0, so an instance encoded without setting policy sends 1, and that 1
     * is also what decode hands to read for key 10.
     */
    public byte policy = 1;

    public byte groupType;

    /**
     * Starts at Byte.MIN_VALUE (-128) rather than the default 0, and is encoded unchanged if never
     * set.
     */
    public byte fixdiscuss = Byte.MIN_VALUE;

    public Long singleFileSpace;

    public String lastGroupFileUploadTime;

    public void decode(BinaryInStream _is) throws CodecException
    {
        id = _is.read(KEY_ID, id);
        name = _is.read(KEY_NAME, name);
        owner = _is.read(KEY_OWNER, owner);
        capacity = _is.read(KEY_CAPACITY, capacity);
        manifesto = _is.read(KEY_MANIFESTO, manifesto);
        joinFlag = _is.read(KEY_JOINFLAG, joinFlag);
        state = _is.read(KEY_STATE, state);
        // IMGroupUser.class names the element type, and the unchecked cast means the list's
        // contents are not type-checked here.
        memberList = (List<IMGroupUser>) _is
                .read(KEY_MEMBERLIST, memberList, IMGroupUser.class);
        desc = _is.read(KEY_DESC, desc);
        policy = _is.read(KEY_POLICY, policy);
        groupType = _is.read(KEY_GROUPTYPE, groupType);
        fixdiscuss = _is.read(KEY_FIXDISCUSS, fixdiscuss);
        // Key 13 is read before key 14 even though the fields are declared in the opposite order,
        // because only the key numbers and the read order tie decode to encode.
        lastGroupFileUploadTime = _is.read(KEY_LASTGROUPFILEUPLOADTIME,
                lastGroupFileUploadTime);
        singleFileSpace = _is.read(KEY_SINGLEFILESPACE, singleFileSpace);
    }

    public void encode(BinaryOutStream _os)
    {
        _os.write(KEY_ID, id);
        _os.write(KEY_NAME, name);
        _os.write(KEY_OWNER, owner);
        _os.write(KEY_CAPACITY, capacity);
        _os.write(KEY_MANIFESTO, manifesto);
        _os.write(KEY_JOINFLAG, joinFlag);
        _os.write(KEY_STATE, state);
        _os.write(KEY_MEMBERLIST, memberList);
        _os.write(KEY_DESC, desc);
        _os.write(KEY_POLICY, policy);
        _os.write(KEY_GROUPTYPE, groupType);
        _os.write(KEY_FIXDISCUSS, fixdiscuss);
        _os.write(KEY_LASTGROUPFILEUPLOADTIME, lastGroupFileUploadTime);
        _os.write(KEY_SINGLEFILESPACE, singleFileSpace);
    }

    public void dump(Dumper _os)
    {
        _os.enter(getClass().getName());
        _os.write("id", id);
        _os.write("name", name);
        _os.write("owner", owner);
        _os.write("capacity", capacity);
        _os.write("manifesto", manifesto);
        _os.write("joinFlag", joinFlag);
        _os.write("state", state);
        _os.write("desc", desc);
        _os.write("memberList", memberList);
        _os.write("policy", policy);
        _os.write("groupType", groupType);
        _os.write("fixdiscuss", fixdiscuss);
        _os.write("lastGroupFileUploadTime", lastGroupFileUploadTime);
        _os.write("singleFileSpace", singleFileSpace);
        _os.leave();
    }
}
