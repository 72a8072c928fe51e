package app.listmodels;

import java.util.ArrayList;
import java.util.List;

/**
 * The lookups of the IncidentReferralInfo reply, in the order the reply lists them. The refer-to
 * list stays null when the reply names no staff to refer to; the add-incident screen then says so.
 */
public class ReferralData {
	List<ReferToEnterBy> referToEnterBys;
	final List<IncidentContext> incidentContexts = new ArrayList<IncidentContext>();
	final List<Location> locations = new ArrayList<Location>();
	final List<Violation> violations = new ArrayList<Violation>();
	final List<Intervention> interventions = new ArrayList<Intervention>();
	final List<StudentRole> studentRoles = new ArrayList<StudentRole>();

	public List<ReferToEnterBy> getReferToEnterBys() {
		return referToEnterBys;
	}

	public List<IncidentContext> getIncidentContexts() {
		return incidentContexts;
	}

	public List<Location> getLocations() {
		return locations;
	}

	public List<Violation> getViolations() {
		return violations;
	}

	public List<Intervention> getInterventions() {
		return interventions;
	}

	public List<StudentRole> getStudentRoles() {
		return studentRoles;
	}
}
