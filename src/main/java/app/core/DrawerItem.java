/*
 * Holds the display data for one drawer row; only badgeCount can change after construction.
 */
package app.core;

public class DrawerItem {

	private String title;
	private String tag;
	private int iconResId;
	private boolean tagShown;
	private int tagResId;
	private int badgeCount;

	/**
	 * Fields not set here keep their defaults, so title and tag are null and iconResId is 0 rather
	 * than the -1 no-icon marker.
	 */
	public DrawerItem() {
		this.tagResId = -1;
		this.badgeCount = 0;
		this.tagShown = false;
	}

	/**
	 * Same as the six-argument form with badgeCount 0, which DrawerAdapter treats as no badge.
	 */
	public DrawerItem(String title, String tag, int iconResId, boolean tagShown, int tagResId) {
		this.title = title;
		this.tag = tag;
		this.iconResId = iconResId;
		this.tagShown = tagShown;
		this.tagResId = tagResId;
		this.badgeCount = 0;
	}

	public DrawerItem(String title, String tag, int iconResId, boolean tagShown, int tagResId, int badgeCount) {
		this.title = title;
		this.tag = tag;
		this.iconResId = iconResId;
		this.tagShown = tagShown;
		this.tagResId = tagResId;
		this.badgeCount = badgeCount;
	}

	public int getTagResId() {
		return tagResId;
	}

	public boolean isTagShown() {
		return tagShown;
	}

	public int getIconResId() {
		return iconResId;
	}

	public int getBadgeCount() {
		return badgeCount;
	}

	public String getTag() {
		return tag;
	}

	public String getTitle() {
		return title;
	}

	public void setBadgeCount(int icount) {
		badgeCount = icount;
	}
}
