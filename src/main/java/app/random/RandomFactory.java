package app.random;

import java.util.Random;

/**
 * A RandomSource that draws from the java.util.Random a subclass hands out.
 */
public abstract class RandomFactory extends RandomSource {
    public abstract Random getRandom();

    @Override
    public int nextInt() {
        return getRandom().nextInt();
    }
}
