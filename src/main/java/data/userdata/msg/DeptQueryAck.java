/*
 * Reply carrying a list of departments under key 5, written after and read after the superclass's
 * fields.
 */
package data.userdata.msg;

import data.userdata.basic.Dept;

import java.util.List;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class DeptQueryAck extends DataAck {
	
	static final byte KEY_DEPTLIST = 5;
	
	/** 部门列表*/
	public List<Dept> deptList;

	/** 请求包解包 */
	@Override
	public void decode(BinaryInStream _is) throws CodecException
	{
		super.decode(_is);
		// Dept.class is passed as the element type, and the returned object is cast unchecked to
		// List<Dept>.
		deptList = (List<Dept>)_is.read(KEY_DEPTLIST,deptList,Dept.class);
	}

	/** 请求包编码 */
	@Override
	public void encode(BinaryOutStream _os)
	{
		super.encode(_os);
		_os.write(KEY_DEPTLIST,deptList);
	}

	/** 包内容的字符串显示 */
	@Override
	public void dump(Dumper _os)
	{
		_os.enter(getClass().getName());
		super.dump(_os);
		_os.write("deptList",deptList);
		_os.leave();
	}
}
