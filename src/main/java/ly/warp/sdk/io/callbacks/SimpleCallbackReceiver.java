package ly.warp.sdk.io.callbacks;

/**
 * A CallbackReceiver that apps extend to listen for results.
 */
public abstract class SimpleCallbackReceiver<T> implements CallbackReceiver<T> {
}
