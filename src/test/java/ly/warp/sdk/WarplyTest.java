/*
 * Robolectric tests that drive Warply.postData against the local Backend and check both ends: what
 * the SDK sent (path, body, Authorization header) and what it handed back or saved. setUp builds a
 * new Backend and starts the SDK on its url before each test, and tearDown stops it, so each test
 * begins with a back end answering 200 and a status 1 body. The tests pin how an answer becomes a
 * success or a failure code: the HTTP code on transport errors, the answer's status field
 * otherwise, -1 when nothing listens, and token answers that skip the status check.
 */
package ly.warp.sdk;

import static ly.warp.sdk.TestSupport.sameJson;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.net.ServerSocket;

import ly.warp.sdk.TestSupport.Backend;
import ly.warp.sdk.TestSupport.Result;
import ly.warp.sdk.db.WarplyDBHelper;
import ly.warp.sdk.io.callbacks.CardsHook;
import ly.warp.sdk.io.callbacks.WarplyReadyCallback;
import ly.warp.sdk.io.models.CardList;
import ly.warp.sdk.io.request.WarplyGetCardsRequest;
import ly.warp.sdk.utils.WarpUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Start and transport: Warply.postData over Volley and HttpClientStack, VolleyTransformer. */
@RunWith(RobolectricTestRunner.class)
public class WarplyTest {

    private Backend backend;
    private Application app;

    @Before
    public void setUp() throws Exception {
        backend = new Backend();
        app = TestSupport.start(backend.url());
    }

    @After
    public void tearDown() {
        backend.close();
    }

    /**
     * Sets the answer for the next request, posts a one-key body with or without auth, and waits
     * for the callback; the returned Result holds either value or failure.
     */
    private Result<JSONObject> post(String answer, boolean auth) throws Exception {
        backend.answer = answer;
        Result<JSONObject> result = new Result<>();
        Warply.postData(new JSONObject().put("action", "test"), auth, result);
        return result.await();
    }

    private SharedPreferences preferences() {
        // The SDK's preference file, read directly to check what an answer saved.
        return app.getSharedPreferences("ly.warp.sdk.preferences", Context.MODE_PRIVATE);
    }

    @Test
    public void initReportsReadyAndKeepsTheApplicationContext() {
        // A one-element array, so the anonymous callback can set a flag the test reads afterwards.
        final boolean[] ready = {false};
        Warply.init(app, new WarplyReadyCallback() {
            public void onWarplyReady() {
                ready[0] = true;
            }

            public void onWarplyInitTimeOut() {
                fail();
            }

            public void onWarplyPermissionsDenied() {
                fail();
            }
        });
        // Asserted straight after init, with no looper idling, so onWarplyReady has to be called
        // during init itself.
        assertTrue(ready[0]);
        assertTrue(Warply.isInitialized());
        // assertSame, not assertEquals: the context kept must be the very Application passed in.
        assertSame(app, Warply.getWarplyContext());
    }

    @Test
    public void postsTheBodyToTheAppsApiAndHandsTheAnswerToTheHook() throws Exception {
        backend.answer = "{\"status\":1,\"result\":[{\"token\":\"t1\",\"card_number\":\"**** 1\",\"cardholder\":\"A\"}]}";
        WarplyGetCardsRequest request = new WarplyGetCardsRequest();
        Result<CardList> cards = new Result<>();
        // CardsHook sits between postData and the Result, turning the raw JSON into a CardList
        // that keeps the request's signature.
        Warply.postData(request.toJson(), false, new CardsHook(cards, request.getSignature()));

        cards.await();
        assertEquals("/api/app-uuid", backend.path);
        assertTrue(sameJson(new JSONObject("{\"action\":\"get_cards\"}"), backend.body));
        // An unauthenticated post (false) sends no Authorization header at all.
        assertFalse(backend.headers.containsKey("Authorization"));
        assertEquals(1, cards.value.size());
        assertEquals("t1", cards.value.get(0).getToken());
        assertEquals("**** 1", cards.value.get(0).getCardNumber());
        assertEquals(request.getSignature(), cards.value.getRequestSignature());
    }

    @Test
    public void transportErrorsAndFailedStatusesBecomeFailureCodes() throws Exception {
        // Three failures from one back end: HTTP 500 gives 500, a 200 answer with status 3 gives
        // 3, and a 200 answer with no status gives 0.
        backend.code = 500;
        assertEquals(Integer.valueOf(500), post("{}", false).failure);
        backend.code = 200;
        assertEquals(Integer.valueOf(3), post("{\"status\":3}", false).failure);
        assertEquals(Integer.valueOf(0), post("{\"other\":1}", false).failure);

        int closedPort;
        // Opening and then closing a ServerSocket yields a port with no listener, so the next
        // request finds nothing there.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // Restarts the SDK against that port; a request that reaches no server is expected to fail
        // with -1.
        TestSupport.start("http://127.0.0.1:" + closedPort);
        assertEquals(Integer.valueOf(-1), post("{\"status\":1}", false).failure);
    }

    @Test
    public void tokenAnswersSkipTheStatusCheck() throws Exception {
        // An answer with a tokens key succeeds without any status field, yet result 0 still gives
        // failure 0; a token_type answer also comes through whole.
        assertEquals(1, post("{\"tokens\":{},\"result\":1}", false).value.optInt("result"));
        assertEquals(Integer.valueOf(0), post("{\"tokens\":{},\"result\":0}", false).failure);
        assertEquals("Bearer", post("{\"token_type\":\"Bearer\"}", false).value.optString("token_type"));
    }

    @Test
    public void savesDeviceStatusAndApplicationData() throws Exception {
        // The outcome of this post is not checked, only what it left in the preferences, including
        // lifecycle_analytics_enabled, which the answer never names but the test expects true.
        post("{\"status\":2,\"context\":{\"device_status\":{\"warped\":true,\"device_id\":\"d1\","
                + "\"device_id_saved\":true,\"application_info\":{\"sdk_version\":\"4.1\","
                + "\"app_version\":\"2.0\"},\"device_info\":{\"os_version\":\"15\","
                + "\"manufacturer\":\"Maker\",\"carrier_name\":\"Carrier\"}},\"application_data\":"
                + "{\"APPLICATION_DATA_ENABLED\":true,\"DEVICE_INFO_ENABLED\":true}}}", false);

        SharedPreferences preferences = preferences();
        assertTrue(preferences.getBoolean("is_warped", false));
        assertEquals("d1", preferences.getString("device_id", null));
        assertTrue(preferences.getBoolean("is_device_id_saved", false));
        // Some values are saved twice: the whole application_info object as app_data and its
        // fields under their own keys, and device_info likewise.
        assertEquals("4.1", new JSONObject(preferences.getString("app_data", "{}")).optString("sdk_version"));
        assertEquals("4.1", preferences.getString("sdk_version", null));
        assertEquals("2.0", preferences.getString("app_version", null));
        assertEquals("15", new JSONObject(preferences.getString("device_info", "{}")).optString("os_version"));
        assertEquals("15", preferences.getString("os_version", null));
        assertEquals("Maker", preferences.getString("device_brand", null));
        assertEquals("Carrier", preferences.getString("carrier_name", null));
        assertTrue(preferences.getBoolean("app_data_enabled", false));
        assertTrue(preferences.getBoolean("device_info_enabled", false));
        assertTrue(preferences.getBoolean("lifecycle_analytics_enabled", false));
    }

    @Test
    public void authenticatedPostsCarryTheLastSavedAccessToken() throws Exception {
        WarplyDBHelper db = WarplyDBHelper.getInstance(app);
        // The token store starts empty here; two saves under one key leave the later value, which
        // the header must carry.
        assertNull(db.getAuthValue("access_token"));
        db.saveAuthValue("access_token", "old");
        db.saveAuthValue("access_token", "token-1");

        post("{\"status\":1}", true);
        // With auth the header is Bearer plus the token; the next post without auth carries no
        // header again.
        assertEquals("Bearer token-1", backend.headers.getFirst("Authorization"));
        post("{\"status\":1}", false);
        assertFalse(backend.headers.containsKey("Authorization"));
    }

    @Test
    public void status9RemovesTheWebId() throws Exception {
        // commit, not apply, so the web id is written before getWebId reads it.
        preferences().edit().putString("web_id", "web-1").commit();
        assertEquals("web-1", WarpUtils.getWebId(app));

        // A status 9 answer fails with 9 and also clears the stored web id.
        assertEquals(Integer.valueOf(9), post("{\"status\":9}", false).failure);
        assertEquals("", WarpUtils.getWebId(app));
    }
}
