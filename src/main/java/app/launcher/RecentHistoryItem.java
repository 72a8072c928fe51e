/*
 * Carries the strings for one recent-history row; every field starts as an empty string, and
 * setters store values as given. RecentHistoryAdapter reads type, title, subtitle, firstPart and
 * secondPart to build the row, and passes the whole object to ScreenRouter on a tap.
 */
package app.launcher;

public class RecentHistoryItem {
	private String subject = "";
	// module name, also used to pick the icon
	private String type = "";
	private String title = "" ;
	/**
	 * Only its emptiness matters to the adapter: a non-empty value switches the title to the
	 * "type: title" form, and null would throw there.
	 */
	private String subtitle = "";
	private String detail = "";
	
	private String hint = "";
	private String group = "";
	private String tag = "";
	private String sortKey = "";
	
	private String badge = "";
	private String module = "";
	// firstPart and secondPart are shown together as the focus line
	private String firstPart = "";
	private String extra = "";
	private String secondPart = "";
	private String note = "";
	
	
	public String getModule() {
		return module;
	}
	public String getFirstPart() {
		return firstPart;
	}
	public String getSecondPart() {
		return secondPart;
	}
	public String getExtra() {
		return extra;
	}
	public String getSubtitle() {
		return subtitle;
	}
	public String getTitle() {
		return title;
	}
	public String getDetail() {
		return detail;
	}
	public String getType() {
		return type;
	}
		
	public void setModule ( String module ) {
		this.module = module;
	}
		
	public void setFirstPart ( String firstPart ) {
		this.firstPart = firstPart;
	}
	
	public void setSecondPart ( String secondPart ) {
		this.secondPart = secondPart;
	}
	
	public void setExtra ( String extra ) {
		this.extra = extra;
	}

	public void setGroup( String group) {
		this.group = group;
	}
	
	public void setHint( String hint) {
		this.hint = hint;
	}
	
	public void setSortKey( String sortKey) { 
		this.sortKey = sortKey;
	}
	
	public void setSubtitle( String subtitle) {
		this.subtitle = subtitle;
	}
	
	public void setTitle( String title) {
		this.title = title;
	}

	public void setTag( String tag) { 
		this.tag = tag;
	}
	
	public void setDetail ( String detail ) {
		this.detail = detail;
	}
	
	public void setNote ( String note ) {
		this.note = note;
	}
	
	public void setSubject( String subject) {
		this.subject = subject;
	}
	
	/**
	 * The value must match one of the adapter's case labels exactly, including letter case, for
	 * the row to get an icon.
	 */
	public void setType( String type) { 
		this.type = type;
	} 
	
	public void setBadge( String badge ) {this.badge = badge;}
	
}
