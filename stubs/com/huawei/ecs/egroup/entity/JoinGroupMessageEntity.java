/*
 * Stand-in for com.huawei.ecs.egroup.entity.JoinGroupMessageEntity of the maker's egroup data library, written anew from its callers:
 * garneza/UserGroup.java, garneza/GroupManager.java (kept in a HashSet and saved to / loaded from the database).
 * A join-group request waiting for its answer (table T_JOINGROUPMESSAGE); equal when group, origin and target are equal.
 */
package com.huawei.ecs.egroup.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

@Entity
@Table(name = "T_JOINGROUPMESSAGE")
public class JoinGroupMessageEntity {

	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "joinGroupMessageId")
	@SequenceGenerator(name = "joinGroupMessageId", sequenceName = "T_JOINGROUPMESSAGE_ID", allocationSize = 1)
	@Column(name = "ID")
	private Long id;

	@Column(name = "GROUPID")
	private String groupID;

	@Column(name = "ORIGIN")
	private String origin;

	@Column(name = "TARGET")
	private String target;

	@Column(name = "CREATETIME")
	private String createtime;

	public JoinGroupMessageEntity() {
	}

	public JoinGroupMessageEntity(String groupID, String origin, String target) {
		this.groupID = groupID;
		this.origin = origin;
		this.target = target;
	}

	public String getGroupID() {
		return groupID;
	}

	public String getOrigin() {
		return origin;
	}

	public String getTarget() {
		return target;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof JoinGroupMessageEntity)) {
			return false;
		}
		JoinGroupMessageEntity other = (JoinGroupMessageEntity) obj;
		return same(groupID, other.groupID) && same(origin, other.origin) && same(target, other.target);
	}

	@Override
	public int hashCode() {
		int h = (null == groupID) ? 0 : groupID.hashCode();
		h = 31 * h + ((null == origin) ? 0 : origin.hashCode());
		return 31 * h + ((null == target) ? 0 : target.hashCode());
	}

	@Override
	public String toString() {
		return "JoinGroupMessage[groupID=" + groupID + ", origin=" + origin + ", target=" + target + "]";
	}

	private static boolean same(String a, String b) {
		return (null == a) ? (null == b) : a.equals(b);
	}
}
