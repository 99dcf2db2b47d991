/*
 * Stand-in for com.huawei.ecs.egroup.bean.SipServerBean of the maker's data-layer library,
 * written anew from its callers: the soft switch of a bind number (IfStaff.getSipServerByBindNo).
 */
package com.huawei.ecs.egroup.bean;

import java.io.Serializable;

public class SipServerBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;

	private byte softcoType;

	private String mainAddr;

	private String bakOneAddr;

	private String bakTwoAddr;

	private String localSoftcoAddr;


	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public byte getSoftcoType() {
		return softcoType;
	}

	public void setSoftcoType(byte softcoType) {
		this.softcoType = softcoType;
	}

	public String getMainAddr() {
		return mainAddr;
	}

	public void setMainAddr(String mainAddr) {
		this.mainAddr = mainAddr;
	}

	public String getBakOneAddr() {
		return bakOneAddr;
	}

	public void setBakOneAddr(String bakOneAddr) {
		this.bakOneAddr = bakOneAddr;
	}

	public String getBakTwoAddr() {
		return bakTwoAddr;
	}

	public void setBakTwoAddr(String bakTwoAddr) {
		this.bakTwoAddr = bakTwoAddr;
	}

	public String getLocalSoftcoAddr() {
		return localSoftcoAddr;
	}

	public void setLocalSoftcoAddr(String localSoftcoAddr) {
		this.localSoftcoAddr = localSoftcoAddr;
	}

}
