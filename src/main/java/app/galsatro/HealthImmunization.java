/*
 * Holds one immunization record as strings, each defaulting to the empty string, so a getter
 * returns null only if a setter was given null. The parser appends dose dates straight to the
 * public list.
 */
package app.galsatro;

import java.util.ArrayList;
import java.util.List;

public class HealthImmunization {
	String accessGu = "";
	String name = "";
	String compliantMessage = "";
	String compliant = "";
	String numReqDoses = "";
	/**
	 * One entry per recorded dose date, compared against the required dose count to mark doses as
	 * done.
	 */
	public List<String> immunizationDates = new ArrayList<String>();

	public String getCompliant() {
		return compliant;
	}

	public String getCompliantMessage() {
		return compliantMessage;
	}

	public String getName() {
		return name;
	}

	public String getNumReqDoses() {
		return numReqDoses;
	}

	public void setAccessGu(String gu) {
		this.accessGu = gu;
	}

	public void setName(String gu) {
		this.name = gu;
	}

	public void setCompliant(String gu) {
		this.compliant = gu;
	}

	public void setCompliantMessage(String gu) {
		this.compliantMessage = gu;
	}

	public void setNumReqDoses(String gu) {
		this.numReqDoses = gu;
	}
}
