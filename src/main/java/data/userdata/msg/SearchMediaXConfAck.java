/*
 * Reply to SearchMediaXConf that holds a list of MeetingInfo under tag 5, the same entry type
 * QueryConfListAck uses. decode, encode and dump each do DataAck's part first.
 */
package data.userdata.msg;

import data.userdata.basic.MeetingInfo;

import java.util.List;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

/**
 * 返回MediaX会议列表
 */
public class SearchMediaXConfAck extends DataAck
{
    static final byte KEY_MEETINGS = 5;
    public List<MeetingInfo> meetings = null; // 会议列表

    @Override
    public void decode(BinaryInStream _is) throws CodecException
    {
        super.decode(_is);
        // meetings starts as null; after decode it holds whatever read returned for tag 5.
        meetings = (List<MeetingInfo>) _is.read(KEY_MEETINGS, meetings,
                MeetingInfo.class);
    }

    @Override
    public void encode(BinaryOutStream _os)
    {
        super.encode(_os);
        _os.write(KEY_MEETINGS, meetings);
    }

    @Override
    public void dump(Dumper _os)
    {
        _os.enter(getClass().getName());
        super.dump(_os);
        _os.write("meetings", meetings);
        _os.leave();
    }

}
