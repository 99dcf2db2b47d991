/*
 * Stand-in for com.huawei.ecs.service.entity.CorpInfoEntity of the maker's service-data library,
 * written anew from its callers: data/cache/CommonCache.java.
 * A corporation (branch company): row of the egroup table T_CORP, read only.
 */
package com.huawei.ecs.service.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "T_CORP")
public class CorpInfoEntity {

	@Id
	@Column(name = "CORPID")
	private Long corpID;

	public Long getCorpID() {
		return corpID;
	}
}
