/*
 * Searches staff by keyword with sort, paging and department options. Nine fields go out under
 * tags 5 to 13 after the base request fields, and encode, decode and dump all keep the declaration
 * order. Two fields have non-zero starting values: isNeedAmount is 1 and deptID is -1. A request
 * built without setting them therefore asks for a total count and carries -1 as the department id.
 */
package data.userdata.msg;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

/**	员工名称/别名查询*/
public class StaffQuery extends DataReq {
	/**	查询关键字，查询员工别名名称中包含此关键字的员工*/
	public String queryKey;
	/**	排序字段(用户账号、用户昵称、所属部门、部门经理、岗位名称)*/
	public String orderBy;
	/**	升序，降序(ASC：升序、DESC：降序)*/
	public String orderMode;
	/**
	 * Declared without a comment; both offset and count are plain ints sent as they are, so a new
	 * object sends 0 for each.
	 */
	public int offset;
	public int count;
	/** 是否查询自己和好友1:查询自己和好友 */
	public int queryType;
	/**	是否需要返回总记录数【0：不需要 1：需要】 */
	public int isNeedAmount = 1;
	/**	当前登录用户的部门ID 首次调用设置为-1*/
	public long deptID = -1;
	/**	是否查询子部门;0:不查询子部门;1：查询子部门*/
	public int querySubDept;

	/**
	 * Tags follow field order from 5 to 13. A new field needs a new tag after 13 and matching
	 * lines in decode, encode and dump.
	 */
	static final byte KEY_QUERYKEY = 5;
	static final byte KEY_ORDERBY = 6;
	static final byte KEY_ORDERMODE = 7;
	static final byte KEY_OFFSET = 8;
	static final byte KEY_COUNT = 9;
	static final byte KEY_QUERYTYPE = 10;
	static final byte KEY_ISNEEDAMOUNT = 11;
	static final byte KEY_DEPTID = 12;
	static final byte KEY_QUERYSUBDEPT = 13;

	@Override
	public void decode(BinaryInStream _is) throws CodecException {
		super.decode(_is);
		queryKey = _is.read(KEY_QUERYKEY, queryKey);
		orderBy = _is.read(KEY_ORDERBY, orderBy);
		orderMode = _is.read(KEY_ORDERMODE, orderMode);
		offset = _is.read(KEY_OFFSET, offset);
		count = _is.read(KEY_COUNT, count);
		queryType = _is.read(KEY_QUERYTYPE, queryType);
		// The starting value 1 is passed to read along with the tag, as every field's current
		// value is.
		isNeedAmount = _is.read(KEY_ISNEEDAMOUNT, isNeedAmount);
		// deptID is a primitive long, so it can never be null; -1 takes the place of "no
		// department" here.
		deptID = _is.read(KEY_DEPTID, deptID);
		querySubDept = _is.read(KEY_QUERYSUBDEPT, querySubDept);
	}

	@Override
	public void encode(BinaryOutStream _os) {
		super.encode(_os);
		_os.write(KEY_QUERYKEY, queryKey);
		_os.write(KEY_ORDERBY, orderBy);
		_os.write(KEY_ORDERMODE, orderMode);
		_os.write(KEY_OFFSET, offset);
		_os.write(KEY_COUNT, count);
		_os.write(KEY_QUERYTYPE, queryType);
		_os.write(KEY_ISNEEDAMOUNT, isNeedAmount);
		_os.write(KEY_DEPTID, deptID);
		_os.write(KEY_QUERYSUBDEPT, querySubDept);
	}

	@Override
	public void dump(Dumper _os) {
		_os.enter(getClass().getName());
		super.dump(_os);
		_os.write("queryKey", queryKey);
		_os.write("orderBy", orderBy);
		_os.write("orderMode", orderMode);
		_os.write("offset", offset);
		_os.write("count", count);
		_os.write("queryType", queryType);
		_os.write("isNeedAmount", isNeedAmount);
		_os.write("deptID", deptID);
		_os.write("querySubDept", querySubDept);
		_os.leave();
	}

}
