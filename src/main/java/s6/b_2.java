package s6;

import k6.g_2;

import r6.b0_2;
import r6.c1_2;

public abstract class b_2 extends c1_2 implements b0_2 {

    /**
     * Private, so every subclass must go through the public constructor that takes a config.
     */
    private b_2() {
    }
    
    public b_2(g_2 config) {
        this();
    }
}
