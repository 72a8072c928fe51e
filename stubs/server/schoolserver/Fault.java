// Part of the school server stand-in: a method's error, answered as <RT_ERROR ERROR_MESSAGE="...">.
package schoolserver;

public class Fault extends RuntimeException {
    public Fault(String message) {
        super(message);
    }
}
