/*
 * One titled group of sessions, shown by DetentionHistoryAdapter as a header above its rows.
 */
package app.detention;

import com.fendanix.Modules.DetentionSession.DetentionSession;

import java.util.List;

public class SessionGroup {
	public String title;
	public List<DetentionSession> sessions;
}
