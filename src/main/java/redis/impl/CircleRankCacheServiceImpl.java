/*
 * Keeps a Redis sorted set that ranks accounts by how many circle friends each has, plus one Redis
 * set per account holding that account's friend accounts. The friend methods add, remove or
 * rebuild a friend set through circleFriendRedisTemplate, then read the set's size and write it
 * into the sorted set as the account's score, so the score follows the set's size. Other methods
 * read one score, count higher scores, move a score up or down by one, or load many scores in one
 * pipelined round trip. Every method catches its exceptions, logs them and reports the failure as
 * return code 1 instead of throwing.
 */
package redis.impl;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.dao.DataAccessException;
import org.springframework.data.redis.connection.RedisConnection;
import org.springframework.data.redis.core.RedisCallback;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.data.redis.serializer.StringRedisSerializer;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

import redis.RedisConstants;
import redis.RedisResult;
import redis.service.CircleRankCacheService;

@Component
public class CircleRankCacheServiceImpl implements CircleRankCacheService
{
    /**
     * Template for the single sorted set under AP_CIRCLE_RANK; members are account strings and
     * scores are friend counts.
     */
    @Autowired
    @Qualifier("circleStringRedisTemplate")
    private StringRedisTemplate stringRedisTemplate;
    
    /**
     * Template for the per-account friend sets, each stored under AP_CIRCLE_FRIEND followed by the
     * account.
     */
    @Autowired
    @Qualifier("circleFriendRedisTemplate")
    private RedisTemplate<String, String> circleFriendRedisTemplate;
    
    /**
     * Key of the one shared ranking set; every score method in this class reads or writes only
     * this key.
     */
    private static final String AP_CIRCLE_RANK = RedisConstants.AP_CIRCLE_RANK + "C" + "R";
    
    private static final String AP_CIRCLE_FRIEND = RedisConstants.AP_CIRCLE_FRIEND + "";
    
    private static final Logger logger = Logger.getLogger(CircleRankCacheServiceImpl.class);
    
    @Override
    @Transactional
    public RedisResult<?> setCircleRankCache(String userAccount, double circleNum)
    {
        RedisResult result = new RedisResult();
        try
        {
            // 在有序集合中添加一个元素
            stringRedisTemplate.opsForZSet().add(AP_CIRCLE_RANK, userAccount, circleNum);
        }
        catch (Exception e)
        {
            result.setRetCode(1);
            logger.error("", e);
        }
        return result;
    }
    
    @Override
    @Transactional
    public RedisResult<?> deleteCircleRankCache()
    {
        RedisResult result = new RedisResult();
        try
        {
            // 删除指定的key
            stringRedisTemplate.delete(AP_CIRCLE_RANK);
        }
        catch (Exception e)
        {
            result.setRetCode(1);
            logger.error("", e);
        }
        return result;
    }
    
    @Override
    public RedisResult<Double> getCirclePeopleNum(String userAccount)
    {
        RedisResult<Double> result = new RedisResult<Double>();
        try
        {
            // 返回登录用户朋友圈人数
            result.setValue(stringRedisTemplate.opsForZSet().score(AP_CIRCLE_RANK, userAccount));
        }
        catch (Exception e)
        {
            result.setRetCode(1);
            logger.error("", e);
        }
        return result;
    }
    
    @Override
    public RedisResult<Long> getCircleRank(double circleNum, double maxNum)
    {
        RedisResult<Long> result = new RedisResult<Long>();
        try
        {
            // 统计朋友圈人数多于登录用户的成员个数
            result.setValue(stringRedisTemplate.opsForZSet().count(AP_CIRCLE_RANK, circleNum + 1, maxNum));
        }
        catch (Exception e)
        {
            result.setRetCode(1);
            logger.error("", e);
        }
        return result;
    }
    
    @Override
    @Transactional
    public RedisResult<Double> incrementCircleScore(String userAccount)
    {
        RedisResult<Double> result = new RedisResult<Double>();
        try
        {
            // 有序集合中对指定成员的分数加上增量
            result.setValue(stringRedisTemplate.opsForZSet().incrementScore(AP_CIRCLE_RANK, userAccount, 1));
        }
        catch (Exception e)
        {
            result.setRetCode(1);
            logger.error("", e);
        }
        return result;
    }
    
    @Override
    @Transactional
    public RedisResult<?> deleteCircleByAccount(String userAccount)
    {
        RedisResult result = new RedisResult();
        try
        {
            // 移除有序集key的一个或多个成员
            stringRedisTemplate.opsForZSet().remove(AP_CIRCLE_RANK, userAccount);
        }
        catch (Exception e)
        {
            result.setRetCode(1);
            logger.error("", e);
        }
        return result;
    }
    
    @Override
    @Transactional
    public RedisResult<Double> decrementCircleScore(String userAccount)
    {
        RedisResult<Double> result = new RedisResult<Double>();
        try
        {
            // Checks membership first because incrementing an absent member would create it with
            // score -1; when the lookup fails or finds no score, the result returns with no value
            // and no error code set on it, and ZINCRBY is never sent.
            RedisResult<Double> redisResult = getCirclePeopleNum(userAccount);
            if (redisResult.getRetCode() == 1 || redisResult.getValue() == null)
            {
                return result;
            }
            // 有序集合中对指定成员的分数加上减量
            result.setValue(stringRedisTemplate.opsForZSet().incrementScore(AP_CIRCLE_RANK, userAccount, -1));
        }
        catch (Exception e)
        {
            result.setRetCode(1);
            logger.error("", e);
        }
        return result;
    }
    
    @Override
    public RedisResult<?> batchSetRedis(List<Object[]> rankList)
    {
        RedisResult result = new RedisResult();
        try
        {
            // Every ZADD issued by the callback is queued on one connection and sent together; the
            // pipelined replies are discarded, so only an exception marks failure.
            stringRedisTemplate.opsForZSet().getOperations().executePipelined(new RedisCallbackImpl(rankList));
        }
        catch (Exception e)
        {
            result.setRetCode(1);
            logger.error("", e);
        }
        return result;
    }
    
    /**
     * Reads the friend-set size with SCARD, which gives 0 for a missing key; on error the result
     * carries return code 1 and no value.
     */
    private RedisResult<Long> getCircleFriendNum(String staffAccount)
    {
        RedisResult<Long> result = new RedisResult<Long>();
        try
        {
            // 获取用户拥有好友数
            result.setValue(circleFriendRedisTemplate.opsForSet().size(AP_CIRCLE_FRIEND + staffAccount));
        }
        catch (Exception e)
        {
            result.setRetCode(1);
            logger.error("", e);
        }
        return result;
    }
    
    @Override
    public RedisResult<?> removeCircleFriend(String staffAccount, String friendAccount)
    {
        RedisResult result = new RedisResult();
        try
        {
            // 获取用户拥有好友数
            RedisResult<Long> redisResult = getCircleFriendNum(staffAccount);
            // The first size read only gates the update: if Redis failed, neither the set nor the
            // score is touched.
            if (redisResult.getRetCode() != 1)
            {
                // 移除杭工号对应的朋友帐号
                circleFriendRedisTemplate.opsForSet().remove(AP_CIRCLE_FRIEND + staffAccount, new Object[] {friendAccount});
                // Re-reads the size after the removal so the score equals the set's actual size;
                // removing an account that was not in the set leaves both the count and the score
                // unchanged.
                redisResult = getCircleFriendNum(staffAccount);
                // 移除好友帐号数量
                stringRedisTemplate.opsForZSet().add(AP_CIRCLE_RANK, staffAccount, redisResult.getValue());
            }
        }
        catch (Exception e)
        {
            result.setRetCode(1);
            logger.error("", e);
        }
        return result;
    }
    
    @Override
    public RedisResult<?> addCircleFriend(String staffAccount, String friendAccount)
    {
        RedisResult result = new RedisResult();
        try
        {
            // 获取用户拥有好友数
            RedisResult<Long> redisResult = getCircleFriendNum(staffAccount);
            if (redisResult.getRetCode() != 1)
            {
                // 向杭工号对应的朋友帐号里添加一个元素
                circleFriendRedisTemplate.opsForSet().add(AP_CIRCLE_FRIEND + staffAccount, friendAccount);
                // Adding an account already in the set does not grow it, so the same score is
                // rewritten; once the five-day expiry from setCircleFriendCache has removed the
                // set, this add starts a new set and the score becomes 1.
                redisResult = getCircleFriendNum(staffAccount);
                // 向自己的帐号里添加数量
                stringRedisTemplate.opsForZSet().add(AP_CIRCLE_RANK, staffAccount, redisResult.getValue());
            }
        }
        catch (Exception e)
        {
            result.setRetCode(1);
            logger.error("", e);
        }
        return result;
    }
    
    @Override
    public RedisResult<?> setCircleFriendCache(String staffAccount, List<String> circleFriendList)
    {
        RedisResult result = new RedisResult();
        try
        {
            // 删除该员工的朋友圈好友缓存
            circleFriendRedisTemplate.delete(AP_CIRCLE_FRIEND + staffAccount);
            // 对于IM第一次使用朋友圈时，朋友圈朋友列表为空，则向redis里添加该员工，且值为0
            if (circleFriendList == null || circleFriendList.isEmpty())
            {
                // An empty or null list leaves no friend set and ranks the account with score 0;
                // no expiry is set on this path.
                stringRedisTemplate.opsForZSet().add(AP_CIRCLE_RANK, staffAccount, 0);
                return result;
            }
            // 在redis里存缓存
            String[] circleArr = new String[circleFriendList.size()];
            // The set collapses duplicates, so a list of three accounts with one repeat stores two
            // members.
            circleArr = circleFriendList.toArray(circleArr);
            circleFriendRedisTemplate.opsForSet().add(AP_CIRCLE_FRIEND + staffAccount, circleArr);
            // 设置失效时间
            circleFriendRedisTemplate.expire(AP_CIRCLE_FRIEND + staffAccount, 5, TimeUnit.DAYS);
            // 获取朋友圈好友个数
            Long circleFriendNum = 0l;
            // Uses the stored size rather than the list's size so duplicates are not counted; if
            // the read fails or gives no value the score falls back to 0.
            RedisResult<Long> redisResult = getCircleFriendNum(staffAccount);
            if (redisResult.getRetCode() != 1 && redisResult.getValue() != null)
            {
                circleFriendNum = redisResult.getValue();
            }
            stringRedisTemplate.opsForZSet().add(AP_CIRCLE_RANK, staffAccount, circleFriendNum);
            logger.info(staffAccount + " first use circle, circleFriendNum = " + circleFriendNum);
            logger.info(staffAccount + " circle friend list: " + circleFriendList.toString());
        }
        catch (Exception e)
        {
            result.setRetCode(1);
            logger.error("", e);
        }
        return result;
    }
    
    /**
     * 批量处理数据的自定义类
     */
    private static class RedisCallbackImpl implements RedisCallback<Void>
    {
        // 待写入的排名数据列表
        private List<Object[]> rankList;
        
        /*
         * 类构造器
         */
        public RedisCallbackImpl(List<Object[]> rankListParam)
        {
            // Keeps the caller's list as passed; it is read later, when the pipeline runs.
            rankList = rankListParam;
        }
        
        /**
         * Expects each element as {member, score}: element 0 must be a String and element 1 any
         * object whose toString parses as a double, so {"u1", 12} writes member u1 with score
         * 12.0; any other shape throws out of the pipeline into batchSetRedis's catch.
         */
        @Override
        public Void doInRedis(RedisConnection connection)
            throws DataAccessException
        {
            StringRedisSerializer strRedisSerializer = new StringRedisSerializer();
            
            // 遍历排名数据
            for (Object[] objects : rankList)
            {
                // 获取key和value和score值
                byte[] key = strRedisSerializer.serialize(AP_CIRCLE_RANK);
                byte[] value = strRedisSerializer.serialize((String)objects[0]);
                double score = Double.parseDouble(objects[1].toString());
                
                // ZADD命令注释：将一个或多个 member 元素及其 score 值加入到有序集 key 当中。
                // 如果某个 member 已经是有序集的成员，那么更新这个 member 的 score 值，并通过重新插入这个 member 元素，来保证该 member
                // 在正确的位置上。
                connection.zAdd(key, score, value);
            }
            // executePipelined requires the callback to return null; the results come from the
            // pipeline, not from this value.
            return null;
        }
    }
}
