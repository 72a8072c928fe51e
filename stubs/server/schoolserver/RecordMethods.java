// Part of the school server stand-in: the methods of one area of the app, each answering its
// methodName from the data set: public static String MethodName(Request r).
package schoolserver;

public final class RecordMethods {
    private RecordMethods() {
    }
}
