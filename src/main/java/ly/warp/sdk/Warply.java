package ly.warp.sdk;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.lang.ref.WeakReference;

import ly.warp.sdk.io.callbacks.CallbackReceiver;
import ly.warp.sdk.io.callbacks.VolleyTransformer;
import ly.warp.sdk.io.callbacks.WarplyReadyCallback;
import ly.warp.sdk.io.volley.toolbox.HttpClientStack;
import ly.warp.sdk.utils.WarpUtils;
import ly.warp.sdk.utils.WarplyProperty;

import org.json.JSONObject;

/**
 * Starts the SDK, keeps the application context and sends request bodies to the back end.
 */
public class Warply {

    /**
     * The single instance; the static methods all work on its state.
     */
    public static final Warply INSTANCE = new Warply();

    /**
     * Holds the application context, so getWarplyContext returns null before init.
     */
    public WeakReference<Context> mContext;
    private RequestQueue mRequestQueue;
    private boolean mIsInitialized = false;

    private Warply() {
    }

    /**
     * Keeps the application context, builds the request queue and reports ready.
     */
    public static void init(Context context, WarplyReadyCallback callback) {
        Context appContext = context.getApplicationContext();
        INSTANCE.mContext = new WeakReference<>(appContext);
        // A second init stops the earlier queue. Requests still waiting in it are not moved to the
        // new one.
        if (INSTANCE.mRequestQueue != null) {
            INSTANCE.mRequestQueue.stop();
        }
        INSTANCE.mRequestQueue = Volley.newRequestQueue(appContext, new HttpClientStack());
        INSTANCE.mIsInitialized = true;
        if (callback != null) {
            callback.onWarplyReady();
        }
    }

    public static Context getWarplyContext() {
        return INSTANCE.mContext != null ? INSTANCE.mContext.get() : null;
    }

    public static boolean isInitialized() {
        return INSTANCE.mIsInitialized;
    }

    public static void resetWarplyWebId() {
        WarpUtils.removeWebId(getWarplyContext());
    }

    /**
     * Posts the body to the app's API endpoint. With auth the request is tagged "true", so that
     * HttpClientStack adds the saved bearer token.
     */
    public static void postData(JSONObject body, boolean auth, CallbackReceiver<JSONObject> receiver) {
        // This must run after init, since the queue and the context are both unset before it.
        Context context = getWarplyContext();
        // The base URL comes without a trailing slash, so a BaseUrl of "b/" and an AppUuid of "u"
        // give "b/api/u".
        String url = WarplyProperty.getBaseUrl(context) + "/api/" + WarplyProperty.getAppUuid(context);
        // The one transformer serves as both the success and the error listener.
        VolleyTransformer transformer = new VolleyTransformer(receiver);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, body, transformer, transformer);
        // The tag is the text "true" or "false", not a Boolean.
        request.setTag(String.valueOf(auth));
        INSTANCE.mRequestQueue.add(request);
    }
}
