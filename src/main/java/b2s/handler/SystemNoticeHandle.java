/*
 * Broadcasts a system notice to a list of users. One template Chat is built and its content stored
 * once. A copy for each non-empty account is then executed through the user manager and collected.
 * Recipient rows are written in batches whose size comes from configuration, with a one-second
 * pause after each full batch. Each written batch also resets the read-receipt check for its
 * chats.
 */
package b2s.handler;

import b2s.BmuManager;

import com.huawei.ecs.eip.udp.IoSession;
import com.huawei.ecs.imagent.msg.SystemNotice;
import com.huawei.ecs.message.entity.impl.ContentEntity;
import com.huawei.ecs.message.entity.impl.MemberEntity;
import com.huawei.ecs.message.process.impl.SysMsgManager;

import mtk.util.Base64;
import comm.udp.PriorityLevel;

import data.cache.CommonCache;
import data.cache.UserInfoCache;
import data.impl.StringTool;

import imserver.IMEnv;
import imserver.SetMsgReadFailCheck;
import imserver.UserManager;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import message.Chat;

public class SystemNoticeHandle extends SystemNotice {
    
    public SystemNoticeHandle() {
        
    }
    
    public void onProcess(IoSession session) {
        if (IMEnv.isDebugEnabled()) {
            IMEnv.log(10000, this.toString());
        }
        execute(BmuManager.getManager(), PriorityLevel.NORMAL);
        
    }
    
    public void execute(UserManager manager, PriorityLevel level) {
        // One timestamp is shared by the template and every copy, so all recipients get the same
        // send time.
        Long current = System.currentTimeMillis();
        // A null or empty list returns before anything, including the content row, is written.
        if (null == recvUserList || recvUserList.isEmpty()) {
            return;
        }
        
        Chat sysMsg = new Chat();
        sysMsg.origin = "eConsoleSytemMessage";// 系统公告默认发送者为eConsoleSytemMessage表示系统发来消息
        sysMsg.stamp = current;
        sysMsg.flag = 10; // 系统消息，需要存表。添加个参数标识
        sysMsg.content = noticeContent;
        
        insertSysMsgContent(sysMsg); // 入content表
                                     // 创建系统公告，需要将系统公告与接收人的对应关系写入数据库
        
        int i = 0;
        int flowControl = 1000;
        List<Chat> l = new ArrayList<Chat>();
        for (String user : recvUserList) {
            if (StringTool.isEmpty(user)) {
                continue;
            }
            Chat chat = new Chat(sysMsg);
            chat.stamp = sysMsg.stamp;
            chat.target = user;
            chat.flag = 10;
            chat.setPriorityLevel(level);
            // Each Chat is executed before its recipient row is stored; rows are written only when
            // a batch fills or the loop ends.
            chat.execute(null, manager, (byte)1, false);
            l.add(chat);
            
            // 流控参数由配置项控制，1000为获取配置失败时的默认值
            flowControl = CommonCache.getInstance().getConfigValue(
                "MaxCAPsOfSystemAffiche", 1000);
            // The batch size is reread for every recipient. i counts from 0, so with 1000 the
            // 1000th recipient gives 999 % 1000 == 999 and flushes recipients 1 to 1000, then the
            // 2000th, and so on. Skipped empty names do not advance i.
            if (i++ % flowControl == (flowControl - 1)) { // 1000、10000或者其它配置值作为参数来控制流量。
                insertSysMsgMember(l);
                l = new ArrayList<Chat>();
                try {
                    // An interrupt only ends the pause early and is logged; the loop goes on.
                    Thread.sleep(1000);
                }
                catch (InterruptedException e) {
                    IMEnv.log(40000, "SystemNoticeHandle error."+e);
                }
            }
        }
        // For 2500 recipients and a batch size of 1000, this writes the last 500.
        insertSysMsgMember(l); // 写入剩余的接收人
    }
    
    /**
     * 向数据库中插入系统消息内容表
     */
    public void insertSysMsgContent(Chat sysMsg) {
        // Sets flag 10 again, so the stored content carries it whatever Chat is passed in.
        sysMsg.flag = 10;
        ContentEntity entity = new ContentEntity();
        entity.setMsgtype(sysMsg.code);
        entity.setMsgId(sysMsg.chatID);
        // The whole encoded message is stored as Base64, with the message's utc as record time.
        entity.setMsgContent(Base64.encode(sysMsg.encodeMessage()));
        entity.setRecordtime(new Timestamp(sysMsg.utc));
        SysMsgManager.getInstance().insertSystemContent(entity);
    }
    
    /**
     * 向数据库中插入系统消息接收人表
     */
    public void insertSysMsgMember(List<Chat> chatList) {
        List<MemberEntity> list = new ArrayList<MemberEntity>();
        if (null == chatList || chatList.isEmpty()) {
            return;
        }
        String initReceiver = null;
        for (Chat chat : chatList) {
            MemberEntity entity = new MemberEntity();
            // Each receiver is stored under the initial account mapped from the current account
            // name.
            initReceiver = UserInfoCache.getIntance()
                .getInitStaffAccountByNewStaffAccont(chat.target);
            entity.setReceiver(initReceiver);
            entity.setMsgId(chat.chatID);
            entity.setMsgstate("0");
            entity.setRecordtime(new Timestamp(chat.utc));
            list.add(entity);
        }
        
        SysMsgManager.getInstance().insertSystemMember(list);
        
        for (Chat chat : chatList) {
            // This runs only after the batch insert, once per chat ID.
            SetMsgReadFailCheck.instance().reSetMsgRead(chat.chatID); // 设置已读取消息回执
        }
    }
}
