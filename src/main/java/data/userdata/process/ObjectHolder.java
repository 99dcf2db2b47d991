package data.userdata.process;

/**
 * 对象引用容器：用于从调用中带回一个对象
 */
public class ObjectHolder<T> {
	private T ref;

	public T getRef() {
		return ref;
	}

	public void setRef(T ref) {
		this.ref = ref;
	}
}
