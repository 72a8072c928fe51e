package s2;

import java.io.Serializable;

import cache.h_2;
import cache.i_2;

public class c_2 implements Serializable
{
    /**
     * Shared empty arrays used as defaults, so an instance field is never null.
     */
    protected final static t2.g_2[] j = new t2.g_2[0];
    protected final static t2.c_2[] k = new t2.c_2[0];
    protected final static r2.a_2[] l = new r2.a_2[0];
    protected final static i_2[] m = new i_2[0];

    /**
     * Default for deserializers when none are given. Unlike the other defaults, it holds one entry
     * rather than none.
     */
    protected final static h_2[] n = new h_2[] {
            new u2.a_2(),
    };

    protected final t2.g_2[] a;

    protected final h_2[] b;

    protected final t2.c_2[] g;

    protected final r2.a_2[] h;

    protected final i_2[] i;

    /*
    /**********************************************************
    /* Lifecycle
    /**********************************************************
     */

    public c_2() {
    	this(null, null, null, null, null);
    }
    
    protected c_2(t2.g_2[] ser, h_2[] deser,
            t2.c_2[] mod, r2.a_2[] an,
            i_2[] add)
    {
        // A null argument selects the shared static default instead.
        a = (ser == null) ? j : ser;
        b = (deser == null) ? n : deser;
        g = (mod == null) ? k : mod;
        h = (an == null) ? l : an;
        i = (add == null) ? m : add;
    }
}
