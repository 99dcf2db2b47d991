/*
 * Request that sets the bind-change flag. One byte under tag 5 follows DataReq's fields, and
 * SetBindChangeAck is the matching reply.
 */
package data.userdata.msg;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class SetBindChange extends DataReq{
    static final byte KEY_BINDCHANGE = 5;
    /**
     * bindChange is a raw byte with Java's default 0, and any value is sent as given;
     * ServiceProfileAck reports its own bindChange under tag 31.
     */
    public byte bindChange;
    
    @Override
    public void decode(BinaryInStream _is) throws CodecException
    {
        super.decode(_is);
        bindChange = _is.read(KEY_BINDCHANGE,bindChange);
    }
    
    @Override
    public void encode(BinaryOutStream _os)
    {
        super.encode(_os);
        _os.write(KEY_BINDCHANGE, bindChange);
    }
    
    @Override
    public void dump(Dumper _os)
    {
        _os.enter(getClass().getName());
        super.dump(_os);
        _os.write("bindChange", bindChange);
        _os.leave();
    }
    
}
