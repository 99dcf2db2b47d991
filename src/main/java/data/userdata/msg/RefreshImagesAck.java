/*
 * Reply to RefreshImages with a new version stamp, the current Image list and the image kind,
 * using RefreshImages' TYPE_ values. Each sits under its own tag after DataAck's fields.
 */
package data.userdata.msg;

import data.userdata.basic.Image;

import java.util.List;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

/**
 * 更新图片返回
 */
public class RefreshImagesAck extends DataAck
{
    static final byte KEY_STAMP = 5;
    public String stamp; // 新的版本戳。
    static final byte KEY_IMAGELIST = 6;
    public List<Image> imageList; // 最新图像列表
    static final byte KEY_TYPE = 7;
    public byte type; // 同RefreshImages.type

    @Override
    public void decode(BinaryInStream _is) throws CodecException
    {
        super.decode(_is);
        stamp = _is.read(KEY_STAMP, stamp);
        type = _is.read(KEY_TYPE, type);
        // Image.class names the element type of the list, and the cast to List<Image> leaves the
        // elements themselves unchecked.
        imageList = (List<Image>) _is.read(KEY_IMAGELIST, imageList,
                Image.class);
    }

    @Override
    public void encode(BinaryOutStream _os)
    {
        super.encode(_os);
        _os.write(KEY_STAMP, stamp);
        _os.write(KEY_IMAGELIST, imageList);
        _os.write(KEY_TYPE, type);
    }

    @Override
    public void dump(Dumper _os)
    {
        _os.enter(getClass().getName());
        super.dump(_os);
        _os.write("stamp", stamp);
        _os.write("imageList", imageList);
        _os.write("type", type);
        _os.leave();
    }

}
