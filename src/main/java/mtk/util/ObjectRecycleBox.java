/*
 * Keeps a thread-safe pool of reusable objects, where get takes a pooled object or builds a new
 * one.
 */
package mtk.util;

import java.util.concurrent.ConcurrentLinkedQueue;

public class ObjectRecycleBox<E> {
	private Class<E> elementType;
	private ConcurrentLinkedQueue<E> queue = new ConcurrentLinkedQueue<E>();
	public ObjectRecycleBox(Class<E> elementType) {
		super();
		this.elementType = elementType;
	}
	public void close() {
		queue.clear();
	}
	public E get() {
		E o = queue.poll();
		if (o == null) {
			try {
				// Needs an accessible no-argument constructor; if construction fails, the stack
				// trace is printed and null is returned.
				o = elementType.newInstance();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return o;
	}
	public void put(E o) {
		queue.offer(o);
	}
}
