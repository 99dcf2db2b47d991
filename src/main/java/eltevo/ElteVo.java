/*
 * Authenticates a soft-terminal login against an external HTTPS service and turns the reply into a
 * LoginAck. auth drives each call in a fixed order: getConnection opens a new connection to the
 * URL that getInstance last read from the config cache, sendRequest POSTs an XML body built from
 * the Login, and getAck parses the reply into the result code and user. The ack starts as a
 * failure, so any checked exception caught in auth still returns a non-zero result.
 */
package eltevo;

import data.cache.CommonCache;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.X509TrustManager;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import message.Login;
import message.LoginAck;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * ESDK方式的软终端鉴权 <br/>
 * 该鉴权主要通过https请求，向鉴权服务器获取验证信息。如果获取的验证信息结果正确，则验证通过，否则验证不通过。
 */
public class ElteVo
{
    
    private static final String AUTH_TYPE_TICKET = "Ticket";
    
    private static final String AUTH_TYPE_ACCOUNTANDPWD = "AccountAndPwd";
    
    public static final String AUTH_WAY = "2"; // 该变量用来标识ESDK的验证方式
    
    private static final  Logger logger = Logger.getLogger(ElteVo.class);
    
    /**
     * Created lazily once; getInstance is synchronized, so concurrent first calls cannot create
     * two instances.
     */
    private static ElteVo instance = null;
    
    /**
     * Refreshed from the config cache on every getInstance call, so a changed "thirdAuthUrl" value
     * takes effect on the next call without a restart.
     */
    private String url;
    
    
    public static synchronized ElteVo getInstance()
    {
        if (null == instance)
        {
            instance = new ElteVo();
        }
        // Runs on every call, not only on creation.
        instance.url = CommonCache.getInstance().getConfigValue("thirdAuthUrl");
        return instance;
    }
    
    /**
     * 调用ESDK的鉴权方法
     * 
     * @param login 请求指令
     * @param clientAddr 客户端地址
     * @return 返回鉴权数据
     */
    public LoginAck auth(Login login, String clientAddr)
    {
        
        LoginAck esdkAck = new LoginAck();
        // Starting at 1 means any path that never reaches getAck, such as a failed connection,
        // reports a failed login.
        esdkAck.result = 1; // 用来标识是否鉴权是否通过，0为验证通过，非0为未通过
        
        try
        {
            // The order matters: the request body must be written before getInputStream is called
            // in getAck.
            HttpsURLConnection urlCon = getConnection();
            sendRequest(urlCon, login, clientAddr);
            getAck(urlCon, login, esdkAck);
        }
        catch (GeneralSecurityException e)
        {
            logger.error("Can not generalSecurity", e);
        }
        catch (ParserConfigurationException e)
        {
            logger.error("ParserConfigurationException", e);
        }
        catch (SAXException e)
        {
            logger.error("SAXException", e);
        }
        catch (MalformedURLException e)
        {
            logger.error("MalformedURLException", e);
        }
        catch (IOException e)
        {
            logger.error("IOException", e);
        }
        
        // A NumberFormatException from getResCode is not among the caught types, so it leaves this
        // method instead of returning.
        return esdkAck;
    }
    
    /**
     * 获取与鉴权服务器的https连接
     * 
     */
    private HttpsURLConnection getConnection()
        throws MalformedURLException, IOException, GeneralSecurityException
    {
        MyX509TrustManager xtm = new MyX509TrustManager();
        MyHostnameVerifier hnv = new MyHostnameVerifier();
        
        // A fresh context per call, holding only the custom trust manager; the key manager
        // argument is null, so no client certificate is offered.
        SSLContext sContext = SSLContext.getInstance("SSL");
        X509TrustManager[] xtmArray = new X509TrustManager[] {xtm};
        
        sContext.init(null, xtmArray, new SecureRandom());
        
        // If url is null, getURL yields the text "null", and this constructor throws
        // MalformedURLException, which auth catches.
        URL url = new URL(getURL());
        HttpsURLConnection urlCon = (HttpsURLConnection) url.openConnection();
        // 只对本连接生效，不修改全局默认设置
        urlCon.setSSLSocketFactory(sContext.getSocketFactory());
        urlCon.setHostnameVerifier(hnv);
        
        return urlCon;
    }
    
    /**
     * 发送请求
     * 
     */
    private void sendRequest(HttpsURLConnection urlCon, Login login, String clientAddr)
        throws IOException
    {
        OutputStreamWriter out = null;
        
        try
        {
            // These settings must be applied before getOutputStream opens the connection; after
            // that point, setRequestMethod throws.
            urlCon.setDoOutput(true);
            urlCon.setDoInput(true);
            urlCon.setRequestMethod("POST");
            urlCon.setUseCaches(false);
            
            urlCon.setRequestProperty("Pragma", "no-cache");
            urlCon.setRequestProperty("Cache-Control", "no-cache");
            urlCon.setRequestProperty("Content-Type", "text/xml");
            
            // The platform default charset is used both here and when reading the reply.
            out = new OutputStreamWriter(urlCon.getOutputStream(), Charset.defaultCharset());
            
            out.write(getXmlInfo(login, clientAddr));
            out.flush();
            
        }
        finally
        {
            closeWithNoException(out);
        }
    }
    
    /**
     * 获取鉴权服务器返回的结果
     * 
     */
    private void getAck(HttpsURLConnection urlCon, Login login, LoginAck esdkAck)
        throws ParserConfigurationException, SAXException, IOException
    {
        // Reading the response here is what actually sends the POST and waits for the server.
        BufferedReader in = new BufferedReader(new InputStreamReader(urlCon.getInputStream(), Charset.defaultCharset()));
        try
        {
            String line;
            
            // Each line is parsed on its own as a complete XML document. When several lines
            // arrive, the last one decides result and user.
            while ((line = in.readLine()) != null)
            {
                // The security-configured factory from DocumentBuilderFactories is used so that
                // parsing the server reply follows its settings.
                DocumentBuilderFactory dbf = DocumentBuilderFactories.newSecurityInstance();
                DocumentBuilder db = dbf.newDocumentBuilder();
                InputStream is = new ByteArrayInputStream(line.getBytes(Charset.defaultCharset()));
                Document dm = db.parse(is);
                NodeList resultNode = dm.getElementsByTagName("resCode");
                // The first resCode element must exist and have a text child; otherwise a
                // NullPointerException is thrown here.
                esdkAck.result = getResCode(((Element) resultNode.item(0)).getFirstChild().getNodeValue());
                
                // The UID element is read only on success, so a failed ack keeps user unset.
                if (esdkAck.result == 0)
                {
                    NodeList uidNode = dm.getElementsByTagName("UID");
                    esdkAck.user = ((Element) uidNode.item(0)).getFirstChild().getNodeValue();
                }
            }
        }
        finally
        {
            closeWithNoException(in);
        }
    }
    
    /**
     * 关闭流，忽略关闭时的异常
     */
    private static void closeWithNoException(Closeable stream)
    {
        // Null-tolerant because sendRequest's writer stays null if getOutputStream throws. Close
        // errors are logged so they do not hide the original exception.
        if (stream != null)
        {
            try
            {
                stream.close();
            }
            catch (IOException e)
            {
                logger.error("", e);
            }
        }
    }
    
    /**
     * 生成发送给鉴权服务器的xml文本
     * 
     * @param login 登录指令
     * @param clientAddr 客户端IP地址
     * @return 返回鉴权文本
     */
    private String getXmlInfo(Login login, String clientAddr)
    {
        StringBuilder sb = new StringBuilder();
        sb.append("<root>" );
        sb.append("<enterpriseID></enterpriseID>" );
        sb.append("<clientIPAddresss>" + escapeXml(clientAddr) + "</clientIPAddresss>" );
        // authType 1 selects the account-and-password form; any other value is sent as a ticket.
        sb.append("<authType>" + ((login.authType == 1) ? AUTH_TYPE_ACCOUNTANDPWD : AUTH_TYPE_TICKET) + "</authType>" );
        sb.append("<credential>" + escapeXml(login.credential) + "</credential>" );
        sb.append("<account>" + escapeXml(login.user) + "</account>" );
        sb.append("<pwd>" + escapeXml(login.psw) + "</pwd>" );
        sb.append("<remark1></remark1>" );
        sb.append("<remark2></remark2>" );
        sb.append("</root>" );
        
        return sb.toString();
    }
    
    /**
     * 转义xml特殊字符
     */
    private static String escapeXml(String value)
    {
        // String.valueOf turns a null field into the text "null" rather than failing. For example,
        // "a<b" becomes "a&lt;b".
        String text = String.valueOf(value);
        StringBuilder escaped = new StringBuilder(text.length());
        for (char c : text.toCharArray())
        {
            switch (c)
            {
                case '<':
                    escaped.append("&lt;");
                    break;
                case '>':
                    escaped.append("&gt;");
                    break;
                case '&':
                    escaped.append("&amp;");
                    break;
                case '"':
                    escaped.append("&quot;");
                    break;
                case '\'':
                    escaped.append("&apos;");
                    break;
                default:
                    escaped.append(c);
            }
        }
        return escaped.toString();
    }
    
    /**
     * 将鉴权服务器返回码映射为登录结果码
     */
    public byte getResCode(String resCode)
    {
        // Throws NumberFormatException for non-numeric text or values outside -128..127, such as
        // "200".
        byte resCodeByte = Byte.parseByte(resCode);
        switch (resCodeByte)
        {
            case -41:
                return 20;
            case -40:
                return 19;
            case -33:
                return 18;
            case -32:
                return 17;
            case -31:
                return 16;
            case -30:
                return 15;
            case -20:
                return 14;
            case -14:
                return 11;
            case -5:
                return 13;
            case -3:
                return 3;
            case -2:
                return 2;
            case 0:
                return 0;
            default:
                // Any code not listed, for example "7", maps to 1, the same value auth starts
                // with.
                return 1;
        }
    }
    
    private String getURL()
    {
        // Copies url into a new string. A null url is appended as "null".
        StringBuffer buffer = new StringBuffer();
        buffer.append(url);
        
        return buffer.toString();
    }
    
}
