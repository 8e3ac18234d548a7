/*
 * Declares three notifications an implementer receives: the SDK is ready, its initialization timed
 * out, or permissions were denied.
 */
package ly.warp.sdk.io.callbacks;

public interface WarplyReadyCallback {

	public void onWarplyReady();

	public void onWarplyInitTimeOut();
	
	public void onWarplyPermissionsDenied();

}
