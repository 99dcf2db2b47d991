/*
 * Checked exception the PML parser and readers throw on bad input.
 */
package mtk.pml;

public class CodecException extends Exception
{
	private static final long serialVersionUID = 3770337210250961910L;
	
	public CodecException(){}
	public CodecException(String _msg){super(_msg);}
}
