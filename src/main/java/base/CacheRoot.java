package base;

import cache.CacheBase;
import cache.CacheStore;

/**
 * Base of the deserialization contexts (cache.AbstractCache): the factory and the cache they work
 * with.
 */
public abstract class CacheRoot {
    protected final CacheBase factory;
    protected final CacheStore cache;

    protected CacheRoot(CacheBase factory, CacheStore cache) {
        this.factory = factory;
        this.cache = cache;
    }
}
