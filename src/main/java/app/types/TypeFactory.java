package app.types;

import java.io.Serializable;

import app.typemodel.CacheKey;
import com.fasterxml.jackson.databind.type.TypeModifier;
import com.fasterxml.jackson.databind.util.LRUMap;

/**
 * Factory used to create types.
 */
public final class TypeFactory implements Serializable
{
    private final static CacheKey[] NO_TYPES = new CacheKey[0];

    /**
     * Globally shared singleton.
     */
    protected final static TypeFactory INSTANCE = new TypeFactory();

    /**
     * Shared parameterless types.
     */
    protected final static SimpleType STRING_TYPE = new SimpleType(String.class);
    protected final static SimpleType BOOLEAN_TYPE = new SimpleType(boolean.class);
    protected final static SimpleType INT_TYPE = new SimpleType(int.class);
    protected final static SimpleType LONG_TYPE = new SimpleType(long.class);

    /*
    /**********************************************************
    /* Configuration
    /**********************************************************
     */

    /**
     * LRU-based cache of types.
     */
    protected final LRUMap<ClassKey,CacheKey> typeCache;

    protected final FactoryRef factoryRef;

    /**
     * Set of modifiers to apply to types; none by default.
     */
    protected final TypeModifier[] modifiers;

    /*
    /**********************************************************
    /* Life-cycle
    /**********************************************************
     */

    private TypeFactory()
    {
        typeCache = new LRUMap<>(16, 100);
        // Passes this factory out of its own constructor. FactoryRef only stores the reference.
        factoryRef = new FactoryRef(this);
        // Null means no modifiers.
        modifiers = null;
    }

    public static TypeFactory getInstance() {
        return INSTANCE;
    }

    /*
    /**********************************************************
    /* Public factory methods
    /**********************************************************
     */

    /**
     * Creates a plain {@link SimpleType} instance for the given class.
     */
    public CacheKey constructType(Class<?> cls) {
        // Returns a new instance on every call, without consulting typeCache or the constants
        // above. Instances for the same class still compare equal.
        return new SimpleType(cls);
    }
}
