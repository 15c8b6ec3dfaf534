package linx.lib.util.csharp;

/**
 * Outcome of an {@link HttpRequestC} call, on the UI thread.
 */
public interface HttpRequestEventResponse {
    void onEventSuccess(String result);

    void onEventFailed();
}
