package app.resid;

/**
 * Resource ids used by the app.
 */
public final class ResourceIds {

    /**
     * Compile-time constants are inlined into callers, so changing one means rebuilding every
     * user.
     */
    public static final int idOne = 2131296849;

    public static final int idTwo = 2131297629;

    public static final int idThree = 2131298526;
}
