/*
 * Holds one department record (id, parent id, short and full names, state and level) encoded under
 * byte keys 1 to 6. deptLevel is the only primitive field: it starts at 0 and never holds null,
 * while the two ids are boxed Longs. decode and encode use the same key order.
 */
package data.userdata.basic;

import mtk.nbr.BinaryCodecInterface;
import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class Dept implements BinaryCodecInterface {
	static final byte KEY_DEPTID = 1;
	static final byte KEY_PARENTID = 2;
	static final byte KEY_DEPTNAME = 3;
	static final byte KEY_ALLDEPTNAME = 4;
	static final byte KEY_STATE = 5;
	static final byte KEY_DEPTLEVEL = 6;
	
	public Long deptID;
	public Long parentID;
	public String deptName;
	public String allDeptName;
	public String state;
	public long deptLevel;

	/**
	 * Leaves every reference field null and deptLevel at 0 until decode or a caller fills them.
	 */
	public Dept() {
		
	}
	
	@Override
	public void decode(BinaryInStream is) throws CodecException {
		deptID = is.read(KEY_DEPTID, deptID);
		parentID = is.read(KEY_PARENTID, parentID);
		deptName = is.read(KEY_DEPTNAME, deptName);
		allDeptName = is.read(KEY_ALLDEPTNAME, allDeptName);
		state = is.read(KEY_STATE, state);
		deptLevel = is.read(KEY_DEPTLEVEL, deptLevel);
	}

	@Override
	public void encode(BinaryOutStream os) {
		os.write(KEY_DEPTID, deptID);
		os.write(KEY_PARENTID, parentID);
		os.write(KEY_DEPTNAME, deptName);
		os.write(KEY_ALLDEPTNAME, allDeptName);
		os.write(KEY_STATE, state);
		os.write(KEY_DEPTLEVEL, deptLevel);
	}

	/**
	 * Unlike the other codecs in this package, dump calls neither enter nor leave. Its six values
	 * are therefore written into whatever section the caller already has open.
	 */
	@Override
	public void dump(Dumper d) {
		d.write("deptID", deptID);
		d.write("parentID", parentID);
		d.write("deptName", deptName);
		d.write("allDeptName", allDeptName);
		d.write("state", state);
		d.write("deptLevel", deptLevel);
	}

}
