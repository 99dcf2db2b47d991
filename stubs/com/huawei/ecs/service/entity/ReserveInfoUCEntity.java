/*
 * Stand-in for com.huawei.ecs.service.entity.ReserveInfoUCEntity of the maker's service-data library,
 * written anew from its callers: data/userdata/process/XMLServiceHandler.java (class literal).
 * ReserveInfoEntity of the UC conferencing, table T_RESERVE_INFO_UC.
 */
package com.huawei.ecs.service.entity;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "T_RESERVE_INFO_UC")
public class ReserveInfoUCEntity extends ReserveInfoEntity {
}
