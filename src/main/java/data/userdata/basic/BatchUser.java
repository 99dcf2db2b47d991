/*
 * Carries a query key together with a list of User records and moves both through the binary codec
 * under byte keys 1 and 2. decode, encode and dump handle the two fields in the same order.
 */
package data.userdata.basic;

import java.util.List;

import mtk.nbr.BinaryCodecInterface;
import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class BatchUser implements BinaryCodecInterface{
	static final byte KEY_QUERYKEY = 1;
    static final byte KEY_USERLIST = 2;
	
    public String queryKey;
	public List<User> userList;
	@Override
	public void decode(BinaryInStream is) throws CodecException {
		queryKey = is.read(KEY_QUERYKEY, queryKey);
        // The list is read with User.class as its element type and cast back to List<User>; the
        // result replaces the current field.
        userList = (List<User>) is.read(KEY_USERLIST, userList, User.class);
	}

	@Override
	public void encode(BinaryOutStream os) {
		os.write(KEY_QUERYKEY, queryKey);
        os.write(KEY_USERLIST, userList);
	}

	@Override
	public void dump(Dumper d) {
        d.enter(getClass().getName());
        d.write("queryKey",queryKey);
        d.write("userList",userList);
        d.leave();
	}

}
