package mtk.xml;

import mtk.util.Dumpable;
import mtk.util.Dumper;

/**
 * This class represents the element content between enclosing elements.
 *
 */
public class Content extends NodeBase implements Dumpable {
	/** Value representing element content. */
	private String value_;

	/**
	 * Default constructor.
	 */
	public Content() {}

	/**
	 * Constructor.
	 * @param value
	 */
	public Content(String value) {value_ = value;}

	//-------------------------------------------------------------------------
	/**
	 * Indicates whether the content value is empty or has a null value
	 * @return
	 */
	public boolean isEmpty() {return value_ == null || value_.isEmpty();} 

	/** Method for retrieving value for this property. */
	@Override
	public String getValue() {return value_;}
	@Override
	public void setValue(String value) {value_ = value;}
	@Override
	public void clearValue() {value_ = null;}

	/**
	 * Content never builds objects. The class argument is ignored and the caller's value is
	 * returned as it was.
	 */
	@Override
	public CodecInterface read(CodecInterface value, Class<? extends CodecInterface> cls) throws CodecException {
		return value;
	}

	@Override
	public void write(CodecInterface value) {
		// do nothing
	}

	/**
	 * Empty content gives null here, whereas Attr.toString gives an empty string.
	 */
	@Override
	public String toString() {return value_;}
	@Override
	public void dump(Dumper os) {
		os.enter(getClass().getName());
		os.write("value", value_);
		os.leave();
	}

}
