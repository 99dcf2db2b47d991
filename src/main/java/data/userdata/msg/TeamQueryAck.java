/*
 * Carries the team list returned for a team query, adding one list field under key 5 to the base
 * acknowledgement. Decode, encode and dump each handle the base fields first, then this list.
 */
package data.userdata.msg;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class TeamQueryAck extends DataAck{
	/**
	 * 请求成功，返回消息定义  [QUERYTEAM]
	 */

	//关键字
	static final byte KEY_TEAMLIST  = 5;


	//成员变量
	/**
	 * 回复属性  M
	 */

	public java.util.List<data.userdata.basic.Team> teamList;

	public TeamQueryAck(){
	}

	public void decode(BinaryInStream _is) throws CodecException{
		super.decode(_is);
		// Team.class names the element type the read builds for each entry, and the returned list
		// is cast to the typed list without a check.
		teamList = (java.util.List<data.userdata.basic.Team>)_is.read(KEY_TEAMLIST, teamList   ,  data.userdata.basic.Team.class);		
	}


	public void encode(BinaryOutStream _os){
		super.encode(_os);
		_os.write(KEY_TEAMLIST ,teamList );		
	}


	public void dump(Dumper _os) {
		_os.enter(this.getClass().getName());
		super.dump(_os);
		_os.write("teamList", teamList);
		_os.leave();
	}
}
