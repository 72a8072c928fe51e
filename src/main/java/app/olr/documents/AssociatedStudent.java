/*
 * Holds one student linked to a searched parent, filled from element attributes.
 */
package app.olr.documents;

public class AssociatedStudent {
	public String formattedName;
	public String organizationYearGu;
	public String studentGu;
	public String sisNumber;
}
