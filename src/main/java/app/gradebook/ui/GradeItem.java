/*
 * A list row's text fields, where toString shows only the label.
 */
package app.gradebook.ui;

public class GradeItem {
	public String label="";
	public String detail="";
	public String note="";
	
	@Override
	public String toString() { return label; }
}
