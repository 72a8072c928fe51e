package s2;

import java.io.Serializable;
import java.text.DateFormat;
import java.util.Locale;
import java.util.TimeZone;

import r2.n_2;

import introspection.i_2;

/**
 * Immutable bundle of shared settings handed to every configuration built from it. Each field is
 * final and is set once in the constructor.
 */
public final class a_2
    implements Serializable
{
	protected final v2.f_2 a;

    protected final r2.b_2 b;

    protected final i_2<?> g;

    protected final c3.d_2 h;

    protected final w2.b_2<?> i;

    /**
     * Date format override; null means "not overridden; use defaults".
     */
    protected final DateFormat j;

    protected final Locale k;

    protected final TimeZone l;

    protected final k2.a_2 m;
    
    /*
    /**********************************************************
    /* Life cycle
    /**********************************************************
     */

    public a_2(v2.f_2 config,
            r2.b_2 introspector,
            i_2<?> valueInstantiators,
            n_2 r,
            c3.d_2 tf,
            w2.b_2<?> defaultInstantiator,
            DateFormat dateFormat,
            d_2 instantiator,
            Locale locale,
            TimeZone timeZone,
            k2.a_2 defaultAttributes
            )
        {
            // Arguments are stored as given, with no null checks. A null dateFormat therefore
            // stays null and means the defaults apply.
            a = config;
            b = introspector;
            g = valueInstantiators;
            h = tf;
            i = defaultInstantiator;
            j = dateFormat;
            k = locale;
            l = timeZone;
            m = defaultAttributes;
            
        }

    
    /*
    /**********************************************************
    /* Public API
    /**********************************************************
     */

    public r2.b_2 a() { return b; }
}
