/*
 * Mutable holder for one group's data, with public fields and no methods; nothing here validates
 * or defaults the fields.
 */
package data;

public class Gang {
    public String name;
    public String id;

    public String owner;
    /**
     * Unlike the primitive fields, capacity is boxed and so may be null.
     */
    public Integer capacity;
    /**
     * # 签名
     */
    public String manifesto;
    /**
     * # 描述.
     */
    public String desc;
    /**
     * # 入群开关
     */
    public byte joinFlag;

    /**
     * # 群类型
     */
    public byte groupType;
    /**
     * # 群内最近聊天时间
     */
    public String lastactivetime;
    
    /**
     * # 群所属的服务器
     */
    public String serverGroup;
    
    
    public long usedspace;
    
    public long singlefilespace;
    /**
     * 群文件的最近上传时间
     */
    public String lastgroupfileuploadtime;
}
