package introspection;

import config.ConfigBase;

/**
 * A ConfigBase with nothing overridden.
 */
public class DefaultConfig extends ConfigBase {
}
