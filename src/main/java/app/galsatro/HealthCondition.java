package app.galsatro;

/**
 * Health condition record of the StudentHealthInfo reply (HealthConditionsListing). String fields
 * start as "" so the list can test their length without a null check.
 */
public class HealthCondition {
	String accessGu = "";
	String conditionGu = "";
	String comment = "";
	String conditionCode = "";
	String startDate = "";
	String endDate = "";

	public void setAccessGu(String accessGu) {
		this.accessGu = accessGu;
	}

	public void setConditionGu(String conditionGu) {
		this.conditionGu = conditionGu;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getConditionCode() {
		return conditionCode;
	}

	public void setConditionCode(String conditionCode) {
		this.conditionCode = conditionCode;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
}
