/*
 * Stand-in for com.huawei.ecs.message.common.C3P0NativeOracleJdbcUtil of the maker's message library, written from its
 * caller (imserver/roaming/P2PMsgInsertHandler.java): a CLOB made on the statement's own (Oracle) connection.
 */
package com.huawei.ecs.message.common;

import java.sql.Clob;
import java.sql.Connection;
import java.sql.SQLException;

public final class C3P0NativeOracleJdbcUtil {

	private C3P0NativeOracleJdbcUtil() {
	}

	public static Clob createClob(Connection connection, String content) throws SQLException {
		Clob clob = connection.createClob();
		clob.setString(1, null == content ? "" : content);
		return clob;
	}
}
