package ly.warp.sdk.utils.constants;

/**
 * Compile-time constants; branches guarded by a false DEBUG are compiled away.
 */
public class WarpConstants {

    /**
     * When true the SDK logs its traffic and prints stack traces.
     */
    public static final boolean DEBUG = false;
}
