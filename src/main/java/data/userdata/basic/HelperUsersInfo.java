/*
 * Links a helper account to a set of user strings and encodes them under byte keys 1 and 2. Like
 * CommandContent, it can pack itself into a standalone byte message and unpack one in place, using
 * a fresh stream for each call.
 */
package data.userdata.basic;

import java.util.HashSet;
import java.util.Set;

import mtk.nbr.BinaryCodecInterface;
import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class HelperUsersInfo implements BinaryCodecInterface{
	static final byte KEY_HELPERACCOUNT = 1;
	static final byte KEY_USERS = 2;
	public String helperAccount;
	/**
	 * Starts as an empty HashSet, so a new instance has a set to add to before any decode. decode
	 * then replaces it with whatever the read returns.
	 */
	public Set<String> users = new HashSet<String>();
	
	public HelperUsersInfo(){
		
	}

	public HelperUsersInfo(String helperAccount, Set<String> users) {
		super();
		this.helperAccount = helperAccount;
		// Keeps the caller's set itself rather than a copy, so later changes made through either
		// reference show up in both.
		this.users = users;
	}

	@Override
	public void decode(BinaryInStream is) throws CodecException {
		helperAccount = is.read(KEY_HELPERACCOUNT, helperAccount);
		// The read gets String.class as its element type, and its result is cast to Set<String>.
		users = (Set<String>) is.read(KEY_USERS, users, String.class);
	}

	@Override
	public void encode(BinaryOutStream os) {
		os.write(KEY_HELPERACCOUNT,helperAccount);
		os.write(KEY_USERS, users);
	}

	@Override
	public void dump(Dumper d) {
		d.enter(getClass().getName());
        d.write("helperAccount", helperAccount);
        d.write("users",users);
        d.leave();
		
	}
	
	public byte [] encodeMessage() {
		BinaryOutStream os = new BinaryOutStream();
		os.write(this);
		return os.getBytes();
	}
	
	/**
	 * Fills this instance in place; codec failures come out as CodecException.
	 */
	public void decodeMessage(byte[] msg) throws CodecException {
		BinaryInStream is = new BinaryInStream(msg);
		is.read(this);
	}
}
