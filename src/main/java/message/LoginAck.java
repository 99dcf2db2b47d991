/*
 * Carries the answer to a login. It holds identity and addresses, a result code, password-expiry
 * and retry counters, upgrade details, a session id, a list of logged-in devices and a nested
 * ServerFunction block. These travel under tags 5 to 26 after the BaseMessage part. decode and
 * encode take the tags in one shared sequence, which puts tag 9 before tag 8. The nested types
 * LoginedDeviceInfo and ServerFunction each number their own tags from 1 and sit inside tags 24
 * and 25.
 */
package message;

import comm.codec.BaseMessage;

import java.io.Serializable;
import java.util.List;

import mtk.nbr.BinaryCodecInterface;
import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class LoginAck extends BaseMessage {
	
	/**
	 * These are the outer tag bytes 5 to 26; decode and encode use the same numbers as literals.
	 */
	static final byte KEY_USER = 5;
	static final byte KEY_SERVERTIME = 6;
	// CAS的客户端IP地址
	static final byte KEY_CLIENTIP = 7;
	//登录凭证
	static final byte KEY_TOKEN = 8;
	// CAS的客户端端口号
	static final byte KEY_CLIENTPORT = 9;
	static final byte KEY_RESULT = 10;
	static final byte KEY_REGIONID = 11;
	// 密码过期标识-1:密码过期，0：密码正常
	static final byte KEY_PWDEXPIREFLAG = 12;
	// 密码过期一个月前就会提醒
	static final byte KEY_PWDEXPIREDAYS = 13;
	// 失败重试次数,当剩3次及以下的失败机会是提醒用户
	static final byte KEY_RETRYTIMES = 14;
	// 信令服务器地址
	static final byte KEY_SOFTSWITCHADDRESS = 15;
	static final byte KEY_VERSION = 16;
	// 是否需要更新版本
	static final byte KEY_IS_UPDATE = 17;
	//最后登录ip
	static final byte KEY_LASTLOGIN_IP = 18;
	//最后登录时间
	static final byte KEY_LASTLOGIN_TIME = 19;
	//升级地址
	static final byte KEY_UPGRADE_ADDRESS = 20;
	//锁定时间
	static final byte KEY_LOCK_INTERVAL = 21;
	//服务器地址:IP:port
	static final byte KEY_SERVERADDR = 22;
	//takin服务会话ID
	static final byte KEY_SESSIONID = 23;
	//在线设备信息
	static final byte KEY_DEVICELIST = 24;
	//服务器功能
	static final byte KEY_SERVERFUNCTION = 25;
	/**
	 * Tag 26 carries initStaffaccount, the last field in decode, encode and dump.
	 */
	static final byte KEY_INITSTAFFACCOUNT = 26;
	public String user = null;
	// CAS服务器时间
	public long serverTime = Long.MIN_VALUE;
	// CAS的客户端IP地址
	public String clientIP = null;
	// CAS的客户端端口号
	public int clientPort;
	//登录凭证
	public String token = null;
	// 错误码
	public byte result = Byte.MIN_VALUE;
	// 主要用于cmcc预付费
	public Integer regionID = null;
	// 密码过期标识-1:密码过期，0：密码正常
	public byte pwdExpireFlag = 0;
	/**
	 * pwdExpireDays, like regionID and retryTimes, is a boxed Integer that starts null. Readers
	 * must check for null before unboxing, because unboxing null throws NullPointerException.
	 */
	public Integer pwdExpireDays = null;
	// 失败重试次数
	public Integer retryTimes = null;
	// 交换机地址 ip#port,ip#port
	public String softSwitchAddress = null;
	// 客户端版本号[ClientVersion]ClientVersionNumber
	public String version = null;
	// 是否需要更新版本-1;标识手机端要强制升级，0：不需要更新，1：需要更新
	public byte isUpdate = 0;
	// 最后登录IP
	public String lastLoginIp = null;
	// 最后登录时间
	public String lastLoginTime = null;
	// 升级地址
	public String upgradeAddress = null;
	// 锁定时间
	public long lockInterval = 0;
	//服务器地址:IP:port
	public String serverAddr = null;
	//takin服务会话ID
	public Long sessionId = -1L;
	//在线设备信息
	public List<LoginedDeviceInfo> deviceList = null;
	//服务器功能
	public ServerFunction serverFunction = new ServerFunction();
	
	public String initStaffaccount = null;

	public LoginAck() {
		super((byte) 4);
	}

	/**
	 * Reads tag 9 (clientPort) before tag 8 (token), and encode writes them in that same order.
	 * Any reordering must be made in both methods.
	 */
	public void decode(BinaryInStream _is) throws CodecException {
		super.decode(_is);
		this.user = _is.read((byte) 5, this.user);
		this.serverTime = _is.read((byte) 6, this.serverTime);
		this.clientIP = _is.read((byte) 7, this.clientIP);
		this.clientPort = _is.read((byte) 9, this.clientPort);
		this.token = _is.read((byte) 8,this.token);
		this.result = _is.read((byte) 10, this.result);
		this.regionID = _is.read((byte) 11, this.regionID);
		this.pwdExpireFlag = _is.read((byte) 12, this.pwdExpireFlag);
		this.pwdExpireDays = _is.read((byte) 13, this.pwdExpireDays);
		this.retryTimes = _is.read((byte) 14, this.retryTimes);
		this.softSwitchAddress = _is.read((byte) 15, this.softSwitchAddress);
		this.version = _is.read((byte)16,this.version);
		this.isUpdate = _is.read((byte)17,this.isUpdate);
		this.lastLoginIp = _is.read((byte)18,this.lastLoginIp);
		this.lastLoginTime = _is.read((byte)19,this.lastLoginTime);
		this.upgradeAddress = _is.read((byte)20,this.upgradeAddress);
		this.lockInterval = _is.read((byte)21,this.lockInterval);
		this.serverAddr = _is.read((byte)22, this.serverAddr);
		this.sessionId = _is.read((byte)23, this.sessionId);
		// The list read takes LoginedDeviceInfo.class as the element type, and its result is cast
		// to List<LoginedDeviceInfo>. The field starts as null.
		this.deviceList = (List<LoginedDeviceInfo>)_is.read((byte)24, this.deviceList, LoginedDeviceInfo.class);
		// serverFunction starts as a new ServerFunction with both flags true; that instance is
		// what this read receives as the current value for tag 25.
		this.serverFunction = _is.<ServerFunction> read((byte) 25, this.serverFunction, ServerFunction.class);
		this.initStaffaccount = _is.read((byte) 26, this.initStaffaccount);
	}

	/**
	 * Uses the same tag sequence as decode, including tag 9 before tag 8.
	 */
	public void encode(BinaryOutStream _os) {
		super.encode(_os);
		_os.write((byte) 5, this.user);
		_os.write((byte) 6, this.serverTime);
		_os.write((byte) 7, this.clientIP);
		_os.write((byte) 9, this.clientPort);
		_os.write((byte) 8, this.token);
		_os.write((byte) 10, this.result);
		_os.write((byte) 11, this.regionID);
		_os.write((byte) 12, this.pwdExpireFlag);
		_os.write((byte) 13, this.pwdExpireDays);
		_os.write((byte) 14, this.retryTimes);
		_os.write((byte) 15, this.softSwitchAddress);
		_os.write((byte) 16, this.version);
		_os.write((byte) 17, this.isUpdate);
		_os.write((byte) 18, this.lastLoginIp);
		_os.write((byte) 19, this.lastLoginTime);
		_os.write((byte) 20, this.upgradeAddress);
		_os.write((byte) 21, this.lockInterval);
		_os.write((byte) 22, this.serverAddr);
		_os.write((byte) 23, this.sessionId);
		_os.write((byte) 24, this.deviceList);
		_os.write((byte) 25, this.serverFunction);
		_os.write((byte) 26, this.initStaffaccount);
	}

	/**
	 * Prints every decoded field except token and sessionId.
	 */
	public void dump(Dumper _os) {
		_os.enter(getClass().getName());
		super.dump(_os);
		_os.write("user", this.user);
		_os.write("serverTime", this.serverTime);
		_os.write("clientIP", this.clientIP);
		_os.write("clientPort", this.clientPort);
		_os.write("result", this.result);
		_os.write("regionID", this.regionID);
		_os.write("pwdExpireFlag", this.pwdExpireFlag);
		_os.write("pwdExpireDays", this.pwdExpireDays);
		_os.write("retryTimes", this.retryTimes);
		_os.write("softSwitchAddress", this.softSwitchAddress);
		_os.write("version",this.version);
		_os.write("isUpdate",this.isUpdate);
		_os.write("lastLoginIp",this.lastLoginIp);
		_os.write("lastLoginTime",this.lastLoginTime);
		_os.write("upgradeAddress",this.upgradeAddress);
		_os.write("lockInterval",this.lockInterval);
		_os.write("serverAddr",this.serverAddr);
		_os.write("deviceList", this.deviceList);
		_os.write("serverFunction", this.serverFunction);
		_os.write("initStaffaccount", this.initStaffaccount);
		_os.leave();
	}
	
	/**
	 * One entry of deviceList: a client-type byte under tag 1 and a login-time long under tag 2,
	 * both starting at their type's MIN_VALUE. Unlike ServerFunction, it is not Serializable.
	 */
	public static class LoginedDeviceInfo implements  BinaryCodecInterface{

		static final byte KEY_LOGIN_CLIENTTYPE = 1;
		static final byte KEY_LOGINTIME = 2;

		public byte loginedClientType = Byte.MIN_VALUE;
		public long loginTime = Long.MIN_VALUE;


		/**
		 * There is no BaseMessage part, so decoding begins directly at tag 1.
		 */
		public void decode(BinaryInStream _is) throws CodecException {
			this.loginedClientType = _is.read((byte) 1, this.loginedClientType);
			this.loginTime = _is.read((byte) 2, this.loginTime);
		}

		public void encode(BinaryOutStream _os) {
			_os.write((byte) 1, this.loginedClientType);
			_os.write((byte) 2, this.loginTime);
		}

		/**
		 * The labels are the tag numbers, not the field names.
		 */
		public void dump(Dumper _os) {
			_os.enter(getClass().getName());
			_os.write("1", this.loginedClientType);
			_os.write("2", this.loginTime);
			_os.leave();
		}
	}
	
	/**
	 * Server capability flags under tags 1 and 2. Both default to true, so a new instance reports
	 * both capabilities as on until decode or a caller changes them.
	 */
	public static class ServerFunction implements BinaryCodecInterface, Serializable { 
		/**
		 * Changing this serialVersionUID makes ServerFunction objects serialized earlier fail to
		 * deserialize.
		 */
		private static final long serialVersionUID = 2506289545803083965L;	
		static final byte KEY_ISSUPPORTDYNAMICCLUSTER = 1;
		static final byte KEY_ISSUPPORTGROUPSHAREFILE = 2;
		public boolean isSupportDynamicCluster = true;
		public boolean isSupportGroupShareFile = true;
		

		/**
		 * Each flag's read gets the flag's current value, which is true on a new instance.
		 */
		public void decode(BinaryInStream _is) throws CodecException {
			this.isSupportDynamicCluster = _is.read((byte) 1,this.isSupportDynamicCluster);
			this.isSupportGroupShareFile = _is.read((byte)2, this.isSupportGroupShareFile);
		}

		/**
		 * Both flags are written every time, whatever their value.
		 */
		public void encode(BinaryOutStream _os) {
			_os.write((byte) 1, this.isSupportDynamicCluster);
			_os.write((byte) 2, this.isSupportGroupShareFile);
		}

		public void dump(Dumper _os) {
			_os.enter(getClass().getName());
			_os.write("1", this.isSupportDynamicCluster);
			_os.write("2", this.isSupportGroupShareFile);
			_os.leave();
		}
	}
}
