/*
 * Stand-in for com.huawei.ecs.imagent.msg.GetLicenseInfo of the maker's IMAgent protocol library, written anew from
 * its callers: request of the licence numbers to the BMU (b2s/LicenceUtil).
 * Message type -3 (see MsgUtil); fields coded with tags from 3 on, in the order below.
 */
package com.huawei.ecs.imagent.msg;

import com.huawei.ecs.eip.common.BaseMessage;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;

public class GetLicenseInfo extends BaseMessage {

	@Override
	protected void encodeBody(BinaryOutStream os) {
	}

	@Override
	protected void decodeBody(BinaryInStream is) throws CodecException {
	}
}
