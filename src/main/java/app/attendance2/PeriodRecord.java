/*
 * Holds one period of an absence day. AttendanceXmlHandler fills it from a Period element's
 * attributes, and AttendanceListAdapter passes lists of these on to AttendanceGridAdapter.
 */
package app.attendance2;

public class PeriodRecord {

	String number = "";
	String name = "";
	String reason = "";
	String course = "";
	String staff = "";
	String staffEmail = "";
	String iconName = "";
	/**
	 * Unlike the other fields, staffGu has no empty-string default, so getStaffGu returns null
	 * until a StaffGU attribute is seen.
	 */
	String staffGu;
	public String getCourse() {
		return course;
	}

	public String getName() {
		return name;
	}

	public String getNumber() {
		return number;
	}

	public String getStaff() {
		return staff;
	}

	public String getStaffEmail() {
		return staffEmail;
	}

	public String getStaffGu() {
		return staffGu;
	}

	public String getIconName() {
		return iconName;
	}

	public void setCourse(String course) {
		this.course = course;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public void setStaff(String staff) {
		this.staff = staff;
	}

	public void setStaffEmail(String staffEmail) {
		this.staffEmail = staffEmail;
	}

	public void setStaffGu(String staffGu) {
		this.staffGu = staffGu;
	}

	public void setIconName(String iconName) {
		this.iconName = iconName;
	}

}
