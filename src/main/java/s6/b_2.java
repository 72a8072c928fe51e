package s6;

import kotlin.jvm.internal.DefaultConstructorMarker;

import kotlinx.coroutines.Delay;
import kotlinx.coroutines.MainCoroutineDispatcher;

public abstract class b_2 extends MainCoroutineDispatcher implements Delay {

    /**
     * Private, so every subclass must go through the public constructor that takes a config.
     */
    private b_2() {
    }
    
    public b_2(DefaultConstructorMarker config) {
        this();
    }
}
