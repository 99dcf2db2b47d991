/*
 * Stand-in for com.huawei.ecs.eip.udp.IoSession of the maker's UDP message library (eip), written anew from
 * the b2s handlers: the peer a received message came from.
 */
package com.huawei.ecs.eip.udp;

import java.net.SocketAddress;

public interface IoSession {

	SocketAddress getRemoteAddress();
}
