/*
 * Searches the members of one team with a keyword, sort, paging and a sub-group switch. Seven
 * fields go out under tags 5 to 11, in declaration order, after the base request fields. teamID is
 * a boxed Long and can be null, while offset, count and querySubGroup are ints that start at 0.
 */
package data.userdata.msg;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

/**	组织成员查询*/
public class TeamMemberQuery extends DataReq {
	/**	团队编号 */
	public Long teamID;
	/**	查询关键字，查询员工账号、别名名称中包含此关键字的员工*/
	public String queryKey;
	/**	排序字段(用户账号)*/
	public String orderBy;
	/**	升序，降序(ASC：升序、DESC：降序)*/
	public String orderMode;
	/**
	 * Both offset and count are plain ints with no starting value, so each encodes 0 unless set.
	 */
	public int offset;
	public int count;
	/**	是否查询子组;0:不查询子组;1：查询子组*/
	public int querySubGroup;

	/**
	 * Tags follow field order from 5 to 11. A new field needs a tag after 11 and lines in all
	 * three methods.
	 */
	static final byte KEY_TEAMID = 5;
	static final byte KEY_QUERYKEY = 6;
	static final byte KEY_ORDERBY = 7;
	static final byte KEY_ORDERMODE = 8;
	static final byte KEY_OFFSET = 9;
	static final byte KEY_COUNT = 10;
	static final byte KEY_QUERYSUBGROUP = 11;

	@Override
	public void decode(BinaryInStream _is) throws CodecException {
		super.decode(_is);
		// Decode reads the tags in the same order that encode writes them.
		teamID = _is.read(KEY_TEAMID, teamID);
		queryKey = _is.read(KEY_QUERYKEY, queryKey);
		orderBy = _is.read(KEY_ORDERBY, orderBy);
		orderMode = _is.read(KEY_ORDERMODE, orderMode);
		offset = _is.read(KEY_OFFSET, offset);
		count = _is.read(KEY_COUNT, count);
		querySubGroup = _is.read(KEY_QUERYSUBGROUP, querySubGroup);
	}

	@Override
	public void encode(BinaryOutStream _os) {
		super.encode(_os);
		_os.write(KEY_TEAMID, teamID);
		_os.write(KEY_QUERYKEY, queryKey);
		_os.write(KEY_ORDERBY, orderBy);
		_os.write(KEY_ORDERMODE, orderMode);
		_os.write(KEY_OFFSET, offset);
		_os.write(KEY_COUNT, count);
		_os.write(KEY_QUERYSUBGROUP, querySubGroup);
	}

	@Override
	public void dump(Dumper _os) {
		_os.enter(getClass().getName());
		super.dump(_os);
		_os.write("teamID", teamID);
		_os.write("queryKey", queryKey);
		_os.write("orderBy", orderBy);
		_os.write("orderMode", orderMode);
		_os.write("offset", offset);
		_os.write("count", count);
		_os.write("querySubGroup", querySubGroup);
		_os.leave();
	}

}
