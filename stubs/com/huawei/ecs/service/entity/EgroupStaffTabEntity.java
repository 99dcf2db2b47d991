/*
 * Stand-in for com.huawei.ecs.service.entity.EgroupStaffTabEntity of the maker's service-data library,
 * written anew from its callers: data/userdata/process/DataConvert.java.
 * Account and name of a staff: row of the egroup table T_STAFF, read only.
 */
package com.huawei.ecs.service.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "T_STAFF")
public class EgroupStaffTabEntity {

	@Id
	@Column(name = "STAFFID")
	private Long staffID;

	@Column(name = "STAFFACCOUNT")
	private String staffAccount;

	@Column(name = "STAFFNAME")
	private String staffName;

	public String getStaffAccount() {
		return staffAccount;
	}

	public String getStaffName() {
		return staffName;
	}
}
