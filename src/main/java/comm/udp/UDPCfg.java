/*
 * Holds the UDP channel settings as one lazily created, process-wide instance whose public fields
 * UDP.init writes directly. The constructor seeds the defaults from a PML-encoded environment
 * variable through decode, encode writes the same keys back, and dump lists the values for
 * diagnostics. The slice size is static, so every caller sees and changes the same value.
 */
package comm.udp;

import mtk.pml.CodecException;
import mtk.pml.PmlCodecInterface;
import mtk.pml.PmlInStream;
import mtk.pml.PmlOutStream;
import mtk.util.Dumpable;
import mtk.util.Dumper;

/**
 * UDPCfg定义了UDP机制的配置参数格式
 * 
 * 
 */
public final class UDPCfg implements Dumpable, PmlCodecInterface {
	/**
	 * Fixed at 65536 bytes, above the 61440-byte ceiling that UDP.init accepts for slices.
	 */
	public static final int PACKET_MAX_BYTES = 64 * 1024;

	/** 单个封包的大小 ( bytes ) 可配置 */
	private static int SLICE_MAX_BYTES = 1024;

	/** UDP服务器ip */
	public String ip = "127.0.0.1";

	/** UDP服务器port */
	public int port = 8080;

	/** UDP驱动缓冲大小 */
	public int bufferSize = 1024 * 1024;

	/** 超时重传机制 */
	public boolean isNeedResend = true;

	/** 超时重传间隔 */
	public int resendInterval = 3000;

	/** 超时重传次数 */
	public int resendTimes = 5;

	/** 是否需要加密 */
	public boolean crypt_ = true;

	/** 是否需要响应封包 */
	public boolean use_rsp_msg_ = true;

	/** 接收端管理的单个packet的过期时间 */
	public int pkt_recv_max_time_ = 1000 * 60;

	/** UDPCfg实例 */
	private static UDPCfg instance_ = null;

	/**
	 * 实现单例模式
	 * 
	 * 
	 */
	public synchronized static UDPCfg instance() {
		// The method is synchronized, so concurrent first calls create only one instance and
		// decode the environment only once.
		if (instance_ == null) {
			instance_ = new UDPCfg();
		}
		return instance_;
	}

	/**
	 * 构造方法
	 * 
	 */
	private UDPCfg() {
		// When the variable is unset or empty, every field keeps the default from its initializer.
		String cfg = System.getenv("ECS_IMP_UDP_CFG");
		if (cfg != null && cfg.length() > 0) {
			try {
				PmlInStream pis = new PmlInStream(cfg);
				// decode assigns one field at a time, so on a CodecException the fields read
				// before the failure keep their decoded values and the rest keep their defaults;
				// the error is only printed.
				this.decode(pis);
			} catch (CodecException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public String toString() {
		return new Dumper().p(this).toString();
	}

	/*
	 * 实现 Dumpable 接口
	 */
	@Override
	public void dump(Dumper _os) {
		_os.enter(this.getClass().getName());
		_os.write("PACKET_MAX_BYTES", PACKET_MAX_BYTES);
		_os.write("SLICE_MAX_BYTES", SLICE_MAX_BYTES);
		_os.write("ip", ip);
		_os.write("port", port);
		_os.write("bufferSize", bufferSize);
		_os.write("isNeedResend", isNeedResend);
		_os.write("resendInterval", resendInterval);
		_os.write("resendTimes", resendTimes);
		_os.write("pkt_recv_max_time_", pkt_recv_max_time_);
		_os.write("use_rsp_msg_", use_rsp_msg_);
		_os.write("crypt_", crypt_);
		_os.leave();
	}

	/**
	 * @see mtk.pml.PmlCodecInterface#decode(mtk.pml.PmlInStream)
	 */
	@Override
	public void decode(PmlInStream _is) throws CodecException {
		// Each read passes the current value as its fallback, so a key missing from the input
		// leaves that setting unchanged.
		this.setSLICE_MAX_BYTES(_is.read("slice_max_bytes", SLICE_MAX_BYTES));
		this.ip = _is.read("server_ip", ip);
		this.port = _is.read("server_port", port);
		this.bufferSize = _is.read("buff_size", bufferSize);
		this.isNeedResend = _is.read("need_resend", isNeedResend);
		this.resendInterval = _is.read("resend_interval", resendInterval);
		this.resendTimes = _is.read("resend_times", resendTimes);
		this.pkt_recv_max_time_ = _is.read("pkt_recv_max_time",
				pkt_recv_max_time_);
		this.use_rsp_msg_ = _is.read("use_rsp_msg", use_rsp_msg_);
		this.crypt_ = _is.read("crypt", crypt_);
	}

	/**
	 * @see mtk.pml.PmlCodecInterface#encode(mtk.pml.PmlOutStream)
	 */
	@Override
	public void encode(PmlOutStream _os) {
		// Uses the same keys as decode, so the output can be decoded back into the same settings.
		_os.write("slice_max_bytes", SLICE_MAX_BYTES);
		_os.write("server_ip", ip);
		_os.write("server_port", port);
		_os.write("buff_size", bufferSize);
		_os.write("need_resend", isNeedResend);
		_os.write("resend_interval", resendInterval);
		_os.write("resend_times", resendTimes);
		_os.write("pkt_recv_max_time", pkt_recv_max_time_);
		_os.write("use_rsp_msg", use_rsp_msg_);
		_os.write("crypt", crypt_);
	}

	/**
	 * @return the sLICE_MAX_BYTES
	 */
	public static int getSliceMaxBytes() {
		return SLICE_MAX_BYTES;
	}

	/**
	 * @param sliceMaxBytes
	 *            the sLICE_MAX_BYTES to set
	 */
	public static void setSliceMaxBytes(int sliceMaxBytes) {
		// Static and unsynchronized; a change takes effect for every later reader in the process.
		SLICE_MAX_BYTES = sliceMaxBytes;
	}

	public static int getSLICE_MAX_BYTES() {
		return SLICE_MAX_BYTES;
	}

	/**
	 * Same effect as setSliceMaxBytes; decode uses this one.
	 */
	public static void setSLICE_MAX_BYTES(int sLICE_MAX_BYTES) {
		SLICE_MAX_BYTES = sLICE_MAX_BYTES;
	}

}
