package e6;

import app.random.RandomSource;
import app.random.ThreadLocalRandomSource;

/**
 * The platform hook RandomSource reads its default instance from (in kotlin-stdlib this is
 * kotlin.internal.PlatformImplementations, whose random is kotlin.random.Random, not RandomSource):
 * the per-thread source.
 */
public class b_2 {
    public static final b_2 a = new b_2();

    public RandomSource b() {
        return new ThreadLocalRandomSource();
    }
}
