/*
 * Request for the user's service profile. Six fields (sync type, stamp, icon flag, address, vpn
 * byte and sbc) follow DataReq's fields under tags 5 to 10, read and written in the same order.
 * ServiceProfileAck returns the profile with a fresh stamp.
 */
package data.userdata.msg;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

/**
 * 请求用户服务配置 (Service Profile)
 */
public class ServiceProfile extends DataReq
{
    static final byte KEY_SYNCTYPE = 5;
    public String syncType;
    static final byte KEY_STAMP = 6;
    public String stamp; // 同步时必填，自上次同步请求后，服务端生成的最新的同步请求中的stamp，如果是第一次同步，stamp为空
    static final byte KEY_ISNEEDICON = 7;
    /**
     * isNeedIcon defaults to 1 and is sent as an int, not a boolean.
     */
    public int isNeedIcon = 1;
    static final byte KEY_ADDR = 8;
    public String addr;
    static final byte KEY_VPN = 9;
    /**
     * vpn defaults to -128, which is Byte.MIN_VALUE; dump logs this field under the label iAccess,
     * not vpn.
     */
    public byte vpn = -128;
    static final byte KEY_SBC = 10;
    /**
     * sbc starts as null, and syncType, stamp and addr also hold null by Java's default until a
     * caller or decode sets them.
     */
    public String sbc = null;

    @Override
    public void decode(BinaryInStream _is) throws CodecException
    {
        super.decode(_is);
        syncType = _is.read(KEY_SYNCTYPE, syncType);
        stamp = _is.read(KEY_STAMP, stamp);
        isNeedIcon = _is.read(KEY_ISNEEDICON, isNeedIcon);
        addr = _is.read(KEY_ADDR, addr);
        vpn = _is.read(KEY_VPN, vpn);
        sbc = _is.read(KEY_SBC, sbc);
    }

    @Override
    public void encode(BinaryOutStream _os)
    {
        super.encode(_os);
        _os.write(KEY_SYNCTYPE, syncType);
        _os.write(KEY_STAMP, stamp);
        _os.write(KEY_ISNEEDICON, isNeedIcon);
        _os.write(KEY_ADDR, addr);
        _os.write(KEY_VPN, vpn);
        _os.write(KEY_SBC, sbc);
    }

    @Override
    public void dump(Dumper _os)
    {
        _os.enter(getClass().getName());
        super.dump(_os);
        _os.write("syncType", syncType);
        _os.write("stamp", stamp);
        _os.write("isNeedIcon", isNeedIcon);
        _os.write("addr", addr);
        _os.write("iAccess", vpn);
        _os.write("sbc", sbc);
        _os.leave();
    }

}
