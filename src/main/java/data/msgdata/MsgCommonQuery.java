package data.msgdata;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.hibernate.SQLQuery;
import org.hibernate.type.StandardBasicTypes;

import com.huawei.ecs.egroup.common.IfResult;
import com.huawei.ecs.message.bean.GroupCacheItem;
import com.huawei.ecs.message.bean.RecordBean;
import com.huawei.ecs.message.bean.UnReadChatListBean;
import com.huawei.ecs.message.process.IfSendMsg;
import com.huawei.ecs.message.process.TaskDistributor;
import com.huawei.ecs.message.session.HibernateUtil;

/**
 * Queries and updates of the roaming message store (message HibernateUtil, cfg msgDataDBCfgFile).
 * <ul>
 * <li>Z_T_P2PMSG_HISTORY{n} / Z_T_P2PMSG_UNREAD{n}: p2p and SMS messages, in the table of the owner (RECEIVER),
 * n = TaskDistributor.getTableIndexByReceiver(owner); a copy kept for the sender has SENDSTATE 1 and sender/receiver swapped.</li>
 * <li>Z_T_GROUPMSG_CONTENT: group messages; Z_T_GROUPMSG_UNREAD: unread rows per receiver; Z_T_GROUPMSG_READ: read mark
 * per group and receiver; Z_T_GROUPMSG_DEL: messages a receiver deleted (DELTYPE 0 one message, 1 all up to MSGID);
 * Z_T_GROUPMSG_AT: last message that mentioned a user in a group.</li>
 * <li>Z_T_SYSMSG_CONTENT / Z_T_SYSMSG_MEMBER: system notices and their receivers (MSGSTATE "0" unread, "1" read).</li>
 * </ul>
 * Message types (msgtype arguments): 0 p2p chat, 1 group chat, 2 SMS, 3 system notice.
 * Write methods return 0 on success, 1001 on error.
 */
public final class MsgCommonQuery {

	private static final Logger logger = Logger.getLogger(MsgCommonQuery.class);

	public static final int SUCCESS = 0;

	public static final int FAIL = 1001;

	/** Sender of system notices (b2s/handler/SystemNoticeHandle.java). */
	private static final String SYS_SENDER = "eConsoleSytemMessage";

	private static final String CHAT_CODES = "(5, 105)";

	private static final String SMS_CODES = "(22)";

	private static final String RECORD_COLUMNS = "MSGID, MSGTYPE, MSGCONTENT, MSGCONTENTSTR, COMPRESSED, CONTENTTYPE";

	private static final String GROUP_NOT_DELETED = " and not exists (select 1 from Z_T_GROUPMSG_DEL D where D.GROUPID = C.GROUPID"
			+ " and D.RECEIVER = :receiver and ((D.DELTYPE = 0 and D.MSGID = C.MSGID) or (D.DELTYPE = 1 and D.MSGID >= C.MSGID)))";

	private static final String GROUP_NOT_READ = " and not exists (select 1 from Z_T_GROUPMSG_READ R where R.GROUPID = U.GROUPID"
			+ " and R.RECEIVER = U.RECEIVER and R.MSGID >= U.MSGID)";

	/** Scalars of list(): the record columns followed by GID (group id as text). */
	private static final String[] RECORD_AND_GID = {"GID"};

	private MsgCommonQuery() {
	}

	// ------------------------------------------------------------------ history

	public static IfResult<RecordBean> getHistoryChatMsgByFirst(String sender, String receiver, int count, Long initMsgId,
			boolean needNewRoamingLogic) {
		return p2pHistoryFirst(CHAT_CODES, sender, receiver, count, initMsgId, needNewRoamingLogic);
	}

	public static List<RecordBean> getHistoryChatMsgByMsgId(Long msgId, String sender, String receiver, int count,
			Long initMsgId, boolean needNewRoamingLogic) {
		return p2pHistory(CHAT_CODES, msgId, sender, receiver, count, initMsgId, needNewRoamingLogic);
	}

	public static IfResult<RecordBean> getHistorySMSByFirst(String sender, String receiver, int count, Long initMsgId,
			boolean needNewRoamingLogic) {
		return p2pHistoryFirst(SMS_CODES, sender, receiver, count, initMsgId, needNewRoamingLogic);
	}

	public static List<RecordBean> getHistorySMSByMsgId(Long msgId, String sender, String receiver, int count,
			Long initMsgId, boolean needNewRoamingLogic) {
		return p2pHistory(SMS_CODES, msgId, sender, receiver, count, initMsgId, needNewRoamingLogic);
	}

	public static IfResult<RecordBean> getHistoryGroupMsgByFirst(long groupId, String receiver, int count, Long initMsgId,
			String receiverCreateTime) {
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		String from = groupHistoryFrom(groupId, null, receiver, initMsgId, receiverCreateTime, params);
		return first(from, params, count);
	}

	public static List<RecordBean> getHistoryGroupMsgByMsgId(long groupId, Long msgId, String receiver, int count,
			Long initMsgId, String receiverCreateTime) {
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		String from = groupHistoryFrom(groupId, msgId, receiver, initMsgId, receiverCreateTime, params);
		return records(from, params, count);
	}

	public static IfResult<RecordBean> getHistorySysMsgByFirst(String receiver, int count) {
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		return first(sysFrom(receiver, null, false, params), params, count);
	}

	public static List<RecordBean> getHistorySysMsgByMsgId(Long msgId, String receiver, int count) {
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		return records(sysFrom(receiver, msgId, false, params), params, count);
	}

	private static IfResult<RecordBean> p2pHistoryFirst(String codes, String sender, String receiver, int count, Long initMsgId,
			boolean newLogic) {
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		return first(p2pHistoryFrom(codes, null, sender, receiver, initMsgId, newLogic, params), params, count);
	}

	private static List<RecordBean> p2pHistory(String codes, Long msgId, String sender, String receiver, int count,
			Long initMsgId, boolean newLogic) {
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		return records(p2pHistoryFrom(codes, msgId, sender, receiver, initMsgId, newLogic, params), params, count);
	}

	/**
	 * New roaming logic: both directions are in the receiver's own table (sent copies have SENDSTATE 1).
	 * Old logic: messages received by each side, each in its own table.
	 */
	private static String p2pHistoryFrom(String codes, Long msgId, String sender, String receiver, Long initMsgId,
			boolean newLogic, Map<String, Object> params) {
		params.put("sender", sender);
		params.put("receiver", receiver);
		params.put("initMsgId", null == initMsgId ? Long.valueOf(0L) : initMsgId);
		params.put("msgId", null == msgId ? Long.valueOf(Long.MAX_VALUE) : msgId);
		String cond = " and MSGTYPE in " + codes + " and MSGID > :initMsgId and MSGID < :msgId";
		String own = "select " + RECORD_COLUMNS + " from " + p2pTable("Z_T_P2PMSG_HISTORY", receiver)
				+ " where RECEIVER = :receiver and SENDER = :sender" + cond;
		if (newLogic) {
			return "(" + own + ")";
		}
		String peer = "select " + RECORD_COLUMNS + " from " + p2pTable("Z_T_P2PMSG_HISTORY", sender)
				+ " where RECEIVER = :sender and SENDER = :receiver and SENDSTATE = 0" + cond;
		return "(" + own + " and SENDSTATE = 0 union all " + peer + ")";
	}

	private static String groupHistoryFrom(long groupId, Long msgId, String receiver, Long initMsgId, String createTime,
			Map<String, Object> params) {
		params.put("groupId", groupId);
		params.put("receiver", receiver);
		params.put("initMsgId", null == initMsgId ? Long.valueOf(0L) : initMsgId);
		params.put("msgId", null == msgId ? Long.valueOf(Long.MAX_VALUE) : msgId);
		StringBuilder sql = new StringBuilder("(select " + RECORD_COLUMNS + " from Z_T_GROUPMSG_CONTENT C"
				+ " where C.GROUPID = :groupId and C.MSGID > :initMsgId and C.MSGID < :msgId");
		Timestamp created = parseTime(createTime);
		if (null != created) {
			params.put("createTime", created);
			sql.append(" and C.RECORDTIME >= :createTime");
		}
		return sql.append(GROUP_NOT_DELETED).append(')').toString();
	}

	private static String sysFrom(String receiver, Long msgId, boolean unreadOnly, Map<String, Object> params) {
		params.put("receiver", receiver);
		params.put("msgId", null == msgId ? Long.valueOf(Long.MAX_VALUE) : msgId);
		return "(select C.MSGID, C.MSGTYPE, C.MSGCONTENT, '' MSGCONTENTSTR, 0 COMPRESSED, 0 CONTENTTYPE"
				+ " from Z_T_SYSMSG_MEMBER M, Z_T_SYSMSG_CONTENT C where M.MSGID = C.MSGID and M.RECEIVER = :receiver"
				+ " and M.MSGID < :msgId" + (unreadOnly ? " and M.MSGSTATE = '0'" : "") + ")";
	}

	/** First block: the newest count records and the total number of records. */
	private static IfResult<RecordBean> first(String from, Map<String, Object> params, int count) {
		List<RecordBean> list = records(from, params, count);
		if (null == list) {
			return null;
		}
		List<Object> total = list("select count(*) CNT from " + from + " T", params, new String[] {"CNT"}, 0);
		if (null == total) {
			return null;
		}
		IfResult<RecordBean> result = new IfResult<RecordBean>(SUCCESS, list);
		result.setRealTotal(total.isEmpty() ? 0 : ((Number) total.get(0)).intValue());
		return result;
	}

	/** The newest count records of the sub-select, newest first; null on error. */
	private static List<RecordBean> records(String from, Map<String, Object> params, int count) {
		List<Object> rows = list("select * from " + from + " T order by T.MSGID desc", params, null, count);
		if (null == rows) {
			return null;
		}
		List<RecordBean> result = new ArrayList<RecordBean>();
		for (Object row : rows) {
			result.add(toRecord((Object[]) row));
		}
		return result;
	}

	private static RecordBean toRecord(Object[] row) {
		return new RecordBean((Long) row[0], null == row[1] ? 0 : ((Byte) row[1]).byteValue(), (String) row[2],
				(String) row[3], null == row[4] ? Integer.valueOf(0) : (Integer) row[4], (Byte) row[5]);
	}

	// ------------------------------------------------------------------ unread

	/** One entry per conversation with unread messages of msgtype (MSGID below maxMsgid when maxMsgid > 0), newest first. */
	public static List<UnReadChatListBean> getUnReadMsgList(String receiver, int pagesize, byte msgtype, long maxMsgid,
			Map groupMap, IfSendMsg ifSendMsg) {
		List<UnReadChatListBean> result = new ArrayList<UnReadChatListBean>();
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("receiver", receiver);
		params.put("msgId", maxMsgid > 0 ? maxMsgid : Long.MAX_VALUE);
		String sql;
		switch (msgtype) {
		case 0:
		case 2:
			sql = "select SENDER ID, count(*) CNT, max(MSGID) MAXID from " + p2pTable("Z_T_P2PMSG_UNREAD", receiver)
					+ " where RECEIVER = :receiver and MSGID < :msgId and MSGTYPE in " + (0 == msgtype ? CHAT_CODES : SMS_CODES)
					+ " group by SENDER";
			break;
		case 1:
			sql = "select to_char(U.GROUPID) ID, count(*) CNT, max(U.MSGID) MAXID from Z_T_GROUPMSG_UNREAD U"
					+ " where U.RECEIVER = :receiver and U.MSGID < :msgId" + GROUP_NOT_READ + " group by U.GROUPID";
			break;
		case 3:
			sql = "select '" + SYS_SENDER + "' ID, count(*) CNT, max(MSGID) MAXID from Z_T_SYSMSG_MEMBER"
					+ " where RECEIVER = :receiver and MSGID < :msgId and MSGSTATE = '0' having count(*) > 0";
			break;
		default:
			return result;
		}
		List<Object> rows = list("select * from (" + sql + ") T order by T.MAXID desc", params, new String[] {"ID", "CNT",
				"MAXID"}, 0);
		if (null == rows) {
			return result;
		}
		for (Object o : rows) {
			Object[] row = (Object[]) o;
			String id = (String) row[0];
			if (1 == msgtype && null != groupMap && !groupMap.containsKey(id)) {
				continue;
			}
			result.add(new UnReadChatListBean(id, msgtype, ((Number) row[1]).intValue(), ((Number) row[2]).longValue()));
			if (pagesize > 0 && result.size() >= pagesize) {
				break;
			}
		}
		return result;
	}

	/** The unread messages themselves (0: p2p other than SMS, 1 group, 2 SMS, 3 system), newest first. */
	public static List<RecordBean> getUnReadMsgListOther(String receiver, int pagesize, byte msgtype, long maxMsgid,
			Map groupMap, IfSendMsg ifSendMsg) {
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("receiver", receiver);
		params.put("msgId", maxMsgid > 0 ? maxMsgid : Long.MAX_VALUE);
		String from;
		switch (msgtype) {
		case 0:
		case 2:
			from = "(select " + RECORD_COLUMNS + " from " + p2pTable("Z_T_P2PMSG_UNREAD", receiver)
					+ " where RECEIVER = :receiver and MSGID < :msgId and MSGTYPE " + (0 == msgtype ? "not in " : "in ")
					+ SMS_CODES + ")";
			break;
		case 1:
			return groupUnreadRecords(params, pagesize, groupMap);
		case 3:
			from = sysFrom(receiver, maxMsgid > 0 ? maxMsgid : null, true, params);
			break;
		default:
			return new ArrayList<RecordBean>();
		}
		List<RecordBean> list = records(from, params, pagesize);
		return null == list ? new ArrayList<RecordBean>() : list;
	}

	private static List<RecordBean> groupUnreadRecords(Map<String, Object> params, int pagesize, Map groupMap) {
		List<RecordBean> result = new ArrayList<RecordBean>();
		List<Object> rows = list("select C.MSGID, C.MSGTYPE, C.MSGCONTENT, C.MSGCONTENTSTR, C.COMPRESSED, C.CONTENTTYPE,"
				+ " to_char(U.GROUPID) GID from Z_T_GROUPMSG_UNREAD U, Z_T_GROUPMSG_CONTENT C"
				+ " where C.GROUPID = U.GROUPID and C.MSGID = U.MSGID and U.RECEIVER = :receiver and U.MSGID < :msgId"
				+ GROUP_NOT_READ + " order by C.MSGID desc", params, RECORD_AND_GID, 0);
		if (null == rows) {
			return result;
		}
		for (Object o : rows) {
			Object[] row = (Object[]) o;
			if (null != groupMap) {
				Object item = groupMap.get(row[6]);
				if (null == item) {
					continue;
				}
				if (item instanceof GroupCacheItem && null != ((GroupCacheItem) item).getInitMsgId()
						&& ((Long) row[0]).longValue() <= ((GroupCacheItem) item).getInitMsgId().longValue()) {
					continue;
				}
			}
			result.add(toRecord(row));
			if (pagesize > 0 && result.size() >= pagesize) {
				break;
			}
		}
		return result;
	}

	/** Number of unread messages of msgType recorded since timeStamp (ms). */
	public static int getUnReadMsgCountByTime(String receiver, long timeStamp, byte msgType, Map groupMap) {
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("receiver", receiver);
		params.put("time", new Timestamp(timeStamp));
		String sql;
		switch (msgType) {
		case 0:
		case 2:
			sql = "select 'P' ID, count(*) CNT from " + p2pTable("Z_T_P2PMSG_UNREAD", receiver)
					+ " where RECEIVER = :receiver and RECORDTIME >= :time and MSGTYPE in "
					+ (0 == msgType ? CHAT_CODES : SMS_CODES);
			break;
		case 1:
			sql = "select to_char(U.GROUPID) ID, count(*) CNT from Z_T_GROUPMSG_UNREAD U"
					+ " where U.RECEIVER = :receiver and U.RECORDTIME >= :time" + GROUP_NOT_READ + " group by U.GROUPID";
			break;
		case 3:
			sql = "select 'S' ID, count(*) CNT from Z_T_SYSMSG_MEMBER where RECEIVER = :receiver and RECORDTIME >= :time"
					+ " and MSGSTATE = '0'";
			break;
		default:
			return 0;
		}
		List<Object> rows = list(sql, params, new String[] {"ID", "CNT"}, 0);
		int count = 0;
		if (null != rows) {
			for (Object o : rows) {
				Object[] row = (Object[]) o;
				if (1 == msgType && null != groupMap && !groupMap.containsKey(row[0])) {
					continue;
				}
				count += ((Number) row[1]).intValue();
			}
		}
		return count;
	}

	// ------------------------------------------------------------------ set read

	/**
	 * Marks read everything up to msgId: msgtype 0/2 deletes the p2p/SMS unread rows from sender, 1 moves the group read
	 * mark (sender is the group id) and deletes the group unread rows, 3 sets the system notices read.
	 */
	public static int setReadMsg(Long msgId, String sender, String receiver, byte msgtype) {
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("receiver", receiver);
		params.put("msgId", msgId);
		switch (msgtype) {
		case 0:
		case 2:
			params.put("sender", sender);
			return update(params, "delete from " + p2pTable("Z_T_P2PMSG_UNREAD", receiver)
					+ " where RECEIVER = :receiver and SENDER = :sender and MSGID <= :msgId and MSGTYPE "
					+ (0 == msgtype ? "not in " : "in ") + SMS_CODES);
		case 1:
			Long groupId = toGroupId(sender);
			if (null == groupId) {
				return FAIL;
			}
			params.put("groupId", groupId);
			return update(params,
					"update Z_T_GROUPMSG_READ set MSGID = :msgId, RECORDTIME = CURRENT_TIMESTAMP"
							+ " where GROUPID = :groupId and RECEIVER = :receiver and MSGID < :msgId",
					"insert into Z_T_GROUPMSG_READ (GROUPID, RECEIVER, MSGID, RECORDTIME) select :groupId, :receiver, :msgId,"
							+ " CURRENT_TIMESTAMP from DUAL where not exists (select 1 from Z_T_GROUPMSG_READ"
							+ " where GROUPID = :groupId and RECEIVER = :receiver)",
					"delete from Z_T_GROUPMSG_UNREAD where GROUPID = :groupId and RECEIVER = :receiver and MSGID <= :msgId");
		case 3:
			return update(params, "update Z_T_SYSMSG_MEMBER set MSGSTATE = '1' where RECEIVER = :receiver"
					+ " and MSGID <= :msgId and MSGSTATE = '0'");
		default:
			return FAIL;
		}
	}

	// ------------------------------------------------------------------ delete / clear

	/** Deletes the p2p conversation with sender from receiver's own tables (messages after initMsgId). */
	public static int deleteAllMsg(String sender, String receiver, Long initMsgId) {
		return deleteP2P(null, sender, receiver, initMsgId);
	}

	public static int deleteMsgById(List<Long> msgIdList, String sender, String receiver, Long initMsgId) {
		if (null == msgIdList || msgIdList.isEmpty()) {
			return SUCCESS;
		}
		return deleteP2P(msgIdList, sender, receiver, initMsgId);
	}

	private static int deleteP2P(List<Long> msgIdList, String sender, String receiver, Long initMsgId) {
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("sender", sender);
		params.put("receiver", receiver);
		params.put("initMsgId", null == initMsgId ? Long.valueOf(0L) : initMsgId);
		String cond = " where RECEIVER = :receiver and SENDER = :sender and MSGID > :initMsgId";
		if (null != msgIdList) {
			params.put("ids", msgIdList);
			cond += " and MSGID in (:ids)";
		}
		return update(params, "delete from " + p2pTable("Z_T_P2PMSG_HISTORY", receiver) + cond,
				"delete from " + p2pTable("Z_T_P2PMSG_UNREAD", receiver) + cond);
	}

	/** Hides for receiver every message of the group stored so far (the content stays for the other members). */
	public static int deleteAllGroupMsg(long groupId, String receiver, Long initMsgId) {
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("groupId", groupId);
		params.put("receiver", receiver);
		return update(params, "delete from Z_T_GROUPMSG_DEL where GROUPID = :groupId and RECEIVER = :receiver",
				"insert into Z_T_GROUPMSG_DEL (GROUPID, RECEIVER, MSGID, DELTYPE, RECORDTIME)"
						+ " select :groupId, :receiver, max(MSGID), 1, CURRENT_TIMESTAMP from Z_T_GROUPMSG_CONTENT"
						+ " where GROUPID = :groupId having max(MSGID) is not null",
				"delete from Z_T_GROUPMSG_UNREAD where GROUPID = :groupId and RECEIVER = :receiver");
	}

	public static int deleteGroupMsgById(long groupId, List<Long> msgIdList, String receiver) {
		if (null == msgIdList || msgIdList.isEmpty()) {
			return SUCCESS;
		}
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("groupId", groupId);
		params.put("receiver", receiver);
		params.put("ids", msgIdList);
		return update(params, "insert into Z_T_GROUPMSG_DEL (GROUPID, RECEIVER, MSGID, DELTYPE, RECORDTIME)"
				+ " select distinct GROUPID, :receiver, MSGID, 0, CURRENT_TIMESTAMP from Z_T_GROUPMSG_CONTENT"
				+ " where GROUPID = :groupId and MSGID in (:ids)",
				"delete from Z_T_GROUPMSG_UNREAD where GROUPID = :groupId and RECEIVER = :receiver and MSGID in (:ids)");
	}

	/**
	 * Deletes unread rows recorded before unreadCleartime and stored messages recorded before hisCleartime.
	 * A time is a number of days to keep, or a date "yyyyMMddHHmmss" / "yyyy-MM-dd HH:mm:ss" / "yyyy-MM-dd"; empty: not cleared.
	 */
	public static int clearOverMsg(String unreadCleartime, String hisCleartime) {
		Timestamp unreadTime = parseTime(unreadCleartime);
		Timestamp hisTime = parseTime(hisCleartime);
		if (null == unreadTime && null == hisTime) {
			return FAIL;
		}
		List<String> sqls = new ArrayList<String>();
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		if (null != unreadTime) {
			params.put("unreadTime", unreadTime);
			for (int i = 0; i < TaskDistributor.getTableNum(); i++) {
				sqls.add("delete from Z_T_P2PMSG_UNREAD" + i + " where RECORDTIME < :unreadTime");
			}
			sqls.add("delete from Z_T_GROUPMSG_UNREAD where RECORDTIME < :unreadTime");
		}
		if (null != hisTime) {
			params.put("hisTime", hisTime);
			for (int i = 0; i < TaskDistributor.getTableNum(); i++) {
				sqls.add("delete from Z_T_P2PMSG_HISTORY" + i + " where RECORDTIME < :hisTime");
			}
			sqls.add("delete from Z_T_GROUPMSG_CONTENT where RECORDTIME < :hisTime");
			sqls.add("delete from Z_T_SYSMSG_MEMBER where RECORDTIME < :hisTime");
			sqls.add("delete from Z_T_SYSMSG_CONTENT where RECORDTIME < :hisTime");
		}
		return update(params, sqls.toArray(new String[sqls.size()]));
	}

	/** Deletes the read marks of a group. */
	public static int clearGroupMsgReadTable(String groupId) {
		Long id = toGroupId(groupId);
		if (null == id) {
			return FAIL;
		}
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("groupId", id);
		return update(params, "delete from Z_T_GROUPMSG_READ where GROUPID = :groupId");
	}

	// ------------------------------------------------------------------ group @ mentions

	public static boolean isExitGroupMsgAt(String user, String groupId) {
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("receiver", user);
		params.put("groupId", toGroupId(groupId));
		List<Object> rows = list("select count(*) CNT from Z_T_GROUPMSG_AT where RECEIVER = :receiver and GROUPID = :groupId",
				params, new String[] {"CNT"}, 0);
		return null != rows && !rows.isEmpty() && ((Number) rows.get(0)).intValue() > 0;
	}

	public static int saveGroupMsgAtList(String user, String groupId, long msgId) {
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("receiver", user);
		params.put("groupId", toGroupId(groupId));
		params.put("msgId", msgId);
		return update(params, "insert into Z_T_GROUPMSG_AT (RECEIVER, GROUPID, MSGID, RECORDTIME)"
				+ " values (:receiver, :groupId, :msgId, CURRENT_TIMESTAMP)");
	}

	public static int updateGroupMsgAtList(String user, String groupId, long msgId) {
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("receiver", user);
		params.put("groupId", toGroupId(groupId));
		params.put("msgId", msgId);
		return update(params, "update Z_T_GROUPMSG_AT set MSGID = :msgId, RECORDTIME = CURRENT_TIMESTAMP"
				+ " where RECEIVER = :receiver and GROUPID = :groupId");
	}

	// ------------------------------------------------------------------ helpers

	private static String p2pTable(String prefix, String owner) {
		return prefix + TaskDistributor.getTableIndexByReceiver(owner);
	}

	private static Long toGroupId(String groupId) {
		try {
			return Long.valueOf(groupId);
		} catch (NumberFormatException e) {
			logger.error("bad group id : " + groupId);
			return null;
		}
	}

	private static void bind(SQLQuery query, String sql, Map<String, Object> params) {
		for (Map.Entry<String, Object> e : params.entrySet()) {
			if (!sql.contains(":" + e.getKey())) {
				continue;
			}
			if (e.getValue() instanceof Collection) {
				query.setParameterList(e.getKey(), (Collection<?>) e.getValue());
			} else {
				query.setParameter(e.getKey(), e.getValue());
			}
		}
	}

	/**
	 * Runs a native select; scalars null means the record columns (RECORD_COLUMNS), RECORD_AND_GID those and GID,
	 * otherwise the named columns (ID as text, others as Long).
	 * Returns the rows (Object[] or single values), null on error.
	 */
	@SuppressWarnings("unchecked")
	private static List<Object> list(String sql, Map<String, Object> params, String[] scalars, int maxResults) {
		try {
			SQLQuery query = HibernateUtil.getSession().createSQLQuery(sql);
			if (null == scalars || RECORD_AND_GID == scalars) {
				query.addScalar("MSGID", StandardBasicTypes.LONG);
				query.addScalar("MSGTYPE", StandardBasicTypes.BYTE);
				query.addScalar("MSGCONTENT", StandardBasicTypes.MATERIALIZED_CLOB);
				query.addScalar("MSGCONTENTSTR", StandardBasicTypes.STRING);
				query.addScalar("COMPRESSED", StandardBasicTypes.INTEGER);
				query.addScalar("CONTENTTYPE", StandardBasicTypes.BYTE);
			}
			if (RECORD_AND_GID == scalars) {
				query.addScalar("GID", StandardBasicTypes.STRING);
			} else if (null != scalars) {
				for (String s : scalars) {
					query.addScalar(s, "ID".equals(s) ? StandardBasicTypes.STRING : StandardBasicTypes.LONG);
				}
			}
			bind(query, sql, params);
			if (maxResults > 0) {
				query.setMaxResults(maxResults);
			}
			return query.list();
		} catch (Exception e) {
			logger.error("query error : " + sql, e);
			return null;
		} finally {
			HibernateUtil.closeSession();
		}
	}

	/** Runs the native updates in one transaction; SUCCESS or FAIL. */
	private static int update(Map<String, Object> params, String... sqls) {
		try {
			HibernateUtil.beginTransaction();
			for (String sql : sqls) {
				SQLQuery query = HibernateUtil.getSession().createSQLQuery(sql);
				bind(query, sql, params);
				query.executeUpdate();
			}
			HibernateUtil.commitTransaction();
			return SUCCESS;
		} catch (Exception e) {
			logger.error("update error : " + sqls[0], e);
			HibernateUtil.rollbackTransaction();
			return FAIL;
		} finally {
			HibernateUtil.closeSession();
		}
	}

	/** Days to keep (up to 6 digits), yyyyMMddHHmmss, yyyy-MM-dd HH:mm:ss[.f] or yyyy-MM-dd; null when empty or not parsable. */
	private static Timestamp parseTime(String time) {
		if (null == time || time.trim().isEmpty()) {
			return null;
		}
		String t = time.trim();
		try {
			if (t.matches("\\d{1,6}")) {
				return new Timestamp(System.currentTimeMillis() - Long.parseLong(t) * 24L * 3600L * 1000L);
			}
			if (t.matches("\\d{14}")) {
				return new Timestamp(new SimpleDateFormat("yyyyMMddHHmmss").parse(t).getTime());
			}
			if (t.length() > 10) {
				return Timestamp.valueOf(t);
			}
			return new Timestamp(new SimpleDateFormat("yyyy-MM-dd").parse(t).getTime());
		} catch (ParseException e) {
			logger.error("bad time : " + time);
		} catch (IllegalArgumentException e) {
			logger.error("bad time : " + time);
		}
		return null;
	}
}
