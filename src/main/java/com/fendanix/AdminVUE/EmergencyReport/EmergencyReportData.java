/*
 * Holds an emergency report's title, description, location and date as strings.
 */
package com.fendanix.AdminVUE.EmergencyReport;

public class EmergencyReportData {
	String title = "";
	String description = "";
	String location = "";
	String date = "";

}
