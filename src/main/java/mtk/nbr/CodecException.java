/*
 * Checked exception thrown when decoding meets an out-of-range length or an unsupported charset.
 */
package mtk.nbr;

public class CodecException extends Exception {
	private static final long serialVersionUID = 6716419626982507956L;
	
    public CodecException() {
    	super();
    }

    public CodecException(final String s) {
		super(s);
    }
	
}
