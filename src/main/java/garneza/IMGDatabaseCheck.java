/*
 * Periodically checks that the configured database is reachable and raises an alarm when it is
 * not. init reads the Hibernate connection URL once and extracts host and port lists from it, then
 * arms a one-shot timer. Each onTimer run probes the hosts with a TCP connect, runs a test query
 * when one host answers, then rereads the period and re-arms itself. The address lists, url and
 * ifNeedUoa are shared state written by init and read on each timer run. Only URLs containing
 * "oracle" are probed.
 */
package garneza;

import com.huawei.ecs.egroup.session.HibernateUtil;

import comm.monitor.ServiceMonitor;
import comm.timer.IfTimer;
import comm.timer.JDKTimer;

import data.cache.CommonCache;
import data.impl.StringTool;

import java.io.IOException;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.net.telnet.TelnetClient;
import org.hibernate.HibernateException;
import org.hibernate.Session;

public class IMGDatabaseCheck implements IfTimer{
    
    /**
     * Eagerly created singleton. All callers share one timer and one set of address lists.
     */
    private static IMGDatabaseCheck instance = new IMGDatabaseCheck();
    
    // 定时器
    private JDKTimer timer = new JDKTimer("IMGDatabaseCheck");
    
    // 数据库地址
    private String databaseAddr = "127.0.0.1";
    
    // hibernate连接url串
    private String url;
    
    // 定时检查数据连接周期,单位分
    private int dataBaseCheckPeriod = 5;
    
    // 是否需要发送UOA消息
    private boolean ifNeedUoa = false;
    
    // 数据库连接端口
    private int port = 1521;
      
    // 数据库地址链表
    private List<String> addrList = new ArrayList<String>();
    
    // 端口地址链表
    private List<String> portList = new ArrayList<String>();
    
    
    
    private IMGDatabaseCheck(){
        
    }
    
    public static IMGDatabaseCheck getInstance(){
        return instance;
    }
    
    /**
     * Reads the period, parses host and port from the Hibernate URL, and schedules the first
     * check. Only a NumberFormatException from a bad port is caught; after it is logged, the timer
     * is still armed.
     */
    public void init(boolean _ifNeedUoa){
        this.ifNeedUoa = _ifNeedUoa;
        
        this.refreshDBCheckPeriod();
        
        IMGEnv.log(20000, "IMGDatabaseCheck ifNeedUoa = " + ifNeedUoa);
        try {
            IMGEnv.log(20000, "IMGDatabaseCheck dataBaseCheckPeriod = " + dataBaseCheckPeriod);
            url = HibernateUtil.getConfiguration().getProperty("hibernate.connection.url");
            if(!StringTool.isEmpty(url)){
            if(url.contains("oracle")){
            	
            	// Spaces are removed so that a descriptor written as "HOST = dbhost" still matches
            	// the HOST= pattern.
            	String db = url.replace(" ","");
            	addrList = this.getContent(db,"HOST");
            	portList = this.getContent(db,"PORT");
            	
            	// Fallback for URLs without HOST= entries. "jdbc:oracle:thin:@dbhost:1521/svc" is
            	// cut between the last @ and last / to give "dbhost:1521". Without a slash, the
            	// last colon is used instead, so "...@dbhost:1521:sid" also gives "dbhost:1521".
            	if(addrList.isEmpty()){
            		int begin = url.lastIndexOf("@");
            		int end =  url.lastIndexOf("/");
            		if(end<0){
            			end = url.lastIndexOf(":");
            		}
            		String newUrl = url.substring(begin+1,end);
            		String[] addr = newUrl.split(":");
            		if(addr.length>1){
            			this.databaseAddr = addr[0];
            			addrList.add(databaseAddr);
            			this.port  = Integer.parseInt(addr[1]);
            			portList.add(String.valueOf(this.port));
            		}
            	}
            }else if(url.contains("sqlserver")){
            	int begin = url.lastIndexOf("//");
        		int end =  url.lastIndexOf("/");
        		String newUrl = url.substring(begin+2,end);
        		String[] addr = newUrl.split(":");
        		if(addr.length>1){
        			this.databaseAddr = addr[0];
        			this.port  = Integer.parseInt(addr[1]);
        		}
            }
            }
            
            
        } catch (NumberFormatException e) {
            IMGEnv.log(40000, "IMGDatabaseCheck url parse Error" + e);
        }
        
        // The timer fires once. onTimer re-arms it at the end of each run.
        timer.schedule(this, null, getNextDay());
        
    }
    
    /**
     * Returns now plus the period in minutes. With a period of 5, a call at 10:00 schedules 10:05.
     */
    private Date getNextDay(){
        Calendar c=Calendar.getInstance();
        c.add(Calendar.MINUTE,dataBaseCheckPeriod);
        return c.getTime();        
    }
    
    private void refreshDBCheckPeriod(){
        // A missing or non-numeric DBCheckPeriod value leaves the previous period in place, which
        // starts at 5 minutes.
        String dataBaseCheckPeriodStr = CommonCache.getInstance().getConfigValue("DBCheckPeriod");
        try{
            this.dataBaseCheckPeriod = Integer.valueOf(dataBaseCheckPeriodStr);
        }catch(NumberFormatException e){
            IMGEnv.log(40000, "dataBaseCheckPeriod init error: " + dataBaseCheckPeriodStr);
        }
    }
    
    public void onTimer(Object param, long timerID) {
        // 数据库检测
        if(!StringTool.isEmpty(url)&&url.contains("oracle")){
        	boolean isConnect = false;
        	int size = addrList.size();
        	// Hosts are tried in list order, and the loop stops at the first that accepts a
        	// connection.
        	for(int i=0;i<size;i++){
        		databaseAddr = addrList.get(i);
        		// The port at the same index is used when present and numeric. Otherwise the port
        		// from the previous host, or the default 1521, carries over.
        		if(portList.size()>=i+1){
        			String tmpPort = portList.get(i);
        			if(StringTool.isNumeric(tmpPort)){
        				port = Integer.valueOf(tmpPort);
        			}
        			
        		}
        		TelnetClient client = null;
	        	try {
	        		client = new TelnetClient();
				
	        		// Only a TCP connect is attempted, and the finally block disconnects right
	        		// away.
	        		client.connect(databaseAddr, port);
				
	        		isConnect = true;
			
	        	} catch (SocketException e) {
	        		IMGEnv.log(40000, "IMGDB connect failed, databaseAddr is " + databaseAddr 
                        + " port is " + port, e);
	        		isConnect = false;
			
	        	} catch (IOException e) {
	        		IMGEnv.log(40000, "IMGDB connect failed, databaseAddr is " + databaseAddr 
                        + " port is " + port, e);
	        		isConnect = false;
			
	        	}finally{
	        		if(client!=null){
	        			try {
							client.disconnect();
						} catch (IOException e1) {
					           IMGEnv.log(40000, "IMG client disconnect failed,", e1);
						}
	        		}
	        	}
	        	
	        	if(isConnect){
	        		break;
	        	}
        		
        	}
        	
        	// An alarm is sent when no host answered, or when a host answered but the test query
        	// throws a HibernateException. The session is closed in both cases.
        	if(!isConnect){
        		this.sendUoaAlarm();
        	}else{
        		 //检查hibernate连接
				try{
					Session session = HibernateUtil.getSession();
					session.createSQLQuery("select sysdate from dual").list();
				}catch(HibernateException e){
					this.sendUoaAlarm();
				}finally{
					HibernateUtil.closeSession();
				}
        	}
        
        }
        
        
        this.refreshDBCheckPeriod();
    
        // The period is reread before re-arming, so a config change applies from the next interval
        // on.
        timer.schedule(this, null, getNextDay());        
    }
    
    private void sendUoaAlarm(){
        if(this.ifNeedUoa){
            ServiceMonitor.getInstance().sendUoaAlarm((byte) 2);
        }
    }
    
    
    public List<String> getContent(String url,String key){
    	List<String> contentList = new ArrayList<String>();
    	// The lookbehind and lookahead capture the text after key= up to the next ")". With key
    	// "PORT", "(HOST=dbhost)(PORT=1521)" yields "1521". Each occurrence is added, so
    	// multi-address descriptors give one entry per address.
    	String source = "(?<="+key+"=).*?(?=\\))";
    	Pattern pattern = Pattern.compile(source);
    	Matcher matcher = pattern.matcher(url);
    	while(matcher.find()){
    		contentList.add(matcher.group());
    	}
    	
    	return contentList;
    }
}
