package s2;

import java.io.Serializable;

import com.fasterxml.jackson.databind.ser.BeanSerializerModifier;
import com.fasterxml.jackson.databind.ser.Serializers;

public final class g_2
    implements Serializable
{
	protected final static Serializers[] h = new Serializers[0];

    protected final static BeanSerializerModifier[] i = new BeanSerializerModifier[0];

    protected final Serializers[] a;

    protected final Serializers[] b;

    protected final BeanSerializerModifier[] g;

    /*
    /**********************************************************
    /* Lifecycle
    /**********************************************************
     */

    public g_2() {
    	this(null, null, null);
    }
    
    protected g_2(Serializers[] ser, Serializers[] keySer,
            BeanSerializerModifier[] conv)
    {
        // Null arguments fall back to the shared empty arrays. In that case ser and keySer refer
        // to the same empty array.
        a = (ser == null) ? h : ser;
        b = (keySer == null) ? h : keySer;
        g = (conv == null) ? i : conv;
    }
}
