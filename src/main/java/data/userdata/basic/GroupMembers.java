/*
 * Pairs a group id string with a list of member strings and encodes them under byte keys 1 and 2.
 */
package data.userdata.basic;

import java.util.List;

import mtk.nbr.BinaryCodecInterface;
import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class GroupMembers implements BinaryCodecInterface {
	static final byte KEY_GROUPID   = 1;
	static final byte KEY_MEMBERS   = 2;
	
	public String groupID;
	public List<String> members;

	public GroupMembers () {
		
	}

	@Override
	public void decode(BinaryInStream is) throws CodecException {
		groupID = is.read(KEY_GROUPID, groupID);
		// The list is read with String.class for its elements and cast back. members then holds
		// whatever list the read returns.
		members = (List<String>) is.read(KEY_MEMBERS, members, String.class);
	}

	@Override
	public void encode(BinaryOutStream os) {
		os.write(KEY_GROUPID, groupID);
		os.write(KEY_MEMBERS, members);
	}

	@Override
	public void dump(Dumper d) {

		d.enter(getClass().getName());
        d.write("groupID", groupID);
        d.write("members",members);
        d.leave();
		
	}
}
