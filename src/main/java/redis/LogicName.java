package redis;

/**
 * Second segment of a cache key; RedisConstants puts it after the server type, as in "ES:UC:".
 */
enum LogicName {
	RC_ACCOUNT, // 最近联系人捞取db数据key
	RC_BEAN, // 最近联系人Bean数据key
	RC_HOLDER, // 最近联系人读取与ImMsgId关系数据key
	RC_MSGID, // 最近联系人读取与ImMsgId数据key
	RC_DEL, // 最近联系人标记已删除key
	RC_READ, // 最近联系人标记已读key
	UC, // 用户会话缓存,登录状态判定key
	UCT, // 用户会话缓存时间戳
	UI, // 用户信息缓存key
	UFRD, // 朋友缓存key
	UIMG, // IM群缓存key
	USB, // 用户订阅关系缓存key
	URSB, // 发布者和订阅者关系缓存key
	UIMU, // IMServer 用户信息key
	US, // 用户在线状态key
	
	INIT_ON_OFF, //活动第一次判断是否要提供活动功能数据key
	CIRCLE_PEOPLE_NUMBER, // 圈子在线人数key
	CIRCLE_FRIEND, // 圈子中的好友 key
	ALL_UC_NUM, // UC大小，用以圈子在线人数超过限制时，对在线人数的统计
}
