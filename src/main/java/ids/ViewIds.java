/*
 * Two fixed integer view identifiers, inlined into callers as compile-time constants.
 */
package ids;

/** Resource ids. */
public final class ViewIds {
    public final static int firstViewId = 2131165273;
    public final static int secondViewId = 2131165274;
}
