/*
 * Holds one user's live sessions, at most one per client-type byte, in a concurrent map. Sessions
 * enter by saveSession (replacing) or recoverSession (only into an empty slot), are found by
 * client type or socket address, and leave by address or all at once; an empty map reads as
 * offline.
 */
package imserver;

import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MultiUserSession {
	private String user = null;

	/**
	 * Keyed by getClientType(); a second session of one type displaces the first.
	 */
	private ConcurrentHashMap<Byte, UserSession> clientTypeSessionMap = new ConcurrentHashMap<Byte, UserSession>();

	public MultiUserSession(String user) {
		this.user = user;
	}

	public UserSession getSessionByClientType(byte clientType) {
		// A null user makes lookups report no session even if the map holds entries.
		if (null == user) {
			return null;
		}

		UserSession session = clientTypeSessionMap.get(clientType);
		return session;
	}

	public UserSession getSessionByAddr(SocketAddress addr) {
		if (null == user || null == addr) {
			return null;
		}

		Collection<UserSession> values = clientTypeSessionMap.values();
		for (UserSession session : values) {
			if (addr.equals(session.getAddr())) {
				return session;
			}
		}
		return null;
	}

	/**
	 * Returns the displaced session for this type, or null if the slot was empty.
	 */
	public UserSession saveSession(UserSession session) {
		return clientTypeSessionMap.put(session.getClientType(), session);
	}

	/**
	 * Returns the existing session, left in place, or null once the new one is stored.
	 */
	public UserSession recoverSession(UserSession session) {
		return clientTypeSessionMap.putIfAbsent(session.getClientType(),
				session);
	}

	/**
	 * Live view of the map, so later changes show through it.
	 */
	public Collection<UserSession> getSessionList() {
		return clientTypeSessionMap.values();
	}

	public Collection<UserSession> getOtherSessionList(SocketAddress addr) {
		Collection<UserSession> returnList = new ArrayList<UserSession>();
		Collection<UserSession> tempList = clientTypeSessionMap.values();
		for (UserSession session : tempList) {
			if (session.getAddr().equals(addr) == false) {
				returnList.add(session);
			}
		}
		return returnList;
	}

	public boolean isOffline() {
		return clientTypeSessionMap.isEmpty();
	}

	public boolean isPConline() {
		if (clientTypeSessionMap.get((byte) 0) != null) {
			return true;
		}

		return false;
	}

	public boolean isMobileOnline() {
		if (clientTypeSessionMap.get((byte) 1) != null) {
			return true;
		}

		return false;
	}

	public UserSession remove(SocketAddress addr) {
		Map.Entry<Byte, UserSession> entry = null;
		UserSession session = null;
		Iterator<Map.Entry<Byte, UserSession>> it = clientTypeSessionMap
				.entrySet().iterator();
		while (it.hasNext()) {
			entry = it.next();
			session = entry.getValue();
			// Only the first match goes, removed through the iterator.
			if (session.getAddr().equals(addr)) {
				it.remove();
				return session;
			}
		}

		return null;
	}
	
	public void removeAll() {
		clientTypeSessionMap.clear();
	}
	

	/**
	 * 获取属性user
	 * 
	 * @return user 返回属性user
	 */
	public String getUser() {
		return user;
	}

	/**
	 * 设置属性user
	 * 
	 * @param user
	 *            需要设置的user
	 */
	public void setUser(String user) {
		this.user = user;
	}
}
