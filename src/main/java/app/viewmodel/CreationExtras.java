/*
 * Base for keyed extras: subclasses read from one insertion-ordered map exposed by getValues,
 * while Empty returns null for every key and is shared through a single instance.
 */
package app.viewmodel;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class CreationExtras {

    private final Map<Key<?>, Object> values = new LinkedHashMap<>();

    public abstract <T> T get(Key<T> key);

    public final Map<Key<?>, Object> getValues() {
        return values;
    }

    public interface Key<T> {}

    /** Extras that hold no values. */
    public static final class Empty extends CreationExtras {
        public static final Empty EMPTY = new Empty();

        private Empty() {}

        @Override
        public <T> T get(Key<T> key) {
            return null;
        }
    }
}
