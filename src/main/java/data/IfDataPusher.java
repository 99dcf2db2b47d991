package data;

import comm.codec.BaseMessage;

import imserver.UserSession;

import java.net.SocketAddress;

/**
 * 统一的DataWord接口，用于基于queue的异步数据处理
 *
 *
 */
public interface IfDataPusher {

    /**
     * 接受队列数据并处理
     *
     * @param qData
     */
    void push(QueueData qData);

    /**
     * 数据异步处理后的应答回调接口
     *
     * @param message
     * @param addr
     */
    void dataWorkCallBack(BaseMessage message, SocketAddress addr);

    /**
     * One queued request with public mutable fields. isCompress is 1 when data is compressed, and
     * uncompressSize then holds its original length. isVip is "1" for a VIP wlan account.
     */
    class QueueData {
        public long sno;
        public byte dataCode;
        public String userAccount;
        public byte[] data;
        public byte isCompress = 0;//是否压缩 0表示不压缩 1表示压缩
        public int uncompressSize = 0;//未压缩时大小
        public String ip;//请求源ip
        public String isVip;//wlan账号的 vip 标记 1 表示vip
        public String registerAddress;
        public String groupId;
        public SocketAddress addr;
        public boolean isNeedRefresh = false;//是否需要刷新时间戳
        public Long msgId;
        public boolean isMobile = false; //是否是NMMP时使用
        public UserSession session;//用户Session
    }
}
