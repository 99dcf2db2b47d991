/*
 * Stand-in for the corp interface of the maker's egroup data library (returned by EGroup.getIfCorp()),
 * written anew from its callers: data/egroup/EgroupCommonQuery.java, data/userdata/process/XMLServiceHandler.java.
 */
package com.huawei.ecs.egroup.process;

import java.util.Map;

import com.huawei.ecs.egroup.bean.StaffAndDeptBean;
import com.huawei.ecs.egroup.common.IfResult;
import com.huawei.ecs.egroup.entity.UserLevelEntity;

public interface IfCorp {

	/** StaffAndDeptBean of the valid staff of the corp. */
	IfResult<StaffAndDeptBean> getStaffListAll(Long corpId);

	/** [String new stamp, List of StaffAndDeptBean of the staff of the corp changed after stamp (deleted ones too)]. */
	IfResult<Object> getStaffListByModifyTime(Long corpId, String stamp);

	IfResult<UserLevelEntity> getUserLevelList();

	/**
	 * A page (offset: first row from 1) of StaffAndDeptBean of the valid staff of the corp matching the query; realTotal = their number.
	 * deptId > 0 limits to the dept (querySubDept 1: and its sub-depts); queryType 1 limits to the user and its friends;
	 * staff marked VIP are seen by VIP users only (vipFlag > 0).
	 */
	IfResult<StaffAndDeptBean> getCorpStaff(long corpId, long deptId, String queryKey, String orderBy, String orderMode,
			int offset, int count, boolean isNeedAmount, int queryType, int querySubDept, String vipFlag,
			String userAccount, boolean isVersionForHuaweiUC, boolean isTurnOnUserLevel, Map<Long, String> policyLevel);

	/** [String new stamp, String syncType, List of StaffEntity]: syncType "0" all valid staff of the dept, else those changed after stamp. */
	IfResult<Object> getDeptMember(Long deptId, String syncType, String stamp);
}
