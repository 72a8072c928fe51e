package introspection;

import com.fasterxml.jackson.core.Version;
import com.fasterxml.jackson.databind.AnnotationIntrospector;
import com.fasterxml.jackson.databind.cfg.PackageVersion;

/**
 * An annotation introspector that overrides nothing but the version it reports.
 */
public class DefaultConfig extends AnnotationIntrospector {

	@Override
	public Version version() {
		return PackageVersion.VERSION;
	}
}
