/*
 * Checks a user's password by attempting a simple bind against an LDAP directory through JNDI.
 * getInstance returns a single shared object but reloads server address, domain, SSL flag, server
 * type and root path from the config cache on every call, so each caller sees the current
 * settings. auth builds the JNDI environment, opens an InitialLdapContext and turns the outcome
 * into a byte: 0 for success, 2 for rejected credentials, and 1 for a missing account, a missing
 * or empty password, or any other naming error. getUserName forms the bind principal, either as
 * account@domain or as a distinguished name taken from the cached user record.
 */
package imserver.adauth;

import com.huawei.ecs.egroup.bean.UserBean;

import data.cache.CommonCache;
import data.cache.UserInfoCache;

import java.util.Hashtable;

import javax.naming.AuthenticationException;
import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.ldap.InitialLdapContext;
import javax.naming.ldap.LdapContext;
import javax.naming.ldap.Rdn;

import org.apache.log4j.Logger;

public class LDAPAuth {

    public static final String AUTH_WAY = "1";

    /**
     * simple
     */
    public static final String MECHANISM_SIMPLE = "simple";

    public static final String AUTH_LDAPS = "1";

    /**
     * These are property names read by the JDK LDAP provider for connection pooling and for the
     * read timeout in milliseconds.
     */
    public static final String LDAP_CONNECT_POOL = "com.sun.jndi.ldap.connect.pool";
    public static final String LDAP_READ_TIMEOUT = "com.sun.jndi.ldap.read.timeout";
    /**
     * Config key for the read timeout, which defaults to 15000 ms when unset.
     */
    public static final String LDAP_READ_TIMEOUT_CONFIG = "adConnectTimeout";

    private final static Logger logger = Logger.getLogger(LDAPAuth.class);

    /**
     * 服务验证地址
     */
    private String serverAddress;

    /**
     * 服务域名
     */
    private String domain;

    /**
     * 是否使用SSL
     */
    private boolean sslSign;

    /**
     * LDAP服务器类型
     */
    private String serverType;

    /**
     * 根路径
     */
    private String rootPath;

    /**
     * 实例
     */
    private static LDAPAuth instance = null;

    /**
     * <p>
     * 禁止实例化
     * <p>
     */
    private LDAPAuth() {}

    /**
     * <p>
     * 获取实例
     * <p>
     */
    public synchronized static LDAPAuth getInstance() {
        // Created lazily inside a synchronized method, so concurrent first calls still share one
        // instance.
        if (null == instance) {
            instance = new LDAPAuth();
        }

        instance.setServerAddress(CommonCache.getInstance().getConfigValue("sysLDAPAddr"));
        instance.setDomain(CommonCache.getInstance().getConfigValue("sysLDAPDomain"));
        instance.setSslSign("1".equals(CommonCache.getInstance().getConfigValue("syncLdapSSL")));
        instance.setServerType(CommonCache.getInstance().getConfigValue("sysLdapServerType"));
        instance.setRootPath(CommonCache.getInstance().getConfigValue("sysLdapRootPath"));

        return instance;
    }

    /**
     * <p>
     * LDAP认证
     * <p>
     * 
     * @return 1 认证失败 0 认证成功 2 密码错误
     */
    public byte auth(String userAccount, String password) {
        return auth(userAccount, password, this.sslSign);
    }

    /**
     * <p>
     * LDAP认证
     * <p>
     * 
     * @return 1 认证失败 0 认证成功 2 密码错误
     */
    public byte auth(String userAccount, String password, boolean isLdaps) {

        // Starts at 1, so every early return reports failure.
        byte authFlag = 1;

        // An empty password is refused before contacting the server, because with simple
        // authentication an empty password can be accepted as an anonymous bind.
        if (null == userAccount || null == password || password.isEmpty()) {
            return authFlag;
        }

        /* 创建初始化参数表 */
        Hashtable<String, String> env = new Hashtable<String, String>(10);

        /* 指定认证类型 */
        env.put(Context.SECURITY_AUTHENTICATION, MECHANISM_SIMPLE);

        /* 指定认证用户名 */
        env.put(Context.SECURITY_PRINCIPAL, getUserName(userAccount));

        /* 指定认证口令 */
        env.put(Context.SECURITY_CREDENTIALS, password);

        /* 使用Sun公司提供的LDAP访问程序 */
        env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");

        /* 支持连接池:指定是否使用连接池,true表示使用连接池 */
        env.put(LDAP_CONNECT_POOL, "true");

        /* 读响应超时:等待ldap server响应的超时时长(ms) */
        env.put(LDAP_READ_TIMEOUT,
                String.valueOf(CommonCache.getInstance().getConfigValue(LDAP_READ_TIMEOUT_CONFIG, 15000)));

        /* 指定LDAP地址 */
        env.put(Context.PROVIDER_URL, getURL());

        // Adds SSL transport and the custom socket factory. getURL picks the ldap or ldaps scheme
        // from the sslSign field, not from this parameter.
        if (isLdaps) {
            /* 指定通信使用ssl */
            env.put(Context.SECURITY_PROTOCOL, "ssl");
            /* 指定代用的类 */
            env.put("java.naming.ldap.factory.socket", LDAPSSLSocketFactory.class.getName());
        }

        LdapContext context = null;

        try {
            // 建立连接
            context = new InitialLdapContext(env, null);

            // Creating the context performs the bind, so reaching this line means the directory
            // accepted the credentials.
            authFlag = 0;
        } catch (AuthenticationException e) {
            //认证密码错误
            authFlag = 2;
            logger.error("account :" + userAccount + ",pricipal : " + getUserName(userAccount)
                    + "  javax.naming.AuthenticationException" + e.getMessage());
        } catch (NamingException e) {
            authFlag = 1;
            logger.error("account :" + userAccount + ",pricipal : " + getUserName(userAccount) + " NamingException "
                    + e.getMessage());
        }

        // The context is used only to prove the bind, so it is closed right away. A close failure
        // does not change the result.
        if (null != context) {
            try {
                context.close();
            } catch (NamingException e) {
                // 关闭连接失败时忽略
            }
        }

        if (logger.isDebugEnabled()) {
            logger.debug("auth( userAccount = " + userAccount + " ) : return authFlag = " + authFlag);
        }

        return authFlag;
    }

    /**
     * <p>
     * 获取LDAP地址
     * <p>
     */
    public String getURL() {
        StringBuffer buffer = new StringBuffer();
        buffer.append((this.sslSign ? "ldaps://" : "ldap://")).append(this.serverAddress);
        return buffer.toString();
    }

    public String getUserName(String userAccount) {
        if (serverType.equals("1")) {
            return userAccount + '@' + this.domain;
        } else {
            // Otherwise a DN is built from the cached user record: deptid 1 uses the configured
            // root path, and any other value uses the record's third content as the parent.
            // Rdn.escapeValue escapes special characters, so "a,b" becomes "a\,b".
            UserBean bean = UserInfoCache.getIntance().getUserBeanByStaffAccont(userAccount);
            if (null != bean) {
                if (bean.getDeptid().equals(1l)) {
                    return "cn=" + Rdn.escapeValue(userAccount) + ',' + rootPath;
                } else {
                    return "cn=" + Rdn.escapeValue(userAccount) + ',' + bean.getThirdcontent();
                }
            }
        }
        // An account missing from the cache is bound with its raw account string.
        return userAccount;
    }

    public void setSslSign(boolean sslSign) {
        this.sslSign = sslSign;
    }

    public void setServerAddress(String serverAddress) {
        this.serverAddress = serverAddress;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setServerType(String serverType) {
        this.serverType = serverType;
    }

    public void setRootPath(String rootPath) {
        this.rootPath = rootPath;
    }

}
