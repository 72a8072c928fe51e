/*
 * Gives callers a RandomSource; Default forwards every nextInt call to the single instance
 * obtained once, at class load, from
 * e6.PlatformImplementations.IMPLEMENTATIONS.defaultPlatformRandom().
 */
package app.random;

import java.io.Serializable;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class RandomSource {

    public static final DefaultRandomSource Default = new DefaultRandomSource(null);
    private static final RandomSource instance = e6.PlatformImplementations.IMPLEMENTATIONS.defaultPlatformRandom();


    public abstract int nextInt();

    // Delegates every call to the platform-provided instance.
    public static final class DefaultRandomSource extends RandomSource implements Serializable {

        private DefaultRandomSource() {
        }

        public DefaultRandomSource(DefaultConstructorMarker marker) {
            this();
        }

        @Override
        public int nextInt() {
            // Reads instance on each call rather than caching it, so Default holds no state of its
            // own.
            return getInstance().nextInt();
        }
    }

    public static RandomSource getInstance() {
        return instance;
    }
}
