/*
 * The README's example: the host app's part, run under Robolectric with
 *   mvn -B -q test -Dtest=Example -Dsurefire.failIfNoSpecifiedTests=false
 * It starts the back end's stand-in (stubs/StandInBackend.java) on example/backend.json, puts the
 * SDK's settings on the app as manifest meta-data, starts the SDK, mixes the inbox campaigns into a
 * list of 12 rows and prints it, then gets the cards, deletes one and gets them again.
 */

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ly.warp.sdk.Warply;
import ly.warp.sdk.io.callbacks.CallbackReceiver;
import ly.warp.sdk.io.callbacks.CardsHook;
import ly.warp.sdk.io.callbacks.SimpleCallbackReceiver;
import ly.warp.sdk.io.callbacks.WarplyReadyCallback;
import ly.warp.sdk.io.models.Campaign;
import ly.warp.sdk.io.models.CampaignList;
import ly.warp.sdk.io.models.Card;
import ly.warp.sdk.io.models.CardList;
import ly.warp.sdk.io.request.WarplyDeleteCardRequest;
import ly.warp.sdk.io.request.WarplyGetCardsRequest;
import ly.warp.sdk.io.request.WarplyInboxRequest;
import ly.warp.sdk.views.CampaignItemViewHolder;
import ly.warp.sdk.views.adapters.mix.CampaignsMixRecyclerAdapter;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Robolectric supplies the Application, the package manager shadow and the main looper that the
 * steps below depend on, so all of it runs on the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    /** The app's own list: 12 rows of text. */
    static class RowsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass; every row
            // is a bare TextView, which the printing loop later casts back.
            return new RecyclerView.ViewHolder(new TextView(parent.getContext())) { };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText("row " + position);
        }

        @Override
        public int getItemCount() {
            // The count is fixed at 12 whatever the host list holds.
            return 12;
        }
    }

    /** The app's campaign item: the campaign's title. */
    public static class TitleHolder extends CampaignItemViewHolder {
        public TitleHolder(ViewGroup parent) {
            // The item view is a plain TextView, like the app's rows, so the cast at bindData and
            // in the printing loop holds for campaign items too.
            super(new TextView(parent.getContext()));
        }

        @Override
        public void bindData(Campaign campaign, int position) {
            ((TextView) itemView).setText("campaign: " + campaign.getTitle());
        }
    }

    /**
     * Answers still awaited: each request sets it to 1, both callbacks of that request decrement
     * it, and await polls it.
     */
    private int mPending;

    @Test
    public void run() throws Exception {
        // Its base URL goes into the meta-data below, and it is stopped at the end of the run.
        StandInBackend backend = new StandInBackend("example/backend.json");
        Application app = RuntimeEnvironment.getApplication();
        // These keys are the ones WarplyProperty reads; postData builds its URL from BaseUrl and
        // AppUuid, such as "<base>/api/example-app-uuid".
        Bundle metaData = new Bundle();
        metaData.putString("BaseUrl", backend.getBaseUrl());
        metaData.putString("AppUuid", "example-app-uuid");
        metaData.putString("Language", "en");
        metaData.putString("LoginType", "email");
        metaData.putString("MerchantId", "example-merchant");
        // WarplyProperty reads the meta-data on every call, so it has to be in place before the
        // first request is posted.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData = metaData;

        // init stores the context, builds the request queue and calls onWarplyReady right away, so
        // "SDK ready" prints before the list is built; the other two callbacks stay empty.
        Warply.init(app, new WarplyReadyCallback() {
            public void onWarplyReady() {
                System.out.println("SDK ready");
            }

            public void onWarplyInitTimeOut() {
            }

            public void onWarplyPermissionsDenied() {
            }
        });

        RecyclerView recycler = new RecyclerView(app);
        recycler.setLayoutManager(new LinearLayoutManager(app));
        // The builder takes the recycler, the inbox request, the campaign holder class and the
        // app's own adapter, and adapt returns the mixed adapter.
        CampaignsMixRecyclerAdapter adapter = new CampaignsMixRecyclerAdapter.Builder<>(recycler,
                new WarplyInboxRequest(), TitleHolder.class, new RowsAdapter()).adapt();
        mPending = 1;
        // Both outcomes decrement the counter, so a failed inbox request ends the wait as a
        // success does.
        adapter.setCampaignsListener(new SimpleCallbackReceiver<CampaignList>() {
            public void onSuccess(CampaignList campaigns) {
                mPending--;
            }

            public void onFailure(int errorCode) {
                System.out.println("campaigns failed: " + errorCode);
                mPending--;
            }
        });
        await();
        System.out.println("Campaigns: " + adapter.getCampaigns().size() + ", unread: "
                + adapter.getCurrentUnreadMessages());
        // The recycler is given an exact 1080 by 5000 px size; only items that fit in that height
        // get child views, and the loop below prints only those.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 5000);
        System.out.println("Mixed list (" + adapter.getItemCount() + " items, "
                + adapter.getCurrentUnreadMessages() + " unread once shown):");
        for (int i = 0; i < recycler.getChildCount(); i++) {
            View child = recycler.getChildAt(i);
            // The adapter position of each child shows where the campaign items fall among the
            // app's rows.
            System.out.println("  " + recycler.getChildAdapterPosition(child) + ": "
                    + ((TextView) child).getText());
        }

        // Lists the cards, deletes "tok-2", lists again so the change shows, then tries a token
        // the back end's data may lack; either callback prints the outcome.
        getCards();
        deleteCard("tok-2");
        getCards();
        deleteCard("no-such-token");
        backend.stop();
    }

    /**
     * One request object supplies both the body and the signature handed to CardsHook, which wraps
     * the receiver.
     */
    private void getCards() throws InterruptedException {
        WarplyGetCardsRequest request = new WarplyGetCardsRequest();
        mPending = 1;
        // auth is true, so the request is tagged "true" and gets the saved bearer token.
        Warply.postData(request.toJson(), true, new CardsHook(new CallbackReceiver<CardList>() {
            public void onSuccess(CardList cards) {
                System.out.println("Cards (" + cards.size() + "):");
                for (Card card : cards) {
                    System.out.println("  " + card.getToken() + " " + card.getCardNumber() + " "
                            + card.getCardholder());
                }
                mPending--;
            }

            public void onFailure(int errorCode) {
                System.out.println("get cards failed: " + errorCode);
                mPending--;
            }
        }, request.getSignature()));
        await();
    }

    /**
     * The token is final so that both anonymous callbacks can print it.
     */
    private void deleteCard(final String token) throws InterruptedException {
        mPending = 1;
        // The reply is taken as a raw JSONObject, with no hook around the receiver.
        Warply.postData(new WarplyDeleteCardRequest().setCardToken(token).toJson(), true,
                new CallbackReceiver<JSONObject>() {
                    public void onSuccess(JSONObject result) {
                        System.out.println("Deleted card " + token);
                        mPending--;
                    }

                    public void onFailure(int errorCode) {
                        System.out.println("Delete card " + token + " failed: " + errorCode);
                        mPending--;
                    }
                });
        await();
    }

    /** Runs the main looper, where the answers arrive, until they have come or 10 s pass. */
    private void await() throws InterruptedException {
        // After 10 s the loop gives up and returns with mPending still above 0, and the run goes
        // on.
        long end = System.currentTimeMillis() + 10000;
        while (mPending > 0 && System.currentTimeMillis() < end) {
            // Running the main looper's queued tasks is what lets the answers reach the callbacks;
            // the 10 ms sleep gives the network side time between polls.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
