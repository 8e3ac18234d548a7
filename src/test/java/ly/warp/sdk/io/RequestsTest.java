/*
 * Checks, under Robolectric, the JSON body and the signature that each of the SDK's request
 * classes builds. Expected bodies are written with single quotes and turned into real JSON by
 * json(), then compared through assertBody so that a failure prints both sides. Values the tests
 * never set, such as channel 'mobile', app_uuid 'app-uuid', merchant_id 'merchant-1' and the
 * default language 'el', must come from what setUp prepares through TestSupport.start, so every
 * test depends on it running first. Beyond bodies, the tests cover the hashed default signatures,
 * signatures that follow list filters, copy constructors and the rules for the cache interval.
 */
package ly.warp.sdk.io;

import static ly.warp.sdk.TestSupport.sameJson;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ly.warp.sdk.TestSupport;
import ly.warp.sdk.io.request.*;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Each request's body, with the settings read from the host app's meta-data, and its signature. */
@RunWith(RobolectricTestRunner.class)
public class RequestsTest {

    @Before
    public void setUp() {
        // The trailing slash is dropped from the base URL.
        TestSupport.start("https://api.example.test/");
    }

    /**
     * Swaps every single quote for a double quote, so {'a':'b'} parses as {"a":"b"}; an expected
     * value can therefore never hold an apostrophe of its own.
     */
    private static JSONObject json(String singleQuoted) throws Exception {
        return new JSONObject(singleQuoted.replace('\'', '"'));
    }

    /**
     * assertTrue alone would report a bare failure, so the message carries the expected text and
     * the actual body; how the two are matched is left to TestSupport.sameJson.
     */
    private static void assertBody(String expected, JSONObject actual) throws Exception {
        assertTrue("expected " + expected + " but was " + actual, sameJson(json(expected), actual));
    }

    @Test
    public void bodiesCarryTheirInputsAndTheSettings() throws Exception {
        // channel 'mobile' appears though only the two passwords are set, so the request adds it
        // itself rather than through a setter.
        assertBody("{'channel':'mobile','old_password':'a','new_password':'b'}",
                new WarplyChangePasswordRequest().setOldPassword("a").setNewPassword("b").toJson());
        // Besides category and tags, the content request is expected to add its action, active
        // true and the default language 'el'; compare the bare request in the later test, which
        // sends category and tags as null.
        assertBody("{'action':'retrieve_multilingual','active':true,'language':'el','category':'news','tags':['t1','t2']}",
                new WarplyContentRequest().setContentCategory("news").setTags(new ArrayList<>(Arrays.asList("t1", "t2"))).toJson());
        // Address requests nest everything under consumer_data with a fixed action and a process
        // naming the operation: delete here, edit and get below.
        assertBody("{'consumer_data':{'action':'handle_addresses_new','process':'delete','data':{'uuid':'u1'}}}",
                new WarplyDeleteAddressRequest().setUuid("u1").toJson());
        assertBody("{'action':'delete_card','token':'tok'}", new WarplyDeleteCardRequest().setCardToken("tok").toJson());
        assertBody("{'consumer_data':{'action':'handle_addresses_new','process':'edit','data':{'friendly_name':'Home',"
                        + "'address_name':'Main','address_number':'12','postal_code':'111','floor_number':3,"
                        + "'doorbel':'B','region':'R','latitude':'1.5','longitude':'2.5','notes':'N','uuid':'u1'}}}",
                new WarplyEditAddressRequest().setFriendlyName("Home").setAddressName("Main").setAddressNumber("12")
                        .setPostalCode("111").setFloorNumber(3).setDoorbell("B").setRegion("R").setLatitude("1.5")
                        .setLongitude("2.5").setNotes("N").setUuid("u1").toJson());
        // With no setters called, the edit body keeps only address_number '0' and an empty uuid;
        // every other field, floor_number included, is left out rather than sent as null.
        assertBody("{'consumer_data':{'action':'handle_addresses_new','process':'edit','data':{'address_number':'0','uuid':''}}}",
                new WarplyEditAddressRequest().toJson());
        assertBody("{'channel':'mobile','app_uuid':'app-uuid','id':'me','conf_code':'123','otp_uuid':'o1'}",
                new WarplyForgotPasswordRequest().setId("me").setOtp("123").setOtpUuid("o1").toJson());
        // Without setOtp and setOtpUuid the forgot-password body leaves out conf_code and otp_uuid
        // entirely instead of sending them empty.
        assertBody("{'channel':'mobile','app_uuid':'app-uuid','id':'me'}", new WarplyForgotPasswordRequest().setId("me").toJson());
        assertBody("{'consumer_data':{'action':'handle_addresses_new','process':'get'}}", new WarplyGetAddressRequest().toJson());
        assertBody("{'action':'get_cards'}", new WarplyGetCardsRequest().toJson());
        assertBody("{'MAPP_CAMPAIGNING':{'action':'retrieve_inbox'}}", new WarplyInboxRequest().toJson());
        assertBody("{'action':'retrieve_categories','language':'el'}", new WarplyMerchantCategoriesRequest().toJson());
        // setLanguage replaces the default 'el' that the request otherwise takes from the
        // settings.
        assertBody("{'action':'retrieve_categories','language':'en'}", new WarplyMerchantCategoriesRequest().setLanguage("en").toJson());
        assertBody("{'consumer_data':{'action':'get_points_history'}}", new WarplyPointHistoryRequest().toJson());
        assertBody("{'action':'get_all_multilingual','language':'el','merchant_id':'merchant-1','filters':{'category_name':'food'}}",
                new WarplyProductsRequest().setProductFilter("food").toJson());
        // An unset product filter is still sent: filters keeps category_name with a JSON null,
        // unlike the unset edit address fields, which are dropped.
        assertBody("{'action':'get_all_multilingual','language':'el','merchant_id':'merchant-1','filters':{'category_name':null}}",
                new WarplyProductsRequest().toJson());
        // cause 'coupon' and merchant_id are not set by the test; the sku and uuid setters map to
        // product_id and product_uuid.
        assertBody("{'action':'vcurrency_purchase','merchant_id':'merchant-1','product_id':'sku1','product_uuid':'p1','cause':'coupon'}",
                new WarplyRedeemProductRequest().setSku("sku1").setUuid("p1").toJson());
        assertBody("{'channel':'mobile','app_uuid':'app-uuid','msisdn':'699','scope':'login'}",
                new WarplyRequestOTPRequest().setMsisdn("699").setScope("login").toJson());
        assertBody("{'action':'retrieve_multilingual_categories','language':'el','active':true}",
                new WarplyTagsCategoriesRequest().toJson());
        assertBody("{'action':'retrieve_multilingual','language':'en','active':true}",
                new WarplyTagsRequest().setLanguage("en").toJson());
        assertBody("{'consumer_data':{'action':'get_transaction_history','product_detail':'minimal'}}",
                new WarplyTransactionHistoryRequest().toJson());
        // With no setters, fetch_data asks for 'transaction'.
        assertBody("{'action':'get_user_coupons','fetch_data':['transaction']}", new WarplyUserCouponsRequest().toJson());
        assertBody("{'action':'validate','coupon':'C1'}", new WarplyValidateCouponRequest().setCoupon("C1").toJson());
        assertBody("{'channel':'mobile','app_uuid':'app-uuid','conf_code':'123','otp_uuid':'o1','scope':'login'}",
                new WarplyVerifyOTPRequest().setOtp("123").setOtpUuid("o1").setScope("login").toJson());
    }

    @Test
    public void authorizeRequestsReadTheIdsFromTheMessageOnlyWhenRegistering() throws Exception {
        // The top-level ids and those in the nested message differ (c1/a1/s1 against c2/a2/s2), so
        // the ids in each body show which of the two places the request read.
        JSONObject data = json("{'client_id':'c1','app_id':'a1','client_secret':'s1','code':'code1',"
                + "'message':{'client_id':'c2','app_id':'a2','client_secret':'s2'}}");
        JSONObject initial = json("{'id':'me@example.test'}");

        // Without setIsRegister the top-level client_id and app_id are used, and email is taken
        // from the initial data's id.
        assertBody("{'response_type':'code','scope':'email app_id','email':'me@example.test','client_id':'c1','app_id':'a1','confirm':'yes'}",
                new WarplyAuthorizeRequest().setAuthorizeData(data).setInitialData(initial).toJson());
        assertBody("{'response_type':'code','scope':'email app_id','email':'me@example.test','client_id':'c2','app_id':'a2','confirm':'yes'}",
                new WarplyAuthorizeRequest().setAuthorizeData(data).setInitialData(initial).setIsRegister(true).toJson());
        // With neither authorize nor initial data set, email, client_id and app_id become empty
        // strings rather than being left out, and the register path does not throw.
        assertBody("{'response_type':'code','scope':'email app_id','email':'','client_id':'','app_id':'','confirm':'yes'}",
                new WarplyAuthorizeRequest().setIsRegister(true).toJson());

        // redirect_uri is the base URL from setUp followed by /oauth/authorized; the single slash
        // between them shows the trailing slash was dropped.
        String token = "{'grant_type':'authorization_code','code':'code1','scope':'email app_id',"
                + "'redirect_uri':'https://api.example.test/oauth/authorized',";
        // The token request follows the same rule as the authorize one: top-level client_id and
        // client_secret, or the message's pair when registering.
        assertBody(token + "'client_id':'c1','client_secret':'s1'}",
                new WarplyTokenAuthorizeRequest().setAuthorizeData(data).toJson());
        assertBody(token + "'client_id':'c2','client_secret':'s2'}",
                new WarplyTokenAuthorizeRequest().setAuthorizeData(data).setIsRegister(true).toJson());
    }

    @Test
    public void emptyContentCategoryAndTagsAreSentAsNull() throws Exception {
        // With no category or tags set, both keys are kept with JSON null instead of being
        // omitted.
        assertBody("{'action':'retrieve_multilingual','active':true,'language':'el','category':null,'tags':null}",
                new WarplyContentRequest().toJson());
    }

    @Test
    public void signaturesAreTheDigestOfTheDefaultTextWhileFiltersAreEmpty() throws Exception {
        // A LinkedHashMap keeps insertion order, so mismatches are found in the order listed; each
        // key is both the request's name in the assertion message and the exact text its signature
        // is expected to hash.
        Map<String, String> signatures = new LinkedHashMap<>();
        signatures.put("default_login_request", new WarplyAuthorizeRequest().getSignature());
        signatures.put("default_change_password_request", new WarplyChangePasswordRequest().getSignature());
        signatures.put("default_delete_address_request", new WarplyDeleteAddressRequest().getSignature());
        signatures.put("default_delete_card_request", new WarplyDeleteCardRequest().getSignature());
        signatures.put("default_edit_address_request", new WarplyEditAddressRequest().getSignature());
        signatures.put("default_forgot_password_request", new WarplyForgotPasswordRequest().getSignature());
        signatures.put("default_get_address_request", new WarplyGetAddressRequest().getSignature());
        signatures.put("default_get_cards_request", new WarplyGetCardsRequest().getSignature());
        signatures.put("default_inbox_request", new WarplyInboxRequest().getSignature());
        signatures.put("default_point_history_request", new WarplyPointHistoryRequest().getSignature());
        signatures.put("default_products_request", new WarplyProductsRequest().getSignature());
        signatures.put("default_redeem_product_request", new WarplyRedeemProductRequest().getSignature());
        signatures.put("default_request_otp_request", new WarplyRequestOTPRequest().getSignature());
        signatures.put("default_transaction_history_request", new WarplyTransactionHistoryRequest().getSignature());
        signatures.put("default_user_coupon_request", new WarplyUserCouponsRequest().getSignature());
        signatures.put("default_validate_coupon_request", new WarplyValidateCouponRequest().getSignature());
        signatures.put("default_verify_otp_request", new WarplyVerifyOTPRequest().getSignature());
        // The token request is expected to share the login request's signature, so it is compared
        // directly instead of getting a text of its own.
        assertEquals(signatures.get("default_login_request"), new WarplyTokenAuthorizeRequest().getSignature());

        // Expected value for a key: its UTF-8 bytes hashed with SHA-256, then Base64 encoded with
        // padding. digest() resets the MessageDigest after each call, so the one instance can be
        // reused through the loop.
        MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
        for (Map.Entry<String, String> entry : signatures.entrySet()) {
            String expected = Base64.getEncoder().encodeToString(
                    sha256.digest(entry.getKey().getBytes(StandardCharsets.UTF_8)));
            // The key is passed as the message so that a mismatch names the request.
            assertEquals(entry.getKey(), expected, entry.getValue());
        }
    }

    @Test
    public void cachedListSignaturesFollowWhatIsAskedFor() {
        // A content request's signature is expected to depend on category, tags and language: the
        // same inputs give the same signature on a new instance, and changing any one of the three
        // gives a different one.
        String news = new WarplyContentRequest().setContentCategory("news").getSignature();
        assertEquals(news, new WarplyContentRequest().setContentCategory("news").getSignature());
        assertNotEquals(news, new WarplyContentRequest().setContentCategory("offers").getSignature());
        assertNotEquals(news, new WarplyContentRequest().setContentCategory("news").setTags(new ArrayList<>(List.of("t"))).getSignature());
        assertNotEquals(news, new WarplyContentRequest().setContentCategory("news").setLanguage("en").getSignature());
    }

    @Test
    public void copiesSendWhatTheirSourceSends() throws Exception {
        // Each source has its optional fields set, so a copy that dropped any of them would send a
        // different body.
        WarplyContentRequest content = new WarplyContentRequest().setContentCategory("news")
                .setTags(new ArrayList<>(List.of("t"))).setLanguage("en");
        WarplyForgotPasswordRequest forgot = new WarplyForgotPasswordRequest().setId("me").setOtp("123").setOtpUuid("o1");
        WarplyEditAddressRequest edit = new WarplyEditAddressRequest().setFriendlyName("Home").setAddressName("Main")
                .setAddressNumber("12").setPostalCode("111").setFloorNumber(3).setDoorbell("B").setRegion("R")
                .setLatitude("1.5").setLongitude("2.5").setNotes("N").setUuid("u1");
        WarplyVerifyOTPRequest verify = new WarplyVerifyOTPRequest().setOtp("123").setOtpUuid("o1").setScope("login");

        // The source's body goes through toString and back through json(), which leaves it
        // unchanged because JSONObject.toString writes double quotes and no value here holds a
        // single quote.
        assertBody(content.toJson().toString(), new WarplyContentRequest(content).toJson());
        // The content copy must also keep its signature, since that signature changes with
        // category, tags and language as the previous test shows.
        assertEquals(content.getSignature(), new WarplyContentRequest(content).getSignature());
        assertBody(forgot.toJson().toString(), new WarplyForgotPasswordRequest(forgot).toJson());
        assertBody(edit.toJson().toString(), new WarplyEditAddressRequest(edit).toJson());
        assertBody(verify.toJson().toString(), new WarplyVerifyOTPRequest(verify).toJson());
    }

    @Test
    public void cacheIntervalIsNeverNegativeAndDefaultsToTenMinutes() {
        // The same request is reused throughout, so each line sees the settings left by the one
        // before; a negative interval of -5 reads back as 0.
        WarplyGetCardsRequest request = new WarplyGetCardsRequest().setCacheUpdateInterval(-5);
        assertEquals(0, request.getCacheUpdateInterval());
        // With caching on and the interval at 0, the getter falls back to 600000 ms, which is ten
        // minutes.
        assertEquals(600000L, request.setUseCache(true).getCacheUpdateInterval());
        // A positive interval such as 1000 ms is kept while caching is on.
        assertEquals(1000L, request.setCacheUpdateInterval(1000).setUseCache(true).getCacheUpdateInterval());
        // Turning caching off makes the getter report 0 even though 1000 is still set.
        assertEquals(0, request.setUseCache(false).getCacheUpdateInterval());
    }
}
