package app.result;

/**
 * Pairs a callback with its contract; the observer stores one per key while started.
 */
public final class LaunchCallbackEntry {
    public final ResultCallback callback;
    public final q0.b_2 contract;

    public LaunchCallbackEntry(ResultCallback callback, q0.b_2 contract) {
        this.callback = callback;
        this.contract = contract;
    }
}
