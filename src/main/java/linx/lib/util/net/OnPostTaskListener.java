package linx.lib.util.net;

/**
 * Called on the UI thread when a {@link PostTask} ends: the answer text (null when nothing came
 * back), the JSON that was sent, the operation, and whether the server answered with success.
 */
public interface OnPostTaskListener {
    void onTaskFinished(String result, Object input, Service.Operation operation, boolean success);
}
