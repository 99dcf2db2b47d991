/*
 * Per-login session state for one user: profile data, token, login address and time, client type
 * and description, device details, a per-session secret key, session id, app id and server
 * address. A copy constructor and an all-fields constructor fill it, and setters change it
 * afterwards. Equality and hash code use only the user, the client type and whether an app id is
 * present, so sessions can serve as map or set keys per user and client. Jackson handles it as
 * JSON and ignores unknown properties.
 */
package redis.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Arrays;

import message.Login;

/**
 * Unknown properties in incoming JSON are ignored rather than raising an error.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SessionInfo {
	/**
	 * 用户基本信息
	 */
	protected String user;
	protected String name;
	protected String alias;
	/**
	 * Unlike the other strings, icon defaults to an empty string rather than null.
	 */
	protected String icon = "";
	/**
	 * sex stays 0 unless a constructor or setter sets it.
	 */
	protected byte sex;
	protected boolean isHelper = false;
	/**
	 * 用户认证码
	 */
	protected String token;
	/**
	 * IP对应的地区
	 */
	protected String area = null;
	/**
	 * 登录时间--用户登录成功的时刻
	 */
	protected long loginTime = System.currentTimeMillis();
	/**
	 * 登录的IP地址
	 */
	protected String loginIp = null;

	/**
	 * 登录的端口
	 */
	protected int loginPort = -1;

	/**
	 * 用户上报的登录IP
	 */
	protected String reportIp = null;

	/**
	 * 版本号
	 */
	protected String version = null;

	/**
	 * VIP的标志
	 */
	protected String vipFlag = null;

	/**
	 * 短信ID
	 */
	protected String smId = null;

	/**
	 * 绑定号码
	 */
	protected String bindNo = null;

	/**
	 * 登录成功后，针对每次会话所生成的密钥
	 */
	protected byte[] secretKey = null;


	/**
	 * 随机密钥存储时采用的加密算法
	 */
	protected volatile byte encryptArithmetic = 0;

	/**
	 * 客户端协议类型
	 */
	protected volatile byte clientType = 0;

	/**
	 * 有关当前客户端类型的描述字符串
	 */
	protected volatile String clientDesc = null;

	/**
	 * 终端注册IP地址
	 */
	protected String registerAddress = null;

	/**
	 * 登录时终端上送的特色功能类型
	 */
	protected volatile Login.Function function = null;

	/**
	 * 用户是否执行登录操作
	 */
	protected volatile boolean isLogin = true;

	/**
	 * 操作系统描述
	 */
	protected String osDesc = null;

	/**
	 * 终端品牌
	 */
	protected String deviceBrand = null;

	/**
	 * session的ID
	 */
	protected long sessionId = -1;
	
	/**
	 * appid or grounpid
	 */
	protected String appid = null;
	
	/**
	 * imserver ip
	 */
	protected String imserverip = null;

	/**
	 * mobileIp is not part of either copying constructor, so a copy or an all-fields instance has
	 * null here until setMobileIp is called.
	 */
	protected String mobileIp = null;
	
	/**
	 * Leaves field initializers in effect: loginTime is the creation moment, loginPort and
	 * sessionId are -1, isLogin is true and icon is "".
	 */
	public SessionInfo(){

	}

	// 拷贝构造函数
	public SessionInfo(SessionInfo sessionInfo){
		// secretKey is assigned directly rather than through setSecretKey, so the copy and the
		// source share one key array, and changing its bytes through either object changes both;
		// loginTime is copied as well, not reset to now.
		this.user=sessionInfo.getUser();
		this.name= sessionInfo.getName();
		this.alias=sessionInfo.getAlias();
		this.icon= sessionInfo.getIcon();
		this.sex=sessionInfo.getSex();
		this.isHelper=sessionInfo.isHelper();
		this.token=sessionInfo.getToken();
		this.area=sessionInfo.getArea();
		this.loginTime=sessionInfo.getLoginTime();
		this.loginIp=sessionInfo.getLoginIp();
		this.loginPort=sessionInfo.getLoginPort();
		this.reportIp=sessionInfo.getReportIp();
		this.version=sessionInfo.getVersion();
		this.vipFlag=sessionInfo.getVipFlag();
		this.smId=sessionInfo.getSmId();
		this.bindNo=sessionInfo.getBindNo();
		this.secretKey=sessionInfo.getSecretKey();
		this.encryptArithmetic=sessionInfo.getEncryptArithmetic();
		this.clientType=sessionInfo.getClientType();
		this.clientDesc=sessionInfo.getClientDesc();
		this.registerAddress= sessionInfo.getRegisterAddress();
		this.function=sessionInfo.getFunction();
		this.isLogin=sessionInfo.isLogin();
		this.osDesc=sessionInfo.getOsDesc();
		this.deviceBrand=sessionInfo.getDeviceBrand();
		this.sessionId=sessionInfo.getSessionId();
		this.appid=sessionInfo.getAppid();
		this.imserverip=sessionInfo.getImserverip();
	}

		/**
		 * Every field except imserverip and mobileIp comes from the arguments; those two stay
		 * null, and loginTime takes the argument instead of the creation time.
		 */
		public SessionInfo(String user,String name, String alias, String icon, byte sex, boolean isHelper,String token,String area,long loginTime,
	                                  String loginIp,int loginPort,String reportIp,String version,String vipFlag,String smId, String bindNo,byte[]secretKey,
	                                  byte encryptArithmetic,byte clientType, String clientDesc, String registerAddress,Login.Function function, boolean isLogin,
	                                  String osDesc,String deviceBrand,long sessionId, String appid){
		this.user=user;
		this.name=name;
		this.alias=alias;
		this.icon=icon;
		this.sex=sex;
		this.isHelper=isHelper;
		this.token=token;
		this.area=area;
		this.loginTime=loginTime;
		this.loginIp=loginIp;
		this.loginPort=loginPort;
		this.reportIp=reportIp;
		this.version=version;
		this.vipFlag=vipFlag;
		this.smId=smId;
		this.bindNo=bindNo;
		// Goes through the setter so the session keeps its own copy and later changes to the
		// caller's array do not reach it.
		this.setSecretKey(secretKey);
		this.encryptArithmetic=encryptArithmetic;
		this.clientType=clientType;
		this.clientDesc=clientDesc;
		this.registerAddress=registerAddress;
		this.function=function;
		this.isLogin=isLogin;
		this.osDesc=osDesc;
		this.deviceBrand=deviceBrand;
		this.sessionId=sessionId;
		this.appid=appid;
	}
	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public byte getSex() {
		return sex;
	}

	public void setSex(byte sex) {
		this.sex = sex;
	}

	public boolean isHelper() {
		return isHelper;
	}

	public void setHelper(boolean isHelper) {
		this.isHelper = isHelper;
	}
	
	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public long getLoginTime() {
		return loginTime;
	}

	public void setLoginTime(long loginTime) {
		this.loginTime = loginTime;
	}

	public String getLoginIp() {
		return loginIp;
	}

	public void setLoginIp(String loginIp) {
		this.loginIp = loginIp;
	}

	public int getLoginPort() {
		return loginPort;
	}

	public void setLoginPort(int loginPort) {
		this.loginPort = loginPort;
	}

	public String getReportIp() {
		return reportIp;
	}

	public void setReportIp(String reportIp) {
		this.reportIp = reportIp;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getVipFlag() {
		return vipFlag;
	}

	public void setVipFlag(String vipFlag) {
		this.vipFlag = vipFlag;
	}

	public String getSmId() {
		return smId;
	}

	public void setSmId(String smId) {
		this.smId = smId;
	}

	public String getBindNo() {
		return bindNo;
	}

	public void setBindNo(String bindNo) {
		this.bindNo = bindNo;
	}

	/**
	 * Returns the stored array itself, not a copy, so a caller writing into it changes this
	 * session's key.
	 */
	public byte[] getSecretKey() {
		byte[] temp=this.secretKey;
		return temp;
	}

	public void setSecretKey(byte[] secretKey) {
		// null stays null; otherwise a copy of the full length is stored, so a 16-byte input
		// yields a separate 16-byte array.
		this.secretKey = secretKey == null ? null : Arrays.copyOf(secretKey, secretKey.length);
	}

	public byte getEncryptArithmetic() {
		return encryptArithmetic;
	}

	public void setEncryptArithmetic(byte encryptArithmetic) {
		this.encryptArithmetic = encryptArithmetic;
	}

	public byte getClientType() {
		return clientType;
	}

	public void setClientType(byte clientType) {
		this.clientType = clientType;
	}

	public String getClientDesc() {
		return clientDesc;
	}

	public void setClientDesc(String clientDesc) {
		this.clientDesc = clientDesc;
	}

	public String getRegisterAddress() {
		return registerAddress;
	}

	public void setRegisterAddress(String registerAddress) {
		this.registerAddress = registerAddress;
	}

	public Login.Function getFunction() {
		return function;
	}

	public void setFunction(Login.Function function) {
		this.function = function;
	}

	public boolean isLogin() {
		return isLogin;
	}

	public void setLogin(boolean isLogin) {
		this.isLogin = isLogin;
	}

	public String getOsDesc() {
		return osDesc;
	}

	public void setOsDesc(String osDesc) {
		this.osDesc = osDesc;
	}

	public String getDeviceBrand() {
		return deviceBrand;
	}

	public void setDeviceBrand(String deviceBrand) {
		this.deviceBrand = deviceBrand;
	}

	public long getSessionId() {
		return sessionId;
	}

	public void setSessionId(long sessionId) {
		this.sessionId = sessionId;
	}

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getImserverip() {
		return imserverip;
	}

	public void setImserverip(String imserverip) {
		this.imserverip = imserverip;
	}

	public String getMobileIp() {
		return mobileIp;
	}

	public void setMobileIp(String mobileIp) {
		this.mobileIp = mobileIp;
	}

	/**
	 * Uses clientType and user only, matching the fields equals compares exactly; for user null
	 * and clientType 2 the result is 31*1+2=33, then 31*33+0=1023.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + clientType;
		result = prime * result + ((user == null) ? 0 : user.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Exact class comparison means an instance of a subclass never equals a plain SessionInfo,
		// even with the same user.
		if (getClass() != obj.getClass()) {
			return false;
		}
		SessionInfo other = (SessionInfo) obj;
		if (user == null) {
			if (other.user != null) {
				return false;
			}
		} else if (!user.equals(other.user)) {
			return false;
		}
		if (clientType != other.clientType) {
			return false;
		}
		// Only appid presence is compared, not its value: appids "a" and "b" pass, while "a"
		// against null returns false.
		if (appid == null && other.appid != null ||
				appid != null && other.appid == null ){
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		// Prints only user, clientType and appid, so token and secretKey never appear in this
		// text.
		return "SessionInfo [user=" +user + ", clientType="+clientType+", appid="+appid+"]";
	}
}
