/*
 * Gives Robolectric tests a started SDK, a way to wait for asynchronous answers, and a local HTTP
 * back end whose status code and answer the test sets. start writes the SDK settings as the
 * application's meta-data and then calls Warply.init, so a test builds a Backend first and passes
 * its url to start. Result records a callback's outcome, and its await pumps the main looper
 * through idleUntil until a call arrives. Backend keeps the path, headers and parsed body of the
 * last request so tests can check what the SDK sent, and sameJson compares such bodies whatever
 * their key order.
 */
package ly.warp.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.function.BooleanSupplier;

import ly.warp.sdk.io.callbacks.SimpleCallbackReceiver;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/** Starts the SDK as a host app does, and serves the tests' own back-end answers. */
public final class TestSupport {

    /**
     * Only static helpers and nested classes, so no instance is ever made.
     */
    private TestSupport() {
    }

    /** Puts the SDK's settings on the app as manifest meta-data and starts the SDK. */
    public static Application start(String baseUrl) {
        Application app = RuntimeEnvironment.getApplication();
        Bundle metaData = new Bundle();
        metaData.putString("AppUuid", "app-uuid");
        metaData.putString("BaseUrl", baseUrl);
        metaData.putString("Language", "el");
        metaData.putString("LoginType", "email");
        metaData.putString("MerchantId", "merchant-1");
        // The meta-data is set before Warply.init below reads the settings; BaseUrl points the SDK
        // at the test back end, and AppUuid ends up in the request path, as WarplyTest checks with
        // /api/app-uuid.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData = metaData;
        // No ready callback here; WarplyTest passes its own to check the ready report, and calling
        // start again with another URL restarts the SDK against that address.
        Warply.init(app, null);
        return app;
    }

    /** Runs the main looper, where Volley answers, until done or 10 seconds pass. */
    public static void idleUntil(BooleanSupplier done) {
        // Polls instead of idling once: the answer comes from the back end on another thread, so
        // the main looper may have nothing to run yet; each pass idles the looper, then sleeps 5
        // ms, until the 10000 ms deadline.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
        }
        // Checks once more after the loop, so a timeout fails with this message instead of
        // returning quietly.
        assertTrue("no answer in time", done.getAsBoolean());
    }

    /** Records the one outcome of a request. */
    public static class Result<T> extends SimpleCallbackReceiver<T> {
        /**
         * On success value is set and failure stays null, and the other way round on failure;
         * calls counts both kinds, so a test can tell if a second call came.
         */
        public T value;
        public Integer failure;
        public int calls;

        @Override
        public void onSuccess(T result) {
            value = result;
            calls++;
        }

        @Override
        public void onFailure(int errorCode) {
            failure = errorCode;
            calls++;
        }

        public Result<T> await() {
            // Returns after the first call of either kind and does not wait for later ones.
            idleUntil(() -> calls > 0);
            return this;
        }
    }

    /** A back end on 127.0.0.1 that answers each POST with code and answer, and keeps the last. */
    public static class Backend implements AutoCloseable {
        private final HttpServer mServer;
        public volatile int code = 200;
        public volatile String answer = "{\"status\":1}";
        public volatile String path;
        public volatile JSONObject body;
        public volatile Headers headers;
        public volatile int requests;

        public Backend() throws IOException {
            // Port 0 lets the system pick a free port, read back in url(); the loopback address
            // keeps the server on this machine.
            mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            mServer.createContext("/", exchange -> {
                // Path and headers are stored before parsing, so an answer body that isn't a JSON
                // object leaves body null while path and headers still describe the request.
                try {
                    path = exchange.getRequestURI().getPath();
                    headers = exchange.getRequestHeaders();
                    body = new JSONObject(new String(exchange.getRequestBody().readAllBytes(),
                            StandardCharsets.UTF_8));
                } catch (Exception e) {
                    body = null;
                }
                // The root context takes every path, and the handler answers every exchange the
                // same way without looking at the method.
                requests++;
                byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                // The status is whatever the test set, so a code of 500 reaches the SDK along with
                // the same JSON answer; the length given is that of the UTF-8 bytes written below.
                exchange.sendResponseHeaders(code, bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            });
            mServer.start();
        }

        public String url() {
            return "http://127.0.0.1:" + mServer.getAddress().getPort();
        }

        @Override
        public void close() {
            // A delay of 0 stops the server at once, between tests.
            mServer.stop(0);
        }
    }

    /** Whether two JSON values are equal, whatever the order of object keys. */
    public static boolean sameJson(Object expected, Object actual) {
        // Objects match when they have the same number of keys and each key of expected matches in
        // actual, key order ignored; arrays must match element by element in order.
        if (expected instanceof JSONObject && actual instanceof JSONObject) {
            JSONObject e = (JSONObject) expected;
            JSONObject a = (JSONObject) actual;
            if (e.length() != a.length()) {
                return false;
            }
            for (Iterator<String> keys = e.keys(); keys.hasNext(); ) {
                String key = keys.next();
                if (!sameJson(e.opt(key), a.opt(key))) {
                    return false;
                }
            }
            return true;
        }
        if (expected instanceof JSONArray && actual instanceof JSONArray) {
            JSONArray e = (JSONArray) expected;
            JSONArray a = (JSONArray) actual;
            if (e.length() != a.length()) {
                return false;
            }
            for (int i = 0; i < e.length(); i++) {
                if (!sameJson(e.opt(i), a.opt(i))) {
                    return false;
                }
            }
            return true;
        }
        // Anything else compares by string form, so 1 and "1" count as equal, and a missing key
        // (null from opt) equals a JSON null, both giving "null".
        return String.valueOf(expected).equals(String.valueOf(actual));
    }
}
