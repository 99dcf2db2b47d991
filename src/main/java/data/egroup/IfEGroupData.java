package data.egroup;

import com.huawei.ecs.egroup.bean.IMGroupBean;

import java.util.List;

/**
 * Lookups of IMGroup data by id, by page and by member account.
 */
public interface IfEGroupData {
    /**
     * 根据id查找IMGroup
     * @param id 查询的id
     * @return 查询的结果
     */
	public IMGroupBean findIMGroupById(Long id);
	
	/**
	 * 查询IMGroup列表。
	 */
	public List findAllIMGroup(int offset, int pageSize);
	
	/**
	 * 查询某个账号参与的IMGroup。
	 * @param account 账号
	 */
	public List<Object[]> getUserInGroups(String account);
}
