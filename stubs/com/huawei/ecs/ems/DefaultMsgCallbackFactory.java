/*
 * Stand-in for com.huawei.ecs.ems.DefaultMsgCallbackFactory of the maker's message service library (ems),
 * written anew from s2s/ChannelManager: the default factory of answer callbacks given to ChannelMsgAgent.
 * This server registers no callback of its own (answers come back as packages to the PkgAgent).
 */
package com.huawei.ecs.ems;

public class DefaultMsgCallbackFactory {
}
