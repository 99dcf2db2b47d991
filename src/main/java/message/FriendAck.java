/*
 * Carries the IM_FRIENDACK reply: a target account, a friend account, a result byte and a friend
 * ID, under keys 5 to 8 after the base fields. encode, decode and dump handle the fields in
 * matching order.
 */
package message;

import comm.codec.BaseMessage;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class FriendAck extends BaseMessage
{
    static final byte KEY_TARGET = 5;

    static final byte KEY_FRIENDACC = 6;

    static final byte KEY_RESULT = 7;

    static final byte KEY_FRIENDID = 8;

    public String target = null;

    public String friendAcc = null;

    /**
     * result starts at -128, the lowest value a byte can hold, and the boxed friendId starts at
     * null.
     */
    public byte result = -128;

    public Long friendId = null;

    public FriendAck()
    {
        super(IM_FRIENDACK);
    }

    @Override
    public void decode(BinaryInStream _is)
            throws CodecException
    {
        super.decode(_is);
        // Each read passes in the field's current value and assigns the result back to the same
        // field.
        this.target = _is.read(KEY_TARGET, this.target);
        this.friendAcc = _is.read(KEY_FRIENDACC, this.friendAcc);
        this.result = _is.read(KEY_RESULT, this.result);
        this.friendId = _is.read(KEY_FRIENDID, this.friendId);
    }

    @Override
    public void encode(BinaryOutStream _os)
    {
        super.encode(_os);
        _os.write(KEY_TARGET, this.target);
        _os.write(KEY_FRIENDACC, this.friendAcc);
        _os.write(KEY_RESULT, result);
        _os.write(KEY_FRIENDID, friendId);
    }

    @Override
    public void dump(Dumper _os)
    {
        _os.enter(getClass().getName());
        super.dump(_os);
        _os.write("target", target);
        _os.write("friendAcc", friendAcc);
        _os.write("result", result);
        _os.write("friendId", friendId);
        _os.leave();
    }

}
