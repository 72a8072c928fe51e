/*
 * Annotation introspector base that reports an unknown version; DEFAULT is an anonymous subclass
 * that overrides nothing, kept as a shared instance.
 */
package introspection;

import com.fasterxml.jackson.core.Version;
import com.fasterxml.jackson.databind.AnnotationIntrospector;

public abstract class BaseConfig extends AnnotationIntrospector {

	/**
	 * Shared instance with no overrides
	 */
	public final static BaseConfig DEFAULT = new BaseConfig() {
	};

	public BaseConfig() {
	}

	@Override
	public Version version() {
		return Version.unknownVersion();
	}
}
