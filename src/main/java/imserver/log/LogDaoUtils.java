/*
 * Worker task that inserts the records of its assigned audit log files into database tables.
 * LogConcurrent calls add for each file before the pool runs call, and call processes only the
 * files whose name date equals lastday. For each such file, dealLogFileForBatch reads the lines
 * inside one Hibernate transaction. addLogInfo decodes each ":record" line with RecordCodec and
 * adds it to the login, IM, P2P or SMS insert batch. The batches are executed and committed once
 * per file, and call returns a "success,error" count.
 */
package imserver.log;

import com.huawei.ecs.egroup.process.impl.EGroupNativeAdapter;
import com.huawei.ecs.egroup.session.HibernateUtil;

import mtk.util.Base64;

import imserver.IMEnv;
import imserver.utils.DateTimeTools;
import imserver.utils.TimeUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.hibernate.HibernateException;

import record.BaseRecord;
import record.ChatRecord;
import record.LoginRecord;
import record.LogoutRecord;
import record.P2PFileRecord;
import record.RecordCodec;
import record.SMMRecord;

public class LogDaoUtils implements Callable<String>{

    /**
     * Day key compared as text with the eight-digit date in each file name, and used as the suffix
     * of the IM table name.
     */
    private String lastday;
    private String corpAccount;
    /**
     * Stays null until add is first called; call treats null as having no files and returns "0,0".
     */
    private List<File> list = null;
    
    public LogDaoUtils(String lastday,String corpAccount) {
        this.lastday = lastday;
        this.corpAccount=corpAccount;
    }

    public void add(File file){
        if(null == list){
            list = new ArrayList<File>();
        }
        list.add(file);
    }

    @Override
    public String call() throws Exception{
        int suc = 0,err = 0;
        if(null != list){
            for(File file : list){
                try{
                    String fileName = file.getName();                   
                    // The date is the text between the last underscore and the first dot, e.g.
                    // IM_7_12345678.dat.2 gives 12345678.
                    String tempDate = fileName.substring(fileName.lastIndexOf("_") + 1, fileName.indexOf("."));
                    // Files for any other day are skipped and counted as neither success nor
                    // error.
                    if(lastday.compareTo(tempDate) == 0){
                        int flag = dealLogFileForBatch(file, corpAccount);
                        if(0 == flag){
                            suc++;
                        }else{
                            err++;
                        }
                    }
                }catch (Exception e) {
                    // Any exception for one file, such as a name with no dot, counts that file as
                    // an error and moves on to the next.
                    err++;
                    IMEnv.log(40000, "Deal logfile error! " + file.getName(), e);
                }
            }
        }
        StringBuffer b = new StringBuffer();
        // Result format is "success,error", e.g. three loaded files and one failed file give
        // "3,1".
        b.append(suc).append(',').append(err);
        return b.toString();
    }

    /**
     * 功能描述: 文件入库
     * 
     * @param file
     * @param corpAccount
     * @return 0 on success, 1 on failure
     */
    public int dealLogFileForBatch(File file, String corpAccount)
    {
        IMEnv.log(10000, "Call the method of dealLogFile...");

        // A missing file or a directory returns 1 before any transaction is opened.
        if ((!file.exists()) || (!file.isFile())) {
            return 1;
        }
        BufferedReader br = null;
        String logMessage = null;
        PreparedStatement prep_login = null;
        PreparedStatement prep_im = null;
        PreparedStatement prep_p2p = null;
        PreparedStatement prep_sms = null;
        Connection con = null;
        int j = 0;
        try {
            // The transaction is opened before reading so that all inserts from one file commit or
            // roll back together.
            HibernateUtil.beginTransaction();
            br = new BufferedReader(new InputStreamReader(new FileInputStream(file), Charset.defaultCharset()));

            // All four statements use the session's JDBC connection, so they run inside the
            // transaction opened above.
            con = HibernateUtil.getSession().connection();

            prep_login = con
                    .prepareStatement("insert into T_LOG_LOGIN (CORPACCOUNT,USERID,VIP,LOGINTIME,IP,SKEY,STATE,AREAID,ONLINETIME,CREATETIME,MODIFYTIME,VERTREENAME,VERSION,CLIENTTYPE,CLIENTDES) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");

            String LOG_IM = "insert into T_LOG_IM_{0} (NAME,OPRTIME,TAGTIME,ORIGIN,VIP,TARGET,ORIGINIP,TARGETIP,CONTENT,CORPACCOUNT,IMSIZE,SRCAREAID,DESAREAID,CLIENTTYPE,CONTENTTYPE) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            // The IM table name takes a day suffix: lastday, or when it is null the day before
            // today in yyyyMMdd form; e.g. lastday 12345678 targets T_LOG_IM_12345678.
            String exeSql = MessageFormat.format(LOG_IM, lastday == null ? TimeUtils.getDayid(TimeUtils.getCurrectDay("yyyyMMdd"), -1) : lastday);
            prep_im = con.prepareStatement(exeSql);

            prep_p2p = con
                    .prepareStatement("insert into T_LOG_P2P (NAME,OPRTIME,DURATION,ORIGIN,VIP,TARGET,ORIGINIP,TARGETIP,CORPACCOUNT,FILENAME,FILETYPE,P2PSIZE,SRCAREAID,DESAREAID)   values (?,?,?,?,?,?,?,?,?,?,?,?,?,?)");

            // When getDbType returns 3, the ID column is left out of the insert; otherwise ID is
            // filled from the sequence T_LOG_SMS_ID.NEXTVAL.
            if (EGroupNativeAdapter.getDbType() == 3) {
                prep_sms = con.prepareStatement("insert into T_LOG_SMS  (SENDER, RECEIVER, CONTENT, STIME, SMSTYPE, MSGTYPE, STATUSTOPHONE, STATUSTOCLIENT, CORPACCOUNT, TARGETSUM, ORIGINIP, ORIGINAREA, VIP) values (?,?,?,?,?,?,?,?,?,?,?,?,?)");
            } else {
                prep_sms = con.prepareStatement("insert into T_LOG_SMS  (ID,SENDER, RECEIVER, CONTENT, STIME, SMSTYPE, MSGTYPE, STATUSTOPHONE, STATUSTOCLIENT, CORPACCOUNT, TARGETSUM, ORIGINIP, ORIGINAREA, VIP) values (T_LOG_SMS_ID.NEXTVAL,?,?,?,?,?,?,?,?,?,?,?,?,?)");
            }

            while ((logMessage = br.readLine()) != null) {
                // Lines that do not start with ":record" are ignored and are not counted as
                // errors.
                if (!logMessage.startsWith(":record"))
                    continue;
                boolean flag = addLogInfo(logMessage, prep_login, prep_im, prep_p2p, prep_sms);
                if (!flag) {
                    // j counts lines that addLogInfo could not decode or bind; such lines do not
                    // stop the rest of the file.
                    j++;
                }
            }

            // The batches run only after the whole file has been read and are then committed
            // together; an SQLException here rolls them all back and returns 1.
            prep_login.executeBatch();
            prep_im.executeBatch();
            prep_p2p.executeBatch();
            prep_sms.executeBatch();
            HibernateUtil.commitTransaction();
        } catch (SQLException | IOException | HibernateException e) {
            // Exceptions of other types leave through the finally block, and call counts the file
            // as an error.
            IMEnv.log(40000, "", e);
            HibernateUtil.rollbackTransaction();
            return 1;
        } finally {
            // Each close is guarded on its own, so a failure on one still lets the others and the
            // session close.
            if (null != br) {
                try {
                    br.close();
                } catch (IOException e) {
                    IMEnv.log(40000, "BufferedReader close error. ", e);
                }
            }
            if (null != prep_login) {
                try {
                    prep_login.close();
                } catch (SQLException e) {
                }
            }
            if (null != prep_im) {
                try {
                    prep_im.close();
                } catch (SQLException e) {
                }
            }
            if (null != prep_p2p) {
                try {
                    prep_p2p.close();
                } catch (SQLException e) {
                }
            }
            if (null != prep_sms) {
                try {
                    prep_sms.close();
                } catch (SQLException e) {
                }
            }
            HibernateUtil.closeSession();
        }
        // Reached only after a commit, so the good records are stored, yet one bad line still
        // makes the whole file count as failed.
        if (j > 0) {
            IMEnv.log(40000, "Total error Message size is : " + j);
            return 1;
        }

        return 0;
    }

    /**
     * 新增日志记录
     * @param logMessage
     * @param prep_login
     * @param prep_im
     * @param prep_p2p
     * @param prep_sms
     * @return false if the record could not be added
     */
    private boolean addLogInfo(String logMessage, PreparedStatement prep_login, PreparedStatement prep_im,
            PreparedStatement prep_p2p, PreparedStatement prep_sms)
    {
        BaseRecord record = null;
        // type stays -1 when decode returns null, so the switch falls to default and the line
        // counts as a success.
        byte type = -1;
        try {
            record = RecordCodec.decode( logMessage);
            if (record != null){
                type = record.recordType;
            } else {
                IMEnv.log(40000, "record is null.");
            }
            // Each numeric record type selects the record class it is cast to and the batch it
            // joins; any other type is dropped without error.
            switch (type) {
                case 1: {
                    LoginRecord login = (LoginRecord) record;
                    prep_login.setString(1, corpAccount);
                    prep_login.setString(2, login.account);
                    prep_login.setString(3, String.valueOf(login.vipFlag));
                    prep_login.setString(4, DateTimeTools.getCurrentDateTime(3, login.loginTime));
                    prep_login.setString(5, login.ip);
                    prep_login.setString(6, "");
                    // Logins and logouts share T_LOG_LOGIN: STATE is "0" for a login and "1" for a
                    // logout, and a login's ONLINETIME is 0.
                    prep_login.setString(7, "0");
                    prep_login.setString(8, login.area);
                    prep_login.setLong(9, 0);
                    // CREATETIME and MODIFYTIME both take the current time when the row is
                    // batched.
                    prep_login.setString(10, TimeUtils.getCurrectDay("yyyyMMddHHmmss"));
                    prep_login.setString(11, TimeUtils.getCurrectDay("yyyyMMddHHmmss"));
                    prep_login.setString(12, "");
                    prep_login.setString(13, login.version);
                    prep_login.setInt(14, login.clienttype);
                    prep_login.setString(15, login.clientdes);
                    prep_login.addBatch();
                    break;
                }
                case 2: {
                    LogoutRecord logout = (LogoutRecord) record;
                    prep_login.setString(1, corpAccount);
                    prep_login.setString(2, logout.account);
                    prep_login.setString(3, String.valueOf(logout.vipFlag));
                    prep_login.setString(4, DateTimeTools.getCurrentDateTime(3, logout.logoutTime));
                    prep_login.setString(5, logout.ip);
                    // For a logout, the SKEY column holds isNormalLogout, where a login stores
                    // empty text.
                    prep_login.setString(6, String.valueOf(logout.isNormalLogout));
                    prep_login.setString(7, "1");
                    prep_login.setString(8, logout.area);
                    // Online time is the time difference divided by 1000 with integer division,
                    // e.g. loginTime 1000 and logoutTime 62500 give 61.
                    prep_login.setLong(9, (logout.logoutTime - logout.loginTime) / 1000);
                    prep_login.setString(10, TimeUtils.getCurrectDay("yyyyMMddHHmmss"));
                    prep_login.setString(11, TimeUtils.getCurrectDay("yyyyMMddHHmmss"));
                    prep_login.setString(12, "");
                    prep_login.setString(13, "");
                    prep_login.setInt(14, logout.clienttype);
                    prep_login.setString(15, "");
                    prep_login.addBatch();
                    break;
                }
                case 3: {
                    ChatRecord chat = (ChatRecord) record;
                    prep_im.setString(1, chat.type);
                    prep_im.setString(2, DateTimeTools.getCurrentDateTime(3, chat.sendTime));
                    prep_im.setString(3, DateTimeTools.getCurrentDateTime(3, chat.recvTime));
                    prep_im.setString(4, chat.origin);
                    prep_im.setString(5, String.valueOf(chat.vipFlag));
                    prep_im.setString(6, chat.target);
                    prep_im.setString(7, chat.originIP);
                    prep_im.setString(8, chat.targetIP);
                    // Chat content is Base64 text decoded as UTF-8, and a null content is decoded
                    // from "" instead.
                    prep_im.setString(9, new String(Base64.decode((chat.content == null) ? "" : chat.content),
                            Charset.forName("UTF-8")));
                    prep_im.setString(10, corpAccount);
                    prep_im.setInt(11, chat.size);
                    prep_im.setString(12, chat.originArea);
                    prep_im.setString(13, chat.targetArea);
                    prep_im.setInt(14, chat.clienttype);
                    prep_im.setInt(15, chat.contenttype);
                    prep_im.addBatch();
                    break;
                }
                case 4: {
                    P2PFileRecord p2pfile = (P2PFileRecord) record;
                    // NAME is always the fixed text "p2pfile" for these rows.
                    prep_p2p.setString(1, "p2pfile");
                    prep_p2p.setString(2, DateTimeTools.getCurrentDateTime(3, p2pfile.startTime));
                    prep_p2p.setLong(3, p2pfile.interval);
                    prep_p2p.setString(4, p2pfile.origin);
                    prep_p2p.setString(5, String.valueOf(p2pfile.vipFlag));
                    prep_p2p.setString(6, p2pfile.target);
                    prep_p2p.setString(7, p2pfile.originIP);
                    prep_p2p.setString(8, p2pfile.targetIP);
                    prep_p2p.setString(9, corpAccount);
                    prep_p2p.setString(10, (p2pfile.filename == null) ? "" : p2pfile.filename);
                    prep_p2p.setString(11, (p2pfile.filetype == null) ? "" : p2pfile.filetype);
                    prep_p2p.setLong(12, p2pfile.size);
                    prep_p2p.setString(13, p2pfile.originArea);
                    prep_p2p.setString(14, p2pfile.targetArea);
                    prep_p2p.addBatch();
                    break;

                }
                case 9: {
                    SMMRecord smm = (SMMRecord) record;
                    prep_sms.setString(1, smm.origin);

                    String receiver = smm.target;
                    // A receiver longer than 64 characters keeps only its first 64; for example,
                    // 70 characters become 64.
                    if ((receiver != null) && (receiver.length() > 64)) {
                        receiver = receiver.substring(0, 64);
                    }
                    prep_sms.setString(2, receiver);

                    String content = new String(Base64.decode((smm.content == null) ? "" : smm.content), Charset
                            .forName("UTF-8"));
                    // Decoded SMS content longer than 220 characters is cut to its first 220.
                    if (content.length() > 220) {
                        prep_sms.setString(3, content.substring(0, 220));
                    } else {
                        prep_sms.setString(3, content);
                    }
                    prep_sms.setString(4, smm.sendtime);
                    prep_sms.setString(5, smm.smstype);
                    // MSGTYPE is always 1, and both status columns are always 0 for these inserts.
                    prep_sms.setInt(6, 1);
                    prep_sms.setInt(7, 0);
                    prep_sms.setInt(8, 0);
                    prep_sms.setString(9, corpAccount);
                    prep_sms.setString(10, String.valueOf(smm.targetsum));
                    prep_sms.setString(11, smm.originip);
                    prep_sms.setString(12, smm.originarea);
                    prep_sms.setString(13, String.valueOf(smm.vipFlag));
                    prep_sms.addBatch();
                    break;
                }
                default:
                    break;
            }
        } catch (Exception e) {
            // Any failure while decoding, casting or binding returns false, and
            // dealLogFileForBatch counts that line in j.
            return false;
        }

        return true;
    }
}
