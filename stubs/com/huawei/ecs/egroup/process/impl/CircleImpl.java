/*
 * Stand-in for the circle implementation of the maker's egroup data library (EGroup.getIfCircle()),
 * written anew from its callers (see IfCircle): tables T_CIRCLE, T_CIRCLETOPIC, T_CIRCLECOMMENT,
 * with the staff (StaffEntity) for accounts and the staff friends (StaffFriendEntity) for bidirectional friends.
 */
package com.huawei.ecs.egroup.process.impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.hibernate.Query;
import org.hibernate.Session;

import com.huawei.ecs.egroup.bean.CircleCommentBean;
import com.huawei.ecs.egroup.bean.CircleTopicBean;
import com.huawei.ecs.egroup.common.IfResult;
import com.huawei.ecs.egroup.entity.CircleCommentEntity;
import com.huawei.ecs.egroup.entity.CircleEntity;
import com.huawei.ecs.egroup.entity.CircleTopicEntity;
import com.huawei.ecs.egroup.process.IfCircle;

public class CircleImpl implements IfCircle {

	private static final String COMMENT = "0";

	private static final String LIKE = "1";

	/** Friends both ways: f is ownerid's friend entry of f.sfstaffid, with the entry back. */
	private static final String FRIENDS_BOTH_WAYS = " from StaffFriendEntity f, StaffEntity s where f.ownerid = :oid and f.state = '0' and s.staffid = f.sfstaffid "
			+ "and exists (select r.id from StaffFriendEntity r where r.ownerid = f.sfstaffid and r.sfstaffid = :oid and r.state = '0')";

	/** Topics t seen by :uid in his circle: his own and those of his circle friends he watches and who let him see. */
	private static final String SEEN_BY_USER = "(t.ownerid = :uid or exists (select c.id from CircleEntity c, CircleEntity b "
			+ "where c.ownerid = :uid and c.userid = t.ownerid and c.state = '0' and coalesce(c.ifwatch, '0') <> '1' "
			+ "and b.ownerid = t.ownerid and b.userid = :uid and b.state = '0' and coalesce(b.ifwatched, '0') <> '1'))";

	public CircleImpl() {
	}

	@Override
	public IfResult updateCircleIfWatched(Long ownerId, Long userId, String ifWatched) {
		return updateRelation("updateCircleIfWatched", ownerId, userId, "ifwatched", ifWatched);
	}

	@Override
	public IfResult updateCircleIfWatch(Long ownerId, Long userId, String ifWatch) {
		return updateRelation("updateCircleIfWatch", ownerId, userId, "ifwatch", ifWatch);
	}

	@Override
	public IfResult addTopic(final Long topicId, final Long ownerId, final String content, final String umList, final Long contentType,
			final String newcontent, final String topicGUID) {
		return IMDataSupport.write("addTopic", IMDataSupport.fail(), session -> {
			String now = IMDataSupport.now();
			CircleTopicEntity t = new CircleTopicEntity();
			t.setId(topicId);
			t.setOwnerid(ownerId);
			t.setContent(content);
			t.setUmlist(umList);
			t.setContenttype(contentType);
			t.setNewcontent(newcontent);
			t.setTopicguid(topicGUID);
			t.setState("0");
			t.setCreatetime(now);
			t.setModifytime(now);
			session.save(t);
			return IMDataSupport.ok();
		});
	}

	@Override
	public IfResult addTopicComment(final Long originId, final Long targetId, final Long topicId, final String content,
			final String type, final Long commentId, final String commentGUID) {
		return IMDataSupport.write("addTopicComment", IMDataSupport.fail(), session -> {
			String now = IMDataSupport.now();
			CircleCommentEntity c = new CircleCommentEntity();
			c.setId(commentId);
			c.setTopicid(topicId);
			c.setOriginid(originId);
			c.setTargetid(targetId);
			c.setContent(content);
			c.setType(type);
			c.setCommentguid(commentGUID);
			c.setCreatetime(now);
			session.save(c);
			touchTopic(session, topicId, now);
			return IMDataSupport.ok();
		});
	}

	@Override
	public IfResult setCircleState(final Long ownerId, final Long userId, final String state) {
		return IMDataSupport.write("setCircleState", IMDataSupport.fail(), session -> {
			setState(session, ownerId, userId, state);
			return IMDataSupport.ok();
		});
	}

	@Override
	public IfResult setBidirectionalCircleState(final Long ownerId, final Long userId, final String state) {
		return IMDataSupport.write("setBidirectionalCircleState", IMDataSupport.fail(), session -> {
			setState(session, ownerId, userId, state);
			setState(session, userId, ownerId, state);
			return IMDataSupport.ok();
		});
	}

	@Override
	public IfResult setCircleHideState(final Long ownerId, final Long userId, final byte isHide) {
		return IMDataSupport.write("setCircleHideState", IMDataSupport.fail(), session -> IMDataSupport.changed(session.createQuery(
				"update CircleEntity set ishide = :hide, modifytime = :now where ownerid = :oid and userid = :uid")
				.setByte("hide", isHide).setString("now", IMDataSupport.now()).setLong("oid", ownerId).setLong("uid", userId)
				.executeUpdate()));
	}

	@Override
	public IfResult delCircleComment(final Long topicId, final Long commentId, final Long ownerId) {
		return IMDataSupport.write("delCircleComment", IMDataSupport.fail(), session -> {
			int n = session.createQuery("delete from CircleCommentEntity where id = :cid and topicid = :tid and (originid = :oid "
					+ "or topicid in (select t.id from CircleTopicEntity t where t.ownerid = :oid))")
					.setLong("cid", commentId).setLong("tid", topicId).setLong("oid", ownerId).executeUpdate();
			if (n > 0) {
				touchTopic(session, topicId, IMDataSupport.now());
			}
			return IMDataSupport.changed(n);
		});
	}

	@Override
	public IfResult delCircleTopic(final Long topicId, final Long ownerId) {
		return IMDataSupport.write("delCircleTopic", IMDataSupport.fail(), session -> {
			int n = session.createQuery("delete from CircleTopicEntity where id = :tid and ownerid = :oid")
					.setLong("tid", topicId).setLong("oid", ownerId).executeUpdate();
			if (n > 0) {
				session.createQuery("delete from CircleCommentEntity where topicid = :tid").setLong("tid", topicId).executeUpdate();
			}
			return IMDataSupport.changed(n);
		});
	}

	@Override
	public IfResult cleanTopicAndCommoent(final String cleanTime) {
		return IMDataSupport.write("cleanTopicAndCommoent", IMDataSupport.fail(), session -> {
			int n = session.createQuery("delete from CircleCommentEntity where createtime < :t or topicid in "
					+ "(select t.id from CircleTopicEntity t where t.createtime < :t)").setString("t", cleanTime).executeUpdate();
			n += session.createQuery("delete from CircleTopicEntity where createtime < :t").setString("t", cleanTime).executeUpdate();
			return IMDataSupport.result(0, new ArrayList<Object>(), n);
		});
	}

	@Override
	public IfResult getBidirectionalFriendList(final Long ownerId) {
		return IMDataSupport.read("getBidirectionalFriendList", IMDataSupport.fail(), session -> IMDataSupport.rows(session
				.createQuery("select distinct s.staffaccount" + FRIENDS_BOTH_WAYS).setLong("oid", ownerId).list()));
	}

	@Override
	public IfResult getBidirectionalFriendIDList(final Long ownerId) {
		return IMDataSupport.read("getBidirectionalFriendIDList", IMDataSupport.fail(), session -> IMDataSupport.rows(session
				.createQuery("select distinct f.sfstaffid, s.staffaccount" + FRIENDS_BOTH_WAYS).setLong("oid", ownerId).list()));
	}

	@Override
	public CircleEntity getCircleByOwnerIdAndUserId(final Long ownerId, final Long userId) {
		return IMDataSupport.read("getCircleByOwnerIdAndUserId", null, session -> relation(session, ownerId, userId));
	}

	@Override
	public IfResult isBidirectionalFriend(final Long ownerId, final Long userId) {
		return IMDataSupport.read("isBidirectionalFriend", IMDataSupport.fail(), session -> IMDataSupport.rows(session
				.createQuery("select f.id from StaffFriendEntity f where f.ownerid = :oid and f.sfstaffid = :uid and f.state = '0' and exists "
						+ "(select r.id from StaffFriendEntity r where r.ownerid = :uid and r.sfstaffid = :oid and r.state = '0')")
				.setLong("oid", ownerId).setLong("uid", userId).list()));
	}

	@Override
	public CircleTopicBean getTopicByTopicId(final Long userId, final Long topicId, final int count) {
		return IMDataSupport.read("getTopicByTopicId", null, session -> {
			List<?> rows = session.createQuery("select t, " + IMDataSupport.accountOf("t.ownerid")
					+ " from CircleTopicEntity t where t.id = :tid and t.state = '0'").setLong("tid", topicId).list();
			if (rows.isEmpty()) {
				return null;
			}
			Object[] row = (Object[]) rows.get(0);
			CircleTopicEntity t = (CircleTopicEntity) row[0];
			CircleTopicBean bean = new CircleTopicBean();
			bean.setTopicId(t.getId());
			bean.setTopicOwner((String) row[1]);
			bean.setContent(t.getContent());
			bean.setUmList(t.getUmlist());
			bean.setContentType((null == t.getContenttype()) ? null : Integer.valueOf(t.getContenttype().intValue()));
			bean.setNewcontent(t.getNewcontent());
			bean.setTopicGUID(t.getTopicguid());
			bean.setCreatetime(t.getCreatetime());
			bean.setModifytime(t.getModifytime());
			bean.setCommentList(comments(session, topicId, null, COMMENT, count, "0", true));
			bean.setLikeList(comments(session, topicId, null, LIKE, count, "0", true));
			bean.setCommentListTotalCount(commentCount(session, topicId, COMMENT));
			bean.setLikeListTotalCount(commentCount(session, topicId, LIKE));
			return bean;
		});
	}

	@Override
	public IfResult getTopicListByOwnerId(final Long ownerId, final Long userId, final int count, final Long cursor, final byte queryType) {
		return IMDataSupport.read("getTopicListByOwnerId", IMDataSupport.fail(), session -> {
			if (!ownerId.equals(userId)) {
				CircleEntity mine = relation(session, userId, ownerId);
				CircleEntity his = relation(session, ownerId, userId);
				if (null == mine || null == his || !"0".equals(mine.getState()) || !"0".equals(his.getState())
						|| "1".equals(his.getIfwatched())) {
					return IMDataSupport.rows(new ArrayList<Object>());
				}
			}
			Query q = topicQuery(session, "t.id", "t.ownerid = :oid", cursor, queryType).setLong("oid", ownerId);
			return IMDataSupport.rows(newestFirst(q, count, queryType));
		});
	}

	@Override
	public IfResult getTopicListByUserId(final Long userId, final int count, final Long cursor, final byte queryType) {
		return IMDataSupport.read("getTopicListByUserId", IMDataSupport.fail(), session -> {
			Query q = topicQuery(session, "t.id", SEEN_BY_USER, cursor, queryType).setLong("uid", userId);
			return IMDataSupport.rows(newestFirst(q, count, queryType));
		});
	}

	@Override
	public IfResult getCommentListByTopicId(final Long userId, final Long topicId, final Long cursor, final String type, final int count,
			final String queryType, final boolean ascending) {
		return IMDataSupport.read("getCommentListByTopicId", IMDataSupport.fail(),
				session -> IMDataSupport.rows(comments(session, topicId, cursor, type, count, queryType, ascending)));
	}

	@Override
	public IfResult getNewTopicNoticeAccountList(final Long ownerId) {
		return IMDataSupport.read("getNewTopicNoticeAccountList", IMDataSupport.fail(), session -> IMDataSupport.rows(session.createQuery(
				"select distinct s.staffaccount from CircleEntity c, CircleEntity b, StaffEntity s where c.ownerid = :oid and c.state = '0' "
						+ "and coalesce(c.ifwatched, '0') <> '1' and b.ownerid = c.userid and b.userid = :oid and b.state = '0' "
						+ "and coalesce(b.ifwatch, '0') <> '1' and s.staffid = c.userid").setLong("oid", ownerId).list()));
	}

	@Override
	public IfResult getNewTopicCommentNoticeAccountList(final Long topicId, final Long originId, final Long targetId) {
		return IMDataSupport.read("getNewTopicCommentNoticeAccountList", IMDataSupport.fail(), session -> IMDataSupport.rows(session
				.createQuery("select distinct s.staffaccount from StaffEntity s where s.staffid <> :origin and (s.staffid = :target "
						+ "or s.staffid in (select t.ownerid from CircleTopicEntity t where t.id = :tid) "
						+ "or s.staffid in (select c.originid from CircleCommentEntity c where c.topicid = :tid))")
				.setLong("origin", originId).setLong("target", (null == targetId) ? -1L : targetId).setLong("tid", topicId).list()));
	}

	@Override
	public IfResult queryTopicIdListByUserId(final Long userId, final int count) {
		return IMDataSupport.read("queryTopicIdListByUserId", IMDataSupport.fail(), session -> {
			Query q = topicQuery(session, "t.id, t.modifytime", SEEN_BY_USER, null, (byte) 0).setLong("uid", userId);
			return IMDataSupport.rows(newestFirst(q, count, (byte) 0));
		});
	}

	@Override
	public IfResult isCircleFriend(final Long userId, final Long targetId) {
		return IMDataSupport.read("isCircleFriend", IMDataSupport.fail(), session -> IMDataSupport.rows(session.createQuery(
				"select c.ownerid, c.userid from CircleEntity c where c.ownerid = :oid and c.userid = :uid and c.state = '0'")
				.setLong("oid", userId).setLong("uid", targetId).list()));
	}

	@Override
	public IfResult isValidTopic(final Long topicId) {
		return IMDataSupport.read("isValidTopic", IMDataSupport.fail(), session -> IMDataSupport.rows(session.createQuery(
				"select t.id from CircleTopicEntity t where t.id = :tid and t.state = '0'").setLong("tid", topicId).list()));
	}

	private IfResult updateRelation(String what, final Long ownerId, final Long userId, final String column, final String value) {
		return IMDataSupport.write(what, IMDataSupport.fail(), session -> IMDataSupport.changed(session.createQuery(
				"update CircleEntity set " + column + " = :v, modifytime = :now where ownerid = :oid and userid = :uid")
				.setString("v", value).setString("now", IMDataSupport.now()).setLong("oid", ownerId).setLong("uid", userId)
				.executeUpdate()));
	}

	private static CircleEntity relation(Session session, Long ownerId, Long userId) {
		List<?> rows = session.createQuery("from CircleEntity c where c.ownerid = :oid and c.userid = :uid order by c.id")
				.setLong("oid", ownerId).setLong("uid", userId).list();
		return rows.isEmpty() ? null : (CircleEntity) rows.get(0);
	}

	private static void setState(Session session, Long ownerId, Long userId, String state) {
		String now = IMDataSupport.now();
		CircleEntity c = relation(session, ownerId, userId);
		if (null == c) {
			c = new CircleEntity();
			c.setOwnerid(ownerId);
			c.setUserid(userId);
			c.setIshide((byte) 0);
			c.setIfwatch("0");
			c.setIfwatched("0");
			c.setCreatetime(now);
			session.save(c);
		}
		c.setState(state);
		c.setModifytime(now);
	}

	private static void touchTopic(Session session, Long topicId, String now) {
		session.createQuery("update CircleTopicEntity set modifytime = :now where id = :tid").setString("now", now)
				.setLong("tid", topicId).executeUpdate();
	}

	/** Valid topics matching the condition, after / before the cursor by queryType (1: newer, ascending), else newest first. */
	private static Query topicQuery(Session session, String select, String condition, Long cursor, byte queryType) {
		boolean newer = (1 == queryType);
		boolean useCursor = (null != cursor) && (cursor > 0);
		Query q = session.createQuery("select " + select + " from CircleTopicEntity t where t.state = '0' and " + condition
				+ (useCursor ? (newer ? " and t.id > :cursor" : " and t.id < :cursor") : "")
				+ ((useCursor && newer) ? " order by t.id asc" : " order by t.id desc"));
		if (useCursor) {
			q.setLong("cursor", cursor);
		}
		return q;
	}

	private static List<?> newestFirst(Query q, int count, byte queryType) {
		if (count > 0) {
			q.setMaxResults(count);
		}
		List<Object> list = new ArrayList<Object>(q.list());
		if (1 == queryType) {
			Collections.sort(list, (a, b) -> Long.compare(topicIdOf(b), topicIdOf(a)));
		}
		return list;
	}

	private static long topicIdOf(Object row) {
		return ((Long) ((row instanceof Object[]) ? ((Object[]) row)[0] : row)).longValue();
	}

	private static int commentCount(Session session, Long topicId, String type) {
		return IMDataSupport.count(session.createQuery("select count(c.id) from CircleCommentEntity c where c.topicid = :tid and c.type = :type")
				.setLong("tid", topicId).setString("type", type));
	}

	/** Comments of the type: the count latest (cursor null or <= 0), newer ("1") or older than the cursor. */
	private static List<CircleCommentBean> comments(Session session, Long topicId, Long cursor, String type, int count, String queryType,
			boolean ascending) {
		boolean useCursor = (null != cursor) && (cursor > 0);
		boolean newer = "1".equals(queryType);
		Query q = session.createQuery("select c, " + IMDataSupport.accountOf("c.originid") + ", "
				+ IMDataSupport.accountOf("c.targetid", "sa")
				+ " from CircleCommentEntity c where c.topicid = :tid and c.type = :type"
				+ (useCursor ? (newer ? " and c.id > :cursor" : " and c.id < :cursor") : "")
				+ ((useCursor && newer) ? " order by c.id asc" : " order by c.id desc"));
		q.setLong("tid", topicId).setString("type", (null == type) ? COMMENT : type);
		if (useCursor) {
			q.setLong("cursor", cursor);
		}
		if (count > 0) {
			q.setMaxResults(count);
		}
		List<?> rows = q.list();
		List<CircleCommentBean> list = new ArrayList<CircleCommentBean>(rows.size());
		for (Object o : rows) {
			Object[] row = (Object[]) o;
			CircleCommentEntity c = (CircleCommentEntity) row[0];
			CircleCommentBean bean = new CircleCommentBean();
			bean.setCommentId(c.getId());
			bean.setOrigin((String) row[1]);
			bean.setTarget((String) row[2]);
			bean.setContent(c.getContent());
			bean.setCreatetime(c.getCreatetime());
			bean.setType(parseType(c.getType()));
			list.add(bean);
		}
		Collections.sort(list, (a, b) -> ascending ? Long.compare(a.getCommentId(), b.getCommentId())
				: Long.compare(b.getCommentId(), a.getCommentId()));
		return list;
	}

	private static byte parseType(String type) {
		try {
			return Byte.parseByte(type);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
