/*
 * Request to look up MediaX conferences by ID. A list of MeetingId strings under tag 5 and a
 * sort-order string under tag 6 follow DataReq's fields, and SearchMediaXConfAck carries the
 * matches back.
 */
package data.userdata.msg;

import java.util.List;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

/**
 * 查询MediaX会议
 */
public class SearchMediaXConf extends DataReq
{
    static final byte KEY_MEETING_IDS = 5;

    /**
     * <pre>
     * 要查询的会议MeetingId列表
     * </pre>
     */
    public List<String> meetingIds = null;

    static final byte KEY_ORDERBY = 6;

    /**
     * <pre>
     * 排列顺序
     * </pre>
     */
    public String orderBy = null;

    @Override
    public void decode(BinaryInStream _is) throws CodecException
    {
        super.decode(_is);
        // String.class makes each list element a String; both fields start as null and are passed
        // in as the current value.
        meetingIds = (List<String>) _is.read(KEY_MEETING_IDS, meetingIds,
                String.class);
        orderBy = _is.read(KEY_ORDERBY, orderBy);
    }

    @Override
    public void encode(BinaryOutStream _os)
    {
        super.encode(_os);
        _os.write(KEY_MEETING_IDS, meetingIds);
        _os.write(KEY_ORDERBY, orderBy);
    }

    @Override
    public void dump(Dumper _os)
    {
        _os.enter(getClass().getName());
        super.dump(_os);
        _os.write("meetingIds", meetingIds);
        _os.write("orderBy", orderBy);
        _os.leave();
    }

}
