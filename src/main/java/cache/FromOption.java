package cache;

import s2.c_2;

/**
 * Base of the deserializer factories (DefaultCache): the factory configuration they are built with.
 */
public abstract class FromOption extends CacheBase {
    protected final c_2 factoryConfig;

    protected FromOption(c_2 config) {
        this.factoryConfig = config;
    }
}
