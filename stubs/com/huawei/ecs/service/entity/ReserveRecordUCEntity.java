/*
 * Stand-in for com.huawei.ecs.service.entity.ReserveRecordUCEntity of the maker's service-data library,
 * written anew from its callers: data/userdata/process/XMLServiceHandler.java (class literal).
 * ReserveRecordEntity of the UC conferencing, table T_RESERVE_RECORD_UC.
 */
package com.huawei.ecs.service.entity;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "T_RESERVE_RECORD_UC")
public class ReserveRecordUCEntity extends ReserveRecordEntity {
}
