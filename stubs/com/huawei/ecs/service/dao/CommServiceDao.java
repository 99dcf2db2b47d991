/*
 * Stand-in for com.huawei.ecs.service.dao.CommServiceDao of the maker's service-data library,
 * written anew from its callers: data/servicedata/ServiceCommonQuery.java, data/cache/ServerAddrCache.java.
 * Native queries of the service data.
 */
package com.huawei.ecs.service.dao;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.type.StandardBasicTypes;

import com.huawei.ecs.egroup.session.HibernateUtil;
import com.huawei.ecs.service.entity.RegionCtrlEntity;

public final class CommServiceDao {

	private static final Logger logger = Logger.getLogger(CommServiceDao.class);

	private static final CommServiceDao INSTANCE = new CommServiceDao();

	private CommServiceDao() {
	}

	public static CommServiceDao getInstance() {
		return INSTANCE;
	}

	/**
	 * Region controls of a function (33 chat, 66 file transfer). As the callers read them
	 * (data/cache/ServerAddrCache.java), the elements are rows Object[]{Long srcRegionID, Long destRegionID, String authFlag}.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public List<RegionCtrlEntity> getRegionControl(long functionID) {
		try {
			return HibernateUtil.getSession().createSQLQuery("select SRCREGIONID, DESTREGIONID, AUTHFLAG from T_REGION_CTRL"
					+ " where FUNCTIONID = :f").addScalar("SRCREGIONID", StandardBasicTypes.LONG)
					.addScalar("DESTREGIONID", StandardBasicTypes.LONG).addScalar("AUTHFLAG", StandardBasicTypes.STRING)
					.setLong("f", functionID).list();
		} catch (RuntimeException e) {
			logger.error("getRegionControl error. functionID=" + functionID, e);
			return new ArrayList<RegionCtrlEntity>();
		} finally {
			HibernateUtil.closeSession();
		}
	}
}
