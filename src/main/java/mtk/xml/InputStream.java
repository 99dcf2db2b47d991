package mtk.xml;

import java.util.ArrayList;
import java.util.Collection;

import mtk.util.Dumpable;
import mtk.util.Dumper;

import org.apache.log4j.Logger;

/**
 * InputStream can be used to perform decode functionality from the
 * codec interface.  It is a quite simplistic wrapper around getting
 * the appropriate attribute, child and content values from a node.
 *
 */
public class InputStream implements Dumpable {
	static private final Logger LOG = Logger.getLogger(InputStream.class);

	private Node node_;

	//-------------------------------------------------------------------------
	/**
	 * Constructor
	 * @param node
	 */
	public InputStream(Node node) {
		node_ = node;
	}
	
	/**
	 * Constructor for parsing an XML string.
	 * @param _xml
	 * @throws CodecException
	 */
	public InputStream(String _xml) throws CodecException {
		// A parse failure is reported as a CodecException from the constructor.
		node_ = Node.parse(_xml);
	}

	//-------------------------------------------------------------------------
	/**
	 * Returns the top level node of this input stream
	 * @return
	 */
	public Node node() {return node_;}
	/**
	 * Every lookup gives null when there is no node. The typed readers below then fall back to the
	 * value the caller passed in.
	 */
	public Attr getAttr(String name) {return node() == null ? null : node().getAttr(name);}
	public Node getChild(String name) {return node() == null ? null : node().getChild(name);}
	public Collection<Node> getChildren(String name) {
		return node() == null ? null : node().getChildren(name);
	}
	public Content getContent() {return node() == null ? null : node().getContent();}

	//-------------------------------------------------------------------------
	/**
	 * Does nothing currently. 
	 * @param obj unused.
	 * @param name unused.
	 */
	public void enter(Object obj, String name) {
	}

	/** Does nothing currently. */
	public void leave() {}

	//-------------------------------------------------------------------------

	public Boolean attr(int _id, String _name, Boolean _value, String _varname) throws CodecException {
		// The attr readers keep the passed-in value when the attribute is missing. _id and
		// _varname play no part in the lookup.
		Attr attr = getAttr(_name);
		return attr != null ? attr.read(_value) : _value;
	}
	public Character attr(int _id, String _name, Character _value, String _varname) throws CodecException {
		Attr attr = getAttr(_name);
		return attr != null ? attr.read(_value) : _value;
	}
	public Byte attr(int _id, String _name, Byte _value, String _varname) throws CodecException {
		Attr attr = getAttr(_name);
		return attr != null ? attr.read(_value) : _value;
	}
	public Short attr(int _id, String _name, Short _value, String _varname) throws CodecException {
		Attr attr = getAttr(_name);
		return attr != null ? attr.read(_value) : _value;
	}
	public Integer attr(int _id, String _name, Integer _value, String _varname) throws CodecException {
		Attr attr = getAttr(_name);
		return attr != null ? attr.read(_value) : _value;
	}
	public Long attr(int _id, String _name, Long _value, String _varname) throws CodecException {
		Attr attr = getAttr(_name);
		return attr != null ? attr.read(_value) : _value;
	}
	public Float attr(int _id, String _name, Float _value, String _varname) throws CodecException {
		Attr attr = getAttr(_name);
		return attr != null ? attr.read(_value) : _value;
	}
	public Double attr(int _id, String _name, Double _value, String _varname) throws CodecException {
		Attr attr = getAttr(_name);
		return attr != null ? attr.read(_value) : _value;
	}
	public String attr(int _id, String _name, String _value, String _varname) throws CodecException {
		Attr attr = getAttr(_name);
		return attr != null ? attr.read(_value) : _value;
	}
	public byte[] attr(int _id, String _name, byte[] _value, String _varname) throws CodecException {
		Attr attr = getAttr(_name);
		return attr != null ? attr.read(_value) : _value;
	}

	//-------------------------------------------------------------------------

	public Boolean field(int _id, String _name, Boolean _value, String _varname) throws CodecException {
		// The field readers keep the passed-in value when no child element with this name exists.
		Node child = getChild(_name);
		return child != null ? child.read(_value) : _value;
	}
	public Character field(int _id, String _name, Character _value, String _varname) throws CodecException {
		Node child = getChild(_name);
		return child != null ? child.read(_value) : _value;
	}
	public Byte field(int _id, String _name, Byte _value, String _varname) throws CodecException {
		Node child = getChild(_name);
		return child != null ? child.read(_value) : _value;
	}
	public Short field(int _id, String _name, Short _value, String _varname) throws CodecException {
		Node child = getChild(_name);
		return child != null ? child.read(_value) : _value;
	}
	public Integer field(int _id, String _name, Integer _value, String _varname) throws CodecException {
		Node child = getChild(_name);
		return child != null ? child.read(_value) : _value;
	}
	public Long field(int _id, String _name, Long _value, String _varname) throws CodecException {
		Node child = getChild(_name);
		return child != null ? child.read(_value) : _value;
	}
	public Float field(int _id, String _name, Float _value, String _varname) throws CodecException {
		Node child = getChild(_name);
		return child != null ? child.read(_value) : _value;
	}
	public Double field(int _id, String _name, Double _value, String _varname) throws CodecException {
		Node child = getChild(_name);
		return child != null ? child.read(_value) : _value;
	}
	public String field(int _id, String _name, String _value, String _varname) throws CodecException {
		Node child = getChild(_name);
		return child != null ? child.read(_value) : _value;
	}
	public byte[] field(int _id, String _name, byte[] _value, String _varname) throws CodecException {
		Node child = getChild(_name);
		return child != null ? child.read(_value) : _value;
	}
	public CodecInterface field(int _id, String _name, CodecInterface _value, String _varname, Class<? extends CodecInterface> _cls) throws CodecException {
		Node child = getChild(_name);
		return child != null ? child.read(_value, _cls) : _value;
	}
	public <T> Collection<T> field(int _id, String _name,
			Collection<T> _value, String _varname, Class<T> _cls) throws CodecException {
		Node child = getChild(_name);
		// Every child of the named wrapper element is read, whatever its element name.
		return child != null ? input(child.children(), _value, _cls) : _value;
	}

	public <T> Collection<T> field_elem(int _id, String _name,
			Collection<T> _value, String _elementName, Class<T> _cls) throws CodecException {
		// This behaves exactly like the wrapper form of field. _elementName is not used to filter
		// the children.
		Node child = getChild(_name);
		return child != null ? input(child.children(), _value, _cls) : _value;
	}


	public <T> Collection<T> field_list(int _id, String _varname,
			Collection<T> _value, String _elementName, Class<T> _cls) throws CodecException {
		// No wrapper element is used here. The repeated elements named _elementName are read
		// directly from under this node, and _varname is not used.
		Node child = node();
		return child != null ? input(child.getChildren(_elementName), _value, _cls) : _value;
	}


	//-------------------------------------------------------------------------
	/**
	 * Reads each of the provided nodes into an object of the given class and
	 * keeps track of them in the enclosing collection.
	 * If enclosing collection is provided, we will clear it and reuse it. 
	 * Otherwise a new collection is created and returned.
	 * If there are no nodes, the enclosing collection is returned unchanged.
	 *
	 * @param <T> Class that we will be adding to the collection
	 * @param _nodes nodes to read (can be null)
	 * @param _values enclosing collection (can be null)
	 * @param _cls this is the class that we will be adding to the collection
	 * @return the filled collection, or the passed in one if there are no nodes
	 */
	private static <T>Collection<T> input(
			Collection<Node> _nodes,
			Collection<T> _values, Class<T> _cls) throws CodecException {
		// A null or empty node list leaves the caller's collection untouched. An empty wrapper
		// therefore does not clear existing items. Only when there is at least one node is the
		// collection cleared and refilled in place. Example: [a,b] with two nodes becomes [x,y],
		// and [a,b] with zero nodes stays [a,b].
		if(_nodes != null && ! _nodes.isEmpty()) {
			if(_values == null) _values = new ArrayList<>();
			else _values.clear();
			for(Node n : _nodes) {
				// Passing null rather than an existing element means no item of the old collection
				// is reused. The same collection instance is still returned when one was given.
				T item = n.read((T)null, _cls);
				_values.add(item);
			}
		}
		return _values;
	}

	//-------------------------------------------------------------------------

	public Boolean field_attr(int _id, String _child, String _attr, Boolean _value) throws CodecException {
		// A missing child and a missing attribute on that child both give back the passed-in
		// value.
		Attr attr = getChildAttr(_child, _attr);
		return attr != null ? attr.read(_value) : _value;
	}
	public Character field_attr(int _id, String _child, String _attr, Character _value) throws CodecException {
		Attr attr = getChildAttr(_child, _attr);
		return attr != null ? attr.read(_value) : _value;
	}
	public Byte field_attr(int _id, String _child, String _attr, Byte _value) throws CodecException {
		Attr attr = getChildAttr(_child, _attr);
		return attr != null ? attr.read(_value) : _value;
	}
	public Short field_attr(int _id, String _child, String _attr, Short _value) throws CodecException {
		Attr attr = getChildAttr(_child, _attr);
		return attr != null ? attr.read(_value) : _value;
	}
	public Integer field_attr(int _id, String _child, String _attr, Integer _value) throws CodecException {
		Attr attr = getChildAttr(_child, _attr);
		return attr != null ? attr.read(_value) : _value;
	}
	public Long field_attr(int _id, String _child, String _attr, Long _value) throws CodecException {
		Attr attr = getChildAttr(_child, _attr);
		return attr != null ? attr.read(_value) : _value;
	}
	public Float field_attr(int _id, String _child, String _attr, Float _value) throws CodecException {
		Attr attr = getChildAttr(_child, _attr);
		return attr != null ? attr.read(_value) : _value;
	}
	public Double field_attr(int _id, String _child, String _attr, Double _value) throws CodecException {
		Attr attr = getChildAttr(_child, _attr);
		return attr != null ? attr.read(_value) : _value;
	}
	public String field_attr(int _id, String _child, String _attr, String _value) throws CodecException {
		Attr attr = getChildAttr(_child, _attr);
		return attr != null ? attr.read(_value) : _value;
	}
	public byte[] field_attr(int _id, String _child, String _attr, byte[] _value) throws CodecException {
		Attr attr = getChildAttr(_child, _attr);
		return attr != null ? attr.read(_value) : _value;
	}

	//-------------------------------------------------------------------------
	/**
	 * Will attempt to get the specified attribute of the specified child
	 * 
	 * @param _child
	 * @param _attr
	 * @return Attribute in question, or null if child is not found.
	 */
	private Attr getChildAttr(String _child, String _attr) {
		Node child = getChild(_child);
		if(child != null) {
			return child.getAttr(_attr);
		}
		return null;
	}

	//-------------------------------------------------------------------------

	public Boolean content(int _id, String _varname, Boolean _value) throws CodecException {
		// The content readers use this node's own text, not the text of a child.
		Content content = getContent();
		return content != null ? content.read(_value) : _value;
	}
	public Character content(int _id, String _varname, Character _value) throws CodecException {
		Content content = getContent();
		return content != null ? content.read(_value) : _value;
	}
	public Byte content(int _id, String _varname, Byte _value) throws CodecException {
		Content content = getContent();
		return content != null ? content.read(_value) : _value;
	}
	public Short content(int _id, String _varname, Short _value) throws CodecException {
		Content content = getContent();
		return content != null ? content.read(_value) : _value;
	}
	public Integer content(int _id, String _varname, Integer _value) throws CodecException {
		Content content = getContent();
		return content != null ? content.read(_value) : _value;
	}
	public Long content(int _id, String _varname, Long _value) throws CodecException {
		Content content = getContent();
		return content != null ? content.read(_value) : _value;
	}
	public Float content(int _id, String _varname, Float _value) throws CodecException {
		Content content = getContent();
		return content != null ? content.read(_value) : _value;
	}
	public Double content(int _id, String _varname, Double _value) throws CodecException {
		Content content = getContent();
		return content != null ? content.read(_value) : _value;
	}
	public String content(int _id, String _varname, String _value) throws CodecException {
		Content content = getContent();
		return content != null ? content.read(_value) : _value;
	}
	public byte[] content(int _id, String _varname, byte[] _value) throws CodecException {
		Content content = getContent();
		return content != null ? content.read(_value) : _value;
	}

	//-------------------------------------------------------------------------
	/**
	 * Creates a new object from the specified class and decodes the input
	 * stream into that object.
	 *
	 * @param <T> any object extending CodecInterface
	 * @param value an instance of this value, or null if we need to create one
	 * @param _cls class of object that we wish to create and populate
	 * @return the created object or null.
	 */
	public <T extends CodecInterface> T read(T value, Class<T> _cls) {
		// Any exception, including a CodecException from decode, is logged at debug level and not
		// passed on. If creation throws, the passed-in value is returned. If decode throws, the
		// object may be only partly filled.
		try {
			value = NodeBase.createObject(value, _cls);
			if(value != null) {
				value.decode(this);
			}
		} catch(Exception e) {
			LOG.debug(e);
		}
		return value;
	}

	/**
	 * Creates an unformatted XML string starting from this node.
	 * @return XML string from this node.
	 */
	public String toXml() {
		// Unlike the lookup methods, this throws NullPointerException when the stream has no node.
		return node().toString();
	}

	/** Returns a formatted XML string starting from this node. */
	@Override
	public String toString() {
		// This also needs a non-null node.
		return node().toFormatted();
	}

	//-------------------------------------------------------------------------
	/**
	 * Dumps the contents of this input stream using its top level node.
	 */
	@Override
	public void dump(Dumper os) {
		os.enter(getClass().getName());
		os.write("node", node_);
		os.leave();
	}
}
