/*
 * Stand-in for com.huawei.ecs.service.entity.CafAddrMapEntity of the maker's service-data library,
 * written anew from its callers: data/servicedata/ServiceCommonQuery.java.
 * One row of T_CAF_ADDR_MAP: the CAF address that serves an SBC address.
 */
package com.huawei.ecs.service.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "T_CAF_ADDR_MAP")
public class CafAddrMapEntity {

	@Id
	@Column(name = "ID")
	private Long id;

	@Column(name = "SBCADDR")
	private String sbcAddr;

	@Column(name = "CAFADDR")
	private String cafAddr;
}
