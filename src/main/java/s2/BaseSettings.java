/*
 * Holds one immutable set of shared mapping settings: annotation introspection, visibility rules,
 * type handling, date, locale, time zone and Base64 options, and mix-in support. Every field is
 * final and set once by the constructor, so changing a setting means building a new instance.
 * MapperConfig reads the introspector through getAnnotationIntrospector.
 */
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

public final class BaseSettings
    implements Serializable
{
	protected final MixInSupport mixInSupport;

    protected final AnnotationIntrospector annotationIntrospector;

    protected final VisibilityChecker<?> visibilityChecker;

    protected final TypeFactory typeFactory;

    protected final TypeResolverBuilder<?> typeResolverBuilder;

    /**
     * Date format override; null means "not overridden; use defaults".
     */
    protected final DateFormat dateFormat;

    protected final Locale locale;

    protected final TimeZone timeZone;

    /**
     * Base64 variant used for binary values.
     */
    protected final Base64Variant base64Variant;
    
    /*
    /**********************************************************
    /* Life cycle
    /**********************************************************
     */

    public BaseSettings(MixInSupport mixInSupport,
            AnnotationIntrospector introspector,
            VisibilityChecker<?> visibilityChecker,
            PropertyNamingStrategy propertyNamingStrategy,
            TypeFactory tf,
            TypeResolverBuilder<?> typeResolverBuilder,
            DateFormat dateFormat,
            HandlerInstantiator instantiator,
            Locale locale,
            TimeZone timeZone,
            Base64Variant base64Variant
            )
        {
            // Each argument is stored by reference with no null checks or copies, so the
            // DateFormat kept here is the very object the caller passed.
            this.mixInSupport = mixInSupport;
            // Only the introspector has a public getter; the other settings are reached through
            // the protected fields.
            annotationIntrospector = introspector;
            this.visibilityChecker = visibilityChecker;
            typeFactory = tf;
            this.typeResolverBuilder = typeResolverBuilder;
            this.dateFormat = dateFormat;
            this.locale = locale;
            this.timeZone = timeZone;
            this.base64Variant = base64Variant;
            
        }

    
    /*
    /**********************************************************
    /* Public API
    /**********************************************************
     */

    public AnnotationIntrospector getAnnotationIntrospector() { return annotationIntrospector; }
}
