/*
 * Declares storing, deleting and looking up SessionInfo entries, either by appid with a socket
 * address or by appid alone.
 */
package redis.service;

import java.net.SocketAddress;

import redis.RedisResult;
import redis.bean.SessionInfo;

public interface SessionCacheService {

    public RedisResult<?> setSesionCache(SessionInfo value);
    
    public RedisResult<?> delSesionCache(String appid,SocketAddress memberId,byte flag);
    
    public RedisResult<SessionInfo> getSesionCache(String appid,SocketAddress memberId);
    
    public RedisResult<SessionInfo> getSesionCache(String appid);
}
