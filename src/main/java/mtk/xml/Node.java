/*
 * Holds one XML element as a tree node and converts it both to and from text and objects. decode
 * and parse run a recursive descent parser: decodeNode calls decodeTag, then decodeAttrs, then
 * either decodeContent or itself for each child, all sharing one index into one string. Each
 * failure is reported as a CodecException carrying a DecodeResults code and the unparsed rest of
 * the text. encode_i walks the same tree back to text, either compact or indented. The attributes,
 * children and content also act as the target of write and the source of read, so a CodecInterface
 * object maps onto this tree through OutputStream and InputStream.
 */
package mtk.xml;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtk.util.Dumpable;
import mtk.util.Dumper;

/**
 * XML node defines a structured object, like json object.\n
 * 
 * a XML document is like below: \n
 * 
 * <code>
 * <root attr1="1" attr2="2" >value\n
 *     <child1>value2</child1>
 *     <child2 attr="a" />
 * </root>
 * </code>
 * 
 * node has optional attributes, a couple of ordered but named child nodes, and its own value, 
 * and optional next neighbour node.
 * 
 *
 */
public class Node extends NodeBase implements Dumpable{

	/**
	 * Codes carried by CodecException; decode treats XML_DECODE_OK as a normal finish, and the
	 * TAG, ATTR and CONTENT groups name the parsing stage that failed.
	 */
	public enum DecodeResults {
		XML_DECODE_OK
		,XML_DECODE_ELEMENT_END

		 , XML_DECODE_TAG_NO_BEGIN_CHAR
		 , XML_DECODE_TAG_NOT_BEGIN_CHAR
		 , XML_DECODE_TAG_NO_IDENTIFY_CHAR
		 , XML_DECODE_TAG_NOT_IDENTIFY_CHAR
		 , XML_DECODE_TAG_CLOSING
		 , XML_DECODE_TAG_EOF
		 , XML_DECODE_TAG_EMPTY

		 , XML_DECODE_ATTR_NO_END_TAG
		 , XML_DECODE_ATTR_NO_ASSIGN_CHAR
		 , XML_DECODE_ATTR_NOT_ASSIGN_CHAR
		 , XML_DECODE_ATTR_NO_QUOTE_CHAR
		 , XML_DECODE_ATTR_NOT_QUOTE_CHAR
		 , XML_DECODE_ATTR_NO_END_QUOTE_CHAR

		 , XML_DECODE_CONTENT_NO_END_TAG
		 , XML_DECODE_CONTENT_TOO_MORE_DATA

		 , XML_DECODE_UNKNOWN_CHAR
		 , XML_DECODE_EOF
		
		;
	}

	public Node()
	{
		this(null);
	}
	public Node(String duplicateName)
	{
		this(duplicateName, null);
	}
	public Node(String duplicateName, String value)
	{
		// The name may be null; nameIsEmpty treats null and "" alike, and decodeTag sets the name
		// later for nodes built with the no-argument constructor.
		name_ = duplicateName;
		// A Content is created even for a null value, so content_ stays non-null until clearValue
		// or setContent(null).
		content_ = new Content(value);
	}
	/**
	 * The attribute containers are created lazily, so a node without attributes keeps both fields
	 * null, and every reader checks for null first.
	 */
	private void ensureAttrs()
	{
		if (attrList_ == null) {
			attrList_ = new ArrayList<Attr>();
		}
		if (attrMap_ == null) {
			attrMap_ = new HashMap<String, Attr>();
		}
	}
	/**
	 * nodeList_ keeps document order for encoding, and nodeMap_ groups children by name for
	 * lookup, so several children may share one name.
	 */
	private void ensureNodes()
	{
		if (nodeList_ == null) {
			nodeList_ = new ArrayList<Node>();
		}
		if (nodeMap_ == null) {
			nodeMap_ = ArrayListMultimap.create();
		}
	}

	public boolean nameIsEmpty(){
		return name_ == null || name_.isEmpty();
	}
	public boolean attrIsEmpty(){
		return attrList_==null || attrList_.isEmpty();
	}
	public boolean nodeIsEmpty(){
		return nodeList_==null || nodeList_.isEmpty();
	}
	public boolean contentIsEmpty(){
		return content_==null || content_.isEmpty();
	}
	/**
	 * Only attributes, children and content count here; the name and next_ are ignored, so read
	 * sees "<a/>" as nothing to decode.
	 */
	public boolean isEmpty()
	{
		return attrIsEmpty() && nodeIsEmpty() && contentIsEmpty();
	}

	public String getName()
	{
		return name_;
	}
	public void setName(String _name)
	{
		name_ = _name;
	}
	public Content getContent()
	{
		return content_;
	}
	public void setContent(Content _content)
	{
		content_ = _content;
	}
	public Node getNext()
	{
		return next_;
	}
	public void setNext(Node _next)
	{
		next_ = _next;
	}
	public Attr getAttr(String name)
	{
		return (attrMap_ == null ? null : attrMap_.get(name));
	}
	/**
	 * Get-or-create: a repeated name returns the existing attribute, so setAttr overwrites its
	 * value in place and does not add a second entry.
	 */
	public Attr attr(String name)
	{
		Attr attribute = getAttr(name);
		if (attribute == null) {
			attribute = new Attr(name);
			addAttr(attribute);
		}
		return attribute;
	}
	public void addAttr(Attr attr)
	{
		ensureAttrs();

		// The list gains an entry only the first time a name is seen, which keeps encode order
		// stable; the map always points at the latest Attr object.
		if (attrMap_.get(attr.getName()) == null) {
			attrList_.add(attr);
		}
		attrMap_.put(attr.getName(), attr);
	}
	public void setAttr(String name, String value)
	{
		attr(name).write(value);
	}
	public Collection<Node> children()
	{
		return nodeList_;
	}
	
	public Collection<Node> getChildren(String name)
	{
		return (nodeMap_ == null ? null : nodeMap_.get(name));
	}
	public Node getChild(String name)
	{
		Collection<Node> nodes = getChildren(name);
		//hope this will return only one element, or return the first element.
		return (nodes != null && !nodes.isEmpty() ? nodes.iterator().next() : null);
	}
	/**
	 * Get-or-create like attr: when several children share the name, the first one is returned and
	 * written, and a new child is added only when none exists.
	 */
	public Node child(String name)
	{
		Node n = getChild(name);
		if (n == null) {
			n = new Node(name);
			addChild(n);
		}
		return n;
	}
	public void addChild(Node child)
	{
		ensureNodes();
		nodeList_.add(child);
		nodeMap_.put(child.getName(), child);
	}
	public void setChild(String name, String value)
	{
		child(name).write(value);
	}
	public void clearChildren()
	{
		if (nodeList_ != null) {
			nodeList_.clear();
		}
		if (nodeMap_ != null) {
			nodeMap_.clear();
		}
	}
	/**
	 * Clears attributes, children and content but keeps the name and next_, so write(null) leaves
	 * an empty element in place.
	 */
	public @Override void clearValue()
	{
		if (attrList_ != null) {
			attrList_.clear();
		}
		if (attrMap_ != null) {
			attrMap_.clear();
		}
		clearChildren();
		setContent(null);
	}
	public @Override String getValue()
	{
		return getContent() != null ? getContent().getValue() : null;
	}
	public @Override void setValue(String value)
	{
		setContent(new Content(value));
	}
	/**
	 * Concatenates onto the existing text by replacing the Content object; decodeContent uses
	 * this, so parsed text is added to any value the node already holds.
	 */
	public void appendValue(String value)
	{
		String old = getValue();
		if (old == null) {
			setValue(value);
		} else {
			setValue(old + value);
		}
	}
	/**
	 * The OutputStream wraps this same node, so the encoded object's fields become attributes and
	 * children right here.
	 */
	public @Override void write(CodecInterface value)
	{
		if (value == null) {
			clearValue();
		} else {
			OutputStream os = new OutputStream(this);
			value.encode(os);
		}
	}
	public @Override
	@SuppressWarnings("unchecked")
	CodecInterface read(CodecInterface value, @SuppressWarnings("rawtypes") Class<? extends CodecInterface> _cls)
	throws CodecException
	{
		// An empty node returns the given value untouched, possibly null, and creates no object.
		if (isEmpty()) {
			return value;
		}

		InputStream xis = new InputStream(this);
		// createObject instantiates only when value is null; if that fails it yields null and
		// decoding is skipped.
		value = createObject(value, _cls);
		if (value != null) {
			value.decode(xis);
		}
		return value;
	}

	/**
	 * Always throws, so the return statements written after calls to it are never reached; the
	 * exception text is the slice from the failure position to the end of the input.
	 */
	private void CTK_THROW_XML_ERROR_RETURN(DecodeResults _exp, String _xml, int _beg, int _end) throws CodecException
	{
		throw new CodecException(_exp,_xml.substring(_beg, _end));
	}

	private final String getEndTag()
	{
		StringBuilder s = new StringBuilder(name_.length() + 5);
		s.append('<');
		s.append('/');
		s.append(name_);
		s.append('>');
		return s.toString();
	}

	/**
	 * Parses into this node, chaining top-level siblings through next_; a CodecException carrying
	 * XML_DECODE_OK is swallowed, and every other code propagates.
	 */
	public void decode(String _xml) throws CodecException
	{
		int _p = 0;
		final int _len = _xml.length();
		try {
			_p = decodeNode(_xml, _p, _len, true);
		} catch (CodecException e) {
			if(DecodeResults.XML_DECODE_OK == e.getErr()) {
				// TODO 全部解析完毕
			}else{
				throw e;
			}
		}
	}

	/**
	 * Returns the index just past this element; the first non-blank character after '>' decides
	 * whether the body is parsed as child elements or as text.
	 */
	private int decodeNode(String _xml, int _p, int _pEnd, boolean _decodeNextNode)  throws CodecException{
		//tag
		_p = decodeTag(_xml, _p, _pEnd);
		if (nameIsEmpty()) {
			CTK_THROW_XML_ERROR_RETURN(DecodeResults.XML_DECODE_TAG_EMPTY, _xml, _p, _pEnd);
		}
		//attrs
		_p = decodeAttrs(_xml, _p, _pEnd);
		// decodeAttrs stops on either "/>" or ">", so one of these two checks matches.
		if (_xml.charAt(_p) == '/' && _xml.charAt(_p + 1) == '>') {
			_p += 2;
			return _p;
		}
		if (_xml.charAt(_p) == '>') {
			++_p;
		}

		//value
		_p = skipBlank(_xml, _p, _pEnd);
		if (_p >= _pEnd){
			CTK_THROW_XML_ERROR_RETURN(DecodeResults.XML_DECODE_EOF, _xml, _p, _pEnd);
		}

		final String tagEnd = getEndTag();

		//sub-nodes
		//If the text has a leading tag,It doesn't support mixed node and value scenario.
		if ((_xml.charAt(_p) == '<') && !_xml.startsWith( "<![CDATA[", _p)) {

			// Children are decoded with _decodeNextNode false, so each returns at the next '<' and
			// this loop, not next_, picks up the following sibling. For example,
			// "<r><a/><b>1</b></r>" decodes a, then b, then breaks on "</r>".
			for (; _p < _pEnd; _p = skipBlank(_xml, _p, _pEnd)) {
				if (_xml.startsWith( tagEnd, _p)) {
					_p += tagEnd.length();
					break;
				}

				Node pChild = new Node();
				_p = pChild.decodeNode(_xml, _p, _pEnd, false);
				addChild(pChild);
			}

			// After the end tag: end of input finishes, "</" means an enclosing element is closing
			// and the caller consumes it, and any other '<' starts a sibling.
			_p = skipBlank(_xml, _p, _pEnd);
			if (_p >= _pEnd) {
				return _p;
			}
			if (_xml.charAt(_p) != '<') {
				CTK_THROW_XML_ERROR_RETURN(DecodeResults.XML_DECODE_UNKNOWN_CHAR, _xml, _p, _pEnd);
			}
			// closing tag of the parent node
			if (_xml.charAt(_p + 1) == '/') {
				return _p;
				}
			// continue decode next node
			if (_decodeNextNode == true) {
				Node pNext = new Node();
				_p = pNext.decodeNode(_xml, _p, _pEnd, true);
				next_ = pNext;
			}
		} else {
			_p = decodeContent(_xml, _p, _pEnd, tagEnd);
		}
		return _p;
	}

	/**
	 * Plain text runs to the first occurrence of the end tag, so "<a>x < y </a>" yields "x < y "
	 * (leading blanks were already skipped, trailing ones are kept). For CDATA the scan stops
	 * after "]]>", and the slice passed to XML.decode_cdata still includes the "<![CDATA[" and
	 * "]]>" markers.
	 */
	int decodeContent(String _xml, int _p, int _pEnd, String _tagEnd)  throws CodecException{
		int pValueBegin = _p;

		// SKIP CDATA
		boolean isCDATA = _xml.startsWith( "<![CDATA[", _p);
		if (isCDATA) {
			_p += "<![CDATA[".length();
			for (; (_p < _pEnd) && !_xml.startsWith( "]]>", _p); ++_p);
			if (_p < _pEnd) {
				_p += "]]>".length();
			}
		} else {
			for (; (_p < _pEnd) && !_xml.startsWith( _tagEnd, _p); ++_p);
		}

		if (_p >= _pEnd) {
			CTK_THROW_XML_ERROR_RETURN(DecodeResults.XML_DECODE_CONTENT_NO_END_TAG, _xml, _p, _pEnd);
		}

		String value = _xml.substring(pValueBegin, _p);
		value = XML.decode_cdata(value);
		appendValue(value);
		// After a CDATA section only blanks, comments or processing instructions may come before
		// the end tag; anything else fails with XML_DECODE_CONTENT_TOO_MORE_DATA.
		if (isCDATA) {
			_p = skipBlank(_xml, _p, _pEnd);
		}

		if (_xml.startsWith( _tagEnd, _p)) {
			_p += _tagEnd.length();
			return _p;
		}

		CTK_THROW_XML_ERROR_RETURN(DecodeResults.XML_DECODE_CONTENT_TOO_MORE_DATA, _xml, _p, _pEnd);
		return _p;
	}

	/**
	 * Returns the index of the "/>" or ">" that ends the start tag, without consuming it. A name
	 * is a run of identifier characters and may be empty, so "<a @>" fails at '@' with
	 * XML_DECODE_ATTR_NOT_ASSIGN_CHAR. A value ends at the next matching quote, so double quotes
	 * may appear inside a single-quoted value.
	 */
	int decodeAttrs(String _xml, int _p, int _pEnd)  throws CodecException{
		for (; _p < _pEnd;) {
			_p = skipBlank(_xml, _p, _pEnd);
			if (_p >= _pEnd) {
				CTK_THROW_XML_ERROR_RETURN(DecodeResults.XML_DECODE_ATTR_NO_END_TAG, _xml, _p, _pEnd);
			}

			if (_xml.charAt(_p) == '/' && _xml.charAt(_p + 1) == '>') {
				return _p;
			}
			if (_xml.charAt(_p) == '>') {
				return _p;
			}

			int pNameBegin = _p;

			for (; _p < _pEnd && isIdentifyChar(_xml.charAt(_p)); ++_p);

			if (_p >= _pEnd) {
				CTK_THROW_XML_ERROR_RETURN(DecodeResults.XML_DECODE_ATTR_NO_ASSIGN_CHAR, _xml, _p, _pEnd);
			}

			final String name = _xml.substring(pNameBegin, _p);
			_p = skipBlank(_xml, _p, _pEnd);
			if (_p >= _pEnd) {
				CTK_THROW_XML_ERROR_RETURN(DecodeResults.XML_DECODE_ATTR_NO_ASSIGN_CHAR, _xml, _p, _pEnd);
			}
			if (_xml.charAt(_p) != '=') {
				CTK_THROW_XML_ERROR_RETURN(DecodeResults.XML_DECODE_ATTR_NOT_ASSIGN_CHAR, _xml, _p, _pEnd);
			}
			++_p;
			_p = skipBlank(_xml, _p, _pEnd);							// maybe [key='value']
			if (_p >= _pEnd) {
				CTK_THROW_XML_ERROR_RETURN(DecodeResults.XML_DECODE_ATTR_NO_QUOTE_CHAR, _xml, _p, _pEnd);
			}
			if (_xml.charAt(_p) != '"' && _xml.charAt(_p) != '\'') {
				CTK_THROW_XML_ERROR_RETURN(DecodeResults.XML_DECODE_ATTR_NOT_QUOTE_CHAR, _xml, _p, _pEnd);
			}

			char quote = _xml.charAt(_p);
			++_p;

			int pValueBegin = _p;
			for (; _p < _pEnd && _xml.charAt(_p) != quote; ++_p) {
			}

			if (_p >= _pEnd) {
				CTK_THROW_XML_ERROR_RETURN(DecodeResults.XML_DECODE_ATTR_NO_END_QUOTE_CHAR, _xml, _p, _pEnd);
			}
			String value = _xml.substring(pValueBegin, _p);
			++_p;

			String sAttrValue = XML.unescape(value);
			// setAttr reuses an existing attribute, so a repeated name keeps its last value.
			setAttr(name, sAttrValue);
		}

		// Reached only when the input ends inside the start tag.
		CTK_THROW_XML_ERROR_RETURN(DecodeResults.XML_DECODE_EOF, _xml, _p, _pEnd);
		return _p;
	}

	/**
	 * Returns the index just after the element name; a closing tag here fails with
	 * XML_DECODE_TAG_CLOSING, and input ending right after the name fails because a start tag
	 * still needs '>' or attributes.
	 */
	int decodeTag(String _xml, int _p, int _pEnd)  throws CodecException{
		_p = skipBlank(_xml, _p, _pEnd);
		if (_p >= _pEnd) {
			CTK_THROW_XML_ERROR_RETURN(DecodeResults.XML_DECODE_TAG_NO_BEGIN_CHAR, _xml, _p, _pEnd);
		}

		if (_xml.charAt(_p) != '<') {
			CTK_THROW_XML_ERROR_RETURN(DecodeResults.XML_DECODE_TAG_NOT_BEGIN_CHAR, _xml, _p, _pEnd);
		}
		++_p;
		if (_p >= _pEnd) {
			CTK_THROW_XML_ERROR_RETURN(DecodeResults.XML_DECODE_TAG_NO_IDENTIFY_CHAR, _xml, _p, _pEnd);
		}

		if (_xml.charAt(_p) == '/') {  // a closing tag where a start tag was expected
			CTK_THROW_XML_ERROR_RETURN(DecodeResults.XML_DECODE_TAG_CLOSING, _xml, _p, _pEnd);
		}

		if (!isIdentifyChar(_xml.charAt(_p))) {
			CTK_THROW_XML_ERROR_RETURN(DecodeResults.XML_DECODE_TAG_NOT_IDENTIFY_CHAR, _xml, _p, _pEnd);
		}

		int pKeyBegin = _p;
		for (; _p < _pEnd && isIdentifyChar(_xml.charAt(_p)); ++_p) {
		}
		if (_p >= _pEnd) {
			CTK_THROW_XML_ERROR_RETURN(DecodeResults.XML_DECODE_TAG_EOF, _xml, _p, _pEnd);
		}

		setName(_xml.substring(pKeyBegin, _p));
		return _p;
	}

	// skips whitespace, comments and processing instructions
	static int skipBlank(String _xml, int _p, int _pEnd)
	{
		// Loops until a character that is none of these, so a mix of blanks, comments and
		// instructions is skipped in one call.
		while (_p < _pEnd) {
			if (isBlankChar(_xml.charAt(_p))) {
				++_p;
			} else if (_xml.charAt(_p) == '<' && _xml.charAt(_p + 1) == '!' && _xml.charAt(_p + 2) == '-'
					&& _xml.charAt(_p + 3) == '-') {
				_p += 4;
				for (; _p < _pEnd; ++_p) {
					if (_xml.charAt(_p) != '-' || _xml.charAt(_p + 1) != '-' || _xml.charAt(_p + 2) != '>') {
						continue;
					}
					_p += 3;
					break;
				}
			} else if (_xml.charAt(_p) == '<' && _xml.charAt(_p + 1) == '?') {
				_p += 2;
				for (; _p < _pEnd; _p++) {
					if (_xml.charAt(_p) != '?' || _xml.charAt(_p + 1) != '>') {
						continue;
					}
					_p += 2;
					break;
				}
			} else {
				break;
			}
		}
		return _p;
	}

	/**
	 * Names may use only letters, digits, '_', '-' and ':', so a '.' ends a name.
	 */
	public static boolean isIdentifyChar(char c)
	{
		return (Character.isDigit(c) || Character.isLetter(c) || c == '_' || c == '-' || c == ':');
	}

	public static boolean isBlankChar(char c)
	{
		return (c == ' ' || c == '\t' || c == '\r' || c == '\n');
	}

	public static Node parse(String _xml)  throws CodecException{
		Node n = new Node();
		n.decode(_xml);
		return n;
	}

	public String toFormatted()
	{
		return encode(true, "\n    ");
	}

	@Override
	public String toString()
	{
		return encode(false, "");
	}

	public String encode(boolean format, String indent)
	{
		StringBuilder os = new StringBuilder(64);
		encode_i(os, format, indent);
		return os.toString();
	}

	/**
	 * Each element opens at indent, and its attributes and children use indent2, one level deeper
	 * when formatting. toFormatted starts at "\n    ", so a root holding child c prints "\n
	 * <root>\n        <c>…</c>\n    </root>"; compact output passes "" and adds nothing.
	 */
	public void encode_i(StringBuilder os, boolean format, String indent)
	{
		String indent2 = indent;
		if (format) {
			indent2 += "    ";
		}

		//<
		os.append(indent);
		os.append('<');

		//name
		os.append(name_);

		//attrList
		if (!attrIsEmpty()) {
			for (Attr attr : attrList_) {
				attr.encode_i(os, format, indent2);
			}
		}

		// With no children and no content the tag self-closes, which decodeNode reads back as an
		// empty element.
		if (nodeIsEmpty() && contentIsEmpty()) {
			//</
			os.append('/').append('>');
		} else {
			//>
			os.append('>');

			//nodes
			if (!nodeIsEmpty()) {
				for (Node child : nodeList_) {
					child.encode_i(os, format, indent2);
				}
				// With both children and content, the text follows the children on its own
				// indented line.
				if (!contentIsEmpty()) {
					os.append(indent2);
				}
			}

			//value
			if (!contentIsEmpty()) {
				os.append(XML.encode_cdata(getValue()));
			}
			
			// The closing tag gets its own line only after children, which keeps "<c>x</c>" on one
			// line.
			if(!nodeIsEmpty()){
				os.append(indent);
			}
			
			//</
			os.append('<');
			os.append('/');

			//name
			os.append(name_);
			//>
			os.append('>');
		}

		// Siblings print after this element at the same indent, so encoding a decoded root also
		// emits every node chained through next_.
		if (next_ != null) {
			next_.encode_i(os, format, indent);
		}
	}

	private String name_;
	/**
	 * attrList_ and attrMap_ hold the same attributes, one for ordered output and one for lookup
	 * by name; both stay null until the first addAttr.
	 */
	private List<Attr> attrList_;
	private Map<String, Attr> attrMap_;
	private List<Node> nodeList_;
	private Multimap<String, Node> nodeMap_;
	private Content content_;
	/**
	 * Links top-level siblings found by decode; encode_i prints it after this element.
	 */
	private Node next_;


/**
 * Writes each field by name between enter and leave, including containers that may still be null.
 */
@Override
public void dump(Dumper os) {
	os.enter(this.getClass().getName());
		os.write("name", name_);
		os.write("attrList", attrList_);
		os.write("attrMap", attrMap_);
		os.write("nodeList", nodeList_);
		os.write("nodeMap", nodeMap_);
		os.write("content", content_);
		os.write("next", next_);
	os.leave();
}

}
