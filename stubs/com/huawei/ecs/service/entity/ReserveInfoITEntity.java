/*
 * Stand-in for com.huawei.ecs.service.entity.ReserveInfoITEntity of the maker's service-data library,
 * written anew from its callers: data/userdata/process/XMLServiceHandler.java (class literal).
 * ReserveInfoEntity of the IT conferencing, table T_RESERVE_INFO_IT.
 */
package com.huawei.ecs.service.entity;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "T_RESERVE_INFO_IT")
public class ReserveInfoITEntity extends ReserveInfoEntity {
}
