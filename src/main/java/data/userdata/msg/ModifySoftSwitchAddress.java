/*
 * Request that carries one string, the new SoftSwitch address, under tag 5. decode, encode and
 * dump each run the DataReq step first and then handle that field.
 */
package data.userdata.msg;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

/**
 * 修改SoftSwitch地址
 */
public class ModifySoftSwitchAddress extends DataReq
{
    static final byte KEY_SOFTSWITCHADDRESS = 5;
    public String softSwitchAddress;

    @Override
    public void decode(BinaryInStream _is) throws CodecException
    {
        super.decode(_is);
        // The current value goes in with the tag, and the result of read replaces it.
        softSwitchAddress = _is.read(KEY_SOFTSWITCHADDRESS,
                softSwitchAddress);
    }

    @Override
    public void encode(BinaryOutStream _os)
    {
        super.encode(_os);
        _os.write(KEY_SOFTSWITCHADDRESS, softSwitchAddress);
    }

    @Override
    public void dump(Dumper _os)
    {
        _os.enter(getClass().getName());
        super.dump(_os);
        _os.write("softSwitchAddress", softSwitchAddress);
        _os.leave();
    }

}
