/*
 * Stand-in for com.huawei.ecs.message.process.impl.GroupMsgContentInsertHandler of the maker's message library, written
 * from its callers (imserver/roaming/GroupMsgHandler.java, statics/HPCounter.java): writer thread storing each group
 * message once in Z_T_GROUPMSG_CONTENT.
 */
package com.huawei.ecs.message.process.impl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.List;

import org.apache.log4j.Logger;

import com.huawei.ecs.message.bean.GroupMsgBean;
import com.huawei.ecs.message.common.C3P0NativeOracleJdbcUtil;

public class GroupMsgContentInsertHandler extends BatchInsertHandler<GroupMsgBean> {

	private static final Logger logger = Logger.getLogger(GroupMsgContentInsertHandler.class);

	private static final String SQL_INSERT = "insert into Z_T_GROUPMSG_CONTENT (GROUPID, SENDER, MSGTYPE, MSGID, "
			+ "MSGCONTENT, MSGCONTENTSTR, COMPRESSED, RECORDTIME, CONTENTTYPE) values (?,?,?,?,?,?,?,?,?)";

	private static final int MAX_STR_LENGTH = 4000;

	@Override
	protected void writeBatch(Connection connection, List<GroupMsgBean> list) throws SQLException {
		PreparedStatement ps = connection.prepareStatement(SQL_INSERT);
		try {
			for (GroupMsgBean bean : list) {
				if (null == bean.getMsgContentStr() || (null != bean.getSender() && bean.getSender().length() > 128)) {
					logger.error("group msg not stored, groupId : " + bean.getGroupId() + " msgId : " + bean.getMsgId());
					continue;
				}
				ps.setLong(1, bean.getGroupId());
				ps.setString(2, null == bean.getSender() ? "" : bean.getSender());
				ps.setByte(3, bean.getMsgCode());
				ps.setLong(4, bean.getMsgId());
				if (bean.getMsgContentStr().length() > MAX_STR_LENGTH) {
					// too long for MSGCONTENTSTR: the uncompressed Base64 content goes to the CLOB column
					ps.setClob(5, C3P0NativeOracleJdbcUtil.createClob(connection, bean.getMsgContent()));
					ps.setString(6, "");
				} else {
					ps.setNull(5, Types.CLOB);
					ps.setString(6, bean.getMsgContentStr());
				}
				ps.setInt(7, bean.getCompressed());
				ps.setTimestamp(8, new Timestamp(bean.getUtc()));
				ps.setByte(9, bean.getContentTypeForMobile());
				ps.addBatch();
			}
			ps.executeBatch();
		} finally {
			ps.close();
		}
	}
}
