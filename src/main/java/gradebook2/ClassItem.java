package gradebook2;

import java.util.List;

/**
 * A grade book course (Course element) with its marks, matched to a schedule class by title and
 * room.
 */
public class ClassItem {
	public String period = "";
	public String title = "";
	public String room = "";
	public String staff = "";
	public String staffEmail = "";
	public List<MarkInfo> marks;
}
