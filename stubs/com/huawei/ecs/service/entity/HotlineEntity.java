/*
 * Stand-in for com.huawei.ecs.service.entity.HotlineEntity of the maker's service-data library,
 * written anew from its callers: data/userdata/process/DataConvert.java.
 * One row of T_HOTLINE: a service hotline.
 */
package com.huawei.ecs.service.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;

@Entity
@Table(name = "T_HOTLINE")
public class HotlineEntity {

	@Id
	@Column(name = "HOTLINEID")
	private long hotlineId;

	@Column(name = "HOTLINENAME")
	private String hotlineName;

	@Column(name = "DESCRIPTION")
	private String description;

	@Column(name = "PHONE")
	private String phone;

	@Column(name = "EMAIL")
	private String email;

	@Column(name = "HOTLINEWELCOME")
	private String hotlineWelcome;

	@Lob
	@Column(name = "PICTURE")
	private byte[] picture;

	@Column(name = "ISCHOOSELANGUAGE")
	private int isChooseLanguage;

	@Column(name = "BBS")
	private String bbs;

	public long getHotlineId() {
		return hotlineId;
	}

	public String getHotlineName() {
		return hotlineName;
	}

	public String getDescription() {
		return description;
	}

	public String getPhone() {
		return phone;
	}

	public String getEmail() {
		return email;
	}

	public String getHotlineWelcome() {
		return hotlineWelcome;
	}

	public byte[] getPicture() {
		return picture;
	}

	public int getIsChooseLanguage() {
		return isChooseLanguage;
	}

	public String getBbs() {
		return bbs;
	}
}
