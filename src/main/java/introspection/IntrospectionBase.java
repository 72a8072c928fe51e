package introspection;

/**
 * Common base for the introspection types. It holds no state.
 */
public abstract class IntrospectionBase {
	/**
	 * Constructor for sub-classes to use
	 */
	protected IntrospectionBase() {
	}
}
