/*
 * Paged request for the conference list. The page size and the page number travel as ints under
 * tags 6 and 7, after DataReq's fields.
 */
package data.userdata.msg;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

/**
 * 查询会议列表
 */
public class QueryConfList extends DataReq
{
    static final byte KEY_MAX_RECORD_NUM = 6;
    /**
     * Nothing here checks the range: both ints are written as given, so a caller that sets neither
     * sends 0 for each.
     */
    public int maxRecordNum = 0; // 每页请求的记录数
    static final byte KEY_CURRENT_PAGE_NUM = 7;
    public int currentPageNum = 0; // 页码

    @Override
    public void decode(BinaryInStream _is) throws CodecException
    {
        super.decode(_is);
        maxRecordNum = _is.read(KEY_MAX_RECORD_NUM, maxRecordNum);
        currentPageNum = _is.read(KEY_CURRENT_PAGE_NUM, currentPageNum);
    }

    @Override
    public void encode(BinaryOutStream _os)
    {
        super.encode(_os);
        _os.write(KEY_MAX_RECORD_NUM, maxRecordNum);
        _os.write(KEY_CURRENT_PAGE_NUM, currentPageNum);
    }

    @Override
    public void dump(Dumper _os)
    {
        _os.enter(getClass().getName());
        super.dump(_os);
        _os.write("maxRecordNum", maxRecordNum);
        _os.write("currentPageNum", currentPageNum);
        _os.leave();
    }

}
