/*
 * Abstract base that holds one shared zero-length Deserializers array for subclasses to reuse.
 */
package cache;

import com.fasterxml.jackson.databind.deser.Deserializers;

public abstract class CacheBase {
    protected static final Deserializers[] EMPTY_SLOTS = new Deserializers[0];
}
