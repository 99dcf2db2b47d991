package comm.udp;

/**
 * 常量类
 * 
 */
public interface UDPConst {
	/** im系统的udp */
	public static final int TYPE_IM = 0;

	/** 客服系统的udp */
	public static final int TYPE_IMG = 1;
}
