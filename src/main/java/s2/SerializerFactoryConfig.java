/*
 * Holds the extension arrays a serializer factory is built from: extra serializers, key
 * serializers and bean serializer modifiers. Each is fixed at construction and never null, because
 * null arguments become shared empty arrays.
 */
package s2;

import java.io.Serializable;

import com.fasterxml.jackson.databind.ser.BeanSerializerModifier;
import com.fasterxml.jackson.databind.ser.Serializers;

public final class SerializerFactoryConfig
    implements Serializable
{
	protected final static Serializers[] NO_SERIALIZERS = new Serializers[0];

    protected final static BeanSerializerModifier[] NO_MODIFIERS = new BeanSerializerModifier[0];

    protected final Serializers[] additionalSerializers;

    protected final Serializers[] additionalKeySerializers;

    protected final BeanSerializerModifier[] modifiers;

    /*
    /**********************************************************
    /* Lifecycle
    /**********************************************************
     */

    public SerializerFactoryConfig() {
    	// Three nulls leave all three fields on the static empty arrays.
    	this(null, null, null);
    }
    
    protected SerializerFactoryConfig(Serializers[] ser, Serializers[] keySer,
            BeanSerializerModifier[] conv)
    {
        // Null arguments fall back to the shared empty arrays. In that case ser and keySer refer
        // to the same empty array.
        additionalSerializers = (ser == null) ? NO_SERIALIZERS : ser;
        additionalKeySerializers = (keySer == null) ? NO_SERIALIZERS : keySer;
        // Modifiers need their own empty array, NO_MODIFIERS, since their element type differs
        // from the serializers'.
        modifiers = (conv == null) ? NO_MODIFIERS : conv;
    }
}
