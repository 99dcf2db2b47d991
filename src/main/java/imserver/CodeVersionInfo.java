/*
 * Loads version.properties from the cfg directory, copies the component, version, update time, IP
 * and server name into fields, and saves one version record through ServiceData. The getters read
 * the loaded properties on every call, so they return null until init has run. Saving is skipped,
 * and init returns false, when the component name is empty.
 */
package imserver;

import com.huawei.ecs.service.entity.CodeVersionEntity;

import comm.env.Env;

import data.impl.StringTool;
import data.servicedata.ServiceData;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Properties;

public class CodeVersionInfo {

	public static final String P_COMPONENT = "component";
	public static final String P_MAINVERSION = "mainversion";
	public static final String P_SUBVERSION = "subversion";
	public static final String P_UPDATETIME = "updatetime";
	public static final String P_SERVERIP = "serverip";
	public static final String P_SERVERNAME = "servername";

	private String component = null;
	private String mainversion = null;
	private String subversion = null;
	private String updatetime = null;
	private String serverip = null;
	private String servername = null;
	private Properties versionProps = new Properties();

	public CodeVersionInfo() {

	}

	@SuppressWarnings("unused")
	public boolean init() {
		boolean ret = false;

		// Replaces the initial empty Properties; every getter reads from the object assigned here.
		versionProps = Env.loadPropertiesFile("version.properties", "cfg");

		component = getComponentName();
		mainversion = getMainVersion();
		subversion = getSubVersion();
		updatetime = getUpdateTime();
		serverip = getServerIP();
		servername = getServerName();

		ret = saveCodeVersionInfoIntoDB();

		return ret;
	}

	public String getComponentName() {
		return versionProps.getProperty(P_COMPONENT);
	}

	public String getMainVersion() {
		return versionProps.getProperty(P_MAINVERSION);
	}

	public String getSubVersion() {
		return versionProps.getProperty(P_SUBVERSION);
	}

	public String getUpdateTime() {
		String updateTime = versionProps.getProperty(P_UPDATETIME);
		// The update time is capped at 64 characters, so a 70-character value keeps only its first
		// 64.
		if (null != updateTime && updateTime.length() > 64) {
			updateTime = updateTime.substring(0, 64);
		}
		return updateTime;
	}

	public String getServerIP() {
		return versionProps.getProperty(P_SERVERIP);
	}

	public String getServerName() {
		return versionProps.getProperty(P_SERVERNAME);
	}

	private boolean saveCodeVersionInfoIntoDB() {
		// Without a component name, nothing is written and false is returned.
		if (StringTool.isEmpty(component)) {
			return false;
		}

		CodeVersionEntity entity = new CodeVersionEntity();
		entity.setComponent(component);
		entity.setMainversion(mainversion);
		entity.setSubversion(subversion);
		entity.setUpdatetime(updatetime);
		entity.setIp(serverip);
		try {
			 // The configured server name is replaced by the local host name; if the lookup fails,
			 // the configured value is kept and the failure is logged.
			 servername = InetAddress.getLocalHost().getHostName();
		} catch (UnknownHostException e) {
			IMEnv.sysLog(30000, "CodeVersionInfo::saveCodeVersionInfoIntoDB, servername is unknow. ", e);
		}
		entity.setServerName(servername);

		return ServiceData.getInstance().saveCodeVerionInfoIntoDB(entity);
	}
}
