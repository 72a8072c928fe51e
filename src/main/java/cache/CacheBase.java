package cache;

public abstract class CacheBase {
    /**
     * A zero-length array has no elements to change, so one instance can be shared.
     */
    protected static final CacheSlot[] EMPTY_SLOTS = new CacheSlot[0];
}
