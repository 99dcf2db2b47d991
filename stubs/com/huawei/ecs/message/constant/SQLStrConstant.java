/*
 * Stand-in for com.huawei.ecs.message.constant.SQLStrConstant of the maker's message library, written from its caller
 * (imserver/roaming/P2PMsgInsertHandler.java implements it and uses none of its constants).
 */
package com.huawei.ecs.message.constant;

public interface SQLStrConstant {
}
