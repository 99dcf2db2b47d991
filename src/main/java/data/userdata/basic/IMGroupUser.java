/*
 * Links one user to an IM group and carries that link through the keyed binary codec under keys 1
 * to 6: group id, account, type and state strings, a nested User record and a user id. The nested
 * user is read with User.class supplied, so a member entry holds a whole user record, not just its
 * identifiers.
 */
package data.userdata.basic;

import mtk.nbr.BinaryCodecInterface;
import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class IMGroupUser implements BinaryCodecInterface
{

	 static final byte KEY_GROUPID = 1;

	 static final byte KEY_USERACCOUNT = 2;

	 static final byte KEY_TYPE = 3;

	 static final byte KEY_STATE = 4;

	 static final byte KEY_USER = 5;

	 static final byte KEY_USERID = 6;

    /**
     * Boxed, like userID, so either id may be null when unset.
     */
    public Long groupID;

    public String type;

    public String state;

    public String userAccount;

    public User user;

    public Long userID;

    public void decode(BinaryInStream _is) throws CodecException
    {
        groupID = _is.read(KEY_GROUPID, groupID);
        userAccount = _is.read(KEY_USERACCOUNT, userAccount);
        type = _is.read(KEY_TYPE, type);
        state = _is.read(KEY_STATE, state);
        user = _is.read(KEY_USER, user, User.class);
        userID = _is.read(KEY_USERID, userID);
    }

    public void encode(BinaryOutStream _os)
    {
        _os.write(KEY_GROUPID, groupID);
        _os.write(KEY_USERACCOUNT, userAccount);
        _os.write(KEY_TYPE, type);
        _os.write(KEY_STATE, state);
        _os.write(KEY_USER, user);
        _os.write(KEY_USERID, userID);
    }

    public void dump(Dumper _os)
    {
        _os.enter(getClass().getName());
        _os.write("groupID", groupID);
        _os.write("userAccount", userAccount);
        _os.write("type", type);
        _os.write("state", state);
        _os.write("user", user);
        _os.write("userid", userID);
        _os.leave();
    }
}
