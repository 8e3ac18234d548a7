/*
 * Bridges Volley to the SDK's CallbackReceiver: network errors become integer failure codes.
 * Successful JSON responses first have any device and application settings found in "context"
 * saved through WarpUtils, then are logged and routed to onSuccess or onFailure. Responses with
 * "code" or "token_type" go to onSuccess, those with "tokens" are judged by their "result" field,
 * and the rest by "status", where status 9 also resets the web id once the SDK is initialized. The
 * settings are stored even when the listener is null.
 */
package ly.warp.sdk.io.callbacks;

import ly.warp.sdk.Warply;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import ly.warp.sdk.utils.WarpUtils;
import ly.warp.sdk.utils.WarplyProperty;

import org.json.JSONException;
import org.json.JSONObject;

public class VolleyTransformer implements Response.Listener<JSONObject>, Response.ErrorListener {

	private static final String WARPLY_STATUS = "status";
	private final CallbackReceiver<JSONObject> mListener;

	public VolleyTransformer(CallbackReceiver<JSONObject> listener) {
		mListener = listener;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		if (mListener == null) {
			return;
		}

		// -6 is kept only for an error that matches none of the branches and carries no network
		// response.
		int resultCode = -6; // unknown exception

		if (NoConnectionError.class.isInstance(error)) {
			resultCode = -1; // no connection
		}
		else if(ParseError.class.isInstance(error)){
			resultCode = -2; // JSON ERROR
		}
		else if (ServerError.class.isInstance(error)) {
			// A ServerError reports its HTTP status, so a 500 response becomes code 500; if
			// networkResponse is null, the caught exception yields -3.
			try {
				resultCode = error.networkResponse.statusCode;
			}catch (NullPointerException e){
				resultCode = -3;
			}
		}
		else if (TimeoutError.class.isInstance(error)) {
			resultCode = -5;
		} else if (error.networkResponse != null) {
			resultCode = error.networkResponse.statusCode;
		}
		WarpUtils.warn("[WARP Trace] Warply Connection Error: " + resultCode, error);

		mListener.onFailure(resultCode);
	}

	@Override
	public void onResponse(JSONObject response) {
		// Persistence runs before the listener null check, so it happens for every response whose
		// "context" is a JSON object.
		if (response != null && response.optJSONObject("context") != null) {

			if (response.optJSONObject("context").optJSONObject("device_status") != null) {

				// Absent flags are stored as false and absent strings as empty, since optBoolean
				// and optString return those defaults.
				WarpUtils.setIsWarped(Warply.getWarplyContext(), response.optJSONObject("context").optJSONObject
						("device_status")
						.optBoolean
								("warped"));

				WarpUtils.setDeviceId(Warply.getWarplyContext(), response.optJSONObject("context").optJSONObject
						("device_status")
						.optString
								("device_id"));

				WarpUtils.setIsDeviceIdSaved(Warply.getWarplyContext(), response.optJSONObject("context").optJSONObject
						("device_status")
						.optBoolean
								("device_id_saved"));

				// Application and device details are saved only when their nested objects exist;
				// otherwise the previously stored values are left alone.
				if (response.optJSONObject("context").optJSONObject("device_status").optJSONObject("application_info")
						!= null) {

					WarpUtils.setAppDataObject(Warply.getWarplyContext(), response.optJSONObject("context")
							.optJSONObject("device_status").optJSONObject("application_info"));

					WarpUtils.setSDKVersion(Warply.getWarplyContext(), response.optJSONObject("context")
							.optJSONObject("device_status").optJSONObject("application_info").optString("sdk_version"));

					WarpUtils.setAppVersion(Warply.getWarplyContext(), response.optJSONObject("context")
							.optJSONObject("device_status").optJSONObject("application_info").optString("app_version"));

				}

				if (response.optJSONObject("context").optJSONObject("device_status").optJSONObject("device_info") !=
						null) {
					WarpUtils.setDeviceInfoObject(Warply.getWarplyContext(), response.optJSONObject("context")
							.optJSONObject("device_status").optJSONObject("device_info"));

					WarpUtils.setOSVersion(Warply.getWarplyContext(), response.optJSONObject("context")
							.optJSONObject("device_status").optJSONObject("device_info").optString("os_version"));

					WarpUtils.setDeviceBrand(Warply.getWarplyContext(), response.optJSONObject("context")
							.optJSONObject("device_status").optJSONObject("device_info").optString("manufacturer"));

					WarpUtils.setCarrierName(Warply.getWarplyContext(), response.optJSONObject("context")
							.optJSONObject("device_status").optJSONObject("device_info").optString("carrier_name"));
				}
			}

			if (response.optJSONObject("context").optJSONObject("application_data") != null) {

				WarpUtils.setIsAPPDATAENABLED(Warply.getWarplyContext(), response.optJSONObject("context")
						.optJSONObject("application_data").optBoolean("APPLICATION_DATA_ENABLED"));

				WarpUtils.setIsDEVICEINFOENABLED(Warply.getWarplyContext(), response.optJSONObject("context")
						.optJSONObject("application_data").optBoolean("DEVICE_INFO_ENABLED"));

				// Unlike the other two flags, lifecycle analytics defaults to true when its key is
				// missing.
				WarpUtils.setIsLIFECYCLEANALYTICSENABLED(Warply.getWarplyContext(), response.optJSONObject("context")
						.optJSONObject("application_data").optBoolean("LIFECYCLE_ANALYTICS_ENABLED", true));

			}

		}

		if (mListener == null) {
			return;
		}

        WarpUtils.log("**************** WARPLY Reponse *****************");
        // Logging reads the context from Warply.INSTANCE.mContext, while the persistence above
        // uses Warply.getWarplyContext().
        WarpUtils.verbose("[WARP Trace] HTTP Web Id: " + WarpUtils.getWebId(Warply.INSTANCE.mContext.get()));
		WarpUtils.verbose("[WARP Trace] HTTP API Key: " + WarplyProperty.getAppUuid(Warply
				.INSTANCE.mContext.get()));

		if (response != null) {
            try {
			WarpUtils.log("[WARP Trace] Request: " + response.toString(2));
            } catch (JSONException e) {
                WarpUtils.warn("[WARP Trace] Failed conversting JSON to string", e);
            }
            WarpUtils.log("*************************************************");

			// Responses carrying these keys are handled before the status check
			if (response.has("code")) {
				mListener.onSuccess(response);
				return;
			} else if (response.has("token_type")) {
				mListener.onSuccess(response);
				return;
			} else if (response.has("tokens")) {
				// For "tokens" responses the "result" field acts as the status: 1 succeeds, and
				// anything else, including a missing field read as 0, becomes the failure code.
				if (response.optInt("result") == 1) {
					mListener.onSuccess(response);
					return;
				} else {
					mListener.onFailure(response.optInt("result"));
					return;
				}
			}

            // Here a missing status reads as 0, not 2 as in the hooks, and so counts as a failure.
            int serverResult = response.optInt(WARPLY_STATUS);

            if (serverResult != 1) {
				// The web id is reset only when the SDK is already initialized, and the failure is
				// reported either way.
				if(serverResult == 9 && Warply.isInitialized()){
					Warply.resetWarplyWebId();
				}
                WarpUtils.log("************* WARPLY Request Error ********************");

                WarpUtils.log("[WARP Trace] Warply Request Error: " + serverResult);
                WarpUtils.log("*******************************************************");

                mListener.onFailure(serverResult);
                return;
            }
        }

		// A null response also reaches this line and is passed to onSuccess as null.
		mListener.onSuccess(response);
	}
}
