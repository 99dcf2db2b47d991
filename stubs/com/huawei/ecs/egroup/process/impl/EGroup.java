/*
 * Stand-in for com.huawei.ecs.egroup.process.impl.EGroup of the maker's egroup data library, written anew from its callers
 * (data/egroup/*.java, data/userdata/process/XMLServiceHandler.java, data/cache/UserInfoCache.java, garneza/GroupManager.java,
 * imserver/LuceneIndexManager.java; imserver/userstate/TaskQueueSizeConfig.java probes this class name):
 * the entry of the egroup data (staff, depts, corps, teams, IM groups, circles, group files).
 */
package com.huawei.ecs.egroup.process.impl;

import org.apache.log4j.Logger;
import org.hibernate.Session;

import com.huawei.ecs.egroup.process.IfCircle;
import com.huawei.ecs.egroup.process.IfCorp;
import com.huawei.ecs.egroup.process.IfDept;
import com.huawei.ecs.egroup.process.IfGroupFile;
import com.huawei.ecs.egroup.process.IfIMGroup;
import com.huawei.ecs.egroup.process.IfStaff;
import com.huawei.ecs.egroup.process.IfTeam;
import com.huawei.ecs.egroup.session.HibernateUtil;

public final class EGroup {

	private static final Logger logger = Logger.getLogger(EGroup.class);

	/** Hibernate cfg used when init gets none. */
	public static final String DEFAULT_CFG_FILE = "./cfg/hibernate.cfg.xml";

	private static final EGroup INSTANCE = new EGroup();

	private final IfStaff ifStaff = new StaffImpl();

	private final IfDept ifDept = new DeptImpl();

	private final IfCorp ifCorp = new CorpImpl();

	private final IfTeam ifTeam = new TeamImpl();

	private final IfIMGroup ifIMGroup = new IMGroupImpl();

	private final IfCircle ifCircle = new CircleImpl();

	private final IfGroupFile ifGroupFile = new GroupFileImpl();

	private EGroup() {
	}

	public static EGroup getInstance() {
		return INSTANCE;
	}

	/** Builds the session factory of the egroup data from cfgFile (null: ./cfg/hibernate.cfg.xml); later calls keep the first. */
	public void init(String cfgFile) {
		HibernateUtil.init(null == cfgFile ? DEFAULT_CFG_FILE : cfgFile);
	}

	/** The database time as yyyyMMddHHmmss (the stamp of the data synchronisations); null on error. */
	public String getDBTime() {
		try {
			Session session = HibernateUtil.getSession();
			return EGroupDao.dbTime(session);
		} catch (Exception e) {
			logger.error("getDBTime error.", e);
			return null;
		} finally {
			HibernateUtil.closeSession();
		}
	}

	public IfStaff getIfStaff() {
		return ifStaff;
	}

	public IfDept getIfDept() {
		return ifDept;
	}

	public IfCorp getIfCorp() {
		return ifCorp;
	}

	public IfTeam getIfTeam() {
		return ifTeam;
	}

	public IfIMGroup getIfIMGroup() {
		return ifIMGroup;
	}

	public IfCircle getIfCircle() {
		return ifCircle;
	}

	public IfGroupFile getIfGroupFile() {
		return ifGroupFile;
	}
}
