/*
 * Holds one XML attribute as a name and a string value, and renders it as text of the form `
 * name="value"`. encode builds that text through encode_i, and toString calls encode without
 * formatting. The codec hooks convert nothing: write does nothing and read returns its argument
 * unchanged. dump reports both fields under the class name.
 */
package mtk.xml;

import mtk.util.Dumpable;
import mtk.util.Dumper;

public class Attr extends NodeBase implements Dumpable {
	private String name_;
	private String value_;

	public Attr() {this(null, null);}
	public Attr(String name) {this(name, null);}
	public Attr(String name, String value) {
		name_ = name;
		value_ = value;
	}

	//-------------------------------------------------------------------------
	/**
	 * Gets the attribute name of this property.
	 * @return
	 */
	public String getName() {return name_;}
	/**
	 * Sets the attribute name of this property.
	 * @param name
	 */
	public void setName(String name) {name_ = name;}


	//-------------------------------------------------------------------------
	@Override
	public String getValue() {return value_;}
	@Override
	public void setValue(String value) {value_ = value;}
	@Override
	public void clearValue() {value_ = null;}


	//-------------------------------------------------------------------------
	@Override
	public void write(CodecInterface value) {
		// do nothing
	}

	@Override
	public CodecInterface read(CodecInterface value, Class<? extends CodecInterface> _cls) throws CodecException {
		// do nothing, the given value is returned unchanged
		return value;
	}

	//-------------------------------------------------------------------------

	public void encode_i(StringBuilder s, boolean format, String indent) {
		// A null name renders nothing. A null value also renders nothing unless isDumping()
		// returns true, in which case name "id" gives ` id=""`.
		if(name_ != null && (value_ != null || isDumping())) {
			// The indent is added before the leading space, and only when format is set.
			if(format) {s.append(indent);}
			s.append(' ');
			s.append(name_);
			s.append('=');
			s.append('"');
			if(value_ != null) s.append(value_);
			s.append('"');
		}
	}

	public String encode(boolean format, String indent) {
		StringBuilder s = new StringBuilder();
		encode_i(s, format, indent);
		return s.toString();
	}


	/**
	 * For name "a" and value "1" this gives ` a="1"`, with a leading space.
	 */
	@Override
	public String toString() {return encode(false, "");}
	@Override
	public void dump(Dumper os) {
		os.enter(getClass().getName());
		os.write("name", name_);
		os.write("value", value_);
		os.leave();
	}

}
