package mtk.xml;

/**
 * Custom exception class mainly intended for DecodeResults handling, but can
 * be used in any way.
 */
public class CodecException extends java.lang.Exception {
	private static final long serialVersionUID = 1L;
	private Node.DecodeResults err_;

	/** Empty default constructor. */
	public CodecException() { super(); }

	/**
	 * Constructor that takes a DecodeResults enumerated value.
	 * The message is the error value followed by " at " and the given
	 * description.
	 * @param _err
	 * @param _info description of the source of the error.
	 */
	public CodecException(Node.DecodeResults _err, String _info) {
		// _err must not be null. The message reads like "<err> at <info>".
		super(_err.toString() + " at " + _info);
		err_ = _err;
	}

	/**
	 * Returns DecodeResults error enumerated value
	 * @return
	 */
	public Node.DecodeResults getErr() {
		// This is null when the default constructor was used.
		return err_;
	}
}
