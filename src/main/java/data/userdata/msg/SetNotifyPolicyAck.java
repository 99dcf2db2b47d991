package data.userdata.msg;

/**	设置消息接收策略应答*/
public class SetNotifyPolicyAck extends DataAck {

}
