/*
 * Reply that carries the user's service profile, from SoftX credentials and server addresses to
 * lists of panels, components, servers, parameters, configs and conference access codes, each
 * bound to its own tag from 5 to 39. decode reads every tag in ascending order after DataAck's
 * fields, and encode writes in the same ascending order. dump logs the fields with softXPwd, ucPwd
 * and ipPhone passed through StringTool.replace. stamp is the server's version stamp that
 * ServiceProfile.stamp carries on the next sync request.
 */
package data.userdata.msg;

import data.impl.StringTool;
import data.userdata.basic.Component;
import data.userdata.basic.ComponentParam;
import data.userdata.basic.ConfCode;
import data.userdata.basic.Config;
import data.userdata.basic.Panel;
import data.userdata.basic.Server;

import java.util.List;

import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

/**
 * 返回Service Profile信息
 */
public class ServiceProfileAck extends DataAck
{
    static final byte KEY_SYNCTYPE = 5;
    /**
     * syncType and stamp use tags 5 and 6, the same tags ServiceProfile gives them in the request.
     */
    public String syncType;
    static final byte KEY_STAMP = 6;
    public String stamp; // 本次同步的版本戳，服务器生成
    static final byte KEY_SECURITYLEVEL = 7;
    public String securityLevel;
    static final byte KEY_SOFTXUSER = 8;
    /**
     * softXUser and softXPwd carry SoftX login data; in dump, only the password goes through
     * StringTool.replace.
     */
    public String softXUser;
    static final byte KEY_SOFTXPWD = 9;
    public String softXPwd;
    /**
     * Each list field below is decoded with its element class and an unchecked cast, so a changed
     * element type must be updated in the field declaration and in decode together.
     */
    static final byte KEY_PANELLIST = 10;

    public List<Panel> panelList; // 前台列表
    static final byte KEY_COMPONENTLIST = 11;
    public List<Component> componentList; // 组件列表
    static final byte KEY_SERVERLIST = 12;
    public List<Server> serverList; // 服务列表
    static final byte KEY_PARAMLIST = 13;
    public List<ComponentParam> paramList; // 参数列表
    static final byte KEY_FUNCIDLIST = 14;
    /**
     * funcIDList holds boxed Long values, read with Long.class.
     */
    public List<Long> funcIDList;
    static final byte KEY_OUTGOINGACCCODE = 15;
    /**
     * outgoingAccCode and infoAccCode are separate strings under tags 15 and 30.
     */
    public String outgoingAccCode;
    static final byte KEY_UCPWD = 16;
    public String ucPwd;
    static final byte KEY_SOFTXADDR = 17;
    /**
     * softXAddr, tunnelAddr, eConsoleAddr and the address lists hold addresses as text; nothing
     * here parses or checks them.
     */
    public String softXAddr;
    static final byte KEY_ISUSETUNNEL = 18;
    /**
     * isUseTunnel is a String, not a boolean or byte, and is sent as text.
     */
    public String isUseTunnel;
    static final byte KEY_TUNNELADDR = 19;
    public String tunnelAddr;
    static final byte KEY_NETTYPE = 20;
    public String netType;
    static final byte KEY_ICSCFDOMAINNAME = 21;
    public String ICSCFDomainName;
    static final byte KEY_COUNTRYCODE = 22;
    public String countryCode;
    static final byte KEY_OPTIONSHEARTBEAT = 23;
    public String optionsHeartbeat;
    static final byte KEY_CONFIGLIST = 24;
    public List<Config> configList;
    
    /**
     * <pre>
     * P2PAgent地址/端口，如果有多个地址，则本字段返回多条
     * </pre>
     */
    static final byte KEY_P2PAGENTLIST = 25;
    /**
     * p2pAgentList, dataConfAddrList, umServerHttpList and umServerHttpsList are all List<String>,
     * with one entry per address and port as their notes describe.
     */
    public List<String> p2pAgentList;
    static final byte KEY_ECONSOLEADDR = 26;
    public String eConsoleAddr;
    static final byte KEY_SOFTCOAREA = 27;
    public String softCoArea;
    static final byte KEY_IPPHONE = 28;
    public String ipPhone;
    static final byte KEY_MAINCALLISIPPHONE = 29;
    /**
     * mainCallIsIpphone, bindChange and isJointUser are single bytes that all start at 0, two
     * explicitly and bindChange by Java's default.
     */
    public byte mainCallIsIpphone = 0;
    static final byte KEY_INFOACCCODE = 30;
    public String infoAccCode;
    static final byte KEY_BINDCHANGE = 31;
    /**
     * bindChange uses tag 31 here, while SetBindChange sends its own bindChange under tag 5.
     */
    public byte bindChange;
    
    /**
     * <pre>
     * DataConfAddr地址/端口
     * </pre>
     */
    static final byte KEY_DATACONFADDRLIST = 32;
    public List<String> dataConfAddrList = null;
    static final byte KEY_ISJOINTUSER = 33;
    public byte isJointUser = 0;
    
    /**
     * <pre>
     * UMServerHttp地址/端口，如果有多个地址，则本字段返回多条
     * </pre>
     */
    static final byte KEY_UMSERVERHTTPLIST = 34;
    public List<String> umServerHttpList = null;
    
    /**
     * <pre>
     * UMServerHttps地址/端口，如果有多个地址，则本字段返回多条
     * </pre>
     */
    static final byte KEY_UMSERVERHTTPSLIST = 35;
    public List<String> umServerHttpsList = null;
    static final byte KEY_DATACONFADDRLISTSTRING = 36;
    /**
     * dataConfAddrListString sits beside dataConfAddrList under a separate tag, 36 against 32, so
     * the two travel independently.
     */
    public String dataConfAddrListString = null;
    static final byte KEY_CONFACCESSCODE = 37;
    /**
     * confAccessCode is a list of ConfCode entries, read with ConfCode.class.
     */
    public List<ConfCode> confAccessCode = null; //会议接入码
    
    /**
     * <pre>
     * 用户网络
     * </pre>
     */
    static final byte KEY_USMNETWORK = 38;
    public String usmNetwork; 
    
    /**
     * <pre>
     * Audio GW Type
     * </pre>
     */
    static final byte KEY_AUDIOGWTYPE = 39;
    /**
     * audioGWType is a byte and keeps Java's default 0 until decode or a caller sets it.
     */
    public byte audioGWType; 
    
    @Override
    public void decode(BinaryInStream _is) throws CodecException
    {
        // DataAck's fields are decoded first, before any tag of this class.
        super.decode(_is);
        // Reads follow ascending tag order from 5 to 39. A new field needs an unused tag and
        // matching lines in decode, encode and dump.
        syncType = _is.read(KEY_SYNCTYPE, syncType);
        stamp = _is.read(KEY_STAMP, stamp);
        securityLevel = _is.read(KEY_SECURITYLEVEL, securityLevel);
        softXUser = _is.read(KEY_SOFTXUSER, softXUser);
        softXPwd = _is.read(KEY_SOFTXPWD, softXPwd);
        panelList = (List<Panel>) _is.read(KEY_PANELLIST, panelList,
                Panel.class);
        componentList = (List<Component>) _is.read(KEY_COMPONENTLIST,
                componentList, Component.class);
        serverList = (List<Server>) _is.read(KEY_SERVERLIST, serverList,
                Server.class);
        paramList = (List<ComponentParam>) _is.read(KEY_PARAMLIST, paramList,
                ComponentParam.class);
        funcIDList = (List<Long>) _is.read(KEY_FUNCIDLIST, funcIDList,
                Long.class);
        outgoingAccCode = _is.read(KEY_OUTGOINGACCCODE,
                outgoingAccCode);
        ucPwd = _is.read(KEY_UCPWD, ucPwd);
        softXAddr = _is.read(KEY_SOFTXADDR, softXAddr);
        isUseTunnel = _is.read(KEY_ISUSETUNNEL, isUseTunnel);
        tunnelAddr = _is.read(KEY_TUNNELADDR, tunnelAddr);
        netType = _is.read(KEY_NETTYPE, netType);
        ICSCFDomainName = _is
                .read(KEY_ICSCFDOMAINNAME, ICSCFDomainName);
        countryCode = _is.read(KEY_COUNTRYCODE, countryCode);
        optionsHeartbeat = _is.read(KEY_OPTIONSHEARTBEAT,
                optionsHeartbeat);
        configList = (List<Config>) _is.read(KEY_CONFIGLIST, configList,
                Config.class);
        p2pAgentList = (List<String>) _is.read(KEY_P2PAGENTLIST, p2pAgentList,
                String.class);
        eConsoleAddr = _is.read(KEY_ECONSOLEADDR, eConsoleAddr);
        softCoArea = _is.read(KEY_SOFTCOAREA, softCoArea);
        ipPhone = _is.read(KEY_IPPHONE, ipPhone);
        mainCallIsIpphone = _is.read(KEY_MAINCALLISIPPHONE, mainCallIsIpphone);
        infoAccCode = _is.read(KEY_INFOACCCODE, infoAccCode);
        bindChange=_is.read(KEY_BINDCHANGE, bindChange);
        dataConfAddrList = (List<String>) _is.read(KEY_DATACONFADDRLIST, dataConfAddrList, String.class);
        isJointUser = _is.read(KEY_ISJOINTUSER, isJointUser);
        umServerHttpList = (List<String>) _is.read(KEY_UMSERVERHTTPLIST, umServerHttpList, String.class);
        umServerHttpsList = (List<String>) _is.read(KEY_UMSERVERHTTPSLIST, umServerHttpsList, String.class);
        dataConfAddrListString = _is.read(KEY_DATACONFADDRLISTSTRING, dataConfAddrListString);
        confAccessCode = (List<ConfCode>) _is.read(KEY_CONFACCESSCODE, confAccessCode, ConfCode.class);
        usmNetwork = _is.read(KEY_USMNETWORK, usmNetwork, String.class);
        audioGWType = _is.read(KEY_AUDIOGWTYPE, audioGWType);
    }

    @Override
    public void encode(BinaryOutStream _os)
    {
        super.encode(_os);
        // Writes reuse the tags decode reads, after super.encode has written DataAck's fields.
        _os.write(KEY_SYNCTYPE, syncType);
        _os.write(KEY_STAMP, stamp);
        _os.write(KEY_SECURITYLEVEL, securityLevel);
        _os.write(KEY_SOFTXUSER, softXUser);
        _os.write(KEY_SOFTXPWD, softXPwd);
        _os.write(KEY_PANELLIST, panelList);
        _os.write(KEY_COMPONENTLIST, componentList);
        _os.write(KEY_SERVERLIST, serverList);
        _os.write(KEY_PARAMLIST, paramList);
        _os.write(KEY_FUNCIDLIST, funcIDList);
        _os.write(KEY_OUTGOINGACCCODE, outgoingAccCode);
        _os.write(KEY_UCPWD, ucPwd);
        _os.write(KEY_SOFTXADDR, softXAddr);
        _os.write(KEY_ISUSETUNNEL, isUseTunnel);
        _os.write(KEY_TUNNELADDR, tunnelAddr);
        _os.write(KEY_NETTYPE, netType);
        _os.write(KEY_ICSCFDOMAINNAME, ICSCFDomainName);
        _os.write(KEY_COUNTRYCODE, countryCode);
        _os.write(KEY_OPTIONSHEARTBEAT, optionsHeartbeat);
        _os.write(KEY_CONFIGLIST, configList);
        _os.write(KEY_P2PAGENTLIST, p2pAgentList);
        _os.write(KEY_ECONSOLEADDR, eConsoleAddr);
        _os.write(KEY_SOFTCOAREA, softCoArea);
        _os.write(KEY_IPPHONE, ipPhone);
        _os.write(KEY_MAINCALLISIPPHONE, mainCallIsIpphone);
        _os.write(KEY_INFOACCCODE, infoAccCode);
        _os.write(KEY_BINDCHANGE,bindChange);
        _os.write(KEY_DATACONFADDRLIST, dataConfAddrList);
        _os.write(KEY_ISJOINTUSER, isJointUser);
        _os.write(KEY_UMSERVERHTTPLIST, umServerHttpList);
        _os.write(KEY_UMSERVERHTTPSLIST, umServerHttpsList);
        _os.write(KEY_DATACONFADDRLISTSTRING, dataConfAddrListString);
        _os.write(KEY_CONFACCESSCODE, confAccessCode);
        _os.write(KEY_AUDIOGWTYPE, audioGWType);
    }

    @Override
    public void dump(Dumper _os)
    {
        // enter and leave bracket the whole profile, and DataAck's own fields are dumped first
        // inside the same section.
        _os.enter(getClass().getName());
        super.dump(_os);
        _os.write("syncType", syncType);
        _os.write("stamp", stamp);
        _os.write("securityLevel", securityLevel);
        _os.write("softXUser", softXUser);
        // StringTool.replace is applied to softXPwd, ucPwd and ipPhone before logging; every other
        // field is written as it is.
        _os.write("softXPwd", StringTool.replace(softXPwd));
        _os.write("panelList", panelList);
        _os.write("componentList", componentList);
        _os.write("serverList", serverList);
        _os.write("paramList", paramList);
        _os.write("funcIDList", funcIDList);
        _os.write("outgoingAccCode", outgoingAccCode);
        _os.write("ucPwd", StringTool.replace(ucPwd));
        _os.write("softXAddr", softXAddr);
        _os.write("isUseTunnel", isUseTunnel);
        _os.write("tunnelAddr", tunnelAddr);
        _os.write("netType", netType);
        _os.write("ICSCFDomainName", ICSCFDomainName);
        _os.write("countryCode", countryCode);
        _os.write("optionsHeartbeat", optionsHeartbeat);
        _os.write("configList", configList);
        _os.write("p2pAgentList", p2pAgentList);
        _os.write("eConsoleAddr", eConsoleAddr);
        _os.write("softCoArea", softCoArea);
        // ipPhone gets the same StringTool.replace treatment as the two passwords.
        _os.write("ipPhone", StringTool.replace(ipPhone));
        _os.write("mainCallIsIpphone", mainCallIsIpphone);
        _os.write("infoAccCode", infoAccCode);
        _os.write("bindChange",bindChange);
        _os.write("dataConfAddrList", dataConfAddrList);
        _os.write("isJointUser", isJointUser);
        _os.write("umServerHttpList", umServerHttpList);
        _os.write("umServerHttpsList", umServerHttpsList);
        _os.write("dataConfAddrListString", dataConfAddrListString);
        _os.write("confAccessCode", confAccessCode);
        // usmNetwork and audioGWType are logged last, in the order of their tags 38 and 39.
        _os.write("usmNetwork", usmNetwork);
        _os.write("audioGWType", audioGWType);
        _os.leave();
    }

}
