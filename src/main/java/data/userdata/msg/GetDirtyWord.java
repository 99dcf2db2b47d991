/*
 * Field-less request. Dump only wraps the superclass output in a block named for the class.
 */
package data.userdata.msg;

import mtk.util.Dumper;

public class GetDirtyWord extends DataReq {

	@Override
	public void dump(Dumper _os)
	{
		_os.enter(getClass().getName());
		super.dump(_os);
		_os.leave();
	}
}
