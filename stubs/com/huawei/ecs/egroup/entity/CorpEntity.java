/*
 * Stand-in for com.huawei.ecs.egroup.entity.CorpEntity of the maker's data-layer library,
 * written anew from its callers: a corporation, table T_CORP.
 */
package com.huawei.ecs.egroup.entity;

import java.io.Serializable;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "T_CORP")
public class CorpEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long corpid;

	private String corpname;

	private String state;

	private String modifytime;


	@Id
	@Column(name = "CORPID")
	public Long getCorpid() {
		return corpid;
	}

	public void setCorpid(Long corpid) {
		this.corpid = corpid;
	}

	@Column(name = "CORPNAME")
	public String getCorpname() {
		return corpname;
	}

	public void setCorpname(String corpname) {
		this.corpname = corpname;
	}

	@Column(name = "STATE")
	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	@Column(name = "MODIFYTIME")
	public String getModifytime() {
		return modifytime;
	}

	public void setModifytime(String modifytime) {
		this.modifytime = modifytime;
	}

}
