/*
 * Stand-in for com.huawei.ecs.service.entity.MyConferenceITEntity of the maker's service-data library,
 * written anew from its callers: data/userdata/process/XMLServiceHandler.java (class literal).
 * MyConferenceEntity of the IT conferencing, table T_MY_CONFERENCE_IT.
 */
package com.huawei.ecs.service.entity;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "T_MY_CONFERENCE_IT")
public class MyConferenceITEntity extends MyConferenceEntity {
}
