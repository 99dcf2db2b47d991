/*
 * Assigns fixed slot numbers and display names to HPCounter statistics counters: message-type
 * counts, data-code counts, latency histograms, UDP send and receive tallies, and per-worker
 * message counts. init names the slots once, and the server sign passed to it decides which worker
 * ranges are named and how many slots they get. getTimeDistributingIndex turns a measured duration
 * into one of the seven slots that follow each *_TIME_DISTRIBUTING_INDEX base, and init names
 * those seven slots in the same order. Callers increment counters by these indexes, so a constant
 * here and the name init gives its slot must be changed together.
 */
package statics;

import garneza.IMGEnv;

import imserver.IMEnv;

/**
 * Each constant is a counter slot number, not a count; the layout is the 200s for data codes, the
 * 300s for latency buckets, the 400s for UDP and session counters, and 500 and 700 for per-worker
 * counters.
 */
public final class StaticsConstant {

    /**
     * Base of the data-code range; init names data-code counters above it, mostly at the odd
     * numbers 201 to 273.
     */
    public static final int DATACODE_BASE_INDEX = 200;

    /**
     * Base of a seven-slot latency block: base+0 to base+5 are the duration buckets chosen by
     * getTimeDistributingIndex and base+6 is the timeout slot, so this block spans 300 to 306.
     */
    public static final int USERPROFILE_TIME_DISTRIBUTING_INDEX = 300;

    /**
     * Second latency block, 310 to 316; the bases sit ten apart, so each run of seven slots ends
     * before the next base begins.
     */
    public static final int SERVICEPROFILE_TIME_DISTRIBUTING_INDEX = 310;

    public static final int STAFFQUERY_TIME_DISTRIBUTING_INDEX = 320;
    
    /**
     * Fourth latency block, slots 330 to 336.
     */
    public static final int GETUSERINFOBYPHONECODE_TIME_DISTRIBUTING_INDEX = 330;//根据手机号获取用户信息

    /**
     * Base for send-attempt counters; initUdpMsgResendTimesIndexes names slots 401 to 406 and
     * leaves slot 400 itself unnamed.
     */
    public static final int UDPMSG_SENDTIMES_BASE_INDEX = 400;

    /**
     * Slots 420 to 431 count UDP traffic events, and init gives each of them its own log name.
     */
    public static final int UDPMSG_SEND_RESEND_TIEMS_INDEX = 420;

    public static final int UDPMSG_SEND_GIVEUP_TIEMS_INDEX = 421;
    
    public static final int UDPMSG_SEND_TOTAL_SUCCESS_PKS_INDEX = 422;
    
    public static final int UDPMSG_SEND_TOTAL_FAILED_PKS_INDEX = 423;
    
    public static final int UDPMSG_RECV_TOTAL_PKS_INDEX = 424;

    public static final int UDPMSG_RECV_DUPLICATED_MSG_INDEX = 425;
    
    public static final int UDPMSG_RECV_REQ_MSG_INDEX = 426;
    
    public static final int UDPMSG_RECV_RSP_MSG_INDEX = 427;
    
    public static final int UDPMSG_SEND_REQ_MSG_INDEX = 428;
    
    public static final int UDPMSG_SEND_RSP_MSG_INDEX = 429;
    
    public static final int UDPMSG_SEND_NORMALDELETE_TIEMS_INDEX = 430;
    
    public static final int UDPMSG_SEND_NORMALSEND_TIEMS_INDEX = 431;
    
    public static final int USERSESSION_CLIENT_OFFLINE_NOHEART_INDEX = 432;
    
    public static final int USERSESSION_SERVER_OFFLINE_NOHEART_INDEX = 433;

    /**
     * init names slot 434 "IM_CHANGESTATE" using the literal number rather than this constant.
     */
    public static final int USERSESSION_USERSTATE_SENDINDEX = 434;
    
    public static final int IM_WORKER_CONTROLLER_QUEUE_SIZE = 435;
    
    public static final int UDPMSG_HELLO_DISCARD_COUNTER_INDEX = 436;
    
    public static final int UDPMSG_RECYCLEMSG_DISCARD_COUNTER_INDEX = 437;
    
    public static final int UDPMSG_GIVEUPMSG_USERSTATE_INDEX = 438;
    
    public static final int UDPMSG_GIVEUPMSG_STATE_INDEX = 439;
    
    public static final int SEND_LOGINACK_FAIL_INDEX = 440;
    
    public static final int GIVE_UP_USERDATA_TIMEOUT = 441;
    
    public static final int HANDLEUSERDATA_GT_1MIN_INDEX = 442; //用于统计处理UserData消息包耗时超过一分钟的总次数
    
    /**
     * Start of the per-worker message counters: worker i uses slot 500 + i, so this range stays
     * below PMWORKER_MSG_COUNTER_INDEX only while there are at most 200 workers.
     */
    public static final int WORKER_MSG_COUNTER_INDEX = 500;

    /**
     * Second per-worker range: worker i uses slot 700 + i.
     */
    public static final int PMWORKER_MSG_COUNTER_INDEX = 700;
    
    /**
     * The private constructor allows no instances, so the class holds only constants and static
     * methods.
     */
    private StaticsConstant() {

    }

    /**
     * Names the counter slots for display. sign chooses the worker ranges: "IMServer" sizes them
     * from IMEnv, "IMGServer" sizes them from IMGEnv, and null or any other value names no worker
     * slots at all.
     */
    public static void init(String sign) {
        // Message-type counters use the message code as the slot number; codes such as 2, 4 and 9
        // get no name here.
        HPCounter.setCounterName(0, "IM_HEARTBEAT");
        HPCounter.setCounterName(1, "IM_HELLO");
        HPCounter.setCounterName(3, "IM_LOGIN");
        HPCounter.setCounterName(5, "IM_CHAT");
        HPCounter.setCounterName(6, "IM_CHATSTATE");
        HPCounter.setCounterName(7, "IM_USERSTATE");
        HPCounter.setCounterName(8, "IM_LOGOUT");
        HPCounter.setCounterName(10, "IM_HELP");
        HPCounter.setCounterName(11, "IM_HELPACK");
        HPCounter.setCounterName(21, "IM_USERDATA");
        HPCounter.setCounterName(22, "IM_SMM");

        HPCounter.setCounterName(23, "IM_P2PCONTROL");
        HPCounter.setCounterName(24, "IM_P2PCONTROLACK");

        HPCounter.setCounterName(25, "IM_JOINGROUP");
        HPCounter.setCounterName(26, "IM_JOINGROUPACK");
        HPCounter.setCounterName(27, "IM_LEAVEGROUP");
        HPCounter.setCounterName(28, "IM_LEAVEGROUPACK");
        HPCounter.setCounterName(29, "IM_NOTIFYGROUP");

        HPCounter.setCounterName(30, "IM_TEMPGROUP");
        HPCounter.setCounterName(31, "IM_MANAGEGROUP");

        HPCounter.setCounterName(32, "IM_FRIEND");
        HPCounter.setCounterName(33, "IM_FRIENDACK");

        HPCounter.setCounterName(34, "IM_KICKOUT");
        HPCounter.setCounterName(35, "IM_GETASADDR");

        HPCounter.setCounterName(37, "IM_GETSYSURL");
        HPCounter.setCounterName(38, "IM_UCDATA");

        HPCounter.setCounterName(39, "IM_APPDATA");

        HPCounter.setCounterName(40, "IM_AUTH");

        HPCounter.setCounterName(41, "IM_GETUSERSTATE");
        HPCounter.setCounterName(42, "IM_ONLINEUSERNOTIFY");
        HPCounter.setCounterName(43, "IM_GETUSERNUM");
        HPCounter.setCounterName(45, "IM_NOTIFY");
        HPCounter.setCounterName(46, "IM_GROUP");
        HPCounter.setCounterName(47, "IM_GROUPACK");
        HPCounter.setCounterName(56, "IM_P2P_STATISTIC_MESSAGE");
        HPCounter.setCounterName(59, "IM_REGISTER_STATE_MESSAGE");
        HPCounter.setCounterName(61, "IM_CHAT_UNDELIVER_NOTIFY");
        HPCounter.setCounterName(62, "IM_SET_USER_STATE");
        HPCounter.setCounterName(64, "IM_AUDIO_QUALITY_STATISTIC_MESSAGE");
        HPCounter.setCounterName(65, "IM_GET_CERTIFICATE");
        HPCounter.setCounterName(67, "IM_RECYCLE_APP_MESSAGE");
        HPCounter.setCounterName(68, "IM_TO_APPSERVER_STATE_MESSAGE");
        HPCounter.setCounterName(98, "IM_USERGROUP_STATE");
        HPCounter.setCounterName(99, "IM_USERGROUP_STATE_ACK");
        
        
        HPCounter.setCounterName(71, "IM_HELPERACTION");
        HPCounter.setCounterName(72, "IM_HELPERACTIONACK");
        HPCounter.setCounterName(73, "IM_ENDHOTLINE");
        HPCounter.setCounterName(78, "IM_USERACTIONNOTIFY");
        HPCounter.setCounterName(77, "IM_SYNCUSERSTATEMSG");
        HPCounter.setCounterName(74, "IM_PUSHUSERSTATE");
        HPCounter.setCounterName(75, "IM_SYNCUSERSTATE");
        HPCounter.setCounterName(76, "IM_SYNCUSERSTATEACK");
        HPCounter.setCounterName(106, "SOFTCO_IPPHONE_STATE");
        HPCounter.setCounterName(107, "SOFTCO_IPPHONE_STATE_ACK");
        HPCounter.setCounterName(108, "IM_NOTIFYUSERSTATE");
        HPCounter.setCounterName(109, "IM_UPDATESTATE");
        HPCounter.setCounterName(110, "IM_USERSTATELIST");
        HPCounter.setCounterName(111, "IM_USERSTATELISTACK");
        HPCounter.setCounterName(112, "IM_FULLSYNCUSERSTATE");
        HPCounter.setCounterName(113, "IM_FULLSYNCUSERSTATEACK");

        HPCounter.setCounterName(100, "IM_EQUIPMSG");
        HPCounter.setCounterName(101, "IM_GENERAL");
        HPCounter.setCounterName(103, "IM_GENERALNOTIFY");
        HPCounter.setCounterName(104, "IM_ERRORREPORT");
        HPCounter.setCounterName(105, "IM_P2PDATA");
        HPCounter.setCounterName(114, "IM_GROUPCHAT");
        // This slot is counted back from the table's capacity rather than fixed, so its number
        // moves whenever HPCounter.getCapacity changes.
        HPCounter.setCounterName(-121 + HPCounter.getCapacity(), "IM_GROUPFILE");
        HPCounter.setCounterName(86, "IM_SYSTEMNOTICEFORESDK");

        // Each data-code counter sits at DATACODE_BASE_INDEX plus an odd offset (201 is base + 1),
        // up to 273; the history and conversation codes that follow use 283 to 285 and 313.
        HPCounter.setCounterName(201, "DataCodeConst.USERPROFILE");
        HPCounter.setCounterName(203, "DataCodeConst.SERVICEPROFILE");
        HPCounter.setCounterName(205, "DataCodeConst.MODIFYPWD");
        HPCounter.setCounterName(207, "DataCodeConst.REFRESHIMAGES");
        HPCounter.setCounterName(209, "DataCodeConst.GETFRIEND");
        HPCounter.setCounterName(211, "DataCodeConst.SETFRIEND");
        HPCounter.setCounterName(213, "DataCodeConst.GETCONTACT");
        HPCounter.setCounterName(215, "DataCodeConst.SETCONTACT");
        HPCounter.setCounterName(217, "DataCodeConst.MODIFYUSERINFO");
        HPCounter.setCounterName(219, "DataCodeConst.SETUSERGROUP");
        HPCounter.setCounterName(221, "DataCodeConst.TRANSFERGROUP");
        HPCounter.setCounterName(223, "DataCodeConst.STAFFQUERY");
        HPCounter.setCounterName(225, "DataCodeConst.TEAMQUERY");
        HPCounter.setCounterName(227, "DataCodeConst.TEAMMEMBERQUERY");
        HPCounter.setCounterName(229, "DataCodeConst.IMGROUPQUERY");
        HPCounter.setCounterName(231, "DataCodeConst.GETIMGROUPINFO");
        HPCounter.setCounterName(233, "DataCodeConst.GETIMGROUPMEMBERS");
        HPCounter.setCounterName(235, "DataCodeConst.GETIMAGE");
        HPCounter.setCounterName(237, "DataCodeConst.SETIMAGE");
        HPCounter.setCounterName(239, "DataCodeConst.GETUSERINFO");
        HPCounter.setCounterName(241, "DataCodeConst.DEPTMEMQUERY");
        HPCounter.setCounterName(243, "DataCodeConst.IMGROUPMEMQUERY");
        HPCounter.setCounterName(245, "DataCodeConst.GETDIRTYWORD");
        HPCounter.setCounterName(247, "DataCodeConst.GETREGIONCTRL");
        HPCounter.setCounterName(249, "DataCodeConst.DEPTQUERY");
        HPCounter.setCounterName(251, "DataCodeConst.MODIFYSOFTSWITCHADDRESS");
        HPCounter.setCounterName(253, "DataCodeConst.SOFTCOAREA");
        HPCounter.setCounterName(255, "DataCodeConst.SETUSERGROUPINDEX");
        HPCounter.setCounterName(257, "DataCodeConst.SETGROUPMSGPOLICY");
        HPCounter.setCounterName(259, "DataCodeConst.SETFRIENDNOTIFY");
        HPCounter.setCounterName(261, "DataCodeConst.SETNOTIFYPOLICY");
        HPCounter.setCounterName(263, "DataCodeConst.SETIPPHONE");
        HPCounter.setCounterName(265, "DataCodeConst.SEARCHMEDIAXCONF");
        HPCounter.setCounterName(267, "DataCodeConst.GETHOTLINELIST");
        HPCounter.setCounterName(269, "DataCodeConst.GETHOTLINEGROUPLIST");
        HPCounter.setCounterName(271, "DataCodeConst.GETW3CONTROL");
        HPCounter.setCounterName(273, "DataCodeConst.GETUSERINFOBYPHONECODE");//根据手机号获取用户信息

        HPCounter.setCounterName(283, "DataCodeConst.GETHISTORYMSG_P2P");
        HPCounter.setCounterName(284, "DataCodeConst.GETHISTORYMSG_GROUP");
        HPCounter.setCounterName(285, "DataCodeConst.SETMSGREAD");
        HPCounter.setCounterName(313, "DataCodeConst.GETRECENTCONVERSATIONMSG");

        // Each latency block gets seven names, in the order getTimeDistributingIndex returns them:
        // base+0 for up to 50 ms, rising to base+5 for over 800 ms, then base+6 for a timeout.
        HPCounter.setCounterName(USERPROFILE_TIME_DISTRIBUTING_INDEX, "USERPROFILE - (  0 ms  -  50 ms  ] ");
        HPCounter.setCounterName(USERPROFILE_TIME_DISTRIBUTING_INDEX + 1, "USERPROFILE - (  50 ms  -  100 ms  ] ");
        HPCounter.setCounterName(USERPROFILE_TIME_DISTRIBUTING_INDEX + 2, "USERPROFILE - (  100 ms  -  200 ms  ] ");
        HPCounter.setCounterName(USERPROFILE_TIME_DISTRIBUTING_INDEX + 3, "USERPROFILE - (  200 ms  -  400 ms  ] ");
        HPCounter.setCounterName(USERPROFILE_TIME_DISTRIBUTING_INDEX + 4, "USERPROFILE - (  400 ms  -  800 ms  ] ");
        HPCounter.setCounterName(USERPROFILE_TIME_DISTRIBUTING_INDEX + 5, "USERPROFILE - (  800 ms  -  max  ] ");
        HPCounter.setCounterName(USERPROFILE_TIME_DISTRIBUTING_INDEX + 6, "USERPROFILE - Timeout ");

        HPCounter.setCounterName(SERVICEPROFILE_TIME_DISTRIBUTING_INDEX, "SERVICEPROFILE - (  0 ms  -  50 ms  ] ");
        HPCounter.setCounterName(SERVICEPROFILE_TIME_DISTRIBUTING_INDEX + 1, "SERVICEPROFILE - (  50 ms  -  100 ms  ] ");
        HPCounter.setCounterName(SERVICEPROFILE_TIME_DISTRIBUTING_INDEX + 2, "SERVICEPROFILE - (  100 ms  -  200 ms  ] ");
        HPCounter.setCounterName(SERVICEPROFILE_TIME_DISTRIBUTING_INDEX + 3, "SERVICEPROFILE - (  200 ms  -  400 ms  ] ");
        HPCounter.setCounterName(SERVICEPROFILE_TIME_DISTRIBUTING_INDEX + 4, "SERVICEPROFILE - (  400 ms  -  800 ms  ] ");
        HPCounter.setCounterName(SERVICEPROFILE_TIME_DISTRIBUTING_INDEX + 5, "SERVICEPROFILE - (  800 ms  -  max  ] ");
        HPCounter.setCounterName(SERVICEPROFILE_TIME_DISTRIBUTING_INDEX + 6, "SERVICEPROFILE - Timeout ");

        HPCounter.setCounterName(STAFFQUERY_TIME_DISTRIBUTING_INDEX, "STAFFQUERY - (  0 ms  -  50 ms  ] ");
        HPCounter.setCounterName(STAFFQUERY_TIME_DISTRIBUTING_INDEX + 1, "STAFFQUERY - (  50 ms  -  100 ms  ] ");
        HPCounter.setCounterName(STAFFQUERY_TIME_DISTRIBUTING_INDEX + 2, "STAFFQUERY - (  100 ms  -  200 ms  ] ");
        HPCounter.setCounterName(STAFFQUERY_TIME_DISTRIBUTING_INDEX + 3, "STAFFQUERY - (  200 ms  -  400 ms  ] ");
        HPCounter.setCounterName(STAFFQUERY_TIME_DISTRIBUTING_INDEX + 4, "STAFFQUERY - (  400 ms  -  800 ms  ] ");
        HPCounter.setCounterName(STAFFQUERY_TIME_DISTRIBUTING_INDEX + 5, "STAFFQUERY - (  800 ms  -  max  ] ");
        HPCounter.setCounterName(STAFFQUERY_TIME_DISTRIBUTING_INDEX + 6, "STAFFQUERY - Timeout ");
        
        
        HPCounter.setCounterName(GETUSERINFOBYPHONECODE_TIME_DISTRIBUTING_INDEX, "GETUSERINFOBYPHONECODE - (  0 ms  -  50 ms  ] ");
        HPCounter.setCounterName(GETUSERINFOBYPHONECODE_TIME_DISTRIBUTING_INDEX + 1, "GETUSERINFOBYPHONECODE - (  50 ms  -  100 ms  ] ");
        HPCounter.setCounterName(GETUSERINFOBYPHONECODE_TIME_DISTRIBUTING_INDEX + 2, "GETUSERINFOBYPHONECODE - (  100 ms  -  200 ms  ] ");
        HPCounter.setCounterName(GETUSERINFOBYPHONECODE_TIME_DISTRIBUTING_INDEX + 3, "GETUSERINFOBYPHONECODE - (  200 ms  -  400 ms  ] ");
        HPCounter.setCounterName(GETUSERINFOBYPHONECODE_TIME_DISTRIBUTING_INDEX + 4, "GETUSERINFOBYPHONECODE - (  400 ms  -  800 ms  ] ");
        HPCounter.setCounterName(GETUSERINFOBYPHONECODE_TIME_DISTRIBUTING_INDEX + 5, "GETUSERINFOBYPHONECODE - (  800 ms  -  max  ] ");
        HPCounter.setCounterName(GETUSERINFOBYPHONECODE_TIME_DISTRIBUTING_INDEX + 6, "GETUSERINFOBYPHONECODE - Timeout ");
        
        // Names the send-attempt slots 401 to 406 before the fixed UDP and session counters below.
        initUdpMsgResendTimesIndexes();
        HPCounter.setCounterName(StaticsConstant.UDPMSG_RECV_TOTAL_PKS_INDEX, "UDPRecv_TotalPks_Times");
        HPCounter.setCounterName(StaticsConstant.UDPMSG_SEND_TOTAL_FAILED_PKS_INDEX, "UDPSend_FailedPks_Times");
        HPCounter.setCounterName(StaticsConstant.UDPMSG_SEND_TOTAL_SUCCESS_PKS_INDEX, "UDPSend_SuccessPks_Times");
        HPCounter.setCounterName(StaticsConstant.UDPMSG_RECV_DUPLICATED_MSG_INDEX, "UDPRecv_DuplicatedMsg_Times");
        HPCounter.setCounterName(StaticsConstant.UDPMSG_SEND_RESEND_TIEMS_INDEX, "UDPSend_Resend_Times");
        HPCounter.setCounterName(StaticsConstant.UDPMSG_SEND_GIVEUP_TIEMS_INDEX, "UDPSend_Giveup_Times");
        HPCounter.setCounterName(StaticsConstant.UDPMSG_SEND_NORMALDELETE_TIEMS_INDEX, "UDPSend_NormalDeleteSendMap_Times");
        HPCounter.setCounterName(StaticsConstant.UDPMSG_SEND_NORMALSEND_TIEMS_INDEX, "UDPSend_NormalSendSendMap_Times");
        HPCounter.setCounterName(StaticsConstant.USERSESSION_CLIENT_OFFLINE_NOHEART_INDEX, "UserSession_Offline_Client_Noheartbeat_Times");
        HPCounter.setCounterName(StaticsConstant.USERSESSION_SERVER_OFFLINE_NOHEART_INDEX, "UserSession_Offline_Server_Noheartbeat_Times");
        // Literal 434 is the same slot as USERSESSION_USERSTATE_SENDINDEX.
        HPCounter.setCounterName(434, "IM_CHANGESTATE");
        
        HPCounter.setCounterName(StaticsConstant.UDPMSG_RECV_REQ_MSG_INDEX, "UDPRecv_ReqMsg_Times");
        HPCounter.setCounterName(StaticsConstant.UDPMSG_RECV_RSP_MSG_INDEX, "UDPRecv_RspMsg_Times");
        HPCounter.setCounterName(StaticsConstant.UDPMSG_SEND_REQ_MSG_INDEX, "UDPSend_ReqMsg_Times");
        HPCounter.setCounterName(StaticsConstant.UDPMSG_SEND_RSP_MSG_INDEX, "UDPSend_RspMsg_Times");
        HPCounter.setCounterName(StaticsConstant.UDPMSG_HELLO_DISCARD_COUNTER_INDEX, "udpmsg_hello_discard_times");
        HPCounter.setCounterName(StaticsConstant.UDPMSG_RECYCLEMSG_DISCARD_COUNTER_INDEX, "udpmsg_recyclemsg_discard_times");
        HPCounter.setCounterName(StaticsConstant.UDPMSG_GIVEUPMSG_USERSTATE_INDEX, "udpmsg_giveupmsg_userstate_times");
        HPCounter.setCounterName(StaticsConstant.UDPMSG_GIVEUPMSG_STATE_INDEX, "Udpmsg_Giveupmsg_State");
        HPCounter.setCounterName(StaticsConstant.HANDLEUSERDATA_GT_1MIN_INDEX, "handleUserData_GT_1MIN");
        HPCounter.setCounterName(StaticsConstant.SEND_LOGINACK_FAIL_INDEX, "send_loginAck_fail_times");
        HPCounter.setCounterName(StaticsConstant.GIVE_UP_USERDATA_TIMEOUT, "give_up_userdata_timeout");
        // Only the exact sign "IMServer" sizes the worker ranges from IMEnv; null is checked
        // first, so a missing sign skips the branch rather than throwing.
        if(sign != null && sign.equals("IMServer")){
            initWorkerMsgCounterIndex();
            initPMWorkerMsgCounterIndex();
        }
        
        // The gateway sign fills the same 500 and 700 ranges, but sizes them from IMGEnv instead.
        if(sign != null && sign.equals("IMGServer")){
            initGWorkerMsgCounterIndex();
            initGPMWorkerMsgCounterIndex();
        }
    }

    /**
     * Names slots 500 to 500 + n - 1, where n is IMEnv.getWorkerNum(); with 4 workers that is
     * WORKER_MSG_COUNTER_0 at 500 through WORKER_MSG_COUNTER_3 at 503. Zero or a negative n names
     * nothing.
     */
    private static void initWorkerMsgCounterIndex(){
        for(int i=0;i<IMEnv.getWorkerNum();i++){
            HPCounter.setCounterName(WORKER_MSG_COUNTER_INDEX + i, "WORKER_MSG_COUNTER_" + i);
        }
    }
    
    /**
     * Same loop over the IMEnv workers at the 700 base, so 4 workers give slots 700 to 703.
     */
    private static void initPMWorkerMsgCounterIndex(){
        for(int i=0;i<IMEnv.getWorkerNum();i++){
            HPCounter.setCounterName(PMWORKER_MSG_COUNTER_INDEX + i, "PMWORKER_MSG_COUNTER_" + i);
        }
    }
    
    /**
     * Mirrors initWorkerMsgCounterIndex, but reads the worker count from IMGEnv.
     */
    private static void initGWorkerMsgCounterIndex(){
        for(int i=0;i<IMGEnv.getWorkerNum();i++){
            HPCounter.setCounterName(WORKER_MSG_COUNTER_INDEX + i, "WORKER_MSG_COUNTER_" + i);
        }
    }
    
    /**
     * Mirrors initPMWorkerMsgCounterIndex, but reads the worker count from IMGEnv.
     */
    private static void initGPMWorkerMsgCounterIndex(){
        for(int i=0;i<IMGEnv.getWorkerNum();i++){
            HPCounter.setCounterName(PMWORKER_MSG_COUNTER_INDEX + i, "PMWORKER_MSG_COUNTER_" + i);
        }
    }
    
    /**
     * Slots 401 to 405 each count messages sent exactly that many times (1 to 5).
     */
    private static void initUdpMsgResendTimesIndexes() {
        for (int i = 1; i <= 5; i++) {
            HPCounter.setCounterName(UDPMSG_SENDTIMES_BASE_INDEX + i, "UDPMSG_SENDTIMES_" + i);
        }
        // Slot 406 is a catch-all for six or more sends, which is why its name carries the
        // _or_more suffix.
        HPCounter.setCounterName(UDPMSG_SENDTIMES_BASE_INDEX + 6, "UDPMSG_SENDTIMES_" + 6 + "_or_more");
    }

    // Maps a duration in ms to its bucket offset from index; a negative duration counts as a timeout.
    public static int getTimeDistributingIndex(int index, int duration) {
        // Checked first so that a negative duration never falls into the first bucket; with base
        // 300, a duration of -1 returns 306, the Timeout slot.
        if (duration < 0) {
            return index + 6;
        } else if (duration <= 50) {
            return index;
        } else if (duration <= 100) {
            return index + 1;
        } else if (duration <= 200) {
            return index + 2;
        } else if (duration <= 400) {
            return index + 3;
        } else if (duration <= 800) {
            return index + 4;
        } else {
            return index + 5;
        }
    }
}
