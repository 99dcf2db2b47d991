package redis;

/**
 * RedisService 缓存服务基类
 * 
 *
 */
public class RedisService {

}
