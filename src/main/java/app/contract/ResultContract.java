package app.contract;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Contract for typed activity results, similar to an androidx Activity Result API contract.
 *
 * <p>Implementations provide logic for creating an {@link Intent} for a given input and parsing
 * results delivered back to the launching activity.
 *
 * @param <I> input type used to construct the {@link Intent}
 * @param <O> output type produced by {@link #parseResult(int, Intent)}
 */
public abstract class ResultContract<I, O> {

    /**
     * Create an {@link Intent} that launches the activity corresponding to {@code input}.
     *
     * @param context context used to build the intent
     * @param input   input passed to the contract
     * @return intent to be started by the caller
     * @see #parseResult(int, Intent)
     */
    @NonNull
    public abstract Intent createIntent(@NonNull Context context, @Nullable I input);

    /**
     * Parse the activity result.
     *
     * @param resultCode integer result code as delivered to {@code onActivityResult}
     * @param intent     intent payload delivered to {@code onActivityResult}; may be null
     * @return typed output
     * @see #createIntent(Context, Object)
     */
    @Nullable
    public abstract O parseResult(int resultCode, @Nullable Intent intent);

    /**
     * Synchronous path to skip the launch if a contract can produce an answer immediately.
     *
     * <p>This default implementation always returns null, so the activity is launched.
     *
     * @param context context
     * @param input   input
     * @return {@link SyncResult} when a synchronous value is available; otherwise null
     */
    @SuppressWarnings("NullAway")
    @Nullable
    public SyncResult<O> getSynchronousResult(@NonNull Context context, I input) {
        // Returning null tells the caller to launch the intent from createIntent and wait for
        // parseResult. An override that returns a non-null SyncResult skips the launch.
        return null;
    }

    /**
     * Container for a synchronous (already-known) result.
     *
     * @param <T> synchronous result type
     */
    public static final class SyncResult<T> {
        /**
         * May hold null. A non-null SyncResult wrapping null still means the answer is known,
         * which differs from getSynchronousResult returning null.
         */
        private final T value;

        /**
         * Create a {@code SyncResult} holder.
         *
         * @param value result value
         */
        public SyncResult(T value) {
            // Stored as given, without copying or checks.
            this.value = value;
        }

        /**
         * Returns the synchronous result value.
         *
         * @return value
         */
        public T getValue() {
            return value;
        }
    }
}
