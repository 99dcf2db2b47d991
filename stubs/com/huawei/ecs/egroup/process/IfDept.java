/*
 * Stand-in for the dept interface of the maker's egroup data library (returned by EGroup.getIfDept()),
 * written anew from its callers: data/egroup/EgroupCommonQuery.java.
 */
package com.huawei.ecs.egroup.process;

import com.huawei.ecs.egroup.common.IfResult;
import com.huawei.ecs.egroup.entity.DeptEntity;

public interface IfDept {

	String getDeptNoById(Long deptId);

	String getDeptAllNameById(Long deptId);

	/** The dept of the account and its parents, nearest first. */
	IfResult<DeptEntity> getDepts(String account);

	/** Valid children of the dept. */
	IfResult<DeptEntity> getDeptListByParentId(Long parentId);

	/** [Object[] {Long deptId, String deptName}] of the dept and its parents, root first. */
	IfResult<Object[]> getParentDeptByDeptId(Long deptId);

	/** realTotal = number of local depts of the dept number. */
	IfResult<Object> isLocalDept(String deptNo);

	/** [String account] of the valid staff of the dept of the number (a local dept: with its sub-depts). */
	IfResult<String> getDeptMemberByDeptId(String deptNo, boolean isLocalDept);
}
