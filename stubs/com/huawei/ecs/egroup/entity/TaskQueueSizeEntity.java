/*
 * Stand-in for com.huawei.ecs.egroup.entity.TaskQueueSizeEntity of the maker's data-layer library,
 * written anew from its callers: the configured size of a task queue, table T_TASK_QUEUE_SIZE.
 */
package com.huawei.ecs.egroup.entity;

import java.io.Serializable;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "T_TASK_QUEUE_SIZE")
public class TaskQueueSizeEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String queuename;

	private String queuesize;

	private byte dealway;


	@Id
	@Column(name = "QUEUENAME")
	public String getQueuename() {
		return queuename;
	}

	public void setQueuename(String queuename) {
		this.queuename = queuename;
	}

	@Column(name = "QUEUESIZE")
	public String getQueuesize() {
		return queuesize;
	}

	public void setQueuesize(String queuesize) {
		this.queuesize = queuesize;
	}

	@Column(name = "DEALWAY")
	public byte getDealway() {
		return dealway;
	}

	public void setDealway(byte dealway) {
		this.dealway = dealway;
	}

}
