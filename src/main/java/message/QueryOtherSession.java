/*
 * Carries a request naming a user id under key 5 and a client type byte under key 6. decode,
 * encode and dump each handle the BaseMessage part first and then the two fields in key order.
 */
package message;

import comm.codec.BaseMessage;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

/**
 * 当前账号在其他会话登录请求消息
 */
public class QueryOtherSession extends BaseMessage
{
    /** TLV-T：用户userid */
    public final static byte KEY_ORIGIN    =   5;
    /**TLV-T：名等协议文档中的客户端类型，典型值：1：mobile；2：isms/silverlight*/
    public final static byte KEY_CLIENTTYPE = 6;
    
    /** 用户userid */
	public String origin;
	 /**名等协议文档中的客户端类型，典型值：1：mobile；2：isms/silverlight*/
	public Byte clientType;
	
    public QueryOtherSession() {
        // Passes the fixed type code -118 to BaseMessage. The byte cast keeps the value negative.
        super((byte) -118);
    }

    @Override
    public void decode(BinaryInStream _is) throws CodecException
    {
        super.decode(_is);
        
        origin = _is.read(KEY_ORIGIN, origin);
        // clientType is a boxed Byte, so it needs no cast and may stay null.
        clientType = _is.read(KEY_CLIENTTYPE, clientType);
    }
    
    @Override
    public void encode(BinaryOutStream _os)
    {
        super.encode(_os);
        _os.write(KEY_ORIGIN, origin);
        _os.write(KEY_CLIENTTYPE, clientType);
    }
    
    @Override
    public void dump(Dumper _os)
    {
        _os.enter(getClass().getName());
        
        super.dump(_os);
        
        _os.write("origin", origin);
        _os.write("clientType", clientType);
        
        _os.leave();
    }
}
