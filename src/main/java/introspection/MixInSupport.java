/*
 * Declares MixInResolver, the callback that AnnotatedClass uses to find a mix-in class for a
 * target class.
 */
package introspection;

public abstract class MixInSupport {
	protected MixInSupport() {
	}

	/*
	/******************************************************
	/* Helper interfaces
	/******************************************************
	 */
	public static interface MixInResolver {
		public Class<?> resolveMixIn(Class<?> targetClass);
	}
}
