package app.cico;

import java.util.List;

/**
 * The CICOEntryData of one enrollment: its dates, the slide (zero-based week index) the server
 * shows and that week's start date, the week groups, the expectations with their score options and
 * the entries of each day.
 */
public class CicoData {

	public String enrollmentId;
	public String startDate;
	public String endDate;
	public String reportingStartDate;
	public String reportingEndDate;
	public String currentSlideDate;
	public String currentSlide;

	public List<Expectation> expectations;
	public List<WeekGroup> weekGroups;
	public List<DateWiseEntry> dateEntries;

}
