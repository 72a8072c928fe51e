package s2;

/**
 * Implemented by enumerations that define on/off features, each with its
 * own bit mask and default state.
 */
public interface ConfigFeature {
	/**
	 * True when the feature is on by default. MapperConfig.collectFeatureDefaults only ORs in the
	 * mask of features that return true here.
	 */
	public boolean enabledByDefault();

	/**
	 * Bit mask of this feature. It is combined with other masks by OR.
	 */
	public int getMask();
}
