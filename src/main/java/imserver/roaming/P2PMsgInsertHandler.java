package imserver.roaming;

import com.huawei.ecs.message.bean.P2PMsgBean;
import com.huawei.ecs.message.common.C3P0NativeOracleJdbcUtil;
import data.impl.StringTool;
import com.huawei.ecs.message.constant.SQLStrConstant;
import com.huawei.ecs.message.process.IfSendOffMsg;
import com.huawei.ecs.message.process.IfSetMsgReadfail;
import com.huawei.ecs.message.process.TaskDistributor;
import com.huawei.ecs.message.process.impl.MsgNativeAdapter;
import com.huawei.ecs.message.session.HibernateUtil;

import data.cache.CommonCache;
import data.cache.UserInfoCache;

import imserver.IMEnv;

import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;
import org.hibernate.jdbc.Work;

public class P2PMsgInsertHandler extends Thread implements SQLStrConstant
{
    private static final Logger logger = Logger.getLogger(P2PMsgInsertHandler.class);
    
    private PreparedStatement[] pstmt_history = new PreparedStatement[TaskDistributor.getTableNum()];
    private PreparedStatement[] pstmt_unread = new PreparedStatement[TaskDistributor.getTableNum()];
    private IfSendOffMsg handle = null;
    
    private IfSetMsgReadfail ifSetMsgReadfail = null;
    
    private LinkedBlockingQueue<P2PMsgBean> queue = new LinkedBlockingQueue<P2PMsgBean>();
    
    public P2PMsgInsertHandler(IfSendOffMsg handle, IfSetMsgReadfail ifSetMsgReadfail)
    {
        this.handle = handle;
        this.ifSetMsgReadfail = ifSetMsgReadfail;
    }
    
    public void put(P2PMsgBean bean)
    {
        if (!queue.offer(bean))
        {
            logger.error("offer bean error.");
        }
    }
    
    private void initPreparedStatement(Connection connection, String receiver)
    {
        try
        {
            if (!StringTool.isEmpty(receiver))
            {
                int receiverIndex = TaskDistributor.getTableIndexByReceiver(receiver);
                // 如果没有插入语句则初始化
                if (null == pstmt_history[receiverIndex])
                {
                    pstmt_history[receiverIndex] = connection.prepareStatement(MessageFormat.format("insert into Z_T_P2PMSG_HISTORY{0}  (SENDER, RECEIVER, MSGTYPE, MSGID, MSGCONTENT, MSGCONTENTSTR, COMPRESSED, RECORDTIME, SENDSTATE, CONTENTTYPE)  values (?,?,?,?,?,?,?,?,?,?)", receiverIndex));
                }
                if (null == pstmt_unread[receiverIndex])
                {
                    pstmt_unread[receiverIndex] = connection.prepareStatement(MessageFormat.format("insert into Z_T_P2PMSG_UNREAD{0}   (SENDER, RECEIVER, MSGTYPE, MSGID, MSGCONTENT, MSGCONTENTSTR, COMPRESSED, RECORDTIME, CONTENTTYPE)  values (?,?,?,?,?,?,?,?,?)", receiverIndex));
                }
            }
        }
        catch (Exception e)
        {
            logger.error("", e);
        }
    }
    
    @Override
    public void run()
    {
        while(true)
        {
            try
            {
                if (!IMEnv.isInited())
                {
                    if (queueSize()<CommonCache.getInstance().getInsertMaxQueueSize())
                    {
                        Thread.sleep(3000);
                        continue;
                    }
                }
                insert();
            }
            catch (Throwable e)
            {
                logger.error(""+Thread.currentThread().getName()+"  "+e.toString());
            }
        }
    }
    
    private List<P2PMsgBean> getNextMsglist()
    {
        List<P2PMsgBean> list = new ArrayList<P2PMsgBean>();
        try
        {
            long startTime = System.currentTimeMillis();
            while(true)
            {
                long duration = System.currentTimeMillis() - startTime;
                if (duration > 5000L)
                {
                    break;
                }
                
                P2PMsgBean msg = queue.poll(3L,
                        TimeUnit.SECONDS);
                if (null == msg)
                {
                    break;
                }
                list.add(msg);
                if (list.size() % 20000 == 0)
                {
                    break;
                }
            }
        }
        catch (InterruptedException e)
        {
            logger.error("", e);
        }
        return list;
    }
    
    private void insert()
    {
        List<P2PMsgBean> list = getNextMsglist();
        if (!list.isEmpty())
        {
            insertUsingHibernateBatch(list);
            sendOffMsg(list);
        }
    }
    
    private void insertUsingHibernateBatch(final List<P2PMsgBean> list)
    {
        boolean ret = false;
        try
        {
            HibernateUtil.beginTransaction();
            HibernateUtil.getSession().doWork(new Work()
            {
                @Override
                public void execute(Connection connection)
                    throws SQLException
                {
                    for (P2PMsgBean bean : list)
                    {
                        addParams(bean, connection);
                    }
                    
                    executeBatch();
                }
            });
            ret = true;
        }
        catch (Exception e1)
        {
            logger.error("", e1);
        }
        finally
        {
            if (ret)
            {
                HibernateUtil.commitTransaction();
            }
            else
            {
                HibernateUtil.rollbackTransaction();
            }
            closePreparedStatements();
            HibernateUtil.closeSession();
        }
    }
    
    private void sendOffMsg(List<P2PMsgBean> list)
    {
        for (P2PMsgBean bean : list)
        {
            if (!StringTool.isEmpty(bean.getReceiver()) && (bean.isOffLine()))
            {
                handle.sendOffMsg(bean.getReceiver(), bean.getMsgContent());
            }
            ifSetMsgReadfail.reSetMsgRead(bean.getMsgId());
        }
    }
    
    private void addParams(P2PMsgBean bean, Connection connection)
        throws SQLException
    {
        bean.setSender(UserInfoCache.getIntance().getInitStaffAccountByNewStaffAccont(bean.getSender()));
        bean.setReceiver(UserInfoCache.getIntance().getInitStaffAccountByNewStaffAccont(bean.getReceiver()));
        String sender = bean.getSender();
        initPreparedStatement(connection, bean.isInsertSenderTable()?sender:bean.getReceiver());
        if ((bean.getMsgCode() == 5) || (bean.getMsgCode() == 22)
            || bean.getMsgCode() == 105)
        {
            // p2p  历史表
            if (bean.isInsertSenderTable())
            {
                String temp_sender = bean.getSender();
                bean.setSender(bean.getReceiver());
                bean.setReceiver(temp_sender);
                addP2PMsgParam(bean, pstmt_history[TaskDistributor.getTableIndexByReceiver(bean.getReceiver())], false);
            }
            else
            {
                addP2PMsgParam(bean, pstmt_history[TaskDistributor.getTableIndexByReceiver(bean.getReceiver())], false);
            }
        }
        
        if (!bean.isInsertSenderTable())
        {
            addP2PMsgParam(bean, pstmt_unread[TaskDistributor.getTableIndexByReceiver(bean.getReceiver())], true);
        }
    }
    
    private void addP2PMsgParam(P2PMsgBean bean, PreparedStatement ps, boolean isUnreadTable)
        throws SQLException
    {
        if ((bean.getSender() != null) && (bean.getSender().length() > 128))
        {
            logger.error("p2p sender length too large , sender : " + bean.getSender() + " isUnreadTable : "
                + isUnreadTable + " msgCode : " + bean.getMsgCode() + " msgId : " + bean.getMsgId());
            return;
        }
        
        if (bean.getReceiver().length() > 128)
        {
            logger.error("p2p receiver length too large , sender : " + bean.getReceiver() + " isUnreadTable : "
                + isUnreadTable + " msgCode : " + bean.getMsgCode() + " msgId : " + bean.getMsgId());
            return;
        }
        
        ps.setString(1, bean.getSender() == null ? "" : bean.getSender());
        ps.setString(2, bean.getReceiver());
        ps.setByte(3, bean.getMsgCode());
        ps.setLong(4, bean.getMsgId());
        if (bean.getMsgContentStr().length() > 4000)
        {
            if (MsgNativeAdapter.getDbType() == 0)
            {
                ps.setClob(5,
                        C3P0NativeOracleJdbcUtil.createClob(
                                ps.getConnection(),
                                bean.getMsgContent()));
            }
            else
            {
                ps.setClob(5, HibernateUtil.getSession().getLobHelper().createClob(bean.getMsgContent()));
            }
            ps.setString(6, "");
        }
        else
        {
            ps.setClob(5, (Clob) null);
            ps.setString(6, bean.getMsgContentStr());
        }
        
        ps.setInt(7, bean.getCompressed());
        ps.setTimestamp(8, new Timestamp(bean.getUtc()));
        if (!isUnreadTable)
        {
            ps.setInt(9, bean.isInsertSenderTable()?1:0);
            ps.setByte(10, bean.getContentTypeForMobile());
        }
        else
        {
            ps.setByte(9, bean.getContentTypeForMobile());
        }
        ps.addBatch();
    }
    
    private void executeBatch()
    {
        try
        {
            for (int i = 0; i < pstmt_history.length; i++)
            {
                if (null != pstmt_history[i])
                {
                    pstmt_history[i].executeBatch();
                }
                if (null != pstmt_unread[i])
                {
                    pstmt_unread[i].executeBatch();
                }
            }
        }
        catch (Exception e)
        {
            logger.error("", e);
        }
    }
    
    private void closeStatement(PreparedStatement ps)
    {
        try
        {
            ps.close();
        }
        catch (SQLException e)
        {
            logger.error("close error.", e);
        }
    }
    
    private void closePreparedStatements()
    {
        for (int i = 0; i < pstmt_history.length; i++)
        {
            if (null != pstmt_history[i])
            {
                closeStatement(pstmt_history[i]);
                pstmt_history[i] = null;
            }
            
            if (null != pstmt_unread[i])
            {
                closeStatement(pstmt_unread[i]);
                pstmt_unread[i] = null;
            }
        }
    }
    
    public int queueSize()
    {
        return queue.size();
    }
}
