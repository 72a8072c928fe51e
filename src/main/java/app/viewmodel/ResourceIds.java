/*
 * Holds a single integer resource id constant, extrasId.
 */
package app.viewmodel;

public final class ResourceIds {

    public static final int extrasId = 2131298524;
}
