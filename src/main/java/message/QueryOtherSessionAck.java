/*
 * Carries a reply holding the device type the user is already logged in on, under key 5, and an
 * address-plus-port string under key 6. Both fields are objects with no initial value, so they
 * stay null until decode or a caller fills them.
 */
package message;

import comm.codec.BaseMessage;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class QueryOtherSessionAck extends BaseMessage
{
    /**
     * Keys 5 and 6 must match between decode and encode.
     */
    public final static byte KEY_OTHERLOGINTYPE = 5;
    public final static byte KEY_MAAADDR = 6;
    
    /** 用户已经登录的设备类型，典型值：1：mobile；2：pc */
    public Byte otherLoginType;
    /** 用户地址＋端口(例：203.0.113.5:8080) */
    public String maaAddr;
    
    public QueryOtherSessionAck() {
        super((byte) -117);
    }

    @Override
    public void decode(BinaryInStream _is) throws CodecException
    {
        super.decode(_is);
        
        // The field is a boxed Byte, so it is read without a cast.
        otherLoginType = _is.read(KEY_OTHERLOGINTYPE, otherLoginType);
        maaAddr = _is.read(KEY_MAAADDR, maaAddr);
    }
    
    @Override
    public void encode(BinaryOutStream _os)
    {
        super.encode(_os);
        _os.write(KEY_OTHERLOGINTYPE, otherLoginType);
        _os.write(KEY_MAAADDR, maaAddr);
    }
    
    @Override
    public void dump(Dumper _os)
    {
        _os.enter(getClass().getName());
        
        super.dump(_os);
        
        _os.write("otherLoginType", otherLoginType);
        _os.write("maaAddr", maaAddr);
        
        _os.leave();
    }
}
