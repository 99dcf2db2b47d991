/*
 * Receives UDP datagrams from one socket and turns them into delivered messages through a chain of
 * threads linked by blocking queues. PktReceiver reads the socket and queues raw packets, either
 * one by one or in timed batches. SliceDecoder threads decode them into slices for this thread's
 * queue, which routes responses to the sender and requests to SliceReceiver. SliceReceiver
 * acknowledges each request via RspSender, reassembles multi-slice messages in a map of Packet
 * entries, and passes whole messages to MsgReceiver, which drops duplicates before calling the
 * container. startReceiver must supply the socket, and each stage is woken on stop by an empty
 * sentinel item.
 */
package comm.udp;

import imserver.IMEnv;
import imserver.userstate.Observer;
import imserver.userstate.TaskQueueSizeConfig;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import mtk.base.Bytes;
import mtk.log.Logger;
import mtk.util.Arrays;
import mtk.util.Dumpable;
import mtk.util.Dumper;
import mtk.util.SimpleThread;
import mtk.util.Util;

import org.apache.log4j.Level;

import statics.HPCounter;

/**
 * 数据包接收模块
 */
class UDPReceiver extends SimpleThread {
    /**
     * Used both as the socket read timeout and as the poll timeout of every queue, so each loop
     * wakes at least every 100 ms when idle.
     */
    private static final int TIMEOUT = 100;                // 接收超时时间
    private static final int RECV_BUFF_SIZE = 65536;       // 接收缓冲区大小
    /**
     * A partly reassembled message whose last slice arrived this many milliseconds ago is dropped,
     * and expiry checks run at most this often.
     */
    private static final long RECV_MAX_TIME = 60000;       // 数据包最大接收时间
    private static final org.apache.log4j.Logger log = org.apache.log4j.Logger.getLogger(UDPReceiver.class);
    private DatagramSocket socket_;
    private IfUDPContainer container_;
    private UDPSender sender_;
    private PktReceiver pktReceiver_;
    private SliceReceiver sliceReceiver_;
    private MsgReceiver msgReceiver_;
    private RspSender rspSender_;

    public UDPReceiver(IfUDPContainer container, UDPSender sender) {
        super("udp.receiver");
        container_ = container;
        sender_ = sender;
        pktReceiver_ = new PktReceiver("pkt.recv");
        sliceReceiver_ = new SliceReceiver("slc.recv");
        msgReceiver_ = new MsgReceiver("msg.recv");
        rspSender_ = new RspSender("rsp.send");
    }

    /**
     * The read timeout must be set before start so that PktReceiver's blocking receive returns
     * regularly; a failure here is only logged and the thread still starts.
     */
    public void startReceiver(DatagramSocket socket) {
        socket_ = socket;
        try {
            socket_.setSoTimeout(TIMEOUT);
        } catch (SocketException e) {
            UDPEnv.log(Level.ERROR, "UDPReceiver.startReceiver() ", e);
        }
        start();
    }

    /**
     * Starts the downstream stages first and PktReceiver last, so consumers exist before any
     * packet is read.
     */
    @Override
    public boolean onBirth() {
        rspSender_.start();
        sliceReceiver_.start();
        msgReceiver_.start();
        pktReceiver_.start();

        IMEnv.sysLog(20000, "UDPReceiver::onBirth(): RECV_POOL_SIZE=" + sender_.cfg.RECV_POOL_SIZE + " RECV_POOL_TIMEOUT=" + sender_.cfg.RECV_POOL_TIMEOUT + " RECV_POOL_ENABLE=" + sender_.cfg.RECV_POOL_ENABLE);
        return true;
    }

    /**
     * PktReceiver is closed first, which stops input before the stages that consume it.
     */
    @Override
    public void onDeath() {
        pktReceiver_.close();
        msgReceiver_.close();
        sliceReceiver_.close();
        rspSender_.close();
    }

    /**
     * An empty slice wakes the poll in onLoop at once; onLoop ignores it because it is empty.
     */
    @Override
    public void onStop() {
        slices_.add(new UDPSlice());
    }

    /**
     * Decoded slices from every SliceDecoder thread meet here; this thread is the only consumer.
     */
    private LinkedBlockingQueue<UDPSlice> slices_ = new LinkedBlockingQueue<UDPSlice>();

    private void putSlice(UDPSlice _slc) {
        slices_.add(_slc);
    }

    @Override
    public boolean onLoop() {
        try {
            UDPSlice slice = slices_.poll(TIMEOUT, TimeUnit.MILLISECONDS);
            if (slice != null && !slice.empty()) {
                // Type 1 is handled as a response and type 0 as a request; slices of any other
                // type are dropped without counting.
                if (slice.type == 1) {
                    // 收到的分片类型为响应
                    onRspSlice(slice);

                    staticRecvRspMessage();
                } else if (slice.type == 0) {
                    // 收到的分片类型为请求
                    onReqSlice(slice);

                    staticRecvReqMessage();
                }
            }
        } catch (InterruptedException e) {}
        return true;
    }

    private void onRspSlice(UDPSlice _slice) {
        if (Logger.isDebugOn()) { Logger.debug("recv rsp "+_slice); }
        // Code 105 responses are not forwarded, matching SliceReceiver, which sends no
        // acknowledgement for code 105 requests.
        if (_slice.code != 105) {
            sender_.putRsp(_slice);
        }
    }

    private void onReqSlice(UDPSlice _slice) {
        sliceReceiver_.put(_slice);
    }

    private void onMsg(UDPMsg _msg) {
        msgReceiver_.put(_msg);
    }

    private void sendRsp(UDPSlice _slice) {
        rspSender_.put(_slice);
    }

    @Override
    public String toString() {
        return new Dumper().p(this).toString();
    }

    @Override
    public void dump(Dumper _os) {
        _os.enter(getClass().getName());
        super.dump(_os);
        _os.write("pktReceiver_", pktReceiver_);
        _os.write("sliceReceiver_", sliceReceiver_);
        _os.write("msgReceiver_", msgReceiver_);
        _os.write("rspSender_", rspSender_);
        _os.write("slices_", slices_);
        _os.leave();
    }

    /**
     * pkt->slice
     */
    private class PktReceiver extends SimpleThread implements Observer {

        /**
         * Shared by every receive call; each packet's bytes are moved out of it before the packet
         * is queued.
         */
        private byte[] receiveBuff_ = new byte[RECV_BUFF_SIZE];
        /**
         * In pool mode, holds whole batches of packets waiting for a decoder; its length is capped
         * by pool_packets_size.
         */
        private LinkedBlockingQueue<LinkedBlockingQueue<DatagramPacket>> pool_packets_ = new LinkedBlockingQueue<LinkedBlockingQueue<DatagramPacket>>();
        private LinkedBlockingQueue<DatagramPacket> packets_ = new LinkedBlockingQueue<DatagramPacket>();
        private SimpleThread[] decoder_;
        /**
         * Start of the current batch, used with RECV_POOL_TIMEOUT to decide when the batch is
         * handed off.
         */
        private long lastPutPacketsTime = System.currentTimeMillis();
        private LinkedBlockingQueue<DatagramPacket> packetList = new LinkedBlockingQueue<DatagramPacket>();
        /**
         * Default batch limit for pool_packets_; update() can change it at run time.
         */
        private int pool_packets_size = 6000;
        /**
         * How a full pool is handled: 2 clears every queued batch, any other value drops only the
         * current batch.
         */
        private byte pool_reachmax_deal = 1;

        /**
         * The decoder array is sized from configuration here but filled only in onBirth.
         */
        private PktReceiver(String _name) {
            super(_name);
            decoder_ = new SimpleThread[sender_.cfg.NUM_OF_DECODER];
            TaskQueueSizeConfig.getInstance().registerQueueObserver(this, "PktReceiverPoolPacketsSize");
        }

        /**
         * Takes a batch of packets from the receive pool.
         */
        private LinkedBlockingQueue<DatagramPacket> getPacketFromPool(long _ms) {
            try {
                return pool_packets_.poll(_ms, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                return null;
            }
        }

        private DatagramPacket getPacket(long _ms) {
            try {
                return packets_.poll(_ms, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                return null;
            }
        }

        @Override
        protected boolean onBirth() {
            // Each decoder polls the same queues, so packets are decoded in parallel and slices
            // may reach slices_ out of arrival order.
            for (int i=0; i<decoder_.length; i++) {
                decoder_[i] = new SliceDecoder("slc.decoder."+i);
                decoder_[i].start();
            }
            return true;
        }

        @Override
        protected void onDeath() {
            for (int i=0; i<decoder_.length; i++) {
                decoder_[i].close();
            }
        }

        /**
         * Closing the socket makes a blocked receive fail, so onLoop returns and the thread can
         * end.
         */
        @Override
        protected void onStop() {
            if (socket_!= null) {
                socket_.close();
            }
        }

        @Override
        protected boolean onLoop() {
            // Without an open socket the loop only sleeps, so it never calls receive on a null or
            // closed socket.
            if (socket_ == null || socket_.isClosed()) {
                try {
                    sleep(TIMEOUT);
                } catch (Exception e) {}
                return true;
            }

            // A new packet object is made on each pass, but it wraps the shared receiveBuff_ until
            // its data is replaced.
            DatagramPacket packet = new DatagramPacket(receiveBuff_, receiveBuff_.length);
            try {
                // 是否使用接收池：确定开启哪种缓冲机制
                if (sender_.cfg.RECV_POOL_ENABLE == 1) {//开启接收池机制
                    // The batch is handed off before the next receive, so a filled batch waits one
                    // more pass; the 100 ms read timeout keeps these passes going when the socket
                    // is idle.
                    long currentTime = System.currentTimeMillis();
                    // 第一部分，根据条件放入待decode的接收池

                    if (currentTime - lastPutPacketsTime > sender_.cfg.RECV_POOL_TIMEOUT || packetList.size() > sender_.cfg.RECV_POOL_SIZE) {
                        // With RECV_POOL_SIZE 50, a batch goes to the pool once it holds 51
                        // packets; a timed-out batch is offered even when empty, and decoders just
                        // drain it.
                        if (pool_packets_.size() < pool_packets_size) {
                            if (!pool_packets_.offer(packetList)) {
                                log.error("call pool_packets_.offer return false.");
                            }
                        } else {
                            log.error("pool_packets size overload.");
                            // 接收池拒绝机制：接收池超过最大负荷的处理方式
                            if (2 == pool_reachmax_deal) {
                                pool_packets_.clear();
                            }
                        }
                        packetList = new LinkedBlockingQueue<DatagramPacket>();
                        lastPutPacketsTime = currentTime;
                    }
                    // 第二部分，从接收socket中收集消息放入queue
                    socket_.receive(packet);
                    // Moves the received range, from offset to offset plus length, into its own
                    // array through copyOfRange, so the next receive into receiveBuff_ cannot
                    // overwrite queued data.
                    packet.setData(Arrays.copyOfRange(packet.getData(), packet.getOffset(), packet.getOffset()+packet.getLength()), 0, packet.getLength());
                    packetList.add(packet);
                } else {//关闭接收池机制
                    socket_.receive(packet);
                    packet.setData(Arrays.copyOfRange(packet.getData(), packet.getOffset(), packet.getOffset()+packet.getLength()), 0, packet.getLength());
                    // Once 100000 packets are waiting, new packets are dropped without a log
                    // entry.
                    if (packets_.size() < 100000) {
                        if (!packets_.offer(packet)) {
                            log.error(" call packets_.offer return false.");
                        }
                    }
                }

            } catch (IOException e) {
                return true;
            }

            return true;
        }

        /**
         * Turns queued datagrams into UDPSlice objects; slices that fail decode are dropped, yet
         * the counter is raised for every packet taken.
         */
        private class SliceDecoder extends SimpleThread {

            private SliceDecoder(String _name) {
                super(_name);
            }

            @Override
            protected boolean onLoop() {
                // The mode is read on every pass, so a decoder follows a RECV_POOL_ENABLE change,
                // though packets left in the other queue are no longer read.
                if (sender_.cfg.RECV_POOL_ENABLE == 1) {
                    LinkedBlockingQueue<DatagramPacket> list = getPacketFromPool(TIMEOUT);
                    if (list != null) {
                        DatagramPacket packet = null;
                        while ((packet = list.poll()) != null) {
                            UDPSlice slice = new UDPSlice(packet);
                            if (slice.decode()) {
                                putSlice(slice);
                            }
                            staticTotalSuccessPks();
                        }
                        list.clear();
                    }
                } else {
                    DatagramPacket packet = getPacket(TIMEOUT);
                    if (null != packet) {
                        UDPSlice slice = new UDPSlice(packet);
                        if (slice.decode()) {
                            putSlice(slice);
                        }
                        staticTotalSuccessPks();
                    }
                }
                return true;
            }
        }

        /**
         * Returns the length of whichever queue the current mode uses, or -1 when that queue is
         * absent.
         */
        protected int getPacketsSize() {
            if (sender_.cfg.RECV_POOL_ENABLE == 1) {
                if (null == pool_packets_) {
                    return -1;
                }

                return pool_packets_.size();
            } else {
                if (null == packets_) {
                    return -1;
                }

                return packets_.size();
            }
        }

        /**
         * Called by TaskQueueSizeConfig for the name registered in the constructor; other queue
         * names are ignored.
         */
        @Override
        public void update(String queueName, int size, byte dealWay) {
            if ("PktReceiverPoolPacketsSize".equals(queueName)) {
                pool_packets_size = size;
                pool_reachmax_deal = dealWay;
            }
        }
    }

    /**
     * Runs on one thread: it acknowledges request slices, reassembles them into messages and drops
     * stale partial messages.
     */
    private class SliceReceiver extends SimpleThread {

        private LinkedBlockingQueue<UDPSlice> slices_ = new LinkedBlockingQueue<UDPSlice>();
        /**
         * Keyed by UDPSlice.getKey(); each entry gathers the slices of one multi-slice message
         * until it is complete or expires.
         */
        private ConcurrentHashMap<String, Packet> recvMap = new ConcurrentHashMap<String, Packet>();
        // 上一次检查过期数据包的时间
        private volatile long lastCheckTime_ = 0;
        // 检查过期数据包的循环次数
        private long loopTimes_ = 0;

        private SliceReceiver(String _name) {
            super(_name);
        }

        private void put(UDPSlice _slc) {
            slices_.add(_slc);
        }

        @Override
        protected void onStop() {
            slices_.add(new UDPSlice());
        }

        /**
         * The expiry check runs after CHECK_RECV_EXPIRED_LOOP_TIMES slices, or on any pass with no
         * real slice, and checkRecvExpired limits itself to once per RECV_MAX_TIME.
         */
        @Override
        protected boolean onLoop() {
            try {
                UDPSlice slc = slices_.poll(TIMEOUT, TimeUnit.MILLISECONDS);
                if (slc != null && !slc.empty()) {
                    onRequest(slc);
                    ++loopTimes_;
                    // 达到循环次数后检查过期数据包
                    if (loopTimes_ < sender_.cfg.CHECK_RECV_EXPIRED_LOOP_TIMES) {
                        return true;
                    }
                }
            } catch (InterruptedException e) {
            }
            // The count also resets on idle passes, so the slice count starts again after each
            // check.
            loopTimes_ = 0;
            checkRecvExpired();
            return true;
        }

        private void onRequest(UDPSlice _slc) {
            if (_slc.showProgress() && Logger.isInfoOn()) {
                Logger.info("recving "+_slc);
            }

            if (Logger.isDebugOn()) { Logger.debug("recv req "+_slc); }

            // The acknowledgement is queued before reassembly, so a slice is acknowledged even if
            // Packet.add later rejects it.
            if (_slc.code != 105) {// code 105 的请求无需回复
                sendRsp(_slc);
            }

            UDPMsg msg = onSlice(_slc);
            if (msg != null) {
                onMsg(msg);
            }
        }

        /**
         * 合并包片，成功合并时将重置并返回消息对象
         * @param _slc 子包
         * @return 成功合并时返回消息对象
         */
        private UDPMsg onSlice(UDPSlice _slc) {
            /**
             * 单包消息直接返回
             */
            if (_slc.flag == 0) {
                UDPMsg msg = new UDPMsg(_slc);
                if (msg.no_resend) {
                    if (Logger.isTraceOn()) { Logger.trace("recv msg " + msg); }
                } else {
                    if (Logger.isDebugOn()) { Logger.debug("recv msg " + msg); }
                }
                return msg;
            }

            // Flag 0 marks a message in one slice; any other flag means the slice is part of a
            // keyed multi-slice message.
            String key = _slc.getKey();
            Packet packet = recvMap.get(key);
            if (packet == null) {
                packet = new Packet(_slc.addr, key);
                // putIfAbsent followed by a fresh get ensures the instance used is the one held in
                // the map.
                recvMap.putIfAbsent(key, packet);
                packet = recvMap.get(key);
            }

            // 如果是最后一个子包，则设置包最大长度（结束符）
            if (_slc.flag == 2) {
                // The last slice sets the slice count: a final slice with sid 4 gives len 5, and
                // setLen drops any stored slice with sid 5 or more.
                packet.setLen(_slc.sid + 1);
            }
            // A rejected slice leaves the entry unchanged, and no message is built from this call.
            if(!packet.add(_slc)){
                return null;
            }
            // 检查包是否完整
            UDPMsg msg = null;
            // The header fields of the new message come from whichever slice completed the set,
            // not always the one with the highest sid.
            if (packet.isAllSlicesCollected()) {
                // 获取消息字节数据
                byte[] bytes = packet.getSliceBytes(_slc.opt_.totalSize_);
                // When the bytes cannot be built, the entry stays in recvMap until a later slice
                // completes it again or it expires.
                if (bytes==null)
                    return null;
                // 完成包构建并删除其
                recvMap.remove(packet.getKey());
                // The entry is removed from recvMap before being cleared, so later slices with the
                // same key start a new Packet.
                packet.clear();
                // 创建消息
                msg = new UDPMsg(packet.getAddr(), _slc.userAccount, _slc.code, _slc.isInner, _slc.sno, bytes, _slc.opt_.encryptType, _slc.opt_.sessionId, _slc.opt_.priorityLevel);
                if (Logger.isInfoOn()) { Logger.info("recv ok " + msg); }
            }
            return msg;
        }

        /**
         * Check expired packet.
         */
        private void checkRecvExpired() {
            // The first call always runs, because lastCheckTime_ starts at 0.
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastCheckTime_ < RECV_MAX_TIME) {
                return;
            }
            lastCheckTime_ = currentTime;
            if (recvMap.size() <= 0) {
                return;
            }
            LinkedList<String> removeList = new LinkedList<String>();
            for (Packet p : recvMap.<Packet>values()) {
                if (currentTime - p.getTime() >= RECV_MAX_TIME) {
                    p.clear();
                    removeList.add(p.getKey());

                    UDPEnv.log(Level.WARN, "give up receive packet " + p);
                }
            }
            if (removeList.size() > 0) {
                for (String k : removeList) {
                    recvMap.remove(k);
                }
            }
        }

        /**
         * Force check expired packet.
         */
        private String forceCheckRecvExpired() {
            // Same expiry rule as checkRecvExpired, but without the once-per-minute limit, and it
            // returns a text report of what was removed.
            if (recvMap.size() <= 0) {
                return "recvMap is empty!";
            }
            StringBuilder buff = new StringBuilder();
            long currentTime = System.currentTimeMillis();
            LinkedList<String> removeList = new LinkedList<String>();
            buff.append("Start force check expired. ").append("recvMap size ").append(recvMap.size()).append('\n');
            for (Packet p : recvMap.<Packet>values()) {
                if (currentTime - p.getTime() >= RECV_MAX_TIME) {
                    p.clear();
                    removeList.add(p.getKey());
                    buff.append('\n').append("give up receive packet ").append(p);
                }
            }
            if (removeList.size() > 0) {
                for (String k : removeList) {
                    recvMap.remove(k);
                }
            }
            buff.append("total remove packet ").append(removeList.size());
            return buff.toString();
        }

        /**
         * Dump recvMap
         */
        private String dumpRecvMap() {
            // Lists each pending entry together with the expiry settings, for diagnostics.
            StringBuilder buff = new StringBuilder();
            buff.append(" RECV_MAX_TIME:").append(RECV_MAX_TIME).append(" lastCheckTime_:").append(lastCheckTime_).append('\n');
            for (Packet p : recvMap.<Packet>values()) {
                buff.append(p.toString()).append('\n');
            }
            return buff.toString();
        }

        private int getRecvMapsize() {
            if (null == recvMap) {
                return -1;
            }

            return recvMap.size();
        }
    }

    /**
     * Delivers whole messages to the container in queue order, dropping any that DupMsgChecker
     * reports as duplicates.
     */
    private class MsgReceiver extends SimpleThread {

        private LinkedBlockingQueue<UDPMsg> msgs_ = new LinkedBlockingQueue<UDPMsg>();
        private DupMsgChecker dupMsgChecker = new DupMsgChecker();

        private MsgReceiver(String _name) {
            super(_name);
        }

        private void put(UDPMsg _msg) {
            msgs_.add(_msg);
        }

        @Override
        protected void onStop() {
            msgs_.add(new UDPMsg());
        }

        @Override
        protected boolean onLoop() {
            try {
                UDPMsg msg = msgs_.poll(TIMEOUT, TimeUnit.MILLISECONDS);
                if (msg != null && !msg.empty()) {
                    if (dupMsgChecker.isDuplicatedMessage(msg)) {
                        if(IMEnv.isDebugEnabled()){
                            IMEnv.log(10000 , "duplicated message = " + msg , msg.userAccount , UDPMsg.class.getSimpleName());
                        }

                        staticDuplicatedMessage();
                    } else {
                        container_.onMsg(msg);
                    }
                }

            } catch (InterruptedException e) {
            }

            return true;
        }
    }

    /**
     * Builds and sends the acknowledgement for each queued request slice on its own thread, so
     * sending does not slow reassembly.
     */
    private class RspSender extends SimpleThread {

        private LinkedBlockingQueue<UDPSlice> slices_ = new LinkedBlockingQueue<UDPSlice>();// 对请求回复应答的队列

        private RspSender(String _name) {
            super(_name);
        }

        private void put(UDPSlice _slice) {
            slices_.add(_slice);
        }

        @Override
        protected void onStop() {
            slices_.add(new UDPSlice());
        }

        @Override
        protected boolean onLoop() {
            try {
                UDPSlice slice = slices_.poll(TIMEOUT, TimeUnit.MILLISECONDS);
                if (slice != null && !slice.empty()) {
                    // The reply copies the request's sno, sid, account, code, address, session and
                    // staff account; the version passed is the smaller of the request's version
                    // and 3, and one argument is currentPos_ plus the slice size, for example 2048
                    // + 1024 = 3072.
                    UDPSlice rsp = new UDPSlice((byte) 1, (byte) 0, (byte) 0, slice.sno, slice.sid, slice.userAccount, slice.code, null, slice.addr, Util.min(slice.opt_.version_, 3), slice.opt_.currentPos_ + slice.size(), slice.opt_.totalSize_, false, (byte) 0, null, slice.opt_.sessionId, PriorityLevel.NORMAL, slice.opt_.staffAccount);
                    if (UDPEnv.isDebugEnabled()) {
                        UDPEnv.log(Level.DEBUG, "UDPReceiver::sendRsp() " + rsp.toString() + " addr = " + slice.addr.toString() + UDPEnv.lineSeparator);
                    }

                    if (Logger.isDebugOn()) { Logger.debug("send rsp " + rsp); }

                    sender_.sendRspSlice(rsp);
                }

            } catch (InterruptedException e) {
            }

            return true;
        }
    }

    /**
     * Reassembly state for one multi-slice message; only SliceReceiver's thread adds slices, while
     * the expiry scans also read it.
     */
    private static class Packet implements Dumpable {

        /**
         * Slice count, -1 until the last slice arrives; only values above 0 limit which sids add
         * accepts.
         */
        private volatile int len = -1;
        private SocketAddress addr;
        private String key = null;
        /**
         * Maps each sid to its payload; a repeated sid replaces the earlier payload.
         */
        private Map<Integer, byte[]> slices = new HashMap<Integer, byte[]>();
        /**
         * Running total of the stored payload lengths, kept in step by add, setLen and clear.
         */
        private long bytes = 0;
        /**
         * Time of the last accepted slice, not of the first, so a message keeps living while
         * slices keep coming.
         */
        private volatile long time = System.currentTimeMillis();

        private Packet(SocketAddress _addr, String _key) {
            this.addr = _addr;
            this.key = _key;
        }

        private boolean add(UDPSlice _slc) {
            // A negative sid, or one at or past the known count, is rejected without changing the
            // state.
            if (_slc.sid < 0 || (len > 0 && _slc.sid >= len)) {
                return false;
            }
            int sliceLength = _slc.slice == null ? 0 : _slc.slice.length;
            byte[] old = slices.get(_slc.sid);
            // The total counts a repeated sid only once: with 900 bytes stored, replacing a
            // 100-byte slice with 150 bytes gives 950.
            long newBytes = bytes - (old == null ? 0 : old.length) + sliceLength;
            // When totalSize_ is positive, no slice may push the stored total past it; with a
            // limit of 1000, that 950 is accepted.
            if (_slc.opt_.totalSize_ > 0 && newBytes > _slc.opt_.totalSize_) {
                return false;
            }
            // 如果收到相同的位置，打印日志后覆盖数据
            if (old != null) {
                if (Logger.isInfoOn()) {
                    Logger.info("re__use " + _slc);
                }
            }

            slices.put(_slc.sid, _slc.slice);
            bytes = newBytes;

            time = System.currentTimeMillis();

            return true;
        }

        /**
         * Since add and setLen keep every key in the range 0 to len-1, a size equal to len means
         * every sid is present.
         */
        private boolean isAllSlicesCollected() {
            // 已有包数量 < 包总数为信息包不完整
            // 已有包数量 = 包总数为信息包完整
            // 已有包数量 > 包总数为信息包出错
            return len > 0 && len == slices.size();
        }

        /**
         * Returns null on a size mismatch or a gap, and the caller then leaves the entry pending.
         */
        private byte[] getSliceBytes(long _expectedTotalSize) {

            int maxLength = 0;
            for (byte[] i : slices.values()) {
                maxLength += i.length;
            }
            // 期望消息长度_expectedTotalSize与包内消息长度不相等时，则不处理
            if (_expectedTotalSize != 0 && _expectedTotalSize != maxLength) {
                // An expected size of 0 skips this check.
                UDPEnv.log(Level.ERROR, "UDPGuider::Packet::getSliceBytes() all slices size " + maxLength + " not equal to message size " + _expectedTotalSize);
                return null;
            }

            Bytes totalArray = new Bytes(maxLength);

            // Joins the slices in sid order, 0 to size-1, which is the message's original byte
            // order.
            for (int i = 0; i < slices.size(); i++) {
                byte[] part = slices.get(i);
                if (part == null) {
                    return null;
                }
                totalArray.append(part);
            }
            return totalArray.data();
        }

        /**
         * Drops the payloads but keeps len, key and time; callers remove the entry from recvMap as
         * well.
         */
        private void clear() {
            slices.clear();
            bytes = 0;
        }

        /**
         * The last slice can arrive after slices with higher sids, so those out-of-range entries
         * are pruned and their bytes taken off the total.
         */
        private void setLen(int _len) {
            len = _len;
            if (_len > 0) {
                Iterator<Map.Entry<Integer, byte[]>> it = slices.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<Integer, byte[]> e = it.next();
                    if (e.getKey() >= _len) {
                        bytes -= e.getValue() == null ? 0 : e.getValue().length;
                        it.remove();
                    }
                }
            }
        }

        private long getTime() {
            return time;
        }

        private SocketAddress getAddr() {
            return addr;
        }

        private String getKey() {
            return key;
        }

        @Override
        public String toString() {
            return new Dumper().p(this).toString();
        }

        @Override
        public void dump(Dumper _os) {
            _os.enter(getClass().getName());
            _os.write("len", len);
            _os.write("addr", addr);
            _os.write("key", key);
            _os.write("time", time);
            _os.write("slices.size()", slices.size());
            _os.leave();
        }
    }

    /**
     * Each of these helpers increments one fixed HPCounter slot.
     */
    private void staticTotalSuccessPks() {
        HPCounter.increase(424);
    }

    private void staticDuplicatedMessage() {
        HPCounter.increase(425);
    }

    private void staticRecvRspMessage() {
        HPCounter.increase(427);
    }

    private void staticRecvReqMessage() {
        HPCounter.increase(426);
    }

    /**
     * Order: dispatch queue, packet queue for the current mode, pending reassemblies, reassembly
     * queue, message queue, acknowledgement queue.
     */
    public int[] getStaticsInfo() {
        return new int[]{slices_.size(), pktReceiver_.getPacketsSize(), sliceReceiver_.getRecvMapsize(),
                sliceReceiver_.slices_.size(), msgReceiver_.msgs_.size(), rspSender_.slices_.size()};
    }

    public String getRecvMapDump() {
        return sliceReceiver_.dumpRecvMap();
    }

    public String forceCheckExpired() {
        return sliceReceiver_.forceCheckRecvExpired();
    }

}
