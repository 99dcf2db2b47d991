/*
 * Carries a snapshot of hotline state through the keyed binary codec: helper status by id, a user
 * list, a list of HelperUsersInfo entries with a separate size count, and service start times by
 * helper id. encode and decode handle the five fields under keys 1 to 5. encodeMessage and
 * decodeMessage wrap the whole object in a standalone byte array so it can be sent or stored in
 * one piece.
 */
package data.userdata.basic;

import java.util.List;
import java.util.Map;

import mtk.nbr.BinaryCodecInterface;
import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class HotlineState implements BinaryCodecInterface
{

 static final byte KEY_HELPERINFO = 1;

 static final byte KEY_USERS = 2;

 static final byte KEY_HELPERUSERSMAPSIZE = 3;

 static final byte KEY_HELPERUSERSMAP_START = 4;

 static final byte KEY_SERVICETIME_MAP = 5;


    /** 此实体中使用的字段
    (String id : 坐席ID, Byte state : 客服状态) */
    public Map<String, Byte> helperInfo;

    /* USERS */
    public List<String> users;

    /* HELPERUSERSMAPSIZE */
    public int helperUsersMapSize;

    /* HELPERUSERSMAP */
    public List<HelperUsersInfo> helperUsersMap;

    /* 坐席ID, 服务开始时间 */
    public Map<String, Long> serviceTimeMap;

    public void decode(BinaryInStream _is) throws CodecException
    {
        // Maps are read with both key and value classes supplied, String to Byte here and String
        // to Long for serviceTimeMap, and the result is assigned without any further check.
        helperInfo = _is.read(KEY_HELPERINFO, helperInfo, String.class, Byte.class);
        users = (List<String>) _is.read(KEY_USERS, users, String.class);
        // The count is its own field under key 3, and encode writes whatever it holds; nothing in
        // this class compares it with helperUsersMap.size().
        helperUsersMapSize = _is.read(KEY_HELPERUSERSMAPSIZE, helperUsersMapSize);
        helperUsersMap = (List<HelperUsersInfo>) _is.read(KEY_HELPERUSERSMAP_START, helperUsersMap, HelperUsersInfo.class);
        serviceTimeMap = _is.read(KEY_SERVICETIME_MAP, serviceTimeMap, String.class, Long.class);
    }

    public void encode(BinaryOutStream _os)
    {
        _os.write(KEY_HELPERINFO, helperInfo);
        _os.write(KEY_USERS, users);
        _os.write(KEY_HELPERUSERSMAPSIZE, helperUsersMapSize);
        _os.write(KEY_HELPERUSERSMAP_START, helperUsersMap);
        _os.write(KEY_SERVICETIME_MAP, serviceTimeMap);
    }

    public void dump(Dumper _os)
    {
        _os.enter(getClass().getName());
        _os.write("helperInfo", helperInfo);
        _os.write("users", users);
        _os.write("helperUsersMapSize", helperUsersMapSize);
        _os.write("helperUsersMap", helperUsersMap);
        _os.write("serviceTimeMap", serviceTimeMap);
        _os.leave();
    }

    public byte[] encodeMessage()
    {
        BinaryOutStream os = new BinaryOutStream();
        os.write(this);

        return os.getBytes();
    }

    public void decodeMessage(byte[] bytes) throws CodecException
    {
        // Reads into this existing instance rather than a new one, so each field's current value
        // is what its read call receives, and malformed bytes surface as CodecException.
        BinaryInStream _is = new BinaryInStream(bytes);

        _is.read(this);
    }
}
