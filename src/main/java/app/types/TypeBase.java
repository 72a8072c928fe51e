package app.types;

import app.typemodel.CacheKey;

public abstract class TypeBase
    extends CacheKey
{
    /**
     * Signature returned instead of a freshly built one when set.
     */
    transient volatile String cachedSignature;

    /*
    /**********************************************************
    /* Life-cycle
    /**********************************************************
     */

    protected TypeBase(Class<?> cls, int hash,
                       Object valueHandler, Object typeHandler, boolean asStatic)
    {
        super(cls, hash, valueHandler, typeHandler, asStatic);
    }

    /*
    /**********************************************************
    /* Implementation of Labeled
    /**********************************************************
     */

    @Override public String getLabel() {
        // Read once into a local so the null check and the return see the same value. When it is
        // null, the signature is rebuilt on every call and not stored.
        String sig = cachedSignature;
        return sig == null ? buildSignature() : sig;
    }

    /*
    /**********************************************************
    /* Internal methods
    /**********************************************************
     */

    /**
     * @return canonical signature of this type
     */
    protected abstract String buildSignature();
}
