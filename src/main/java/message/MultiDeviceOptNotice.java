/*
 * Notice of an operation done on one of a user's devices, with code -125, which is unsigned 131.
 * It carries user, device type, event time, event type and an appid under keys 5 to 9. decode and
 * encode handle the BaseMessage fields first and then the keys in ascending order, and dump prints
 * each field by name.
 */
package message;

import comm.codec.BaseMessage;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

/**
 * 多终端操作通知
 * 5 user String 发生操作的用户id
 * 6 deviceType byte 设备类型
 * 7 eventTime long 操作发生的时间
 * 8 eventType byte 操作类型
 * 9 appid String 终端标识id
*/
public class MultiDeviceOptNotice extends BaseMessage 
{
    public static final byte KEY_USER = 5;
    public static final byte KEY_DEVICETYPE = 6;
    public static final byte KEY_EVENTTIME = 7;
    public static final byte KEY_EVENTTYPE = 8;
    public static final byte KEY_APPID = 9;

    public  String user = null;
    
    public byte  deviceType = -128;
    
    /**
     * eventTime starts at Long.MIN_VALUE and the two byte fields start at -128, the lowest values
     * of their types, until they are decoded or set.
     */
    public long  eventTime = Long.MIN_VALUE;
    
    public byte  eventType =  -128;
    
    public String appid = null;

    public MultiDeviceOptNotice()
    {
        super((byte) -125);
    }

    public void decode(BinaryInStream _is) throws CodecException
    {
        super.decode(_is);
        user = _is.read(KEY_USER, user);
        deviceType = _is.read(KEY_DEVICETYPE, deviceType);
        // Each read passes the key together with the field's current value and assigns the result
        // back to the field.
        eventTime = _is.read(KEY_EVENTTIME, eventTime);
        eventType = _is.read(KEY_EVENTTYPE, eventType);
        appid = _is.read(KEY_APPID, appid);
    }

    public void encode(BinaryOutStream _os)
    {
        super.encode(_os);
        _os.write(KEY_USER, user);
        _os.write(KEY_DEVICETYPE, deviceType);
        _os.write(KEY_EVENTTIME, eventTime);
        _os.write(KEY_EVENTTYPE, eventType);
        _os.write(KEY_APPID, appid);
    }

    public void dump(Dumper _os)
    {
        _os.enter(getClass().getName());
        super.dump(_os);
        _os.write("user", user);
        _os.write("deviceType", deviceType);
        _os.write("eventTime", eventTime);
        _os.write("eventType", eventType);
        _os.write("appid", appid);
        _os.leave();
    }
    
}
