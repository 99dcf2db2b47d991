package data.userdata.process;

import data.DataConst;
import data.IfDataPusher;
import data.userdata.msg.DataReq;
import data.userdata.msg.DeptMemQuery;
import data.userdata.msg.DeptMemQueryAck;
import data.userdata.msg.GetDirtyWord;
import data.userdata.msg.GetDirtyWordAck;
import data.userdata.msg.GetFriend;
import data.userdata.msg.GetFriendAck;
import data.userdata.msg.GetIMGroupInfo;
import data.userdata.msg.GetIMGroupInfoAck;
import data.userdata.msg.GetIMGroupMembers;
import data.userdata.msg.GetIMGroupMembersAck;
import data.userdata.msg.GetImage;
import data.userdata.msg.GetImageAck;
import data.userdata.msg.GetRegionCtrl;
import data.userdata.msg.GetRegionCtrlAck;
import data.userdata.msg.GetUserInfo;
import data.userdata.msg.GetUserInfoAck;
import data.userdata.msg.IMGroupMemQuery;
import data.userdata.msg.IMGroupMemQueryAck;
import data.userdata.msg.IMGroupQuery;
import data.userdata.msg.IMGroupQueryAck;
import data.userdata.msg.ModifyUserInfo;
import data.userdata.msg.ModifyUserInfoAck;
import data.userdata.msg.RefreshImages;
import data.userdata.msg.RefreshImagesAck;
import data.userdata.msg.ServiceProfile;
import data.userdata.msg.ServiceProfileAck;
import data.userdata.msg.SetContact;
import data.userdata.msg.SetContactAck;
import data.userdata.msg.SetFriend;
import data.userdata.msg.SetFriendAck;
import data.userdata.msg.SetImage;
import data.userdata.msg.SetImageAck;
import data.userdata.msg.SetUserGroup;
import data.userdata.msg.SetUserGroupAck;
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

/**
 * Implementers also inherit the constants declared in DataConst, so those names are usable here
 * without qualification.
 */
public interface IfXMLService extends DataConst {
	/**
	 * Declared as a string, not a number, so implementations compare it with group ids as text.
	 */
	public static final String DEFAULT_GROUPID = "-1000";
	/**
	 * 移动用户获取用户信息
	 * @param userProfile	获取用户信息同步请求指令
	 */
	public UserProfileAck getUserProfile(UserProfile userProfile);
	
	/**
	 * 移动用户刷新用户头像
	 * @param refreshImages 刷新头像请求指令
	 */
	public RefreshImagesAck refreshImages(RefreshImages refreshImages);
	
	/**
	 * 移动用户转组指令
	 * @param transferGroup	转组指令
	 */
	public TransferGroupAck changeFriendGroup(TransferGroup transferGroup);
	
	/**
	 * 移动用户获取会议信息同步指令
	 * @param getIMGroupInfo	获取会议信息同步指令
	 */
	public GetIMGroupInfoAck getIMGroupInfo(GetIMGroupInfo getIMGroupInfo);
	
	/**
	 * 移动用户获取会议成员同步指令
	 * @param getIMGroupMembers	获取会议成员同步指令
	 */
	public GetIMGroupMembersAck getIMGroupMembers(GetIMGroupMembers getIMGroupMembers);
	
	/**
	 * 移动用户获取用户头像同步指令
	 * @param getImage	获取用户头像同步指令
	 */
	public GetImageAck getImage(GetImage getImage);
	
	/**
	 * 移动用户获取好友列表同步指令
	 * @param getFriend	得到好友列表数据查询指令
	 */
	public GetFriendAck getUserFriend(GetFriend getFriend);
	
	/**
	 * 移动用户获取用户信息(查询自己的和联系人)同步请求指令
	 * @param getUserInfo	获取用户信息(查询自己的和联系人)同步请求指令
	 */
	public GetUserInfoAck getUserInfo(GetUserInfo getUserInfo);
	
	/**
	 * 移动用户上传头像指令
	 * @param setImage	上传头像指令
	 */
	public SetImageAck setImage(SetImage setImage);
	
	
	/**
	 * Follows the pattern of the other methods: one typed request in, its matching Ack type out.
	 */
	public SetFriendAck setUserFriend(SetFriend setFriend);
	
	/**
	 * 移动用户分组指令
	 * @param setUserGroup	分组指令
	 */
	public SetUserGroupAck setUserGroup(SetUserGroup setUserGroup);
	
	/**
	 * 移动用户修改个人信息指令
	 * @param setUserInfo	修改个人信息指令
	 */
	public ModifyUserInfoAck setUserInfo(ModifyUserInfo setUserInfo);
	/**
	 * 移动用户通过组织获取组织下的员工列表
	 * @param staffQuery	组织下的员工列表查询请求指令
	 * @param sessionId	会话ID
	 */
	public StaffQueryAck getCorpStaffs(StaffQuery staffQuery, String sessionId);
	
	/**
	 * 移动用户通过组织获取组织
	 * @param teamQuery	通过组织获取组织请求指令
	 */
	public TeamQueryAck getTeams(TeamQuery teamQuery);
	
	/**
	 * 移动用户获取组的成员
	 * @param teamMemberQuery	获取组的成员请求指令
	 */
	public TeamMemberQueryAck getTeamMembers(TeamMemberQuery teamMemberQuery);
	
	/**
	 * 移动用户获取服务器信息
	 * @param serviceProfile	获取服务器信息请求指令
	 * @param sessionId	会话ID
	 */
	
	ServiceProfileAck getServiceProfile(ServiceProfile serviceProfile, String sessionId, boolean domainEnabled);
	
	/**
	 * 移动用户获取项目组信息
	 * @param imGroup	获取项目组信息请求指令
	 */
	public IMGroupQueryAck getIMGroupByParam(IMGroupQuery imGroup);
	
	/**
	 * 移动用户修改黑名单指令
	 * @param setContact	修改黑名单指令
	 */
	public SetContactAck setContact(SetContact setContact);
	
	/**
	 * 移动用户同步组员请求指令
	 * @param deptMemQuery	同步组员请求指令
	 */
	public DeptMemQueryAck syncDeptMembers(DeptMemQuery deptMemQuery);
	
	/**
	 * 移动用户同步IM组成员指令
	 * @param imGroupMemQuery	同步IM组成员指令
	 */
	public IMGroupMemQueryAck syncIMGroupMembers(IMGroupMemQuery imGroupMemQuery);
	
	/**
	 * 获取敏感词
	 * @param dirtyWord 获取敏感词指令
	 */
	public GetDirtyWordAck getDirtyWord(GetDirtyWord dirtyWord);
	
	/**
	 * 获取小区管制信息
	 * @param regionCtrl 获取小区管制信息指令
	 * @param regionCode 小区码
	 */
	public GetRegionCtrlAck getRegionCtrl(GetRegionCtrl regionCtrl, String regionCode);
	
	
	/**
	 * Unlike the typed methods above, this takes and returns the queue entry itself, alongside the
	 * pusher and a holder for a DataReq. Callers get a QueueData back rather than an Ack.
	 */
	IfDataPusher.QueueData uniInterface(IfDataPusher.QueueData dataEntry, IfDataPusher pusher, ObjectHolder<DataReq> holder);}
