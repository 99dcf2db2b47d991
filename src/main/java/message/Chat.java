/*
 * Models one chat message as tagged binary fields that can be decoded, encoded, dumped for logs
 * and then executed on the server to route it. execute validates and acknowledges a message that
 * arrives from a client session (isInner 0), records it, feeds the roaming and recent-conversation
 * stores, and echoes it to the sender's other sessions. It then dispatches by flag to group relay,
 * direct delivery or system-notice tasks. sendMsg delivers to each online session of the target,
 * swapping in per-terminal text where needed, or stores an offline copy and a push notice. All
 * steps share and rewrite the same mutable fields, so their order matters.
 */
package message;

import com.alibaba.fastjson.annotation.JSONField;
import com.huawei.ecs.message.bean.ReadRecentConversationEntity;
import mtk.base.StringOutStream;
import com.huawei.ecs.service.entity.StaffInfoEntity;

import comm.codec.BaseMessage;

import data.cache.CommonCache;
import data.cache.ServerAddrCache;
import data.cache.UserInfoCache;
import data.impl.StringTool;
import data.msgdata.MsgCommonQuery;
import data.servicedata.ServiceCommonQuery;
import data.userdata.process.DataConvert;

import imserver.IMEnv;
import imserver.MAAPushManager;
import imserver.SendDuplicateMsgCheck;
import imserver.SysMsgDealer;
import imserver.UserManager;
import imserver.UserSession;
import imserver.UserStateManager;
import imserver.roaming.RecentConversationManager;
import imserver.roaming.RoamingMsgManager;
import imserver.utils.CommonAsynOperator;

import java.net.SocketAddress;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

import record.ChatRecord;

import redis.bean.RecentConversationEntity;
import redis.bean.RecentConversationEntityForRedis;

/**
 * Both constructors pass message type code 5 to BaseMessage.
 */
public class Chat extends BaseMessage {
    /**
     * Fallback limit, in units of SIZE_1K bytes, used when the configured limit is missing or not
     * an integer; 600 gives 600 * 1024 = 614400 bytes of encoded content.
     */
    public static final int DEFAULT_SIZE = 600;
    public static final int SIZE_1K = 1024;
    /**
     * These are component GUID and parameter key pairs for the size-limit lookup;
     * checkChatMessageSize picks this pair or the IPT pair from a CommonCache switch.
     */
    public static final String CHAT_GUID = "IMCtrl.eSpaceIM.1";
    public static final String SKEY = "totalsize";
    public static final String IPT_CHAT_GUID = "IMFramework";
    public static final String IPT_SKEY = "limitbody";

    /**
     * Tags for the binary codec; decode and encode use the same tag for each field, so renumbering
     * a tag changes the wire format for every peer that reads these messages.
     */
    static final byte KEY_ORIGIN = 5;
    static final byte KEY_TARGET = 6;
    static final byte KEY_FLAG = 7;
    static final byte KEY_CONTENTTYPE = 8;
    static final byte KEY_CONTENT = 9;
    static final byte KEY_GROUPID = 10;
    static final byte KEY_ORIGINNAME = 11;
    static final byte KEY_REGIONID = 12;
    static final byte KEY_SENDTIME = 13;
    static final byte KEY_ORIGINIP = 14;
    static final byte KEY_ORIGINAREA = 15;
    static final byte KEY_MSGREGION = 16;
    static final byte KEY_VIPFLAG = 17;
    static final byte KEY_SOURCEFLAG = 18;
    static final byte KEY_UTC = 19;
    static final byte KEY_ORIGIN_CLIENTTYPE = 20; // 源客户端类型
    static final byte KEY_LOCAL_MSGID = 21;
    static final byte KEY_IS_SAVED = 22; // 是否保存
    static final byte KEY_RESULT = 23;
    static final byte KEY_CONTENTTYPEFORMOBILE = 24;
    static final byte KEY_GROUPNAME = 25;
    static final byte KEY_ISNEEDNOTICE = 26;
    static final byte KEY_CHATID = 27;
    static final byte KEY_CHATIDBYCLIENT = 28;
    static final byte KEY_ROUTINGACCOUNT = 29;
    static final byte KEY_ATUSERLIST = 30;
    static final byte KEY_FROM = 31;
    static final byte KEY_DELIVERTIME = 32;

    public String origin = null;
    public String target = null;
    /**
     * -128 is the unset default; execute drops a client message that still carries it, because it
     * is below 0 and is neither 20 nor 101.
     */
    public byte flag = -128;
    public byte contentType = -128;

    /**
     * The annotation keeps the body out of JSON serialization, so JSON views of a chat omit it.
     */
    @JSONField(serialize = false)
    public String content = null;
    public String groupID = null;
    public String originName = null;
    public Integer regionID = null;
    /**
     * sendTime, utc and deliverTime start at construction time; decode passes the current value to
     * each read call as its fallback.
     */
    public long sendTime = System.currentTimeMillis();
    public String originIp = null;
    public String originArea = null;
    /**
     * Long.MIN_VALUE marks an unset region; execute replaces it with the region looked up from the
     * sender's login IP, and sendMsg compares it with each receiver's region.
     */
    public long msgRegion = Long.MIN_VALUE;
    public String vipFlag = null;
    public byte sourceFlag = 0x00;
    public long utc = System.currentTimeMillis();
    public byte originClienttype = 0x00;
    /**
     * Client-supplied local ID; the duplicate check looks up the first copy of a repeated message
     * by this value.
     */
    public String msgId = "";
    public boolean isSaved = false; // 暂存消息是否已经保存
    public byte result = 0;
    public byte contentTypeForMobile = 0x00;
    public String groupName = null;
    /**
     * String switch compared with "1" in sendMsg; only "1" forces a push notice for the flags that
     * otherwise skip it when the receiver is offline.
     */
    public String isNeedNotice = "0"; //是否需要发送notice
    /**
     * Each new instance draws a fresh ID here, including copies, which then overwrite it with the
     * source's chatID.
     */
    public long chatID = IMEnv.getChatIDGenerator().getNextLongID();
    public long chatIDByClient = Long.MIN_VALUE;
    /**
     * Set by sendMsg when a receiving session lacks unread support while roaming is on;
     * roamingChat reads it to store a read-state entry.
     */
    public boolean needToSetRead = false;
    /**
     * Set to the sender's account on the copies echoed to the sender's own other sessions.
     */
    public String routingAccount = null; //漫游相关
    public List<String> atUserList;
    /**
     * For esdk messages a non-null value replaces origin in execute.
     */
    public String from = null;
    public long deliverTime = System.currentTimeMillis();

    public Chat() {
        super((byte) 5);
    }

    /**
     * Copies every field set by decode except routingAccount, and leaves needToSetRead false; base
     * fields such as sno are not copied, which is why sendMsg sets chat.sno on each copy.
     * atUserList is shared by reference.
     */
    public Chat(Chat newChat) {
        super((byte) 5);
        this.origin = newChat.origin;
        this.target = newChat.target;
        this.flag = newChat.flag;
        this.contentType = newChat.contentType;
        this.content = newChat.content;
        this.groupID = newChat.groupID;
        this.originName = newChat.originName;
        this.regionID = newChat.regionID;
        this.sendTime = newChat.sendTime;
        this.originIp = newChat.originIp;
        this.originArea = newChat.originArea;
        this.msgRegion = newChat.msgRegion;
        this.vipFlag = newChat.vipFlag;
        this.sourceFlag = newChat.sourceFlag;
        this.utc = newChat.utc;
        this.originClienttype = newChat.originClienttype;
        this.msgId = newChat.msgId;
        this.isSaved = newChat.isSaved;
        this.result = newChat.result;
        this.contentTypeForMobile = newChat.contentTypeForMobile;
        this.groupName = newChat.groupName;
        this.isNeedNotice = newChat.isNeedNotice;
        this.chatID = newChat.chatID;
        this.chatIDByClient = newChat.chatIDByClient;
        this.atUserList = newChat.atUserList;
        this.from = newChat.from;
        this.deliverTime = newChat.deliverTime;
    }

    @Override
    public void decode(BinaryInStream _is) throws CodecException {
        // The base header is read first, then each tagged field in tag order.
        super.decode(_is);
        this.origin = _is.read(KEY_ORIGIN, this.origin);
        this.target = _is.read(KEY_TARGET, this.target);
        this.flag = _is.read(KEY_FLAG, this.flag);
        this.contentType = _is.read(KEY_CONTENTTYPE, this.contentType);
        this.content = _is.read(KEY_CONTENT, this.content);
        this.groupID = _is.read(KEY_GROUPID, this.groupID);
        this.originName = _is.read(KEY_ORIGINNAME, this.originName);
        this.regionID = _is.read(KEY_REGIONID, this.regionID);
        this.sendTime = _is.read(KEY_SENDTIME, this.sendTime);
        this.originIp = _is.read(KEY_ORIGINIP, this.originIp);
        this.originArea = _is.read(KEY_ORIGINAREA, this.originArea);
        this.msgRegion = _is.read(KEY_MSGREGION, this.msgRegion);
        this.vipFlag = _is.read(KEY_VIPFLAG, this.vipFlag);
        this.sourceFlag = _is.read(KEY_SOURCEFLAG, this.sourceFlag);
        this.utc = _is.read(KEY_UTC, this.utc);
        this.originClienttype = _is.read(KEY_ORIGIN_CLIENTTYPE, this.originClienttype);
        this.msgId = _is.read(KEY_LOCAL_MSGID, this.msgId);
        this.isSaved = _is.read(KEY_IS_SAVED, this.isSaved);
        this.result = _is.read(KEY_RESULT, this.result);
        this.contentTypeForMobile = _is.read(KEY_CONTENTTYPEFORMOBILE, this.contentTypeForMobile);
        this.groupName = _is.read(KEY_GROUPNAME, this.groupName);
        this.isNeedNotice = _is.read(KEY_ISNEEDNOTICE, this.isNeedNotice);
        this.chatID = _is.read(KEY_CHATID, this.chatID);
        // A chatID of -1 or 0 from the stream is swapped for a new generated ID; e.g. a client
        // that sends 0 receives that new ID back in its ack as chatIDByServer.
        if (chatID == -1 || chatID == 0) {
            this.chatID = IMEnv.getChatIDGenerator().getNextLongID();
        }
        this.chatIDByClient = _is.read(KEY_CHATIDBYCLIENT, this.chatIDByClient);
        this.routingAccount = _is.read(KEY_ROUTINGACCOUNT, this.routingAccount);
        // The read is typed by String.class and cast to a list of strings.
        this.atUserList = (List<String>) _is.read(KEY_ATUSERLIST, this.atUserList, String.class);
        this.from = _is.read(KEY_FROM, this.from);
        this.deliverTime = _is.read(KEY_DELIVERTIME, this.deliverTime);
    }

    @Override
    public void encode(BinaryOutStream _os) {
        // Writes the base header and then every field under the same tags decode reads.
        super.encode(_os);
        _os.write(KEY_ORIGIN, this.origin);
        _os.write(KEY_TARGET, this.target);
        _os.write(KEY_FLAG, this.flag);
        _os.write(KEY_CONTENTTYPE, this.contentType);
        _os.write(KEY_CONTENT, this.content);
        _os.write(KEY_GROUPID, this.groupID);
        _os.write(KEY_ORIGINNAME, this.originName);
        _os.write(KEY_REGIONID, this.regionID);
        _os.write(KEY_SENDTIME, this.sendTime);
        _os.write(KEY_ORIGINIP, this.originIp);
        _os.write(KEY_ORIGINAREA, this.originArea);
        _os.write(KEY_MSGREGION, this.msgRegion);
        _os.write(KEY_VIPFLAG, this.vipFlag);
        _os.write(KEY_SOURCEFLAG, this.sourceFlag);
        _os.write(KEY_UTC, this.utc);
        _os.write(KEY_ORIGIN_CLIENTTYPE, this.originClienttype);
        _os.write(KEY_LOCAL_MSGID, this.msgId);
        _os.write(KEY_IS_SAVED, this.isSaved);
        _os.write(KEY_RESULT, this.result);
        _os.write(KEY_CONTENTTYPEFORMOBILE, this.contentTypeForMobile);
        _os.write(KEY_GROUPNAME, this.groupName);
        _os.write(KEY_ISNEEDNOTICE, this.isNeedNotice);
        _os.write(KEY_CHATID, this.chatID);
        _os.write(KEY_CHATIDBYCLIENT, this.chatIDByClient);
        _os.write(KEY_ROUTINGACCOUNT, this.routingAccount);
        _os.write(KEY_ATUSERLIST, this.atUserList);
        _os.write(KEY_FROM, this.from);
        _os.write(KEY_DELIVERTIME, this.deliverTime);
    }

    @Override
    public void dump(Dumper _os) {
        _os.enter(this.getClass().getName());
        super.dump(_os);
        _os.write("origin", this.origin);
        _os.write("target", this.target);
        _os.write("flag", this.flag);
        _os.write("contentType", this.contentType);
        // The message body is dumped only in debug mode, which keeps bodies out of normal logs.
        if (IMEnv.isDebugEnabled()) {
            _os.write("content", this.content);
        }
        _os.write("groupID", this.groupID);
        _os.write("originName", this.originName);
        _os.write("regionID", this.regionID);
        _os.write("sendTime", this.sendTime);
        _os.write("originIp", this.originIp);
        _os.write("originArea", this.originArea);
        _os.write("msgRegion", this.msgRegion);
        _os.write("vipFlag", this.vipFlag);
        _os.write("sourceFlag", this.sourceFlag);
        _os.write("utc", this.utc);
        _os.write("originClienttype", this.originClienttype);
        _os.write("msgId", this.msgId);
        _os.write("isSaved", this.isSaved);
        _os.write("result", this.result);
        _os.write("contentTypeForMobile", this.contentTypeForMobile);
        _os.write("groupName", this.groupName);
        _os.write("isNeedNotice", this.isNeedNotice);
        _os.write("chatID", this.chatID);
        _os.write("chatIDByClient", this.chatIDByClient);
        _os.write("routingAccount", this.routingAccount);
        _os.write("atUserList", this.atUserList);
        _os.write("from", this.from);
        _os.write("deliverTime", this.deliverTime);
        _os.leave();
    }

    /**
     * 接收到IM消息后，我们将进入到这个函数。
     *
     * @param addr   地址
     * @param isInner 消息是否来自内部。如果消息来自系统的其它节点，那么isInner非0。否则当isInner =
     *               0时，消息来自于客户端会话。
     */
    public void execute(SocketAddress addr, UserManager userManager, byte isInner,boolean isFromEsdk) {
        // 判断下从esdk还是传统客户端那边传过来的，然后取响应的session存储
        if (isInner == 0) {
            // 消息属性合法性检查
            if ((flag < 0 || flag > 17)&&20!=flag
                    && 101!=flag) {
                // Accepted client flags are 0 through 17 plus 20 and 101; e.g. flag 18 or the
                // default -128 is logged and dropped without any ack.
                IMEnv.log(40000, "chat flag error. flag is " + flag);
                return;
            }
            // For non-esdk sources, forwardMsg with byte 0 may hand the message on for the origin
            // account; when it returns true that path owns the message and nothing below runs.
            if(!isFromEsdk&&userManager.forwardMsg(addr, origin, this, (byte) 0)==true)
            {
             
                return;
            }
            // esdk clients keep their sessions in a separate lookup, keyed by origin and address
            // like the normal one.
            UserSession session = null;
            if(isFromEsdk)
            {
                session = userManager.getUserSessionForEsdk( origin, addr);
            }else
            {
                session = userManager.getUserSession(origin, addr);
            }
            
            if (null == session) {
                // With no session for this origin and address, the client is asked to log in again
                // under the request's sno, and the message is dropped.
                userManager.notifyRelogin(origin, addr, sno);
                return;
            }
            if (IMEnv.isDebugEnabled()) {
                IMEnv.log(10000, this.toString());
            }
            // After this, the ack, the record and the delivery all use the from account as origin.
            if(isFromEsdk&&(null!=from)) {
                origin = from;
            }
            // The ack swaps origin and target and carries both the client's and the server's ID,
            // so the client can match its local message to the server ID.
            ChatAck ack = new ChatAck();
            ack.sno = sno;

            ack.origin = target;
            ack.target = origin;

            ack.chatIDByClient = this.chatIDByClient;
            ack.chatIDByServer = this.chatID;

            ack.utc = this.utc;

            if (null != session.getGroupCacheList()
                    && (2 == flag || 6 == flag)
                    && ((groupID == null) || (session.getGroupCacheList().get(groupID) == null))) {
                // Flags 2 and 6 are checked against the session's group cache; a null groupID or
                // one not in the cache fails with result -1 and server ID 0. A session with no
                // cache skips this check.
                IMEnv.log(30000, " IMGroup/DiscussGroup is delete, groupID = " + groupID);
                ack.result = -1;
                ack.chatIDByServer = 0;
                session.sendMessage(ack, true);
                return;
            }
            if(isFromEsdk&&(0 == flag) && null == UserInfoCache.getIntance().getUserBeanByStaffAccont(target)){
                // An esdk flag-0 message to an account unknown to the user cache is answered with
                // result 3 and server ID 0.
                IMEnv.log(30000, " chat target is null, target: " + target);
                ack.result = 3;
                ack.chatIDByServer = 0;
                session.sendMessage(ack, true);
                return;
            }

            // Sender attributes come from the session, overwriting any values the client sent; utc
            // is reset to server time after this point.
            this.originIp = session.getLoginIp();
            this.originArea = session.getArea();
            this.vipFlag = session.getVipFlag();
            this.originClienttype = session.getClientType();

            this.msgRegion = ServerAddrCache.getInstance().getRegionID(originIp);
            this.utc = System.currentTimeMillis();

            if (SendDuplicateMsgCheck.instance().isDuplicateMsg(this)) {
                // A repeat is answered from the stored first copy, so the client sees the same
                // server chatID and utc as the first time. If no stored copy is found, no ack is
                // sent. Either way the repeat is not recorded or delivered again.
                IMEnv.log(30000, "client send msg is duplicate msg." + this);
                Chat oldValue = SendDuplicateMsgCheck.instance().getDuplicateMsg(this.msgId);
                if(null != oldValue) {
                    ack.origin = oldValue.target;
                    ack.target = oldValue.origin;

                    ack.chatIDByClient = oldValue.chatIDByClient;
                    ack.chatIDByServer = oldValue.chatID;

                    ack.utc = oldValue.utc;
                    
                    if (IMEnv.isDebugEnabled()) {
                        IMEnv.log(10000, ack.toString());
                    }
                    session.sendMessage(ack, true);
                }
                
                return;
            }

            if (IMEnv.isDebugEnabled()) {
                IMEnv.log(10000, ack.toString());
            }
            // The success ack goes out before the size check in the dispatch below, so an
            // oversized message is acked and then reported through an undeliver notify.
            session.sendMessage(ack, true);
            // Only flags 0, 1 and 3 produce a log record; writeRecord reads originArea before the
            // at-list join below overwrites it.
            this.writeRecord(userManager, this.flag);
            if (((0 == flag) || (7 == flag) || (4 == contentType)
                    || (4 == contentTypeForMobile))
                    && (CommonCache.getInstance().needNewRoamingLogic())) {
            	// The copy is taken now, before sendMsg rewrites target, originArea, atUserList
            	// and deliverTime on this object.
            	Chat chat = new Chat(this);
            	RoamingMsgManager.getInstance().putP2PMsg(chat, true);
            }
            if (2 == flag || 6 == flag) {
                RoamingMsgManager.getInstance().putGroupMsgContent(this);
            }
            // Content type 9 for mobile is excluded here and from the echo below.
            if (0 == flag && 9 != contentTypeForMobile) {
                RecentConversationEntity rc = DataConvert.convertToRC(this, false);
                if (rc != null) {
                    RecentConversationManager.getInstance()
                            .put(new RecentConversationEntityForRedis(rc, false));
                }
            }
            // The sender's other sessions, excluding the address this message came from, each
            // receive a copy marked with routingAccount = origin.
            Collection<UserSession> sessions = userManager.loadMultiUserSession(
                    origin).getOtherSessionList(addr);

            Chat notify = new Chat(this);
            notify.routingAccount = origin;
            if (sessions.size() > 0 && notify.contentTypeForMobile != 9) {
                Iterator<UserSession> i = sessions.iterator();
                UserSession userSession;
                while (i.hasNext()) {
                    userSession = i.next();
                    // By default every session shares the same notify object; only sessions that
                    // need conversion get their own copy.
                    Chat sessionNotify = notify;
                    // 协商转换
                    if (!userSession.getFunction().terminalCompatible && IMEnv.needToConvertToNotice(
                            userSession.getClientType(), notify.contentTypeForMobile)) {
                        // Sessions that are not terminal compatible and whose client type needs a
                        // notice for this content type get the configured placeholder text with
                        // contentType 0.
                        sessionNotify = new Chat(notify);
                        sessionNotify.routingAccount = notify.routingAccount;
                        sessionNotify.content = CommonCache.getInstance().getConfigValue("notsupportnormal");
                        sessionNotify.contentType = 0;
                    }
                    userSession.sendMessage(sessionNotify, true);
                    if (IMEnv.isDebugEnabled()) {
                        IMEnv.log(10000, "send chat Notify Message." + userSession.toString());
                    }
                }
            }
            if (null != atUserList && !atUserList.isEmpty()) {
                // Mentions are joined with ';' into originArea, e.g. ["a","b"] becomes "a;b",
                // which sendMsg splits back into atUserList because it is not numeric; the mention
                // records are saved asynchronously.
                originArea = join(";",atUserList);
                recordAtMsg();
            }
            
        }

        // This dispatch runs for both client and inner messages; inner ones skip everything above.
        if (2 == flag || 6 == flag){
            handleGroupChat(userManager, isInner);
        } else if(14 == flag || 15 == flag || 16 == flag || 17 == flag) {
            // Flags 14 to 17 are delivered directly, without the size check.
            sendMsg(addr, userManager);
        }  else if(11 == flag || 10 == flag || 5 == flag) {
            // For flags 5, 10 and 11 a non-empty target means direct delivery; with no target,
            // flag 10 queues a to-all task, flag 5 a not-to-all task, and flag 11 does nothing.
            if(null != target && target.length() != 0) {
                sendMsg(addr, userManager);
            } else {
                if(10 == flag) {
                    SysMsgDealer.addSysMsgTask(new SysMsgDealer(userManager, this));
                    IMEnv.log(30000, "System notice to All . " + this);
                }
                if(5 == flag) {
                    SysMsgDealer.addSysMsgTask(new SysMsgDealer(userManager, this, false));
                    IMEnv.log(30000, "System notice not to All . " + this);
                }
            }
        } else {
            // All other flags are size-checked; an oversized message becomes an undeliver notify
            // of type 2, executed as inner with no address, and is not delivered.
            if(checkChatMessageSize()) {
                sendMsg(addr, userManager);
            } else {
                ChatUndeliverNotify undeliverChat = new ChatUndeliverNotify(this);
                undeliverChat.undeliverType = 2;
                undeliverChat.execute(null, userManager,(byte) 1);
            }
        }
    }

    /**
     * Puts the separator only between elements, e.g. (";", [a, b, c]) gives "a;b;c"; an empty list
     * gives an empty string.
     */
    private String join(String join, List<String> tmpList) {
        StringBuffer sb = new StringBuffer();
        for(int i=0; i<tmpList.size(); i++){
            if(i==tmpList.size()-1){
                sb.append(tmpList.get(i));
            }else{
                sb.append(tmpList.get(i)).append(join);
            }
        }
        return new String(sb);
    }
    private void handleGroupChat(UserManager userManager, byte isInner) {
        // Client-originated group messages are size-checked and then relayed by groupID with the
        // sender's account; messages with isInner non-zero are delivered locally through sendMsg
        // with no address.
        if (isInner == 0) {
            if(!checkChatMessageSize()) {
                ChatUndeliverNotify undeliverChat = new ChatUndeliverNotify(this);
                undeliverChat.undeliverType = 2;
                undeliverChat.execute(null, userManager,(byte)1);
            } else {
                userManager.relayToGroupServer(this.groupID, this, this.origin);
            }
        } else {
            sendMsg(null, userManager);
        }
        
    }

    private void sendMsg(SocketAddress addr, UserManager userManager) {
        // The target may be remapped from an old account to a new one; if the new target equals
        // the sender, the message is dropped with no delivery or offline copy.
        String newTarget = UserInfoCache.getIntance().getNewStaffAccountByOldStaffAccont(target);
        // A non-numeric originArea is read as a ';'-joined mention list, e.g. "a;b" becomes [a,
        // b]; a numeric value such as "0755" is left as is.
        if((null != originArea) && (!StringTool.isNumeric(originArea))){
            String[] userString = originArea.split(";");
            this.atUserList = Arrays.asList(userString);
        }
        this.deliverTime = System.currentTimeMillis();
        if(!StringTool.isEmpty(newTarget)) {
            target = newTarget;
            if (null != origin && origin.equals(target)) {
                return;
            }
        }

        // With byte 1, forwardMsg may hand delivery on for the target account; true means nothing
        // below runs.
        if (userManager.forwardMsg(addr, target, this, (byte) 1)) {
            return;
        }

        Collection<UserSession> sessions = userManager.getUserSession(target);
        // This stays false when the target has no sessions, and the final recent-conversation
        // update depends on it.
        boolean receiverIsOnLine = false;
        if (null != sessions && !sessions.isEmpty()) {
            boolean isHandled = false;
            receiverIsOnLine = true;
            for (UserSession session : sessions) {
                if (session != null) {
                    if (IMEnv.isDebugEnabled()) {
                        IMEnv.log(10000, "send chat. " + session);
                    }
                    // The region check runs per session, so one restricted session gets an
                    // undeliver notify of type 1 while other sessions of the same target may still
                    // receive the message.
                    Long targetRegionId = ServerAddrCache.getInstance().getRegionID(
                            session.getLoginIp());
                    // 判断跨域，若跨域禁止互传消息
                    if (ServerAddrCache.getInstance().isChatRestrict(msgRegion,
                            targetRegionId)) {
                        ChatUndeliverNotify undeliverChat = new ChatUndeliverNotify(this);
                        undeliverChat.undeliverType = 1;
                        undeliverChat.execute(null, userManager,(byte)1);
                    } else {
                        // 富文本消息处理
                        if (0 < this.contentTypeForMobile) {
                            if(session.getFunction().terminalCompatible){
                                //协商后的富文本消息
                                session.sendSerialChat(from(), this, true);
                            }else if (!session.isSupportMobileRichText()) {
                                userManager.saveOfflineMsg(target, (byte) 1, this, (byte) 0x02);
                                Chat chat = new Chat(this);
                                chat.sno = sno;
                                chat.contentType = 1;
                                chat.content = CommonCache.getInstance().getConfigValue("notsupportrichhint");
                                session.sendSerialChat(from(), chat, true);
                            } else if (((2 == flag) || (6 == flag)) && (4 == contentTypeForMobile)
                                    && (!session.isSupportGroupFile())) {
                                //群文件不支持
                                userManager.saveOfflineMsg(target, (byte) 1, this, (byte) 0x02);
                                Chat chat = new Chat(this);
                                chat.sno = sno;
                                chat.contentType = 0;
                                chat.content = CommonCache.getInstance().getConfigValue("notsupportgroupfilehint");
                                session.sendSerialChat(from(), chat,true);
                            } else if (IMEnv.needToConvertToNotice(session.getClientType(), contentTypeForMobile)) {
                                //协商消息通知
                                Chat chat = new Chat(this);
                                chat.sno = sno;
                                chat.contentType = 0;
                                chat.content = CommonCache.getInstance().getConfigValue("notsupportnormal");
                                session.sendSerialChat(from(), chat,true);
                            } else {
                                //普通消息，不需协商
                                session.sendSerialChat(from(), this, true);
                            }
                        }else if (6 == flag ) {
                            // Switch 0 sends to client type 0 and to types 1 or 3 with mobile
                            // discuss-group support; switch 1 sends only to the latter; switch 2
                            // only to type 0. Sessions left out get an offline copy (0x01), and
                            // any other switch value does neither.
                            byte supportSwitch = CommonCache.getInstance().getDiscussGroupSupportSwitch();
                            switch (supportSwitch) {
                                case 0:
                                    if(session.getClientType() == 0 || ((session.isSupportMobileDiscussGroup()) && ((session.getClientType() == 1 || session.getClientType() == 3)))) {
                                        session.sendSerialChat(from(), this, true);
                                    } else {
                                        userManager.saveOfflineMsg(target, (byte) 1, this, (byte) 0x01);
                                    }
                                    break;
                                case 1:
                                    if((session.isSupportMobileDiscussGroup()) && ((session.getClientType() == 1 || session.getClientType() == 3))) {
                                        session.sendSerialChat(from(), this, true);
                                    } else {
                                        userManager.saveOfflineMsg(target, (byte) 1, this, (byte) 0x01);
                                    }
                                    break;
                                case 2:
                                    if(session.getClientType() == 0) {
                                        session.sendSerialChat(from(), this, true);
                                    } else {
                                        userManager.saveOfflineMsg(target, (byte) 1, this, (byte) 0x01);
                                    }
                                    break;
                                default:
                                    break;
                            }
                        } else if(15 == flag || 16 == flag || 17 == flag) {
                            // Client types 1 and 3 get flags 15 to 17 through sendMessage. Other
                            // types act only when no mobile is online: flag 15 with content "3"
                            // and a staff first-used value of "1" sends a configured flag-0 notice
                            // if it is non-empty, and flags 16 and 17 are saved offline.
                            if(1 == session.getClientType() || 3 == session.getClientType()) {
                                session.sendMessage(this, true);
                            } else if(!userManager.loadMultiUserSession(target).isMobileOnline()){
                                StaffInfoEntity tempStaffInfo = ServiceCommonQuery.getStaffInfoByAccount(target);
                                String isFirstUsed = "1";
                                if(tempStaffInfo != null && this.content != null) {
                                    if((15 == flag) && this.content.equals(String.valueOf(3)) && (tempStaffInfo.getCircleFirstUsed().equals("1"))) {
                                        Chat chat = new Chat(this);
                                        chat.sno = sno;
                                        chat.contentType = 0;
                                        chat.flag = 0;
                                        chat.content = CommonCache.getInstance().getConfigValue("circlenoticetoim");
                                        if(!StringTool.isEmpty(chat.content)) {
                                            session.sendSerialChat(from(), chat,true);
                                        }
                                    }
                                }
                                if(15 != flag) {
                                    userManager.saveOfflineMsg(target, (byte) 1, this, (byte) 0);
                                }
                            }
                        } else {
                            session.sendSerialChat(from(), this, true);
                        }
                        // Once set by any delivering session, needToSetRead stays true for the
                        // rest of this call.
                        if (!session.isSupportMsgUnread() && (CommonCache.getInstance().isRoamingOpen())) {
                            needToSetRead = true;
                        }
                        if (!isHandled) {
                            // roamingChat runs on the first non-restricted session only, so the
                            // needToSetRead it reads reflects that session's support alone.
                            roamingChat(false);
                            // 确保只执行一次
                            isHandled = true;
                        }
                    }
                    //老终端不支持会话同时已读并且开启了漫游，则设置为已读
                    if (!session.isSupportMsgUnread() && (CommonCache.getInstance().isRoamingOpen())) {
                        // This runs for every session, including ones blocked by the region check.
                        RoamingMsgManager.getInstance().setRead(this);
                    }
                    //pc处于离开状态且移动终端不在线时，推送消息内容
                    if(session.getClientType() == 0 && !userManager.loadMultiUserSession(target).isMobileOnline() && UserStateManager.instance().loadMultiUserState(target).isPCLeft()){
                        // A PC session of a user whose PC state is left and who has no mobile
                        // online also triggers a push notice, once per such session.
                        MAAPushManager.getInstance().sendPushNotice(target, this, true);
                    }
                }
            }
        } else if (3 != flag) {
            // 用户离线，保存离线消息
            if (6 == flag) {
                userManager.saveOfflineMsg(target, (byte) 1, this, (byte) 0x01);
            } else {
                userManager.saveOfflineMsg(target, (byte) 1, this, (byte) 0);
            }
            // Flags 2, 6 and 15 to 17 are pushed only when isNeedNotice is "1"; e.g. flag 16 with
            // "1" is pushed, and flag 0 is always pushed.
            if((2 != flag && 6 != flag && 15 != flag
                    && 16 != flag && 17 != flag) || "1".equals(isNeedNotice)) {
                MAAPushManager.getInstance().sendPushNotice(target, this, true);
            }
            roamingChat(true);
        }
        // The recent conversation is stored only when the target had at least one session, even if
        // every session was region-restricted.
        if((2 == flag || 6 == flag  || 0 == flag) && receiverIsOnLine){
            RecentConversationEntity rc = DataConvert.convertToRC(this, false);
            if (rc != null) {
                RecentConversationManager.getInstance().put(new RecentConversationEntityForRedis(rc, true));
            }
        }
    }

    private void roamingChat(boolean isOffline) {
        // The offline state is set first so the stored copy carries it.
        setOffLine(isOffline);
        // Flags 2 and 6 are stored as group messages, with a read-state entry keyed by groupID and
        // type 1; flags 0 and 7, or content type 4, are stored as p2p messages, and only flag 0
        // adds a read entry keyed by origin with type 0.
        if ((2 == flag) || (6 == flag)) {
        	RoamingMsgManager.getInstance().putGroupMsg(this);
            if (needToSetRead) {
                RecentConversationManager.getInstance()
                        .put( new ReadRecentConversationEntity(target, groupID, chatID,
                                        (byte) 1));
            }
        } else if (((0 == flag) || (7 == flag) || (4 == contentType)
                || (4 == contentTypeForMobile))) {
        	RoamingMsgManager.getInstance().putP2PMsg(this, false);
            if (0 == flag && needToSetRead) {
                RecentConversationManager.getInstance()
                        .put(new ReadRecentConversationEntity(target, origin, chatID,
                                (byte) 0));
            }
        }
    }

    /**
     * Maps flag 0, 1 and 3 to the record types chat, tempChat and tempGroupChat; any other flag
     * writes no record.
     */
    private void writeRecord(UserManager userManager, byte flag) {
        if (flag == 0) {
            writeRecord(userManager, "chat");
        } else if (flag == 1) {
            writeRecord(userManager, "tempChat");
        } else if (flag == 3) {
            writeRecord(userManager, "tempGroupChat");
        }

    }

    private void writeRecord(UserManager userManager, String type) {
        ChatRecord record = new ChatRecord();
        record.origin = origin;
        record.target = target;
        record.originIP = originIp;
        record.targetIP = "";
        // A null or non-numeric originArea is recorded as the fixed default "0755".
        if (originArea == null || !StringTool.isNumeric(originArea)) {
            record.originArea =  "0755";
        } else {
            record.originArea = originArea;
        }
        record.targetArea = "";
        record.sendTime = sendTime;
        record.recvTime = System.currentTimeMillis();
        record.content = content;
        // Size is the content's char count, not its encoded byte length.
        record.size = content.length();
        record.type = type;
        record.groupid = groupID;
        record.clienttype = originClienttype;
        record.contenttype = contentTypeForMobile;
        record.chatid = chatID;

        byte b = 0;
        // A vipFlag that does not parse as a byte, including null, is recorded as 0.
        try {
            b =  Byte.parseByte(vipFlag);
        } catch (NumberFormatException e) {
        }
        record.vipFlag = b;
        IMEnv.writeLogRecord(record);
    }

    private boolean checkChatMessageSize() {
        // The CommonCache switch picks which component parameter holds the limit.
        if (CommonCache.getInstance().isVersionForHuaweiUC()) {
            return checkChatMessageSizeByParam(CHAT_GUID, SKEY);
        } else {
            return checkChatMessageSizeByParam(IPT_CHAT_GUID, IPT_SKEY);
        }
    }

    private boolean checkChatMessageSizeByParam(String guid, String skey) {
        String sizeStr = CommonCache.getInstance().getComponentParamValue(guid, skey);
        int size = DEFAULT_SIZE;
        // A null, empty or non-integer setting falls back to DEFAULT_SIZE; e.g. "600" gives a
        // limit of 614400 bytes.
        if(sizeStr != null && !sizeStr.equals("")) {
            try {
                size = Integer.parseInt(sizeStr);
            } catch (NumberFormatException e) {
                size = DEFAULT_SIZE;
            }
        }
        // The content is measured in bytes of the platform default charset, so a multi-byte
        // character counts more than once; a length exactly at the limit passes.
        if(content.getBytes(Charset.defaultCharset()).length > size * SIZE_1K) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Sender ID used for delivery: groupID for flags 2 and 6, origin for everything else.
     */
    public String from() {
        if ((2 == flag) || (6 == flag)) {
            return groupID;
        }
        return origin;
    }

    @Override
    public String info() {
        // Builds "@" plus the class name, "#" plus chatID, then the from and to pairs.
        StringOutStream s = new StringOutStream();
        s.p("@");
        s.p(getClassName());

        s.p("#");
        s.p(Long.valueOf(chatID));

        s.p("from", origin);
        s.p("to", target);
        return s.toString();
    }

    public void setUnRead() {
        // Sets a read state by flag: type 0 keyed by origin for flag 0, type 1 keyed by groupID
        // for flags 2 and 6, type 3 keyed by origin for flag 10; other flags do nothing.
        if (0 == flag) {
            IMEnv.getData().setReadMsg(chatID, origin, target, (byte) 0);
        } else if ((2 == flag) || (6 == flag)) {
            IMEnv.getData().setReadMsg(chatID, groupID, target, (byte) 1);
        } else if(10 == flag) {
            IMEnv.getData().setReadMsg(chatID, origin, target, (byte) 3);
        }
    }

    private void saveAtMsg(){
        List<String> atUserList = this.atUserList;
        // For each mentioned user, the group's at-entry is inserted or updated with this chatID;
        // any exception stops the loop and is logged, so later users are skipped.
        try {
            for(String user: atUserList){
                //检查@的成员是否已经存在
                if(!MsgCommonQuery.isExitGroupMsgAt(user, this.groupID)){
                    //插入
                    MsgCommonQuery.saveGroupMsgAtList(user, this.groupID, this.chatID);
                }else{
                    //更新
                    MsgCommonQuery.updateGroupMsgAtList(user, this.groupID, this.chatID);
                }
            }
        } catch (Exception e) {
            IMEnv.logger.info("save @ msg error:" + e);
        }
    }

    /**
     * The task reads atUserList, groupID and chatID from this object when it runs, not when it is
     * queued.
     */
    private void recordAtMsg() {
        CommonAsynOperator.instance().execute(new Runnable() {
            @Override
            public void run() {
                saveAtMsg();
            }
        });
    }
}
