/*
 * Serializable holder of two maps from CacheKey to value: a concurrent map sized for 64 entries at
 * concurrency level 2, and a small plain HashMap.
 */
package cache;

import java.io.Serializable;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

import app.typemodel.CacheKey;

public final class CacheStore implements Serializable {
    protected final ConcurrentHashMap<CacheKey, Object> concurrentCache = new ConcurrentHashMap<>(64, 0.75F, 2);
    protected final HashMap<CacheKey, Object> hashCache = new HashMap<>(8);
}
