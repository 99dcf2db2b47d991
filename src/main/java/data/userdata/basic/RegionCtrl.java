/*
 * Carries a region access-control entry: a source region, a target region, a function code and an
 * authentication flag. encode and decode move these four fields through the binary stream under
 * tags 1 to 4 in matching order, and dump lists all four for logging.
 */
package data.userdata.basic;

import mtk.nbr.BinaryCodecInterface;
import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

/**
 * 功能描述：群域管控
 **/
public class RegionCtrl implements BinaryCodecInterface {


    /**
     * The empty constructor leaves every field null until decode or a caller sets them.
     */
    public RegionCtrl(){
    }

    public Integer srcRegionID; //原始区域I D
    public Integer destRegionID; //要访问的目标区域I D
    public Integer functionID; //用户的权限
    public String authFlag; //认证标志  0  认证    1  不认证
	  /**
	   * Each tag pairs one field with its key in the encoded bytes, so changing a tag breaks
	   * reading of bytes already written under the old one.
	   */
	  final static byte KEY_SRCREGIONID = 1;
    final static byte KEY_DESTREGIONID = 2;
    final static byte KEY_FUNCTIONID = 3;
    final static byte KEY_AUTHFLAG = 4;

    @Override
    public void decode(BinaryInStream _is) throws CodecException {
        srcRegionID = _is.read(KEY_SRCREGIONID, srcRegionID); 
        destRegionID = _is.read(KEY_DESTREGIONID, destRegionID);
        functionID = _is.read(KEY_FUNCTIONID, functionID);
        authFlag = _is.read(KEY_AUTHFLAG, authFlag);
    }

    @Override
    public void encode(BinaryOutStream _os) {
        _os.write(KEY_SRCREGIONID, srcRegionID); 
        _os.write(KEY_DESTREGIONID, destRegionID); 
        _os.write(KEY_FUNCTIONID, functionID);
        _os.write(KEY_AUTHFLAG, authFlag);  
    }

    @Override
    public void dump(Dumper _os) {
        _os.enter(getClass().getName());
        _os.write("srcRegionID", srcRegionID); 
        _os.write("destRegionID", destRegionID);
        _os.write("functionID", functionID);
        _os.write("authFlag", authFlag);
        _os.leave();
    }
}
