/*
 * Carries an IP phone state notice as message type 106. decode and encode handle the base fields
 * first, then bindno under key 0x5 and state under key 0x6, and dump prints the same two fields.
 */
package message;

import comm.codec.BaseMessage;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

/**
 * IP电话状态通知
 */

public class IPPhoneState extends BaseMessage
{
    static final byte KEY_BINDNO = 0x5;
    static final byte KEY_STATE = 0x6;

    public IPPhoneState()
    {
        super((byte) 106);
    }

    @Override
    public void decode(BinaryInStream s) throws CodecException
    {
        super.decode(s);
        bindno = s.read(KEY_BINDNO, bindno);
        state = s.read(KEY_STATE, state);
    }

    @Override
    public void encode(BinaryOutStream s)
    {
        super.encode(s);
        s.write(KEY_BINDNO, bindno);
        s.write(KEY_STATE, state);
    }

    @Override
    public void dump(Dumper s)
    {
        s.enter(getClass().getName());
        super.dump(s);
        s.write("bindno", bindno);
        s.write("state", state);
        s.leave();
    }

    public String bindno = null;
    /**
     * -128, the lowest byte value, is what state holds until it is decoded or assigned.
     */
    public byte state = -128;
}
