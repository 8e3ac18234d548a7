/*
 * Tests the response hooks and data models with no network: each hook is built around a Result and
 * fed a JSON answer straight through onSuccess, so the outcome is there at once. The json helper
 * lets answers be written with single quotes, and answer wraps building a hook and feeding it.
 * Hook tests pin each hook's failure codes and the JSON path it reads, either a top-level result
 * array or a path under context. Model tests build objects from JSON made by values and check that
 * missing or bad fields keep defaults, and that both a Parcel and Java serialization carry every
 * field.
 */
package ly.warp.sdk.io;

import static ly.warp.sdk.TestSupport.sameJson;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Iterator;
import java.util.List;
import java.util.function.Function;

import ly.warp.sdk.TestSupport.Result;
import ly.warp.sdk.io.callbacks.*;
import ly.warp.sdk.io.models.*;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Hooks turn answers into their lists of models or failure codes; models read JSON and Parcels. */
@RunWith(RobolectricTestRunner.class)
@SuppressWarnings({"unchecked", "rawtypes"})
public class HooksTest {

    // Swaps every single quote for a double quote, so values written this way cannot hold an
    // apostrophe.
    private static JSONObject json(String singleQuoted) throws Exception {
        return new JSONObject(singleQuoted.replace('\'', '"'));
    }

    /** What the hook made of the answer: the list it handed on, or the failure code. */
    private static Result<Object> answer(Function<CallbackReceiver, CallbackReceiver<JSONObject>> hook,
                                         String answer) throws Exception {
        Result<Object> result = new Result<>();
        hook.apply(result).onSuccess(json(answer));
        return result;
    }

    @Test
    public void resultHooksGiveTheListOrTheFailureCode() throws Exception {
        // All five hooks take a signature and read the result array at the top of the answer.
        List<Function<CallbackReceiver, CallbackReceiver<JSONObject>>> hooks = List.of(
                r -> new CardsHook(r, "sig"), r -> new CouponsHook(r, "sig"), r -> new PointsHook(r, "sig"),
                r -> new TransactionsHook(r, "sig"), r -> new AddressHook(r, "sig"));
        for (Function<CallbackReceiver, CallbackReceiver<JSONObject>> hook : hooks) {
            // Rules shared by the five: status 4 gives failure 4, a missing status gives 2, a
            // missing result gives 2, and onFailure hands its code on unchanged, as -5 shows.
            assertEquals(Integer.valueOf(4), answer(hook, "{'status':4,'result':[]}").failure);
            assertEquals(Integer.valueOf(2), answer(hook, "{'result':[]}").failure);
            assertEquals(Integer.valueOf(2), answer(hook, "{'status':1}").failure);
            Result<Object> passed = new Result<>();
            hook.apply(passed).onFailure(-5);
            assertEquals(Integer.valueOf(-5), passed.failure);
        }

        // The empty object still becomes a card, with empty strings for its missing fields, and
        // the list keeps the signature the hook was built with.
        CardList cards = (CardList) answer(hooks.get(0),
                "{'status':1,'result':[{'token':'t1','card_number':'**** 1','cardholder':'A'},{}]}").value;
        assertEquals(2, cards.size());
        assertEquals("A", cards.get(0).getCardholder());
        assertEquals("", cards.get(1).getToken());
        assertEquals("sig", cards.getRequestSignature());

        Coupon coupon = ((CouponList) answer(hooks.get(1), "{'status':1,'result':[{'coupon':'C1',"
                + "'couponset_uuid':'cs1','status':1,'expiration':'2027-01-01'}]}").value).get(0);
        assertEquals("C1", coupon.getCoupon());
        assertEquals("cs1", coupon.getCouponsetUuid());
        assertEquals(1, coupon.getStatus());
        assertEquals("2027-01-01", coupon.getExpiration());

        PointsList points = (PointsList) answer(hooks.get(2),
                "{'status':1,'result':[{'uuid':'p1','value':12.5}]}").value;
        // The value is read as a double, so 12.5 keeps its fraction.
        assertEquals(12.5, points.get(0).getValue(), 0);

        Transaction transaction = ((TransactionsList) answer(hooks.get(3), "{'status':1,'result':[{'uuid':'t1',"
                + "'created':'2026-01-01','product_name':'Coffee','value':3.2},{}]}").value).get(0);
        assertEquals("Coffee", transaction.getProductName());
        assertEquals("2026-01-01", transaction.getCreated());
        assertEquals(3.2, transaction.getValue(), 0);

        // Addresses are the array at element 1 of the result.
        AddressList addresses = (AddressList) answer(hooks.get(4),
                "{'status':1,'result':[{'uuid':'skipped'},[{'uuid':'a1'},{'uuid':'a2'}]]}").value;
        assertEquals(2, addresses.size());
        assertEquals("a2", addresses.get(1).getUuid());
        // With no element at index 1 the hook still succeeds, handing on an empty list instead of
        // failing.
        assertTrue(((AddressList) answer(hooks.get(4), "{'status':1,'result':[{'uuid':'a1'}]}").value).isEmpty());
    }

    @Test
    public void contextHooksReadTheirPaths() throws Exception {
        // ContentHook reads context.CONTENT, and each item's tags become a list of strings in
        // order.
        ContentList content = (ContentList) answer(r -> new ContentHook(r, "sig"), "{'context':{'CONTENT':"
                + "[{'uuid':'c1','title':'Hello','category':'news','tags':['a','b']}]}}").value;
        assertEquals("Hello", content.get(0).getTitle());
        assertEquals("news", content.get(0).getCategory());
        assertEquals(List.of("a", "b"), content.get(0).getTags());

        // The category and merchant hooks both read context.MAPP_SHOPS.result, so one answer shape
        // feeds two model types.
        MerchantCategoriesList categories = (MerchantCategoriesList) answer(r -> new MerchantCategoriesHook(r, "sig"),
                "{'context':{'MAPP_SHOPS':{'result':[{'uuid':'mc1','name':'Food','count':3}]}}}").value;
        assertEquals("Food", categories.get(0).getName());

        MerchantList merchants = (MerchantList) answer(r -> new MerchantsHook(r, "sig"),
                "{'context':{'MAPP_SHOPS':{'result':[{'uuid':'m1','name':'Shop'}]}}}").value;
        assertEquals("Shop", merchants.get(0).getName());

        // ProductsHook reads context.MAPP_PRODUCTS.result.
        Product product = ((ProductList) answer(r -> new ProductsHook(r, "sig"), "{'status':1,'context':"
                + "{'MAPP_PRODUCTS':{'result':[{'uuid':'p1','sku':'S1','name':'Mug','category_name':'home'}]}}}").value).get(0);
        assertEquals("S1", product.getSku());
        assertEquals("Mug", product.getName());
        assertEquals("home", product.getCategoryName());

        // Tags and tag categories likewise share context.USER_TAGGING_MA.result.
        TagsList tags = (TagsList) answer(r -> new TagsHook(r, "sig"),
                "{'context':{'USER_TAGGING_MA':{'result':[{'uuid':'t1','name':'sport'}]}}}").value;
        assertEquals("sport", tags.get(0).getName());
        TagsCategoriesList tagCategories = (TagsCategoriesList) answer(r -> new TagsCategoriesHook(r, "sig"),
                "{'context':{'USER_TAGGING_MA':{'result':[{'uuid':'tc1','name':'hobby'}]}}}").value;
        assertEquals("hobby", tagCategories.get(0).getName());

        Function<CallbackReceiver, CallbackReceiver<JSONObject>> campaignsHook = r -> new NewCampaignsHook(r, "sig");
        // NewCampaignsHook reads context.MAPP_CAMPAIGNING.campaigns, and a status 4 answer fails
        // with 4 as in the result hooks.
        NewCampaign campaign = ((NewCampaignList) answer(campaignsHook, "{'status':1,'context':{'MAPP_CAMPAIGNING':"
                + "{'campaigns':[{'session_uuid':'s1','title':'T','subtitle':'S','index_url':'http://x/1','is_new':true}]}}}")
                .value).get(0);
        assertEquals("s1", campaign.getSessionUUID());
        assertEquals("S", campaign.getSubtitle());
        assertEquals("http://x/1", campaign.getIndexUrl());
        assertTrue(campaign.isNew());
        assertEquals(Integer.valueOf(4), answer(campaignsHook, "{'status':4}").failure);

        // InboxStatsHook takes no signature and reads total and unread straight from
        // context.MAPP_CAMPAIGNING.
        InboxStats stats = (InboxStats) answer(r -> new InboxStatsHook(r),
                "{'context':{'MAPP_CAMPAIGNING':{'total':5,'unread':2}}}").value;
        assertEquals(5, stats.getTotal());
        assertEquals(2, stats.getUnread());
    }

    @Test
    public void couponsetsNeedTheirArrayUnderContext() throws Exception {
        Function<CallbackReceiver, CallbackReceiver<JSONObject>> hook = r -> new CouponsetsHook(r, "sig");
        // Couponsets are a plain array at context.MAPP_COUPON, not under a result key.
        CouponsetsList couponsets = (CouponsetsList) answer(hook,
                "{'status':1,'context':{'MAPP_COUPON':[{'uuid':'cs1','name':'Ten off'}]}}").value;
        assertEquals("Ten off", couponsets.get(0).getName());
        // An empty context gives 2, like a missing result, while a status of 3 gives 3.
        assertEquals(Integer.valueOf(2), answer(hook, "{'status':1,'context':{}}").failure);
        assertEquals(Integer.valueOf(3), answer(hook, "{'status':3}").failure);
    }

    @Test
    public void hooksWithoutAListenerDropTheAnswer() throws Exception {
        // Every hook is built with a null receiver and then given both an answer and a failure;
        // the test passes as long as none of them throws.
        List<CallbackReceiver<JSONObject>> hooks = List.of(new AddressHook(null, ""), new CardsHook(null, ""),
                new ContentHook(null, ""), new CouponsHook(null, ""), new CouponsetsHook(null, ""),
                new MerchantCategoriesHook(null, ""), new MerchantsHook(null, ""), new NewCampaignsHook(null, ""),
                new PointsHook(null, ""), new ProductsHook(null, ""), new TagsCategoriesHook(null, ""),
                new TagsHook(null, ""), new TransactionsHook(null, ""));
        for (CallbackReceiver<JSONObject> hook : hooks) {
            hook.onSuccess(json("{'status':1,'result':[]}"));
            hook.onFailure(2);
        }
    }

    /** A JSON object of the given keys ("name", "name:i", "name:d", "name:b") with distinct values. */
    private static JSONObject values(String keys) throws Exception {
        JSONObject json = new JSONObject();
        String[] names = keys.split(" ");
        for (int i = 0; i < names.length; i++) {
            String[] key = names[i].split(":");
            String type = key.length > 1 ? key[1] : "s";
            // Each value follows the key's index i: i+1 for :i, i+0.5 for :d, true on even i for
            // :b, and name-value otherwise; for example "uuid count:i" gives uuid-value and 2, so
            // no two keys share a value by accident.
            json.put(key[0], type.equals("i") ? (Object) (i + 1) : type.equals("d") ? (Object) (i + 0.5)
                    : type.equals("b") ? (Object) (i % 2 == 0) : key[0] + "-value");
        }
        return json;
    }

    /** Checks that a Parcel and Java serialization both carry every key of the source. */
    private static void assertRoundTrip(Parcelable model, Parcelable.Creator<?> creator, JSONObject source)
            throws Exception {
        Parcel parcel = Parcel.obtain();
        model.writeToParcel(parcel, 0);
        // Rewinds to position 0 after writing, since createFromParcel reads from the current
        // position; the parcel is recycled once the copy exists.
        parcel.setDataPosition(0);
        Object copy = creator.createFromParcel(parcel);
        parcel.recycle();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // A second copy through Java serialization, so each model must be Serializable as well as
        // Parcelable.
        new ObjectOutputStream(bytes).writeObject(model);
        Object deserialized = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        // Both copies are compared through toJSONObject, called by reflection because Parcelable
        // doesn't declare it; only the keys of source are checked.
        JSONObject before = (JSONObject) model.getClass().getMethod("toJSONObject").invoke(model);
        for (Object after : List.of(copy, deserialized)) {
            JSONObject json = (JSONObject) after.getClass().getMethod("toJSONObject").invoke(after);
            for (Iterator<String> keys = source.keys(); keys.hasNext(); ) {
                String key = keys.next();
                assertTrue(model.getClass().getSimpleName() + "." + key, sameJson(before.opt(key), json.opt(key)));
                // Also requires the key to be present and non-null in the original, so a field the
                // constructor never read fails even when both copies lack it alike.
                assertFalse(key, before.isNull(key));
            }
        }
    }

    @Test
    public void missingCoordinatesAndArraysKeepTheDefaults() throws Exception {
        // A latitude that isn't a number and a missing longitude both come out as 0, and uuid
        // still loads.
        JSONObject address = new Address(json("{'uuid':'a1','latitude':'north'}")).toJSONObject();
        assertEquals(0, address.getDouble("latitude") + address.getDouble("longitude"), 0);
        assertEquals("a1", address.getString("uuid"));
        JSONObject merchant = new Merchant(json("{'uuid':'m1','vat':'V','hidden':true}")).toJSONObject();
        assertEquals(0, merchant.getDouble("latitude"), 0);
        assertEquals("V", merchant.getString("vat"));
        assertTrue(merchant.getBoolean("hidden"));
        // Missing img and limits give empty values rather than null, so length() is 0.
        Couponset couponset = new Couponset(json("{'uuid':'cs1'}"));
        assertEquals(0, couponset.getImg().length());
        assertEquals(0, couponset.getLimits().length());
    }

    @Test
    public void parcelableModelsRoundTrip() throws Exception {
        // Each model gets every key it reads, typed by suffix so ints, doubles and booleans travel
        // as their own JSON types.
        JSONObject json = values("address_name address_number:i city country doorbel floor_number friendly_name "
                + "latitude:d longitude:d notes postal_code region uuid");
        assertRoundTrip(new Address(json), Address.CREATOR, json);
        json = values("uuid admin_name created updated app_uuid img_preview sorting:i active:b visible:b buyable:b "
                + "user_generated:b points:i points_cause expiration third_party_service:b name description "
                + "short_description discount category terms availability:i");
        // values only makes scalars, so arrays and nested objects are added afterwards.
        json.put("img", new JSONArray("['i1']")).put("limits", json("{'per_user':2}"));
        assertRoundTrip(new Couponset(json), Couponset.CREATOR, json);
        json = values("address id store_id name logo website email telephone category description "
                + "short_description region latitude:d longitude:d image active:b city country postal_code vat uuid "
                + "category_uuid created parent img_preview admin_name sorting:i body owner_name preview promoted:b "
                + "distance:i default_shown:b hidden:b");
        // Merchant carries six nested arrays and objects on top of its scalars, each of which must
        // survive both copies.
        json.put("img", new JSONArray("['i1']")).put("tags", new JSONArray("['t1']"))
                .put("extra_fields", json("{'e':1}")).put("merchant_metadata", json("{'m':2}"))
                .put("working_hours", json("{'mon':'9-5'}")).put("product", json("{'p':3}"));
        assertRoundTrip(new Merchant(json), Merchant.CREATOR, json);
        // children is an array of objects, so the round trip has to carry more than scalars here
        // too.
        json = values("uuid admin_name parent count:i name").put("fields", new JSONArray("['f1']"))
                .put("children", new JSONArray("[{'uuid':'c1'}]"));
        assertRoundTrip(new MerchantCategory(json), MerchantCategory.CREATOR, json);
        json = values("cause created expire_date expired:b merchant_uuid type uuid value:d");
        assertRoundTrip(new PointTransaction(json), PointTransaction.CREATOR, json);
        json = values("uuid admin_name count:i name");
        assertRoundTrip(new TagCategory(json), TagCategory.CREATOR, json);
        json = values("uuid admin_name name created language category");
        assertRoundTrip(new Tags(json), Tags.CREATOR, json);
    }
}
