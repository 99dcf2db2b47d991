/*
 * Stand-in for the group file interface of the maker's egroup data library (returned by EGroup.getIfGroupFile()),
 * written anew from its callers: data/egroup/EGroupdata.java, data/egroup/EgroupCommonQuery.java (used by garneza/GroupManager.java).
 * Files of IM groups, their pre-upload and pre-delete tasks; times are yyyyMMddHHmmss strings.
 * fileType "1" names the group files (the only kind these tasks hold).
 */
package com.huawei.ecs.egroup.process;

import java.util.Map;

import com.huawei.ecs.egroup.common.IfResult;
import com.huawei.ecs.egroup.entity.DeleteFileTaskEntity;
import com.huawei.ecs.egroup.entity.GroupFileEntity;
import com.huawei.ecs.egroup.entity.UploadFileTaskEntity;

public interface IfGroupFile {

	/** Saves the file, closes its pre-upload task (state "1") and sets the group's last upload time. */
	IfResult addGroupFile(GroupFileEntity groupFile);

	/** Marks the file with state and adds fileSize (negative) to the group's used space. */
	IfResult deleteGroupFileByFileIdAndGroupId(String fileId, Long groupId, String state, Long fileSize, String currentTime);

	/** Saves the pre-upload task and reserves its size in the group's used space. */
	IfResult setPreUploadTask(UploadFileTaskEntity uploadFileTask);

	IfResult setPreDeleteTask(DeleteFileTaskEntity deleteFileTask);

	/** [UploadFileTaskEntity] when the pre-upload task is open and not expired. */
	IfResult getUploadFileTaskByPreFileId(String preFileId);

	/** Removes closed pre-upload tasks expired before currentTime. */
	IfResult clearExpirePreUploadTask(String currentTime);

	/** Removes pre-delete tasks expired before currentTime (this server's share of groups). */
	IfResult clearExpirePreDeleteTask(int serverIndex, int totalNum, String currentTime, String fileType);

	/** Group id -> space reserved by open pre-upload tasks expired before currentTime (this server's share); those tasks become "3". */
	Map<Long, Long> getNeedReleaseGroupSpace(int serverIndex, int totalNum, String currentTime, String fileType);

	/** [Long size] of the valid file. */
	IfResult getFileSizeByFileId(String fileId, Long groupId);

	/** [Long size] of the pre-upload task. */
	IfResult getFileSizeByPreFileId(String preFileId);

	/** Number of valid files of the group; with a key: keyType 0 file name contains it, 1 uploader name or account contains it. */
	int getTotalGroupFileByQueryKey(Long groupId, byte keyType, String key);

	/** GroupFileBean of those files, newest first. */
	IfResult getGroupFileListByQueryKey(Long groupId, int offset, byte keyType, String key, int count);

	int getTotalGroupFileRoamById(Long groupId);

	/** GroupFileBean of the count valid files before fileId (empty: the newest), newest first. */
	IfResult getGroupFileListForRoaming(String fileId, Long groupId, int count);

	/** [String account] of the uploader of the file. */
	IfResult getOwnerOfGroupFile(Long groupId, String fileId);
}
