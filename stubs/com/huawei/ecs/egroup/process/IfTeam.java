/*
 * Stand-in for the team interface of the maker's egroup data library (returned by EGroup.getIfTeam()),
 * written anew from its callers: data/userdata/process/XMLServiceHandler.java.
 * A team is a T_GROUP row (GroupEntity) of owner type "1" whose members are staff (T_SFGM.MEMBERID = staff id).
 */
package com.huawei.ecs.egroup.process;

import com.huawei.ecs.egroup.bean.StaffAndDeptBean;
import com.huawei.ecs.egroup.common.IfResult;
import com.huawei.ecs.egroup.entity.GroupEntity;

public interface IfTeam {

	/** GroupEntity of the valid teams the account is a member of. */
	IfResult<GroupEntity> getTeams(String account);

	/** A page (offset from 1) of StaffAndDeptBean of the members of the team (querySubGroup 1: and of its sub-teams); realTotal = their number. */
	IfResult<StaffAndDeptBean> getTeamMembers(Long teamId, String queryKey, String orderBy, String orderMode, int offset,
			int count, boolean isNeedAmount, int querySubGroup);

	/** Sets the message policy of the member account in the team; -1004 when the team or member does not exist. */
	IfResult<Object> setTeamPolicy(Long teamId, String account, String policy);
}
