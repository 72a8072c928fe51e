/*
 * Hands each thread its own Random from a ThreadLocal; getRandom throws NullPointerException if
 * the stored value is null, before casting it.
 */
package app.random;

import java.util.Random;

import kotlin.jvm.internal.Intrinsics;

public final class ThreadLocalRandomSource extends RandomFactory {
    private final ThreadLocal implStorage = new RandomThreadLocal();

    @Override
    public Random getRandom() {
        Object obj = this.implStorage.get();
        Intrinsics.checkNotNullExpressionValue(obj, "implStorage.get()");
        return (Random) obj;
    }
}
