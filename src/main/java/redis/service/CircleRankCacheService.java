/*
 * Declares the operations of the circle-friend rank cache, each returning a RedisResult.
 * CircleSetToRedisService relies on addCircleFriend, removeCircleFriend, setCircleFriendCache and
 * getCirclePeopleNum.
 */
package redis.service;

import java.util.List;

import redis.RedisResult;

public interface CircleRankCacheService
{

    RedisResult<?> setCircleRankCache(String circleFriendNum, double rank);

    RedisResult<?> deleteCircleRankCache();

    RedisResult<Double> getCirclePeopleNum(String ownerStaffAccount);

    RedisResult<Long> getCircleRank(double circleRange, double myPosition);

    RedisResult<Double> incrementCircleScore(String circleFriendNum);

    RedisResult<Double> decrementCircleScore(String circleFriendNum);

    RedisResult<?> deleteCircleByAccount(String circleFriendAccount);

    RedisResult<?> batchSetRedis(final List<Object[]> userStaffAccount);

    RedisResult<?> removeCircleFriend(String ownerStaffAccount, String circleFriendAccount);

    /**
     * CircleSetToRedisService calls this in both directions, so one friendship updates two owners'
     * entries.
     */
    RedisResult<?> addCircleFriend(String ownerStaffAccount, String circleFriendAccount);

    RedisResult<?> setCircleFriendCache(final String ownerAccount, final List<String> friendAccounts);

}
