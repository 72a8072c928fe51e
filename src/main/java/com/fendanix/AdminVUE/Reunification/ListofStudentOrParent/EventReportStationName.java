/*
 * Holds one station name read from a reunification event reply, for use in station pick lists.
 */
package com.fendanix.AdminVUE.Reunification.ListofStudentOrParent;

public class EventReportStationName {
    private String StationName;

    public EventReportStationName() {
    }

    public String getStationName() {
        return StationName;
    }

    public void setStationName(String stationName) {
        StationName = stationName;
    }

}
