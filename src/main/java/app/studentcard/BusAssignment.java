/*
 * Holds one student's bus stop details as five strings, filled one attribute at a time while a bus
 * assignment element is parsed and read back through plain getters.
 */
package app.studentcard;

/*
 * Bus stop assigned to a student, read from a StudentBusAssignment element.
 */
public class BusAssignment {

    /**
     * Every field starts as an empty string, so an attribute missing from the element leaves that
     * value empty rather than null.
     */
    String stopTime = "",stopNumber = "",stopLocation = "",routeNumber = "", vehicleId = "";

    public String getRouteNumber() {
        return routeNumber;
    }

    public String getStopLocation() {
        return stopLocation;
    }

    public String getStopNumber() {
        return stopNumber;
    }

    public String getStopTime() {
        return stopTime;
    }

    public String getVehicleId() {
        return vehicleId;
    }

    public void setRouteNumber(String routeNumber) {
        this.routeNumber = routeNumber;
    }

    public void setStopLocation(String stopLocation) {
        this.stopLocation = stopLocation;
    }

    public void setStopNumber(String stopNumber) {
        this.stopNumber = stopNumber;
    }

    public void setStopTime(String stopTime) {
        this.stopTime = stopTime;
    }

    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }
}
