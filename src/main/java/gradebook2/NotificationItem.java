package gradebook2;

/**
 * A kind of student alert (NotificationDataObj): its text and icon, stored in imageDir under
 * imagePath.
 */
public class NotificationItem {
	public String description = "";
	public String shortDescription = "";
	public String icon = "";
	public String iconGu = "";
	public String iconName = "";
	public String fileName = "";
	public String imagePath = "";
	public String listOrder = "";
	public String notCfgGu = "";
}
