/*
 * Stand-in for com.huawei.ecs.uoa.bean.UoaBean of the maker's UOA monitoring agent library, written anew from
 * its caller comm/monitor/ServiceMonitor: identity of this module towards the UOA agent.
 */
package com.huawei.ecs.uoa.bean;

public class UoaBean {

	public String agentAddr;

	public String localIP;

	public String moduleName;

	public String moduleType;

	public String netEleID;

	@Override
	public String toString() {
		return "UoaBean[agentAddr=" + agentAddr + ", localIP=" + localIP + ", moduleName=" + moduleName
				+ ", moduleType=" + moduleType + ", netEleID=" + netEleID + "]";
	}
}
