/*
 * Reply to a user-info change; it adds no fields, and dump wraps only DataAck's output.
 */
package data.userdata.msg;

import mtk.util.Dumper;

/**
 * 返回用户信息修改结果
 */
public class ModifyUserInfoAck extends DataAck
{

    @Override
    public void dump(Dumper _os)
    {
        _os.enter(getClass().getName());
        super.dump(_os);
        _os.leave();
    }

}
