package comm.udp;

import comm.codec.BaseMessage;

import java.net.DatagramPacket;
import java.net.SocketAddress;
import java.util.Arrays;

import message.MsgFactory;

import mtk.base.Istr;
import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.BinaryStream;
import mtk.util.Dumpable;
import mtk.util.Dumper;
import mtk.util.Util;

import org.apache.log4j.Level;

/**
 * One datagram-sized piece of a UDP message. encode() and decode() write and read the same fields
 * in the same order, so a field added to one must go into the other at the same position.
 */
public class UDPSlice implements Dumpable
{
	/** slice types (type) */
	public static final byte UDP_REQ = 0;

	public static final byte UDP_RSP = 1;

	/** slice flags (flag) */
	public static final byte UDP_FLAG_NOSLICE = 0;

	public static final byte UDP_FLAG_SLICE = 1;

	public static final byte UDP_FLAG_ENDSLICE = 2;

	/** message key tag */
	public static final String UDP_MSG_TAG = "|";

	/** UDP slice data */
	public byte type = UDP_REQ;

	public byte flag = UDP_FLAG_NOSLICE;

	public byte isInner = 0;

	public long sno = -1;

	public int sid = -1;

	public String userAccount = null;

	public byte code = (byte) 0x80;

	public byte[] slice = null;

	public SocketAddress addr;

	/** UDP options (opt_) */
	public ProtocolOption opt_;

	/** packet */
	public DatagramPacket pkt_;

	/** encode status */
	public boolean encoded_ = false;

	/** ctor */
	public UDPSlice()
	{
		opt_ = new ProtocolOption();
	}

	public UDPSlice(UDPMsg msg)
	{
		// Wraps a whole message as one unsliced request: sid 0, option version 3, current position
		// 0 and total size equal to the body length.
		this(UDP_REQ, UDP_FLAG_NOSLICE, msg.isInner, msg.sno, 0, msg.userAccount, msg.code, msg.body, msg.addr, 3, 0, msg.body.length, msg.no_resend, msg.encryptType, msg.clientAddr, msg.sessionId, msg.priorityLevel, msg.staffAccount);
	}

	/**
	 * ctor - input slice
	 * 
	 * @param _pkt
	 *            : packet
	 */
	public UDPSlice(DatagramPacket _pkt)
	{
		opt_ = new ProtocolOption();
		this.pkt_ = _pkt;
	}

	public UDPSlice(byte type, byte flag, byte isInner, long sno, int sid, String userAccount, byte code, byte[] slice, SocketAddress addr, int _ver, long _curr, long _total, boolean _no_resend, byte encryptType, String clientAddr, long sessionId, PriorityLevel _priorityLevel, String _staffAccount)
	{
		this.sno = sno;
		this.type = type;
		this.flag = flag;
		this.isInner = isInner;
		this.sid = sid;
		this.userAccount = userAccount;
		this.code = code;
		// The bytes are copied, so later changes to the caller's array do not reach this slice.
		this.slice = null == slice ? null : Arrays.copyOf(slice, slice.length);
		this.addr = addr;
		this.opt_ = new ProtocolOption(_ver, _curr, _total, _no_resend, encryptType, clientAddr, sessionId, _priorityLevel, _staffAccount);
	}

	/**
	 * check if empty
	 * 
	 * @return true if empty
	 */
	public boolean empty()
	{
		// True until sno and sid leave their -1 defaults, as in a slice built from a packet that
		// has not been decoded yet.
		return sno == -1 && sid == -1;
	}

	/**
	 * get raw data
	 * 
	 * @return byte array
	 */
	public byte[] data()
	{
		// Returns the internal array itself, so writes into it change this slice.
		byte[] temp = slice;
		return temp;
	}

	/**
	 * get data size
	 * 
	 * @return int
	 */
	public int size()
	{
		return (slice != null) ? slice.length : 0;
	}

	/**
	 * check if progress should be shown for this slice
	 * (last slice, or every 1000th slice)
	 * 
	 * @return true to show progress
	 */
	public boolean showProgress()
	{
		if(flag == UDP_FLAG_NOSLICE)
		{
			return false;
		}
		if(flag == UDP_FLAG_ENDSLICE)
		{
			return true;
		}
		// Mid-message slices report only on sid 0, 1000, 2000 and so on.
		return sid % 1000 == 0;
	}

	/**
	 * to encode this slice
	 */
	public void encode()
	{
		// already encoded?
		if(encoded_)
		{
			// Encoding runs once. Fields changed after a successful encode are not sent unless
			// encoded_ is reset.
			return;
		}

		// generate datagram packet
		pkt_ = null;
		// On any failure the error is only logged, pkt_ stays null and encoded_ stays false.
		try
		{
			// write stream
			BinaryStream bs = new BinaryStream();
			// Four header bytes ending in the type. decode skips them without checking.
			bs.writeRaw(new byte[] { 0, 0, 0, type });
			bs.write(type);
			bs.write(flag);
			bs.write(isInner);
			bs.write(sno);
			bs.write(sid);
			bs.write(userAccount);
			bs.write(code);
			bs.write(slice);

			// write options
			BinaryOutStream bos = new BinaryOutStream();
			// Options are serialized on their own and written as one byte array, which decode
			// reads back as optBuf.
			bos.write(opt_);
			bs.write(bos.getBytes());

			// get buffer
			Istr buff = bs.str();

			// encrypt?
			if(UDPCfg.instance().crypt_)
			{
				encrypt(buff);
			}

			// save packet
			pkt_ = new DatagramPacket(buff.buf(), buff.pos(), buff.len(), addr);
			encoded_ = true;
		}
		catch(Exception e)
		{
			UDPEnv.log(Level.WARN, "UDPSlice::encode() " + e + '\n' + toString(), e);
		}

	}

	/**
	 * to decode this slice
	 * 
	 * @return true for success, false for failure
	 */
	public boolean decode()
	{
		// decode
		try
		{
			// With no packet there is nothing to read, and the call still returns true.
			if(pkt_ != null)
			{
				// create stream
				Istr buff = new Istr(pkt_.getData(), pkt_.getOffset(), pkt_.getLength());

				// decrypt?
				if(UDPCfg.instance().crypt_)
				{
					// Decryption must come before any read because the whole buffer, header
					// included, is encrypted.
					decrypt(buff);
				}

				// read fields
				// [0-3] are tag. no longer used
				BinaryStream bs = new BinaryStream(buff);
				bs.readBytes(4);
				type = bs.read(type);
				flag = bs.read(flag);
				isInner = bs.read(isInner);
				sno = bs.read(sno);
				sid = bs.read(sid);
				userAccount = bs.read(userAccount);
				code = bs.read(code);
				slice = bs.read(slice);
				// The sender address of the received packet replaces addr.
				addr = pkt_.getSocketAddress();

				byte[] optBuf = new byte[0];
				optBuf = bs.read(optBuf);

				// decode options
				if(optBuf != null)
				{
					BinaryInStream bis = new BinaryInStream(optBuf);
					opt_ = bis.read(opt_);
				}
			}

			// ok
			return true;
		}
		catch(Exception e)
		{
			UDPEnv.log(Level.WARN, "UDPSlice::decode() ", e);
		}
		// failure
		return false;
	}

	/**
	 * encrypt buffer
	 * 
	 * @param _v
	 *            : buffer
	 */
	static void encrypt(Istr _v)
	{
		// Self-inverse XOR. From the last byte down to index 4, each byte is XORed with ~b for b =
		// 0, 1, 2 and so on. The byte counter wraps, so this key repeats every 256 bytes. The
		// first four bytes are XORed with 255. For a 7-byte buffer the keys are 0xFF, 0xFE and
		// 0xFD for indices 6 to 4, then 0xFF for indices 3 to 0. The key depends only on the
		// length, so decrypt must see the same length. A buffer of 4 bytes or fewer is XORed with
		// 255 throughout.
		byte b = 0;
		int i = _v.len() - 1;
		for(; i >= 4; --i)
		{
			_v.buf()[_v.pos() + i] ^= ~b;
			++b;
		}
		for(; i >= 0; --i)
		{
			_v.buf()[_v.pos() + i] ^= 255;
		}
	}

	/**
	 * decrypt buffer
	 * 
	 * @param _v
	 *            : buffer
	 */
	static void decrypt(Istr _v)
	{
		// decrypted just like encrypted
		encrypt(_v);
	}

	/**
	 * get key of this slice
	 * 
	 * @return string
	 */
	public String getKey()
	{
		// All slices of one message from one address share this key. A null addr throws
		// NullPointerException.
		return addr.toString() + UDP_MSG_TAG + sno;
	}

	/**
	 * get slice type
	 * 
	 * @return string
	 */
	public String typeString()
	{
		return (type == UDP_REQ) ? "REQ" : (type == UDP_RSP) ? "RSP" : "<unknown-slice-type>";
	}

	/**
	 * get slice flag
	 * 
	 * @return string
	 */
	public String flagString()
	{
		return (flag == UDP_FLAG_NOSLICE) ? "NOSLICE" : (flag == UDP_FLAG_SLICE) ? "SLICE" : (flag == UDP_FLAG_ENDSLICE) ? "ENDSLICE" : "<unknown-slice-flag>";
	}

	/**
	 * print out
	 */
	public String toString()
	{
		Dumper d = new Dumper();
		d.out("<");
		BaseMessage baseMsg = MsgFactory.newMessage(code);
		if(null != baseMsg)
		{
			d.out(baseMsg.getClass().getName());
		}
		else if(-116 == code)
		{
			d.out("ThirdArgMsg");
		}
		else
		{
			d.out("unknown code " + code);
		}
		d.out(">");
		d.out(" slice");
		d.out(" #").out(sno).out(":").out(sid);
		// Estimated slice count is sid plus the remaining bytes divided by the slice size, rounded
		// up. For example, sid 4, total 10000, current 4000 and size 1000 give 4 + 6 = 10. The
		// size() check keeps the division from dividing by zero.
		if(this.opt_.totalSize_ > 0 && size() > 0)
		{
			long numofSlices = sid;
			long left = this.opt_.totalSize_ - this.opt_.currentPos_;
			left += (long) (size() - 1);
			left /= (long) size();
			numofSlices += (left);
			if(numofSlices > 1)
				d.out("(").out(numofSlices).out(")");
		}
		d.out(" [").out(size()).out("]");
		d.out(" (").out(this.opt_.currentPos_).out("/").out(this.opt_.totalSize_).out(")");
		d.out(" {").out(userAccount).out("}");
		d.out(" ").out(typeString());
		d.out(" ").out(flagString());
		d.out(" ").out(getPriorityLevel());
		return d.toString();
	}

	/**
	 * dump object
	 */
	public void dump(Dumper _os)
	{
		_os.enter(getClass().getName());
		_os.write("type", typeString());
		_os.write("flag", flagString());
		_os.write("isInner", Util.boolString(isInner));
		_os.write("sno", sno);
		_os.write("sid", sid);
		_os.write("userAccount", userAccount);
		_os.write("code", code);
		_os.write("size", size());
		_os.write("slice", new Istr(slice, 16));
		_os.write("addr", addr);
		_os.write("opt", opt_);
		_os.leave();
	}

	/**
	 * get total size of this message
	 */
	public long getTotalSize()
	{
		return this.opt_.totalSize_;
	}

	public byte getEncryptType()
	{
		return this.opt_.encryptType;
	}
	public PriorityLevel getPriorityLevel()
	{
		return this.opt_.priorityLevel;
	}
	
	public void setPriorityLevel(PriorityLevel pl)
	{
		this.opt_.priorityLevel = pl;
	}
}
