/*
 * Stand-in for com.huawei.ecs.message.process.impl.GroupMsgInsertHandler of the maker's message library, written from
 * its callers (imserver/roaming/GroupMsgHandler.java, statics/HPCounter.java): writer thread storing, per receiver of a
 * group message, its unread row in Z_T_GROUPMSG_UNREAD, then handing stored offline messages to IfSendOffMsg.
 */
package com.huawei.ecs.message.process.impl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.List;

import org.apache.log4j.Logger;

import com.huawei.ecs.message.bean.GroupMsgBean;
import com.huawei.ecs.message.process.IfSendOffMsg;

public class GroupMsgInsertHandler extends BatchInsertHandler<GroupMsgBean> {

	private static final Logger logger = Logger.getLogger(GroupMsgInsertHandler.class);

	private static final String SQL_INSERT = "insert into Z_T_GROUPMSG_UNREAD (GROUPID, RECEIVER, SENDER, MSGID, RECORDTIME) "
			+ "values (?,?,?,?,?)";

	private final IfSendOffMsg handle;

	public GroupMsgInsertHandler(IfSendOffMsg handle) {
		this.handle = handle;
	}

	@Override
	protected void writeBatch(Connection connection, List<GroupMsgBean> list) throws SQLException {
		PreparedStatement ps = connection.prepareStatement(SQL_INSERT);
		try {
			for (GroupMsgBean bean : list) {
				String receiver = bean.getReceiver();
				// no unread row for the sender's own message, nor for a message already read
				if (null == receiver || receiver.equals(bean.getSender()) || bean.isNeedToSetRead()) {
					continue;
				}
				if (receiver.length() > 128) {
					logger.error("group receiver length too large , receiver : " + receiver + " msgId : " + bean.getMsgId());
					continue;
				}
				ps.setLong(1, bean.getGroupId());
				ps.setString(2, receiver);
				ps.setString(3, null == bean.getSender() ? "" : bean.getSender());
				ps.setLong(4, bean.getMsgId());
				ps.setTimestamp(5, new Timestamp(bean.getUtc()));
				ps.addBatch();
			}
			ps.executeBatch();
		} finally {
			ps.close();
		}
	}

	@Override
	protected void afterCommit(List<GroupMsgBean> list) {
		if (null == handle) {
			return;
		}
		for (GroupMsgBean bean : list) {
			if (bean.isOffLine() && null != bean.getReceiver() && !bean.getReceiver().equals(bean.getSender())) {
				handle.sendOffMsg(bean.getReceiver(), bean.getMsgContent());
			}
		}
	}
}
