package app.typemodel;

import app.model.Labeled;

import java.io.Serializable;

/**
 * Base of the resolved types (SimpleType through TypeBase): the raw class and the handlers a type
 * carries. Two types of one raw class share the class name's hash, offset by the extra hash given.
 */
public abstract class CacheKey extends Labeled implements Serializable {
    protected final Class<?> rawType;
    protected final int hash;
    protected final Object valueHandler;
    protected final Object typeHandler;
    protected final boolean asStatic;

    protected CacheKey(Class<?> raw, int additionalHash, Object valueHandler, Object typeHandler, boolean asStatic) {
        this.rawType = raw;
        this.hash = raw.getName().hashCode() + additionalHash;
        this.valueHandler = valueHandler;
        this.typeHandler = typeHandler;
        this.asStatic = asStatic;
    }

    @Override
    public int hashCode() {
        return hash;
    }
}
