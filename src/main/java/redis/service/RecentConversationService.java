package redis.service;

import java.util.List;

import redis.RedisResult;
import redis.bean.RecentConversationEntity;

/**
 * Recent conversation cache per account. getRecentConversation reads by a time and a count.
 * delRecentConversation has two overloads: one for the conversation between two accounts with a
 * flag, and one for all of an account's conversations.
 */
public interface RecentConversationService {

    /** 获取最近联系人的会话
     * @param account
     */
    public RedisResult<RecentConversationEntity> getRecentConversation(String account,long time,int count);
    
    /** 更新最近联系人到redis
     * @param rce
     */
    public RedisResult<?> updateRecentConversation(RecentConversationEntity rce);
    
    /** 更新最近联系人到redis
     * @param rce
     */
    public RedisResult<?> updateRecentConversationForUnread(RecentConversationEntity rce);
    
    /** 添加最近一条消息到redis中
     * @param rce
     * @param account
     * @param account2
     */
    public RedisResult<?> addRecentConversation(RecentConversationEntity rce,String account,String account2);
    
    /** 删除两个用户之间的最近会话
     * @param account
     */
    public RedisResult<?> delRecentConversation(String account,String account2,byte flag);
    
    /** 删除用户的最近会话
     * @param account
     */
    public RedisResult<?> delRecentConversation(String account);
    
    /** 删除最近会话中的消息
     * @param account
     */
    public RedisResult<?> delRecentConversationMsg(String account,String account2,List<Long> msgidList,byte flagChar);
    
    /** 设置消息已读
     * @param account
     */
    public RedisResult<?> setMsgRead(String account,String account2 ,Long msgid,byte flagChar);
    
    /**
     * 
     * 获取最近联系人列表缓存的数量
     * @param account 
     * @return  the number of the element
     */
    public RedisResult<Long> getRCLength(String account);
    
}
