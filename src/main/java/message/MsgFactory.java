/*
 * Turns a one-byte message code into a fresh, empty instance of the matching message class.
 * newMessage switches on the code, and each case builds the class whose constructor passes that
 * same code to BaseMessage, such as 9 for LogoutAck or 29 for NotifyGroup. Codes with no case,
 * such as 12 or 62, yield null, so a caller must check the result before using it.
 */
package message;

import comm.codec.BaseMessage;
import comm.heartbeat.HBMsg;

import sapi.EquipMsg;

public class MsgFactory {
	/**
	 * Each call builds a new instance, so two calls never return the same object. The local starts
	 * as null and only a matching case replaces it.
	 */
	public static BaseMessage newMessage(byte msgCode) {
		BaseMessage msg = null;
		// Java switches on byte values directly, and case labels need not be in numeric order.
		// Adding a code means adding a case here and giving the new class's constructor the same
		// code, since nothing here checks that the two agree.
		switch (msgCode) {
		case 0: 
			msg = new HBMsg();
			break;
		case 1: 
			msg = new Hello();
			break;
		case 2:
			msg = new HelloAck();
			break;
		case 3:
			msg = new Login();
			break;
		case 4:
			msg = new LoginAck();
			break;
		case 5:
			msg = new Chat();
			break;
		case 6:
			msg = new ChatState();
			break;
		case 7:
			msg = new UserState();
			break;
		case 8:
			msg = new Logout();
			break;
		case 9:
			msg = new LogoutAck();
			break;
		case 10:
			msg = new Help();
			break;
		case 11:
			msg = new HelpAck();
			break;
		case 14:
			msg = new OnlineSearch();
			break;
		case 15:
			msg = new OnlineSearchAck();
			break;
		case 21:
			msg = new UserData();
			break;
		case 22:
			msg = new SMM();
			break;
		case 23:
			msg = new P2PControl();
			break;
		case 24:
			msg = new P2PControlAck();
			break;
		case 25:
			msg = new JoinGroup();
			break;
		case 26:
			msg = new JoinGroupAck();
			break;
		case 27:	
			msg = new LeaveGroup();			
			break;
		case 28:	
			msg = new LeaveGroupAck();			
			break;
		case 29:
			msg = new NotifyGroup();
			break;
		case 30:
			msg = new TempGroup();
			break;
		case 31:
			// Case 31 pairs with ManageGroup's constructor code 31. The same pairing holds for the
			// other message classes shown, for example 9 for LogoutAck, 45 for Notify and 108 for
			// NotifyUserState.
			msg = new ManageGroup();
			break;
		case 32:
			msg = new Friend();
			break;
		case 33:
			msg = new FriendAck();
			break;
		case 34:
			msg = new Kickout();
			break;
		case 35:
			msg = new GetAsAddr();
			break;
		case 36:
			msg = new GetAsAddrAck();
			break;
		case 37:
			msg = new GetSysUrl();
			break;
		case 38:
			msg = new UCData();
			break;
		case 39:
			msg = new AppData();
			break;
		case 40:
			msg = new Auth();
			break;
		case 41:
			msg = new GetUserState();
			break;
		case 42:
			msg = new OnlineUserNotify();
			break;
		case 43:
			msg = new GetUserNum();
			break;
		case 44:
			msg = new GetUserNumAck();
			break;
		case 45:
			msg = new Notify();
			break;
		// EquipMsg comes from the sapi package and HBMsg from comm.heartbeat rather than this
		// package, yet both are built through the same switch.
		case 100:
			msg = new EquipMsg();
			break;
		case 46:
			msg = new Group();
			break;
		case 47:
			msg = new GroupAck();
			break;
		case 48:
			msg = new PeekUserState();
			break;
		case 49:
			msg = new PeekUserStateAck();
			break;
		case 50:
			msg = new PeekOfflineMessage();
			break;
		case 51:
			msg = new PeekOfflineMessageAck();
			break;
		case 52:
			msg = new CleanUserDataMessage();
			break;
		case 53:
			msg = new CleanUserDataMessageAck();
			break;
		case 54:
			msg = new HPCounterCtrlMessage();
			break;
		case 55:
			msg = new HPCounterCtrlMessageAck();
			break;
		// Codes 110 to 113 come after 55 in this switch; the order of cases gives no priority,
		// since the compiler requires every label to be distinct.
		case 110:
			msg = new UserStateList();
			break;
		case 111:
			msg = new UserStateListAck();
			break;
		case 112:
			msg = new FullSyncUserState();
			break;
		case 113:
			msg = new FullSyncUserStateAck();
			break;
		case 56:
			msg = new P2PStatistic();
			break;
		case 57:
			msg = new DumpUserSession();
			break;
		case 58:
			msg = new StaffQueryControl();
			break;
		case 59:
			msg = new RegisterState();
			break;
		case 60:
			msg = new RegisterStateAck();
			break;
		case 61:
			msg = new ChatUndeliverNotify();
			break;
		case 64:
			msg = new AudioQualityStatistic();
			break;

		case 65:
			msg = new GetCertificate();
			break;
		case 66:
			msg = new GetCertificateAck();
			break;
		case 67:
			msg = new RecycleAppMessage();
			break;
		case 68:
			msg = new SendIMStatusMessage();
			break;
		// Negative labels stand for codes above 127 because byte is signed. For example, -114 is
		// the byte 0x8E, unsigned 142, and a constructor passing (byte) -114 matches this case.
		case -114:
			msg = new SystemNoticeForEsdk();
			break;
		case -113:
			msg = new SystemNoticeForEsdkAck();
			break;
			
	    case 69:
	        msg = new SearchMeetingListReq();
	        break;
	    case 70:
	        msg = new SearchMeetingListAck();
	        break;
		
		case 114:
			msg = new GroupChat();
			break;
		case 118:
			msg = new UpdateUserInfo();
			break;
		case 119:
			msg = new UserGroupMemberQuery();
			break;
		case 120:
			msg = new UserGroupMemberQueryAck();
			break;
		case 121:
			msg = new QueryRegisterUserInfo();
			break;
		case 106:
			msg = new IPPhoneState();
			break;
		case -118:
			msg = new QueryOtherSession();
			break;
		case -117:
			msg = new QueryOtherSessionAck();
			break;
		case -112:
			msg = new UpdateToken();
			break;
		case -111:
			msg = new UpdateTokenAck();
			break;
		// MultiDeviceOptNotice passes (byte) -125 to BaseMessage, the unsigned value 131, so that
		// code read as a signed byte lands here.
		case -125:
			msg = new MultiDeviceOptNotice();
			break;
		case -115:
			msg = new ClientPerformanceDataReport();
			break;
		case 126:
			msg = new ServiceData();
			break;
		case 127:
			msg = new ServiceDataAck();
			break;
		case -126:
			msg = new MsgReadNotice();
			break;
		case -127:
			msg = new ServiceNotify();
			break;
		case -121:
			msg = new GroupFile();
			break;
		case -120:
			msg = new GroupNotice();
			break;
			// MAA notice
        case 123:
            msg = new MAAPushNotice();
            break;
        // register push
        case 122:
            msg = new MAARegisterPush();
            break;
        case 124:
            msg = new ChatList();
            break;
        case 125:
            msg = new ChatAck();
            break;
			
		case 115:
			msg = new RegisterCafAddress();
			break;
		case 116:
			msg = new RegisterCafAddressAck();
			break;
		case 98:
			msg = new UserGroupState();
			break;
		case 99:
			msg = new UserGroupStateAck();
			break;

		case 109:
			msg = new UpdateState();
			break;
		case 108:
			msg = new NotifyUserState();
			break;
		case 91:
			msg = new PubCircleComment();
			break;
		case 92:
			msg = new PubCircleCommentAck();
			break;
		case 93:
			msg = new PubCircleTopic();
			break;
		case 94:
			msg = new PubCircleTopicAck();
			break;
		case 95:
			msg = new SetCircleRelation();
			break;
		case 96:
			msg = new SetCircleRelationAck();
			break;
		case 90:
			msg = new DiscussOperation();
			break;
		case 105:
			msg = new P2PData();
			break;
		case 73:
			msg = new EndHotline();
			break;
		case 74:
			msg = new PushUserState();
			break;
		case 75:
			msg = new SyncUserState();
			break;
		case 76:
			msg = new SyncUserStateAck();
			break;
		case 77:
			msg = new SyncUserStateMsg();
			break;
		case 78:
			msg = new UserActionNotify();
			break;
		case 79:
			msg = new HelperState();
			break;
		case 71:
			msg = new HelperAction();
			break;
		case 72:
			msg =  new HelperActionAck();
			break;
		case 80:
			msg =  new HelpQueueStatus();
			break;
		case 104:
			msg =  new ErrorReport();
			break;
		// Any code with no case, for example 12, 62 or 117, leaves msg null, and the method
		// returns null rather than throwing.
		default:
			msg = null;
			break;
		}
		return msg;
	}
}
