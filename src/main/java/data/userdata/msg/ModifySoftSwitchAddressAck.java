/*
 * Reply to the address change with no fields of its own; dump wraps only DataAck's output in this
 * class's section.
 */
package data.userdata.msg;

import mtk.util.Dumper;

/**
 * 返回修改SoftSwitch地址的结果
 */
public class ModifySoftSwitchAddressAck extends DataAck
{

    @Override
    public void dump(Dumper _os)
    {
        _os.enter(getClass().getName());
        super.dump(_os);
        _os.leave();
    }

}
