/*
 * Describes a raw class with optional type parameters, and gives it a readable signature and value
 * equality. The constructors drop the parameters when no names are given. buildSignature renders
 * the raw name plus the parameter labels, and equals compares raw class identity and then the
 * parameters one by one.
 */
package app.types;

import app.model.Labeled;
import app.typemodel.CacheKey;

/**
 * Simple type: a raw class with optional type parameters.
 * Instances are usually created by {@link TypeFactory#constructType}.
 */
public final class SimpleType extends TypeBase {

    /*
    /**********************************************************
    /* Configuration
    /**********************************************************
     */

    /**
     * Names of the type parameters.
     */
    protected final String[] typeNames;

    /**
     * Type parameters of this type.
     */
    protected final CacheKey[] typeParams;

    /*
    /**********************************************************
    /* Life-cycle
    /**********************************************************
     */

    protected SimpleType(Class<?> cls)
    {
        this(cls, null, null, null, null, false);
    }

    /*
    /**********************************************************
    /* Overridden methods
    /**********************************************************
     */

    @Override
    protected String buildSignature()
    {
        StringBuilder sb = new StringBuilder();
        sb.append(rawType.getName());
        // Example: java.util.Map with parameters labelled java.lang.String and java.lang.Integer
        // gives java.util.Map<java.lang.String,java.lang.Integer>; with no parameters it gives
        // just the raw name.
        if (typeParams != null && typeParams.length > 0) {
            sb.append('<');
            boolean first = true;
            for (Labeled type : typeParams)
            {
                if (first) {
                    first = false;
                } else {
                    sb.append(',');
                }
                sb.append(type.getLabel());
            }
            sb.append('>');
        }
        return sb.toString();
    }

    @Override
    public boolean equals(Object o)
    {
        if (o == this) return true;
        if (o == null) return false;
        if (o.getClass() != SimpleType.class) {
            return false;
        }
        SimpleType other = (SimpleType) o;
        // Has to have same raw type
        if (other.rawType != rawType) {
            return false;
        }
        final CacheKey[] p1 = this.typeParams;
        final CacheKey[] p2 = other.typeParams;
        // A null list equals a null or empty one, since one instance can hold null params while
        // another holds an empty array.
        if (p1 == null) {
            return (p2 == null || p2.length == 0);
        }
        if (p2 == null) {
            return false;
        }
        if (p1.length != p2.length) {
            return false;
        }
        // Element order matters: Map<A,B> and Map<B,A> are not equal.
        for (int i = 0, len = p1.length; i < len; ++i) {
            if (!p1[i].equals(p2[i])) {
                return false;
            }
        }
        return true;
    }

    @Override
    public String toString()
    {
        // Example: String.class prints as [simple type, class java.lang.String].
        return new StringBuilder(40).append("[simple type, class ")
            .append(buildSignature()).append(']')
            .toString();
    }


    protected SimpleType(Class<?> cls, String[] names, CacheKey[] types,
                      Object valueHandler, Object typeHandler, boolean asStatic)
    {
        super(cls, 0, valueHandler, typeHandler, asStatic);
        // Types are kept only alongside names: a call with types but null or empty names yields a
        // type with no parameters.
        if (names == null || names.length == 0) {
            typeNames = null;
            typeParams = null;
        } else {
            typeNames = names;
            typeParams = types;
        }
    }


    /**
     * Creates a simple type for the given class, without type parameters.
     */
    public static SimpleType ofClass(Class<?> subclass)
    {
        // Gives the same result as the one-argument constructor, which is protected; this is the
        // public way to create one.
        return new SimpleType(subclass, null, null,
            null, null,
            false
        );
    }
}
