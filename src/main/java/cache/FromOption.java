package cache;

import s2.DeserializerFactoryConfig;

/**
 * Base of the deserializer factories (DefaultCache): the factory configuration they are built with.
 */
public abstract class FromOption extends CacheBase {
    protected final DeserializerFactoryConfig factoryConfig;

    protected FromOption(DeserializerFactoryConfig config) {
        this.factoryConfig = config;
    }
}
