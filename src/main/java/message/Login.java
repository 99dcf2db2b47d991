/*
 * Carries a client's login request: credentials, a client description and a nested Function block
 * of capability flags. These travel as tagged fields 5 to 25 after the BaseMessage part. decode
 * and encode walk the same tags in the same order, and Function is coded as its own nested tagged
 * record under tag 16. dump prints only a subset: it omits psw, secret, credential, token and
 * nonce, and routes ssign through StringTool.replace. secretKey and logintime exist only on the
 * object; they are never read, written or dumped here.
 */
package message;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import comm.codec.BaseMessage;

import data.impl.StringTool;

import java.io.Serializable;

import mtk.nbr.BinaryCodecInterface;
import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class Login extends BaseMessage {

	/**
	 * These are the tag bytes 5 to 25, one per wire field. decode and encode repeat them as
	 * literals, so renumbering a tag needs the same edit in all three places.
	 */
	static final byte KEY_USER = 5;
	static final byte KEY_PSW = 6;
	static final byte KEY_LANG = 7;
	static final byte KEY_ISHIDING = 8;
	static final byte KEY_SSIGN = 9;
	static final byte KEY_VERSION = 10;
	static final byte KEY_AUTH_TYPE = 11;
	static final byte KEY_PASSWD_TYPE = 12;
	static final byte KEY_SECRET = 13;
	static final byte KEY_CLIENTTYPE = 14;
	static final byte KEY_CLIENTDESC = 15;
	static final byte KEY_FUNCTION = 16;
	static final byte KEY_OSDESC = 17;
	static final byte KEY_CREDENTIAL = 18;
	static final byte KEY_TOKEN = 19;
	static final byte KEY_CIPHER = 20;
	static final byte KEY_DEVICEBRAND = 21;
	static final byte KEY_APPID = 22;
	static final byte KEY_APPURL = 23;
	static final byte KEY_MOBILE_IP = 24;
	static final byte KEY_NONCE = 25;
	// CAS的服务通讯编号
	public String user = null;
	// 密码
	public String psw = null;
	// 用户语言
	public String lang = null;
	// 隐身状态标记。-1:未设置,0:隐身，1：在线
	public byte isHiding = Byte.MIN_VALUE;
	// 客户端的密匙签名
	public String ssign = null;
	// 客户端版本，格式统一为：[客户端类型值]<客户端版本号>。如: [WEB]<3.8.8>
	public String version = null;
	// 认证类型
	public byte authType = 1;
	// 密码验证方式
	public byte passwdType = 0;
	// 使用帐号的所属域+密码的形式，密码使用对称加密算法加密,密码验证方式MD5
	public String secret = null;
	// LoginType类型枚举值
	public byte clientType = 0;
	// 格式为：[OS类型]OS版本名称 版本号。例：[Windows]Windows XP SP3
	public String clientDesc = null;
	// 客户端功能
	public Function function = null;
	// 客户端操作系统描述
	public String osDesc = null;
	// 其它凭证，frm使用短信验证码传cmcc，授权码传auth，WEB不传
	public String credential = null;
	// validCode
	public String token = null;
	// 0表示明文，1表示密文
	public int cipher = 0;
	// [可选]设备名称、手机类型
	public String deviceBrand = null;
	// appid
	public String appid = null;
	// appURL
	public String appURL = null;
	// 手机端IP
	public String mobileIp = null;
	// uem的会话密钥
	public byte[] secretKey = null;
	// 客户端侧返回给php
	public long logintime = -1;
	// 客户端生成32位的字符串,用于服务端接收请求防重
	public String nonce;

	public Login() {
		super((byte) 3);
	}

	/**
	 * Reads the BaseMessage part first, then tags 5 to 25 in ascending order. Each call gets the
	 * field's current value, so a new object hands in its initializers: authType 1, passwdType 0,
	 * cipher 0 and isHiding Byte.MIN_VALUE.
	 */
	public void decode(BinaryInStream _is) throws CodecException {
		super.decode(_is);
		this.user = _is.read((byte) 5, this.user);
		this.psw = _is.read((byte) 6, this.psw);
		this.lang = _is.read((byte) 7, this.lang);
		this.isHiding = _is.read((byte) 8, this.isHiding);
		this.ssign = _is.read((byte) 9, this.ssign);
		this.version = _is.read((byte) 10, this.version);
		this.authType = _is.read((byte) 11, this.authType);
		this.passwdType = _is.read((byte) 12, this.passwdType);
		this.secret = _is.read((byte) 13, this.secret);
		this.clientType = _is.read((byte) 14, this.clientType);
		this.clientDesc = _is.read((byte) 15, this.clientDesc);
		// This generic read also takes Function.class, the type the nested record under tag 16 is
		// decoded as. The function field starts as null.
		this.function = _is.<Function> read((byte) 16, this.function,
				Function.class);
		this.osDesc = _is.read((byte) 17, this.osDesc);
		this.credential = _is.read((byte) 18, this.credential);
		this.token = _is.read((byte) 19, this.token);
		// cipher is an int, unlike the byte fields around it, so tag 20 goes through the int
		// overload. Per its note, 0 means plaintext and 1 means ciphertext.
		this.cipher = _is.read((byte) 20, this.cipher);
		this.deviceBrand = _is.read((byte) 21, this.deviceBrand);
		this.appid = _is.read((byte) 22, this.appid);
		this.appURL = _is.read((byte) 23, this.appURL);
		this.mobileIp = _is.read((byte) 24, this.mobileIp);
		// nonce has no initializer, so, like the other String fields, it starts as null.
		this.nonce = _is.read((byte) 25, this.nonce);
	}

	/**
	 * Writes exactly the tags decode reads, in the same order; secretKey and logintime are not
	 * written.
	 */
	public void encode(BinaryOutStream _os) {
		super.encode(_os);
		_os.write((byte) 5, this.user);
		_os.write((byte) 6, this.psw);
		_os.write((byte) 7, this.lang);
		// isHiding goes out as a byte; if left at its initializer it is Byte.MIN_VALUE, which is
		// -128.
		_os.write((byte) 8, this.isHiding);
		_os.write((byte) 9, this.ssign);
		_os.write((byte) 10, this.version);
		_os.write((byte) 11, this.authType);
		_os.write((byte) 12, this.passwdType);
		_os.write((byte) 13, this.secret);
		_os.write((byte) 14, this.clientType);
		_os.write((byte) 15, this.clientDesc);
		// Function implements BinaryCodecInterface and numbers its own tags from 1 to 16. That
		// numbering lives inside outer tag 16 and is separate from the outer tags 5 to 25.
		_os.write((byte) 16, this.function);
		_os.write((byte) 17, this.osDesc);
		_os.write((byte) 18, this.credential);
		_os.write((byte) 19, this.token);
		_os.write((byte) 20, this.cipher);
		_os.write((byte) 21, this.deviceBrand);
		_os.write((byte) 22, this.appid);
		_os.write((byte) 23, this.appURL);
		_os.write((byte) 24, this.mobileIp);
		_os.write((byte) 25, this.nonce);
	}

	/**
	 * The field order here differs from the wire order: deviceBrand comes before osDesc, and
	 * cipher comes before function.
	 */
	public void dump(Dumper _os) {
		_os.enter(getClass().getName());
		super.dump(_os);
		_os.write("user", this.user);
		_os.write("lang", this.lang);
		_os.write("isHiding", this.isHiding);
		// ssign is not written as it stands; it first goes through StringTool.replace.
		_os.write("ssign", StringTool.replace(this.ssign));
		_os.write("version", this.version);
		_os.write("authType", this.authType);
		_os.write("passwdType", this.passwdType);
		_os.write("clientType", this.clientType);
		_os.write("clientDesc", this.clientDesc);
		_os.write("deviceBrand", this.deviceBrand);
		_os.write("osDesc", this.osDesc);
		_os.write("cipher", this.cipher);
		_os.write("function", this.function);
		_os.write("appid", this.appid);
		_os.write("appURL", this.appURL);
		_os.write("mobileIp", this.mobileIp);
		_os.leave();
	}

	/**
	 * Holds the client's capability flags, one boolean per tag from 1 to 16, all false by default.
	 * The class is Serializable, and the annotation makes Jackson skip unknown JSON properties
	 * when it deserializes a Function instead of failing.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class Function implements BinaryCodecInterface, Serializable {
		/**
		 * Changing this serialVersionUID makes Function objects serialized earlier fail to
		 * deserialize.
		 */
		private static final long serialVersionUID = 2506289545803083965L;
		/**
		 * These are the nested tag bytes 1 to 16, numbered apart from the outer message's tags;
		 * decode, encode and dump repeat them as literals.
		 */
		static final byte KEY_ISSUPPORTSTATELIST = 1;
		static final byte KEY_ISSUPPORTUPDATEUSERINFO = 2;
		static final byte KEY_ISSUPPORTNEWSYSTEMNOTICE = 3;
		static final byte KEY_ISSUPPORTMOBILEDISCUSSGROUP = 4;
		static final byte KEY_ISSUPPORTMOBILERICHTEXT = 5;
		static final byte KEY_ISSUPPORTCHATLIST = 6;
		static final byte KEY_ISSUPPORTMSGUNREAD = 7;
		static final byte KEY_BATCHGMCHANGE = 8;
		static final byte KEY_ISSUPPORTNOTIFYMSGREAD = 9;
		static final byte KEY_ISSUPPORTMULTICLIENT = 10;
		static final byte KEY_ISSUPPORTGROUPFILE = 11;
		static final byte KEY_TERMINALCOMPATIBLE = 12;
		static final byte KEY_ISSUPPORTMICROAPP = 13;
		static final byte KEY_ISSUPPORTGROUPSHAREFILE = 14;
		static final byte KEY_ISFROMESDK = 15;
		static final byte KEY_ISSUPPORTEMAILCHAT = 16;
		/**
		 * 是否支持状态列表
		 */
		public boolean isSupportStateList = false;
		/**
		 * 是否支持个人信息
		 */
		public boolean isSupportUpdateUserInfo = false;
		/**
		 * 是否支持系统通知
		 */
		public boolean isSupportNewSystemNotice = false;
		/**
		 * 是否支持讨论组
		 */
		public boolean isSupportMobileDiscussGroup = false;
		/**
		 * 是否支持手机富文本
		 */
		public boolean isSupportMobileRichText = false;
		/**
		 * 是否支持最近聊天列表
		 */
		public boolean isSupportChatList = false;
		/**
		 * 是否支持用户离线消息
		 */
		public boolean isSupportMsgUnread = false;
		/**
		 * 是否支持部门、群组变化分开单个通知
		 */
		public boolean batchGMChange = false;
		/**
		 * 是否支持阅读回执
		 */
		public boolean isSupportNotifyMsgRead = false;
		/**
		 * 是否支持多客户端登录
		 */
		public boolean isSupportMultiClient = false;
		/**
		 * 是否支持群组文件
		 */
		public boolean isSupportGroupFile = false;
		/**
		 * 是否支持飞信同步
		 */
		public boolean terminalCompatible = false;
		/**
		 * 是否支持微应用
		 */
		public boolean isSupportMicroAPP = false;
		/**
		 * 是否支持群共享文件
		 */
		public boolean isSupportGroupShareFile = false;
		/**
		 * @description 1表示esdk 登录
		 */
		public boolean isFromESDK = false;
		/**
		 * 是否支持邮件聊天
		 */
		public boolean isSupportEmailChat = false;

		/**
		 * There is no base part here because Function is not a BaseMessage. decode starts straight
		 * at tag 1 and walks to tag 16, and each read gets the flag's current value.
		 */
		public void decode(BinaryInStream _is) throws CodecException {
			this.isSupportStateList = _is
					.read((byte) 1, this.isSupportStateList);
			this.isSupportUpdateUserInfo = _is.read((byte) 2,
					this.isSupportUpdateUserInfo);
			this.isSupportNewSystemNotice = _is.read((byte) 3,
					this.isSupportNewSystemNotice);
			this.isSupportMobileDiscussGroup = _is.read((byte) 4,
					this.isSupportMobileDiscussGroup);
			this.isSupportMobileRichText = _is.read((byte) 5,
					this.isSupportMobileRichText);
			this.isSupportChatList = _is.read((byte) 6, this.isSupportChatList);
			this.isSupportMsgUnread = _is.read((byte) 7,
					this.isSupportMsgUnread);
			this.batchGMChange = _is.read((byte) 8, this.batchGMChange);
			this.isSupportNotifyMsgRead = _is.read((byte) 9,
					this.isSupportNotifyMsgRead);
			this.isSupportMultiClient = _is.read((byte) 10,
					this.isSupportMultiClient);
			this.isSupportGroupFile = _is.read((byte) 11,
					this.isSupportGroupFile);
			this.terminalCompatible = _is.read((byte) 12,
					this.terminalCompatible);
			this.isSupportMicroAPP = _is.read((byte) 13,
					this.isSupportMicroAPP);
			this.isSupportGroupShareFile = _is.read((byte) 14,
					this.isSupportGroupShareFile);
			this.isFromESDK = _is.read((byte) 15, this.isFromESDK);
			this.isSupportEmailChat = _is.read((byte) 16,
					this.isSupportEmailChat);
		}

		/**
		 * Calls write for all 16 flags in tag order, whatever their value.
		 */
		public void encode(BinaryOutStream _os) {
			_os.write((byte) 1, this.isSupportStateList);
			_os.write((byte) 2, this.isSupportUpdateUserInfo);
			_os.write((byte) 3, this.isSupportNewSystemNotice);
			_os.write((byte) 4, this.isSupportMobileDiscussGroup);
			_os.write((byte) 5, this.isSupportMobileRichText);
			_os.write((byte) 6, this.isSupportChatList);
			_os.write((byte) 7, this.isSupportMsgUnread);
			_os.write((byte) 8, this.batchGMChange);
			_os.write((byte) 9, this.isSupportNotifyMsgRead);
			_os.write((byte) 10, this.isSupportMultiClient);
			_os.write((byte) 11, this.isSupportGroupFile);
			_os.write((byte) 12, this.terminalCompatible);
			_os.write((byte) 13, this.isSupportMicroAPP);
			_os.write((byte) 14, this.isSupportGroupShareFile);
			_os.write((byte) 15, this.isFromESDK);
			_os.write((byte) 16, this.isSupportEmailChat);
		}

		/**
		 * The labels are the tag numbers as strings, not field names. For example, a dump line
		 * labelled 10 belongs to isSupportMultiClient.
		 */
		public void dump(Dumper _os) {
			_os.enter(getClass().getName());
			_os.write("1", this.isSupportStateList);
			_os.write("2", this.isSupportUpdateUserInfo);
			_os.write("3", this.isSupportNewSystemNotice);
			_os.write("4", this.isSupportMobileDiscussGroup);
			_os.write("5", this.isSupportMobileRichText);
			_os.write("6", this.isSupportChatList);
			_os.write("7", this.isSupportMsgUnread);
			_os.write("8", this.batchGMChange);
			_os.write("9", this.isSupportNotifyMsgRead);
			_os.write("10", this.isSupportMultiClient);
			_os.write("11", this.isSupportGroupFile);
			_os.write("12", this.terminalCompatible);
			_os.write("13", this.isSupportMicroAPP);
			_os.write("14", this.isSupportGroupShareFile);
			_os.write("15", this.isFromESDK);
			_os.write("16", this.isSupportEmailChat);
			_os.leave();
		}
	}
}
