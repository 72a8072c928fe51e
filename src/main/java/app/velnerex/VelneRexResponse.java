/*
 * Result of one parse by VelneRexXmlHandler: an error message, counts, a list of passes and a list
 * of room types. errorMessage stays empty unless an Exception element was read, and counts and
 * both lists stay null until the handler sets them. The setters store the given objects as they
 * are.
 */
package app.velnerex;

import java.util.List;

public class VelneRexResponse {

    private String errorMessage = "";
    private VelneRexCounts counts;
    private List<VelneRexRecord> passes;
    private List<VelneRexFilter> roomTypes;

    public String getErrorMessage() {
        return errorMessage;
    }

    public List<VelneRexFilter> getRoomTypes() {
        return roomTypes;
    }

    private String sessionId = "";

    public VelneRexCounts getCounts() {
        return counts;
    }

    public List<VelneRexRecord> getPasses() {
        return passes;
    }

    private String timestamp = "";
    private String reason = "";

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setRoomTypes(List<VelneRexFilter> roomTypes) {
        this.roomTypes = roomTypes;
    }

    public void setCounts(VelneRexCounts counts) {
        this.counts = counts;
    }

    public void setPasses(List<VelneRexRecord> passes) {
        this.passes = passes;
    }

}
