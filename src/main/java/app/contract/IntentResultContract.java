package app.contract;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Result contract for launching activities from a caller-built {@link Intent} and receiving an
 * {@link ActivityResult}.
 *
 * @see ResultContract
 * @see ActivityResult
 */
public final class IntentResultContract extends ResultContract<Intent, ActivityResult> {

    /**
     * Packages the given {@code resultCode} and {@code intent} into an {@link ActivityResult}.
     * No additional parsing is performed.
     *
     * @param resultCode The integer result code returned by the launched activity
     * @param intent     The intent returned by the launched activity; may be {@code null}
     * @return An {@link ActivityResult} containing the {@code resultCode} and {@code intent}
     * @see ActivityResult
     */
    @Override
    public ActivityResult parseResult(int resultCode, @Nullable Intent intent) {
        // Every result code, including RESULT_CANCELED, is passed through unchanged. Callers must
        // check the code and handle a null intent themselves.
        return new ActivityResult(resultCode, intent);
    }

    /**
     * Returns the provided {@code input} intent unchanged.
     *
     * @param context Context used for creating the intent (not required in this implementation)
     * @param input   Pre-built {@link Intent} to launch
     * @return The same {@link Intent} that was passed in as {@code input}
     * @see ResultContract
     */
    @NonNull
    @Override
    public Intent createIntent(@NonNull Context context, @NonNull Intent input) {
        // Returns the same instance, not a copy, so later changes to the caller's intent also
        // change what is launched. The context is not used.
        return input;
    }

    /**
     * Companion holder for {@link IntentResultContract}.
     */
    public static final class Companion {
        /**
         * Private, so the only instance is the static companion field.
         */
        private Companion() {
        }
    }

    /**
     * Companion instance.
     */
    @NonNull
    public static final Companion companion = new Companion();
}
