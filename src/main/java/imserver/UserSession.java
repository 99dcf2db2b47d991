/*
 * Holds one logged-in client's session on this IM server: its UDP address, heartbeat and profile
 * fields taken from SessionInfo, and the UserManager that owns it. init loads the user's profile
 * and fills the shared friend and group cache in UserIMGroupFriendInfoCache, which later group and
 * friend handlers read and update. onMsg dispatches each decoded message by its numeric code. A
 * message with isInner 0 came from this client and is routed to the target's local sessions
 * through the owner, or sent as a UDP message to the target's server. A message with isInner 1 is
 * delivered down to this client. Outbound sends go through the sendMessage family, which encrypts
 * only when the session has a key and a nonzero algorithm, while a heartbeat timeout or a Logout
 * writes a logout record and ends in close, which stops the heartbeat.
 */
package imserver;

import com.alibaba.fastjson.JSON;
import com.fasterxml.jackson.annotation.JsonIgnore;
import imserver.utils.DateTimeTools;
import com.huawei.ecs.egroup.common.IfResult;
import data.impl.StringTool;
import com.huawei.ecs.egroup.entity.TLogLoginlogoutEntity;
import com.huawei.ecs.message.bean.GroupCacheItem;
import com.huawei.ecs.service.entity.StaffInfoEntity;

import comm.codec.BaseMessage;
import comm.env.Env;
import comm.heartbeat.HBMsg;
import comm.heartbeat.IfHBOwner;
import comm.heartbeat.ServerHeartbeat;
import comm.idgenerator.IDGenerator;
import comm.sec.AES;
import comm.sec.Sec;
import comm.timer.JDKTimer;
import comm.udp.PriorityLevel;
import comm.udp.UDPMsg;

import data.Gang;
import data.IfDataPusher;
import data.User;
import data.cache.BetaServerConfigCache;
import data.cache.CommonCache;
import data.cache.UserIMGroupFriendInfoCache;
import data.servicedata.ServiceCommonQuery;
import data.servicedata.ServiceData;
import data.userdata.msg.DataReq;
import data.userdata.msg.GetHistoryMsg;

import imserver.roaming.RoamingMsgManager;

import io.netty.util.Timer;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import message.Chat;
import message.ChatList;
import message.ChatState;
import message.ChatUndeliverNotify;
import message.ErrorReport;
import message.FriendAck;
import message.GetUserNum;
import message.GetUserNumAck;
import message.Group;
import message.GroupAck;
import message.LeaveGroupAck;
import message.Login;
import message.Logout;
import message.ManageGroup;
import message.Notify;
import message.NotifyGroup;
import message.P2PControl;
import message.P2PControlAck;
import message.P2PData;
import message.PubCircleComment;
import message.PubCircleCommentAck;
import message.PubCircleTopic;
import message.PubCircleTopicAck;
import message.QueryOtherSession;
import message.QueryOtherSessionAck;
import message.SMM;
import message.SetCircleRelation;
import message.SetCircleRelationAck;
import message.TempGroup;
import message.UpdateState;
import message.UserData;
import message.UserState;
import message.UserStateList;

import mtk.nbr.BinaryInStream;
import mtk.nbr.CodecException;

import record.LogoutRecord;

import redis.bean.SessionInfo;

import statics.HPCounter;

/**
 * Profile and connection fields used below, such as user, clientType, secretKey,
 * encryptArithmetic, loginIp and loginTime, come from SessionInfo. The three fields declared here
 * are JsonIgnore, so Jackson leaves the address, heartbeat and owning manager out when the session
 * info is serialized.
 */
public class UserSession extends SessionInfo implements IfHBOwner, OffMessageCallBack {

    /**
     * 地址
     */
    @JsonIgnore
    private SocketAddress addr;
    /**
     * 心跳
     */
    @JsonIgnore
    private ServerHeartbeat hb;

    /**
     * 表示这个UserSession是属于哪个UserManager对象。
     */
    @JsonIgnore
    private UserManager owner;


    /**
     * Rebuilds a session from stored session info. The copy constructor fills the inherited
     * fields, and the address is rebuilt from the stored login IP and port, so this session can
     * send at once. The heartbeat is only created here and does not run until enableHeartbeat is
     * called.
     */
    public UserSession(UserManager owner, JDKTimer timer, Timer offMessageTimer, SessionInfo sessionInfo) {
        // 在构造函数中变量初始化。
        super(sessionInfo);

        this.owner = owner;
        this.addr = new InetSocketAddress(sessionInfo.getLoginIp(), sessionInfo.getLoginPort());
        // The account is passed as both heartbeat identifiers. Pulses are fed through onMsg code
        // 0, and this session is the heartbeat owner, so a loss comes back through
        // unavailableNotification.
        this.hb = new ServerHeartbeat(timer, this, sessionInfo.getUser(), sessionInfo.getUser());
        // The pulse interval and the number of pulses that may be lost both come from IMEnv
        // settings, so every session on this server uses the same timeout.
        this.hb.setTimerInterval(IMEnv.getHbInterval());
        this.hb.setMaxLostNum(IMEnv.getHbLostTimes());
    }

    /**
     * 根据用户帐号创建会话
     */
    public UserSession(UserManager owner, JDKTimer timer, String user, Timer offMessageTimer) {
        // 在构造函数中变量初始化。
        this.owner = owner;
        // No address is set by this constructor; addr stays null until init or setAddr runs, and
        // sendMessage, toString and dump all read it.
        this.user = user;
        this.hb = new ServerHeartbeat(timer, this, user, user);
        this.hb.setTimerInterval(IMEnv.getHbInterval());
        this.hb.setMaxLostNum(IMEnv.getHbLostTimes());
        // Records the local server's IP, since a session built from a bare account is hosted by
        // this server.
        this.imserverip = IMEnv.getLocalServer().ip;
    }

    /**
     * 使能心跳
     */
    public void enableHeartbeat() {
        // Call this once addr is known, because heartbeat messages from sendHeartbeat are sent to
        // addr.
        hb.enableHeartbeat();
    }

    /**
     * 初始化
     *
     * @param addr     SocketAddress
     * @param token    String
     * @param function Function
     * @return byte
     */
    public byte init(SocketAddress addr, String token, Login.Function function) {
        // Result codes: 0 on success, 3 when no user record exists for the account, and 1 when any
        // exception is thrown during loading. Profile fields set before a failure stay set.
        byte ret = 0;
        // The address, token and Function are stored before the lookup, so even a failed init
        // leaves them on the session.
        this.addr = addr;
        this.token = token;

        // For any client type other than 0, the group-file capability is replaced by
        // terminalCompatible. This changes the caller's Function object before it is stored, and
        // isSupportGroupFile later reports this value.
        if (clientType != 0) {
            function.isSupportGroupFile = function.terminalCompatible;
        }

        this.function = function;

        try {

            // A null record means the account is unknown; the else branch sets result 3 and only
            // logs it.
            User userData = IMEnv.getData().getUser(user);

            if (userData != null) {
                name = userData.name;
                alias = userData.alias;
                sex = userData.sex;
                setHelper(userData.isHelper);
                vipFlag = userData.isVip;
                smId = userData.smId;
                bindNo = userData.bindNo;

                //获取用户所有的buddies
                java.util.Set<String> buddies =
                        UserIMGroupFriendInfoCache.getIntance().getBuddiesBy(user);

                // The friend set is loaded from the data layer only when the cache has none or an
                // empty one, so a non-empty set already cached by another session of the same user
                // is reused as is. A copy-on-write set is used because the cache entry is shared
                // and read while it changes.
                if (buddies == null || buddies.isEmpty()) {
                    CopyOnWriteArraySet<String> tempBuddies =
                            new CopyOnWriteArraySet<String>();
                    // Any exception raised while loading friends is caught below and turns the
                    // result into 1.
                    tempBuddies.addAll(IMEnv.getData().getFriends(user));

                    UserIMGroupFriendInfoCache.getIntance().putBuddies(user,
                            tempBuddies);
                }

                // Per-user group map keyed by group id. It is built fresh here and then handed to
                // the cache in one call.
                ConcurrentHashMap<String, GroupCacheItem> tempMap =
                        new ConcurrentHashMap<String, GroupCacheItem>();
                List<GroupCacheItem> imgroupIdList = null;
                // 获取用户所在的IM讨论组
                imgroupIdList = IMEnv.getData().getUserInIMGroupsAndDiscussG(user);

                if ((null != imgroupIdList) && !imgroupIdList.isEmpty()) {
                    String groupId = null;

                    for (GroupCacheItem item : imgroupIdList) {
                        groupId = item.getGroupId();

                        // Items without a group id are left out of the per-user map. The
                        // server-group mapping below is still recorded for every item.
                        if (!StringTool.isEmpty(groupId)) {
                            tempMap.put(groupId, item);
                        }

                        UserIMGroupFriendInfoCache.getIntance().putIntoGroupMap(groupId, item.getServerGroup());
                    }

                    // Runs only when at least one group was found, so for a user with no groups
                    // the cache's group entry is not touched by init.
                    UserIMGroupFriendInfoCache.getIntance().putIMGroupIds(user,
                            tempMap, false);
                }
            } else {
                ret = 3;
                IMEnv.log(30000,
                        "UserSession::init failed! Can't find user: " + user, user, null);
            }
        } catch (RuntimeException e) {
            ret = 1;
            IMEnv.log(30000,
                    "UserSession::init failed! e = " + e.toString(), user, null, e);
        } catch (Exception e) {
            ret = 1;
            IMEnv.log(30000,
                    "UserSession::init failed! e = " + e.toString(), user, null, e);
        }

        return ret;
    }

    /**
     * 收到消息
     * @param isInner byte
     * @param msg BaseMessage
     */
    public void onMsg(byte isInner, BaseMessage msg) {

        // A null message is ignored, including the debug log at the end. Each case also checks the
        // message class, so a message whose class does not match its code is dropped silently.
        if (null != msg) {
            switch (msg.code) {
                case 0:
                    // Code 0 is a heartbeat pulse from the client; feeding it to the heartbeat
                    // keeps the session from timing out.
                    hb.onPulse();
                    break;
                case 5:
                    if (msg instanceof Chat) {
                        Chat chat = (Chat) msg;
                        // The Chat message routes itself, using this session's address and owning
                        // manager; the final false argument is passed through unchanged.
                        chat.execute(addr, owner, isInner, false);
                    }

                    break;

                case 7:
                    if (msg instanceof UserState) {
                        // UserState messages are only printed to standard output; nothing is
                        // forwarded or answered.
                        System.out.println("IM_USERSTATE" + ((UserState) msg).toString());
                    }

                    break;

                case 21:
                    if (msg instanceof UserData) {
                        handleUserData(isInner, (UserData) msg);
                    }

                    break;

                case 25:
                case 26:
                case 70:
                case 90:
                    // These four codes are passed to the client unchanged, whichever direction
                    // they came from.
                    sendToClient(msg);
                    break;

                case 6:
                    if (msg instanceof ChatState) {
                        handleChatState(isInner, (ChatState) msg);
                    }

                    break;

                case 22:
                    if (msg instanceof SMM) {
                        handleSMM(isInner, (SMM) msg);
                    }

                    break;

                case 45:
                    if (msg instanceof Notify) {
                        handleNotify(isInner, (Notify) msg);
                    }

                    break;

                case 8:
                    if (msg instanceof Logout) {
                        handleLogout((Logout) msg);
                    }

                    break;

                case 105:
                    if (msg instanceof P2PData) {
                        handleP2PData(isInner, (P2PData) msg);
                    }

                    break;

                case 23:
                    if (msg instanceof P2PControl) {
                        handleP2PControl(isInner, (P2PControl) msg);
                    }

                    break;

                case 24:
                    if (msg instanceof P2PControlAck) {
                        handleP2PControlAck(isInner, (P2PControlAck) msg);
                    }

                    break;

                case 30:
                    if (msg instanceof TempGroup) {
                        handleTempGroup(isInner, (TempGroup) msg);
                    }

                    break;

                case 32:
                    if (msg instanceof message.Friend) {
                        handleFriend(isInner, (message.Friend) msg);
                    }

                    break;

                case 46:
                    if (msg instanceof Group) {
                        handleGroup((Group) msg);
                    }

                    break;

                case 47:
                    if (msg instanceof GroupAck) {
                        handleGroupAck((GroupAck) msg);
                    }

                    break;

                case 38:
                case 39:
                    // Codes 38 and 39 reach only client type 0; other client types drop them.
                    if (0 == getClientType()) {
                        sendToClient(msg);
                    }

                    break;

                case 29:
                    if (msg instanceof NotifyGroup) {
                        handleNotifyGroup((NotifyGroup) msg);
                    }

                    break;

                case 28:
                    if (msg instanceof LeaveGroupAck) {
                        handleLeaveGroupAck((LeaveGroupAck) msg);
                    }

                    break;

                case 110:
                    if (msg instanceof UserStateList) {
                        // This session's client type is passed along, so the state answer is built
                        // for the kind of client asking.
                        handleUserStateList((UserStateList) msg, clientType);
                    }

                    break;

                case 43:
                    if (msg instanceof GetUserNum) {
                        // The handler answers with the server-wide user count kept by the owning
                        // manager.
                        handGetUserNum((GetUserNum) msg);
                    }

                    break;

                case 124:
                    if (msg instanceof ChatList) {
                        handleChatList(isInner, (ChatList) msg);
                    }

                    break;

                case 93:
                    if (msg instanceof PubCircleTopic) {
                        handleAddTopic((PubCircleTopic) msg);
                    }

                    break;

                case 91:
                    if (msg instanceof PubCircleComment) {
                        handleAddCircleComment((PubCircleComment) msg);
                    }

                    break;

                case 95:
                    if (msg instanceof SetCircleRelation) {
                        handleSetCircleRelation((SetCircleRelation) msg);
                    }

                    break;

                case 61:
                    if (msg instanceof ChatUndeliverNotify) {
                        ChatUndeliverNotify deliverChat = (ChatUndeliverNotify) msg;
                        // Undelivered-chat notices route themselves like Chat, but without the
                        // trailing flag argument.
                        deliverChat.execute(addr, owner, isInner);
                    }

                    break;

                case -118:
                    if (msg instanceof QueryOtherSession) {
                        handleQueryOtherSession((QueryOtherSession) msg);
                    }

                    break;
                default:
                    break;
            }
        }

        // The closing debug log also runs for codes that matched no case.
        if (IMEnv.isDebugEnabled() && null != msg) {
            IMEnv.log(10000,
                    "End UserSession::onMsg() " + msg.toString(), user, null);
        }
    }

    /**
     * 查询其他登录对象
     *
     * @param msg QueryOtherSession
     */
    private void handleQueryOtherSession(QueryOtherSession msg) {
        // otherLoginType stays -1 when no session of another client type is found. The MAA address
        // is filled in on every path.
        QueryOtherSessionAck ack = new QueryOtherSessionAck();
        ack.sno = msg.sno;
        ack.otherLoginType = -1;

        ack.maaAddr = BetaServerConfigCache.instance().getMAAAddr(msg.origin);

        // Sessions are looked up by the message origin, not by this session's own account.
        Collection<UserSession> sessionList = this.owner.getUserSession(msg.origin);

        if ((null == sessionList) || sessionList.isEmpty()) {
            sendToClient(ack);
            return;
        }

        // The first session with a different client type wins. For example, a query from type 1
        // while the user has sessions of types 1 and 0 returns 0. Iteration order decides the
        // answer when several types differ.
        for (UserSession session : sessionList) {
            if (session.getClientType() != msg.clientType) {
                ack.otherLoginType = session.getClientType();
                break;
            }
        }

        sendToClient(ack);
    }

    /**
     * 设置圈子关系
     *
     * @param msg SetCircleRelation
     */
    private void handleSetCircleRelation(SetCircleRelation msg) {
        // The result starts as 1 (failure) and becomes 0 as soon as any single relation or hide
        // operation succeeds, so a partial success is reported as success.
        SetCircleRelationAck ack = new SetCircleRelationAck();
        ack.sno = msg.sno;
        ack.target = msg.origin;
        ack.result = 1;

        Map<String, Byte> staffRelationMap = msg.staffRelationMap;

        if (null != staffRelationMap && !staffRelationMap.isEmpty()) {
            Set<Map.Entry<String, Byte>> entrySet = staffRelationMap.entrySet();

            for (Map.Entry<String, Byte> entry : entrySet) {
                int ret = 1;

                // Relation operations by value: 0 invite, 1 delete, 2 agree, 3 refuse. Any other
                // value leaves ret at 1, so that entry has no effect.
                switch (entry.getValue()) {
                    case 0:
                        ret = IMEnv.getData().inviteCircleRelation(msg.origin, entry.getKey());
                        break;

                    case 1:
                        ret = IMEnv.getData().deleteCircleRelation(msg.origin, entry.getKey());
                        break;

                    case 2:
                        ret = IMEnv.getData().agreeCircleRelation(msg.origin, entry.getKey());
                        break;

                    case 3:
                        ret = IMEnv.getData().refuseCircleRelation(msg.origin, entry.getKey());
                        break;
                    default:
                        break;
                }

                if (0 == ret) {
                    ack.result = 0;
                    // On success a circle notice goes to the other account. During first use, a
                    // notice is sent only if that account's circleFirstUsed is the string "0"; a
                    // missing staff record sends nothing.
                    if (1 != msg.isFirstUse) {
                        sendCircleNotice(msg.origin, entry.getKey(), entry.getValue());
                    } else {
                        StaffInfoEntity targetEntity = ServiceCommonQuery.getStaffInfoByAccount(entry.getKey());
                        if (targetEntity != null && String.valueOf(0).equals(targetEntity.getCircleFirstUsed())) {
                            sendCircleNotice(msg.origin, entry.getKey(), entry.getValue());
                        }
                    }
                }
            }
        }

        Map<String, Byte> staffhideMap = msg.staffHideMap;

        if (null != staffhideMap && !staffhideMap.isEmpty()) {
            Set<Map.Entry<String, Byte>> entrySet = staffhideMap.entrySet();

            for (Map.Entry<String, Byte> entry : entrySet) {
                int ret = 1;
                // Hide flags are applied one entry at a time with the raw byte value; any success
                // sets the result to 0.
                ret = IMEnv.getData().hideCircleRelation(msg.origin, entry.getKey(), entry.getValue().byteValue());

                if (0 == ret) {
                    ack.result = 0;
                }
            }
        }

        // A first-use request always acks 0. A failed first-use update is only logged.
        if (1 == msg.isFirstUse) {
            if (!ServiceData.getInstance().updateFirstUseCircle(msg.origin)) {
                IMEnv.log(40000, "update first use Circle Error.");
            }

            ack.result = 0;
        }

        sendToClient(ack);
    }

    /**
     * 发送圈子通知
     *
     * @param origin         String
     * @param target         String
     * @param circleRelation Byte
     */
    private void sendCircleNotice(String origin, String target, Byte circleRelation) {
        // Builds a Chat with flag 15 whose content is the circle state, then has it execute as an
        // inner message with no address, so the Chat routes itself to the target.
        Chat msg = new Chat();
        msg.origin = origin;
        msg.originName = name;
        msg.target = target;
        msg.flag = 15;

        // Mapping from relation operation to circle state: invite 0 gives 3, delete 1 gives 0,
        // agree 2 gives 1, refuse 3 gives 0. Any other value keeps -128. For example, an agree
        // sends the content "1".
        byte circleState = -128;

        switch (circleRelation) {
            case 0:
                circleState = 3;
                break;

            case 1:
                circleState = 0;
                break;

            case 2:
                circleState = 1;
                break;

            case 3:
                circleState = 0;
                break;
            default:
                break;
        }

        msg.content = String.valueOf(circleState);

        msg.execute(null, this.owner, (byte) 1, false);
    }

    /**
     * 添加圈子评论
     *
     * @param msg PubCircleComment
     */
    private void handleAddCircleComment(PubCircleComment msg) {
        // The result starts as 1. The comment id and the ack id are only set when the insert
        // returns 0.
        PubCircleCommentAck ack = new PubCircleCommentAck();
        ack.sno = msg.sno;
        ack.target = msg.origin;
        ack.result = 1;

        // The id is drawn from the chat ID generator before the insert, so an id is used up even
        // if the insert fails.
        Long id = IMEnv.getChatIDGenerator().getNextLongID();

        // A null comment body is stored as an empty string.
        if (null == msg.content) {
            msg.content = "";
        }

        if (0 == IMEnv.getData().addTopicComment(msg.origin, msg.topicId, String.valueOf(msg.type), msg.target,
                msg.content, id, msg.commentGUID)) {
            ack.commentId = id;
            ack.result = 0;
        }

        // The ack goes to the commenter before any notice is sent, and notices are sent only when
        // the insert succeeded.
        sendToClient(ack);

        if (ack.result == 0) {
            // The notice list depends on the topic, the commenter and the replied-to target. Empty
            // accounts and the commenter are skipped below.
            List<String> targetList = IMEnv.getData().getNewTopicNoticeAccountList(msg.topicId, msg.origin, msg.target);

            // The new id is written into the request, so the JSON content of each notice carries
            // the comment id.
            msg.commentId = id;

            if (null != targetList) {
                for (String target : targetList) {
                    if (StringTool.isEmpty(target)) {
                        continue;
                    }

                    // 发送者本身不用通知
                    if (!target.equals(msg.origin)) {
                        sendNewCommentNotice(msg.origin, target, msg);
                    }
                }
            }
        }
    }

    /**
     * 发送新评论的通知
     *
     * @param origin String
     * @param target String
     * @param req    PubCircleComment
     */
    private void sendNewCommentNotice(String origin, String target, PubCircleComment req) {
        Chat msg = new Chat();
        msg.origin = origin;
        msg.originName = name;
        msg.target = target;
        msg.flag = 17;

        // The whole comment request is serialized with fastjson as the content of a flag-17 Chat.
        // The debug log parses it back only to print it.
        msg.content = JSON.toJSONString(req);

        if (IMEnv.isDebugEnabled()) {
            IMEnv.log(10000,
                    "send new comment. " + (JSON.parseObject(msg.content, PubCircleComment.class)).toString());
        }

        // Executes as an inner message with no address, so the Chat routes itself to the target
        // session or server.
        msg.execute(null, this.owner, (byte) 1, false);
    }


    /**
     * 添加话题
     *
     * @param msg PubCircleTopic
     */
    private void handleAddTopic(PubCircleTopic msg) {
        // The ack result starts as 1 and becomes 0 only when addTopic returns 0. The topic id is
        // drawn before the insert, as for comments.
        PubCircleTopicAck ack = new PubCircleTopicAck();
        ack.sno = msg.sno;
        ack.target = msg.origin;
        ack.result = 1;

        Long id = IMEnv.getChatIDGenerator().getNextLongID();

        if (0 == IMEnv.getData().addTopic(id, msg.origin, msg.content, msg.umList, msg.contentType, msg.newcontent,
                msg.topicGUID)) {
            ack.topicId = id;
            ack.result = 0;
        }

        sendToClient(ack);

        if (ack.result == 0) {
            // Every returned account is notified. Unlike comments, empty names and the author are
            // not filtered here.
            List<String> targetList = IMEnv.getData().getNewTopicNoticeAccountList(msg.origin);

            if (null != targetList) {
                for (String target : targetList) {
                    sendNewTopicNotice(msg.origin, target, id);
                }
            }
        }
    }

    /**
     * 发送新的话题通知
     *
     * @param origin String
     * @param target String
     * @param id     Long
     */
    private void sendNewTopicNotice(String origin, String target, Long id) {
        // A flag-16 Chat whose content is the topic id as a decimal string. Unlike the other two
        // notice builders, originName is not set.
        Chat msg = new Chat();
        msg.origin = origin;
        msg.target = target;
        msg.flag = 16;

        msg.content = String.valueOf(id);

        msg.execute(null, this.owner, (byte) 1, false);
    }

    /**
     * 客户端查询聊天消息
     *
     * @param isInner byte
     * @param msg     ChatList
     */
    private void handleChatList(byte isInner, ChatList msg) {
        if (IMEnv.isDebugEnabled()) {
            IMEnv.log(10000, msg + "");
        }

        // The ChatList request itself is sent back to the client through the offline-message path,
        // with msg.user as the source. It is encrypted when the session has a key.
        this.sendSerialMessage(msg.user, msg, true);
    }

    /**
     * 群操作消息处理
     *
     * @param msg Group
     */
    private void handleGroup(Group msg) {
        // Operation types 1 to 4 on an existing group are relayed to the group server that owns
        // the group id. Every other type goes to handleAddGroup, which accepts only 0.
        switch (msg.opType) {
            case 1:
            case 2:
            case 3:
            case 4:
                owner.relayToGroupServer(msg.groupID, msg, user);
                break;
            default:
                handleAddGroup(msg);
                break;
        }

    }

    /**
     * 增加群组
     *
     * @param msg Group
     */
    private void handleAddGroup(Group msg) {
        GroupAck ack = new GroupAck();
        ack.sno = msg.sno;
        ack.target = msg.origin;
        ack.opType = msg.opType;

        // Result 11 rejects a non-create operation or a join flag outside 0 to 2. Result 1 rejects
        // an empty group name. Each rejection acks and stops before anything is stored.
        if (0 != msg.opType) {
            ack.result = 11;
            sendToClient(ack);
            return;
        }

        if ((0 != msg.joinFlag) && (1 != msg.joinFlag) && (2 != msg.joinFlag)) {
            ack.result = 11;
            sendToClient(ack);
            return;
        }

        if (StringTool.isEmpty(msg.name)) {
            ack.result = 1;
            sendToClient(ack);
            return;
        }

        String[] memberList = null;

        if (!StringTool.isEmpty(msg.invitelist)) {
            // 将群员帐号放入列表
            memberList = msg.invitelist.split(";");
        }

        Gang gang = new Gang();
        gang.name = msg.name;
        gang.owner = msg.origin;
        // 最少要有两个人
        if ((null == msg.capacity) || (msg.capacity < 2)) {
            int defaultUserLimit = 50;
            String userLimit = null;

            if (msg.groupType == 0) {
                userLimit = CommonCache.getInstance().getConfigValue("IMGroupUserLimit");
            } else if (msg.groupType == 1) {
                userLimit = CommonCache.getInstance().getConfigValue("DiscussGroupUserLimit");
            }

            if (null != userLimit)
            {
                gang.capacity = Integer.valueOf(userLimit);
            }
            else
            {
                gang.capacity = defaultUserLimit;
            }
        } else {
            gang.capacity = msg.capacity;
        }

        gang.manifesto = msg.manifesto;
        gang.desc = msg.desc;

        gang.joinFlag = msg.joinFlag;
        gang.groupType = msg.groupType;
        gang.serverGroup = IMEnv.getServerGroup();
        // A new group starts with no used space, and the last upload time is set to "-1" to mean
        // no file yet.
        gang.usedspace = 0L;
        // 初始化上次文件上传时间。
        gang.lastgroupfileuploadtime = "-1";

        // The single-file limit is 50 MB (52428800 bytes) by default and 100 MB when the
        // CommonCache version check is true. A configured value overrides both and is read in
        // kilobytes, so "20480" gives 20480 * 1024 = 20971520 bytes.
        String groupFileSingleLimited = CommonCache.getInstance().getConfigValue("groupFileSingleLimited");
        long size = 50 * 1024 * 1024L;

        if (CommonCache.getInstance().isVersionForHuaweiUC()) {
            size = 100 * 1024 * 1024L;
        }

        if (!StringTool.isEmpty(groupFileSingleLimited)) {
            size = Long.parseLong(groupFileSingleLimited) * 1024L;
        }

        gang.singlefilespace = size;

        Object[] rets = null;
        // addGang returns an array. Element 0 is the new group id, or null on failure; in that
        // case element 1 holds the Byte result code sent in the ack.
        rets = IMEnv.getData().addGang(gang, "0");

        ack.fixDiscuss = "0";

        if (null == rets[0]) {
            ack.result = (Byte) rets[1];
        } else {
            // 增加成员
            List<String> failMemberList = this.addIMGroupMember((String) rets[0], memberList);
            ack.addFailMemberList = failMemberList;

            // 将用户自己加入群组
            joinImGroup((String) rets[0], msg.origin, msg.groupType, "");

            //创建群成功后，将创建信息发给群服务器
            ManageGroup manageGroup = new ManageGroup();
            manageGroup.groupID = (String) rets[0];
            manageGroup.flag = 0;
            manageGroup.origin = msg.origin;

            // Once the group is stored and cached, a ManageGroup with flag 0 tells the owning
            // group server about the new group.
            this.owner.relayToGroupServer((String) rets[0], manageGroup, manageGroup.origin);

            ack.groupID = (String) rets[0];
            ack.result = 0;
        }

        sendToClient(ack);
    }

    /**
     * 将成员加入群
     *
     * @param groupId    String
     * @param memberList String[]
     * @return List<String>
     */
    private List<String> addIMGroupMember(String groupId, String[] memberList) {
        // A positive return from addUserToIMGroup counts as a failure for that member. The list is
        // created lazily, so callers must allow null.
        List<String> failMemberList = null;

        if ((null != memberList) && (memberList.length > 0)) {
            for (String member : memberList) {
                if (IMEnv.getData().addUserToIMGroup(groupId, member) > 0) {
                    if (null == failMemberList) {
                        failMemberList = new ArrayList<String>();
                    }

                    failMemberList.add(member);
                }
            }
        }

        return failMemberList;
    }

    /**
     * 群ACK
     *
     * @param msg GroupAck
     */
    private void handleGroupAck(GroupAck msg) {
        sendToClient(msg);
    }

    /**
     * 通知消息处理
     *
     * @param isInner byte
     * @param msg     Notify
     */
    private void handleNotify(byte isInner, Notify msg) {
        // isInner 0 means the notice came from this client. For a local target, each of the
        // target's sessions gets it as an inner message and sends it down. For a remote target, it
        // is encoded and sent to the target's server marked inner (1).
        if (isInner == 0) {
            if (IMEnv.isLocalUser(msg.target)) {
                Collection<UserSession> friendSessionList = this.owner.getUserSession(msg.target);

                if (null != friendSessionList) {
                    for (UserSession friendSession : friendSessionList) {
                        if (null != friendSession) {
                            friendSession.onMsg((byte) 1, msg);
                        }
                    }
                }
            } else {
                SocketAddress serverAddress = IMEnv.getServerAddr(msg.target);
                UDPMsg udpMsg = new UDPMsg(serverAddress, msg.target, msg.code, (byte) 1,
                        msg.sno, msg.encodeMessage(), msg.getPriorityLevel());
                this.owner.sendToOtherIMServer(udpMsg, false, addr);
            }
        } else {
            // An inner notice goes straight to this client's address through the UDP layer,
            // bypassing sendMessage, so it is never encrypted.
            UDPMsg udpMsg = new UDPMsg(addr, msg.target, msg.code, (byte) 0, msg.sno,
                    msg.encodeMessage(), msg.getPriorityLevel());
            IMEnv.getUdp().send(udpMsg);
        }
    }

    /**
     * 获取用户数量
     *
     * @param msg GetUserNum
     */
    private void handGetUserNum(GetUserNum msg) {
        // The user count comes from the owning manager's count cache, not from this server's
        // sessions alone.
        GetUserNumAck ack = new GetUserNumAck();
        ack.sno = msg.sno;
        ack.user = msg.user;
        ack.userNum = this.owner.getUserNumCache().getUserNumTotal();

        sendToClient(ack);
    }

    /**
     * 处理好友
     *
     * @param isInner byte
     * @param friend  Friend
     */
    private void handleFriend(byte isInner, message.Friend friend) {
        if (isInner == 0) {
            // A request to add oneself is answered at once with result 1. This ack is sent without
            // copying the request's sno.
            if (user.equals(friend.target)) {
                FriendAck ack = new FriendAck();

                ack.target = friend.origin;
                ack.friendAcc = user;
                ack.friendId = null;

                // 不能添加自己为好友。result = 1
                ack.result = 1;
                sendToClient(ack);
            } else {
                // The ack result starts as 1. It is 11 when no friend group id is given. Flag 0
                // adds, flag 1 deletes, and any other flag leaves 1.
                Byte ackResult = (byte) 1;
                Long friendId = null;

                if (null == friend.groupID) {
                    ackResult = (byte) 11;
                } else if (0 == friend.flag) {
                    // Add friend to database
                    IfResult result = IMEnv.getData().addFriend(friend.origin, friend.target, friend.groupID);

                    if (null != result) {
                        List<Long> list = result.getRetVal();

                        // friendId is the first returned id even when the return code is not 0.
                        // The cache is updated only on code 0.
                        if ((null != list) && !list.isEmpty()) {
                            friendId = list.get(0);

                            if (result.getRetCode() == 0) {
                                ackResult = 0;

                                //添加好友信息到缓存中去
                                UserIMGroupFriendInfoCache.getIntance().addFriend(
                                        user, friend.target);
                            }
                        }
                    }
                } else if (1 == friend.flag) {
                    // Delete friend
                    boolean delResult = IMEnv.getData().delFriend(friend.origin, friend.target,
                            friend.groupID);

                    if (delResult) {
                        ackResult = 0;

                        // After a delete, any circle relation between the two accounts is removed.
                        // A positive result is only logged and does not change the ack.
                        if (IMEnv.getData().deleteCircleRelation(friend.origin, friend.target) > 0) {
                            IMEnv.log(40000, "delete circle error." + friend);
                        }

                        //删除缓存中的好友信息
                        UserIMGroupFriendInfoCache.getIntance().removeFriend(
                                user, friend.target);
                    }
                }

                FriendAck ack = new FriendAck();

                ack.target = friend.origin;
                ack.result = ackResult;
                ack.sno = friend.sno;
                ack.friendId = friendId;

                // The requester gets the ack, encrypted when possible, before the target is
                // notified.
                sendMessage(ack, true);

                // 如果不需要发送通知，则不发送。
                if (ackResult == 0) {
                    // The target is notified only after a successful change, when the request asks
                    // for a notice and the data layer says one is needed.
                    if (friend.isNeedNotify) {
                        if (IMEnv.getData().needSendAddFriendMsg(
                                friend.target, friend.origin)) {
                            if (IMEnv.isLocalUser(friend.target)) {
                                Collection<UserSession> friendSessionList = this.owner.getUserSession(friend.target);

                                if (null != friendSessionList && !friendSessionList.isEmpty()) {
                                    for (UserSession friendSession : friendSessionList) {
                                        if (null != friendSession) {
                                            // The same Friend object is reused for every target
                                            // session, so msgId is reset for each. A fresh id and
                                            // a roaming copy are made only for client type 1
                                            // sessions that support read notification, and only
                                            // when the version check is false.
                                            friend.msgId = 0L;

                                            if (!CommonCache.getInstance().isVersionForHuaweiUC()
                                                    && (friendSession.getClientType() == 1 && friendSession.isSupportNotifyMsgRead())) {
                                                friend.msgId = IMEnv.getChatIDGenerator().getNextLongID();
                                                //将消息放入RoamingMsgManager
                                                RoamingMsgManager.getInstance()
                                                        .putP2PMsg(friend, false);
                                            }
                                            
                                            friendSession.onMsg((byte) 1, friend);
                                        }
                                    }
                                } else {
                                    // The target is local but has no session: the request gets an
                                    // id, is stored for roaming and is saved as an offline message
                                    // for the target.
                                    friend.msgId = IMEnv.getChatIDGenerator().getNextLongID();
                                    //将消息放入RoamingMsgManager
                                    RoamingMsgManager.getInstance().putP2PMsg(friend, false);

                                    owner.saveOfflineMsg(friend.target, (byte) 1, friend, (byte) 0);
                                }
                            } else {
                                // The target is on another server: the request is forwarded there
                                // marked inner, and that server's session delivers it.
                                SocketAddress serverAddress = IMEnv.getServerAddr(friend.target);
                                UDPMsg udpMsgToFriend = new UDPMsg(serverAddress, friend.target, friend.code,
                                        (byte) 1, friend.sno, friend.encodeMessage(),
                                        friend.getPriorityLevel());
                                this.owner.sendToOtherIMServer(udpMsgToFriend, false, addr);
                            }

                            // 添加订阅关系
                            UserStateManager.instance().subscribe(user, Arrays.asList(friend.target), null);
                        }
                    }
                }
            }
        } else {
            // On the inner path only add requests (flag 0) reach the client; delete notices are
            // not pushed.
            if (0 == friend.flag) {
                sendMessage(friend, true);
            }
        }
    }

    /**
     * 临时群消息处理
     *
     * @param isInner byte
     * @param msg     TempGroup
     */
    private void handleTempGroup(byte isInner, TempGroup msg) {
        // Same routing as notices: a client-sent message goes to every local session of the target
        // or to the target's server, and an inner one is sent down encrypted when possible.
        if (isInner == 0) {
            if (IMEnv.isLocalUser(msg.target)) {
                Collection<UserSession> friendSessionList = this.owner.getUserSession(msg.target);

                if (null != friendSessionList) {
                    for (UserSession friendSession : friendSessionList) {
                        if (null != friendSession) {
                            friendSession.onMsg((byte) 1, msg);
                        }
                    }
                }
            } else {
                SocketAddress serverAddress = IMEnv.getServerAddr(msg.target);

                UDPMsg udpMsg = new UDPMsg(serverAddress, msg.target, msg.code,
                        (byte) 1, msg.sno, msg.encodeMessage(),
                        msg.getPriorityLevel());
                this.owner.sendToOtherIMServer(udpMsg, false, addr);
            }
        } else {
            sendMessage(msg, true);
        }
    }

    /**
     * 群通知处理
     *
     * @param group NotifyGroup
     */
    private void handleNotifyGroup(NotifyGroup group) {
        // When the notice names this user as member, flag 0 joins and flags 1 and 2 leave. When a
        // flag-2 notice targets this user, they leave. Otherwise joinImGroup runs with the
        // notice's member and owner. In every case the notice is then passed to the client.
        if ((group.member != null) && (user.equals(group.member))) {
            switch (group.flag) {
                case 0:
                    joinImGroup(group.groupID, group.member, group.groupType, group.owner);
                    break;

                case 1:
                case 2:
                    leaveImGroup(group.groupID);
                    break;

                default:
                    //此处不处理
                    break;
            }
        } else if ((group.flag == 2)
                && (group.target != null)
                && (user.equals(group.target))) {
            leaveImGroup(group.groupID);//通知从群中踢除某人，对其自己来说就是离开群
        } else {
            joinImGroup(group.groupID, group.member, group.groupType, group.owner);
        }

        sendToClient(group);
    }

    /**
     * 离开群回复
     *
     * @param ack LeaveGroupAck
     */
    private void handleLeaveGroupAck(LeaveGroupAck ack) {
        this.sendToClient(ack);
    }

    /**
     * P2P控制消息回复
     *
     * @param isInner byte
     * @param ack     P2PControlAck
     */
    private void handleP2PControlAck(byte isInner, P2PControlAck ack) {
        // A local target gets the ack only on its first session of client type 0. On the inner
        // path, only client type 0 receives it.
        if (isInner == 0) {
            if (IMEnv.isLocalUser(ack.target)) {
                Collection<UserSession> friendSessionList = this.owner.getUserSession(ack.target);

                if ((null != friendSessionList) && !friendSessionList.isEmpty()) {
                    for (UserSession friendSession : friendSessionList) {
                        if ((null != friendSession)
                                && (0 == friendSession
                                .getClientType())) {
                            friendSession.onMsg((byte) 1, ack);
                            break;
                        }
                    }
                }
            } else {
                SocketAddress serverAddress = IMEnv.getServerAddr(ack.target);
                UDPMsg udpMsg = new UDPMsg(serverAddress, ack.target, ack.code,
                        (byte) 1, ack.sno, ack.encodeMessage(),
                        ack.getPriorityLevel());
                this.owner.sendToOtherIMServer(udpMsg, false, addr);
            }
        } else if (0 == getClientType()) {
            sendMessage(ack, true);
        }
    }

    /**
     * P2P控制消息处理
     *
     * @param isInner byte
     * @param msg     P2PControl
     */
    private void handleP2PControl(byte isInner, P2PControl msg) {
        if (isInner == 0) {
            if (IMEnv.isLocalUser(msg.target)) {
                // Only the target's client type 0 session can take P2P control. If it is missing,
                // the sender gets ErrorReport -104 with origin and target swapped, so it appears
                // to come from the target.
                UserSession friendSession = owner
                        .getUserSessionByClientType(msg.target, (byte) 0);

                if (friendSession != null) {
                    friendSession.onMsg((byte) 1, msg);
                } else {
                    // 对方不在线，回复错误
                    ErrorReport ack = new ErrorReport();

                    ack.sno = msg.sno;
                    ack.origin = msg.target;
                    ack.target = msg.origin;
                    ack.errID = -104;
                    ack.errInfo = "The target user of P2PControl is offline";

                    sendMessage(ack, true);
                }
            } else {
                SocketAddress serverAddress = IMEnv.getServerAddr(msg.target);
                UDPMsg udpMsg = new UDPMsg(serverAddress, msg.target, msg.code,
                        (byte) 1, msg.sno, msg.encodeMessage(),
                        msg.getPriorityLevel());
                this.owner.sendToOtherIMServer(udpMsg, false, addr);
            }
        } else {
            sendMessage(msg, true);
        }
    }

    /**
     * P2P数据
     *
     * @param isInner byte
     * @param msg     P2PData
     */
    private void handleP2PData(byte isInner, P2PData msg) {
        if (isInner == 0) {
            if (IMEnv.isLocalUser(msg.target)) {
                Collection<UserSession> friendSessionList = owner.getUserSession(msg.target);

                if ((null != friendSessionList) && !friendSessionList.isEmpty()) {
                    for (UserSession friendSession : friendSessionList) {
                        if (null != friendSession) {
                            friendSession.onMsg((byte) 1, msg);
                        }
                    }
                }
            } else {
                SocketAddress serverAddress = IMEnv.getServerAddr(msg.target);
                UDPMsg udpMsg = new UDPMsg(serverAddress, msg.target, msg.code, (byte) 1,
                        msg.sno, msg.encodeMessage(), msg.getPriorityLevel());
                // The no-resend flag is copied onto the UDP message and also passed to the
                // manager, so P2P data marked that way is not retried on the way to the other
                // server.
                udpMsg.no_resend = msg.no_resend();
                this.owner.sendToOtherIMServer(udpMsg, msg.no_resend(), addr);
            }
        } else if (0 == getClientType()) {
            // Inner P2P data reaches only client type 0 and is sent raw, without encryption.
            UDPMsg udpMsg;
            udpMsg = new UDPMsg(addr, msg.target, msg.code, (byte) 0, msg.sno,
                    msg.encodeMessage(), msg.getPriorityLevel());
            udpMsg.no_resend = msg.no_resend();
            IMEnv.getUdp().send(udpMsg);
        }
    }

    /**
     * SMM消息处理
     *
     * @param isInner byte
     * @param smm     SMM
     */
    private void handleSMM(byte isInner, SMM smm) {
        // Client type 0 gets SMM at once, encrypted when possible. Any other client type has it
        // saved as an offline message under its own account.
        if (clientType == 0) {
            this.sendMessage(smm, true);
        } else {
            owner.saveOfflineMsg(user, isInner, smm, (byte) 0);
        }
    }

    /**
     * 用户基础信息处理
     *
     * @param isInner  byte
     * @param userData UserData
     */
    private void handleUserData(byte isInner, UserData userData) {
        if (isInner == 0) {
            if (IMEnv.isDebugEnabled()) {
                IMEnv.log(10000, "UserSession::handleUserData() receive userdata:" + userData.toString(), userData.user, UserData.class.getSimpleName());
            }

            // This assumes addr is an InetSocketAddress, as the constructors and the UDP layer set
            // it. The client's IP goes with the request to the data layer.
            String ip = ((InetSocketAddress) addr).getAddress().getHostAddress();
            IfDataPusher.QueueData queueData = new IfDataPusher.QueueData();
            queueData.sno = userData.sno;
            queueData.dataCode = userData.dataCode;
            queueData.userAccount = userData.user;
            queueData.data = userData.data;
            queueData.ip = ip;
            queueData.isCompress = userData.isCompress;
            queueData.isVip = this.vipFlag;
            queueData.addr = this.addr;
            // The session itself goes into the queue item, so the data layer can reply through
            // this session.
            queueData.session = this;

            // A refresh is requested for client type 0, or for any client when the user's combined
            // session reports no PC online.
            if (0 == clientType || !this.owner.loadMultiUserSession(userData.user).isPConline()) {
                queueData.isNeedRefresh = true;
            }

            // History requests (data code 83) are decoded only for counting and to attach a start
            // message id. msgType 1 counts 83 + 1 + 200 = 284, and other types count 283.
            if (queueData.dataCode == 83) {
                try {
                    DataReq req = new GetHistoryMsg();
                    BinaryInStream inStream = new BinaryInStream(queueData.data);
                    inStream.read(req);
                    GetHistoryMsg msg = (GetHistoryMsg) req;
                    if (msg.msgType == 1)
                    {
                        HPCounter.increase(queueData.dataCode + 1 + 200);
                        Map<String, GroupCacheItem> groupCacheMap = getGroupCacheList();
                        if (null != groupCacheMap)
                        {
                            // The start id is the cached group item's init id for msg.sender, or 0
                            // when the sender is not in the group cache. It stays unset when the
                            // user has no cached group map.
                            GroupCacheItem item = groupCacheMap.get(msg.sender);
                            Long initMsgId = null;
                            if (null != item)
                            {
                                initMsgId = item.getInitMsgId();
                            }
                            Long msgId = (item == null) ? Long.valueOf(0L) : initMsgId;
                            queueData.msgId = msgId;
                        }
                    }
                    else
                    {
                        HPCounter.increase(queueData.dataCode + 200);
                    }
                } catch (CodecException codeEx) {
                    //do nothing
                }
            }
            // Data code 113 from any client other than type 0 is marked as mobile.
            if (queueData.dataCode == 113 && this.getClientType() != 0) {
                queueData.isMobile = true;
            }
            IMEnv.getData().onData(queueData);
        } else if (isInner == 1) {
            // Inner user data goes to the client encrypted when possible, and is then recorded
            // with the trace manager.
            this.sendMessage(userData, true);

            LogTraceManager.getInstance().trace(this.user, userData, "");

            if (IMEnv.isDebugEnabled()) {
                IMEnv.log(10000, "UserSession::handleUserData() send out userdata:" + userData.toString(), userData.user, UserData.class.getSimpleName());
            }
        }
    }

    /**
     * 聊天状态消息处理
     *
     * @param isInner   byte
     * @param chatState ChatState
     */
    private void handleChatState(byte isInner, ChatState chatState) {
        if (isInner == 0) {
            if (IMEnv.isLocalUser(chatState.target)) {
                Collection<UserSession> friendSessionList = this.owner.getUserSession(chatState.target);

                if (null != friendSessionList) {
                    for (UserSession friendSession : friendSessionList) {
                        if (null != friendSession) {
                            friendSession.onMsg((byte) 1, chatState);
                        }
                    }
                }
            } else {
                SocketAddress serverAddress = IMEnv.getServerAddr(chatState.target);

                // A remote target whose server address is unknown is dropped. The other routing
                // handlers pass the address on without this check.
                if (serverAddress != null) {
                    UDPMsg udpMsg = new UDPMsg(serverAddress, chatState.target, chatState.code,
                            (byte) 1, chatState.sno, chatState.encodeMessage(),
                            chatState.getPriorityLevel());
                    this.owner.sendToOtherIMServer(udpMsg, false, addr);
                }
            }
        } else {
            // Chat state sent down to the client goes out unencrypted through the no-resend send,
            // so a lost typing notice is not retried.
            UDPMsg udpMsg = new UDPMsg(addr, chatState.target, chatState.code, (byte) 0,
                    chatState.sno, chatState.encodeMessage(), true, (byte) 0,
                    chatState.getPriorityLevel());
            IMEnv.getUdp().sendNoResendMsg(udpMsg);
        }
    }

    /**
     * 处理退出
     *
     * @param logout Logout
     */
    private void handleLogout(Logout logout) {
        // A client-requested logout is recorded as a normal logout, with the login time and the
        // current time.
        LogoutRecord record = new LogoutRecord();
        record.account = this.user;
        record.area = this.area;
        record.ip = this.loginIp;
        record.isNormalLogout = true;
        record.loginTime = this.loginTime;
        record.logoutTime = System.currentTimeMillis();
        record.clienttype = this.clientType;

        byte vip = 0;

        // A numeric VIP flag is stored as a byte ("1" gives 1). A null or non-numeric flag gives
        // 0.
        if (null != this.getVipFlag() && StringTool.isNumeric(this.getVipFlag()))
        {
            vip = Byte.parseByte(this.getVipFlag());
        }

        record.vipFlag = vip;

        IMEnv.writeLogRecord(record);

        IMEnv.log(40000,
                "UserSession::handleLogout() state is offline userAccount: " + this.user, null, null);

        // Stopping the heartbeat here keeps a later missed pulse from reporting this session again
        // as a timeout.
        close();
    }

    /**
     * 用户状态列表处理
     *
     * @param msg        UserStateList
     * @param clientType Byte
     */
    private void handleUserStateList(UserStateList msg, Byte clientType) {
        if (msg != null) {
            // The state query is made for the account named in the message, not necessarily this
            // session's account.
            UserStateManager.instance().queryState(msg.user, msg.targets, clientType);
        }
    }


    /**
     * 将指定用户加入到指定群中
     *
     * @param imGroupID      群 id
     * @param newGroupMember 新群员
     * @param groupType      类型
     * @param owner  群主
     */
    public void joinImGroup(String imGroupID, String newGroupMember, byte groupType, String owner) {
        // Cached state handling applies to group type 0, and to every type when the CommonCache
        // version check is true and group state registration is off. Otherwise type 1 is only
        // added to the cache and any other type is ignored.
        if ((0 == groupType) || (CommonCache.getInstance().isVersionForHuaweiUC() && !CommonCache.getInstance().isRegisterStateForGroup())) {
            //群信息保存到缓存中
            if (UserIMGroupFriendInfoCache.getIntance().addIMGroupId(user, imGroupID, owner)) {
                //如果之前不存在缓存中，需要查询群成员的用户状态信息
                UserStateManager.instance().groupStateInit(this.user, imGroupID, this.clientType == 0);
            } else {
                //如果之前存在缓存中，只要将新群员的用户状态发给用户即可。
                //只有PC才给通知
                if (this.clientType == 0) {
                    // The group was already cached, so only the new member's current state is
                    // converted for this user and sent. Nothing is sent when the target is null or
                    // is the user themself.
                    UpdateState updateState = UserStateManager.instance().getState(newGroupMember);
                    UserState userState = UserStateManager.instance().covertToUserState(updateState, this.user);
                    if (userState.target != null && !userState.target.equals(userState.origin)) {
                        sendMessage(userState);
                    }
                }
            }
        } else {
            if (1 == groupType) {
                UserIMGroupFriendInfoCache.getIntance().addIMGroupId(user, imGroupID, owner);
            }
        }
    }

    /**
     * 离开群
     *
     * @param imGroupID 群ID
     */
    public void leaveImGroup(String imGroupID) {
        // Leaving only removes the group from this user's cache entry; no message is sent from
        // here.
        UserIMGroupFriendInfoCache.getIntance().removeIMGroupId(user, imGroupID);
    }

    /**
     * send message to client
     *
     * @param msg BaseMessage
     */
    public void sendToClient(BaseMessage msg) {
        // Always asks for encryption; sendMessage turns it off when the session has no key or no
        // algorithm.
        sendMessage(msg, true);
    }

    /**
     * 按会话的加密算法加密消息内容
     *
     * @param bytes
     * @param isEncrypt
     * @return
     */
    private byte[] encodeMessage(byte[] bytes, boolean isEncrypt) {
        // Algorithm 1 uses Sec.cryptic, 2 uses AES.encrypt and 3 uses AES.encryptCBC, which takes
        // the key first. A missing key or any other algorithm returns the bytes unchanged.
        if (isEncrypt) {
            if (null == this.secretKey) {
                return bytes;
            } else {
                if (1 == this.encryptArithmetic) {
                    return Sec.cryptic(bytes, this.secretKey);
                } else if (2 == this.encryptArithmetic) {
                    return AES.encrypt(bytes, this.secretKey);
                } else if (3 == this.encryptArithmetic) {
                    return AES.encryptCBC(this.secretKey, bytes);
                } else {
                    return bytes;
                }
            }
        } else {
            return bytes;
        }
    }


    /**
     * 发送原始字节消息
     *
     * @param b
     * @param isEncrypt
     * @param code
     * @param pl
     */
    public void sendMessage(byte[] b, boolean isEncrypt, byte code, PriorityLevel pl) {
        // Encryption needs both a session key and a nonzero algorithm; without them the bytes go
        // out as given.
        if (this.secretKey == null || this.encryptArithmetic == 0) {
            isEncrypt = false;
        }

        UDPMsg udpMsg = null;
        // Raw bytes carry no sequence number of their own, so each send draws a fresh one.
        long sno = IDGenerator.nextLongID();
        if (isEncrypt) {
            // The algorithm and key are also set on the UDP message, so the UDP layer has them
            // along with the encrypted payload.
            udpMsg = new UDPMsg(addr, user, code, (byte) 0, sno, encodeMessage(b, isEncrypt), encryptArithmetic, pl);
            udpMsg.encryptArithmetic = this.encryptArithmetic;
            udpMsg.secretKey = this.secretKey;
        } else {
            udpMsg = new UDPMsg(addr, user, code, (byte) 0, sno, b, pl);
        }

        IMEnv.getUdp().send(udpMsg);
    }

    /**
     * 转换Client发送消息 （优先级自适应版本）
     *
     * @param msg 消息
     */
    public void sendMessage(BaseMessage msg) {
        // The one-argument form always sends unencrypted.
        sendMessage(msg, false);
    }


    /**
     * 转换Client发送消息 (优先级自适应版本)
     *
     * @param msg       消息
     * @param isEncrypt 是否加密
     */
    public void sendMessage(BaseMessage msg, boolean isEncrypt) {
        // The message encodes itself with the session key and algorithm when encryption stays on;
        // otherwise it uses its plain encoding.
        if (this.secretKey == null || this.encryptArithmetic == 0) {
            isEncrypt = false;
        }

        UDPMsg udpMsg = null;

        if (isEncrypt) {
            // 调用encode函数封装消息。
            udpMsg = new UDPMsg(addr, user, msg.code, (byte) 0, msg.sno,
                    msg.encodeMessage(this.secretKey, encryptArithmetic), encryptArithmetic,
                    msg.getPriorityLevel());
            udpMsg.encryptArithmetic = this.encryptArithmetic;
            udpMsg.secretKey = this.secretKey;
        } else {
            // 调用encode函数封装消息。
            udpMsg = new UDPMsg(addr, user, msg.code, (byte) 0, msg.sno, msg.encodeMessage(),
                    msg.getPriorityLevel());
        }

        // Only chat messages (code 5) are passed to chat-flow tracking on this path.
        if (msg.code == 5) {
            IMEnv.trackChatFlow(msg, true);
        }

        IMEnv.getUdp().send(udpMsg);
    }

    /**
     * 发送(离线)即时会话聊天内容
     *
     * @param from      离线发送来源
     * @param msg       消息
     * @param isEncrypt 是否加密
     */
    public void sendSerialChat(String from, Chat msg, boolean isEncrypt) {
        // Flag-6 chats are rewritten to flag 2 for client type 0 when the config asks for it. This
        // changes the Chat object passed in.
        if ((6 == msg.flag) && (0 == clientType) && CommonCache.getInstance().needChangeChatFlag()) {
            msg.flag = 2;
        }

        sendSerialMessage(from, msg, isEncrypt);
    }

    /**
     * 发送离线消息(优先级自适应版本)
     *
     * @param from      离线发送来源
     * @param msg       消息
     * @param isEncrypt 是否加密
     */
    public void sendSerialMessage(String from, BaseMessage msg, boolean isEncrypt) {
        // Offline delivery: the source account and the true marker go on the UDP message, which is
        // sent through sendOffMsg. Every message on this path is tracked, not only chats.
        if ((this.secretKey == null) || (0 == this.encryptArithmetic)) {
            isEncrypt = false;
        }

        UDPMsg udpMsg = null;

        if (isEncrypt) {
            udpMsg = new UDPMsg(from, true, addr, user, msg.code, (byte) 0, msg.sno,
                    msg.encodeMessage(this.secretKey, encryptArithmetic), encryptArithmetic,
                    msg.getPriorityLevel());
            udpMsg.encryptArithmetic = this.encryptArithmetic;
            udpMsg.secretKey = this.secretKey;
        } else {
            udpMsg = new UDPMsg(from, true, addr, user, msg.code, (byte) 0, msg.sno,
                    msg.encodeMessage(), msg.getPriorityLevel());
        }

        IMEnv.trackChatFlow(msg, true);
        IMEnv.getUdp().sendOffMsg(udpMsg);
    }


    @Override
    public void sendHeartbeat(HBMsg msg) {
        // Heartbeats always go out unencrypted, using the heartbeat message's own sequence number.
        UDPMsg udpMsg = new UDPMsg(addr, user, msg.code, (byte) 0, msg.sno, msg.encodeMessage(),
                false, (byte) 0, msg.getPriorityLevel());
        IMEnv.getUdp().send(udpMsg);
    }

    public void sendUnReadMsg(byte[] msg, byte msgCode) {
        // Unread-message payloads are already encoded by the caller. They go out unencrypted with
        // a fresh sequence number and normal priority.
        UDPMsg udpMsg = new UDPMsg(addr, user, msgCode, (byte) 0,
                IDGenerator.nextLongID(), msg, false, (byte) 0, PriorityLevel.NORMAL);
        IMEnv.getUdp().send(udpMsg);
    }

    @Override
    public void unavailableNotification(String peer, boolean isServerTimeOut) {
        // Called when the heartbeat reports the peer lost. The logout is recorded as abnormal, the
        // owner is told the user is unavailable for this address and client type, and the
        // heartbeat is then stopped.
        if (IMEnv.isInfoEnabled()) {
            IMEnv.log(20000, "UserSession::unavailableNotification()! user =" + user, user, null);
        }

        LogoutRecord record = new LogoutRecord();
        record.account = this.user;
        record.area = this.area;
        record.ip = this.loginIp;
        record.isNormalLogout = false;
        record.loginTime = this.loginTime;
        record.logoutTime = System.currentTimeMillis();
        record.clienttype = this.clientType;

        byte vip = 0;

        if (null != this.getVipFlag() && StringTool.isNumeric(this.getVipFlag())) {
            vip = Byte.parseByte(this.getVipFlag());
        }

        record.vipFlag = vip;

        IMEnv.writeLogRecord(record);

        // The value logged as loginTime is the online duration in milliseconds, not the login
        // timestamp.
        IMEnv.log(40000,
                "UserSession::unavailableNotification() state is offline userAccount: " + this.user + " ip:" + this.addr
                        + " loginTime:" + (System.currentTimeMillis() - this.loginTime) + " isServerTimeOut: "
                        + isServerTimeOut,
                null, null);

        owner.userUnavailable(user, addr, this.clientType);

        if (isServerTimeOut) {
            // Counter 433 counts server-side timeouts and 432 counts the other unavailable
            // reports.
            HPCounter.increase(433);
        } else {
            HPCounter.increase(432);
        }

        close();
    }

    @Override
    public String toString() {
        // Both text forms read addr, so they need an address to be set.
        StringBuilder dispStrBuiler = new StringBuilder(1024);
        dispStrBuiler.append("UserSession : ").append(Env.lineSeparator);
        dispStrBuiler.append("UserSession : user = ").append(user).append(Env.lineSeparator);
        dispStrBuiler.append("UserSession : name      = ").append(name).append(Env.lineSeparator);
        dispStrBuiler.append("UserSession : addr = ").append(addr.toString()).append(Env.lineSeparator);
        return dispStrBuiler.toString();
    }

    public String dump() {
        StringBuilder dispStrBuiler = new StringBuilder(1024);
        dispStrBuiler.append("user = ").append(user);
        dispStrBuiler.append(", name = ").append(name);
        dispStrBuiler.append(", sex = ").append(sex);
        dispStrBuiler.append(", addr = ").append(addr.toString());
        return dispStrBuiler.toString();
    }

    /**
     * 关闭会话
     */
    public synchronized void close() {
        // 关闭心跳
        hb.disableHeartbeat();
    }

    @JsonIgnore
    public Collection<String> getFriends() {
        // The friend set is loaded from the data layer only when the cache has no entry; an empty
        // cached set is returned as is. Callers get a read-only view of the shared set.
        java.util.Set<String> temp = UserIMGroupFriendInfoCache.getIntance().getBuddiesBy(user);

        if (temp == null) {
            CopyOnWriteArraySet<String> tempBuddies =
                    new CopyOnWriteArraySet<String>();

            tempBuddies.addAll(IMEnv.getData().getFriends(user));

            UserIMGroupFriendInfoCache.getIntance().putBuddies(user,
                    tempBuddies);
            temp = tempBuddies;
        }

        return Collections.unmodifiableCollection(temp);
    }

    /**
     * 获取群列表
     *
     * @return Collection<String>
     */
    @JsonIgnore
    public Collection<String> getGroupList() {
        java.util.Set<String> temp = UserIMGroupFriendInfoCache.getIntance().getIMGroupListBy(user);

        // Returns a read-only view of the cached group ids, or a new empty list when the user has
        // none cached.
        return (temp != null)
                ? Collections.unmodifiableCollection(temp)
                : new ArrayList<String>();
    }

    /**
     * 插入用户会话信息
     */
    public void insertLoginLogoutInfo() {
        TLogLoginlogoutEntity entity = new TLogLoginlogoutEntity();
        long now = System.currentTimeMillis();
        entity.setUserid(user);
        entity.setLogintime(DateTimeTools.getCurrentDateTime(3, loginTime));
        entity.setLogouttime(DateTimeTools.getCurrentDateTime(3, now));
        // Online time is in whole seconds using integer division; a login at 1000 ms and now at
        // 61500 ms gives 60.
        entity.setOnlinetime((now - loginTime) / 1000);
        entity.setClienttype(clientType);
        entity.setClientversion(version);
        entity.setClientdes(this.clientDesc + ",ip: " + IMEnv.getLocalServer().ip + " , id:" + this.sessionId);
        entity.setCreatetime(DateTimeTools.getCurrentDateTime(3, now));
        entity.setOsDesc(this.osDesc);
        entity.setDeviceBrand(this.deviceBrand);

        // Client type 0 records this server's IP and the login IP. Type 1 stores loginIp as the
        // server address and mobileIp as the login IP. Other types record only the login IP.
        if (this.clientType == 0) {
            entity.setLoginServerAddr(IMEnv.getLocalServer().ip);
            entity.setLoginip(this.loginIp);
        } else if (this.clientType == 1) {
            entity.setLoginServerAddr(this.loginIp);
            entity.setLoginip(this.mobileIp);
        } else {
            entity.setLoginip(this.loginIp);
        }

        // The entry is queued for writing only when IMEnv currently allows login/logout records;
        // otherwise it is dropped.
        if (IMEnv.isCanWLILOCurrent()) {
            TlogloginRecordManager.getInstance().put(entity);
        }
    }

    @JsonIgnore
    public Map<String, GroupCacheItem> getGroupCacheList() {
        return UserIMGroupFriendInfoCache.getIntance().getIMGroupCacheItemBy(user);
    }

    @Override
    public void sendOffMessage() {
        // Offline message files for this user come from the owning manager's offline manager.
        // Sending starts only when at least one file exists.
        OfflineMsgManager offM = this.owner.getOffManager();
        List<File> fileList = offM.getFileWithDateList(this.user);

        // 如果没有离线消息文件，不处理。
        if (!fileList.isEmpty()) {
            offM.sendOffLineMsg(this, fileList);
        }
    }


    /** version's support */
    @JsonIgnore
    public boolean isSupportNewSystemNotice() {
        // These capability checks read the Function stored by init. They need one to be set, and
        // for non-type-0 clients the group-file flag holds the value init copied from
        // terminalCompatible.
        return getFunction().isSupportNewSystemNotice;
    }

    @JsonIgnore
    public boolean isSupportUpdateUserInfo() {
        return getFunction().isSupportUpdateUserInfo;
    }

    @JsonIgnore
    public boolean isSupportMobileDiscussGroup() {
        return getFunction().isSupportMobileDiscussGroup;
    }

    /**
     * 是否支持移动富文本消息
     *
     * @return boolean
     */
    @JsonIgnore
    public boolean isSupportMobileRichText()
    {
        return getFunction().isSupportMobileRichText;
    }

    @JsonIgnore
    public boolean isSupportGroupFile() {
        return getFunction().isSupportGroupFile;
    }

    @JsonIgnore
    public boolean getTerminalCompatible() {
        return getFunction().terminalCompatible;
    }

    @JsonIgnore
    public boolean isSupportMsgUnread() {
        return getFunction().isSupportMsgUnread;
    }

    @JsonIgnore
    public boolean isSupportNotifyMsgRead() {
        return getFunction().isSupportNotifyMsgRead;
    }

    @JsonIgnore
    public boolean isFromESDK() {
        return getFunction().isFromESDK;
    }

    /**
     * 是否邮件协同
     *
     * @return boolean
     */
    @JsonIgnore
    public boolean isSupportEmailChat() {
        return getFunction().isSupportEmailChat;
    }

    @JsonIgnore
    public SocketAddress getAddr() {
        // The address is set by the constructors, by init or by setAddr, and every send to this
        // client uses it.
        return addr;
    }

    @JsonIgnore
    public void setAddr(SocketAddress addr) {
        this.addr = addr;
    }
    
    @Override
    public int hashCode() {
        // Hashing and equality are left to SessionInfo, so the address, heartbeat and owner
        // declared here play no part in comparing sessions.
        return super.hashCode();
    }
    
    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }
}
