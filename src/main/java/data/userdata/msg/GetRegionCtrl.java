/*
 * Request with no fields. It inherits DataReq's encode and decode and only adds a class-named dump
 * section.
 */
package data.userdata.msg;

import mtk.util.Dumper;

public class GetRegionCtrl extends DataReq {
	public GetRegionCtrl() {
	}

	@Override
	public void dump(Dumper _os) {
		_os.enter(getClass().getName());

		super.dump(_os);

		_os.leave();
	}

}
