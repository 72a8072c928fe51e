/*
 * Holds one reporting period's index, grade period name, start date and end date as raw attribute
 * strings; each field defaults to an empty string until set.
 */
package gradebook;

public class ReportPeriod {
	public String getEndDate() {
		return endDate;
	}

	public String getGradePeriod() {
		return gradePeriod;
	}

	public String getStartDate() {
		return startDate;
	}

	String index = "";
	String gradePeriod = "";
	String startDate = "";
	String endDate = "";

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public void setGradePeriod(String gradePeriod) {
		this.gradePeriod = gradePeriod;
	}

	public void setIndex(String index) {
		this.index = index;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

}
