/*
 * Stand-in for com.huawei.ecs.egroup.bean.SBCBean of the maker's data-layer library,
 * written anew from its callers: an SBC address bound to a soft switch (IfStaff.getSbcForSoftcoList).
 */
package com.huawei.ecs.egroup.bean;

import java.io.Serializable;

public class SBCBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;

	private Long softCoId;

	private String sbcIP;

	private String bakSbcIP;

	private String cafAddr;


	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getSoftCoId() {
		return softCoId;
	}

	public void setSoftCoId(Long softCoId) {
		this.softCoId = softCoId;
	}

	public String getSbcIP() {
		return sbcIP;
	}

	public void setSbcIP(String sbcIP) {
		this.sbcIP = sbcIP;
	}

	public String getBakSbcIP() {
		return bakSbcIP;
	}

	public void setBakSbcIP(String bakSbcIP) {
		this.bakSbcIP = bakSbcIP;
	}

	public String getCafAddr() {
		return cafAddr;
	}

	public void setCafAddr(String cafAddr) {
		this.cafAddr = cafAddr;
	}

}
