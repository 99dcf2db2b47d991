/*
 * Stand-in for com.huawei.ecs.imagent.msg.SendLicenseInfo of the maker's IMAgent protocol library, written anew from
 * its callers: licence numbers sent by the BMU (b2s/handler/SendLicenseInfoHandle).
 * Message type -4 (see MsgUtil); fields coded with tags from 3 on, in the order below.
 */
package com.huawei.ecs.imagent.msg;

import com.huawei.ecs.eip.common.BaseMessage;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;

public class SendLicenseInfo extends BaseMessage {

	public int pcLicense;

	public int mobileLicense;

	public int padLicense;

	public int flag;

	@Override
	protected void encodeBody(BinaryOutStream os) {
		os.write(3, pcLicense);
		os.write(4, mobileLicense);
		os.write(5, padLicense);
		os.write(6, flag);
	}

	@Override
	protected void decodeBody(BinaryInStream is) throws CodecException {
		pcLicense = is.read(3, pcLicense);
		mobileLicense = is.read(4, mobileLicense);
		padLicense = is.read(5, padLicense);
		flag = is.read(6, flag);
	}
}
