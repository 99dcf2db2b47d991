/*
 * Carries one UDP message between the sender and the receiver. It holds the peer address, sequence
 * numbers, operation code and body bytes, plus delivery options such as no-resend, encryption
 * type, session id and priority. Every overloaded constructor funnels into one private constructor
 * that also copies sno into reqSno, and the slice-based constructor rebuilds a message from a
 * UDPSlice. Helpers report emptiness and size, copy part of the body, render the message for logs
 * and build an address-plus-sno key.
 */
package comm.udp;

import comm.codec.BaseMessage;

import java.net.SocketAddress;

import message.MsgFactory;

import mtk.base.Istr;
import mtk.nbr.BinaryInStream;
import mtk.nbr.CodecException;
import mtk.util.Dumpable;
import mtk.util.Dumper;
import mtk.util.Util;

/**
 * UDPMsg是UDPSender发送和UDPReceiver接收的公有封包
 * 
 * 
 */
public class UDPMsg implements Dumpable {

	/**消息服UDP 内部通信标识 false*/
	public static final byte UDP_ISINNER_FALSE = 0;
	/**消息服UDP 内部通信标识 true*/
	public static final byte UDP_ISINNER_TRUE = 1;

	/** 接收封包客户端 addr */
	public SocketAddress addr;

	/** 客户端sno */
	public long sno = -1;

	/** 接收到的请求重传的请求sno */
	public long reqSno = -1;

	/** 是否是IMS内部发送，1-是，0-否 */
	public byte isInner = UDP_ISINNER_FALSE;

	/** UDP消息来源 */
	public String from = null;

	/**接收封包客户端ECS_UserId */
	public String userAccount = null;

	/** 操作码 */
	public byte code = -128;

	/** 消息命令内容体 */
	public byte[] body;

	/** 不需要udp重传 */
	public boolean no_resend = false;
	/** 包加密类型 */
	public byte encryptType = 0;
	/** 包加密算法*/
	public byte encryptArithmetic = 0;
	/**密钥信息*/
	public byte[] secretKey = null;
	
	/** 若为IMS服务器间通信，对端客户端的ip */
	public String clientAddr = null;
	/** udp包构造时间 */
	public long timestamp = System.currentTimeMillis();
	/** 是否是串形消息，true - 串形，false - 并行 */
	public boolean isSerial = false;
	/** 消息自增id, -1-无效 */
	public long sessionId = -1;
	
	/** 消息优先级*/
	public PriorityLevel priorityLevel = PriorityLevel.NORMAL;
	
	/**
	 * Set only by the constructors that take it and by the slice constructor; UDP traces under it
	 * when its type is TYPE_IMG.
	 */
	public String staffAccount = null;//客服系统账号UDP所需

	/**
	 * Leaves addr null and code at -128, so empty() stays true until those fields are filled.
	 */
	public UDPMsg() {
	}

	public UDPMsg(UDPSlice slc) {
		// The slice's payload becomes the body; no_resend stays false and from stays null.
		this(slc.addr, slc.userAccount, slc.code, slc.isInner, slc.sno, slc.slice, slc.opt_.encryptType, 
				slc.opt_.clientAddr, slc.opt_.sessionId, slc.opt_.priorityLevel);
		this.staffAccount = slc.opt_.staffAccount;
	}

	/**
	 * 构造方法
	 * 
	 * @param addr
	 *            SocketAddress
	 * @param userAccount
	 *            接收封包客户端ECS_UserId
	 * @param code
	 *            操作码
	 * @param isInner
	 *            是否是IMS内部发送，1-是，0-否
	 * @param sno
	 *            客户端sno
	 * @param body
	 *            byte[] 消息命令内容体
	 * @param pl
	 *            消息优先级
	 */
	public UDPMsg(SocketAddress addr, String userAccount, byte code,
			byte isInner, long sno, byte[] body, PriorityLevel pl) {
		// Defaults: no_resend false, encryptType 0, clientAddr null and sessionId -1.
		this(addr, userAccount, code, isInner, sno, body, false, (byte) 0, null, -1, pl);
	}
	
	public UDPMsg(SocketAddress addr, String userAccount, byte code,
			byte isInner, long sno, byte[] body, PriorityLevel pl, String staffAccount) {
		this(addr, userAccount, code, isInner, sno, body, false, (byte) 0, null, -1, pl);
		this.staffAccount = staffAccount;
	}

	public UDPMsg(SocketAddress addr, String userAccount, byte code,
			byte isInner, long sno, byte[] body, long sessionId, PriorityLevel pl) {
		this(addr, userAccount, code, isInner, sno, body, false, (byte) 0, null, sessionId, pl);
	}
	
	public UDPMsg(SocketAddress addr, String userAccount, byte code,
			byte isInner, long sno, byte[] body, long sessionId, PriorityLevel pl, String staffAccount) {
		this(addr, userAccount, code, isInner, sno, body, false, (byte) 0, null, sessionId, pl);
		this.staffAccount = staffAccount;
	}

	/**
	 * from and isSerial are assigned after delegation because the private constructor does not
	 * take them.
	 */
	public UDPMsg(String from, boolean isSerial, SocketAddress addr, String userAccount,
			byte code, byte isInner, long sno, byte[] body, PriorityLevel pl) {
		this(addr, userAccount, code, isInner, sno, body, false, (byte) 0, null, -1, pl);
		this.from = from;
		this.isSerial = isSerial;
	}

	public UDPMsg(SocketAddress addr, String userAccount, byte code,
			byte isInner, long sno, byte[] body, byte encryptType, PriorityLevel pl) {
		this(addr, userAccount, code, isInner, sno, body, false, encryptType, null, -1, pl);
	}

	public UDPMsg(SocketAddress addr, String userAccount, byte code,
			byte isInner, long sno, byte[] body, byte encryptType, long sessionId, PriorityLevel pl) {
		this(addr, userAccount, code, isInner, sno, body, false, encryptType, null, sessionId, pl);
	}

	public UDPMsg(String from, boolean isSerial, SocketAddress addr, String userAccount,
			byte code, byte isInner, long sno, byte[] body, 
			byte encryptType, PriorityLevel pl) {
		this(addr, userAccount, code, isInner, sno, body, false, encryptType, null, -1, pl);
		this.from = from;
		this.isSerial = isSerial;
	}

	/**
	 * The only public constructor that lets the caller set no_resend.
	 */
	public UDPMsg(SocketAddress addr, String userAccount, byte code,
			byte isInner, long sno, byte[] body, boolean no_resend, byte encryptType, PriorityLevel pl) {		
		this(addr, userAccount, code, isInner, sno, body, no_resend, encryptType, null, -1, pl);
	}

	public UDPMsg(SocketAddress addr, String userAccount, byte code,
			byte isInner, long sno, byte[] body, byte encryptType, String clientAddr,
			long sessionId, PriorityLevel pl) {
		this(addr, userAccount, code, isInner, sno, body, false, encryptType, clientAddr, sessionId, pl);
	}

	public UDPMsg(SocketAddress addr, String userAccount, byte code,
			byte isInner, long sno, byte[] body,String clientAddr, long sessionId, PriorityLevel pl) {
		this(addr, userAccount, code, isInner, sno, body, false, (byte) 0, clientAddr, sessionId, pl);
	}

	private UDPMsg(SocketAddress addr, String userAccount, byte code,
			byte isInner, long sno, byte[] body, boolean no_resend, byte encryptType,
			String clientAddr, long sessionId, PriorityLevel pl) {
		this.addr = addr;
		this.isInner = isInner;
		this.sno = sno;
		// reqSno starts equal to sno for every constructor, since all of them end here.
		this.reqSno = sno;
		this.userAccount = userAccount;
		this.code = code;
		// The array is stored, not copied, so later changes by the caller show up in the message.
		this.body = body;
		this.no_resend = no_resend;
		this.encryptType = encryptType;
		this.clientAddr = clientAddr;
		this.sessionId = sessionId;
		this.priorityLevel = pl;
	}

	/**
	 * empty 是否是空封包
	 * 
	 * @return boolean
	 */
	public boolean empty() {
		// Only addr and code are checked, so a message with a body but a null addr and code -128
		// still counts as empty.
		return addr == null && this.code == -128;
	}

	/**
	 * size 封包size
	 * 
	 * @return int
	 */
	public int size() {
		// A null body counts as 0 bytes.
		return body == null ? 0 : body.length;
	}

	/**
	 * 返回body中指定区间的数据
	 * 
	 * @param _pos
	 *            计算开始点
	 * @param _len
	 *            计算长度
	 * @return byte[]
	 */
	public byte[] data(int _pos, int _len) {
		// No range check is done here; bounds handling for _pos and _len is left to Istr.
		return new Istr(body, _pos, _len).getBytes();
	}

	@Override
	public String toString() {
		Dumper d = new Dumper();
		d.out("<");
		// Known codes are labelled with the class name of the message the factory builds; -116 has
		// its own label, and any other code shows as unknown with its number.
		BaseMessage baseMsg = MsgFactory.newMessage(code);
		if (null != baseMsg) {
			d.out(baseMsg.getClass().getName());
		} else if(-116 == code) {
			d.out("ThirdArgMsg");
		} else {
			d.out("unknown code " + code);
		}
		d.out(">");
		d.out(" message");
		d.out(" sno: #").out(this.sno);
		d.out(" reqSno: #").out(this.reqSno);
		d.out(" length:").out(size());
		d.out(" useraccount:").out(this.userAccount);
		d.out(" addr:").out(this.addr);
		d.out(" code:").out(this.code);
		d.out(" from:").out(this.from);
		d.out(" no_resend:").out(this.no_resend);
		d.out(" clientAddr:").out(this.clientAddr);
		// isInner is a byte and is printed through Util.boolString rather than as 0 or 1.
		d.out(" isInner:").out(Util.boolString(this.isInner));
		d.out(" priorityLevel:").out(this.priorityLevel);
		d.out(" staffAccount:").out(this.staffAccount);
		return d.toString();
	}

	/**
	 * 实现 Dumpable 接口
	 */
	@Override
	public void dump(Dumper _os) {
		_os.enter(this.getClass().getName());
		_os.write("addr", this.addr);
		_os.write("isInner", Util.boolString(this.isInner));
		_os.write("sno", this.sno);
		_os.write("userAccount", this.userAccount);
		_os.write("code", this.code);
		_os.write("from", this.from);
		_os.write("no_resend", this.no_resend);
		_os.write("clientAddr", this.clientAddr);
		_os.write("timestamp", this.timestamp);
		_os.write("size", size());
		_os.write("staffAccount", staffAccount);
		// A body that cannot be decoded is written as null instead of failing the dump.
		BinaryInStream body = null;
		try {
			body = new BinaryInStream(this.body);
		} catch (CodecException e) {
			// 错误的消息体
		}
		_os.write("body", body);
		_os.leave();
	}

	/**
	 * 获取唯一key，addr+sno
	 * @return
	 */
	public String getKey() {
		// addr must not be null. For sno 42 the key is the address text followed by |42, so the
		// same sno from two peers gives two distinct keys.
		return addr.toString() + "|" + sno;
	}
}
