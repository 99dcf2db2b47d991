package imserver;

import java.io.File;
import java.io.IOException;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.TextInputCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.Configuration;
import javax.security.auth.login.FailedLoginException;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

import java.security.URIParameter;

import org.apache.log4j.Logger;

/**
 * 第三方认证(配置 authFlag != 0 时使用)：通过 JAAS 登录模块认证用户密码。
 * 
 * 配置 authInitFile 为 JAAS 登录配置文件，authType 为其中所用条目名(未配置时为 "ThirdAuth")。
 * 回调提供：NameCallback 用户帐号，PasswordCallback 密码，TextInputCallback 客户端认证类型。
 * 返回：0 认证成功，2 密码错误，1 其他失败。
 */
public class ThirdAuth {
	private static final Logger logger = Logger.getLogger(ThirdAuth.class);

	private static final String DEFAULT_ENTRY = "ThirdAuth";

	private static volatile ThirdAuth instance = null;

	private Configuration config = null;

	private String entryName = DEFAULT_ENTRY;

	private ThirdAuth() {
		String file = IMEnv.getAuthInitFile();
		if (null != IMEnv.getAuthType() && !IMEnv.getAuthType().trim().isEmpty()) {
			entryName = IMEnv.getAuthType().trim();
		}
		if (null == file || !new File(file).isFile()) {
			logger.error("third auth init file not found: " + file);
			return;
		}
		try {
			Configuration cfg = Configuration.getInstance("JavaLoginConfig", new URIParameter(new File(file).toURI()));
			AppConfigurationEntry[] entries = cfg.getAppConfigurationEntry(entryName);
			if (null == entries || 0 == entries.length) {
				logger.error("third auth entry " + entryName + " not found in " + file);
				return;
			}
			config = cfg;
			logger.info("third auth initialized, entry = " + entryName + ", file = " + file);
		} catch (Exception e) {
			logger.error("third auth init failed, file = " + file, e);
		}
	}

	public static ThirdAuth getInstance() {
		if (null == instance) {
			synchronized (ThirdAuth.class) {
				if (null == instance) {
					instance = new ThirdAuth();
				}
			}
		}
		return instance;
	}

	/**
	 * 第三方认证是否可用
	 */
	public static boolean isValid() {
		return null != getInstance().config;
	}

	public byte auth(final String user, final String psw, final byte authType) {
		if (null == config) {
			return 1;
		}
		if (null == user || null == psw || psw.isEmpty()) {
			return 1;
		}
		CallbackHandler handler = new CallbackHandler() {
			@Override
			public void handle(Callback[] callbacks) throws IOException, UnsupportedCallbackException {
				for (Callback cb : callbacks) {
					if (cb instanceof NameCallback) {
						((NameCallback) cb).setName(user);
					} else if (cb instanceof PasswordCallback) {
						((PasswordCallback) cb).setPassword(psw.toCharArray());
					} else if (cb instanceof TextInputCallback) {
						((TextInputCallback) cb).setText(String.valueOf(authType));
					} else {
						throw new UnsupportedCallbackException(cb);
					}
				}
			}
		};
		try {
			LoginContext lc = new LoginContext(entryName, new Subject(), handler, config);
			lc.login();
			lc.logout();
			return 0;
		} catch (FailedLoginException e) {
			logger.info("third auth failed, user = " + user + " : " + e.getMessage());
			return 2;
		} catch (LoginException e) {
			logger.error("third auth error, user = " + user + " : " + e.getMessage());
			return 1;
		}
	}
}
