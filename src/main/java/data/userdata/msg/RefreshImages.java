/*
 * Request for updated images of one kind. stamp carries the server-issued version stamp and type
 * picks the image kind; both are written after DataReq's fields under tags 5 and 6.
 * RefreshImagesAck returns the new stamp.
 */
package data.userdata.msg;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

/**
 * 更新图片请求
 */
public class RefreshImages extends DataReq
{
    static final byte KEY_STAMP = 5;
    public String stamp; // 服务器端版本戳
    static final byte KEY_TYPE = 6;
    /**
     * type is meant to hold one of the three TYPE_ constants below, but any byte is encoded as
     * given; RefreshImagesAck.type uses the same values.
     */
    public byte type;
    public static final byte TYPE_HEAD = 0; // 头像
    public static final byte TYPE_PANEL = 1; // 前台
    public static final byte TYPE_COMPONENT = 2; // 组件

    @Override
    public void decode(BinaryInStream _is) throws CodecException
    {
        super.decode(_is);
        stamp = _is.read(KEY_STAMP, stamp);
        type = _is.read(KEY_TYPE, type);
    }

    @Override
    public void encode(BinaryOutStream _os)
    {
        super.encode(_os);
        _os.write(KEY_STAMP, stamp);
        _os.write(KEY_TYPE, type);
    }

    @Override
    public void dump(Dumper _os)
    {
        _os.enter(getClass().getName());
        super.dump(_os);
        _os.write("stamp", stamp);
        _os.write("type", type);
        _os.leave();
    }

}
