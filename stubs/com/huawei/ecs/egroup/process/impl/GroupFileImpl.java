/*
 * Stand-in for the group file implementation of the maker's egroup data library (EGroup.getIfGroupFile()),
 * written anew from its callers (see IfGroupFile): tables T_GROUPFILE, T_UPLOADFILETASK, T_DELETEFILETASK,
 * the used space kept in T_IMGROUP.
 */
package com.huawei.ecs.egroup.process.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.Query;
import org.hibernate.Session;

import com.huawei.ecs.egroup.bean.GroupFileBean;
import com.huawei.ecs.egroup.common.IfResult;
import com.huawei.ecs.egroup.entity.DeleteFileTaskEntity;
import com.huawei.ecs.egroup.entity.GroupFileEntity;
import com.huawei.ecs.egroup.entity.UploadFileTaskEntity;
import com.huawei.ecs.egroup.process.IfGroupFile;

public class GroupFileImpl implements IfGroupFile {

	/** fileType of the group files. */
	private static final String GROUP_FILE = "1";

	public GroupFileImpl() {
	}

	@Override
	public IfResult addGroupFile(final GroupFileEntity groupFile) {
		return IMDataSupport.write("addGroupFile", IMDataSupport.fail(), session -> {
			session.save(groupFile);
			session.createQuery("update UploadFileTaskEntity set state = '1' where preFileId = :pre")
					.setString("pre", groupFile.getPreFileId()).executeUpdate();
			session.createQuery("update IMGroupEntity set lastgroupfileuploadtime = :t where id = :gid")
					.setString("t", groupFile.getUploadTime()).setLong("gid", groupFile.getGroupId()).executeUpdate();
			return IMDataSupport.ok();
		});
	}

	@Override
	public IfResult deleteGroupFileByFileIdAndGroupId(final String fileId, final Long groupId, final String state, final Long fileSize,
			final String currentTime) {
		return IMDataSupport.write("deleteGroupFileByFileIdAndGroupId", IMDataSupport.fail(), session -> {
			int n = session.createQuery("update GroupFileEntity set state = :state, modifyTime = :t where fileId = :fid and groupId = :gid "
					+ "and state = '0'").setString("state", state).setString("t", currentTime).setString("fid", fileId)
					.setLong("gid", groupId).executeUpdate();
			if (n > 0 && null != fileSize) {
				IMGroupImpl.addUsedSpace(session, fileSize, groupId);
			}
			return IMDataSupport.changed(n);
		});
	}

	@Override
	public IfResult setPreUploadTask(final UploadFileTaskEntity uploadFileTask) {
		return IMDataSupport.write("setPreUploadTask", IMDataSupport.fail(), session -> {
			session.save(uploadFileTask);
			return IMDataSupport.changed(IMGroupImpl.addUsedSpace(session, uploadFileTask.getfSize(), uploadFileTask.getGroupId()));
		});
	}

	@Override
	public IfResult setPreDeleteTask(final DeleteFileTaskEntity deleteFileTask) {
		return IMDataSupport.write("setPreDeleteTask", IMDataSupport.fail(), session -> {
			session.save(deleteFileTask);
			return IMDataSupport.ok();
		});
	}

	@Override
	public IfResult getUploadFileTaskByPreFileId(final String preFileId) {
		return IMDataSupport.read("getUploadFileTaskByPreFileId", IMDataSupport.fail(), session -> IMDataSupport.rows(session.createQuery(
				"from UploadFileTaskEntity t where t.preFileId = :pre and t.state = '0' and t.eTime >= :now")
				.setString("pre", preFileId).setString("now", IMDataSupport.now()).list()));
	}

	@Override
	public IfResult clearExpirePreUploadTask(final String currentTime) {
		return IMDataSupport.write("clearExpirePreUploadTask", IMDataSupport.fail(), session -> IMDataSupport.result(0,
				new ArrayList<Object>(), session.createQuery("delete from UploadFileTaskEntity where eTime < :t and state <> '0'")
						.setString("t", currentTime).executeUpdate()));
	}

	@Override
	public IfResult clearExpirePreDeleteTask(final int serverIndex, final int totalNum, final String currentTime, final String fileType) {
		if (!GROUP_FILE.equals(fileType)) {
			return IMDataSupport.ok();
		}
		return IMDataSupport.write("clearExpirePreDeleteTask", IMDataSupport.fail(), session -> IMDataSupport.result(0,
				new ArrayList<Object>(), session.createQuery("delete from DeleteFileTaskEntity where eTime < :t and mod(groupId, :total) = :idx")
						.setString("t", currentTime).setInteger("total", IMDataSupport.divisor(totalNum)).setInteger("idx", serverIndex)
						.executeUpdate()));
	}

	@Override
	public Map<Long, Long> getNeedReleaseGroupSpace(final int serverIndex, final int totalNum, final String currentTime,
			final String fileType) {
		if (!GROUP_FILE.equals(fileType)) {
			return new HashMap<Long, Long>();
		}
		return IMDataSupport.write("getNeedReleaseGroupSpace", null, session -> {
			List<?> tasks = session.createQuery("from UploadFileTaskEntity t where t.state = '0' and t.eTime < :t "
					+ "and mod(t.groupId, :total) = :idx").setString("t", currentTime).setInteger("total", IMDataSupport.divisor(totalNum))
					.setInteger("idx", serverIndex).list();
			Map<Long, Long> release = new HashMap<Long, Long>();
			for (Object o : tasks) {
				UploadFileTaskEntity task = (UploadFileTaskEntity) o;
				long size = (null == task.getfSize()) ? 0L : task.getfSize().longValue();
				Long sum = release.get(task.getGroupId());
				release.put(task.getGroupId(), (null == sum) ? size : sum + size);
				task.setState("3");
			}
			return release;
		});
	}

	@Override
	public IfResult getFileSizeByFileId(final String fileId, final Long groupId) {
		return IMDataSupport.read("getFileSizeByFileId", IMDataSupport.fail(), session -> IMDataSupport.rows(session.createQuery(
				"select f.fileSize from GroupFileEntity f where f.fileId = :fid and f.groupId = :gid and f.state = '0'")
				.setString("fid", fileId).setLong("gid", groupId).list()));
	}

	@Override
	public IfResult getFileSizeByPreFileId(final String preFileId) {
		return IMDataSupport.read("getFileSizeByPreFileId", IMDataSupport.fail(), session -> IMDataSupport.rows(session.createQuery(
				"select t.fSize from UploadFileTaskEntity t where t.preFileId = :pre").setString("pre", preFileId).list()));
	}

	@Override
	public int getTotalGroupFileByQueryKey(final Long groupId, final byte keyType, final String key) {
		return IMDataSupport.read("getTotalGroupFileByQueryKey", 0,
				session -> IMDataSupport.count(fileQuery(session, "select count(f.fileId)", groupId, keyType, key, "")));
	}

	@Override
	public IfResult getGroupFileListByQueryKey(final Long groupId, final int offset, final byte keyType, final String key, final int count) {
		return IMDataSupport.read("getGroupFileListByQueryKey", IMDataSupport.fail(), session -> {
			Query q = fileQuery(session, "select f", groupId, keyType, key, " order by f.uploadTime desc, f.fileId desc");
			q.setFirstResult(Math.max(offset, 0));
			if (count > 0) {
				q.setMaxResults(count);
			}
			return IMDataSupport.rows(fileBeans(q.list()));
		});
	}

	@Override
	public int getTotalGroupFileRoamById(final Long groupId) {
		return getTotalGroupFileByQueryKey(groupId, (byte) 0, null);
	}

	@Override
	public IfResult getGroupFileListForRoaming(final String fileId, final Long groupId, final int count) {
		return IMDataSupport.read("getGroupFileListForRoaming", IMDataSupport.fail(), session -> {
			boolean before = (null != fileId) && fileId.matches("\\d{1,18}");
			// file ids are numbers kept as strings: compare by length, then by text
			Query q = session.createQuery("from GroupFileEntity f where f.groupId = :gid and f.state = '0'"
					+ (before ? " and (length(f.fileId) < :len or (length(f.fileId) = :len and f.fileId < :fid))" : "")
					+ " order by length(f.fileId) desc, f.fileId desc").setLong("gid", groupId);
			if (before) {
				q.setInteger("len", fileId.length()).setString("fid", fileId);
			}
			if (count > 0) {
				q.setMaxResults(count);
			}
			return IMDataSupport.rows(fileBeans(q.list()));
		});
	}

	@Override
	public IfResult getOwnerOfGroupFile(final Long groupId, final String fileId) {
		return IMDataSupport.read("getOwnerOfGroupFile", IMDataSupport.fail(), session -> IMDataSupport.rows(session.createQuery(
				"select f.staffAccount from GroupFileEntity f where f.groupId = :gid and f.fileId = :fid")
				.setLong("gid", groupId).setString("fid", fileId).list()));
	}

	private static Query fileQuery(Session session, String select, Long groupId, byte keyType, String key, String order) {
		boolean byKey = (null != key) && !key.isEmpty();
		String keyCondition = (1 == keyType) ? " and (f.staffName like :key or f.staffAccount like :key)" : " and f.fileName like :key";
		Query q = session.createQuery(select + " from GroupFileEntity f where f.groupId = :gid and f.state = '0'"
				+ (byKey ? keyCondition : "") + order).setLong("gid", groupId);
		if (byKey) {
			q.setString("key", "%" + key + "%");
		}
		return q;
	}

	private static List<GroupFileBean> fileBeans(List<?> rows) {
		List<GroupFileBean> list = new ArrayList<GroupFileBean>(rows.size());
		for (Object o : rows) {
			GroupFileEntity f = (GroupFileEntity) o;
			GroupFileBean bean = new GroupFileBean();
			bean.setFileId(f.getFileId());
			bean.setFileName(f.getFileName());
			bean.setFileSize((null == f.getFileSize()) ? 0L : f.getFileSize().longValue());
			bean.setFileURL(f.getFileURL());
			bean.setPrefileId(f.getPreFileId());
			bean.setStaffAccount(f.getStaffAccount());
			bean.setStaffName(f.getStaffName());
			bean.setUploadTime(f.getUploadTime());
			list.add(bean);
		}
		return list;
	}
}
