/*
 * Stand-in for com.huawei.ecs.egroup.common.IfResult of the maker's data-layer library,
 * written anew from its callers: the result of a facade call (egroup data and message store).
 * retCode >= 0 is success (negative: error, -1004 = object not found), retVal the rows, realTotal the total count of a paged query.
 */
package com.huawei.ecs.egroup.common;

import java.util.ArrayList;
import java.util.List;

public class IfResult<T> {

	private int retCode;

	private List<T> retVal;

	private int realTotal;

	public IfResult() {
		this(0, new ArrayList<T>());
	}

	public IfResult(int retCode) {
		this(retCode, new ArrayList<T>());
	}

	public IfResult(int retCode, List<T> retVal) {
		this.retCode = retCode;
		this.retVal = retVal;
		this.realTotal = null == retVal ? 0 : retVal.size();
	}

	public int getRetCode() {
		return retCode;
	}

	public void setRetCode(int retCode) {
		this.retCode = retCode;
	}

	public List<T> getRetVal() {
		return retVal;
	}

	public void setRetVal(List<T> retVal) {
		this.retVal = retVal;
	}

	public int getRealTotal() {
		return realTotal;
	}

	public void setRealTotal(int realTotal) {
		this.realTotal = realTotal;
	}

	@Override
	public String toString() {
		return "IfResult [retCode=" + retCode + ", realTotal=" + realTotal + ", retVal=" + retVal + "]";
	}
}
