/*
 * Reply to SetContact that carries the contact ID as a boxed Long under tag 5, after DataAck's
 * fields. It also has a main method that builds and dumps a sample reply.
 */
package data.userdata.msg;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class SetContactAck extends DataAck
{
    static final byte KEY_CONTACTID = 5;
    /**
     * contactId is a Long rather than a long, so it can be null, as main shows.
     */
    public Long contactId;

    @Override
    public void decode(BinaryInStream _is) throws CodecException
    {
        super.decode(_is);
        contactId = _is.read(KEY_CONTACTID, contactId);
    }

    @Override
    public void encode(BinaryOutStream _os)
    {
        super.encode(_os);
        _os.write(KEY_CONTACTID, contactId);
    }

    @Override
    public void dump(Dumper _os)
    {
        _os.enter(getClass().getName());
        super.dump(_os);
        _os.write("contactId", contactId);
        _os.leave();
    }

    /**
     * Builds an ack with the inherited resultCode set to 1 and a null contactId, then dumps it to
     * a fresh Dumper, which exercises dump with a null ID.
     */
    public static final void main(String[] Args)
    {
        SetContactAck ack = new SetContactAck();
        ack.resultCode = 1;
        ack.contactId = null;
        ack.dump(new Dumper());
    }

}
