package mtk.pml;

import mtk.base.CharInStream;
import mtk.base.InStreamInterface;

//============================================================
//
//Name: mtk.pml.Lexer
//
//============================================================
/**
 * Lexer
 * 		splits the pml input into tokens
 */
class Lexer {	
	//------------------------------------------------------
	// token flag
	enum Flag { TypeIdentifier, ValueBegin, ValueEnd, InvalidToken }
	//------------------------------------------------------
	// token define
	final static class Token {
		//------------------------------------------------------
		// flag
		private Flag flag_ = Flag.InvalidToken;
		/**
		 * Starts as InvalidToken; only the constructor sets it.
		 */
		Flag flag() { return flag_; }
		//------------------------------------------------------
		// data
		private String data_;
		String data(){ return data_; }
		//------------------------------------------------------
		// default assign
		Token(Flag _flag, String _data) { flag_ = _flag; data_ = _data; }
		/**
		 * True for a null and for a zero-length data string alike.
		 */
		boolean empty(){ return data_ == null || data_.length() == 0; }
	}
	//------------------------------------------------------
	// attribute
	// input base
	private InStreamInterface iptr_;
	//------------------------------------------------------
	// default
	Lexer(String _buf) {
		iptr_ = new CharInStream(_buf);
	}
	Lexer(InStreamInterface _iptr) {
		iptr_ = _iptr;
	}
	//------------------------------------------------------
	// do action
	//------------------------------------------------------
	Token getToken()
	{
		// One buffer is reused across calls, so it is cleared here; token() hands out a copy via
		// toString.
		token_.delete(0, token_.length());
		int c0;
		// Null with eof() true means the input held nothing more to read.
		if ((c0 = __skip_blank()) == -1) { return null; }
		do {
			//--------------------------------------------------------
			//name : 
			if (PML.TYPE_TAG == c0) return token(Flag.TypeIdentifier);
			//--------------------------------------------------------
			//type : 
			else if (PML.VALUE_LEFT_TAG == c0) {
				//get next char, and process comment
				int c1;
				// A '(' that is the last char of the input yields null, not a ValueBegin token.
				if ((c1 = __peek_char()) == -1) { return null; }
				//not comment
				if(c1 != PML.COMMENT_TAG) { return token(Flag.ValueBegin); }
				//--------------------------------------------------------
				// comment
				//--------------------------------------------------------
				__skip_char(); //here do not read but skip
				// Comments nest. Each "(*" inside raises the count and each "*)" lowers it, so "(*
				// a (* b *) c *)" closes only at the last "*)".
				int nCommentCount = 1;
				if((c0 = __get_char()) == -1) { return null; }
				while((c1 = __get_char()) != -1)
				{
					//recognize token over
					if(PML.COMMENT_TAG == c0 &&
					   PML.VALUE_RIGHT_TAG == c1)
					{
						--nCommentCount;
						//final the comment
						if(nCommentCount <= 0) { break; }
					}
					//check nested comment
					if(PML.COMMENT_TAG == c1 &&
					   PML.VALUE_LEFT_TAG == c0){ ++nCommentCount; }
					c0 = c1;
				}
				//get next that is not blank
				if((c0 = __skip_blank()) == -1) return null;
				// Pushed back so the loop condition reads it again. Text read before the comment
				// stays in the buffer, so "na(* c *)me:" yields "name".
				__putback_char(c0); //a pre-get
			}
			//--------------------------------------------------------
			//value end : ()
			else if (PML.VALUE_RIGHT_TAG == c0) return token(Flag.ValueEnd); 
			//--------------------------------------------------------
			// string : "" ''
			else if (PML.CHAR_TAG == c0 || PML.STRING_TAG == c0) {
				//char check
				int	cFirstQuatation = c0;
				// Adjacent quoted strings are joined into one token wrapped in the first quote:
				// "ab" 'cd' becomes "abcd" in double quotes.
				int cOldQuatation = c0;
				//first char
				append(c0);
				// get string
				while(true) {
					//parsing string
					if ((c0 = __get_char()) == -1 || cOldQuatation == c0) {
						// Input that ends inside a string adds no closing quote.
						if (c0 != -1) append(cFirstQuatation);
						if (!__stream_ok()) { return null; }
						if ((c0 = __skip_blank()) == -1) break;
						if (PML.CHAR_TAG == c0 ||
							PML.STRING_TAG == c0) {
							// next string, do not need append
							cOldQuatation = c0;
							// erase last char, which is the quotation
							token_.deleteCharAt(token_.length()-1);
							continue;
						} else {
							// A non-quote char after a string goes back to the stream. The
							// continue below rereads it, so a following ')' returns the string as
							// the token data.
							__putback_char(c0);
							break;
						}
					} else {
						//escape for quation
						if(PML.ESCAPE_TAG == c0) {
							// The escaped char is kept literally and the backslash is dropped;
							// input ending after a backslash yields null.
							if((c0 = __get_char()) == -1) return null;
						}
						append(c0);
					}
				}
				continue;
			}
			//--------------------------------------------------------
			// the other token
			//--------------------------------------------------------
			else { append(c0); }
		} while ((c0 = __get_char()) != -1);
		// Input ended before a tag char: any pending text is dropped. The parser tells this apart
		// from an error through eof().
		return null;
	}
	void append(int _ch) { token_.append((char)_ch); }
	/**
	 * Trailing blanks are trimmed ("abc  " gives "abc"). Inner blanks stay: "a b:" gives "a b".
	 */
	Token token(Flag _f)
	{
		// erase those blank char, which is at all the string token end
		int pos = token_.length();
		while(pos > 0 && CharInStream.isBlankChar(token_.charAt(pos-1))) --pos;
		token_.delete(pos, token_.length());
		return new Token(_f, token_.toString());
	}
	//------------------------------------------------------
	// stream
	int __get_char(){ return iptr_.get(); }
	int __peek_char(){ return iptr_.peek(); }
	void __putback_char(int _c){ iptr_.putback(_c); }
	void __unget_char(){ iptr_.unget(); }
	int __skip_blank(){ return iptr_.skip_blank(); }
	void __skip_char() { iptr_.ignore(); }
	boolean __stream_ok(){ return !iptr_.eof(); }
	//------------------------------------------------------
	// stream
	boolean eof() {	return iptr_.eof(); }
	//------------------------------------------------------
	// attribute
	// token space
	private StringBuilder token_ = new StringBuilder(1024);    
}
