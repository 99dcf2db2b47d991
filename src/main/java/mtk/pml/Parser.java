package mtk.pml;

import mtk.base.InStreamInterface;
import mtk.pml.ntv.Unit;

//============================================================
//
//Name: mtk::pml::Parser
//
//============================================================
/**
 * Parser base on Lexer
 * 		you can use parser to produce Unit which is basic unit of pml.
 * For example, you will see the way to use it.
 * ---
 * 	Unit u = Parser.from(stream or string, parsing_a_list_value_or_not);
 * ---
 * 	Support:
 * 		1.	nested (* *) comments.
 * 		2.	string type, you can use ' or ".
 * 		3.	bytes type, a value starting with [.
 * 		4. 	string combine
 */
public class Parser extends ParserBase
{
	/**
	 * With _list_value true, parsing starts in ParsingValue, so the input is read as a value body
	 * rather than as a name.
	 */
	public Parser(Unit _unit, boolean _list_value)
	{
		super(_unit, _list_value ? ParsingState.ParsingValue : ParsingState.ParsingName);
	}

	/**
	 * Returns the filled root Unit. Lexing or structure errors throw CodecException.
	 */
	public static Unit from(String _s, boolean _list_value) throws CodecException
	{
		Unit u = new Unit(); Parser parser = new Parser(u, _list_value); parser.doParser(_s);
		return u;
	}
	public static Unit from(InStreamInterface _is, boolean _list_value) throws CodecException
	{
		Unit u = new Unit(); Parser parser = new Parser(u, _list_value); parser.doParser(_is);
		return u;
	}
	/**
	 * from reads a named unit; fromList reads a bare value body.
	 */
	public static Unit from(String _s) throws CodecException { return from(_s, false); }
	public static Unit fromList(String _s) throws CodecException { return from(_s, true); }
	public static Unit from(InStreamInterface _s) throws CodecException { return from(_s, false); }
	public static Unit fromList(InStreamInterface _s) throws CodecException { return from(_s, true); }
}
