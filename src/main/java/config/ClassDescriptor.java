package config;

import app.typemodel.CacheKey;

/**
 * Base of the class descriptions (introspection.ClassDescription): the type described.
 */
public abstract class ClassDescriptor {
    protected final CacheKey type;

    protected ClassDescriptor(CacheKey type) {
        this.type = type;
    }
}
