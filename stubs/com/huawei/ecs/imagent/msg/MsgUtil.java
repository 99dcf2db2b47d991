/*
 * Stand-in for com.huawei.ecs.imagent.msg.MsgUtil of the maker's IMAgent protocol library, written anew from
 * b2s/BmuManager: registers the type byte of every IMAgent<->IMServer message (types -1..-13 as registered by
 * BmuManager for the handlers; -3 GetLicenseInfo and -9 RecvSms, the two types BmuManager only sends).
 */
package com.huawei.ecs.imagent.msg;

import com.huawei.ecs.eip.common.MsgFactory;

public final class MsgUtil {

	private MsgUtil() {
	}

	public static void registAllMsg() {
		MsgFactory.registDefaultMsgClass((byte) -1, SystemNotice.class);
		MsgFactory.registDefaultMsgClass((byte) -2, IMGroupManager.class);
		MsgFactory.registDefaultMsgClass((byte) -3, GetLicenseInfo.class);
		MsgFactory.registDefaultMsgClass((byte) -4, SendLicenseInfo.class);
		MsgFactory.registDefaultMsgClass((byte) -5, ParamChangeNotify.class);
		MsgFactory.registDefaultMsgClass((byte) -6, GetOnlineUserNum.class);
		MsgFactory.registDefaultMsgClass((byte) -7, KickUserOut.class);
		MsgFactory.registDefaultMsgClass((byte) -8, SendSMS.class);
		MsgFactory.registDefaultMsgClass((byte) -9, RecvSms.class);
		MsgFactory.registDefaultMsgClass((byte) -10, GetUserState.class);
		MsgFactory.registDefaultMsgClass((byte) -11, GetCert.class);
		MsgFactory.registDefaultMsgClass((byte) -12, GetKey.class);
		MsgFactory.registDefaultMsgClass((byte) -13, AuthToken.class);
	}
}
