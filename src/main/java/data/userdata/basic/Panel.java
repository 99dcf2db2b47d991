/*
 * Holds one panel record and converts it to and from the tagged binary stream format, with a
 * readable dump for logging. decode and encode walk the same five fields in the same order, each
 * under its own one-byte tag, and dump prints all of them.
 */
package data.userdata.basic;

import mtk.nbr.BinaryCodecInterface;
import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class Panel implements BinaryCodecInterface {
    public Long id; 
    public String name; 

    public Long indexNo; 	// 序列号：即加入 pannelList 的顺序
    public byte[] icon;
    //下载时间
    public String state; 
    
    /**
     * Tags 1 to 5 identify each field in the encoded bytes, so a tag must stay the same in encode
     * and decode for that field to be read back.
     */
    final static byte KEY_ID = 1;
    final static byte KEY_NAME = 2;
    final static byte KEY_INDEXNO = 3;
    final static byte KEY_ICON = 4;
    final static byte KEY_STATE = 5;

    @Override
    public void decode(BinaryInStream _is) throws CodecException {
        id = _is.read(KEY_ID, id); 
        name = _is.read(KEY_NAME, name); 
        indexNo = _is.read(KEY_INDEXNO, indexNo);  
        icon = _is.read(KEY_ICON, icon); 
        state = _is.read(KEY_STATE, state);		//下载时间
    }

    @Override
    public void encode(BinaryOutStream _os) {
        _os.write(KEY_ID, id); 
        _os.write(KEY_NAME, name); 
        _os.write(KEY_INDEXNO, indexNo);
        _os.write(KEY_ICON, icon); 
        _os.write(KEY_STATE, state);

    }

    @Override
    public void dump(Dumper _os) {
        _os.enter(getClass().getName());
        _os.write("id", id); 
        _os.write("name", name);
        _os.write("indexNo", indexNo);
        _os.write("icon", icon);
        _os.write("state", state);
        _os.leave();
    }
}
