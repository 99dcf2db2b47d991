/*
 * Stand-in for com.huawei.ecs.egroup.entity.UserLevelEntity of the maker's data-layer library,
 * written anew from its callers: a user level, table T_USER_LEVEL.
 */
package com.huawei.ecs.egroup.entity;

import java.io.Serializable;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "T_USER_LEVEL")
public class UserLevelEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;

	private long level;

	private String levelname;

	private String defaultLevel;


	@Id
	@Column(name = "ID")
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	@Column(name = "USERLEVEL")
	public long getLevel() {
		return level;
	}

	public void setLevel(long level) {
		this.level = level;
	}

	@Column(name = "LEVELNAME")
	public String getLevelname() {
		return levelname;
	}

	public void setLevelname(String levelname) {
		this.levelname = levelname;
	}

	@Column(name = "DEFAULTLEVEL")
	public String getDefaultLevel() {
		return defaultLevel;
	}

	public void setDefaultLevel(String defaultLevel) {
		this.defaultLevel = defaultLevel;
	}

}
