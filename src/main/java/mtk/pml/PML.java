/*
 * Holds the delimiter characters and keyword strings that Lexer and ParserBase compare each input
 * character or token against. For example, '(' and ')' bracket a value, and ':' ends a name that
 * is followed by a type.
 */
package mtk.pml;

//============================================================
//
//Name: mtk::pml::PML
//
//============================================================
public class PML
{
	//	------------------------------------------------------
	public final static char TYPE_TAG = ':';
	public final static char VALUE_LEFT_TAG = '(';
	public final static char VALUE_RIGHT_TAG = ')';
	public final static char CHAR_TAG = '\'';
	public final static char STRING_TAG = '\"';
	/**
	 * Right after '(' this opens a comment that Lexer skips; an inner '(*' nests and each '*)'
	 * closes one level.
	 */
	public final static char COMMENT_TAG = '*';
	public final static char ESCAPE_TAG = '\\';
	/**
	 * ParserBase reads a token of exactly three characters that starts with this as a byte value.
	 */
	public final static char HEXCHAR_TAG = '_';
	public final static char BYTES_SIZE_LEFT_TAG = '[';
	public final static char BYTES_SIZE_RIGHT_TAG = ']';
	//	------------------------------------------------------
	public final static String NULL_TAG = "null";
	public final static String TRUE_TAG = "true";
	public final static String FALSE_TAG = "false";
	public final static String EMPTY_STRING = "";
}
