/*
 * Stand-in for com.huawei.ecs.service.entity.DirtyWordEntity of the maker's service-data library,
 * written anew from its callers: data/cache/CommonCache.java.
 * One row of T_DIRTY_WORD: a word filtered out of messages.
 */
package com.huawei.ecs.service.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "T_DIRTY_WORD")
public class DirtyWordEntity {

	@Id
	@Column(name = "ID")
	private Long id;

	@Column(name = "DIRTYWORD")
	private String dirtyWord;

	public String getDirtyWord() {
		return dirtyWord;
	}
}
