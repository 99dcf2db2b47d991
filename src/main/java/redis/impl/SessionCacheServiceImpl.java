/*
 * Keeps login sessions in Redis under three kinds of keys per user. A set lists the per-address
 * session keys, the session is stored under both an address key and a client-type key, and a
 * string records the user's last session change time. setSesionCache writes all of these and
 * delSesionCache removes the address and client-type entries while stamping the current time. The
 * two getSesionCache reads resolve either every address key in the user's set or one address key.
 * Failures are logged and reported as retCode 1.
 */
package redis.impl;

import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.List;

import javax.annotation.Resource;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.core.SetOperations;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.data.redis.core.ValueOperations;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

import redis.RedisConstants;
import redis.RedisResult;
import redis.bean.SessionInfo;
import redis.service.SessionCacheService;

@Component
public class SessionCacheServiceImpl implements SessionCacheService {

    private static Logger logger = Logger.getLogger(SessionCacheServiceImpl.class);

    @Resource(name = "sessionCacheRedisTemplate")
    private RedisTemplate<String, SessionInfo> redisTemplate;

    @Resource(name = "sessionCacheRedisTemplate")
    private ValueOperations<String, SessionInfo> valueOperations;

    @Autowired
    @Qualifier("sessionStringRedisTemplate")
    private StringRedisTemplate stringRedisTemplate;

    @Resource(name = "sessionStringRedisTemplate")
    private SetOperations<String, String> setOperations;

    @Override
    @Transactional
    public RedisResult<?> setSesionCache(SessionInfo sessionInfo) {
        RedisResult result = new RedisResult();
        try {
            setOperations.add(getUserSessionKeyByUser(sessionInfo.getUser()), getUserSessionKeyByUserLoginIPLoginPort(sessionInfo.getUser(), sessionInfo.getLoginIp(), sessionInfo.getLoginPort()));
            valueOperations.set(getUserSessionKeyByUserLoginIPLoginPort(sessionInfo.getUser(), sessionInfo.getLoginIp(), sessionInfo.getLoginPort()), sessionInfo);
            // A second copy of the session under prefix + user + "_" + clientType. A later login
            // with the same client type overwrites it.
            valueOperations.set(getUserSessionKeyByUserClienttype(sessionInfo.getUser(), sessionInfo.getClientType()), sessionInfo);
            // The timestamp is the session's login time here, but the current clock time on
            // delete.
            stringRedisTemplate.opsForValue().set(getUserSessionTimestampKeyByUser(sessionInfo.getUser()), "" + sessionInfo.getLoginTime());
        } catch (Exception e) {
            result.setRetCode(1);
            logger.error("", e);
        }
        return result;
    }

    @Override
    @Transactional
    public RedisResult<?> delSesionCache(String user, SocketAddress addr, byte clienttype) {
        RedisResult result = new RedisResult();
        try {
            // The address key is rebuilt from the socket address, so it matches what
            // setSesionCache stored only if the host string and port are the same.
            setOperations.remove(getUserSessionKeyByUser(user), getUserSessionKeyByUserLoginIPLoginPort(user, addr));
            redisTemplate.delete(getUserSessionKeyByUserLoginIPLoginPort(user, addr));
            redisTemplate.delete(getUserSessionKeyByUserClienttype(user, clienttype));
            stringRedisTemplate.opsForValue().set(getUserSessionTimestampKeyByUser(user), "" + System.currentTimeMillis());
        } catch (Exception e) {
            result.setRetCode(1);
            logger.error("", e);
        }
        return result;
    }

    @Override
    public RedisResult<SessionInfo> getSesionCache(String user) {
        RedisResult<SessionInfo> result = new RedisResult<SessionInfo>();
        try {

            // Reads every session key listed in the user's set with one multiGet; the result
            // follows the set's iteration order.
            List<SessionInfo> list = valueOperations.multiGet(setOperations.members(getUserSessionKeyByUser(user)));
            result.setRetListVal(list);
        } catch (Exception e) {
            result.setRetCode(1);
            logger.error("", e);
        }
        return result;
    }

    @Override
    public RedisResult<SessionInfo> getSesionCache(String user, SocketAddress addr) {
        RedisResult<SessionInfo> result = new RedisResult<SessionInfo>();
        try {
            SessionInfo info = valueOperations.get(getUserSessionKeyByUserLoginIPLoginPort(user, addr));
            result.setValue(info);
        } catch (Exception e) {
            result.setRetCode(1);
            logger.error("", e);
        }
        return result;
    }

    private String getUserSessionKeyByUser(String user) {
        return RedisConstants.ES_USERSESSION + user;
    }

    private String getUserSessionTimestampKeyByUser(String user) {
        return RedisConstants.ES_USERSESSION_TIMESTAMP + user;
    }

    private String getUserSessionKeyByUserLoginIPLoginPort(String user, String loginIp, int loginPort) {
        return RedisConstants.ES_USERSESSION + user + "_" + loginIp + "_" + loginPort;
    }

    private String getUserSessionKeyByUserClienttype(String user, byte clienttype) {
        return RedisConstants.ES_USERSESSION + user + "_" + clienttype;
    }

    /**
     * Uses the numeric host address and port of an InetSocketAddress; any other SocketAddress type
     * yields null.
     */
    private String getUserSessionKeyByUserLoginIPLoginPort(String user, SocketAddress addr) {
        if (addr instanceof InetSocketAddress) {
            return getUserSessionKeyByUserLoginIPLoginPort(user, ((InetSocketAddress) addr).getAddress().getHostAddress(), ((InetSocketAddress) addr).getPort());
        }
        return null;
    }

}
