/*
 * Fixed integer identifiers for three layouts, inlined into callers as compile-time constants.
 */
package ids;

/** Resource ids. */
public final class LayoutIds {
    public final static int firstLayoutId = 2130968618;
    public final static int secondLayoutId = 2130969055;
    public final static int thirdLayoutId = 2130969230;
}
