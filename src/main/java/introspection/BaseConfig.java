package introspection;

import config.ConfigBase;

/**
 * DEFAULT is a shared, empty anonymous subclass that overrides nothing.
 */
public abstract class BaseConfig extends ConfigBase {

	/**
	 * Shared instance with no overrides
	 */
	public final static BaseConfig DEFAULT = new BaseConfig() {
	};

	public BaseConfig() {
	}
}
