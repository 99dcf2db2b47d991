/*
 * Stand-in for com.huawei.ecs.message.process.impl.MsgData of the maker's message library, written from its callers
 * (garneza/IMGServer.java, imserver/roaming/RoamingMsgManager.java): entry point that opens the message store.
 */
package com.huawei.ecs.message.process.impl;

import com.huawei.ecs.message.session.HibernateUtil;

public final class MsgData {

	private static final MsgData INSTANCE = new MsgData();

	private MsgData() {
	}

	public static MsgData getInstance() {
		return INSTANCE;
	}

	/** @param cfgFile Hibernate cfg file of the message store (cfg key msgDataDBCfgFile) */
	public void init(String cfgFile) {
		HibernateUtil.init(cfgFile);
	}
}
