/*
 * Stand-in for com.huawei.ecs.message.process.TaskDistributor of the maker's message library, written from its callers
 * (imserver/roaming/*.java): number of sharded roaming tables (Z_T_P2PMSG_HISTORY{n}, Z_T_P2PMSG_UNREAD{n}) and of
 * writer threads, and the table / thread index of a receiver or a group.
 */
package com.huawei.ecs.message.process;

public final class TaskDistributor {

	/** Tables created by cfg/schema.sql: Z_T_P2PMSG_HISTORY0..3 and Z_T_P2PMSG_UNREAD0..3. */
	public static final int DEFAULT_TABLE_NUM = 4;

	public static final int DEFAULT_THREAD_NUM = 4;

	private static volatile int tableNum = DEFAULT_TABLE_NUM;

	private static volatile int threadNum = DEFAULT_THREAD_NUM;

	private TaskDistributor() {
	}

	public static int getTableNum() {
		return tableNum;
	}

	public static void setTableNum(int num) {
		if (num > 0) {
			tableNum = num;
		}
	}

	public static int getThreadNum() {
		return threadNum;
	}

	public static void setThreadNum(int num) {
		if (num > 0) {
			threadNum = num;
		}
	}

	public static int getTableIndexByReceiver(String receiver) {
		return index(null == receiver ? 0 : receiver.hashCode(), tableNum);
	}

	public static int getThreadIndexByReceiver(String receiver) {
		return index(null == receiver ? 0 : receiver.hashCode(), threadNum);
	}

	public static int getThreadIndexByGroupId(long groupId) {
		return (int) Math.abs(groupId % threadNum);
	}

	private static int index(int hash, int num) {
		return Math.abs(hash % num);
	}
}
