package introspection;

import com.fasterxml.jackson.core.type.ResolvedType;
import com.fasterxml.jackson.databind.AnnotationIntrospector;

import java.util.Collections;
import java.util.List;

/**
 * Describes one class for introspection. Instances are built only through create, and the
 * configuration fields never change afterwards.
 */
public final class AnnotatedClass extends IntrospectionBase {
	private static final ResolvedType[] NO_RESOLVED_SUPER_TYPES = new ResolvedType[0];

	/*
	/**********************************************************************
	/* Configuration
	/**********************************************************************
	 */
	protected final Class<?> rawType;
	protected final List<Class<?>> typeParams;
	protected final AnnotationIntrospector config;
	/**
	 * Resolver used to look up the mix-in class for the raw type, if any
	 */
	protected final MixInSupport.MixInResolver mixInResolver;
	/**
	 * Mix-in class resolved for the raw type; <code>null</code> if there
	 * is no resolver
	 */
	protected final Class<?> mixInClass;
	/*
	/**********************************************************************
	/* State
	/**********************************************************************
	 */

	protected boolean initialized = false;

	private AnnotatedClass(Class<?> rt, List<Class<?>> typeParams,
			AnnotationIntrospector config, MixInSupport.MixInResolver mixInResolver,
			ResolvedType superTypes) {
		this.rawType = rt;
		this.typeParams = typeParams;
		this.config = config;
		this.mixInResolver = mixInResolver;
		// The mix-in is resolved once, at construction. With no resolver there is no mix-in.
		this.mixInClass = (mixInResolver == null) ? null : mixInResolver
				.resolveMixIn(rawType);
	}

	/**
	 * Factory method for constructing an instance
	 * 
	 * @param cls
	 *            Class to introspect
	 */
	public static AnnotatedClass create(Class<?> cls, AnnotationIntrospector config,
			MixInSupport.MixInResolver r) {
		// Always starts with an empty type-parameter list and null super types.
		return new AnnotatedClass(cls, Collections.<Class<?>> emptyList(),
				config, r, null);
	}

	@Override
	public String toString() {
		// Uses only the raw type's name, for example "[AnnotedClass java.lang.String]".
		return "[AnnotedClass " + rawType.getName() + "]";
	}

}
