/*
 * Static helpers that mirror friendship changes into the circle rank cache, adding or removing the
 * link on both sides, or loading an owner's friend list and adding the owner to each friend's
 * circle.
 */
package redis.service;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

import redis.RedisResult;
import redis.RedisUtil;

public class CircleSetToRedisService
{

    /**
     * 日志
     */
    private static Logger logger = Logger.getLogger(CircleSetToRedisService.class);

    /**
     * Fetched once when the class initializes; if it is null, both methods return code 1 without
     * touching Redis.
     */
    private static CircleRankCacheService circleRankCacheService = RedisUtil.getCircleRankCacheService();

    /**
     * 成为朋友的情况下，双方好友列表需要同时增加(被删除同理)
     * @param state "0"为添加好友，"2"为删除好友
     * @param ownerAccount 拥有者
     * @param userAccount 好友APPID
     */
    public static RedisResult<?> setToCircleRedis(Long ownerId, Long userId, String state, String ownerAccount,
            String userAccount)
    {
        RedisResult<?> result = new RedisResult<>();
        try
        {
            if (null == circleRankCacheService)
            {
                result.setRetCode(1);
                return result;
            }

            // A call is refused only when both accounts are null; a single null account is passed
            // on to the cache service.
            if (ownerAccount == null && userAccount == null)
            {
                result.setRetCode(1);
                return result;
            }
            // Only "0" and "2" act; any other state returns the result unchanged. The results of
            // the cache calls are not inspected, so this result only reports exceptions.
            if ("0".equals(state))
            {
                circleRankCacheService.addCircleFriend(ownerAccount, userAccount);
                circleRankCacheService.addCircleFriend(userAccount, ownerAccount);
                logger.info(ownerAccount + " add friend " + userAccount + " success.");
            } else if ("2".equals(state))
            {
                circleRankCacheService.removeCircleFriend(ownerAccount, userAccount);
                circleRankCacheService.removeCircleFriend(userAccount, ownerAccount);
                logger.info(ownerAccount + " delete friend " + userAccount + " success.");
            }
        } catch (Exception e)
        {
            result.setRetCode(1);
            logger.error("CircleSetToRedisService Redis connect failed or other exception!", e);
        }
        return result;
    }

    public static RedisResult<?> setToCircleReids(String ownerStaffAccount, List<Object[]> userStaffAccount)
    {
        RedisResult<?> result = new RedisResult<>();
        if (null == circleRankCacheService)
        {
            result.setRetCode(1);
            return result;
        }
        try
        {
            List<String> frienAccountList = new ArrayList<String>();
            for (Object[] objects : userStaffAccount)
            {
                // Column 1 of each row is read as the friend account; null rows and null or empty
                // accounts are skipped, e.g. rows [5,"a"], [6,null] and [7,""] give just ["a"].
                if (objects != null && objects[1] != null && !objects[1].toString().isEmpty())
                {
                    frienAccountList.add(objects[1].toString());
                }
            }
            // The owner's circle is loaded first, then the owner is added to each friend's circle.
            circleRankCacheService.setCircleFriendCache(ownerStaffAccount, frienAccountList);
            //同时将自己加入到自己的好友的好友列表
            for (String string : frienAccountList)
            {
                //查询结果为空时跳过该好友
                if (circleRankCacheService.getCirclePeopleNum(string) == null)
                {
                    // The check tests the returned RedisResult object itself for null, not the
                    // value it holds.
                    continue;
                }
                circleRankCacheService.addCircleFriend(string, ownerStaffAccount);
            }
        } catch (Exception e)
        {
            result.setRetCode(1);
            logger.error("CircleSetToRedisService setToCircleReids batch error.", e);
        }
        return result;
    }

}
