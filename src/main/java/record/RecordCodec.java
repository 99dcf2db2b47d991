/*
 * Converts records to and from PML text and reads them back from a file. encode writes the record
 * and tags it with its class name. decode and readPMLObj read that name back, build an instance of
 * that class by reflection, and let it decode itself. decodeSample calls readPMLObj in a loop to
 * dump each record in a file.
 */
package record;

import java.io.File;

import mtk.base.FileInStream;
import mtk.pml.PmlCodecInterface;
import mtk.pml.PmlInStream;
import mtk.pml.PmlOutStream;
import mtk.util.Dumper;

/**
 * 记录编解码
 */
public class RecordCodec {
    private RecordCodec (){

    }

    /**
     * 记录编码成PML字符串
     */
    public static String encode(BaseRecord record){
        PmlOutStream pos = new PmlOutStream();

        String type = record.getClass().getName();
        pos.write(record);
        // The type written is the concrete class name, which decode later loads by reflection.
        pos.type(type);

        return pos.toString();
    }

    /**
     * PML字符串解码成记录，类型为空时返回null
     */
    public static BaseRecord decode(String text) throws Exception{
        PmlInStream pis = new PmlInStream (text);
        String type = pis.type();
        if (type == null) {
            return null;
        }

        // The named class needs a public no-argument constructor, as every record class here has,
        // and must extend BaseRecord or the cast fails. Reflection errors propagate to the caller.
        BaseRecord obj = (BaseRecord) Class.forName(type).newInstance();
        obj.decode(pis);
        return obj;
    }

    /**
     * 从文件中读取PML流，文件结束或出错时返回null
     */
    public static PmlCodecInterface readPMLObj(FileInStream fis){
        if(fis.eof()) {
            return null;
        }

        try{
            PmlInStream pis = new PmlInStream(fis);
            String type = pis.type();
            if (type == null) {
                return null;
            }

            PmlCodecInterface obj = (PmlCodecInterface) Class.forName(type).newInstance();
            obj.decode(pis);
            return obj;
        }catch(Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 解码记录示例
     * @param file 二进制记录文件的句柄
     */
    public static void decodeSample(File file){
        FileInStream fis = new FileInStream(file);
        BaseRecord obj = null;
        while((obj = (BaseRecord)readPMLObj(fis)) != null){
            // Only a default branch exists, so every record is dumped whatever its type.
            switch(obj.recordType){
            default:
                Dumper.show("object", obj);
                break;
             }
       }
       fis.close();
    }
}
