package s2;

import java.util.Map;

import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.jsontype.SubtypeResolver;

import app.types.ClassKey;

public abstract class MapperConfigBase<CFG extends ConfigFeature,T extends MapperConfigBase<CFG,T>> extends MapperConfig<T>
{
	/**
	 * Computed once, from the MapperFeature constants that are on by default. Every instance made by this
	 * constructor starts from this mask.
	 */
	private static final int DEFAULT_MAPPER_FEATURES
    = MapperConfig.collectFeatureDefaults(MapperFeature.class);

    /**
     * Mapping from key classes to the classes resolved for them.
     */
    protected final Map<ClassKey, Class<?>> mixInMappings;

    protected final SubtypeResolver subtypeResolver;

    protected final String i;

    protected final Class<?> j;

    /*
    /**********************************************************
    /* Construction
    /**********************************************************
     */

    protected MapperConfigBase(BaseSettings context, SubtypeResolver typeResolver,
    		Map<ClassKey, Class<?>> classMappings) {
        super(context, DEFAULT_MAPPER_FEATURES);
        mixInMappings = classMappings;
        subtypeResolver = typeResolver;
        // This constructor always leaves i and j null.
        i = null;
        j = null;
    }

    /*
    /**********************************************************
    /* Introspection methods
    /**********************************************************
     */

    @Override
    public final Class<?> resolveMixIn(Class<?> cls) {
        Map<ClassKey, Class<?>> cm = mixInMappings;
        // Returns null when no mapping table was given, or when cls has no entry.
        return (cm == null) ? null : cm.get(new ClassKey(cls));
    }

}
