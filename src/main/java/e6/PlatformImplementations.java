package e6;

import app.random.RandomSource;
import app.random.ThreadLocalRandomSource;

/**
 * The platform hook RandomSource reads its default instance from (in kotlin-stdlib this is
 * kotlin.internal.PlatformImplementations, whose random is kotlin.random.Random, not RandomSource):
 * the per-thread source.
 */
public class PlatformImplementations {
    public static final PlatformImplementations IMPLEMENTATIONS = new PlatformImplementations();

    public RandomSource defaultPlatformRandom() {
        return new ThreadLocalRandomSource();
    }
}
