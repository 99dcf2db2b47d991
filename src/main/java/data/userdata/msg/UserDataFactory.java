/*
 * Maps a one-byte data code to a new, empty message object that can then be decoded. Request codes
 * are odd and acknowledgement codes are even, and each acknowledgement class sits at its request's
 * code plus one; for example, TransferGroup is 21 and TransferGroupAck is 22. Both methods switch
 * on the code, build a fresh instance on each call and return null for any code without a case.
 * The circle messages come from a subpackage, and all the other classes are in this package.
 */
package data.userdata.msg;

import data.userdata.msg.circle.DelCircleComment;
import data.userdata.msg.circle.DelCircleCommentAck;
import data.userdata.msg.circle.DeleteCircleTopic;
import data.userdata.msg.circle.DeleteCircleTopicAck;
import data.userdata.msg.circle.GetBidirectionalFriendList;
import data.userdata.msg.circle.GetBidirectionalFriendListAck;
import data.userdata.msg.circle.GetCircleCommentList;
import data.userdata.msg.circle.GetCircleCommentListAck;
import data.userdata.msg.circle.QueryCircleTopic;
import data.userdata.msg.circle.QueryCircleTopicAck;
import data.userdata.msg.circle.QueryCircleTopicList;
import data.userdata.msg.circle.QueryCircleTopicListAck;
import data.userdata.msg.circle.QueryTopicId;
import data.userdata.msg.circle.QueryTopicIdAck;
import data.userdata.msg.circle.SetCircleAuth;
import data.userdata.msg.circle.SetCircleAuthAck;

/**
 * Has only static lookups and no fields, so no call depends on an earlier one.
 */
public final class UserDataFactory {
	/**
	 * Returns null for codes with no case: every even code, 71, 89, 107, 115, 117, anything above
	 * 119 and negative bytes. A caller that goes on to decode must check for null first.
	 */
	public static DataReq getDataReqInstance(byte dataCode){
		// Starts as null because the switch has no default, so an unmatched code falls through and
		// returns null.
		DataReq rst = null;
		// The byte is promoted for the switch, so each case label must fit in a byte; the largest
		// one used here is 119.
		switch(dataCode){
		// Code 1 yields a UserProfile, which is answered by UserProfileAck at code 2.
		case 1:
			rst = new UserProfile();
			break;

		case 3:
			rst = new ServiceProfile();
			break;
		case 5:
			rst = new ModifyPwd();
			break;
		case 7:
			rst = new RefreshImages();
			break;
		case 9:
			rst = new GetFriend();
			break;
		case 11:
			rst = new SetFriend();
			break;
		case 13:
			rst = new GetContact();
			break;
		case 15:
			rst = new SetContact();
			break;
		case 17:
			rst = new ModifyUserInfo();
			break;
		case 19:
			rst = new SetUserGroup();
			break;
		case 21:
			rst = new TransferGroup();
			break;

		case 23:
			rst = new StaffQuery();
			break;
		case 25:
			rst = new TeamQuery();
			break;
		case 27:
			rst = new TeamMemberQuery();
			break;
		case 29:
			rst = new IMGroupQuery();
			break;
		case 31:
			rst = new GetIMGroupInfo();
			break;
		case 33:
			rst = new GetIMGroupMembers();
			break;
		case 35:
			rst = new GetImage();
			break;
		case 37:
			rst = new SetImage();
			break;
		case 39:
			rst = new GetUserInfo();
			break;
		case 41:
			rst = new DeptMemQuery();
			break;
		case 43:
			rst = new IMGroupMemQuery();
			break;
		case 45:
			rst = new GetDirtyWord();
			break;
		case 47:
			rst = new GetRegionCtrl();
			break;
		case 49:
			rst = new DeptQuery();
			break;
		case 51:
			rst = new ModifySoftSwitchAddress();
			break;
		case 53:
			rst = new GetSoftCoArea();
			break;
		case 55:
			rst = new SetUserGroupIndex();
			break;

		case 57:
			rst = new SetGroupMsgPolicy();
			break;
		case 59:
			rst = new SetFriendNotify();
			break;
		case 61:
			rst = new SetNotifyPolicy();
			break;
		case 63:
			rst = new SetIpPhone();
			break;
		case 65:
			rst = new SearchMediaXConf();
			break;
		case 67:
			rst = new GetHotlineList();
			break;

		case 69:
			rst = new GetHotlineGroupList();
			break;

		case 73:
			rst = new GetUserInfoByPhoneCode();
			break;

		case 75:
			rst = new SetBindChange();
			break;

		case 77:
			rst = new GetChangeStaffNoInfo();
			break;

			// 获取webcc信息
		case 79:
			rst = new GetWebccInfo();
			break;

			// 设置群组的消息获取模式
		case 81:
			rst = new SetGroupPolicy();
			break;

		case 83:
			rst = new GetHistoryMsg();
			break;
		
		case 85:
			rst = new SetMsgRead();
			break;
			
		case 87:
			rst = new DelRoamingMsg();
			break;

		// Codes 91 to 103 and code 109 build the circle messages imported from the subpackage,
		// while 105 builds QueryConfList from this package.
		case 91:
			rst = new SetCircleAuth();
			break;
		case 93:
			rst = new DeleteCircleTopic();
			break;
			// 翻页查询话题列表
		case 95:
			rst = new QueryCircleTopicList();
			break;
			// 查询话题
		case 97:
			rst = new QueryCircleTopic();
			break;
		case 99:
			rst = new GetCircleCommentList();
			break;
			// 获取双向好友列表
		case 101:
			rst = new GetBidirectionalFriendList();
			break;

			// 查询话题ID
		case 103:
			rst = new QueryTopicId();
			break;

			// 查询会议列表
			case 105:
				// Pairs with QueryConfListAck at code 106 in the acknowledgement switch.
				rst = new QueryConfList();
				break;

		case 109:
			rst = new DelCircleComment();
			break;

		case 111:
			rst =new DelRecentConversationMsg();
			break;
		
		case 113:
			rst =new GetRecentConversationMsg();
			break;
		
		case 119:
			rst =new BatchGetUserInfoByPhoneCode();
			break;
		}
		// rst is still null here when no case matched.
		return rst;
	}

	/**
	 * Returns null for any odd code, for 72, 90, 108, 116, 118, for codes above 120 and for
	 * negative bytes. Otherwise it builds the reply class that matches the request at this code
	 * minus one.
	 */
	public static DataAck getDataAckInstance(byte dataCode){
		DataAck rst = null;
		switch(dataCode){
		case 2:
			rst = new UserProfileAck();
			break;
		case 4:
			rst = new ServiceProfileAck();
			break;
		case 6:
			rst = new ModifyPwdAck();
			break;
		case 8:
			rst = new RefreshImagesAck();
			break;
		case 10:
			rst = new GetFriendAck();
			break;
		case 12:
			rst = new SetFriendAck();
			break;
		case 14:
			rst = new GetContactAck();
			break;
		case 16:
			rst = new SetContactAck();
			break;
		case 18:
			rst = new ModifyUserInfoAck();
			break;
		case 20:
			rst = new SetUserGroupAck();
			break;
		case 22:
			rst = new TransferGroupAck();
			break;
		case 24:
			rst = new StaffQueryAck();
			break;
		case 26:
			rst = new TeamQueryAck();
			break;
		case 28:
			rst = new TeamMemberQueryAck();
			break;
		case 30:
			rst = new IMGroupQueryAck();
			break;
		case 32:
			rst = new GetIMGroupInfoAck();
			break;
		case 34:
			rst = new GetIMGroupMembersAck();
			break;
		case 36:
			rst = new GetImageAck();
			break;
		case 38:
			rst = new SetImageAck();
			break;
		case 40:
			rst = new GetUserInfoAck();
			break;
		case 42:
			rst = new DeptMemQueryAck();
			break;
		case 44:
			rst = new IMGroupMemQueryAck();
			break;
		case 46:
			rst = new GetDirtyWordAck();
			break;
		case 48:
			rst = new GetRegionCtrlAck();
			break;
		case 50:
			rst = new DeptQueryAck();
			break;
		case 52:
			rst = new ModifySoftSwitchAddressAck();
			break;
		case 54:
			rst = new GetSoftCoAreaAck();
			break;
		case 56:
			rst = new SetUserGroupIndexAck();
			break;
		case 58:
			rst = new SetGroupMsgPolicyAck();
			break;
		case 60:
			rst = new SetFriendNotifyAck();
			break;
		case 62:
			rst = new SetNotifyPolicyAck();
			break;
		case 64:
			rst = new SetIpPhoneACK();
			break;
		case 66:
			rst = new SearchMediaXConfAck();
			break;
		case 68:
			rst = new GetHotlineListAck();
			break;

		case 70:
			rst = new GetHotlineGroupListAck();
			break;

		case 74:
			rst = new GetUserInfoByPhoneCodeAck();
			break;
		case 76:
			rst = new SetBindChangeAck();
			break;
		case 78:
			rst = new GetChangeStaffNoInfoAck();
			break;
			
			// 获取webcc信息
		case 80:
			rst = new GetWebccInfoAck();
			break;
			
			// webcc设置组群消息的获取模式
		case 82:
			rst = new SetGroupPolicyAck();
			break;
			
		case 84:
			rst = new GetHistoryMsgAck();
			break;
			
		case 86:
			rst = new SetMsgReadAck();
			break;
			
		case 88:
			rst = new DelRoamingMsgAck();
			break;

		// Codes 92 to 104 and code 110 build the circle acknowledgements imported from the
		// subpackage.
		case 92:
			rst = new SetCircleAuthAck();
			break;

		case 94:
			rst = new DeleteCircleTopicAck();
			break;

			// 翻页查询话题列表
		case 96:
			rst = new QueryCircleTopicListAck();
			break;

			// 查询话题
		case 98:
			rst = new QueryCircleTopicAck();
			break;

		case 100:
			rst = new GetCircleCommentListAck();
			break;

			// 获取双向好友列表
		case 102:
			rst = new GetBidirectionalFriendListAck();
			break;

			// 查询话题ID
		case 104:
			rst = new QueryTopicIdAck();
			break;

			// 查询会议列表
		case 106:
			rst = new QueryConfListAck();
			break;

		case 110:
			rst = new DelCircleCommentAck();
			break;

		case 112:
			rst = new DelRecentConversationMsgAck();
			break;
            // The deeper indentation of these labels does not change anything; they belong to the
            // same switch.
            case 114:
                rst = new GetRecentConversationMsgAck();
                break;

			// Code 120 is the highest case and answers request code 119.
			case 120:
				rst = new BatchGetUserInfoByPhoneCodeAck();
				break;
		}
		
		return rst;
	}

}
