/*
 * Carries an error report from an origin account to a target account, with an int error ID and
 * text, under keys 5 to 8. execute delivers the report to the target. It first tries
 * UserManager.forwardMsg, and only when that returns false does it send the report straight to the
 * target's session of client type 0.
 */
package message;

import comm.codec.BaseMessage;

import imserver.UserManager;
import imserver.UserSession;

import java.net.SocketAddress;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

/**
 * 错误上报消息
 * 
 */
public class ErrorReport extends BaseMessage
{
    static final byte KEY_ORIGIN = 5;

    static final byte KEY_TARGET = 6;

    static final byte KEY_ERRID = 7;

    static final byte KEY_ERRINFO = 8;

    public String origin = null;

    public String target = null;

    public int errID;

    public String errInfo;

    /**
     * 构造
     */
    public ErrorReport()
    {
        super(IM_ERRORREPORT);
    }

    @Override
    public void decode(BinaryInStream _is)
            throws CodecException
    {
        super.decode(_is);
        this.origin = _is.read(KEY_ORIGIN, origin);
        this.target = _is.read(KEY_TARGET, target);
        this.errID = _is.read(KEY_ERRID, errID);
        this.errInfo = _is.read(KEY_ERRINFO, errInfo);
    }

    @Override
    public void encode(BinaryOutStream _os)
    {
        super.encode(_os);
        _os.write(KEY_ORIGIN, origin);
        _os.write(KEY_TARGET, target);
        _os.write(KEY_ERRID, errID);
        _os.write(KEY_ERRINFO, errInfo);
    }

    @Override
    public void dump(Dumper _os)
    {
        _os.enter(getClass().getName());
        super.dump(_os);
        _os.write("origin", origin);
        _os.write("target", target);
        _os.write("errID", errID);
        _os.write("errInfo", errInfo);
        _os.leave();

    }

    public void execute(SocketAddress addr, UserManager userManager, byte isInner)
    {
        // 处理转发逻辑
        if (userManager.forwardMsg(addr, this.target, this, (byte) 1))
        {
            return;
        }
        // Reached only when forwardMsg returned false. If target has no session of client type 0,
        // the report is dropped and no error is raised.
        UserSession targetSession = userManager.getUserSessionByClientType(target, (byte) 0);
        if (targetSession != null)
        {
            targetSession.sendMessage(this, true);
        }
    }
}
