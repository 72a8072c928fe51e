/*
 * An abstract main coroutine dispatcher that also implements Delay; its public marker-taking
 * constructor only delegates to the private one.
 */
package s6;

import kotlin.jvm.internal.DefaultConstructorMarker;

import kotlinx.coroutines.Delay;
import kotlinx.coroutines.MainCoroutineDispatcher;

public abstract class HandlerDispatcher extends MainCoroutineDispatcher implements Delay {

    private HandlerDispatcher() {
    }
    
    public HandlerDispatcher(DefaultConstructorMarker config) {
        this();
    }
}
