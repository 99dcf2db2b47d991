/*
 * Sets type IM_GETASADDR and declares no fields; each of its codec methods only calls the
 * BaseMessage version.
 */
package message;

import comm.codec.BaseMessage;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

/**
 * 获取应用服务地址
 * 
 */
public class GetAsAddr extends BaseMessage
{

    /**
     * 构造
     */
    public GetAsAddr()
    {
        super(IM_GETASADDR);
    }

    @Override
    public void decode(BinaryInStream _is)
            throws CodecException
    {
        super.decode(_is);
    }

    @Override
    public void encode(BinaryOutStream _os)
    {
        super.encode(_os);
    }

    @Override
    public void dump(Dumper _os)
    {
        // dump wraps the base output in an entry named after the runtime class, so a subclass
        // would appear under its own name.
        _os.enter(getClass().getName());
        super.dump(_os);
        _os.leave();

    }

}
