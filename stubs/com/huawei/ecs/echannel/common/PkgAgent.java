/*
 * Stand-in for com.huawei.ecs.echannel.common.PkgAgent of the maker's channel library (echannel), written anew
 * from its implementation s2s/ChannelPkgAgent: receives the packages that arrive on a channel.
 */
package com.huawei.ecs.echannel.common;

public interface PkgAgent {

	void onPkg(Channel channel, Package pkg);
}
