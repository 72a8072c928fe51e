/*
 * Abstract cache layered on CacheRoot that passes a CacheBase and a CacheStore up; its nested
 * SimpleCache passes no store (null).
 */
package cache;

import base.CacheRoot;

public abstract class AbstractCache extends CacheRoot {
    protected AbstractCache(CacheBase cacheBase, CacheStore store) {
        super(cacheBase, store);
    }

    public static final class SimpleCache extends AbstractCache {
        public SimpleCache(CacheBase cacheBase) {
            super(cacheBase, null);
        }
    }
}
