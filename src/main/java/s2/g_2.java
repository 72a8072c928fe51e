package s2;

import java.io.Serializable;

public final class g_2
    implements Serializable
{
	protected final static z2.g_2[] h = new z2.g_2[0];

    protected final static z2.c_2[] i = new z2.c_2[0];

    protected final z2.g_2[] a;

    protected final z2.g_2[] b;

    protected final z2.c_2[] g;

    /*
    /**********************************************************
    /* Lifecycle
    /**********************************************************
     */

    public g_2() {
    	this(null, null, null);
    }
    
    protected g_2(z2.g_2[] ser, z2.g_2[] keySer,
            z2.c_2[] conv)
    {
        // Null arguments fall back to the shared empty arrays. In that case ser and keySer refer
        // to the same empty array.
        a = (ser == null) ? h : ser;
        b = (keySer == null) ? h : keySer;
        g = (conv == null) ? i : conv;
    }
}
