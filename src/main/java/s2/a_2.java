package s2;

import java.io.Serializable;
import java.text.DateFormat;
import java.util.Locale;
import java.util.TimeZone;

import com.fasterxml.jackson.core.Base64Variant;
import com.fasterxml.jackson.databind.AnnotationIntrospector;
import com.fasterxml.jackson.databind.PropertyNamingStrategy;
import com.fasterxml.jackson.databind.cfg.HandlerInstantiator;
import com.fasterxml.jackson.databind.introspect.VisibilityChecker;
import com.fasterxml.jackson.databind.jsontype.TypeResolverBuilder;

import app.types.TypeFactory;

import introspection.MixInSupport;

/**
 * Immutable bundle of shared settings handed to every configuration built from it. Each field is
 * final and is set once in the constructor.
 */
public final class a_2
    implements Serializable
{
	protected final MixInSupport a;

    protected final AnnotationIntrospector b;

    protected final VisibilityChecker<?> g;

    protected final TypeFactory h;

    protected final TypeResolverBuilder<?> i;

    /**
     * Date format override; null means "not overridden; use defaults".
     */
    protected final DateFormat j;

    protected final Locale k;

    protected final TimeZone l;

    protected final Base64Variant m;
    
    /*
    /**********************************************************
    /* Life cycle
    /**********************************************************
     */

    public a_2(MixInSupport config,
            AnnotationIntrospector introspector,
            VisibilityChecker<?> valueInstantiators,
            PropertyNamingStrategy r,
            TypeFactory tf,
            TypeResolverBuilder<?> defaultInstantiator,
            DateFormat dateFormat,
            HandlerInstantiator instantiator,
            Locale locale,
            TimeZone timeZone,
            Base64Variant defaultAttributes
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

    public AnnotationIntrospector a() { return b; }
}
