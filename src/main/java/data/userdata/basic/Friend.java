/*
 * Describes a friend entry and carries it through the binary codec under byte keys 1 to 7. The
 * entry holds two ids, a description, a state, a single destination group id, a nested User and a
 * list of group ids. decode and encode use the same key order, and dump writes all seven fields
 * inside one section named after the class.
 */
package data.userdata.basic;

import java.util.List;

import mtk.nbr.BinaryCodecInterface;
import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class Friend implements BinaryCodecInterface {
    static final byte KEY_SFID = 1;
    static final byte KEY_SFSTAFFID = 2;
    static final byte KEY_DESC = 3;
    static final byte KEY_STATE = 4;
    static final byte KEY_DESTGROUPID =5;
    static final byte KEY_USER = 6;
    static final byte KEY_GROUPLIST = 7;

    public Long sfID;
    public Long sfStaffID;
    public String desc;
    public String state;
    public Long destGroupID;
    public User user;
    /**
     * Sent under KEY_GROUPLIST (7) even though the field is named destGroups. It is separate from
     * destGroupID, and nothing here keeps the two in step.
     */
    public List<Long> destGroups;

    @Override
	public void decode(BinaryInStream is) throws CodecException {
		sfID = is.read(KEY_SFID, sfID);
		sfStaffID = is.read(KEY_SFSTAFFID, sfStaffID);
		desc = is.read(KEY_DESC, desc);
		state = is.read(KEY_STATE, state);
		destGroupID = is.read(KEY_DESTGROUPID, destGroupID);
		user = is.read(KEY_USER, user, User.class);
		// Read with Long.class as the element type and cast back to List<Long>.
		destGroups = (List<Long>) is.read(KEY_GROUPLIST, destGroups, Long.class);
	}

	@Override
	public void encode(BinaryOutStream os) {
		os.write(KEY_SFID, sfID);
		os.write(KEY_SFSTAFFID, sfStaffID);
		os.write(KEY_DESC, desc);
		os.write(KEY_STATE, state);
		os.write(KEY_DESTGROUPID, destGroupID);
		os.write(KEY_USER, user);
		os.write(KEY_GROUPLIST, destGroups);
	}

	@Override
	public void dump(Dumper d) {
		d.enter(getClass().getName());
		d.write("sfID",sfID);
		d.write("sfStaffID",sfStaffID);
		d.write("desc",desc);
		d.write("state",state);
		d.write("destGroupID",destGroupID);
		d.write("user",user);
		d.write("destGroups",destGroups);
		d.leave();
    }
}
