/*
 * Carries the outcome of one cache call: a return code, where 0 is success and any other value is
 * failure, plus result containers; nothing here decides which container is filled.
 */
package redis;

import com.google.common.collect.Multimap;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class RedisResult<T> {

	/**
	 * Defaults to 0, so a result whose code is never set counts as a success in RedisAspect.
	 */
	private int retCode = 0;

	private T value;
	
	private Set<T> retSetVal;
	
	private List<T> retListVal;
	
	private Map<String, T> retMapVal;
	
	/**
	 * Guava multimap, typed String to String whatever T is.
	 */
	private Multimap<String, String> retMultiMapVal;

	/**
	 * 获取结果代码 0 成功 非0代表失败
	 * 
	 * @return
	 */
	public int getRetCode() {
		return retCode;
	}

	/**
	 * 设置返回结果代码 0 成功 非0代表失败
	 * 
	 * @param retCode
	 */
	public void setRetCode(int retCode) {
		this.retCode = retCode;
	}

	public T getValue() {
		return value;
	}

	public void setValue(T value) {
		this.value = value;
	}
	
	public Set<T> getRetSetVal() {
		return retSetVal;
	}
	
	public void setRetSetVal(Set<T> retSetVal) {
		this.retSetVal = retSetVal;
	}
	
	public List<T> getRetListVal() {
		return retListVal;
	}
	
	public void setRetListVal(List<T> retListVal) {
		this.retListVal = retListVal;
	}
	
	public Map<String, T> getRetMapVal() {
		return retMapVal;
	}
	
	public void setRetMapVal(Map<String, T> retMapVal) {
		this.retMapVal = retMapVal;
	}
	
	public Multimap<String, String> getRetMultiMapVal() {
		return retMultiMapVal;
	}
	
	public void setRetMultiMapVal(Multimap<String, String> retMultiMapVal) {
		this.retMultiMapVal = retMultiMapVal;
	}
}
