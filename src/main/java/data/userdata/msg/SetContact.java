/*
 * Request to change a frequent contact. An operation byte under tag 5 and a Contact object under
 * tag 6 follow DataReq's fields, and SetContactAck returns a contact ID.
 */
package data.userdata.msg;

import data.userdata.basic.Contact;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

/**
 * 设置常用联系人
 */
public class SetContact extends DataReq
{
    static final byte KEY_OPTYPE = 5;
    /**
     * opType is written as a raw byte; this class defines no constants for its values, so both
     * sides must agree on them.
     */
    public byte opType;
    static final byte KEY_CONTACT = 6;
    public Contact contact;

    @Override
    public void decode(BinaryInStream _is) throws CodecException
    {
        super.decode(_is);
        opType = _is.read(KEY_OPTYPE, opType);
        contact = _is.read(KEY_CONTACT, contact,
                Contact.class);
    }

    @Override
    public void encode(BinaryOutStream _os)
    {
        super.encode(_os);
        _os.write(KEY_OPTYPE, opType);
        _os.write(KEY_CONTACT, contact);
    }

    @Override
    public void dump(Dumper _os)
    {
        _os.enter(getClass().getName());
        super.dump(_os);
        _os.write("opType", opType);
        _os.write("contact", contact);
        _os.leave();
    }

}
