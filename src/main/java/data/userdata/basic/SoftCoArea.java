/*
 * Represents an area with a numeric id, an area number and a display name, and converts it through
 * the binary codec. encode writes areaID, areaNo and areaName under tags 1, 2 and 3, decode reads
 * them back in the same order, and dump prints all three.
 */
package data.userdata.basic;

import mtk.nbr.BinaryCodecInterface;
import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class SoftCoArea implements BinaryCodecInterface {
    
    public Long areaID;
    public String areaNo;
    public String areaName;  
    /**
     * areaNo is a String, so it is read and written through the String overloads, while areaID
     * uses the Long ones.
     */
    final static byte KEY_AREAID = 1;
    final static byte KEY_AREANO = 2;
    final static byte KEY_AREANAME = 3;

    public SoftCoArea(){
    } 

    @Override
    public void decode(BinaryInStream _is) throws CodecException {
        areaID = _is.read(KEY_AREAID, areaID);
        areaNo = _is.read(KEY_AREANO, areaNo);
        areaName = _is.read(KEY_AREANAME, areaName);
    }

    @Override
    public void encode(BinaryOutStream _os) {
        _os.write(KEY_AREAID, areaID);
        _os.write(KEY_AREANO, areaNo);
        _os.write(KEY_AREANAME, areaName);
    }

    @Override
    public void dump(Dumper _os) {
        _os.enter(getClass().getName());
        _os.write("areaID", areaID); 
        _os.write("areaNo", areaNo);
        _os.write("areaName", areaName);
        _os.leave();
    }
}
