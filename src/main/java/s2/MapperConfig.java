package s2;

import java.io.Serializable;

import com.fasterxml.jackson.databind.AnnotationIntrospector;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.cfg.ConfigFeature;

import introspection.MixInSupport;

/**
 * T is the concrete subclass itself, so subclass methods can return their own type.
 */
public abstract class MapperConfig<T extends MapperConfig<T>> implements MixInSupport.MixInResolver, Serializable {

	protected final BaseSettings base;

	/**
	 * Bit flags of the features that are enabled.
	 */
	protected final int mapperFeatures;

	/**
	 * Main constructor used by sub-classes to instantiate
	 * immutable instances.
	 */
	protected MapperConfig(BaseSettings ctx, int features) {
		base = ctx;
		mapperFeatures = features;
	}

	// Helper method used to compute default masks from set of masked-enumerated
	// features enabled by default
	public static <F extends Enum<F> & ConfigFeature> int collectFeatureDefaults(Class<F> allFeatures) {
		// Example: masks 1, 2 and 4, with only the first and third on by default, give 1 | 4 = 5.
		int mask = 0;
		for (F value : allFeatures.getEnumConstants()) {
			if (value.enabledByDefault()) {
				mask |= value.getMask();
			}
		}
		return mask;
	}

	public AnnotationIntrospector getAnnotationIntrospector() {
		return base.getAnnotationIntrospector();
	}
	
	public final boolean isEnabled(MapperFeature f) {
		// True when any bit of the feature's mask is set in the enabled flags.
		return (mapperFeatures & f.getMask()) != 0;
	}
}
