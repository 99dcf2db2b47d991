package data.userdata.basic;

import mtk.nbr.BinaryCodecInterface;
import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

/**
 * 功能描述：讨论组类
 **/
public class Team implements BinaryCodecInterface {

    public Team(){
    }

    /**
     * teamID and parentID are boxed Longs, so either may be null when encode runs. A null passes
     * straight to the stream's write.
     */
    public Long teamID;
    public Long parentID;
    public String name;
    public String desc; 
    /**
     * Tags 1 to 4 pair each field with its read in decode. Keep them unique within this class and
     * unchanged once data has been encoded.
     */
    final static byte KEY_TEAMID = 1;
    final static byte KEY_PARENTID = 2;
    final static byte KEY_NAME = 3;
    final static byte KEY_DESC = 4;


    @Override
    public void decode(BinaryInStream _is) throws CodecException {
        teamID = _is.read(KEY_TEAMID, teamID); 
        parentID = _is.read(KEY_PARENTID, parentID); 
        name = _is.read(KEY_NAME, name);
        desc = _is.read(KEY_DESC, desc);
    }

    @Override
    public void encode(BinaryOutStream _os) {
        _os.write(KEY_TEAMID, teamID); 
        _os.write(KEY_PARENTID, parentID);
        _os.write(KEY_NAME, name);
        _os.write(KEY_DESC, desc); 
    }


    @Override
    public void dump(Dumper _os) {
        _os.enter(getClass().getName());
        _os.write("teamID", teamID); 
        _os.write("parentID", parentID);
        _os.write("name", name);
        _os.write("desc", desc);
        _os.leave();
    }
}
