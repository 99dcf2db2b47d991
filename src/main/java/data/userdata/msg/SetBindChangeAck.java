package data.userdata.msg;

/**
 * 设置需要重新绑定标志的返回
 */
public class SetBindChangeAck extends DataAck
{
}
