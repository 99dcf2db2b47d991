/*
 * Collects encoded output into an XML Node tree; Node.write hands it to CodecInterface.encode with
 * the node to fill. Each callback writes into the wrapped node or into a named child created on
 * demand, and the numeric ids and variable names it receives are ignored. toXml and toString then
 * print the tree, compact or indented.
 */
package mtk.xml;

import java.util.Collection;

import mtk.util.Dumpable;
import mtk.util.Dumper;

public class OutputStream implements Dumpable {
	private Node node_;
	
	public OutputStream(){
		node_ = new Node();
	}
	public OutputStream(String name){
		node_ = new Node(name);
	}
	public OutputStream(Node node){
		// The assert checks only when assertions are enabled; node() also recreates a missing
		// node.
		assert(node!=null);
		node_ = node;
	}
	
	public Node node(){ 
		if(node_==null){node_ = new Node();}
		return node_; 
	}
	public Attr attr(String name){
		return node().attr(name);
	}
	public Node child(String name){
		return node().child(name);
	}

	
/**
 * Names only a node that has no name yet, so a child already named by field keeps its name.
 */
public void enter(Object obj, String name){
	// When it's time to write the root XML element, and name is specified,
	// update the name in the XML Node.
	if (name!=null && !name.isEmpty() && node_.nameIsEmpty())
		node_.setName(name);
}

public void leave(){
}

public <T> void attr(int _id, String _name, T _value, String _varname)
{
	attr(_name).write(_value);
}

public <T> void field(int _id, String _name, T _value, String _varname)
{
	child(_name).write(_value);
}

/**
 * Replaces the named child's children with one child per element, each with an empty name.
 */
public <T> void field(int _id, String _name, Collection<T> _value, String _varname)
{
	write(child(_name), _value, "");
}

public <T> void field_elem(int _id, String _name, Collection<T> _value, String _elementName)
{
	write(child(_name), _value, _elementName);
}

/**
 * Appends the elements directly under the current node without clearing, so repeated calls
 * accumulate.
 */
public <T> void field_list(int _id, String _varname, Collection<T> _value, String _elementName)
{
	append(node(), _value, _elementName);
}
public <T> void field_attr(int _id, String _child, String _attr, T _value)
{
	child(_child).attr(_attr).write(_value);
}
public <T> void content(int _id, String _varname, T _value)
{
	node().write(_value);
}

/**
 * Clears first, so rewriting a collection field does not duplicate its elements.
 */
private static <T> void write(Node n, Collection<T> _values, String _childname) {
	n.clearChildren();
	append(n, _values, _childname);
}
private static <T> void append(Node n, Collection<T> _values, String _childname) {
	if (_values != null) {
		for (T i : _values) {
			// Each element gets its own node and goes through the generic write, so elements may
			// be CodecInterface objects or simple values.
			Node tmp = new Node(_childname);
			tmp.write(i);
			n.addChild(tmp);
		}
	}
}
public void write(CodecInterface value) {
	value.encode(this);
}
		
public String toXml(){
	return node().toString();
}

@Override
public String toString() {
	return node().toFormatted();
}

@Override
public void dump(Dumper os) {
	os.enter(this.getClass().getName());
	os.write("node", node_);
	os.leave();
}

};
