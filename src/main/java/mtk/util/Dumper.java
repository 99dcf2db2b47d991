/*
 * Builds a readable text rendering of values in an internal StringBuilder, which toString returns
 * and print sends to standard output. Values come in through write, which puts each one on its own
 * indented line with an optional name, and through p. The overloads of p format primitives, boxed
 * values, strings, byte data, collections, maps and Dumpable objects, and the generic p picks
 * among them by runtime type. Nested structures are framed by enter and leave, which must be
 * paired because leave restores settings that enter saved on a stack. The full layout uses braces,
 * indentation, name separators and type tags, and the compact layout drops these and wraps values
 * in parentheses.
 */
package mtk.util;

import java.util.Collection;
import java.util.Map;
import java.util.Stack;

import mtk.base.Bytes;
import mtk.base.Istr;

public class Dumper {
    private StringBuilder buf_;
    /**
     * Holds the show_value_tag_ of each outer level, pushed by nestBegin and popped by nestEnd.
     */
    private Stack<Boolean> stack_ = new Stack<Boolean>();
    /**
     * Current nesting depth, which is the number of indent units written after each newline; it
     * changes only in the full layout.
     */
    private int deep_ = 0;

    protected boolean compact_; // simplified nested word and value
    protected boolean show_name_;
    protected boolean show_type_;
    protected boolean show_value_;
    protected boolean show_value_tag_; // if print compact nested word tag
    /**
     * The separators and brackets are protected, so subclasses can replace them.
     */
    protected String tag_name_right_ = " = ";
    protected String tag_key_value_ = " : ";
    protected String tag_type_left_ = "@";
    protected String tag_type_right_ = " ";
    protected String tag_complex_begin_ = "{";
    protected String tag_complex_end_ = "}";
    protected String tag_indent_ = "    ";

    public Dumper() {
        this(false);
    }

    /** a full dumper whose text starts with the type of the dumped owner */
    public Dumper(Object _owner) {
        this(false);
        if (_owner != null) {
            tag(tag_type_left_).tag(_owner.getClass().getName()).tag(tag_type_right_);
        }
    }

    public Dumper(boolean _compact) {
        buf_ = new StringBuilder(64);
        compact_ = _compact;
        // The compact layout hides type tags, and both layouts show names and values.
        if (_compact) {
            show_name_ = true;
            show_type_ = false;
            show_value_ = true;
            show_value_tag_ = true;
        } else {
            show_name_ = true;
            show_type_ = true;
            show_value_ = true;
            show_value_tag_ = true;
        }
    }

    public boolean compact() {
        return compact_;
    }

    static public void showln() {
        System.out.println();
    }

    /**
     * Prints one value to standard output in the full layout, with no trailing newline.
     */
    static public <T> void show(T _v) {
        new Dumper().p(_v).print();
    }

    static public <T> void show(String _n, T _v) {
        Dumper d = new Dumper();
        d.show_var(_n, _v);
    }

    static public <T> void show(String _n, T _v, boolean _compact) {
        Dumper d = new Dumper(_compact);
        d.show_var(_n, _v);
    }

    public <T> void show_var(String _n, T _v) {
        // The name and " = " are written raw, so they appear even in the compact layout, where
        // name() would leave the separator out; the output ends with a newline and is printed at
        // once.
        if (_n != null && _n.length() > 0)
            raw(_n).raw(tag_name_right_);
        p(_v).writeln().print();
    }
    public void print() {
        // Prints everything buffered so far; the buffer is not cleared, so a second call repeats
        // earlier text.
        System.out.print(this);
    }

    public String toString() {
        return buf_.toString();
    }

    public Dumper writeln() {
        return raw("\n");
    }

    public <T> Dumper writeln(T _v) {
        return p(_v).writeln();
    }

    public <N, V> Dumper writeln(N _n, V _v) {
        return write(_n, _v).writeln();
    }
    public <N, V> Dumper writeln(N _n, V _v, String _sep) {
        return write(_n, _v, _sep).writeln();
    }
    /**
     * Goes through StringBuilder.append(Object), so objects print through toString and a null
     * object prints as null.
     */
    public <T> Dumper out(T _v) {
        buf_.append(_v);
        return this;
    }
    public Dumper raw(char _v) {
        return out(_v);
    }
    /**
     * A null string is skipped silently, while out would append it as null.
     */
    public Dumper raw(String _v) {
        if (_v == null)
            return this;
        return out(_v);
    }
    public Dumper tag(char _v) {
        return raw(_v);
    }
    public Dumper tag(String _v) {
        return raw(_v);
    }

    public Dumper enter(String _type)  {
        return enter(_type, true);
    }
    /**
     * The type tag is written only when show_type_ is set, which is the full layout; nestBegin
     * handles the nesting itself.
     */
    public Dumper enter(String _type, boolean _show_complex_tag)  {
        if (_type != null && show_type_) {
            tag(tag_type_left_).tag(_type).tag(tag_type_right_);
        }
        return nestBegin(_show_complex_tag);
    }
    public Dumper leave()  {
        return nestEnd();
    }
    /**
     * Saves the current show_value_tag_ and replaces it with _show_complex_tag. That flag then
     * decides the closing brace of this level and, in the compact layout, the parentheses around
     * values inside it. In the full layout it also writes the opening brace and raises the depth
     * by one.
     */
    public Dumper nestBegin(boolean _show_complex_tag)  {
        stack_.push(show_value_tag_);
        show_value_tag_ = _show_complex_tag;
        if (!compact_) {
            if (show_value_tag_)
                tag(tag_complex_begin_);
            ++deep_;
        }
        return this;
    }
    /**
     * Reverses nestBegin. The depth is lowered before indent() so the closing brace lines up with
     * the line that opened the level. Calling this without a matching nestBegin pops an empty
     * stack and throws EmptyStackException.
     */
    public Dumper nestEnd() {
        if (!compact_) {
            --deep_;
            indent();
            if (show_value_tag_)
                tag(tag_complex_end_);
        }
        show_value_tag_ = stack_.pop();
        return this;
    }

    /**
     * Parentheses mark values only in the compact layout; the full layout uses the name separator
     * instead.
     */
    public Dumper valueBegin() {
        if (compact_ && show_value_tag_)
            tag('(');
        return this;
    }
    public Dumper valueEnd() {
        if (compact_ && show_value_tag_)
            tag(')');
        return this;
    }
    public Dumper newline() {
        tag("\n");
        return this;
    }
    /**
     * In the compact layout nothing is written, so compact output stays on one line.
     */
    public Dumper indent() {
        if (!compact_) {
            newline();
            for (int i = 0; i < deep_; ++i)
                tag(tag_indent_);
        }
        return this;
    }

    public <N> Dumper name(N _name) {
        return name(_name, tag_name_right_);
    }

    /**
     * A null name writes nothing, which is how collection elements appear without names; the
     * compact layout also leaves out the separator, giving text such as id(5).
     */
    public <N> Dumper name(N _name, String _sep) {
        if (_name != null && show_name_) {
            out(_name);
            if (!compact_)
                tag(_sep);
        }
        return this;
    }

    /**
     * Only the low four bits of _v are used, giving a lowercase digit from 0-9 or a-f.
     */
    public Dumper hex(int _v) { // 0 - F
        return raw(Util.int2hexchar(_v));
    }

    /**
     * Each write starts a new indented line. In the full layout at depth 1, write("id", 5) appends
     * a newline, four spaces and id = 5, while the compact layout appends id(5).
     */
    public Dumper write(String _name, boolean _v) {
        return indent().name(_name).valueBegin().p(_v).valueEnd();
    }
    public Dumper write(String _name, char _v) {
        return indent().name(_name).valueBegin().p(_v).valueEnd();
    }
    public Dumper write(String _name, byte _v) {
        return indent().name(_name).valueBegin().p(_v).valueEnd();
    }
    public Dumper write(String _name, short _v) {
        return indent().name(_name).valueBegin().p(_v).valueEnd();
    }
    public Dumper write(String _name, int _v) {
        return indent().name(_name).valueBegin().p(_v).valueEnd();
    }
    public Dumper write(String _name, long _v) {
        return indent().name(_name).valueBegin().p(_v).valueEnd();
    }

    public Dumper write(String _name, Boolean _v) {
        return indent().name(_name).valueBegin().p(_v).valueEnd();
    }
    public Dumper write(String _name, Character _v) {
        return indent().name(_name).valueBegin().p(_v).valueEnd();
    }
    public Dumper write(String _name, Byte _v) {
        return indent().name(_name).valueBegin().p(_v).valueEnd();
    }
    public Dumper write(String _name, Short _v) {
        return indent().name(_name).valueBegin().p(_v).valueEnd();
    }
    public Dumper write(String _name, Integer _v) {
        return indent().name(_name).valueBegin().p(_v).valueEnd();
    }
    public Dumper write(String _name, Long _v) {
        return indent().name(_name).valueBegin().p(_v).valueEnd();
    }
    public Dumper write(String _name, String _v) {
        return indent().name(_name).valueBegin().p(_v).valueEnd();
    }
    public Dumper write(String _name, Bytes _v) {
        return indent().name(_name).valueBegin().p(_v).valueEnd();
    }
    public Dumper write(String _name, Istr _v) {
        return indent().name(_name).valueBegin().p(_v).valueEnd();
    }

    public Dumper write(String _name, byte[] _v) {
        return indent().name(_name).valueBegin().p(_v).valueEnd();
    }
    public Dumper write(String _name, byte[] _v, int _len) {
        return indent().name(_name).valueBegin().p(_v, _len).valueEnd();
    }
    public Dumper write(String _name, byte[] _v, int _pos, int _len) {
        return indent().name(_name).valueBegin().p(_v, _pos, _len).valueEnd();
    }
    public Dumper write(String _name, Dumpable _v) {
        return indent().name(_name).valueBegin().p(_v).valueEnd();
    }
    public<T> Dumper write(String _name, Collection<T> _v) {
        return indent().name(_name).valueBegin().p(_v).valueEnd();
    }
    public<K, V> Dumper write(String _name, Map<K, V> _v) {
        return indent().name(_name).valueBegin().p(_v).valueEnd();
    }

    /**
     * _v has no known static type here, so it reaches the generic p and is dispatched by its
     * runtime type.
     */
    public <N, V> Dumper write(N _name, V _v) {
        return indent().name(_name).valueBegin().p(_v).valueEnd();
    }
    /**
     * Used for map entries, where _sep is the key/value separator " : ".
     */
    public <N, V> Dumper write(N _name, V _v, String _sep) {
        return indent().name(_name, _sep).valueBegin().p(_v).valueEnd();
    }
    /**
     * Writes the value alone, with no new line and no name.
     */
    public <T> Dumper write(T _v) {
        return p(_v);
    }

    public Dumper p(boolean _v) {
        return raw(_v ? "true" : "false");
    }

    /**
     * Characters are wrapped in single quotes and are not escaped.
     */
    public Dumper p(char _v) {
        return tag('\'').out(_v).tag('\'');
    }

    /**
     * Each byte prints as an underscore and two lowercase hex digits, so (byte)0xA5 gives _a5; the
     * shift carries sign bits, which the mask then removes.
     */
    public Dumper p(byte _v) {
        return raw('_').hex(_v >> 4 & 0xf).hex(_v);
    }
    public Dumper p(short _v) {
        return out(_v);
    }
    public Dumper p(int _v) {
        return out(_v);
    }
    public Dumper p(long _v) {
        return out(_v);
    }
    /**
     * The boxed overloads print the word null for null and otherwise defer to the primitive form.
     */
    public Dumper p(Boolean _v) {
        if (_v == null)
            return raw("null");
        return p(_v.booleanValue());
    }
    public Dumper p(Character _v) {
        if (_v == null)
            return raw("null");
        return p(_v.charValue());
    }

    public Dumper p(Byte _v) {
        if (_v == null)
            return raw("null");
        return p(_v.byteValue());
    }
    public Dumper p(Short _v) {
        if (_v == null)
            return raw("null");
        return p(_v.shortValue());
    }
    public Dumper p(Integer _v) {
        if (_v == null)
            return raw("null");
        return p(_v.intValue());
    }
    public Dumper p(Long _v) {
        if (_v == null)
            return raw("null");
        return p(_v.longValue());
    }
    public Dumper p(String _v) {
        if (_v == null)
            return raw("null");
        // Puts a backslash before each double quote and each backslash, so a"b\ is printed as
        // "a\"b\\"; every other character, newlines included, passes through unchanged.
        StringBuilder buff = new StringBuilder(_v.length());
        for (int i = 0; i < _v.length(); ++i) {
            char c = _v.charAt(i);
            if (c == '"' || c == '\\')
                buff.append('\\');
            buff.append(c);
        }
        return tag('"').out(buff.toString()).tag('"');
    }
    public Dumper p(Bytes _v) {
        if (_v == null)
            return raw("null");
        // Passes data(), offset 0 and size() to the ranged byte printer.
        return p(_v.data(), 0, _v.size());
    }
    public Dumper p(Istr _v) {
        if (_v == null)
            return raw("null");
        // Passes buf(), pos() and len() to the ranged byte printer.
        return p(_v.buf(), _v.pos(), _v.len());
    }
    public Dumper p(byte[] _v) {
        if (_v == null)
            return raw("null");
        return p(_v, 0, _v.length);
    }
    public Dumper p(byte[] _buf, int _len) {
        if (_buf == null)
            return raw("null");
        return p(_buf, 0, _len);
    }
    public Dumper p(byte[] _buf, int _pos, int _len) {
        if (_buf == null)
            return raw("null");
        // The count is clamped to the end of the buffer: a 4-byte buffer with _pos 2 and _len 5
        // gives nMax 4 and nLen 2, printed as [2] followed by two bytes.
        int nMax = Math.min(_buf.length, _pos + _len);
        int nLen = nMax - _pos;
        tag('[').p(nLen).tag(']');
        for (int i = 0; i < nLen; ++i) {
            p(_buf[i + _pos]);
        }
        return this;
    }
    public Dumper p(Dumpable _v) {
        if (_v == null)
            return raw("null");
        // The object writes itself, typically with enter, several write calls and leave, as
        // SimpleThread.dump does.
        _v.dump(this);
        return this;
    }
    public<T> Dumper p(Collection<T> _v) {
        if (_v == null)
            return raw("null");
        // The collection is framed with its runtime class name as the type tag, and each element
        // goes on its own unnamed line.
        enter(_v.getClass().getName());
        for (T i : _v) {
            // Elements go through the generic p, so an element that is itself a collection or map
            // prints through toString rather than being framed.
            write(null, i);
        }
        leave();
        return this;
    }
    public<K, V> Dumper p(Map<K, V> _v) {
        if (_v == null)
            return raw("null");
        enter(_v.getClass().getName());
        for (Map.Entry<K, V> temp : _v.entrySet()) {
            // Keys are written through out, so string keys appear without quotes; the full layout
            // gives lines such as key : "value".
            write(temp.getKey(), temp.getValue(), tag_key_value_);
        }
        leave();
        return this;
    }
    /**
     * Checks Dumpable first, then the other known types; anything that does not match, collections
     * and maps included, is appended through toString.
     */
    public<T> Dumper p(T _v) {
        if (_v == null) {
            return raw("null");
        } else if (_v instanceof Dumpable) {
            p((Dumpable) _v);
        } else if (_v instanceof Istr) {
            p((Istr) _v);
        } else if (_v instanceof Bytes) {
            p((Bytes) _v);
        } else if (_v instanceof String) {
            p((String) _v);
        } else if (_v instanceof Long) {
            p((Long) _v);
        } else if (_v instanceof Integer) {
            p((Integer) _v);
        } else if (_v instanceof Short) {
            p((Short) _v);
        } else if (_v instanceof Byte) {
            p((Byte) _v);
        } else if (_v instanceof Character) {
            p((Character) _v);
        } else if (_v instanceof Boolean) {
            p((Boolean) _v);
        } else if (_v instanceof byte[]) {
            p((byte[]) _v);
        } else {
            out(_v);
        }
        return this;
    }
    public boolean isShow_value_() {
        return show_value_;
    }
    public void setShow_value_(boolean show_value_) {
        this.show_value_ = show_value_;
    }

}
