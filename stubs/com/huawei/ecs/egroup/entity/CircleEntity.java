/*
 * Stand-in for com.huawei.ecs.egroup.entity.CircleEntity of the maker's egroup data library, written anew from its callers:
 * data/Data.java (inviteCircleRelation), data/egroup/EgroupCommonQuery.java.
 * The circle relation of owner towards user (table T_CIRCLE): state "0" friends, "1" invited, "2" removed/refused;
 * ishide 1 hides the relation; ifwatch "1": owner does not watch user's topics; ifwatched "1": user may not see owner's topics.
 */
package com.huawei.ecs.egroup.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

@Entity
@Table(name = "T_CIRCLE")
public class CircleEntity {

	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "circleEntityId")
	@SequenceGenerator(name = "circleEntityId", sequenceName = "T_CIRCLE_ID", allocationSize = 1)
	@Column(name = "ID")
	private Long id;

	@Column(name = "OWNERID")
	private Long ownerid;

	@Column(name = "USERID")
	private Long userid;

	@Column(name = "STATE")
	private String state;

	@Column(name = "ISHIDE")
	private Byte ishide;

	@Column(name = "IFWATCH")
	private String ifwatch;

	@Column(name = "IFWATCHED")
	private String ifwatched;

	@Column(name = "CREATETIME")
	private String createtime;

	@Column(name = "MODIFYTIME")
	private String modifytime;

	public void setOwnerid(Long ownerid) {
		this.ownerid = ownerid;
	}

	public void setUserid(Long userid) {
		this.userid = userid;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setIshide(Byte ishide) {
		this.ishide = ishide;
	}

	public void setIfwatch(String ifwatch) {
		this.ifwatch = ifwatch;
	}

	public String getIfwatched() {
		return ifwatched;
	}

	public void setIfwatched(String ifwatched) {
		this.ifwatched = ifwatched;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public void setModifytime(String modifytime) {
		this.modifytime = modifytime;
	}
}
