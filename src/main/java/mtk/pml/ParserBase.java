package mtk.pml;

import mtk.base.InStreamInterface;
import mtk.pml.ntv.BooleanValue;
import mtk.pml.ntv.ByteValue;
import mtk.pml.ntv.BytesValue;
import mtk.pml.ntv.CharacterValue;
import mtk.pml.ntv.IntegerValue;
import mtk.pml.ntv.ListValue;
import mtk.pml.ntv.LongValue;
import mtk.pml.ntv.ShortValue;
import mtk.pml.ntv.StringValue;
import mtk.pml.ntv.Unit;
import mtk.pml.ntv.ValueBase;

//============================================================
//
//Name: mtk::pml::ParserBase
//
//============================================================
/***
 * ParserBase use ParsingState to know what data is being processed.
 * 	ParsingName, 	the state just get name. name is string.
 * 	ParsingType,	the state just get type.
 * 	ParsingValue, 	the state just get value, 
 * 					and you are suggested to process it, just like store it.
 */
class ParserBase
{
	//------------------------------------------------------
	// define
	enum ParsingState { ParsingName, ParsingType, ParsingValue; 
		boolean parsingName(){ return this == ParsingName; } 
		boolean parsingType(){ return this == ParsingType; } 
		boolean parsingValue(){ return this == ParsingValue; } };
	/**
	 * Per-level parse context. All levels share one lexer.
	 */
	final static class Step
	{
		//************ Tree walk
		/***
		 * when recursion, 
		 * bEnd_ indicate the parent can continue or not.
		 * 
		 */
		boolean bEnd_;
		/**
		 * Set when a ')' closed the current level, telling the enclosing list loop to stop.
		 */
		void end(boolean _bEnd){ this.bEnd_ = _bEnd; }
		boolean end(){ return this.bEnd_; }
		/***
		 * lexer is a tag analyze
		 */
		Lexer lexer_;
		Lexer lexer() { return this.lexer_; }
		//************ default
		Step(boolean _bEnd, Lexer _lexer) { bEnd_ = _bEnd; lexer_ = _lexer; }
	};
	//------------------------------------------------------
	ParserBase(Unit _unit, ParsingState _ps){ currUnit_ = _unit; parsingState_ = _ps; }
	//------------------------------------------------------
	boolean doParser(String _is) throws CodecException
	{
		return __doParser(new Step(false, new Lexer(_is)));
	}
	boolean doParser(InStreamInterface _is) throws CodecException
	{
		return __doParser(new Step(false, new Lexer(_is))); 
	}
	//------------------------------------------------------
	// attribute
	//************ parsing state
	private ParsingState parsingState_;
	//************ parsing data
	private Lexer.Token token_;
	//************ node data
	/***
	 * result
	 */
	private Unit currUnit_;
	//------------------------------------------------------
	// action
	/***
	 * parses one unit (name, optional type and value) from the lexer of the step,
	 * recursing into list values
	 * @param _step
	 * @return false when a list ended without its closing tag
	 * @throws CodecException
	 */
	private boolean __doParser(Step _step) throws CodecException
	{
		// State runs Name, then Type (after ':'), then Value. A simple value returns the state to
		// Name. Example: "n:int(5)" gives name "n", type "int" and a ShortValue.
		Lexer lexer = _step.lexer();
		/***
		 * get name
		 */
		if (parsingState_.parsingName())
		{
			// get token
			if ((token_ = lexer.getToken()) == null)
			{
				// no token
				if (lexer.eof()) { /*end stream*/ _step.end(true); return true; }
				// mean current token have trouble composing a string
				// for example. combine string "string1\" string2"
				throw new CodecException("get name token");
			}
			/***
			 * got a token
			 */
			currUnit_.name(token_.data());
			// A ')' in name position closes the enclosing list; its data is whatever text preceded
			// the ')'.
			_step.end(token_.flag() == Lexer.Flag.ValueEnd);
			if(_step.end())
			{
				// return the extra char
				if(!token_.empty()) lexer.__unget_char();
				// the lexer reach end, so should return
				return true;
			}
			// set next state 
			if(token_.flag() == Lexer.Flag.TypeIdentifier)
			{
				// A name token ended by ':' means a type token follows.
				parsingState_ = ParsingState.ParsingType;
			}
			else if(token_.flag() == Lexer.Flag.ValueBegin)
			{
				// A name token ended by '(' means the value follows directly.
				parsingState_ = ParsingState.ParsingValue;
			}
			else { throw new CodecException("invalid token flag"); }
		}
		/***
		 * get type
		 */
		if (parsingState_.parsingType())
		{
			// The type token must end with '(' and no other tag.
			if((token_ = lexer.getToken()) == null) throw new CodecException("get type token");
			// for a valid pml, type should be next to name
			// set next state
			if(token_.flag() != Lexer.Flag.ValueBegin)
			{
				throw new CodecException("not found value begin tag"
										+ ", token(" + token_.data() + ")"
										+ ", name(" + currUnit_.name() + ")");
			}
			currUnit_.type(token_.data());
			parsingState_ = ParsingState.ParsingValue;
		}
		
		/***
		 * get value
		 */
		if(!parsingState_.parsingValue())
		{
			throw new CodecException("passing state should be ParsingValue");
		}
		// unit value it could be list, if null means value
		if(null == (token_ = lexer.getToken()) ||
		   token_.flag() == Lexer.Flag.ValueEnd)
		{
			currUnit_.value(ParserBase.parseValue(token_));
			// resume state
			parsingState_ = ParsingState.ParsingName;
			return true;
		}
		// means list
		Unit parent = currUnit_;
		currUnit_ = new Unit();
		ListValue pList = new ListValue();
		parent.value(pList);
		/***
		 * analyze the list data
		 */
		currUnit_.name(token_.data());
		// should set state
		if(token_.flag() == Lexer.Flag.TypeIdentifier)
		{
			this.parsingState_ = ParsingState.ParsingType;
		}
		else if(token_.flag() == Lexer.Flag.ValueBegin)
		{
			parsingState_ = ParsingState.ParsingValue;
		}
		else { throw new CodecException("invalid token flag"); }
		//************
		Step item = new Step(false, lexer);
		// Each recursive call parses one child from the shared lexer, starting in the state set
		// above.
		while(__doParser(item))
		{
			/***
			 * if a name is empty, should never add to the list. 
			 * and you should think, list name is empty or not.
			 */
			if(!item.end() || !currUnit_.nameIsEmpty())
			{
				// it's easy to know, add a child to parent node.
				parent.add(currUnit_);
			}
			else //means null value
			{
				currUnit_ = null;
			}

			if(item.end())
			{
				// Restored so the caller keeps working on the list owner.
				currUnit_ = parent;
				return true;
			}
			// Fresh unit for the next child; the previous one now belongs to the parent.
			currUnit_ = new Unit();
		}
		currUnit_ = parent;
		return false;
	}
	//------------------------------------------------------
	// static
	/**
	 * parseValue
	 * @param _token
	 * @return
	 * @throws CodecException
	 */
	private static ValueBase parseValue(Lexer.Token _token) throws CodecException
	{
		/***
		 * when everything depend on the user, here you must give a return base.
		 * for example, if you deal value as a number is available, you must 
		 * return a string or return null for you know the value is not.
		 */
		if(_token == null) return null;
		String val = _token.data();
		if(val != null && val.length() > 0)
		{
			// Check order matters: quotes come before the keyword checks, so a quoted "null" stays
			// a StringValue.
			char firstChar = val.charAt(0);
			char lastChar = val.charAt(val.length()-1);
			if(val.length() >= 2)
			{
				if(firstChar == PML.CHAR_TAG &&
				   lastChar == PML.CHAR_TAG)
				{
					return new CharacterValue(val);
				}
				if(firstChar == PML.STRING_TAG &&
				   lastChar == PML.STRING_TAG)
				{
					return new StringValue(val);
				}
				if(val.equals(PML.NULL_TAG))
				{
					return null;
				}
				if(val.equals(PML.TRUE_TAG) ||
				   val.equals(PML.FALSE_TAG))
				{
					return new BooleanValue(val);
				}
				// Exactly 3 chars starting with HEXCHAR_TAG; any other length falls through to the
				// later checks.
				if(firstChar == PML.HEXCHAR_TAG &&
				   val.length() == 3)
				{	
					return new ByteValue(val);
				}
				if(firstChar == PML.BYTES_SIZE_LEFT_TAG)
				{
					return new BytesValue(val);
				}
			}
			// Width is chosen by char count, which includes '-'. More than 9 chars gives
			// LongValue, 5 to 9 gives IntegerValue, up to 4 gives ShortValue. So "-1234" (5 chars)
			// is an IntegerValue.
			if((firstChar == '-' ||
			    Character.isDigit(firstChar)) )
			{
				if(val.length() > 9)
				{	
					return new LongValue(val);
				}
				else if(val.length() > 4)
				{	
					return new IntegerValue(val);
				}
				else
				{	
					return new ShortValue(val);
				}
			}

		}
		/***
		 * otherwise, arrive here is not a native type, may be you can consider it as string
		 */
		return new StringValue(PML.EMPTY_STRING);
	}
}
