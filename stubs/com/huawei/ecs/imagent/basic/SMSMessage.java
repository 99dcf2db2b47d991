/*
 * Stand-in for com.huawei.ecs.imagent.basic.SMSMessage of the maker's IMAgent protocol library, written anew
 * from b2s/BmuManager and b2s/handler/SendSMSHandle: the short message carried between IMAgent and IMServer.
 * Its wire format is the one of the project's data.userdata.basic.SMSMessage (BmuManager converts one into
 * the other by encode/decode), so it is that class under the library's name.
 */
package com.huawei.ecs.imagent.basic;

public class SMSMessage extends data.userdata.basic.SMSMessage {
}
