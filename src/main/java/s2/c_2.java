package s2;

import java.io.Serializable;

import com.fasterxml.jackson.databind.AbstractTypeResolver;
import com.fasterxml.jackson.databind.deser.BeanDeserializerModifier;
import com.fasterxml.jackson.databind.deser.Deserializers;
import com.fasterxml.jackson.databind.deser.KeyDeserializers;
import com.fasterxml.jackson.databind.deser.ValueInstantiators;
import com.fasterxml.jackson.databind.deser.std.StdKeyDeserializers;

public class c_2 implements Serializable
{
    /**
     * Shared empty arrays used as defaults, so an instance field is never null.
     */
    protected final static Deserializers[] j = new Deserializers[0];
    protected final static BeanDeserializerModifier[] k = new BeanDeserializerModifier[0];
    protected final static AbstractTypeResolver[] l = new AbstractTypeResolver[0];
    protected final static ValueInstantiators[] m = new ValueInstantiators[0];

    /**
     * Default for deserializers when none are given. Unlike the other defaults, it holds one entry
     * rather than none.
     */
    protected final static KeyDeserializers[] n = new KeyDeserializers[] {
            new StdKeyDeserializers(),
    };

    protected final Deserializers[] a;

    protected final KeyDeserializers[] b;

    protected final BeanDeserializerModifier[] g;

    protected final AbstractTypeResolver[] h;

    protected final ValueInstantiators[] i;

    /*
    /**********************************************************
    /* Lifecycle
    /**********************************************************
     */

    public c_2() {
    	this(null, null, null, null, null);
    }
    
    protected c_2(Deserializers[] ser, KeyDeserializers[] deser,
            BeanDeserializerModifier[] mod, AbstractTypeResolver[] an,
            ValueInstantiators[] add)
    {
        // A null argument selects the shared static default instead.
        a = (ser == null) ? j : ser;
        b = (deser == null) ? n : deser;
        g = (mod == null) ? k : mod;
        h = (an == null) ? l : an;
        i = (add == null) ? m : add;
    }
}
