package cache;

import s2.DeserializerFactoryConfig;

public class DefaultCache extends FromOption {
    private static final Class<?>[] THROWABLE_ARGS = new Class<?>[] {Throwable.class};
    private static final Class<?>[] NO_ARGS = new Class<?>[0];
    /**
     * Shared instance, created when the class loads, with its own new DeserializerFactoryConfig.
     */
    public static final DefaultCache INSTANCE = new DefaultCache(new DeserializerFactoryConfig());

    public DefaultCache(DeserializerFactoryConfig handlers) {
        super(handlers);
    }
}
