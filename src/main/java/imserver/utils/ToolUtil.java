/*
 * Left-pads a Long's decimal digits with zeros to a fixed width, so 42 at length 5 gives "00042".
 * A null input, or a number longer than length, returns null.
 */
package imserver.utils;

public final class ToolUtil {

	private ToolUtil(){
		
	}
	
	/**
	 * 不满length补0，超过length返回null
	 * 
	 * @param l
	 * @param length
	 * @return
	 */
	public static String complementZero(Long l, int length) {
		if(null == l){
			return null;
		}
		String str = String.valueOf(l);
		int origin_length = str.length();
		if(origin_length == length){
			return str;
		}
		if(str.length() > length){
			return null;
		}
		StringBuilder buff = new StringBuilder(length);
		for(int i = 0;i < length - origin_length;i ++){
			buff.append('0');
		}
		buff.append(str);
		return buff.toString();
	}
	
}
