/*
 * Requests the team list with no fields of its own. Dump only nests the base output under the
 * class name.
 */
package data.userdata.msg;

import mtk.util.Dumper;

/**	组织查询*/
public class TeamQuery extends DataReq {
	@Override
	public void dump(Dumper _os) {
		_os.enter(getClass().getName());
		super.dump(_os);
		_os.leave();
	}
}
