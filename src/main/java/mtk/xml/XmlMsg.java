/*
 * A sample message with one field of each kind the XML codec handles: boolean, char, the numeric
 * primitives, a string, a byte array, an integer collection, a list of child messages and a parent
 * reference. The int constructor fills it with values derived from v and builds a tree of children
 * v levels deep. encode and decode visit the same fields in the same order with the same numbers
 * and names, boolean and char as attributes. equals compares field by field and logs the number of
 * the first mismatch.
 */
package mtk.xml;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;

import mtk.log.Logger;
import mtk.util.Arrays;
import mtk.util.Dumper;
import mtk.util.Util;

class XmlMsg implements CodecInterface {

	private boolean boolValue_;

	private char charValue_;

	private byte byteValue_;

	private short shortValue_;

	private int intValue_;

	private long longValue_;

	private float floatValue_;

	private double doubleValue_;

	private String stringValue_;

	private byte[] bytesValue_;

	private Collection<Integer> intsValue_;

	private Collection<XmlMsg> children_;

	private XmlMsg parent_;

	public XmlMsg() { }

	public XmlMsg(int v) {
		this(v, null);
	}

	/**
	 * For v = 2: bool true, char 'C', short 12, int 22, long 32, float 42, double 52, bytes 2 to
	 * 34, ints [100, 101] and two children built from 1. With v = 0 the collections stay null,
	 * which ends the recursion.
	 */
	public XmlMsg(int v, XmlMsg parent) {
		boolValue_ = v != 0;
		charValue_ = (char) (65 + v);
		byteValue_ = (byte) v;
		shortValue_ = (short) (10 + v);
		intValue_ = 20 + v;
		longValue_ = 30 + v;
		floatValue_ = 40 + v;
		doubleValue_ = 50 + v;
		stringValue_ = "HELLO, WORLD!";
		bytesValue_ = new byte[33];
		for (int i = 0; i < bytesValue_.length; i++) {
			bytesValue_[i] += (byte) v + i;
		}
		if (v > 0) {
			intsValue_ = new ArrayList<>();
			children_ = new ArrayList<>();
			for (int i = 0; i < v; i++) {
				// The string doubles on each pass, so it holds 2^v copies, 52 characters for v =
				// 2.
				stringValue_ = stringValue_ + stringValue_;
				intsValue_.add(100 + i);
				// Children are built without a parent, so only the top object can carry one.
				children_.add(new XmlMsg(v - 1));
			}
		}
		parent_ = parent;
	}

	@Override
	public void decode(InputStream s) throws CodecException {
		s.enter(this, "XmlSampleMsg");
		boolValue_ = s.attr(1, "bool", boolValue_, null);
		charValue_ = s.attr(2, "char", charValue_, null);
		byteValue_ = s.field(3, "byte", byteValue_, null);
		shortValue_ = s.field(4, "short", shortValue_, null);
		intValue_ = s.field(5, "int", intValue_, null);
		longValue_ = s.field(6, "long", longValue_, null);
		floatValue_ = s.field(7, "float", floatValue_, null);
		doubleValue_ = s.field(8, "double", doubleValue_, null);
		stringValue_ = s.field(9, "string", stringValue_, null);
		bytesValue_ = s.field(10, "bytes", bytesValue_, null);
		intsValue_ = s.field_elem(11, "ints", intsValue_, null, Integer.class);
		children_ = s.field(12, "children", children_, null, XmlMsg.class);
		parent_ = (XmlMsg) s.field(13, "parent", parent_, null, XmlMsg.class);
		s.leave();
	}

	@Override
	public void encode(OutputStream s) {
		s.enter(this, "XmlSampleMsg");
		s.attr(1, "bool", (Boolean) boolValue_, "boolValue");
		s.attr(2, "char", (Character) charValue_, "charValue");
		s.field(3, "byte", (Byte) byteValue_, "byteValue");
		s.field(4, "short", (Short) shortValue_, "shortValue");
		s.field(5, "int", (Integer) intValue_, "intValue");
		s.field(6, "long", (Long) longValue_, "longValue");
		s.field(7, "float", (Float) floatValue_, "floatValue");
		s.field(8, "double", (Double) doubleValue_, "doubleValue");
		s.field(9, "string", stringValue_, "stringValue");
		s.field(10, "bytes", bytesValue_, null);
		s.field_elem(11, "ints", intsValue_, "int");
		s.field(12, "children", children_, null);
		s.field(13, "parent", parent_, null);
		s.leave();
	}
	
	@Override
	public void dump(Dumper os) {
		os.enter(getClass().getName());
		os.write("bool", boolValue_);
		os.write("char", charValue_);
		os.write("byte", byteValue_);
		os.write("short", shortValue_);
		os.write("int", intValue_);
		os.write("long", longValue_);
		os.write("float", floatValue_);
		os.write("double", doubleValue_);
		os.write("string", stringValue_);
		os.write("bytes", bytesValue_);
		os.write("ints", intsValue_);
		os.write("children", children_);
		os.write("parent", parent_);
		os.leave();
	}
	
	
	@Override
	public int hashCode() { return super.hashCode(); }
	
	@Override
	@SuppressWarnings("FloatingPointEquality")
	public boolean equals(Object v) {
		if (v == this) {
			return true;
		}
		if (v == null) {
			return false;
		}
		if (!(v instanceof XmlMsg)) {
			return false;
		}
		XmlMsg o = (XmlMsg) v;
		{
			// number of the first differing field, logged on mismatch
			int diffType = 0;
			// The do-while(false) block lets each failed check break to one shared log-and-return
			// path; reaching the end means all thirteen fields matched.
			do {
				if (boolValue_ != o.boolValue_) { diffType = +1; break; }
				if (charValue_ != o.charValue_) { diffType = +2; break; }
				if (byteValue_ != o.byteValue_) { diffType = +3; break; }
				if (shortValue_ != o.shortValue_) { diffType = +4; break; }
				if (intValue_ != o.intValue_) { diffType = +5; break; }
				if (longValue_ != o.longValue_) { diffType = +6; break; }
				// Floats and doubles are compared through BigDecimal.valueOf, which goes by their
				// Double.toString text.
				if (!BigDecimal
					.valueOf(floatValue_)
					.equals(
						BigDecimal.valueOf(o.floatValue_)
					)) { diffType = +7; break; }
				if (!BigDecimal
					.valueOf(doubleValue_)
					.equals(
						BigDecimal.valueOf(o.doubleValue_)
					)) { diffType = +8; break; }
				if (!Util.objectEquals(stringValue_, o.stringValue_)) { diffType = +9; break; }
				if (!Arrays.bytesEqual(bytesValue_, o.bytesValue_)) { diffType = +10; break; }
				if (!Util.objectEquals(intsValue_, o.intsValue_)) { diffType = +11; break; }
				if (!Util.objectEquals(children_, o.children_)) { diffType = +12; break; }
				if (!Util.objectEquals(parent_, o.parent_)) { diffType = +13; break; }
				return true;
			} while (false);
			Logger.p("diffType = ", diffType);
			return false;
		}
	}
	
	/**
	 * Serialises this message through a new OutputStream and returns the XML it produced.
	 */
	public String toXml() {
		OutputStream xos = new OutputStream();
		xos.write(this);
		return xos.toXml();
	}
	
	@Override
	public String toString() {
		OutputStream xos = new OutputStream();
		xos.write(this);
		return xos.toString();
	}

}
