/*
 * Carries a client's registration of a CAF service address: a user id, a device-binding string,
 * the address and a timestamp, under keys 6 to 9. The timestamp defaults to the object's creation
 * time in epoch milliseconds, so a fresh request is stamped without any extra call. decode, encode
 * and dump handle BaseMessage first and then the four fields in key order.
 */
package message;

import comm.codec.BaseMessage;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

/**
 * 客户端向服务器注册CAF服务的地址
 */
public class RegisterCafAddress extends BaseMessage
{
    /**
     * Keys here start at 6, not 5. decode and encode must agree on each one.
     */
    static final byte KEY_USERACCOUNT = 6;
    static final byte KEY_BINDNO = 7;
    static final byte KEY_CAFADDRESS = 8;
    static final byte KEY_TIMESTAMP = 9;
    
    /** 登录的用户USERID */
    public String userAccount = null;
    /** 用户物理设备的唯一特征串，多客户端同时登录时，此字段值彼此不能相同 */
    public String bindno = null;
    /** 本地CAF服务IP＋端口号 */
    public String cafAddress = null;
    /** 此刻提供服务者时间戳 */
    public long timestamp = System.currentTimeMillis();
    
    public RegisterCafAddress()
    {
        super((byte) 115);
    }
    
    @Override
    public void decode(BinaryInStream _is) throws CodecException
    {
        super.decode(_is);
        userAccount = _is.read(KEY_USERACCOUNT, userAccount);
        bindno = _is.read(KEY_BINDNO, bindno);
        cafAddress = _is.read(KEY_CAFADDRESS, cafAddress);
        // timestamp is a primitive long, so the (Long) cast needs a non-null Long for key 9.
        timestamp = (Long) _is.read(KEY_TIMESTAMP, timestamp);
    }
    
    @Override
    public void encode(BinaryOutStream _os)
    {
        super.encode(_os);
        _os.write(KEY_USERACCOUNT, userAccount);
        _os.write(KEY_BINDNO, bindno);
        _os.write(KEY_CAFADDRESS, cafAddress);
        _os.write(KEY_TIMESTAMP, timestamp);
    }

    @Override
    public void dump(Dumper _os)
    {
        _os.enter(this.getClass().getName());
        super.dump(_os);
        _os.write("userAccount", userAccount);
        _os.write("bindno", bindno);
        _os.write("cafAddress", cafAddress);
        _os.write("timestamp", timestamp);

        _os.leave();
    }
}
