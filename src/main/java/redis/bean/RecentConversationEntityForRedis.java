/*
 * Pairs a RecentConversationEntity with a boolean telling whether it is meant for unread tracking.
 * Both values come from the single constructor and can later be replaced through the setters.
 */
package redis.bean;

public class RecentConversationEntityForRedis {

	protected RecentConversationEntity rc = null;
	protected boolean isForUnread = false;

	public RecentConversationEntityForRedis(RecentConversationEntity rc,
			boolean isForUnread) {
		super();
		this.rc = rc;
		this.isForUnread = isForUnread;
	}

	public RecentConversationEntity getRc() {
		return rc;
	}

	public void setRc(RecentConversationEntity rc) {
		this.rc = rc;
	}

	/**
	 * The getter keeps the "is" in its name, so bean tools see the property as isForUnread.
	 */
	public boolean getIsForUnread() {
		return isForUnread;
	}

	public void setIsForUnread(boolean isForUnread) {
		this.isForUnread = isForUnread;
	}

}
