/*
 * Describes one server by id, name and address, and moves those three fields through the binary
 * codec under tags 1 to 3. decode reads them in the same order encode writes them, and dump prints
 * all three for diagnostics.
 */
package data.userdata.basic;

import mtk.nbr.BinaryCodecInterface;
import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class Server implements BinaryCodecInterface {


    public Server(){
    }

    public Long serverID;
    public String serverName;
    public String addr;
	/**
	 * Tag values are the field keys in the encoded bytes, so they have to stay fixed once data has
	 * been stored or sent.
	 */
	final static byte KEY_SERVERID = 1;
    final static byte KEY_SERVERNAME = 2;
    final static byte KEY_ADDR = 3;

    @Override
    public void decode(BinaryInStream _is) throws CodecException {
        serverID = _is.read(KEY_SERVERID, serverID); 
        serverName = _is.read(KEY_SERVERNAME, serverName);
        addr = _is.read(KEY_ADDR, addr);

    }

    @Override
    public void encode(BinaryOutStream _os) {
        _os.write(KEY_SERVERID, serverID); 
        _os.write(KEY_SERVERNAME, serverName); 
        _os.write(KEY_ADDR, addr);
    }

    @Override
    public void dump(Dumper _os) {
        _os.enter(getClass().getName());
        _os.write("serverID", serverID); 
        _os.write("serverName", serverName);
        _os.write("addr", addr);
        _os.leave();
    }
}
