/*
 * Initialises the common cache, the server address cache and, only when config versiontype is "1",
 * the soft-conference area cache, in that order, returning false on the first failure or
 * exception.
 */
package data.cache;

public class CacheManager {
	public static boolean init() {
		try{
			if (!CommonCache.getInstance().init()){
				return false;
			}
			if (!ServerAddrCache.getInstance().init()){
				return false;
			}
			if ("1".equals(CommonCache.getInstance().getConfigValue("versiontype")) && !SoftCoAreaAddrCache.getInstance().init()){
				return false;
			}
		}catch (Exception e){
			return false;
		}

		return true;
	}
	
}
