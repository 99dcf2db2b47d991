/*
 * Connects the IM server to the BMU (the app agent) over UDP. init gives the codec a key, builds a
 * message factory that maps negative type bytes to handler classes, resolves the BMU address and
 * binds a socket to this server's IP and a configured port. Outgoing messages go either to that
 * BMU address or to an explicit peer, as auth replies do. The single shared instance also holds
 * the UserManager that auth consults, so setManager must run before any Auth message is handled
 * and init before any send. Ports and the UDP key come from CommonCache, with fixed fallbacks.
 */
package b2s;

import b2s.handler.AuthTokenHandle;
import b2s.handler.GetCertHandle;
import b2s.handler.GetKeyHandle;
import b2s.handler.GetOnlineUserNumHandle;
import b2s.handler.GetUserStateHandle;
import b2s.handler.IMGroupManagerHandle;
import b2s.handler.KickUserOutHandle;
import b2s.handler.ParamChangeNotifyHandle;
import b2s.handler.SendLicenseInfoHandle;
import b2s.handler.SendSMSHandle;
import b2s.handler.SystemNoticeHandle;

import com.google.common.primitives.Ints;
import com.huawei.ecs.eip.common.BaseMessage;
import com.huawei.ecs.eip.common.MsgFactory;
import com.huawei.ecs.eip.udp.UDP;
import com.huawei.ecs.imagent.IMAgentCodec;
import com.huawei.ecs.imagent.msg.AuthToken;
import com.huawei.ecs.imagent.msg.MsgUtil;
import com.huawei.ecs.imagent.msg.RecvSms;
import com.huawei.ecs.imagent.sec.AESUtil;
import mtk.nbr.CodecException;
import com.huawei.espace.SecurityUtil;

import data.cache.CommonCache;
import data.cache.ServerAddrCache;
import data.impl.StringTool;
import data.userdata.basic.SMSMessage;

import imserver.IMEnv;
import imserver.UserManager;
import imserver.UserSession;

import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.security.SecureRandom;
import java.util.Random;
import java.util.concurrent.Executors;

import message.Auth;

public class BmuManager {
	
	/**
	 * UDP的套接字
	 */
	private UDP socket = null;
	
	/**
	 * BMU的IP和Port
	 * 默认为appAgent
	 */
	private SocketAddress bmuAddress;
	
	//用户信息管理
	private UserManager manager = null;
	
	/**
	 * Used only by getConfigKey, to produce a fallback key string when the stored key cannot be
	 * decrypted.
	 */
	private Random random = new SecureRandom();
	
	//消息正文编解码
	private IMAgentCodec imAgentCodec = new IMAgentCodec();
	
	//SINGLETON
	private static BmuManager instance = new BmuManager();
	
	//静态初始化块
	static{
		// Runs while the class loads, so message registration is complete before any outside
		// caller can reach the instance.
		MsgUtil.registAllMsg();//加载消息
	}

	//构造方法
	private BmuManager(){}
	
	public static BmuManager instance(){
		return instance;
	}
	
	/**
	 * Static shortcut used by auth; it returns null until setManager has been called.
	 */
	public static UserManager getManager(){
		return instance().manager;
	}
	
	//set UserManager
	public void setManager(UserManager manager){
		this.manager = manager;
	}
	
	/**
	 * 初始化manager，socket线程，获取应用程序IP地址和端口号
	 * @return
	 */
	public boolean init(){
		
		//对Body体进行编码
		imAgentCodec.setKey(AESUtil.getRawKey(instance().getConfigKey()));
	
		//消息工厂
		MsgFactory factory = new MsgFactory(imAgentCodec);
		//构建一个UDP的socket
		socket = new UDP(Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors()+1), factory);
		//注册我们的客户端消息
		registerMsgClass(factory);
		
		try {
			//获取bmu的地址（即appagent的Agent地址）
			bmuAddress = new InetSocketAddress(parseIPFromAddr(ServerAddrCache.getInstance().getAppAgentAddr()),getConfigPortWithBmu());
		} catch (Exception e) {
			IMEnv.log(40000, "init bmu socketAddress error.", e);
			return false;
		}
		//绑定Ip：port
		return socket.bind(IMEnv.getIp(),getIMServerListenPortForBMUAPPS());
	}

	
	/**将业务消息和Handler注册起来，这样根据TYPE值就能找到对应的处理类
	 * @param factory
	 */
	private void registerMsgClass(MsgFactory factory){
		//注册IM server与BMU手机短信通信接口的消息类
		factory.registMsgClass((byte) -1, SystemNoticeHandle.class);//服务通知公告，主动发送
		factory.registMsgClass((byte) -2, IMGroupManagerHandle.class);//IM组处理
		factory.registMsgClass((byte) -7, KickUserOutHandle.class);//剔除用户
		factory.registMsgClass((byte) -5, ParamChangeNotifyHandle.class);//通知改变
		factory.registMsgClass((byte) -4, SendLicenseInfoHandle.class);//License信息
		factory.registMsgClass((byte) -8, SendSMSHandle.class);//发送短信
		factory.registMsgClass((byte) -10, GetUserStateHandle.class);//获取用户状态
		factory.registMsgClass((byte) -6, GetOnlineUserNumHandle.class);//获取在线用户数量
		factory.registMsgClass((byte) -11, GetCertHandle.class);//获取证书
		factory.registMsgClass((byte) -12, GetKeyHandle.class);//获取秘钥
		factory.registMsgClass((byte) -13, AuthTokenHandle.class);//授权TOKEN
	}
	
	
//==============================================发送消息==============================================//	
	/**
	 * 将消息通过socket发送给服务器
	 * @param msg 消息
	 */
	public void sendMsg(BaseMessage msg){
		
		// Uses whatever bmuAddress holds at call time, so setBmuAddress redirects every later
		// send.
		socket.send(bmuAddress, msg);
		
		// The log line is built only when debug is on, and only after the send.
		if (IMEnv.isDebugEnabled()) {
			IMEnv.log(10000, "send bmu socketAddress ."+bmuAddress+""+msg);
		}
	}
	
	/**
	 * 将消息通过socket发送给客户端
	 * @param remoteAddress 客户端地址
	 * @param msg 消息
	 */
	public void sendMsg(SocketAddress remoteAddress,BaseMessage msg){
		// Used for replies to one peer, such as handleAuth answering the address carried in the
		// Auth message.
		socket.send(remoteAddress, msg);
	}
		
//==============================================发送消息==============================================//
	
	
//===============================IMAgent和IMServer通信===============================//	
	/**文本消息记录的时候是时候，传入的msg是SMSMessage
	 * imAgent与imserver通信采用com.huawei.ecs.imagent.basic.SMSMessage
	 * @param msg
	 */
	public void sendSMSmessage(SMSMessage msg){ 
		// The two SMSMessage classes are bridged by encoding the server-side message and decoding
		// those bytes into the agent-side class, so both must share one wire format; if decoding
		// fails, nothing is sent.
		com.huawei.ecs.imagent.basic.SMSMessage sms = new com.huawei.ecs.imagent.basic.SMSMessage();
		//解析消息
		try {
			sms.decodeMessage(msg.encodeMessage());
		} catch (CodecException e) {
			IMEnv.log(40000, "decode error", e);
			return;
		}
		
		//业务消息，带有消息正文
		RecvSms recvSms = new RecvSms();
		// RecvSms wraps the converted message, which then goes to the BMU address.
		recvSms.sms = sms;
		
		//发送消息
		sendMsg(recvSms);
	}
//===============================IMAgent和IMServer通信===============================//
	
	
	//================================CommonCache=================================//
	/**
	 * 获取UDP监听端口号
	 * @return
	 */
	public int getIMServerListenPortForBMUAPPS(){
		
		// Falls back to 8077 when the value is missing, empty or not a valid int, since
		// Ints.tryParse returns null for text like "abc" or a number beyond int range; "9000"
		// gives 9000.
		String configPort = CommonCache.getInstance().getConfigValue("IMServerListenPortForBMUAPPS");
		
		if(StringTool.isEmpty(configPort)){
			return 8077;
		}
		Integer temp = Ints.tryParse(configPort);
		if(temp == null){
			return 8077;//默认
		}
		
		return temp.intValue();
	}
	
	/**
	 * 获取BMU(AppAgent)的端口号
	 * @return
	 */
	private int getConfigPortWithBmu(){
		
		// Same parsing rules as the listen port, with 8097 as the fallback; this is the BMU's
		// port, not the one this server binds.
		String configPort = CommonCache.getInstance().getConfigValue("BMUListenPort");
		
		if(StringTool.isEmpty(configPort)){
			return 8097;
		}
		Integer temp = Ints.tryParse(configPort);
		if(temp == null){
			return 8097;//默认
		}
		
		return temp.intValue();
	}
	
	/**
	 * UDP加密的key
	 * @return
	 */
	public String getConfigKey(){
		// An unset udpConfigKey yields null; otherwise the stored value is decrypted with
		// CommonCache's working crypt key.
		String configKey = CommonCache.getInstance().getConfigValue("udpConfigKey");
		if (StringTool.isEmpty(configKey)) {
			return null;
		}
		
		String secretKey = SecurityUtil.decode(configKey, CommonCache.getInstance().getWorkingCryptKey());
		if(null == secretKey){
			IMEnv.log(40000, "getConfigKey error.");
			// When decryption yields null, a random decimal string from SecureRandom is returned,
			// so init still gets a non-null key string.
			return String.valueOf(random.nextDouble());
		}
		return secretKey;
	}
	//================================CommonCache=================================//	
	
		
	private String parseIPFromAddr(String addr){
		if(null == addr || "".equals(addr.trim())){
			return "127.0.0.1";
		}
		String result = addr.trim();
		
		int index = result.indexOf("//");
		if(index >= 0){
			result = result.substring(index+2);
		}
		
		index = result.indexOf(':');
		// index > 0 leaves a string that starts with ':' unchanged.
		if(index > 0){
			result = result.substring(0,index);
		}
		return result;
	}

	
	public SocketAddress getBmuAddress() {
		return bmuAddress;
	}

	public void setBmuAddress(SocketAddress bmuAddress) {
		this.bmuAddress = bmuAddress;
	}
	
	
//==============================================用户授权==============================================//
	/**安全认证
	 * @param msg 用户授权消息
	 */
	public void handleAuth(Auth msg){
		// Account, token and sno are echoed back, with sno as the request identifier. Result 0
		// means authorized and 1 refused. The reply goes to the ip and port in the Auth message,
		// not to the BMU.
		AuthToken authToken = new AuthToken();
		
		authToken.staffAccount = msg.user;
		authToken.token = msg.token;
		authToken.setSno(msg.sno);//设置唯一标识
		
		if(auth(msg.user, msg.token)){
			authToken.result = 0;
		}else {
			authToken.result = 1;
		}
		
		//将消息发送给remoteIP, remotePort
		instance().sendMsg(new InetSocketAddress(msg.ip,msg.port),authToken);
	}
	
	/**对用户和token进行比较，判断是否能授权
	 * @param user 用户名称
	 * @param token 加密token
	 */
	public boolean auth(String user, String token){
		
		//用户是否在用户管理列表中（在线用户列表）
		boolean ret = false;
		// Only the session for client type 0 is checked, and an unknown user returns false without
		// logging. getManager is dereferenced directly, so setManager must have run.
		UserSession tmpSession = getManager().getUserSessionByClientType(user, (byte) 0);
		if(null != tmpSession){
			String realToken = tmpSession.getToken();
			if(null == realToken){
				IMEnv.log(40000, "token is expired, auth failed. user:"+user);
				return false;
			}
			// The comparison ignores case, and a match clears the stored token, so a second
			// request with the same token finds null and fails as expired.
			ret = realToken.equalsIgnoreCase(token);
			if(ret){
				//每个token只能成功使用一次，所以通过之后清空存储的token
				tmpSession.setToken(null);
			}else {
				IMEnv.log(40000, "token does not match, auth failed. user:"+user);
			}
		}
		return ret;
	}
//==============================================用户授权==============================================//

}
