/*
 * Holds the extension arrays a deserializer factory is built from: extra deserializers, key
 * deserializers, bean modifiers, abstract type resolvers and value instantiators. Each array is
 * fixed at construction. Both constructors pass through the null check below, so every field is
 * non-null afterwards. The no-argument form leaves every array empty except the key deserializers,
 * which start with one standard entry.
 */
package s2;

import java.io.Serializable;

import com.fasterxml.jackson.databind.AbstractTypeResolver;
import com.fasterxml.jackson.databind.deser.BeanDeserializerModifier;
import com.fasterxml.jackson.databind.deser.Deserializers;
import com.fasterxml.jackson.databind.deser.KeyDeserializers;
import com.fasterxml.jackson.databind.deser.ValueInstantiators;
import com.fasterxml.jackson.databind.deser.std.StdKeyDeserializers;

public class DeserializerFactoryConfig implements Serializable
{
    /**
     * Shared empty arrays used as defaults, so an instance field is never null.
     */
    protected final static Deserializers[] NO_DESERIALIZERS = new Deserializers[0];
    protected final static BeanDeserializerModifier[] NO_MODIFIERS = new BeanDeserializerModifier[0];
    protected final static AbstractTypeResolver[] NO_ABSTRACT_TYPE_RESOLVERS = new AbstractTypeResolver[0];
    protected final static ValueInstantiators[] NO_VALUE_INSTANTIATORS = new ValueInstantiators[0];

    /**
     * Default for deserializers when none are given. Unlike the other defaults, it holds one entry
     * rather than none.
     */
    protected final static KeyDeserializers[] DEFAULT_KEY_DESERIALIZERS = new KeyDeserializers[] {
            new StdKeyDeserializers(),
    };

    protected final Deserializers[] additionalDeserializers;

    protected final KeyDeserializers[] additionalKeyDeserializers;

    protected final BeanDeserializerModifier[] modifiers;

    protected final AbstractTypeResolver[] abstractTypeResolvers;

    protected final ValueInstantiators[] valueInstantiators;

    /*
    /**********************************************************
    /* Lifecycle
    /**********************************************************
     */

    public DeserializerFactoryConfig() {
    	// Five nulls here all go through the default substitution below, so this equals passing
    	// the five static defaults.
    	this(null, null, null, null, null);
    }
    
    /**
     * Protected, so only subclasses or this package can supply their own arrays; the arrays given
     * are stored by reference, not copied.
     */
    protected DeserializerFactoryConfig(Deserializers[] deserializers, KeyDeserializers[] keyDeserializers,
            BeanDeserializerModifier[] mod, AbstractTypeResolver[] typeResolvers,
            ValueInstantiators[] instantiators)
    {
        // A null argument selects the shared static default instead.
        additionalDeserializers = (deserializers == null) ? NO_DESERIALIZERS : deserializers;
        // A null here gives DEFAULT_KEY_DESERIALIZERS with its single StdKeyDeserializers entry,
        // but an explicitly passed empty array stays empty, so no key deserializer is added then.
        additionalKeyDeserializers = (keyDeserializers == null) ? DEFAULT_KEY_DESERIALIZERS : keyDeserializers;
        modifiers = (mod == null) ? NO_MODIFIERS : mod;
        abstractTypeResolvers = (typeResolvers == null) ? NO_ABSTRACT_TYPE_RESOLVERS : typeResolvers;
        valueInstantiators = (instantiators == null) ? NO_VALUE_INSTANTIATORS : instantiators;
    }
}
