/*
 * Stand-in for com.huawei.ecs.ems.SendType of the maker's message service library (ems), written anew from
 * s2s/ChannelPkgAgent: kind of a message, carried in the high byte of its message id (see MsgId):
 * 0 request (ST_ARG), 1 answer (ST_ACK), 2 notice (ST_NOTIFY).
 */
package com.huawei.ecs.ems;

public enum SendType {
	ST_ARG, ST_ACK, ST_NOTIFY
}
