package ly.warp.sdk.io.callbacks;

/**
 * Receives the outcome of a request: the result on success, or a failure code (a server status,
 * an HTTP status or a negative local error kind).
 */
public interface CallbackReceiver<T> {

	/**
	 * Each request is expected to end in exactly one of these two calls.
	 */
	public void onSuccess(T result);

	public void onFailure(int errorCode);
}
