/*
 * Holds two static lookup tables, shared by every subclass and instance and filled once when the
 * class is initialized. One holds ready Jackson serializer instances and the other serializer
 * classes to be instantiated later, both keyed by fully qualified class name. The static block
 * registers Jackson's standard serializers for strings, char-based text, numbers, booleans, big
 * numbers, calendars, dates, SQL dates and times, the JDK types from StdJdkSerializers, and
 * TokenBuffer. Each instance carries only a configuration, never null.
 */
package app.data.mapping;

import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.ser.std.BooleanSerializer;
import com.fasterxml.jackson.databind.ser.std.CalendarSerializer;
import com.fasterxml.jackson.databind.ser.std.DateSerializer;
import com.fasterxml.jackson.databind.ser.std.NumberSerializer;
import com.fasterxml.jackson.databind.ser.std.NumberSerializers;
import com.fasterxml.jackson.databind.ser.std.SqlDateSerializer;
import com.fasterxml.jackson.databind.ser.std.SqlTimeSerializer;
import com.fasterxml.jackson.databind.ser.std.StdJdkSerializers;
import com.fasterxml.jackson.databind.ser.std.StringSerializer;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.fasterxml.jackson.databind.ser.std.TokenBufferSerializer;
import com.fasterxml.jackson.databind.util.TokenBuffer;

import app.data.mapping.SerializerFactory;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public abstract class AbstractValueMapper extends SerializerFactory
    implements Serializable
{
    /**
     * Shared serializer instances, keyed by class name.
     */
    protected final static HashMap<String, JsonSerializer<?>> serializerRegistry
    = new HashMap<String, JsonSerializer<?>>();

    /**
     * Serializer classes to instantiate, keyed by class name.
     */
    protected final static HashMap<String, Class<? extends JsonSerializer<?>>> classRegistry
    = new HashMap<String, Class<? extends JsonSerializer<?>>>();
    
    /*
    /**********************************************************************
    /* Configuration
    /**********************************************************************
     */

    /**
     * Configuration settings.
     */
    protected final s2.SerializerFactoryConfig config;

    /**
     * Runs once at class initialization; a later put under the same name replaces the earlier
     * entry.
     */
    static
    {
    	 // String and String-like types:
        serializerRegistry.put(String.class.getName(),
                new StringSerializer());

        // Textual (char-based) types
        ToStringSerializer sls = ToStringSerializer.instance;
        // ToStringSerializer writes the value's toString() as a JSON string, so these text types
        // can share one instance.
        serializerRegistry.put(StringBuffer.class.getName(), sls);
        serializerRegistry.put(StringBuilder.class.getName(), sls);
        serializerRegistry.put(Character.class.getName(), sls);
        // Keys come from getName(), so the primitive is registered as "char" and the boxed type as
        // "java.lang.Character"; both need entries.
        serializerRegistry.put(char.class.getName(), sls);

        NumberSerializers.addAll(serializerRegistry);

        // Booleans
        serializerRegistry.put(Boolean.TYPE.getName(), new BooleanSerializer(true));
        serializerRegistry.put(Boolean.class.getName(), new BooleanSerializer(false));
        // Big numbers
        NumberSerializer fs = new NumberSerializer();
        serializerRegistry.put(BigInteger.class.getName(), fs);
        serializerRegistry.put(BigDecimal.class.getName(), fs);

        // Calendar
        serializerRegistry.put(Calendar.class.getName(),CalendarSerializer.instance);

        // Date types
        DateSerializer dbd = DateSerializer.instance;
        // Lookup is by exact name, so Timestamp needs its own key even though it extends Date.
        serializerRegistry.put(Date.class.getName(), dbd);
        serializerRegistry.put(Timestamp.class.getName(), dbd);

        // SQL date and time
        classRegistry.put(java.sql.Date.class.getName(), SqlDateSerializer.class);
        classRegistry.put(Time.class.getName(), SqlTimeSerializer.class);


        // Each entry's value is either a serializer instance or a serializer class, and goes to
        // the matching table.
        for (Map.Entry<Class<?>,Object> en : StdJdkSerializers.all()) {
            Object value = en.getValue();
            if (value instanceof JsonSerializer<?>) { // instance
                serializerRegistry.put(en.getKey().getName(), (JsonSerializer<?>) value);
            } else if (value instanceof Class<?>) { // indirect, separate class
                @SuppressWarnings("unchecked")
                Class<? extends JsonSerializer<?>> cls = (Class<? extends JsonSerializer<?>>) value;
                classRegistry.put(en.getKey().getName(), cls);
            } else { // nothing else is good at this point
                // Any other value makes class initialization fail, which surfaces as
                // ExceptionInInitializerError.
                throw new IllegalStateException("Internal error: unrecognized value of type "+en.getClass().getName());
            }
         }

        // Added after the loop, so it replaces any class entry the loop made under the same name.
        classRegistry.put(TokenBuffer.class.getName(),TokenBufferSerializer.class);
    }

    /*
    /**********************************************************************
    /* Construction
    /**********************************************************************
     */

    protected AbstractValueMapper(s2.SerializerFactoryConfig cfg)
    {
        // A null argument is replaced by a fresh default configuration, so config is never null.
        config = (cfg == null) ? new s2.SerializerFactoryConfig() : cfg;
    }
}
