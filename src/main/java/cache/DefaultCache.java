package cache;

import s2.c_2;

public class DefaultCache extends FromOption {
    private static final Class<?>[] THROWABLE_ARGS = new Class<?>[] {Throwable.class};
    private static final Class<?>[] NO_ARGS = new Class<?>[0];
    /**
     * Shared instance, created when the class loads, with its own new c_2.
     */
    public static final DefaultCache INSTANCE = new DefaultCache(new c_2());

    public DefaultCache(c_2 handlers) {
        super(handlers);
    }
}
