/*
 * Pairs each cache area with a server type and a logic name, and renders the pair as a Redis key
 * prefix.
 */
package redis;

/**
 * redis key值常用值
 * 
 *
 */
public enum RedisConstants {

	ES_RECENTCONVENTION_ACCOUNT(ServerType.ES, LogicName.RC_ACCOUNT),
	ES_RECENTCONVENTION_BEAN(ServerType.ES, LogicName.RC_BEAN),
	ES_RECENTCONVENTION_HOLDER(ServerType.ES, LogicName.RC_HOLDER),
	ES_RECENTCONVENTION_MSGID(ServerType.ES, LogicName.RC_MSGID),
	ES_RECENTCONVENTION_DEL(ServerType.ES, LogicName.RC_DEL),
	ES_RECENTCONVENTION_READ(ServerType.ES, LogicName.RC_READ),
	ES_USERSESSION(ServerType.ES, LogicName.UC),
	ES_USERSESSION_TIMESTAMP(ServerType.ES, LogicName.UCT),
	ES_USERINFO_CACHE(ServerType.ES, LogicName.UI),
	ES_FRIEND_CACHE(ServerType.ES, LogicName.UFRD),
	ES_IMGROUP_CACHE(ServerType.ES, LogicName.UIMG),
	ES_SUBSCRIB_CACHE(ServerType.ES, LogicName.USB),
	ES_REVERSESUBSCRIB_CACHE(ServerType.ES, LogicName.URSB),
	ES_IMSERVER_USER_CACHE(ServerType.ES, LogicName.UIMU),
	ES_USERSTATE_CACHE(ServerType.ES, LogicName.US),

	AP_CIRCLE_RANK(ServerType.AP, LogicName.CIRCLE_PEOPLE_NUMBER),
	AP_CIRCLE_FRIEND(ServerType.AP, LogicName.CIRCLE_FRIEND),

	AP_ALL_UCNUM(ServerType.AP, LogicName.ALL_UC_NUM),

	AP_INIT_ONOFF(ServerType.AP, LogicName.INIT_ON_OFF);

	private ServerType type;

	private LogicName name;

	RedisConstants(ServerType type, LogicName name) {
		this.type = type;
		this.name = name;
	}

	@Override
	public String toString() {
		// Joins the server type, the logic name and a trailing colon, so text appended directly
		// forms a colon-separated key. For example, ES_USERSESSION gives "ES:UC:" and
		// AP_CIRCLE_RANK gives "AP:CIRCLE_PEOPLE_NUMBER:", since the prefix uses the logic name
		// and not the constant's own name.
		return type.name() + ":" + name.name() + ":";
	}

}
