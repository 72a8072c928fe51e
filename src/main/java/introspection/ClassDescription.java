/*
 * Pairs a cache key with an AnnotatedClass and, when a mapper configuration is given, the
 * annotation introspector taken from that configuration. Instances normally come from create,
 * which supplies an empty attribute list. The protected constructor lets subclasses pass their own
 * attributes.
 */
package introspection;

import app.typemodel.CacheKey;

import com.fasterxml.jackson.databind.AnnotationIntrospector;
import config.ClassDescriptor;
import s2.MapperConfig;

import java.util.Collections;
import java.util.List;

public class ClassDescription extends ClassDescriptor {
	/*
	/**********************************************************************
	/* Context for creation of bindings
	/**********************************************************************
	 */

	protected final MapperConfig<?> context;

	protected final AnnotationIntrospector introspector;

	/*
	/**********************************************************************
	/* Configuration
	/**********************************************************************
	 */

	/**
	 * Description of the class; set as constructor argument
	 */
	protected final AnnotatedClass classDesc;

	/**
	 * From create this is an empty immutable list, so adding to it throws.
	 */
	protected final List<Object> attributes;

	/*
	/**********************************************************************
	/* Life-cycle
	/**********************************************************************
	 */

	protected ClassDescription(final MapperConfig<?> conf, final CacheKey key,
			final AnnotatedClass ac, final List<Object> attributes) {
		super(key);

		this.context = conf;
		// A null configuration, as StdTypes passes, leaves the introspector null instead of
		// throwing.
		introspector = (conf == null) ? null : conf.getAnnotationIntrospector();

		classDesc = ac;
		this.attributes = attributes;
	}

	public static ClassDescription create(final MapperConfig<?> context,
			final CacheKey key, final AnnotatedClass classDesc) {
		return new ClassDescription(context, key, classDesc,
				Collections.<Object> emptyList());
	}
}
