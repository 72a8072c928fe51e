package app.viewmodel;

import java.util.Map;

public final class MutableCreationExtras extends CreationExtras {

    /**
     * Constructs a new MutableCreationExtras with the specified initial extras.
     *
     * @param initialExtras The initial extras to populate the instance.
     */
    public MutableCreationExtras(CreationExtras initialExtras) {
        super();
        getValues().putAll(initialExtras.getValues());
    }

    /**
     * Constructs a new, empty MutableCreationExtras.
     */
    public MutableCreationExtras() {
        this(Empty.EMPTY);
    }

    @Override
    public <T> T get(Key<T> key) {
        Map<Key<?>, Object> map = getValues();
        T t = (T) map.get(key);
        return t;
    }

    /**
     * Inserts a value associated with the specified key into the MutableCreationExtras instance.
     *
     * @param key The key to associate with the value.
     * @param value The value to insert.
     */
    public final <T> void set(Key<T> key, T value) {
        getValues().put(key, value);
    }
}
