/*
 * Stand-in for com.huawei.ecs.egroup.entity.StaffPicEntity of the maker's data-layer library,
 * written anew from its callers: the picture of a staff, table T_STAFF_PIC.
 */
package com.huawei.ecs.egroup.entity;

import java.io.Serializable;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;

@Entity
@Table(name = "T_STAFF_PIC")
public class StaffPicEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;

	private Long staffid;

	private byte[] pic;

	private String modifytime;


	@Id
	@Column(name = "ID")
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	@Column(name = "STAFFID")
	public Long getStaffid() {
		return staffid;
	}

	public void setStaffid(Long staffid) {
		this.staffid = staffid;
	}

	@Lob
	@Column(name = "PIC")
	public byte[] getPic() {
		return pic;
	}

	public void setPic(byte[] pic) {
		this.pic = pic;
	}

	@Column(name = "MODIFYTIME")
	public String getModifytime() {
		return modifytime;
	}

	public void setModifytime(String modifytime) {
		this.modifytime = modifytime;
	}

}
