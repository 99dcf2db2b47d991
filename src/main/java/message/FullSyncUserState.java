/*
 * Carries only the base message tagged IM_FULLSYNCUSERSTATE, with no fields or codec methods of
 * its own.
 */
package message;

import comm.codec.BaseMessage;

/**
 * 
 * 全量用户状态同步请求
 * 
 */
public final class FullSyncUserState extends BaseMessage 
{

    /**
     * 构造
     */
    public FullSyncUserState()
    {
        super(IM_FULLSYNCUSERSTATE);
    }

}
