/*
 * Wraps one datagram socket as a send and receive channel. Construction builds a sender and a
 * receiver around the callback container. init fills the shared configuration and binds the
 * socket; only if that succeeds does it hand the socket to the sender and start the receiver
 * thread. Outgoing messages go through send, sendOffMsg or sendNoResendMsg, which queue on the
 * sender and then write trace records keyed by the staff or the user account, depending on
 * udpType. close winds down sender and receiver before releasing the socket, while shutdownNow
 * stops them without waiting; the remaining methods forward statistics and dumps from the sender
 * and receiver.
 */
package comm.udp;

import comm.codec.BaseMessage;

import garneza.IMGLogTraceManager;

import imserver.IMEnv;
import imserver.LogTraceManager;

import java.net.DatagramSocket;
import java.net.InetSocketAddress;

import message.MsgFactory;

import mtk.util.Dumpable;
import mtk.util.Dumper;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * UDP封装，UDP::send直接调用即可实现发送功能，
 * 内部实现超时+重传机制，发送调用为无阻塞；接收端单独启动接收线程
 *
 *
 */
public class UDP implements IfUDP, Dumpable {
    /** 业务接口，udp的业务回调容器 */
    private IfUDPContainer container;

    /** UDP Socket */
    private DatagramSocket socket;

    /** 发送端 */
    private UDPSender sender;

    /** 接收端 */
    private UDPReceiver receiver;

    /** UDP配置参数 */
    private UDPCfg cfg = UDPCfg.instance();

    /** 区别客服系统或者客户端IM系统的UDP 0-客户端IM，1-客服系统 */
    private int udpType = UDPConst.TYPE_IM;

    /**
     * 构造方法
     *
     * @param owner
     *            回调容器
     */
    public UDP(IfUDPContainer owner, Logger logger) {
        // Delegates with a null synchronous channel; setSyncSender can supply one later.
        this(owner, logger, null);
    }

    /**
     * 构造方法
     *
     * @param owner
     *            回调容器
     * @param sync
     *            同步发送信道
     */
    public UDP(IfUDPContainer owner, Logger logger, UDPMsgSyncSender sync) {
        // The logger is kept in a static field of UDPEnv, so the most recently constructed UDP
        // decides the logger used by every UDP instance in the process.
        UDPEnv.setLogger(logger);

        container = owner;
        // The sender is built first because the receiver takes it as a constructor argument;
        // neither gets a socket until init succeeds.
        sender = new UDPSender(cfg, container, sync);
        receiver = new UDPReceiver(container, sender);
    }

    /**
     * UDP初始化
     *
     * @param ip
     *            服务器ip
     * @param port
     *            服务器端口
     * @param bufferSize
     *            缓冲大小
     * @param sliceSize
     * @param isNeedResend
     * @param resendInterval
     * @param resendTimes
     * @return boolean 成功or失败
     */
    @Override
    public boolean init(String ip, int port, int bufferSize, int sliceSize, boolean isNeedResend, int resendInterval,
                        int resendTimes, int udpType) {
        boolean ret = true;

        // Slice sizes outside 512..61440 bytes leave the process-wide slice size unchanged,
        // including the 0 passed by the shorter overloads; for example 1400 is applied and 100 is
        // ignored.
        if (sliceSize >= 512 && sliceSize <= 60 * 1024) {
            UDPCfg.setSliceMaxBytes(sliceSize);
        }

        // A null, empty or blank ip falls back to loopback. cfg is the UDPCfg singleton, so these
        // writes change the configuration seen by every other user of it.
        if (null == ip || "".equals(ip.trim())) {
            cfg.ip = "127.0.0.1";
        } else {
            cfg.ip = ip;
        }

        cfg.port = port;
        cfg.resendInterval = resendInterval;
        cfg.resendTimes = resendTimes;
        cfg.bufferSize = bufferSize;

        // On failure open has already logged and called close, so the sender and receiver never
        // get the socket and no receive thread is started.
        ret = open();
        if (ret) {
            sender.open(socket);
            // 启动接收端接收线程
            receiver.startReceiver(socket);
        }
        // udpType is stored even when opening failed; it selects the trace manager and the account
        // used by send, sendOffMsg and sendNoResendMsg.
        this.udpType = udpType;

        return ret;
    }

    /**
     * UDP初始化
     *
     * @param ip
     *            服务器ip
     * @param port
     *            服务器端口
     * @param bufferSize
     *            缓冲大小
     * @param sliceSize
     * @param isNeedResend
     * @param resendInterval
     * @param resendTimes
     * @return boolean 成功or失败
     */
    public boolean init(String ip, int port, int bufferSize, int sliceSize, boolean isNeedResend, int resendInterval,
                        int resendTimes) {
        // Same steps as the overload above, except that udpType keeps its current value, which is
        // TYPE_IM unless it was set earlier.
        boolean ret = true;

        if (sliceSize >= 512 && sliceSize <= 60 * 1024) {
            UDPCfg.setSliceMaxBytes(sliceSize);
        }

        if (null == ip || "".equals(ip.trim())) {
            cfg.ip = "127.0.0.1";
        } else {
            cfg.ip = ip;
        }

        cfg.port = port;
        cfg.resendInterval = resendInterval;
        cfg.resendTimes = resendTimes;
        cfg.bufferSize = bufferSize;

        ret = open();
        if (ret) {
            sender.open(socket);
            // 启动接收端接收线程
            receiver.startReceiver(socket);
        }

        return ret;
    }

    @Override
    public boolean init(String ip, int port, int bufferSize, boolean isNeedResend, int resendInterval,
                        int resendTimes, int udpType) {
        // Passes slice size 0, which falls outside the accepted range and so keeps the current
        // slice size.
        return init(ip, port, bufferSize, 0, isNeedResend, resendInterval, resendTimes, udpType);
    }

    /**
     * UDP初始化，默认启动udp重传机制
     *
     * @param ip
     *            服务器ip
     * @param port
     *            服务器端口
     * @param bufferSize
     *            缓冲大小
     * @param resendInterval
     *            超时重传时间间隔
     * @param resendTimes
     *            超时重传次数
     * @return boolean 成功or失败
     */
    @Override
    public boolean init(String ip, int port, int bufferSize, int resendInterval, int resendTimes, int udpType) {
        // Passes true for isNeedResend and 0 for the slice size before delegating.
        return init(ip, port, bufferSize, 0, true, resendInterval, resendTimes, udpType);
    }

    @Override
    public void setSyncSender(UDPMsgSyncSender _syncSender) {
        sender.setSyncSender(_syncSender);
    }

    /**
     * UDP sendmsg
     *
     * @param msg
     *            udp数据结构
     */
    @Override
    public void send(UDPMsg msg) {
        // A null message is dropped without tracing; otherwise it is queued on the sender before
        // it is traced.
        if (msg != null) {
            sender.putMsg(msg);
            // The code is turned into a message object only for the first trace call; the second
            // trace records the UDPMsg alone.
            BaseMessage baseMsg = MsgFactory.newMessage(msg.code);
            // TYPE_IMG traces under staffAccount through IMGLogTraceManager; any other udpType
            // traces under userAccount through LogTraceManager.
            if (udpType == UDPConst.TYPE_IMG) {// 客服系统的udp
                IMGLogTraceManager.getInstance().trace(msg.staffAccount, msg, baseMsg, "", true);
                IMGLogTraceManager.getInstance().trace(msg.staffAccount, msg, "", true);
            } else {
                LogTraceManager.getInstance().trace(msg.userAccount, msg, baseMsg, "", true);
                LogTraceManager.getInstance().trace(msg.userAccount, msg, "", true);
            }
        }
    }

    @Override
    public void sendOffMsg(UDPMsg msg) {
        if (msg != null) {
            // Same queue-then-trace steps as send, but the message goes to the sender's
            // off-message queue.
            sender.putOffMsg(msg);
            BaseMessage baseMsg = MsgFactory.newMessage(msg.code);
            if (udpType == UDPConst.TYPE_IMG) {
                IMGLogTraceManager.getInstance().trace(msg.staffAccount, msg, baseMsg, "", true);
                IMGLogTraceManager.getInstance().trace(msg.staffAccount, msg, "", true);
            } else {
                LogTraceManager.getInstance().trace(msg.userAccount, msg, baseMsg, "", true);
                LogTraceManager.getInstance().trace(msg.userAccount, msg, "", true);
            }
        }
    }

    @Override
    public void sendNoResendMsg(UDPMsg msg) {
        if (msg != null) {
            // Queued through the sender's no-resend entry point; tracing is the same as in send.
            sender.putNoResendMsg(msg);
            BaseMessage baseMsg = MsgFactory.newMessage(msg.code);
            if (udpType == UDPConst.TYPE_IMG) {
                IMGLogTraceManager.getInstance().trace(msg.staffAccount, msg, baseMsg, "", true);
                IMGLogTraceManager.getInstance().trace(msg.staffAccount, msg, "", true);
            } else {
                LogTraceManager.getInstance().trace(msg.userAccount, msg, baseMsg, "", true);
                LogTraceManager.getInstance().trace(msg.userAccount, msg, "", true);
            }
        }
    }

    /**
     * UDP 打开
     *
     * @return boolean
     */
    private boolean open() {
        boolean ret = true;

        try {
            // Binds the socket to the configured address and port as its local endpoint; a bind
            // failure throws and is handled below.
            socket = new DatagramSocket(new InetSocketAddress(cfg.ip, cfg.port));
            // The same bufferSize is requested for both directions; the log line below reports the
            // sizes the socket actually reports, which the OS may adjust.
            socket.setReceiveBufferSize(cfg.bufferSize);
            socket.setSendBufferSize(cfg.bufferSize);

            if (mtk.log.Logger.isInfoOn()) {
                mtk.log.Logger.info("udp datagram open at " + cfg.ip + ":" + cfg.port);
            }

            IMEnv.sysLog(20000, "UDP.open(): "
                    + "Create UDP Socket Success!" + " Addr=" + cfg.ip + ':'
                    + cfg.port + " BuffSize=" + cfg.bufferSize + " RecvBuffSize="
                    + socket.getReceiveBufferSize() + " SendBuffSize="
                    + socket.getSendBufferSize());
        } catch (Exception e) {
            // Any exception closes the channel and makes init report false.
            UDPEnv.log(Level.FATAL, "UDP::Open exception occured!" + " e = ", e);
            close();
            ret = false;
        }

        return ret;
    }

    /*
     * UDP关闭 需要藉由sender关闭
     */
    @Override
    public void close() {
        try {
            // Sender and receiver are closed before the socket, which is released only after the
            // wait.
            sender.close();
            receiver.close();
            // 线程睡眠一段时间等待数据处理完成
            Thread.sleep(3000);
            socket.close();
            socket = null;
        } catch (Exception e) {
            // An exception from any step skips the remaining steps and is logged as a warning; the
            // reference is cleared below in every case.
            UDPEnv.log(Level.WARN, "UDP::close() ", e);
        }
        socket = null;
    }

    /** 立即关闭 */
    @Override
    public void shutdownNow() {
        try {
            // Unlike close, this calls stop on both ends and closes the socket without waiting.
            sender.stop();
            receiver.stop();
            socket.close();
            socket = null;
        } catch (Exception e) {
            UDPEnv.log(Level.WARN, "UDP::shutdownNow() ", e);
        }
        socket = null;
    }

    @Override
    public String toString() {
        // Renders through dump below.
        return new Dumper().p(this).toString();
    }

    /**
     * 实现 Dumpable 接口
     */
    @Override
    public void dump(Dumper _os) {
        _os.enter(getClass().getName());
        // Writes the singleton, which is the same object as cfg.
        _os.write("udp cfg", UDPCfg.instance());
        _os.write("sender", sender);
        _os.write("receiver", receiver);
        _os.leave();
    }

    /**
     * 获取发送端统计信息
     *
     * @return int[]
     * @see comm.udp.UDPSender#getStaticsInfo()
     */
    public int[] getUdpSendStaticsInfo() {
        return sender.getStaticsInfo();
    }

    /**
     * 获取接受信息
     *
     * @return int[]
     * @see comm.udp.UDPReceiver#getStaticsInfo()
     */
    public int[] getUdpRecvStaticsInfo() {
        return receiver.getStaticsInfo();
    }

    /**
     * @return the sender的重传定时器队列长度
     */
    @Override
    public int getUDPSenderTimerQueueSize() {
        return sender.getTimerTaskQueueSize();
    }

    /**
     * @return the getSendingSlicesSize
     */
    @Override
    public int getSendingSlicesSize() {
        return sender.getSendingSlicesSize();
    }

    public String getRecvMapDump() {
        return receiver.getRecvMapDump();
    }

    public String getSendMapDump() {
        return sender.dumpSendMap();
    }

    /**
     * Runs the receiver's expiry check immediately and returns its string result.
     */
    public String forceCheckRecvExpired() {
        return receiver.forceCheckExpired();
    }

    public void clearSendingSliceQueue(){
        sender.clearSendingSliceQueue();
    }
}
