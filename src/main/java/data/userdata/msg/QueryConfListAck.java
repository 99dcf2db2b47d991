/*
 * Reply to QueryConfList that carries one page of MeetingInfo entries under tag 6 and the total
 * conference count under tag 5. For example, confNum 45 against a page size of 20 means three
 * pages, holding 20, 20 and 5 entries.
 */
package data.userdata.msg;

import data.userdata.basic.MeetingInfo;

import java.util.List;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

/**
 * 返回会议列表
 */
public class QueryConfListAck extends DataAck
{
    static final byte KEY_MEETINGS = 6;
    public List<MeetingInfo> meetings = null; // 会议列表
    static final byte KEY_CONF_NUM = 5;
    public int confNum = 0; // 会议总记录数

    @Override
    public void decode(BinaryInStream _is) throws CodecException
    {
        super.decode(_is);
        // The list is read with MeetingInfo.class as its element type. The cast to
        // List<MeetingInfo> is unchecked, so a wrong element type shows up only when an entry is
        // used.
        meetings = (List<MeetingInfo>) _is.read(KEY_MEETINGS, meetings,
                MeetingInfo.class);
        confNum = _is.read(KEY_CONF_NUM, confNum);
    }

    @Override
    public void encode(BinaryOutStream _os)
    {
        super.encode(_os);
        _os.write(KEY_MEETINGS, meetings);
        _os.write(KEY_CONF_NUM, confNum);
    }

    @Override
    public void dump(Dumper _os)
    {
        _os.enter(getClass().getName());
        super.dump(_os);
        _os.write("meetings", meetings);
        _os.write("confNum", confNum);
        _os.leave();
    }

}
