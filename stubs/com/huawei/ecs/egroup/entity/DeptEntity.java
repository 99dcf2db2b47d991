/*
 * Stand-in for com.huawei.ecs.egroup.entity.DeptEntity of the maker's data-layer library,
 * written anew from its callers: a department, table T_DEPT.
 */
package com.huawei.ecs.egroup.entity;

import java.io.Serializable;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "T_DEPT")
public class DeptEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long deptid;

	private Long corpid;

	private Long parentid;

	private String deptno;

	private String deptname;

	private String alldeptname;

	private long deptlevel;

	private String islocal;

	private String state;

	private String modifytime;


	@Id
	@Column(name = "DEPTID")
	public Long getDeptid() {
		return deptid;
	}

	public void setDeptid(Long deptid) {
		this.deptid = deptid;
	}

	@Column(name = "CORPID")
	public Long getCorpid() {
		return corpid;
	}

	public void setCorpid(Long corpid) {
		this.corpid = corpid;
	}

	@Column(name = "PARENTID")
	public Long getParentid() {
		return parentid;
	}

	public void setParentid(Long parentid) {
		this.parentid = parentid;
	}

	@Column(name = "DEPTNO")
	public String getDeptno() {
		return deptno;
	}

	public void setDeptno(String deptno) {
		this.deptno = deptno;
	}

	@Column(name = "DEPTNAME")
	public String getDeptname() {
		return deptname;
	}

	public void setDeptname(String deptname) {
		this.deptname = deptname;
	}

	@Column(name = "ALLDEPTNAME")
	public String getAlldeptname() {
		return alldeptname;
	}

	public void setAlldeptname(String alldeptname) {
		this.alldeptname = alldeptname;
	}

	@Column(name = "DEPTLEVEL")
	public long getDeptlevel() {
		return deptlevel;
	}

	public void setDeptlevel(long deptlevel) {
		this.deptlevel = deptlevel;
	}

	@Column(name = "ISLOCAL")
	public String getIslocal() {
		return islocal;
	}

	public void setIslocal(String islocal) {
		this.islocal = islocal;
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
