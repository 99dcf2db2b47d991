/*
 * Stand-in for com.huawei.ecs.service.entity.EgroupRight of the maker's service-data library,
 * written anew from its callers: data/cache/CommonCache.java.
 * One row of T_EGROUP_RIGHT: the right type a visitor level has on a visited level.
 */
package com.huawei.ecs.service.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "T_EGROUP_RIGHT")
public class EgroupRight {

	@Id
	@Column(name = "ID")
	private Long id;

	@Column(name = "RIGHTTYPE")
	private String rightType;

	@Column(name = "VISITORLEVEL")
	private Long visitorLevel;

	@Column(name = "VISITEDLEVEL")
	private Long visitedLevel;

	public String getRightType() {
		return rightType;
	}

	public Long getVisitorLevel() {
		return visitorLevel;
	}

	public Long getVisitedLevel() {
		return visitedLevel;
	}
}
