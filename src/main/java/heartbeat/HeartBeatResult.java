/*
 * Holds a user-agent string and a list of used-date strings, served through the Firebase
 * HeartBeatResult getters. The constructor rejects nulls, and equals, hashCode and toString are
 * all built from those two fields, so it compares equal to any HeartBeatResult with matching
 * values.
 */
package heartbeat;

import java.util.List;

final class HeartBeatResult extends com.google.firebase.heartbeatinfo.HeartBeatResult {

    private final String userAgent;
    private final List<String> usedDates;

    /**
     * The null checks run before assignment, so equals and hashCode can dereference both fields
     * freely.
     */
    HeartBeatResult(String userAgent, List<String> usedDates) {
        if (userAgent == null) {
            throw new NullPointerException("Null userAgent");
        }
        this.userAgent = userAgent;
        if (usedDates == null) {
            throw new NullPointerException("Null usedDates");
        }
        this.usedDates = usedDates;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Compares against any served heartbeat result through its getters, so another implementation with
        // the same values counts as equal.
        if (o instanceof com.google.firebase.heartbeatinfo.HeartBeatResult) {
            com.google.firebase.heartbeatinfo.HeartBeatResult that = (com.google.firebase.heartbeatinfo.HeartBeatResult) o;
            return this.userAgent.equals(that.getUserAgent())
                    && this.usedDates.equals(that.getUsedDates());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Mixes the fields by multiply-then-xor: h becomes 1000003, is xored with the userAgent
        // hash, multiplied by 1000003 with int wraparound, then xored with the usedDates hash.
        int h = 1;
        h *= 1000003;
        h ^= this.userAgent.hashCode();
        h *= 1000003;
        h ^= this.usedDates.hashCode();
        return h;
    }

    @Override
    public List<String> getUsedDates() {
        return usedDates;
    }

    @Override
    public String getUserAgent() {
        return userAgent;
    }

    @Override
    public String toString() {
        return "HeartBeatResult{"
                + "userAgent=" + userAgent + ", "
                + "usedDates=" + usedDates
                + "}";
    }

}
