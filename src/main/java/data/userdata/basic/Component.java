/*
 * Describes a component record and carries it through the binary codec under byte keys 1 to 12.
 * The record holds ids, a program id, name, panel, function, index, server, type, path, icon
 * bytes, state and protocol. decode and encode handle the fields in the same key order, and dump
 * prints all twelve inside one section named after the class.
 */
package data.userdata.basic;

import mtk.nbr.BinaryCodecInterface;
import mtk.nbr.BinaryInStream;
import mtk.nbr.BinaryOutStream;
import mtk.nbr.CodecException;
import mtk.util.Dumper;

public class Component implements BinaryCodecInterface {
    static final byte KEY_COMPONENTID = 1;
    static final byte KEY_PROGID = 2;
    static final byte KEY_NAME = 3;
    static final byte KEY_PANELID = 4;
    static final byte KEY_FUNCTIONID = 5;
    static final byte KEY_INDEXNO = 6;
    static final byte KEY_SERVERID = 7;
    static final byte KEY_TYPE = 8;
    static final byte KEY_PATH = 9;
    static final byte KEY_ICON = 10;
    static final byte KEY_STATE = 11;
    static final byte KEY_PROTOCOL = 12;
    
    /**
     * The id and index fields are boxed Long, so each can hold null. Every other field is a String
     * except icon, which is a byte array.
     */
    public Long componentID;
    public String progID;
    public String name;
    public Long panelID;
    public Long functionID;
    public Long indexNo;
    public Long serverID;
    public String type;
    public String path;
    public byte[] icon;
    public String state;
    public String protocol;

	@Override
	public void decode(BinaryInStream is) throws CodecException {
	    // Each read is passed the field's current value and stores the result back. Keys here must
	    // stay equal to those in encode; the same rule applies to all twelve fields.
	    componentID = is.read(KEY_COMPONENTID, componentID);
	    progID = is.read(KEY_PROGID, progID);
	    name = is.read(KEY_NAME, name);
	    panelID = is.read(KEY_PANELID, panelID);
	    functionID = is.read(KEY_FUNCTIONID, functionID);
	    indexNo = is.read(KEY_INDEXNO, indexNo);
	    serverID = is.read(KEY_SERVERID, serverID);
	    type = is.read(KEY_TYPE, type);
	    path = is.read(KEY_PATH, path);
	    icon = is.read(KEY_ICON, icon);
	    state = is.read(KEY_STATE, state);
	    protocol = is.read(KEY_PROTOCOL, protocol);
	}

	@Override
	public void encode(BinaryOutStream os) {
		os.write(KEY_COMPONENTID, componentID);
		os.write(KEY_PROGID, progID);
		os.write(KEY_NAME, name);
		os.write(KEY_PANELID, panelID);
		os.write(KEY_FUNCTIONID, functionID);
		os.write(KEY_INDEXNO, indexNo);
		os.write(KEY_SERVERID, serverID);
		os.write(KEY_TYPE, type);
		os.write(KEY_PATH, path);
		// The icon array is written as one keyed field, in the same slot between path and state
		// that decode reads it from.
		os.write(KEY_ICON, icon);
		os.write(KEY_STATE, state);
		os.write(KEY_PROTOCOL, protocol);
	}

	@Override
	public void dump(Dumper d) {
		d.enter(getClass().getName());
        d.write("componentID", componentID);
        d.write("progID", progID);
        d.write("name", name);
        d.write("panelID", panelID);
        d.write("functionID", functionID);
        d.write("indexNo", indexNo);
        d.write("serverID", serverID);
        d.write("type", type);
        d.write("path", path);
        d.write("icon", icon);
        d.write("state", state);
        d.write("protocol", protocol);
        d.leave();
		
	}
}
