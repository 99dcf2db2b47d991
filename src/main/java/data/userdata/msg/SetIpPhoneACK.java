package data.userdata.msg;

/** 设置绑定IP电话应答 */
public class SetIpPhoneACK extends DataAck {
	
}
