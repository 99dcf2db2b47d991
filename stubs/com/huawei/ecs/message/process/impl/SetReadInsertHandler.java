/*
 * Stand-in for com.huawei.ecs.message.process.impl.SetReadInsertHandler of the maker's message library, written from its
 * caller (imserver/roaming/SetReadHandler.java): writer thread marking messages read up to a message id:
 * p2p / SMS unread rows are deleted, the group read mark (Z_T_GROUPMSG_READ) is moved and the group unread rows deleted,
 * system notice members are set to state "1".
 */
package com.huawei.ecs.message.process.impl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.List;

import org.apache.log4j.Logger;

import com.huawei.ecs.message.bean.ChatBean;
import com.huawei.ecs.message.process.TaskDistributor;

public class SetReadInsertHandler extends BatchInsertHandler<ChatBean> {

	private static final Logger logger = Logger.getLogger(SetReadInsertHandler.class);

	/** {1}: "in" for SMS (flag 4, message code 22), "not in" for the other p2p messages */
	private static final String SQL_P2P = "delete from Z_T_P2PMSG_UNREAD{0} where RECEIVER = ? and SENDER = ? and MSGID <= ?"
			+ " and MSGTYPE {1} (22)";

	private static final String SQL_GROUP_READ_UPDATE = "update Z_T_GROUPMSG_READ set MSGID = ?, RECORDTIME = CURRENT_TIMESTAMP "
			+ "where GROUPID = ? and RECEIVER = ? and MSGID < ?";

	private static final String SQL_GROUP_READ_EXISTS = "select count(*) from Z_T_GROUPMSG_READ where GROUPID = ? and RECEIVER = ?";

	private static final String SQL_GROUP_READ_INSERT = "insert into Z_T_GROUPMSG_READ (GROUPID, RECEIVER, MSGID, RECORDTIME) "
			+ "values (?, ?, ?, CURRENT_TIMESTAMP)";

	private static final String SQL_GROUP_UNREAD = "delete from Z_T_GROUPMSG_UNREAD where GROUPID = ? and RECEIVER = ? and MSGID <= ?";

	private static final String SQL_SYS = "update Z_T_SYSMSG_MEMBER set MSGSTATE = '1' where RECEIVER = ? and MSGID <= ? and MSGSTATE = '0'";

	@Override
	protected void writeBatch(Connection connection, List<ChatBean> list) throws SQLException {
		for (ChatBean bean : list) {
			if (null == bean.getTarget()) {
				continue;
			}
			switch (bean.getFlag()) {
			case 0:
			case 4:
			case 7:
				execute(connection, MessageFormat.format(SQL_P2P,
						TaskDistributor.getTableIndexByReceiver(bean.getTarget()), 4 == bean.getFlag() ? "in" : "not in"),
						bean.getTarget(), bean.getOrigin(), bean.getChatID());
				break;
			case 2:
			case 6:
				setGroupRead(connection, bean);
				break;
			case 5:
			case 10:
				execute(connection, SQL_SYS, bean.getTarget(), bean.getChatID());
				break;
			default:
				break;
			}
		}
	}

	private void setGroupRead(Connection connection, ChatBean bean) throws SQLException {
		long groupId;
		try {
			groupId = Long.parseLong(bean.getGroupID());
		} catch (NumberFormatException e) {
			logger.error("set read, bad group id : " + bean.getGroupID());
			return;
		}
		long msgId = bean.getChatID();
		if (0 == execute(connection, SQL_GROUP_READ_UPDATE, msgId, groupId, bean.getTarget(), msgId)) {
			PreparedStatement ps = connection.prepareStatement(SQL_GROUP_READ_EXISTS);
			try {
				ps.setLong(1, groupId);
				ps.setString(2, bean.getTarget());
				ResultSet rs = ps.executeQuery();
				if (rs.next() && 0 == rs.getInt(1)) {
					execute(connection, SQL_GROUP_READ_INSERT, groupId, bean.getTarget(), msgId);
				}
				rs.close();
			} finally {
				ps.close();
			}
		}
		execute(connection, SQL_GROUP_UNREAD, groupId, bean.getTarget(), msgId);
	}

	private int execute(Connection connection, String sql, Object... params) throws SQLException {
		PreparedStatement ps = connection.prepareStatement(sql);
		try {
			for (int i = 0; i < params.length; i++) {
				ps.setObject(i + 1, params[i]);
			}
			return ps.executeUpdate();
		} finally {
			ps.close();
		}
	}
}
