package app.data.mapping;

import b3.h_2;
import b3.i_2;
import b3.m_2;
import b3.n_2;
import b3.o_2;

import r2.j_2;

import app.data.mapping.f_2;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Base mapper that fills static tables from class name to either a shared instance or a class to
 * instantiate.
 */
public abstract class AbstractValueMapper extends f_2
    implements Serializable
{
    /**
     * Shared serializer instances, keyed by class name.
     */
    protected final static HashMap<String, j_2<?>> serializerRegistry
    = new HashMap<String, j_2<?>>();

    /**
     * Serializer classes to instantiate, keyed by class name.
     */
    protected final static HashMap<String, Class<? extends j_2<?>>> classRegistry
    = new HashMap<String, Class<? extends j_2<?>>>();
    
    /*
    /**********************************************************************
    /* Configuration
    /**********************************************************************
     */

    /**
     * Configuration settings.
     */
    protected final s2.g_2 config;

    /**
     * Runs once when the class loads; a later put for the same name replaces an earlier one, so
     * the order here decides which entry wins.
     */
    static
    {
    	 // String and String-like types:
        serializerRegistry.put(String.class.getName(),
                new m_2());

        // Textual (char-based) types
        n_2 sls = n_2.b;
        // One shared instance serves all the char-based types.
        serializerRegistry.put(StringBuffer.class.getName(), sls);
        serializerRegistry.put(StringBuilder.class.getName(), sls);
        serializerRegistry.put(Character.class.getName(), sls);
        serializerRegistry.put(char.class.getName(), sls);

        // Anything this call adds is replaced by later puts for the same name.
        b3.g_2.a(serializerRegistry);

        // Booleans
        serializerRegistry.put(Boolean.TYPE.getName(), new b3.a_2(true));
        serializerRegistry.put(Boolean.class.getName(), new b3.a_2(false));
        // Big numbers
        b3.g_2.f_2 fs = new b3.g_2.f_2();
        serializerRegistry.put(BigInteger.class.getName(), fs);
        serializerRegistry.put(BigDecimal.class.getName(), fs);

        // Calendar
        serializerRegistry.put(Calendar.class.getName(),b3.b_2.d);

        // Date types
        b3.c_2 dbd = b3.c_2.d;
        serializerRegistry.put(Date.class.getName(), dbd);
        serializerRegistry.put(Timestamp.class.getName(), dbd);

        // SQL date and time
        classRegistry.put(java.sql.Date.class.getName(), h_2.class);
        classRegistry.put(Time.class.getName(), i_2.class);


        // Each entry must be an instance or a class; anything else fails class loading with
        // IllegalStateException.
        for (Map.Entry<Class<?>,Object> en : b3.j_2.a()) {
            Object value = en.getValue();
            if (value instanceof j_2<?>) { // instance
                serializerRegistry.put(en.getKey().getName(), (j_2<?>) value);
            } else if (value instanceof Class<?>) { // indirect, separate class
                @SuppressWarnings("unchecked")
                Class<? extends j_2<?>> cls = (Class<? extends j_2<?>>) value;
                classRegistry.put(en.getKey().getName(), cls);
            } else { // nothing else is good at this point
                throw new IllegalStateException("Internal error: unrecognized value of type "+en.getClass().getName());
            }
         }

        // Put after the loop, so it replaces any class the loop stored under the same name.
        classRegistry.put(d3.e_2.class.getName(),o_2.class);
    }

    /*
    /**********************************************************************
    /* Construction
    /**********************************************************************
     */

    protected AbstractValueMapper(s2.g_2 cfg)
    {
        // A null configuration is replaced with a default one, so config is never null.
        config = (cfg == null) ? new s2.g_2() : cfg;
    }
}
