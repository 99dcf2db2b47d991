/*
 * Validates decoded client requests, hands each one to a matching static method on
 * XMLServiceHandler, and always returns a typed ack object, including on failure. Each request
 * method follows the same pattern: missing required fields give an ack with resultCode 1003 and
 * the handler is not called. Any exception the handler throws is logged through IMEnv.log and
 * replaced by a fresh ack with resultCode 1001. uniInterface is the binary entry point: it picks a
 * request type by data code, decodes the payload, forces the request's account to the one on the
 * queue data, and calls one of these methods. It then encodes the ack into a reply QueueData,
 * deflates large replies when the request was compressed, and hands the decoded request back
 * through reqHolder. The class keeps no per-call state; the single static instance is shared by
 * every caller.
 */
package data.userdata.process;

import data.IfDataPusher;
import data.cache.CommonCache;
import data.impl.StringTool;
import data.userdata.basic.IMMessageInfo;
import data.userdata.msg.BatchGetUserInfoByPhoneCode;
import data.userdata.msg.BatchGetUserInfoByPhoneCodeAck;
import data.userdata.msg.DataAck;
import data.userdata.msg.DataReq;
import data.userdata.msg.DelRecentConversationMsg;
import data.userdata.msg.DelRecentConversationMsgAck;
import data.userdata.msg.DelRoamingMsg;
import data.userdata.msg.DelRoamingMsgAck;
import data.userdata.msg.DeptMemQuery;
import data.userdata.msg.DeptMemQueryAck;
import data.userdata.msg.DeptQuery;
import data.userdata.msg.DeptQueryAck;
import data.userdata.msg.GetChangeStaffNoInfo;
import data.userdata.msg.GetChangeStaffNoInfoAck;
import data.userdata.msg.GetContact;
import data.userdata.msg.GetContactAck;
import data.userdata.msg.GetDirtyWord;
import data.userdata.msg.GetDirtyWordAck;
import data.userdata.msg.GetFriend;
import data.userdata.msg.GetFriendAck;
import data.userdata.msg.GetGroupPic;
import data.userdata.msg.GetGroupPicAck;
import data.userdata.msg.GetHistoryMsg;
import data.userdata.msg.GetHistoryMsgAck;
import data.userdata.msg.GetHotlineGroupList;
import data.userdata.msg.GetHotlineGroupListAck;
import data.userdata.msg.GetHotlineList;
import data.userdata.msg.GetHotlineListAck;
import data.userdata.msg.GetIMGroupInfo;
import data.userdata.msg.GetIMGroupInfoAck;
import data.userdata.msg.GetIMGroupMembers;
import data.userdata.msg.GetIMGroupMembersAck;
import data.userdata.msg.GetImage;
import data.userdata.msg.GetImageAck;
import data.userdata.msg.GetIsIpPhoneLinkage;
import data.userdata.msg.GetIsIpPhoneLinkageAck;
import data.userdata.msg.GetRecentConversationMsg;
import data.userdata.msg.GetRecentConversationMsgAck;
import data.userdata.msg.GetRegionCtrl;
import data.userdata.msg.GetRegionCtrlAck;
import data.userdata.msg.GetSoftCoArea;
import data.userdata.msg.GetSoftCoAreaAck;
import data.userdata.msg.GetUserInfo;
import data.userdata.msg.GetUserInfoAck;
import data.userdata.msg.GetUserInfoByPhoneCode;
import data.userdata.msg.GetUserInfoByPhoneCodeAck;
import data.userdata.msg.GetW3Control;
import data.userdata.msg.GetW3ControlAck;
import data.userdata.msg.GetWebccInfo;
import data.userdata.msg.GetWebccInfoAck;
import data.userdata.msg.IMGroupMemQuery;
import data.userdata.msg.IMGroupMemQueryAck;
import data.userdata.msg.IMGroupQuery;
import data.userdata.msg.IMGroupQueryAck;
import data.userdata.msg.ModifySoftSwitchAddress;
import data.userdata.msg.ModifySoftSwitchAddressAck;
import data.userdata.msg.ModifyUserInfo;
import data.userdata.msg.ModifyUserInfoAck;
import data.userdata.msg.QueryConfList;
import data.userdata.msg.QueryConfListAck;
import data.userdata.msg.RefreshImages;
import data.userdata.msg.RefreshImagesAck;
import data.userdata.msg.SearchMediaXConf;
import data.userdata.msg.SearchMediaXConfAck;
import data.userdata.msg.ServiceProfile;
import data.userdata.msg.ServiceProfileAck;
import data.userdata.msg.SetBindChange;
import data.userdata.msg.SetBindChangeAck;
import data.userdata.msg.SetContact;
import data.userdata.msg.SetContactAck;
import data.userdata.msg.SetFriend;
import data.userdata.msg.SetFriendAck;
import data.userdata.msg.SetFriendNotify;
import data.userdata.msg.SetFriendNotifyAck;
import data.userdata.msg.SetGroupMsgPolicy;
import data.userdata.msg.SetGroupMsgPolicyAck;
import data.userdata.msg.SetGroupPolicy;
import data.userdata.msg.SetGroupPolicyAck;
import data.userdata.msg.SetImage;
import data.userdata.msg.SetImageAck;
import data.userdata.msg.SetIpPhone;
import data.userdata.msg.SetIpPhoneACK;
import data.userdata.msg.SetIsIpPhoneLinkage;
import data.userdata.msg.SetIsIpPhoneLinkageAck;
import data.userdata.msg.SetMsgRead;
import data.userdata.msg.SetMsgReadAck;
import data.userdata.msg.SetNotifyPolicy;
import data.userdata.msg.SetNotifyPolicyAck;
import data.userdata.msg.SetUserGroup;
import data.userdata.msg.SetUserGroupAck;
import data.userdata.msg.SetUserGroupIndex;
import data.userdata.msg.SetUserGroupIndexAck;
import data.userdata.msg.StaffQuery;
import data.userdata.msg.StaffQueryAck;
import data.userdata.msg.TeamMemberQuery;
import data.userdata.msg.TeamMemberQueryAck;
import data.userdata.msg.TeamQuery;
import data.userdata.msg.TeamQueryAck;
import data.userdata.msg.TransferGroup;
import data.userdata.msg.TransferGroupAck;
import data.userdata.msg.UserProfile;
import data.userdata.msg.UserProfileAck;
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

import imserver.IMEnv;
import imserver.LogTraceManager;
import imserver.UserSession;
import imserver.utils.Compress;

import java.net.SocketAddress;
import java.util.List;

import message.MsgReadNotice;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;

/**
 * Final singleton with a private constructor, so getInstance is the only way to reach it. Several
 * request methods are private and can only be reached through uniInterface's data-code switch.
 */
public final class XMLService implements IfXMLService {
	/**
	 * Created eagerly when the class loads. The class has no other fields, so every caller shares
	 * this one object without any per-request data stored on it.
	 */
	private static XMLService xmlService = new XMLService();

	private XMLService() {
	}

	public static XMLService getInstance() {
		return xmlService;
	}

	/**
	 * Rejects a null request or an empty userAccount (as judged by StringTool.isEmpty) with 1003
	 * before touching the handler. Otherwise it returns whatever makeUserProfile builds. An
	 * exception from makeUserProfile is logged with 40000 and replaced by a new ack carrying 1001,
	 * so this method itself never throws for handler failures.
	 */
	@Override
	public UserProfileAck getUserProfile(UserProfile profile) {
		UserProfileAck ack = null;
		if (null == profile || StringTool.isEmpty(profile.userAccount)) {
			ack = new UserProfileAck();
			ack.resultCode = 1003;
			return ack;
		}
		try {
			ack = XMLServiceHandler.makeUserProfile(profile);
		} catch (Exception ex) {
			IMEnv.log(40000, "", ex);
			ack = new UserProfileAck();
			ack.resultCode = 1001;
		}
		return ack;
	}

	/**
	 * Builds the ack from XMLServiceHandler.makeImageSet. It uses the same 1003 rule for a null
	 * request or empty account, and the same 1001 rule when the handler throws.
	 */
	@Override
	public RefreshImagesAck refreshImages(RefreshImages param) {
		RefreshImagesAck ack = null;
		if (null == param || StringTool.isEmpty(param.userAccount)) {
			ack = new RefreshImagesAck();
			ack.resultCode = 1003;
			return ack;
		}
		try {
			ack = XMLServiceHandler.makeImageSet(param);
		} catch (Exception ex) {
			IMEnv.log(40000, "", ex);
			ack = new RefreshImagesAck();
			ack.resultCode = 1001;
		}
		return ack;
	}

	/**
	 * Checks run in a fixed order through isParamRight, so once one check fails the later ones are
	 * skipped. The request needs an account, both source and destination group ids, a type of 0 or
	 * 1, and a non-empty idList. Unlike most methods here, param itself is dereferenced without a
	 * prior null test.
	 */
	@Override
	public TransferGroupAck changeFriendGroup(TransferGroup param) {
		TransferGroupAck ack = null;
		boolean isParamRight = true;
		if (StringTool.isEmpty(param.userAccount))
			isParamRight = false;
		if (isParamRight && (null == param.sourceGroupID || null == param.destGroupID))
			isParamRight = false;
		// Only type values 0 and 1 pass; for example, type 2 or -1 ends in 1003.
		if (isParamRight && param.type != 1 && param.type != 0)
			isParamRight = false;
		// An idList that is null or has size 0 is rejected, so the handler always receives at
		// least one id to move.
		if (isParamRight && (null == param.idList || param.idList.size() == 0))
			isParamRight = false;
		if (!isParamRight) {
			ack = new TransferGroupAck();
			ack.resultCode = 1003;
			return ack;
		}
		try {
			ack = XMLServiceHandler.changeFriendGroup(param);
		} catch (Exception ex) {
			IMEnv.log(40000, "", ex);
			ack = new TransferGroupAck();
			ack.resultCode = 1001;
		}
		return ack;
	}

	/**
	 * Requires an account and a non-null groupId. The handler receives these two values rather
	 * than the whole request object.
	 */
	@Override
	public GetIMGroupInfoAck getIMGroupInfo(GetIMGroupInfo param) {
		GetIMGroupInfoAck ack = null;
		boolean isParamRight = true;
		if (null == param || StringTool.isEmpty(param.userAccount)
				|| null == param.groupId)
			isParamRight = false;
		if (!isParamRight) {
			ack = new GetIMGroupInfoAck();
			ack.resultCode = 1003;
			return ack;
		}
		try {
			ack = XMLServiceHandler.getIMGroupInfo(param.groupId,
					param.userAccount);
		} catch (Exception ex) {
			IMEnv.log(40000, "", ex);
			ack = new GetIMGroupInfoAck();
			ack.resultCode = 1001;
		}
		return ack;
	}

	/**
	 * Requires an account and a non-null groupId, as getIMGroupInfo does, but the handler is
	 * passed the caller's level instead of the account.
	 */
	@Override
	public GetIMGroupMembersAck getIMGroupMembers(GetIMGroupMembers param) {
		GetIMGroupMembersAck ack = null;
		boolean isParamRight = true;
		if (null == param || StringTool.isEmpty(param.userAccount)
				|| null == param.groupId)
			isParamRight = false;
		if (!isParamRight) {
			ack = new GetIMGroupMembersAck();
			ack.resultCode = 1003;
			return ack;
		}
		// The level comes from CommonCache using the caller's account. Because the lookup sits
		// inside the try, an exception during the lookup also turns into a 1001 ack.
		try {
			// 参数：员工等级
			ack = XMLServiceHandler.getIMGroupIncudeMemebers(
					param.groupId,
					CommonCache.getInstance().getUserLevelByStaffAccount(
							param.userAccount));
		} catch (Exception ex) {
			IMEnv.log(40000, "", ex);
			ack = new GetIMGroupMembersAck();
			ack.resultCode = 1001;
		}
		return ack;
	}

	/**
	 * The only check is a non-empty image id; the account is not validated here.
	 */
	@Override
	public GetImageAck getImage(GetImage param) {
		GetImageAck ack = null;
		boolean isParamRight = true;
		if (null == param || StringTool.isEmpty(param.id))
			isParamRight = false;
		if (!isParamRight) {
			ack = new GetImageAck();
			ack.resultCode = 1003;
			return ack;
		}
		try {
			ack = XMLServiceHandler.getImage(param);
		} catch (Exception ex) {
			IMEnv.log(40000, "", ex);
			ack = new GetImageAck();
			ack.resultCode = 1001;
		}
		return ack;
	}

	/**
	 * Requires an account and a non-null sfId; the whole request object is then passed to the
	 * handler.
	 */
	@Override
	public GetFriendAck getUserFriend(GetFriend param) {
		GetFriendAck ack = null;
		boolean isParamRight = true;
		if (null == param || StringTool.isEmpty(param.userAccount)
				|| null == param.sfId)
			isParamRight = false;
		if (!isParamRight) {
			ack = new GetFriendAck();
			ack.resultCode = 1003;
			return ack;
		}
		try {
			ack = XMLServiceHandler.getUserFriend(param);
		} catch (Exception ex) {
			IMEnv.log(40000, "", ex);
			ack = new GetFriendAck();
			ack.resultCode = 1001;
		}
		return ack;
	}

	/**
	 * Because && binds tighter than ||, the test rejects a null request, or a request that has
	 * both an empty account and a null staffId. Having either one is enough to pass. For example,
	 * an empty account with staffId 5 passes, while an empty account with a null staffId gets
	 * 1003.
	 */
	@Override
	public GetUserInfoAck getUserInfo(GetUserInfo param) {
		GetUserInfoAck ack = null;
		boolean isParamRight = true;
		if (null == param || StringTool.isEmpty(param.userAccount)
				&& null == param.staffId)
			isParamRight = false;
		if (!isParamRight) {
			ack = new GetUserInfoAck();
			ack.resultCode = 1003;
			return ack;
		}
		try {
			ack = XMLServiceHandler.getUserInfo(param);
		} catch (Exception ex) {
			IMEnv.log(40000, "", ex);
			ack = new GetUserInfoAck();
			ack.resultCode = 1001;
		}
		return ack;
	}

	/**
	 * Logs the request's toString at 40000 when debug is on. It then checks that an image object
	 * exists and that both the account and image id are non-empty.
	 */
	@Override
	public SetImageAck setImage(SetImage param) {
		// 设置头像
		if (IMEnv.isDebugEnabled()) {
			IMEnv.log(40000, param.toString());
		}
		SetImageAck ack = null;
		boolean isParamRight = true;
		if (null == param || null == param.image
				|| StringTool.isEmpty(param.userAccount)
				|| StringTool.isEmpty(param.image.id))
			isParamRight = false;
		// When the image id equals the caller's own account, the picture bytes must be present and
		// non-empty. An image whose id differs from the account may arrive with no bytes. For
		// example, account "a" with image id "a" and a zero-length pic gets 1003.
		if (isParamRight && null != param.userAccount
				&& param.userAccount.equals(param.image.id)
				&& (null == param.image.pic || param.image.pic.length == 0))
			isParamRight = false;
		if (!isParamRight) {
			ack = new SetImageAck();
			ack.resultCode = 1003;
			return ack;
		}
		try {
			// Only the account and the image object are passed on; other request fields do not
			// reach the handler.
			ack = XMLServiceHandler.modifyUserImage(param.userAccount, param.image);
		} catch (Exception ex) {
			IMEnv.log(40000, "", ex);
			ack = new SetImageAck();
			ack.resultCode = 1001;
		}
		return ack;
	}

	/**
	 * Friend-target rules depend on opType. opType 0 needs friend.sfStaffID. opType 1 accepts any
	 * one of sfStaffID, sfID, or a nested user with a non-null userAccount. Every other opType
	 * needs sfID. For example, opType 2 carrying only sfStaffID is rejected with 1003.
	 */
	@Override
	public SetFriendAck setUserFriend(SetFriend param) {
		SetFriendAck ack = null;
		boolean isParamRight = true;
		if (null == param || StringTool.isEmpty(param.userAccount)
				|| null == param.friend)
			isParamRight = false;
		if (isParamRight) {
			if (0 == param.opType) {
				if (null == param.friend.sfStaffID)
					isParamRight = false;
			} else if (1 == param.opType) {
				boolean hasTarget = null != param.friend.sfStaffID
						|| null != param.friend.sfID
						|| (param.friend.user != null && param.friend.user.userAccount != null);
				if (!hasTarget) {
					isParamRight = false;
				}
			} else if (null == param.friend.sfID)
				isParamRight = false;
		}
		if (!isParamRight) {
			ack = new SetFriendAck();
			ack.resultCode = 1003;
			return ack;
		}
		try {
			ack = XMLServiceHandler.setUserFriend(param);
		} catch (Exception ex) {
			IMEnv.log(40000, "", ex);
			ack = new SetFriendAck();
			ack.resultCode = 1001;
		}
		return ack;
	}

	/**
	 * Two independent checks cover the group fields. Any opType other than 0 needs
	 * userGroup.groupID, and any opType other than 1 needs a non-empty groupName. So opType 0
	 * needs only the name, opType 1 needs only the id, and any other value such as 2 needs both.
	 * With debug on, the request and ack are logged at 10000.
	 */
	@Override
	public SetUserGroupAck setUserGroup(SetUserGroup param) {
		if (IMEnv.isDebugEnabled()) {
			IMEnv.log(10000, param.toString());
		}
		SetUserGroupAck ack = null;
		boolean isParamRight = true;
		if (null == param || StringTool.isEmpty(param.userAccount))
			isParamRight = false;
		if (isParamRight && 0 != param.opType
				&& (null == param.userGroup || null == param.userGroup.groupID))
			isParamRight = false;
		if (isParamRight && 1 != param.opType
				&& (null == param.userGroup || StringTool.isEmpty(param.userGroup.groupName)))
			isParamRight = false;
		if (!isParamRight) {
			ack = new SetUserGroupAck();
			ack.resultCode = 1003;
			return ack;
		}
		try {
			ack = XMLServiceHandler.setUserGroup(param);
		} catch (Exception ex) {
			IMEnv.log(40000, "", ex);
			ack = new SetUserGroupAck();
			ack.resultCode = 1001;
		}
		if (IMEnv.isDebugEnabled()) {
			IMEnv.log(10000, ack.toString());
		}
		return ack;
	}

	/**
	 * Reached only through data code 55. It needs an account and a listIndex that is neither null
	 * nor empty, and it logs the request and result at 10000 when debug is on.
	 */
	private SetUserGroupIndexAck setUserGroupIndex(SetUserGroupIndex param) {
		if (IMEnv.isDebugEnabled()) {
			IMEnv.log(10000, param.toString());
		}
		SetUserGroupIndexAck ack = null;
		boolean isParamRight = true;
		if (null == param || StringTool.isEmpty(param.userAccount))
			isParamRight = false;
		else {
			if (null == param.listIndex || param.listIndex.isEmpty()) {
				isParamRight = false;
			}
		}
		if (!isParamRight) {
			ack = new SetUserGroupIndexAck();
			ack.resultCode = 1003;
			return ack;
		}
		try {
			ack = XMLServiceHandler.setUserGroupIndex(param);
		} catch (Exception ex) {
			IMEnv.log(40000, "", ex);
			ack = new SetUserGroupIndexAck();
			ack.resultCode = 1001;
		}
		if (IMEnv.isDebugEnabled()) {
			IMEnv.log(10000, ack.toString());
		}
		return ack;
	}

	/**
	 * Requires an account and a non-null user object. Only that user object reaches the handler,
	 * so the outer account is copied into it when its own account is empty.
	 */
	@Override
	public ModifyUserInfoAck setUserInfo(ModifyUserInfo param) {
		ModifyUserInfoAck ack = null;
		boolean isParamRight = true;
		if (null == param || StringTool.isEmpty(param.userAccount)
				|| null == param.user)
			isParamRight = false;
		if (!isParamRight) {
			ack = new ModifyUserInfoAck();
			ack.resultCode = 1003;
			return ack;
		}
		try {
			// This copy changes the caller's request object in place, and it runs inside the try,
			// so a failure here is also reported as 1001.
			if (StringTool.isEmpty(param.user.userAccount))
				param.user.userAccount = param.userAccount;
			ack = XMLServiceHandler.setUserInfo(param.user);
		} catch (Exception ex) {
			IMEnv.log(40000, "", ex);
			ack = new ModifyUserInfoAck();
			ack.resultCode = 1001;
		}
		return ack;
	}

	/**
	 * Logs the query and the final ack at 40000 when debug is on. isVip is passed through to the
	 * handler unchanged and is not validated.
	 */
	@Override
	public StaffQueryAck getCorpStaffs(StaffQuery staffQuery, String isVip) {
		if (IMEnv.isDebugEnabled()) {
			IMEnv.log(40000, staffQuery.toString());
		}
		StaffQueryAck ack = null;
		boolean isParamRight = true;
		if (null == staffQuery)
			isParamRight = false;
		if (isParamRight && StringTool.isEmpty(staffQuery.userAccount))
			isParamRight = false;
		if (!isParamRight) {
			ack = new StaffQueryAck();
			ack.resultCode = 1003;
			return ack;
		}
		// When IMEnv reports staff query disabled and the requested count is exactly 50, the
		// method returns success (0) with recordAmount 0 without calling the handler. A count of
		// 49 or 51 still goes to the handler.
		if (!IMEnv.isStaffQueryEnabled()
				&& staffQuery.count == 50) {
			StaffQueryAck staffack = new StaffQueryAck();
			staffack.recordAmount = 0;
			staffack.resultCode = 0;
			ack = staffack;
			return ack;
		}
		try {
			ack = XMLServiceHandler.getCorpStaffs(staffQuery,isVip);
		} catch (Exception ex) {
			IMEnv.log(40000, "", ex);
			ack = new StaffQueryAck();
			ack.resultCode = 1001;
		}
		if (IMEnv.isDebugEnabled()) {
			IMEnv.log(40000, ack.toString());
		}
		return ack;
	}

	/**
	 * Only the account string is passed to the handler; it is the sole field checked.
	 */
	@Override
	public TeamQueryAck getTeams(TeamQuery req) {
		TeamQueryAck ack = null;
		boolean isParamRight = true;
		if (null == req || StringTool.isEmpty(req.userAccount))
			isParamRight = false;
		if (!isParamRight) {
			ack = new TeamQueryAck();
			ack.resultCode = 1003;
			return ack;
		}
		try {
			ack = XMLServiceHandler.getTeams(req.userAccount);
		} catch (Exception ex) {
			IMEnv.log(40000, "", ex);
			ack = new TeamQueryAck();
			ack.resultCode = 1001;
		}
		return ack;
	}

	/**
	 * Requires an account and a non-null teamID before the whole query is passed to the handler.
	 */
	@Override
	public TeamMemberQueryAck getTeamMembers(TeamMemberQuery teamMemQuery) {
		TeamMemberQueryAck ack = null;
		boolean isParamRight = true;
		if (null == teamMemQuery || StringTool.isEmpty(teamMemQuery.userAccount))
			isParamRight = false;
		if (isParamRight && null == teamMemQuery.teamID)
			isParamRight = false;
		if (!isParamRight) {
			ack = new TeamMemberQueryAck();
			ack.resultCode = 1003;
			return ack;
		}
		try {
			ack = XMLServiceHandler.getTeamMembers(teamMemQuery);
		} catch (Exception ex) {
			IMEnv.log(40000, "", ex);
			ack = new TeamMemberQueryAck();
			ack.resultCode = 1001;
		}
		return ack;
	}

	/**
	 * Field rules depend on opType. opType 1 or 2 needs contact.id, opType 0 or 2 needs a
	 * non-empty contact name, and every opType needs destGroupId. So opType 0 needs name and
	 * destination, 1 needs id and destination, and 2 needs all three.
	 */
	@Override
	public SetContactAck setContact(SetContact param) {
		SetContactAck ack = null;
		boolean isParamRight = true;
		if (null == param || null == param.contact
				|| StringTool.isEmpty(param.userAccount))
			isParamRight = false;
		if (isParamRight) {
			if ((2 == param.opType || 1 == param.opType)
					&& null == param.contact.id)
				isParamRight = false;
			if ((0 == param.opType || 2 == param.opType)
					&& StringTool.isEmpty(param.contact.name))
				isParamRight = false;
			if (null == param.contact.destGroupId)
				isParamRight = false;
		}
		if (!isParamRight) {
			ack = new SetContactAck();
			ack.resultCode = 1003;
			return ack;
		}
		try {
			ack = XMLServiceHandler.setContact(param);
		} catch (Exception ex) {
			IMEnv.log(40000, "", ex);
			ack = new SetContactAck();
			ack.resultCode = 1001;
		}
		return ack;
	}

	/**
	 * syncType must be exactly the string "0" or "1"; for example "2" or " 0" gets 1003. ip and
	 * isNeedRefresh come from the caller and go straight to the handler. Like changeFriendGroup,
	 * param itself is dereferenced without a null test.
	 */
	@Override
	public ServiceProfileAck getServiceProfile(ServiceProfile param,
			String ip, boolean isNeedRefresh) {
		ServiceProfileAck ack = null;
		boolean isParamRight = true;
		if (StringTool.isEmpty(param.userAccount))
			isParamRight = false;
		if (isParamRight && !param.syncType.equals("0")
				&& !param.syncType.equals("1"))
			isParamRight = false;
		if (!isParamRight) {
			ack = new ServiceProfileAck();
			ack.resultCode = 1003;
			return ack;
		}
		try {
			ack = XMLServiceHandler.getServiceProfile(param, ip, isNeedRefresh);
		} catch (Exception ex) {
			IMEnv.log(40000, "", ex);
			ack = new ServiceProfileAck();
			ack.resultCode = 1001;
		}
		return ack;
	}

	/**
	 * Only the account is checked; the other query fields are left for the handler to interpret.
	 */
	@Override
	public IMGroupQueryAck getIMGroupByParam(IMGroupQuery imGroupQuery) {
		IMGroupQueryAck ack = null;
		boolean isParamRight = true;
		if (null == imGroupQuery
				|| StringTool.isEmpty(imGroupQuery.userAccount))
			isParamRight = false;
		if (!isParamRight) {
			ack = new IMGroupQueryAck();
			ack.resultCode = 1003;
			return ack;
		}
		try {
			ack = XMLServiceHandler.getIMGroupByParam(imGroupQuery);
		} catch (Exception ex) {
			IMEnv.log(40000, "", ex);
			ack = new IMGroupQueryAck();
			ack.resultCode = 1001;
		}
		return ack;
	}

	/**
	 * Unlike most methods here, it does not check the account; a non-null deptID is the only
	 * requirement.
	 */
	@Override
	public DeptMemQueryAck syncDeptMembers(DeptMemQuery deptMemQuery) {
		DeptMemQueryAck ack = null;
		boolean isParamRight = true;
		if (null == deptMemQuery || null == deptMemQuery.deptID)
			isParamRight = false;
		if (!isParamRight) {
			ack = new DeptMemQueryAck();
			ack.resultCode = 1003;
			return ack;
		}
		try {
			ack = XMLServiceHandler.syncDeptMembers(deptMemQuery);
		} catch (Exception ex) {
			IMEnv.log(40000, "", ex);
			ack = new DeptMemQueryAck();
			ack.resultCode = 1001;
		}
		return ack;
	}

	/**
	 * Only imGroupID must be present; the account is not checked.
	 */
	@Override
	public IMGroupMemQueryAck syncIMGroupMembers(IMGroupMemQuery imGroupMemQuery) {
		IMGroupMemQueryAck ack = null;
		boolean isParamRight = true;
		if (null == imGroupMemQuery || null == imGroupMemQuery.imGroupID)
			isParamRight = false;
		if (!isParamRight) {
			ack = new IMGroupMemQueryAck();
			ack.resultCode = 1003;
			return ack;
		}
		try {
			ack = XMLServiceHandler.syncIMGroupMembers(imGroupMemQuery);
		} catch (Exception ex) {
			IMEnv.log(40000, "", ex);
			ack = new IMGroupMemQueryAck();
			ack.resultCode = 1001;
		}
		return ack;
	}

	/**
	 * Both the account and the new address must be non-empty strings.
	 */
	public ModifySoftSwitchAddressAck modifySoftSwitchAddress(
			ModifySoftSwitchAddress param) {
		ModifySoftSwitchAddressAck ack = null;
		boolean isParamRight = true;
		if (null == param || StringTool.isEmpty(param.userAccount)
				|| StringTool.isEmpty(param.softSwitchAddress)) {
			isParamRight = false;
		}
		if (!isParamRight) {
			ack = new ModifySoftSwitchAddressAck();
			ack.resultCode = 1003;
			return ack;
		}
		try {
			ack = XMLServiceHandler.modifySoftSwitchAddress(param);
		} catch (Exception ex) {
			IMEnv.log(40000, "", ex);
			ack = new ModifySoftSwitchAddressAck();
			ack.resultCode = 1001;
		}
		return ack;
	}

	/**
	 * Only rejects a null request, so an empty account still reaches the handler.
	 */
	public GetSoftCoAreaAck getSoftCoArea(GetSoftCoArea param) {
		GetSoftCoAreaAck ack = null;
		boolean isParamRight = true;
		if (null == param) {
			isParamRight = false;
		}
		if (!isParamRight) {
			ack = new GetSoftCoAreaAck();
			ack.resultCode = 1003;
			return ack;
		}
		try {
			ack = XMLServiceHandler.getSoftCoArea(param);
		} catch (Exception ex) {
			IMEnv.log(40000, "", ex);
			ack = new GetSoftCoAreaAck();
			ack.resultCode = 1001;
		}
		return ack;
	}

	/**
	 * Requires an account; the phone value itself may be empty.
	 */
	public SetIpPhoneACK setIpPhone(SetIpPhone param) {
		SetIpPhoneACK ack = null;
		boolean isParamRight = true;
		if (null == param || StringTool.isEmpty(param.userAccount)) {
			isParamRight = false;
		}
		if (!isParamRight) {
			ack = new SetIpPhoneACK();
			ack.resultCode = 1003;
			return ack;
		}
		// Normalises the phone number after validation: null becomes "" and other values are
		// trimmed. For example, "  8123 " reaches the handler as "8123", and a missing value
		// arrives as an empty string.
		param.ipPhone = (param.ipPhone == null) ? "" : param.ipPhone.trim();
		try {
			ack = XMLServiceHandler.setIpPhoneAck(param);
		} catch (Exception ex) {
			IMEnv.log(40000, "", ex);
			ack = new SetIpPhoneACK();
			ack.resultCode = 1001;
		}
		return ack;
	}

	/**
	 * Unlike its neighbours, this method has no try block, so an exception from the handler
	 * propagates out of it. The account and the ack's toString are logged at 10000 on every call,
	 * not only in debug mode.
	 */
	public GetIsIpPhoneLinkageAck getIsIpPhoneLinkage(GetIsIpPhoneLinkage param) {
		GetIsIpPhoneLinkageAck ack = null;
		boolean isParamRight = true;
		if (null == param || StringTool.isEmpty(param.userAccount)) {
			isParamRight = false;
		}
		if (!isParamRight) {
			ack = new GetIsIpPhoneLinkageAck();
			ack.resultCode = 1003;
			return ack;
		}

		ack = XMLServiceHandler.getIsIpPhoneLinkage(param);
		IMEnv.log(10000, "account = " + param.userAccount
				+ ack.toString());
		return ack;
	}

	/**
	 * Requires an account and an isIpPhoneLinkage value of exactly "0" or "1"; null, "2" or "true"
	 * all get 1003. The second check is guarded by param != null so that a null request reaches
	 * the 1003 branch instead of failing on the field access.
	 */
	public SetIsIpPhoneLinkageAck setIsIpPhoneLinkage(SetIsIpPhoneLinkage param) {
		SetIsIpPhoneLinkageAck ack = null;
		boolean isParamRight = true;
		if (null == param || StringTool.isEmpty(param.userAccount)) {
			isParamRight = false;
		}

		if (param != null && !"0".equals(param.isIpPhoneLinkage) && !"1".equals(param.isIpPhoneLinkage)) {
			isParamRight = false;
		}

		if (!isParamRight) {
			ack = new SetIsIpPhoneLinkageAck();
			ack.resultCode = 1003;
			return ack;
		}

		// Called outside any try block, like getIsIpPhoneLinkage, and the outcome is always logged
		// at 10000 together with the requested flag.
		ack = XMLServiceHandler.updateIsIpPhoneLinkage(param);
		IMEnv.log(10000, "account = " + param.userAccount
				+ ", SetIsIpPhoneLinkage = " + param.isIpPhoneLinkage + ack.toString());
		return ack;
	}

	/**
	 * Reached only through data code 65 and requires nothing beyond a non-empty account.
	 */
	private SearchMediaXConfAck searchMediaXConf(SearchMediaXConf param) {
		SearchMediaXConfAck ack = null;
		boolean isParamRight = true;
		if (null == param || StringTool.isEmpty(param.userAccount)) {
			isParamRight = false;
		}

		if (!isParamRight) {
			ack = new SearchMediaXConfAck();
			ack.resultCode = 1003;
			return ack;
		}
		try {
			ack = XMLServiceHandler.searchMediaXConf(param);
		} catch (Exception ex) {
			IMEnv.log(40000, "", ex);
			ack = new SearchMediaXConfAck();
			ack.resultCode = 1001;
		}

		return ack;
	}

	/**
	 * Only the account is validated before the request goes to the handler.
	 */
	public SetNotifyPolicyAck setNotifyPolicy(SetNotifyPolicy param) {
		SetNotifyPolicyAck ack = null;
		boolean isParamRight = true;
		if (null == param || StringTool.isEmpty(param.userAccount)) {
			isParamRight = false;
		}
		if (!isParamRight) {
			ack = new SetNotifyPolicyAck();
			ack.resultCode = 1003;
			return ack;
		}
		try {
			ack = XMLServiceHandler.setNotifyPolicy(param);
		} catch (Exception ex) {
			IMEnv.log(40000, "", ex);
			ack = new SetNotifyPolicyAck();
			ack.resultCode = 1001;
		}
		return ack;
	}

	/**
	 * Same account-only check as setNotifyPolicy before the request goes to the handler.
	 */
	public SetFriendNotifyAck setFriendNotify(SetFriendNotify param) {
		SetFriendNotifyAck ack = null;
		boolean isParamRight = true;
		if (null == param || StringTool.isEmpty(param.userAccount)) {
			isParamRight = false;
		}
		if (!isParamRight) {
			ack = new SetFriendNotifyAck();
			ack.resultCode = 1003;
			return ack;
		}
		try {
			ack = XMLServiceHandler.setFriendNotify(param);
		} catch (Exception ex) {
			IMEnv.log(40000, "", ex);
			ack = new SetFriendNotifyAck();
			ack.resultCode = 1001;
		}
		return ack;
	}

	/**
	 * This overload takes SetGroupMsgPolicy and needs a non-null groupid. A private overload with
	 * the same name takes SetGroupPolicy, and Java picks between them by the static argument type:
	 * data code 57 reaches this one, and code 81 reaches the other.
	 */
	public SetGroupMsgPolicyAck setGroupPolicy(SetGroupMsgPolicy param) {
		SetGroupMsgPolicyAck ack = null;
		boolean isParamRight = true;
		if (null == param || StringTool.isEmpty(param.userAccount)
				|| null == param.groupid) {
			isParamRight = false;
		}
		if (!isParamRight) {
			ack = new SetGroupMsgPolicyAck();
			ack.resultCode = 1003;
			return ack;
		}
		try {
			ack = XMLServiceHandler.setGroupPolicy(param);
		} catch (Exception ex) {
			IMEnv.log(40000, "", ex);
			ack = new SetGroupMsgPolicyAck();
			ack.resultCode = 1001;
		}
		return ack;
	}

	/**
	 * Single dispatch point for binary requests. It decodes the payload into the request class
	 * chosen by data.dataCode, runs the matching method above, and encodes the ack into a new
	 * QueueData that echoes sno, account and addr. A decode failure or an unknown code still
	 * produces a reply carrying a plain DataAck with 1004. The decoded request, or null for an
	 * unknown code, is stored in reqHolder before either return.
	 */
	@Override
	public IfDataPusher.QueueData uniInterface(IfDataPusher.QueueData data, IfDataPusher pusher, ObjectHolder<DataReq> reqHolder) {
		IfDataPusher.QueueData returnData = new IfDataPusher.QueueData();
		byte dataCode = data.dataCode;
		DataReq req = null;
		DataAck ack = null;
		BinaryOutStream outStream = new BinaryOutStream();
		// Each case sets the ack code before it reads the payload, so a CodecException thrown by
		// inStream.read still replies with the matching ack code. The code stays Byte.MIN_VALUE
		// only if nothing assigned it. Codes are bytes, so a request code 127 would need ack 128,
		// which does not fit.
		byte ackDataCode = Byte.MIN_VALUE;
		// The account carried on the queue data, not the one decoded from the payload, is written
		// into every request after decoding. Handlers therefore always act for this account,
		// whatever the client encoded.
		String trueUser = data.userAccount;
		// The inbound packet is traced with true here, and the outbound reply is traced with false
		// after encoding.
		LogTraceManager.getInstance().trace(data.userAccount, data, "", true);
		try {
			BinaryInStream inStream = new BinaryInStream(data.data);
			// each request code is odd; its ack code is the next number
			switch (dataCode) {
			case 1:
				ackDataCode = 2;
				req = new UserProfile();
				inStream.read(req);
				req.userAccount = trueUser;
				ack = getUserProfile((UserProfile) req);
				break;
			case 17:
				ackDataCode = 18;
				req = new ModifyUserInfo();
				inStream.read(req);
				req.userAccount = trueUser;
				ack = setUserInfo((ModifyUserInfo) req);
				break;
			case 23:
				ackDataCode = 24;
				req = new StaffQuery();
				inStream.read(req);
				req.userAccount = trueUser;
				ack = getCorpStaffs((StaffQuery) req,data.isVip);
				break;
			case 9:
				ackDataCode = 10;
				req = new GetFriend();
				inStream.read(req);
				req.userAccount = trueUser;
				ack = getUserFriend((GetFriend) req);
				break;
			case 11:
				ackDataCode = 12;
				req = new SetFriend();
				inStream.read(req);
				req.userAccount = trueUser;
				ack = setUserFriend((SetFriend) req);
				break;
			case 19:
				ackDataCode = 20;
				req = new SetUserGroup();
				inStream.read(req);
				req.userAccount = trueUser;
				ack = setUserGroup((SetUserGroup) req);
				break;
			case 39:
				ackDataCode = 40;
				req = new GetUserInfo();
				inStream.read(req);
				req.userAccount = trueUser;
				ack = getUserInfo((GetUserInfo) req);
				break;
			case 37:
				ackDataCode = 38;
				req = new SetImage();
				inStream.read(req);
				req.userAccount = trueUser;
				ack = setImage((SetImage) req);
				break;	
			case 3:
				ackDataCode = 4;
				req = new ServiceProfile();
				inStream.read(req);
				req.userAccount = trueUser;
				// Besides the ack, this case feeds two reply fields. A non-blank addr in the
				// request overrides the reply ip, and the ack's softXAddr becomes the reply's
				// registerAddress. On the 1003 or 1001 paths that softXAddr is whatever a freshly
				// built ServiceProfileAck holds.
				ack = getServiceProfile((ServiceProfile) req, data.ip,
						data.isNeedRefresh);
				if (null != ((ServiceProfile) req).addr
						&& !((ServiceProfile) req).addr.trim().isEmpty()) {
					returnData.ip = ((ServiceProfile) req).addr;
				}
				returnData.registerAddress = ((ServiceProfileAck) ack).softXAddr;
				break;
			case 15:
				ackDataCode = 16;
				req = new SetContact();
				inStream.read(req);
				req.userAccount = trueUser;
				ack = setContact((SetContact) req);
				break;
			case 13:
				ackDataCode = 14;
				req = new GetContact();
				inStream.read(req);
				req.userAccount = trueUser;
				ack = getContact((GetContact) req);
				break;
			case 31:
				ackDataCode = 32;
				req = new GetIMGroupInfo();
				inStream.read(req);
				req.userAccount = trueUser;
				ack = getIMGroupInfo((GetIMGroupInfo) req);
				break;
			case 33:
				ackDataCode = 34;
				req = new GetIMGroupMembers();
				inStream.read(req);
				req.userAccount = trueUser;
				ack = getIMGroupMembers((GetIMGroupMembers) req);
				break;
			case 7:
				ackDataCode = 8;
				req = new RefreshImages();
				inStream.read(req);
				req.userAccount = trueUser;
				ack = refreshImages((RefreshImages) req);
				break;
			case 35:
				ackDataCode = 36;
				req = new GetImage();
				inStream.read(req);
				req.userAccount = trueUser;
				ack = getImage((GetImage) req);
				break;
			case 21:
				ackDataCode = 22;
				req = new TransferGroup();
				inStream.read(req);
				req.userAccount = trueUser;
				ack = changeFriendGroup((TransferGroup) req);
				break;
			case 25:
				ackDataCode = 26;
				req = new TeamQuery();
				inStream.read(req);
				req.userAccount = trueUser;
				ack = getTeams((TeamQuery) req);
				break;
			case 27:
				ackDataCode = 28;
				req = new TeamMemberQuery();
				inStream.read(req);
				req.userAccount = trueUser;
				ack = getTeamMembers((TeamMemberQuery) req);
				break;
			case 29:
				ackDataCode = 30;
				req = new IMGroupQuery();
				inStream.read(req);
				req.userAccount = trueUser;
				ack = getIMGroupByParam((IMGroupQuery) req);
				break;
			case 41:
				ackDataCode = 42;
				req = new DeptMemQuery();
				inStream.read(req);
				req.userAccount = trueUser;
				ack = syncDeptMembers((DeptMemQuery) req);
				break;
			case 43:
				ackDataCode = 44;
				req = new IMGroupMemQuery();
				inStream.read(req);
				req.userAccount = trueUser;
				ack = syncIMGroupMembers((IMGroupMemQuery) req);
				break;
			case 45:
				ackDataCode = 46;
				// Decodes through a typed local before widening it to req; the outcome is the same
				// as in the other cases.
				GetDirtyWord delReq = new GetDirtyWord();
				inStream.read(delReq);
				delReq.userAccount = trueUser;
				req = delReq;
				ack = getDirtyWord((GetDirtyWord) req);
				break;
			case 47:
				ackDataCode = 48;
				req = new GetRegionCtrl();
				inStream.read(req);
				req.userAccount = trueUser;
				// The client ip from the queue data is forwarded, so region control can depend on
				// where the request came from.
				ack = getRegionCtrl((GetRegionCtrl) req, data.ip);
				break;
			case 49:
				ackDataCode = 50;
				req = new DeptQuery();
				inStream.read(req);
				req.userAccount = trueUser;
				ack = getDeptQuery((DeptQuery) req);
				break;
			case 51:
				ackDataCode = 52;
				req = new ModifySoftSwitchAddress();
				inStream.read(req);
				req.userAccount = trueUser;
				ack = modifySoftSwitchAddress((ModifySoftSwitchAddress) req);
				break;
			case 53:
				ackDataCode = 54;
				req = new GetSoftCoArea();
				inStream.read(req);
				req.userAccount = trueUser;
				ack = getSoftCoArea((GetSoftCoArea) req);
				break;
			case 55:
				ackDataCode = 56;
				req = new SetUserGroupIndex();
				inStream.read(req);
				req.userAccount = trueUser;
				ack = setUserGroupIndex((SetUserGroupIndex) req);
				break;
			case 57:
				ackDataCode = 58;
				req = new SetGroupMsgPolicy();
				inStream.read(req);
				req.userAccount = trueUser;
				ack = setGroupPolicy((SetGroupMsgPolicy) req);
				break;
			case 59:
				ackDataCode = 60;
				req = new SetFriendNotify();
				inStream.read(req);
				req.userAccount = trueUser;
				ack = setFriendNotify((SetFriendNotify) req);
				break;
			case 61:
				ackDataCode = 62;
				req = new SetNotifyPolicy();
				inStream.read(req);
				req.userAccount = trueUser;
				ack = setNotifyPolicy((SetNotifyPolicy) req);
				break;
			case 63:
				ackDataCode = 64;
				req = new SetIpPhone();
				inStream.read(req);
				req.userAccount = trueUser;
				ack = setIpPhone((SetIpPhone) req);
				break;
			case 65:
				ackDataCode = 66;
				req = new SearchMediaXConf();
				inStream.read(req);
				req.userAccount = trueUser;
				ack = searchMediaXConf((SearchMediaXConf) req);
				break;
			case 67:
				ackDataCode = 68;
				req = new GetHotlineList();
				inStream.read(req);
				req.userAccount = trueUser;
				ack = getHotlineList((GetHotlineList) req);
				break;
			case 69:
				ackDataCode = 70;
				req = new GetHotlineGroupList();
				inStream.read(req);
				req.userAccount = trueUser;
				ack = getHotlineGroupList((GetHotlineGroupList) req);
				break;
			case 71:
				ackDataCode = 72;
				req = new GetW3Control();
				inStream.read(req);
				req.userAccount = trueUser;
				ack = getW3ControlList((GetW3Control) req);
				break;
			case 73:
				ackDataCode = 74;
				req = new GetUserInfoByPhoneCode();
				inStream.read(req);
				req.userAccount = trueUser;
				// isVip comes from the queue data rather than from the decoded request.
				ack = getUserInfoByPhoneCode((GetUserInfoByPhoneCode) req,data.isVip);
				break;
			case 75:
				ackDataCode = 76;
				req = new SetBindChange();
				inStream.read(req);
				req.userAccount = trueUser;
				ack = updateBindChange((SetBindChange) req);
				break;
			case 77:
				ackDataCode = 78;
				req = new GetChangeStaffNoInfo();
				inStream.read(req);
				req.userAccount = trueUser;
				ack = getChangeStaffNoInfo((GetChangeStaffNoInfo) req);
				break;
			case 79:
				ackDataCode = 80;
				req = new GetWebccInfo();
				inStream.read(req);
				req.userAccount = trueUser;
				ack = getWebccInfoList((GetWebccInfo) req);
				break;
			case 81:
				ackDataCode = 82;
				req = new SetGroupPolicy();
				inStream.read(req);
				req.userAccount = trueUser;
				ack = setGroupPolicy((SetGroupPolicy) req);
				// This case calls the private SetGroupPolicy overload. Its group id is read after
				// the call and copied into the reply as a decimal string, for example 42L gives
				// "42". The reply groupId is left unset when the id is null.
				Long groupId = ((SetGroupPolicy) req).groupid;
				if (null != groupId)
					returnData.groupId = String.valueOf(groupId);
				break;
			case 83:
				ackDataCode = 84;
				req = new GetHistoryMsg();
				inStream.read(req);
				req.userAccount = trueUser;
				// The message id and the user session from the queue data are passed along with
				// the decoded request.
				ack = getHistoryMsg((GetHistoryMsg) req,data.msgId,data.session);
				break;
			case 85:
				ackDataCode = 86;
				req = new SetMsgRead();
				inStream.read(req);
				req.userAccount = trueUser;
				ack = setMsgRead((SetMsgRead) req);
				// Read notices go out only when marking the messages read returned resultCode 0. A
				// 1003 or 1001 result sends nothing, and each notice is pushed to the same addr as
				// the reply.
				if(0 == ack.resultCode){
					sendMsgReadNotice((SetMsgRead) req, pusher,data.addr);
				}
				break;
			case 87:
				ackDataCode = 88;
				req = new DelRoamingMsg();
				inStream.read(req);
				req.userAccount = trueUser;
				// The session from the queue data is passed so the handler can act on the caller's
				// current session.
				ack = delRoamingMsg((DelRoamingMsg) req,data.session);
				break;
			case 91:
				ackDataCode = 92;
				req = new SetCircleAuth();
				inStream.read(req);
				req.userAccount = trueUser;
				ack = setCircleAuth((SetCircleAuth) req);
				break;
			case 93:
				ackDataCode = 94;
				req = new DeleteCircleTopic();
				inStream.read(req);
				req.userAccount = trueUser;
				ack = deleteCircleTopic((DeleteCircleTopic) req);
				break;
			case 95:
				ackDataCode = 96;
				req = new QueryCircleTopicList();
				inStream.read(req);
				req.userAccount = trueUser;
				ack = queryCircleTopicList((QueryCircleTopicList) req);
				break;
			case 97:
				ackDataCode = 98;
				req = new QueryCircleTopic();
				inStream.read(req);
				req.userAccount = trueUser;
				ack = queryCircleTopic((QueryCircleTopic) req);
				break;
			case 99:
				ackDataCode = 100;
				req = new GetCircleCommentList();
				inStream.read(req);
				req.userAccount = trueUser;
				ack = getCircleCommentList((GetCircleCommentList) req);
				break;
			case 101:
				ackDataCode = 102;
				req = new GetBidirectionalFriendList();
				inStream.read(req);
				req.userAccount = trueUser;
				ack = getBidirectionalFriendList((GetBidirectionalFriendList) req);
				break;
			case 103:
				ackDataCode = 104;
				req = new QueryTopicId();
				inStream.read(req);
				req.userAccount = trueUser;
				ack = queryTopicId((QueryTopicId) req);
				break;
			case 105:
				ackDataCode = 106;
				req = new QueryConfList();
				inStream.read(req);
				req.userAccount = trueUser;
				ack = queryConfList((QueryConfList) req);
				break;	
			case 107:
				ackDataCode = 108;
				req = new GetGroupPic();
				inStream.read(req);
				req.userAccount = trueUser;
				ack = doGetGroupPic((GetGroupPic) req);
				break;
			case 109:
				ackDataCode = 110;
				req = new DelCircleComment();
				inStream.read(req);
				req.userAccount = trueUser;
				ack = delCircleComment((DelCircleComment) req);
				break;
			case 111:
				ackDataCode = 112;
				req = new DelRecentConversationMsg();
				inStream.read(req);
				req.userAccount = trueUser;
				ack = delRecentConversationMsg((DelRecentConversationMsg) req);
				break;
			case 113:
				ackDataCode = 114;
				req = new GetRecentConversationMsg();
				inStream.read(req);
				req.userAccount = trueUser;
				// Whether the client is mobile and the current session both come from the queue
				// data, not from the payload.
				ack = getRecentConversationMsg((GetRecentConversationMsg) req, data.isMobile, data.session);
				break;
			case 115:
				ackDataCode = 116;
				req = new SetIsIpPhoneLinkage();
				inStream.read(req);
				req.userAccount = trueUser;
				ack = setIsIpPhoneLinkage((SetIsIpPhoneLinkage) req);
				break;
			case 117:
				ackDataCode = 118;
				req = new GetIsIpPhoneLinkage();
				inStream.read(req);
				req.userAccount = trueUser;
				ack = getIsIpPhoneLinkage((GetIsIpPhoneLinkage) req);
				break;
			case 119:
				ackDataCode = 120;
				req = new BatchGetUserInfoByPhoneCode();
				inStream.read(req);
				req.userAccount = trueUser;
				ack = batchGetUserInfoByPhoneCode((BatchGetUserInfoByPhoneCode) req,data.isVip);
				break;
			default:
				// An unknown code is answered with the same code it arrived with rather than code
				// + 1, together with a DataAck holding 1004. req stays null, so reqHolder receives
				// null.
				ackDataCode = data.dataCode;
				ack = new DataAck();
				ack.resultCode = 1004;
				break;
			}
		} catch (CodecException codeEx) {
			ack = new DataAck();
			ack.resultCode = 1004;
		}
		outStream.write(ack);
		returnData.sno = data.sno;
		returnData.userAccount = data.userAccount;
		returnData.dataCode = ackDataCode;
		returnData.addr = data.addr;
		returnData.data = outStream.getBytes();
		returnData.isCompress = 0;
		LogTraceManager.getInstance().trace(data.userAccount, returnData, "", false);
		// Compression is only considered when the request itself was compressed. Replies under 800
		// bytes are returned as they are. Longer replies are deflated, and the compressed form is
		// kept only if it is shorter. For example, 1000 bytes deflating to 300 gives data of 300
		// bytes, isCompress 1 and uncompressSize 1000. A result of 1000 bytes or more keeps the
		// raw data with isCompress 0.
		if (data.isCompress == 1) {
			if (returnData.data.length < 800) {
				// Both return paths set reqHolder, so the caller sees the decoded request whether
				// or not compression was tried.
				reqHolder.setRef(req);
				return returnData;
			}
			byte[] encryptData = Compress.deflater(returnData.data);
			if (encryptData.length < returnData.data.length) {
				returnData.uncompressSize = returnData.data.length;
				returnData.data = encryptData;
				returnData.isCompress = 1;
			}
		}
		reqHolder.setRef(req);
		return returnData;
	}

	/**
	 * Reached only through data code 111. It requires a non-empty account, and with debug on it
	 * logs the request and final ack at 40000.
	 */
	private DataAck delRecentConversationMsg(
			DelRecentConversationMsg param) {
		if (IMEnv.isDebugEnabled()) {
			IMEnv.log(40000, param.toString());
		}
		
		DelRecentConversationMsgAck ack = null;
		boolean isParamRight = true;
		
		if(null == param || StringTool.isEmpty(param.userAccount)){
			isParamRight = false;
		}
		
		if(!isParamRight){
			ack = new DelRecentConversationMsgAck();
			ack.resultCode = 1003;
			return ack;
		}
		
		try {
			ack = XMLServiceHandler.delRecentConversationMsg(param);
		} catch (Exception ex) {
			IMEnv.log(40000, "", ex);
			ack = new DelRecentConversationMsgAck();
			ack.resultCode = 1001;
		}
		
		if (IMEnv.isDebugEnabled()) {
			IMEnv.log(40000, ack.toString());
		}
		
		return ack;
	}

	/**
	 * Reached only through data code 113. Besides the account check, it forwards isMobile and the
	 * session so the handler can shape the reply for the calling client.
	 */
	private DataAck getRecentConversationMsg(GetRecentConversationMsg param, boolean isMobile, UserSession session) {
		if (IMEnv.isDebugEnabled()) {
			IMEnv.log(40000, param.toString());
		}

		GetRecentConversationMsgAck ack = null;
		boolean isParamRight = true;

		if(null == param || StringTool.isEmpty(param.userAccount)){
			isParamRight = false;
		}

		if(!isParamRight){
			ack = new GetRecentConversationMsgAck();
			ack.resultCode = 1003;
			return ack;
		}

		try {
			ack = XMLServiceHandler.getRecentConversationMsg(param, isMobile, session);
		} catch (Exception ex) {
			IMEnv.log(40000, "", ex);
			ack = new GetRecentConversationMsgAck();
			ack.resultCode = 1001;
		}

		if (IMEnv.isDebugEnabled()) {
			IMEnv.log(40000, ack.toString());
		}

		return ack;
	}

	/**
	 * Reached through data code 109. The account is the only field checked before the handler
	 * deletes the comment.
	 */
	private DataAck delCircleComment(DelCircleComment param) {
		if (IMEnv.isDebugEnabled()) {
			IMEnv.log(40000, param.toString());
		}
		
		DelCircleCommentAck ack = null;
		boolean isParamRight = true;
		
		if(null == param || StringTool.isEmpty(param.userAccount)){
			isParamRight = false;
		}
		
		if(!isParamRight){
			ack = new DelCircleCommentAck();
			ack.resultCode = 1003;
			return ack;
		}
		
		try {
			ack = XMLServiceHandler.delCircleComment(param);
		} catch (Exception ex) {
			IMEnv.log(40000, "", ex);
			ack = new DelCircleCommentAck();
			ack.resultCode = 1001;
		}
		
		if (IMEnv.isDebugEnabled()) {
			IMEnv.log(40000, ack.toString());
		}
		
		return ack;
	}

	/**
	 * Reached through data code 93. It uses the same account check and the same debug logging of
	 * request and ack at 40000.
	 */
	private DataAck deleteCircleTopic(DeleteCircleTopic param) {
		if (IMEnv.isDebugEnabled()) {
			IMEnv.log(40000, param.toString());
		}
		
		DeleteCircleTopicAck ack = null;
		boolean isParamRight = true;
		
		if(null == param || StringTool.isEmpty(param.userAccount)){
			isParamRight = false;
		}
		
		if(!isParamRight){
			ack = new DeleteCircleTopicAck();
			ack.resultCode = 1003;
			return ack;
		}
		
		try {
			ack = XMLServiceHandler.deleteCircleTopic(param);
		} catch (Exception ex) {
			IMEnv.log(40000, "", ex);
			ack = new DeleteCircleTopicAck();
			ack.resultCode = 1001;
		}
		
		if (IMEnv.isDebugEnabled()) {
			IMEnv.log(40000, ack.toString());
		}
		
		return ack;
	}

	/**
	 * Reached through data code 87. Apart from the account check, the session is forwarded to the
	 * handler untouched.
	 */
	private DataAck delRoamingMsg(DelRoamingMsg param, UserSession session) {
		if (IMEnv.isDebugEnabled()) {
			IMEnv.log(40000, param.toString());
		}
		
		DelRoamingMsgAck ack = null;
		boolean isParamRight = true;
		
		if(null == param || StringTool.isEmpty(param.userAccount)){
			isParamRight = false;
		}
		
		if(!isParamRight){
			ack = new DelRoamingMsgAck();
			ack.resultCode = 1003;
			return ack;
		}
		
		try {
			ack = XMLServiceHandler.delRoamingMsg(param, session);
		} catch (Exception ex) {
			IMEnv.log(40000, "", ex);
			ack = new DelRoamingMsgAck();
			ack.resultCode = 1001;
		}
		
		if (IMEnv.isDebugEnabled()) {
			IMEnv.log(40000, ack.toString());
		}
		
		return ack;
	}

	/**
	 * Requires an account, and with debug on logs the request and ack at 10000.
	 */
	private DataAck getHistoryMsg(GetHistoryMsg param,Long initMsgId,UserSession session) {
		if (IMEnv.isDebugEnabled()) {
			IMEnv.log(10000, param.toString());
		}
		
		GetHistoryMsgAck ack = null;
		boolean isParamRight = true;
		
		if(null == param || StringTool.isEmpty(param.userAccount)){
			isParamRight = false;
		}
		if(!isParamRight){
			ack = new GetHistoryMsgAck();
			ack.resultCode = 1003;
			return ack;
		}
		
		// A message id of exactly 0 is answered with 1001 without calling the handler, while a
		// null id is passed on. The null test runs first so the unboxing in the comparison never
		// sees null. For example, 0L gives 1001, and 15L or null goes on to the handler.
		if(null != initMsgId && initMsgId == 0L){
			ack = new GetHistoryMsgAck();
			ack.resultCode = 1001;
			return ack;
		}
		
		try {
			ack = XMLServiceHandler.getHistoryMsg(param,initMsgId,session);
		} catch (Exception ex) {
			IMEnv.log(40000, "", ex);
			ack = new GetHistoryMsgAck();
			ack.resultCode = 1001;
		}
		
		if (IMEnv.isDebugEnabled()) {
			IMEnv.log(10000, ack.toString());
		}
		
		return ack;
	}

	/**
	 * The ack is created up front. When the handler throws, ack has not been reassigned, so the
	 * catch marks that same object with 1001. uniInterface reads its resultCode to decide whether
	 * to send read notices.
	 */
	private DataAck setMsgRead(SetMsgRead param) {
		if (IMEnv.isDebugEnabled()) {
			IMEnv.log(10000, param.toString());
		}
		
		SetMsgReadAck ack = new SetMsgReadAck();
		boolean isParamRight = true;
		
		if(null == param || StringTool.isEmpty(param.userAccount)){
			isParamRight = false;
		}
		if(!isParamRight){
			ack.resultCode = 1003;
			return ack;
		}
		
		try {
			ack = XMLServiceHandler.setMsgRead(param);
		} catch (Exception e) {
			ack.resultCode = 1001;
			IMEnv.log(40000, "", e);
		}
		
		if (IMEnv.isDebugEnabled()) {
			IMEnv.log(10000, ack.toString());
		}
	
		return ack;
	}

	/**
	 * Circle request through data code 103; only the account is checked.
	 */
	private DataAck queryTopicId(QueryTopicId param) {
		QueryTopicIdAck ack = null;
		boolean isParamRight = true;
		if (null == param || StringTool.isEmpty(param.userAccount))
			isParamRight = false;
		if (!isParamRight) {
			ack = new QueryTopicIdAck();
			ack.resultCode = 1003;
			return ack;
		}
		try {
			ack = XMLServiceHandler.queryTopicId(param);
		} catch (Exception ex) {
			IMEnv.log(40000, "", ex);
			ack = new QueryTopicIdAck();
			ack.resultCode = 1001;
		}
		return ack;
	}

	/**
	 * Data code 99; the account is the only precondition before the comment list is fetched.
	 */
	private DataAck getCircleCommentList(GetCircleCommentList param) {
		GetCircleCommentListAck ack = null;
		boolean isParamRight = true;
		if (null == param || StringTool.isEmpty(param.userAccount))
			isParamRight = false;
		if (!isParamRight) {
			ack = new GetCircleCommentListAck();
			ack.resultCode = 1003;
			return ack;
		}
		try {
			ack = XMLServiceHandler.getCircleCommentList(param);
		} catch (Exception ex) {
			IMEnv.log(40000, "", ex);
			ack = new GetCircleCommentListAck();
			ack.resultCode = 1001;
		}
		return ack;
	}

	/**
	 * Data code 95; only the account is checked before the topic list query.
	 */
	private DataAck queryCircleTopicList(QueryCircleTopicList param) {
		QueryCircleTopicListAck ack = null;
		boolean isParamRight = true;
		if (null == param || StringTool.isEmpty(param.userAccount))
			isParamRight = false;
		if (!isParamRight) {
			ack = new QueryCircleTopicListAck();
			ack.resultCode = 1003;
			return ack;
		}
		try {
			ack = XMLServiceHandler.queryCircleTopicList(param);
		} catch (Exception ex) {
			IMEnv.log(40000, "", ex);
			ack = new QueryCircleTopicListAck();
			ack.resultCode = 1001;
		}
		return ack;
	}

	/**
	 * Data code 97; only the account is checked before the single-topic query.
	 */
	private DataAck queryCircleTopic(QueryCircleTopic param) {
		QueryCircleTopicAck ack = null;
		boolean isParamRight = true;
		if (null == param || StringTool.isEmpty(param.userAccount))
			isParamRight = false;
		if (!isParamRight) {
			ack = new QueryCircleTopicAck();
			ack.resultCode = 1003;
			return ack;
		}
		try {
			ack = XMLServiceHandler.queryCircleTopic(param);
		} catch (Exception ex) {
			IMEnv.log(40000, "", ex);
			ack = new QueryCircleTopicAck();
			ack.resultCode = 1001;
		}
		return ack;
	}

	/**
	 * Data code 101; the account is the only field validated.
	 */
	private DataAck getBidirectionalFriendList(
			GetBidirectionalFriendList param) {
		GetBidirectionalFriendListAck ack = null;
		boolean isParamRight = true;
		if (null == param || StringTool.isEmpty(param.userAccount))
			isParamRight = false;
		if (!isParamRight) {
			ack = new GetBidirectionalFriendListAck();
			ack.resultCode = 1003;
			return ack;
		}
		try {
			ack = XMLServiceHandler.getBidirectionalFriendList(param);
		} catch (Exception ex) {
			IMEnv.log(40000, "", ex);
			ack = new GetBidirectionalFriendListAck();
			ack.resultCode = 1001;
		}
		return ack;
	}

	/**
	 * Data code 91; only the account is checked before the circle settings are changed.
	 */
	private DataAck setCircleAuth(SetCircleAuth param) {
		SetCircleAuthAck ack = null;
		boolean isParamRight = true;
		if (null == param || StringTool.isEmpty(param.userAccount))
			isParamRight = false;
		if (!isParamRight) {
			ack = new SetCircleAuthAck();
			ack.resultCode = 1003;
			return ack;
		}
		try {
			ack = XMLServiceHandler.setCircleAuth(param);
		} catch (Exception ex) {
			IMEnv.log(40000, "", ex);
			ack = new SetCircleAuthAck();
			ack.resultCode = 1001;
		}
		return ack;
	}

	/**
	 * This SetGroupPolicy overload is reached through data code 81. It needs an account and a
	 * non-null groupid, and uniInterface also copies that groupid into the reply.
	 */
	private DataAck setGroupPolicy(SetGroupPolicy param) {
		SetGroupPolicyAck ack = null;
		boolean isParamRight = true;
		if (null == param || StringTool.isEmpty(param.userAccount)
				|| null == param.groupid)
			isParamRight = false;
		if (!isParamRight) {
			ack = new SetGroupPolicyAck();
			ack.resultCode = 1003;
			return ack;
		}
		try {
			ack = XMLServiceHandler.setGroupPolicy(param);
		} catch (Exception ex) {
			IMEnv.log(40000, "", ex);
			ack = new SetGroupPolicyAck();
			ack.resultCode = 1001;
		}
		return ack;
	}

	/**
	 * Data code 79; only the account is validated.
	 */
	private DataAck getWebccInfoList(GetWebccInfo param) {
		GetWebccInfoAck ack = null;
		boolean isParamRight = true;
		if (null == param || StringTool.isEmpty(param.userAccount))
			isParamRight = false;
		if (!isParamRight) {
			ack = new GetWebccInfoAck();
			ack.resultCode = 1003;
			return ack;
		}
		try {
			ack = XMLServiceHandler.getWebccInfoList(param);
		} catch (Exception ex) {
			IMEnv.log(40000, "", ex);
			ack = new GetWebccInfoAck();
			ack.resultCode = 1001;
		}
		return ack;
	}

	/**
	 * Data code 77; only the account is validated.
	 */
	private DataAck getChangeStaffNoInfo(GetChangeStaffNoInfo param) {
		GetChangeStaffNoInfoAck ack = null;
		boolean isParamRight = true;
		if (null == param || StringTool.isEmpty(param.userAccount))
			isParamRight = false;
		if (!isParamRight) {
			ack = new GetChangeStaffNoInfoAck();
			ack.resultCode = 1003;
			return ack;
		}
		try {
			ack = XMLServiceHandler.getChangeStaffNoInfo(param);
		} catch (Exception ex) {
			IMEnv.log(40000, "", ex);
			ack = new GetChangeStaffNoInfoAck();
			ack.resultCode = 1001;
		}
		return ack;
	}

	/**
	 * Data code 75; only the account is validated before the handler applies the binding change.
	 */
	private DataAck updateBindChange(SetBindChange param) {
		SetBindChangeAck ack = null;
		boolean isParamRight = true;
		if (null == param || StringTool.isEmpty(param.userAccount))
			isParamRight = false;
		if (!isParamRight) {
			ack = new SetBindChangeAck();
			ack.resultCode = 1003;
			return ack;
		}
		try {
			ack = XMLServiceHandler.updateBindChange(param);
		} catch (Exception ex) {
			IMEnv.log(40000, "", ex);
			ack = new SetBindChangeAck();
			ack.resultCode = 1001;
		}
		return ack;
	}

	/**
	 * Data code 73; isVip is passed to the handler unchanged, and only the account is checked.
	 */
	private DataAck getUserInfoByPhoneCode(GetUserInfoByPhoneCode param,String isVip) {
		GetUserInfoByPhoneCodeAck ack = null;
		boolean isParamRight = true;
		if (null == param || StringTool.isEmpty(param.userAccount)) {
			isParamRight = false;
		}
		if (!isParamRight) {
			ack = new GetUserInfoByPhoneCodeAck();
			ack.resultCode = 1003;
			return ack;
		}
		try {
			ack = XMLServiceHandler.getUserInfoByPhoneCode(param,isVip);
		} catch (Exception ex) {
			IMEnv.log(40000, "", ex);
			ack = new GetUserInfoByPhoneCodeAck();
			ack.resultCode = 1001;
		}
		return ack;
	}

	/**
	 * Data code 71; only the account is validated.
	 */
	private GetW3ControlAck getW3ControlList(GetW3Control param) {
		GetW3ControlAck ack = null;
		boolean isParamRight = true;
		if (null == param || StringTool.isEmpty(param.userAccount)) {
			isParamRight = false;
		}
		if (!isParamRight) {
			ack = new GetW3ControlAck();
			ack.resultCode = 1003;
			return ack;
		}
		try {
			ack = XMLServiceHandler.getW3ControlList(param);
		} catch (Exception ex) {
			IMEnv.log(40000, "", ex);
			ack = new GetW3ControlAck();
			ack.resultCode = 1001;
		}
		return ack;
	}

	/**
	 * Data code 69; both an account and a non-null hotlineId are required.
	 */
	private GetHotlineGroupListAck getHotlineGroupList(
			GetHotlineGroupList param) {
		GetHotlineGroupListAck ack = null;
		boolean isParamRight = true;
		if (null == param || StringTool.isEmpty(param.userAccount)
				|| null == param.hotlineId)
			isParamRight = false;
		if (!isParamRight) {
			ack = new GetHotlineGroupListAck();
			ack.resultCode = 1003;
			return ack;
		}
		try {
			ack = XMLServiceHandler.getHotlineGroupList(param);
		} catch (Exception ex) {
			IMEnv.log(40000, "", ex);
			ack = new GetHotlineGroupListAck();
			ack.resultCode = 1001;
		}
		return ack;
	}

	/**
	 * Data code 67; only the account is validated.
	 */
	private GetHotlineListAck getHotlineList(GetHotlineList param) {
		GetHotlineListAck ack = null;
		boolean isParamRight = true;
		if (null == param || StringTool.isEmpty(param.userAccount))
			isParamRight = false;
		if (!isParamRight) {
			ack = new GetHotlineListAck();
			ack.resultCode = 1003;
			return ack;
		}
		try {
			ack = XMLServiceHandler.getHotlineList(param);
		} catch (Exception ex) {
			IMEnv.log(40000, "", ex);
			ack = new GetHotlineListAck();
			ack.resultCode = 1001;
		}
		return ack;
	}

	/**
	 * Data code 13; needs an account and a non-null contactId.
	 */
	private GetContactAck getContact(GetContact param) {
		GetContactAck ack = null;
		boolean isParamRight = true;
		if (null == param || StringTool.isEmpty(param.userAccount)
				|| null == param.contactId)
			isParamRight = false;
		if (!isParamRight) {
			ack = new GetContactAck();
			ack.resultCode = 1003;
			return ack;
		}
		try {
			ack = XMLServiceHandler.getContact(param);
		} catch (Exception ex) {
			IMEnv.log(40000, "", ex);
			ack = new GetContactAck();
			ack.resultCode = 1001;
		}
		return ack;
	}

	/**
	 * Only the account is checked before the handler builds the word list.
	 */
	@Override
	public GetDirtyWordAck getDirtyWord(GetDirtyWord req) {
		GetDirtyWordAck ack = null;
		boolean isParamRight = true;
		if (null == req || StringTool.isEmpty(req.userAccount))
			isParamRight = false;
		if (!isParamRight) {
			ack = new GetDirtyWordAck();
			ack.resultCode = 1003;
			return ack;
		}
		try {
			ack = XMLServiceHandler.getDirtyWord(req);
		} catch (Exception ex) {
			IMEnv.log(40000, "", ex);
			ack = new GetDirtyWordAck();
			ack.resultCode = 1001;
		}
		return ack;
	}

	/**
	 * The ip is not validated and goes to the handler as given, so it may be null.
	 */
	@Override
	public GetRegionCtrlAck getRegionCtrl(GetRegionCtrl req, String ip) {
		GetRegionCtrlAck ack = null;
		boolean isParamRight = true;
		if (null == req || StringTool.isEmpty(req.userAccount))
			isParamRight = false;
		if (!isParamRight) {
			ack = new GetRegionCtrlAck();
			ack.resultCode = 1003;
			return ack;
		}
		try {
			ack = XMLServiceHandler.getRegionCtrl(req, ip);
		} catch (Exception ex) {
			IMEnv.log(40000, "", ex);
			ack = new GetRegionCtrlAck();
			ack.resultCode = 1001;
		}
		return ack;
	}
	
	/**
	 * Data code 49; only the account is checked.
	 */
	public DeptQueryAck getDeptQuery(DeptQuery req){
		boolean isParamRight = true;
		if (null == req || StringTool.isEmpty(req.userAccount))
			isParamRight = false;
		if (!isParamRight) {
			DeptQueryAck ack = new DeptQueryAck();
			ack.resultCode = 1003;
			return ack;
		}
		
		DeptQueryAck ack;
		try {
			ack = XMLServiceHandler.getDeptQuery(req);
		} catch (Exception ex) {
			IMEnv.log(40000, "", ex);
			ack = new DeptQueryAck();
			ack.resultCode = 1001;
		}
		return ack;
	}

	/**
	 * Data code 105; only the account is checked before the handler runs the conference list
	 * query.
	 */
	public QueryConfListAck queryConfList(QueryConfList param){
		boolean isParamRight = true;
		if (null == param || StringTool.isEmpty(param.userAccount))
			isParamRight = false;
		if (!isParamRight) {
			QueryConfListAck ack = new QueryConfListAck();
			ack.resultCode = 1003;
			return ack;
		}
		
		QueryConfListAck ack;
		try {
			ack = XMLServiceHandler.queryConfList(param);
		} catch (Exception ex) {
			IMEnv.log(40000, "", ex);
			ack = new QueryConfListAck();
			ack.resultCode = 1001;
		}
		return ack;
	}

	/**
	 * Validates the request's user field rather than userAccount. uniInterface only overwrites
	 * userAccount, so this checked value is the one decoded from the client payload.
	 */
	public GetGroupPicAck doGetGroupPic(GetGroupPic getGroupPic){
		boolean isParamRight = true;
		if (null == getGroupPic || StringTool.isEmpty(getGroupPic.user))
			isParamRight = false;
		if (!isParamRight) {
			GetGroupPicAck ack = new GetGroupPicAck();
			ack.resultCode = 1003;
			return ack;
		}
		
		GetGroupPicAck ack;
		try {
			ack = XMLServiceHandler.doGetGroupPic(getGroupPic);
		} catch (Exception ex) {
			IMEnv.log(40000, "", ex);
			ack = new GetGroupPicAck();
			ack.resultCode = 1001;
		}
		return ack;
	}

	/**
	 * Sends one notice per message in the read list: from is the message's sender, to is the
	 * reader's account, and msgid and msgtype are copied over. Each notice goes through the pusher
	 * to addr. A null or empty list sends nothing, and reading three messages sends three notices.
	 */
	public void sendMsgReadNotice(SetMsgRead req, IfDataPusher pusher,SocketAddress addr){
		List<IMMessageInfo> messageread =  req.messageread;
		if(null != messageread){
			for(IMMessageInfo message : messageread){
				MsgReadNotice notice = new MsgReadNotice();
				notice.from = message.sender;
				notice.to = req.userAccount;
				notice.msgid = message.msgid;
				notice.msgtype = message.msgtype;
				pusher.dataWorkCallBack(notice, addr);
			}
		}
	}
	
	/**
	 * Data code 119. It needs an account and a batchQueryKey that is neither null nor empty, and
	 * isVip is passed through like the single-lookup version. Handler failures are logged with a
	 * fixed message before the 1001 ack is built.
	 */
	public BatchGetUserInfoByPhoneCodeAck batchGetUserInfoByPhoneCode(BatchGetUserInfoByPhoneCode param, String isVip) {
		boolean isParamRight = true;
		if (null == param || StringTool.isEmpty(param.userAccount) || null == param.batchQueryKey||param.batchQueryKey.isEmpty()) {
			isParamRight = false;
		}
		if (!isParamRight) {
			BatchGetUserInfoByPhoneCodeAck ack = new BatchGetUserInfoByPhoneCodeAck();
			ack.resultCode = 1003;
			return ack;
		}
		BatchGetUserInfoByPhoneCodeAck ack;
		try {
			ack = XMLServiceHandler.batchGetUserInfoByPhoneCode(param, isVip);
		} catch (Exception ex) {
			IMEnv.log(40000, "batchGetUserInfoByPhoneCode error.", ex);
			ack = new BatchGetUserInfoByPhoneCodeAck();
			ack.resultCode = 1001;
		}
		return ack;
	}
}
