/*
 * Carries a server ID, a collection of UpdateState entries and two long time values as an
 * IM_FULLSYNCUSERSTATEACK, under keys 5 to 8 after the base fields. encode, decode and dump all
 * handle the fields in the same order.
 */
package message;

import comm.codec.BaseMessage;

import imserver.IMEnv;

import java.util.Collection;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

/**
 * 
 * 
 * 全量用户状态同步应答
 * 
 */
public final class FullSyncUserStateAck extends BaseMessage 
{

    static final byte KEY_SERVERID = 5;

    static final byte KEY_STATELIST = 6;

    static final byte KEY_LASTCHANGETIME = 7;

    static final byte KEY_CURRENTTIME = 8;

    /**
     * serverId
     */
    public int serverId = IMEnv.getServerID();

    /**
     * 用户状态集合
     */
    public Collection<UpdateState> stateList = null;

    
    /**
     * 最后一个状态改变的时间
     */
    public long lastChangeStateTime = 0;
    
    /**
     * 当前应答的时间
     */
    public long currentTime = 0;
    
    /**
     * 构造
     */
    public FullSyncUserStateAck()
    {
        super(IM_FULLSYNCUSERSTATEACK);
    }

    @Override
    public void decode(BinaryInStream _is)
            throws CodecException
    {
        super.decode(_is);
        // serverId already holds the value of IMEnv.getServerID() from construction, so an ack
        // built locally sends that value unless decode replaces it from the stream.
        serverId = _is.read(KEY_SERVERID, serverId);
        // UpdateState.class makes each element decode as an UpdateState; unlike the List reads in
        // other messages, the result is assigned with no cast.
        stateList = _is.read(KEY_STATELIST, stateList, UpdateState.class);
        lastChangeStateTime = _is.read(KEY_LASTCHANGETIME, lastChangeStateTime);
        currentTime = _is.read(KEY_CURRENTTIME, currentTime);
    }

    @Override
    public void encode(BinaryOutStream _os)
    {
        super.encode(_os);
        _os.write(KEY_SERVERID, serverId);
        _os.write(KEY_STATELIST, stateList);
        _os.write(KEY_LASTCHANGETIME, lastChangeStateTime);
        _os.write(KEY_CURRENTTIME, currentTime);
    }

    @Override
    public void dump(Dumper _os)
    {
        _os.enter(getClass().getName());
        super.dump(_os);
        _os.write("serverId", serverId);
        _os.write("stateList", stateList);
        _os.write("lastChangeStateTime", lastChangeStateTime);
        _os.write("currentTime", currentTime);
        _os.leave();

    }

}
