/*
 * Stand-in for com.huawei.ecs.egroup.entity.BetaServerConfigEntity of the maker's data-layer library,
 * written anew from its callers: the beta IM server of a user, table T_BETA_SERVER_CONFIG.
 */
package com.huawei.ecs.egroup.entity;

import java.io.Serializable;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "T_BETA_SERVER_CONFIG")
public class BetaServerConfigEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String staffaccount;

	private String betaIMServer;

	private String currentIMServer;

	private int isLeaveBeta;

	private String maaAddr;


	@Id
	@Column(name = "STAFFACCOUNT")
	public String getStaffaccount() {
		return staffaccount;
	}

	public void setStaffaccount(String staffaccount) {
		this.staffaccount = staffaccount;
	}

	@Column(name = "BETAIMSERVER")
	public String getBetaIMServer() {
		return betaIMServer;
	}

	public void setBetaIMServer(String betaIMServer) {
		this.betaIMServer = betaIMServer;
	}

	@Column(name = "CURRENTIMSERVER")
	public String getCurrentIMServer() {
		return currentIMServer;
	}

	public void setCurrentIMServer(String currentIMServer) {
		this.currentIMServer = currentIMServer;
	}

	@Column(name = "ISLEAVEBETA")
	public int getIsLeaveBeta() {
		return isLeaveBeta;
	}

	public void setIsLeaveBeta(int isLeaveBeta) {
		this.isLeaveBeta = isLeaveBeta;
	}

	@Column(name = "MAAADDR")
	public String getMaaAddr() {
		return maaAddr;
	}

	public void setMaaAddr(String maaAddr) {
		this.maaAddr = maaAddr;
	}

}
