/*
 * Gives every node kind one way to store typed values as text. Each overload for the boxed types,
 * String and byte[] turns the value into a string with XML.write and stores it through setValue,
 * and each matching read parses getValue() back with XML.read. Subclasses supply the storage and
 * the handling of CodecInterface objects. The generic write and read choose an overload from the
 * runtime type or the requested class, and createObject supplies an instance when the caller
 * passes none.
 */
package mtk.xml;

public abstract class NodeBase {

	public NodeBase(){
	}
	
	public abstract void clearValue();
	public abstract void setValue(String value);
	public abstract String getValue();
	public abstract void write(CodecInterface value);
	public abstract CodecInterface read(CodecInterface value, Class<? extends CodecInterface> _cls)throws CodecException;  

	public void write(Boolean value){
		setValue(XML.write(value));
	}	
	public Boolean read(Boolean value)throws CodecException{
		return XML.read(getValue(), value);
	}	
	public void write(Character value){
		setValue(XML.write(value));
	}	
	public Character read(Character value)throws CodecException{
		return XML.read(getValue(), value);
	}	
	public void write(Byte value){
		setValue(XML.write(value));
	}	
	public Byte read(Byte value)throws CodecException{
		return XML.read(getValue(), value);
	}	
	public void write(Short value){
		setValue(XML.write(value));
	}	
	public Short read(Short value)throws CodecException{
		return XML.read(getValue(), value);
	}	
	public void write(Integer value){
		setValue(XML.write(value));
	}	
	public Integer read(Integer value)throws CodecException{
		return XML.read(getValue(), value);
	}	
	public void write(Long value){
		setValue(XML.write(value));
	}	
	public Long read(Long value)throws CodecException{
		return XML.read(getValue(), value);		
	}	
	public void write(Float value){
		setValue(XML.write(value));
	}	
	public Float read(Float value)throws CodecException{
		return XML.read(getValue(), value);
	}	
	public void write(Double value){
		setValue(XML.write(value));
	}	
	public Double read(Double value)throws CodecException{
		return XML.read(getValue(), value);
	}	
	public void write(String value){
		setValue(XML.write(value));
	}	
	public String read(String value)throws CodecException{
		return XML.read(getValue(), value);
	}	
	public void write(byte[] value){
		setValue(XML.write(value));
	}	
	public byte[] read(byte[] value) throws CodecException{
		return XML.read(getValue(), value);
	}

	/**
	 * Dispatches on the runtime type, checking CodecInterface first so an implementing object is
	 * encoded structurally; null clears the node, and any other type, such as int[], throws
	 * RuntimeException.
	 */
	@SuppressWarnings("unchecked")
	<T> void write(T _val)
	{
		if (_val == null) {
			clearValue();
		} else if (_val instanceof CodecInterface) {
			write((CodecInterface)_val);
		} else if (_val instanceof byte[]) {
			write((byte[])_val);
		} else if (_val instanceof String) {
			write((String)_val);
		} else if (_val instanceof Double) {
			write((Double)_val);
		} else if (_val instanceof Float) {
			write((Float)_val);
		} else if (_val instanceof Long) {
			write((Long)_val);
		} else if (_val instanceof Integer) {
			write((Integer)_val);
		} else if (_val instanceof Short) {
			write((Short)_val);
		} else if (_val instanceof Byte) {
			write((Byte)_val);
		} else if (_val instanceof Character) {
			write((Character)_val);
		} else if (_val instanceof Boolean) {
			write((Boolean)_val);
		} else {
			throw new RuntimeException("encoding unsupported type = " + _val.getClass().getName());
		}
	}

	/**
	 * Chooses by the requested class rather than by _val, so a null _val still selects the right
	 * overload; CodecInterface subtypes match through isAssignableFrom, the other types by
	 * identity.
	 */
	@SuppressWarnings("unchecked")
	<T> T read(T _val, @SuppressWarnings("rawtypes") Class<? extends T> _cls) throws CodecException
	{
		if (CodecInterface.class.isAssignableFrom(_cls)) {
			return (T) read((CodecInterface)_val, (Class<? extends CodecInterface>) _cls);
		}
		if (byte[].class == _cls) {
			return (T) read((byte[])_val);
		}
		if (String.class == _cls) {
			return (T) read((String)_val);
		}
		if (Double.class == _cls) {
			return (T) read((Double)_val);
		}
		if (Float.class == _cls) {
			return (T) read((Float)_val);
		}
		if (Long.class == _cls) {
			return (T) read((Long)_val);
		}
		if (Integer.class == _cls) {
			return (T) read((Integer)_val);
		}
		if (Short.class == _cls) {
			return (T) read((Short)_val);
		}
		if (Byte.class == _cls) {
			return (T) read((Byte)_val);
		}
		if (Character.class == _cls) {
			return (T) read((Character)_val);
		}
		if (Boolean.class == _cls) {
			return (T) read((Boolean)_val);
		}
		throw new RuntimeException("decoding unsupported type = " + _cls.getName());
	}
	/**
	 * A flag with only a getter and a setter; nothing shown here reads it.
	 */
	private boolean dumping_;
	public boolean isDumping(){
		return dumping_;
	}

	public void setDumping(boolean dumping) {
		dumping_=dumping;
	}
	
	/**
	 * Returns _val unchanged when it is non-null or _cls is null. Otherwise it calls the
	 * no-argument constructor, and if that throws it prints the stack trace and returns null, so
	 * callers must handle null.
	 */
	public static <T> T createObject(T _val, Class<? extends T> _cls) {
		if (_val == null && _cls != null) {
			try {
				_val = _cls.newInstance();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return _val;
	}

}
